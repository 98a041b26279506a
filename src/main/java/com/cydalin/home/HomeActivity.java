/*
 * Runs the home screen. Two tab fragments share one container, and a tab is switched by showing
 * one fragment and hiding the other while the two tab icons trade heights. Event-bus observers set
 * in initData hide or show the bottom bar and the create button and react to saves and membership
 * changes. A Handler holds three delayed UI actions that touches, focus changes, resume and pause
 * schedule and cancel: the create bubble, dismissing the save-draft popup, and the promotion
 * popup. All clicks go through onClick, which asks for storage permission before opening drafts or
 * creating a project.
 */
package com.cydalin.home;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.guide.SaveDraftPopView;
import com.cydalin.home.discover.DiscoverFragment;
import com.cydalin.mid.project.Project;

import io.reactivex.functions.Consumer;
import app.storage.AppConstants;
import app.ui.guide.GuideManager;
import app.log.LogManager;
import app.common.ClickGuard;
import app.common.DateFormatUtils;
import app.common.FeatureFlags;
import app.common.PermissionUtils;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.common.ToastUtils;
import shared.app.home.contract.HomeView;
import shared.app.home.dialog.TemplateUseDialog;
import shared.app.home.presenter.HomePresenter;
import app.track.page.TemplateExposeTracker;
import app.track2.TrackEventManager;
import app.track2.TrackEvents;
import purchase.google.VipManager;
import app.promotion.pop.PromotionPopManager;

@Route(path = "/module_home/home_page")
public class HomeActivity extends BaseMvpActivity<HomePresenter> implements HomeView, View.OnClickListener {
	public static final String TAG = HomeActivity.class.getSimpleName();
	public ConstraintLayout bottomLayout;
	public RxPermissions permissionRequester;
	public ImageView createProjectButton;

	/**
	 * 草稿
	 */
	public AppCompatTextView draftTextView;
	public ImageView draftIcon;
	/**
	 * 发现
	 */
	public AppCompatTextView discoverTextView;
	public ImageView discoverIcon;
	/**
	 * 草稿列表
	 */
	public BaseMvpFragment projectListFragment;
	/**
	 * 发现界面
	 */
	public DiscoverFragment discoverFragment;
	/**
	 * 当前Fragment
	 */
	public Fragment currentFragment;


	/**
	 * Kept so that switchTab can cancel a running icon animation before it starts a new one.
	 */
	public ValueAnimator switchAnimator;
	/**
	 * Set in pixels on every switchTab call (24dp and 40dp); the icon listeners read them while
	 * the animation runs.
	 */
	public int minIconHeight;
	public int maxIconHeight;

	/**
	 * 创建模板
	 */
	public AppCompatButton createTemplateButton;

	/**
	 * 套用模板
	 */
	public AppCompatButton templateUseButton;

	/**
	 * True only between onResume and onPause; the save-success observer checks it so the toast and
	 * popup appear only while this screen is in front.
	 */
	public boolean isResumed = false;
	public SaveDraftPopView saveDraftPopView;
	public TextView proText;

	/**
	 * Bound to the looper of the thread that constructs the activity. Message 66 shows the
	 * create-project bubble, 67 closes the save-draft popup, and 68 offers the promotion popup
	 * only while no guide is active.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 66:
					showCreateBubble();
					break;
				case 67:
					dismissSaveDraftPop();
					break;
				case 68:   // 处理推广引导逻辑
					if (!GuideManager.getInstance().isGuideActive()) {
						PromotionPopManager.getInstance().tryShowPop(HomeActivity.this, 1);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.module_home_activity_home;
	}

	@Override
	public void initData() {
		permissionRequester = new RxPermissions(this);
		// Clearing the flag makes dispatchTouchEvent and onWindowFocusChanged start scheduling the
		// create bubble again for this instance.
		GuideManager.getInstance().setCreateGuideShown(false);
		// Entering batch selection hides both the bottom bar and the create button, and leaving it
		// restores both.
		LiveEventBus.get("project_list_page_batch_select", Boolean.class)
				.observe(this, isBatchSelect -> {
					if (isBatchSelect) {
						hideBottomBar();
						hideCreateButton();
					} else {
						showBottomBar();
						showCreateButton();
					}
				});
		// At the top position the bar hides, but the create button is only shrunk and moved down
		// by animateCreateButton, not hidden.
		LiveEventBus.get("home_page_show_to_top", Boolean.class)
				.observe(this, isInTopPosition -> {
					if (isInTopPosition) {
						hideBottomBar();
						animateCreateButton(true);
					} else {
						showBottomBar();
						animateCreateButton(false);
					}
				});
		// The popup is anchored to the draft icon in the bottom bar, so it is shown only when the
		// bar is visible, the discover tab is current and the guide has not been shown before.
		LiveEventBus.get("save_project_success", Project.class).observe(this, projectProjectProjectResult -> {
			if (isResumed) {
				ToastUtils.showShortToast(currentActivity, getResources().getString(R.string.module_home_tip_save_draft));
				if (!GuideManager.getInstance().isSaveProjectGuideShown()) {
					if (bottomLayout.getVisibility() == View.VISIBLE && currentFragment instanceof DiscoverFragment) {
						showSaveDraftPop();
					}
				}
				TrackEventManager.trackEvent("Universal", "app_draft", "page_title", "首页");
			}
		});
		// A membership change recomputes the label text; this can also bump the stored bonus count
		// through getBonusCount.
		LiveEventBus.get("vip_status_changed", Boolean.class).observe(this, aBoolean -> updateProText());
		presenter.loadData();
	}

	@Override
	public HomePresenter createPresenter() {
		return new HomePresenter();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initView() {
		ConstraintLayout homeLayout = findViewById(R.id.cl_home);
		FrameLayout fragmentContainer = findViewById(R.id.fl_home_fragment_container);
		// 页面底部控件
		bottomLayout = findViewById(R.id.cl_homepage_bottom);
		// 创建按钮
		createProjectButton = findViewById(R.id.iv_home_create_project);
		// 草稿视图
		draftTextView = findViewById(R.id.tv_homepage_draft);
		// 发现视图
		discoverTextView = findViewById(R.id.tv_homepage_discover);
		// 草稿视图
		draftIcon = findViewById(R.id.iv_homepage_draft);
		discoverIcon = findViewById(R.id.iv_homepage_discover);
		// 创建模板按钮
		createTemplateButton = findViewById(R.id.btn_create_template);
		// 套用模板按钮
		templateUseButton = findViewById(R.id.btn_template_use);
		// 会员信息
		proText = findViewById(R.id.tv_home_pro_text);
		// Every one of these views, and the two template buttons below, reports to the single
		// onClick of this activity.
		bottomLayout.setOnClickListener(this);
		draftTextView.setOnClickListener(this);
		discoverTextView.setOnClickListener(this);
		draftIcon.setOnClickListener(this);
		discoverIcon.setOnClickListener(this);
		createProjectButton.setOnClickListener(this);
        findViewById(R.id.ll_home_pro_icon_text).setOnClickListener(this);
		findViewById(R.id.iv_home_mine).setOnClickListener(this);
		// The fragments must exist before switchTab runs. currentFragment is still null here, so
		// the discover fragment is shown, the project list is hidden and the icons animate.
		setupFragments();
		switchTab(true);
		// When the flag is off, the template buttons get no listener from this code, so their
		// branches in onClick are not reached.
		if (FeatureFlags.isEnabled()) {
			createTemplateButton.setVisibility(View.VISIBLE);
			createTemplateButton.setOnClickListener(this);
		}
		if (FeatureFlags.isEnabled()) {
			templateUseButton.setVisibility(View.VISIBLE);
			templateUseButton.setOnClickListener(this);
		}
	}

	/**
	 * Both fragments are added to the same container in one transaction, with neither hidden, so
	 * switchTab must hide the one that is not current. The project list comes from the router and
	 * can be null; then only discover is added and the drafts tab can never become current.
	 */
	public final void setupFragments() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 发现片段
		discoverFragment = new DiscoverFragment();
		transaction.add(R.id.fl_home_fragment_container, discoverFragment);
		// 工程列表片段
		projectListFragment = (BaseMvpFragment) ARouter.getInstance().build("/module_project/project_list_fragment").navigation();
		if (projectListFragment != null) {
			transaction.add(R.id.fl_home_fragment_container, projectListFragment);
		}
		// 添加片段
		transaction.commit();
	}

	/**
	 * The visibility check makes repeat calls do nothing, so the out animation plays only on a
	 * change away from visible.
	 */
	public final void hideBottomBar() {
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			Animation downOut = AnimationUtils.loadAnimation(this, R.anim.module_home_bottom_out);
			bottomLayout.setVisibility(View.GONE);
			bottomLayout.startAnimation(downOut);
		}
	}

	public final void hideCreateButton() {
		if (createProjectButton.getVisibility() == View.VISIBLE) {
			Animation downOut = AnimationUtils.loadAnimation(this, R.anim.module_home_bottom_out);
			createProjectButton.setVisibility(View.GONE);
			createProjectButton.startAnimation(downOut);
		}
	}

	public final void dismissSaveDraftPop() {
		if (saveDraftPopView != null) {
			saveDraftPopView.dismiss();
		}
	}

	/**
	 * This mirrors hideBottomBar: the in animation plays only when the bar was not already
	 * visible.
	 */
	public final void showBottomBar() {
		if (bottomLayout.getVisibility() != View.VISIBLE) {
			//底部视图不可见 执行 DOWN_IN 动画
			Animation downIn = AnimationUtils.loadAnimation(this, R.anim.module_home_bottom_in);
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.startAnimation(downIn);
		}
	}

	public final void showCreateButton() {
		if(createProjectButton.getVisibility() != View.VISIBLE){
			Animation downIn = AnimationUtils.loadAnimation(this, R.anim.module_home_bottom_in);
			createProjectButton.setVisibility(View.VISIBLE);
			createProjectButton.startAnimation(downIn);
		}
	}

	/**
	 * 显示创建气泡
	 */
	public final void showCreateBubble() {
		// 等待视图布局
		createProjectButton.post(() -> {
			if(createProjectButton.getVisibility() == View.VISIBLE){
				if (GuideManager.getInstance().showCreateProjectGuide(currentActivity, createProjectButton) == null) {
					handler.sendEmptyMessageDelayed(66, 5 * 1000);
				} else {
					TrackEvents.reportToastView( "首页", "创建气泡");
				}
			}else{
				handler.sendEmptyMessageDelayed(66, 5 * 1000);
			}
		});
	}

	public final void showSaveDraftPop() {
		// The popup closes itself after 3 s. The pending message 67 is removed first, so only the
		// latest timer stays queued.
		draftIcon.post(() -> {
			saveDraftPopView = GuideManager.getInstance().showSaveProjectGuide(currentActivity, draftIcon);
			if (saveDraftPopView != null) {
				handler.removeMessages(67);
				handler.sendEmptyMessageDelayed(67, 3 * 1000);
			}
		});

	}

	/**
	 * 更新会员标志对应的文案
	 */
	public final void updateProText() {
		// The checks run in this order. Bonus days with no active membership show the count, for
		// example 2 days. Otherwise the free-trial purchase or membership shows the pro label, and
		// in all other cases the three-day-free label shows.
		int remindFreeDay = getBonusCount();
		if (remindFreeDay > 0 && !VipManager.getInstance().refreshVip()) {
			String showCountExceptTodayStr = ResourceUtils.getString(R.string.lib_common_time_free_tail_count, new Object[]{remindFreeDay});
			proText.setText(showCountExceptTodayStr);
		} else if (VipManager.getInstance().has3DayFreePurchase() || VipManager.getInstance().refreshVip()) {
			proText.setText(R.string.module_home_pro);
		} else {
			proText.setText(R.string.module_home_3_day_free);
		}
	}

	/**
	 * When a first-bonus date was stored and it is not today, the stored count goes up by one and
	 * the date is cleared, so each stored date adds one day only once. For example, a count of 1
	 * with yesterday's date returns and stores 2, and the next call returns 2. With an empty date
	 * the stored count is returned unchanged, and it defaults to 0.
	 */
	public final int getBonusCount() {
		String firstCreateOneBonusDateStr = PrefsStore.getString("first_create_one_bonus_date", "");
		String todayDateStr = DateFormatUtils.formatDate(System.currentTimeMillis());
		int remindFreeDay = PrefsStore.getInt("user_has_bonus_num", 0);
		if (!TextUtils.isEmpty(firstCreateOneBonusDateStr) && !firstCreateOneBonusDateStr.equals(todayDateStr)) {
			remindFreeDay++;
			PrefsStore.putInt("user_has_bonus_num", remindFreeDay);
			PrefsStore.putString("first_create_one_bonus_date", "");
			LogManager.debug(TAG, "firstDate:" + firstCreateOneBonusDateStr + " currentDate:" + todayDateStr + " bonusCount:" + remindFreeDay);
		}
		return remindFreeDay;
	}

	/**
	 * 显示退出提示
	 */
	public void showExitPrompt(String resString, int delay) {
		// A press more than delay ms after the last recorded press shows the toast and records the
		// time. A second press within delay exits the process. With delay 3000, presses at t and
		// t+2000 exit; presses at t and t+4000 show the toast again. Because lastBackPressTime
		// starts at 0, the first press always shows the toast.
		long now = System.currentTimeMillis();
		if (now - lastBackPressTime > delay) {
			ToastUtils.showLongToast(this, resString);
			lastBackPressTime = now;
		} else {
			System.exit(0);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The guide flag lives in a singleton that outlives this activity. Clearing it here stops
		// it from blocking back presses and the promotion popup later.
		GuideManager.getInstance().setGuideActive(false);
	}

	/**
	 * The button already at its target scale (an exact float compare with 0.75 or 1) returns early
	 * with no animation.
	 */
	public final void animateCreateButton(boolean isTop) {
		if(isTop&&createProjectButton.getScaleX()==0.75f){
			return;
		}
		if(!isTop&&createProjectButton.getScaleX()==1){
			return;
		}
		// This stops any show or hide view animation so it does not run together with the scale
		// animator.
		createProjectButton.clearAnimation();
		int topPadding = ScreenUtils.dpToPxInt(currentActivity, 96);
		ValueAnimator animator;
		if (isTop) { // 缩小并下移
			// The tween starts from the current scale, so a reversal part way through carries on
			// smoothly from where the button is.
			animator = ValueAnimator.ofFloat(createProjectButton.getScaleX(), 0.75f).setDuration(300);
		} else { // 恢复原位
			animator = ValueAnimator.ofFloat(createProjectButton.getScaleX(), 1f).setDuration(300);
		}
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(animation -> {
			float topValue = (float) animation.getAnimatedValue();
			createProjectButton.setScaleX(topValue);
			createProjectButton.setScaleY(topValue);
			// The downward offset is (1 - scale) times 96dp. At 0.75 this gives 0.25 × 96dp =
			// 24dp, and at 1 it gives 0.
			createProjectButton.setTranslationY((1 - topValue) * topPadding);
		});
		animator.start();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume read its SHOW_PAGE_TYPE extra instead of the old
		// one.
		setIntent(intent);
	}

	public void switchTab(boolean isDiscoverTab) {
		minIconHeight = ScreenUtils.dpToPxInt(this, 24);
		maxIconHeight = ScreenUtils.dpToPxInt(this, 40);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Removing the listeners stops an older animation from still resizing the icons after a
		// new switch.
		if (switchAnimator != null) {
			switchAnimator.cancel();
			switchAnimator.removeAllUpdateListeners();
		}
		// The selected icon grows from 24dp to 40dp over 100 ms, and the other icon gets 24 + 40 −
		// value, so the sum stays 64dp. When the value is 30dp, the other icon is 34dp.
		switchAnimator = ValueAnimator.ofInt(minIconHeight, maxIconHeight);
		switchAnimator.setDuration(100);
		if (isDiscoverTab) {
			// Picking the tab that is already current changes nothing. The animator is created but
			// not started, and the commit below is empty.
			if (discoverFragment != null && !discoverFragment.equals(currentFragment)) {
				transaction.show(discoverFragment);
				currentFragment = discoverFragment;
				if (projectListFragment != null) {
					transaction.hide(projectListFragment);
				}
				draftIcon.setSelected(false);
				discoverIcon.setSelected(true);
				switchAnimator.addUpdateListener(animation -> {
					int value = (Integer) animation.getAnimatedValue();
					discoverIcon.getLayoutParams().height = value;
					draftIcon.getLayoutParams().height = minIconHeight + maxIconHeight - value;
					discoverIcon.requestLayout();
					draftIcon.requestLayout();
				});
				switchAnimator.start();
			}
		} else {
			if (projectListFragment != null && !projectListFragment.equals(currentFragment)) {
				transaction.show(projectListFragment);
				currentFragment = projectListFragment;
				if (discoverFragment != null) {
					transaction.hide(discoverFragment);
				}
				draftIcon.setSelected(true);
				discoverIcon.setSelected(false);
				switchAnimator.addUpdateListener(animation -> {
					int value = (Integer) animation.getAnimatedValue();
					draftIcon.getLayoutParams().height = value;
					discoverIcon.getLayoutParams().height = minIconHeight + maxIconHeight - value;
					discoverIcon.requestLayout();
					draftIcon.requestLayout();
				});
				switchAnimator.start();
			}
		}

		transaction.commit();
	}

	/**
	 * 分发屏幕触摸事件
	 *
	 * @param ev 触摸事件，动作类型见{@link android.view.MotionEvent}的常量
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch down cancels the pending bubble and closes the save-draft popup. Touch up
		// queues the bubble again in 5 s until the create guide has been shown. The event still
		// goes on to the views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			handler.removeMessages(66);
			dismissSaveDraftPop();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!GuideManager.getInstance().isCreateGuideShown()) {
				handler.sendEmptyMessageDelayed(66, 5 * 1000);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Holds the time of the last back press that showed the toast; showExitPrompt reads and
	 * updates it.
	 */
	public long lastBackPressTime = 0;

	/**
	 * 按钮的点击事件
	 */
	@Override
	@SuppressLint("CheckResult")
	@SensorsDataInstrumented
	public void onClick(View view) {
		int id = view.getId();
		// These three targets ignore a click repeated within 1000 ms, but the click is still
		// reported to the tracker before returning.
		if ((id == R.id.iv_home_mine || id == R.id.ll_home_pro_icon_text || id == R.id.iv_home_create_project) && ClickGuard.isWithinInterval(1000)) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		if (id == R.id.tv_homepage_draft || id == R.id.iv_homepage_draft) {
			// The permission result arrives asynchronously, and the tab switches only if it is
			// granted. The click is tracked right away whatever the result.
			permissionRequester.request(AppConstants.STORAGE_PERMISSIONS).subscribe((Consumer<Boolean>) granted -> {
				if (granted) {
					switchTab(false);
				} else {
					PermissionUtils.showPermissionTip(currentActivity, R.string.lib_common_tip_draft_list_permission_setting);
				}
			});
			TemplateExposeTracker.trackHomeClick("草稿页入口");
		} else if (id == R.id.tv_homepage_discover || id == R.id.iv_homepage_discover) {
			switchTab(true);
		} else if (id == R.id.iv_home_create_project) {
			// 创建项目
			permissionRequester.request(AppConstants.STORAGE_PERMISSIONS).subscribe((Consumer<Boolean>) granted -> {
				if (granted) {
					ARouter.getInstance().build("/module_resource/add_resource").withInt("add_resource_from", 1).navigation();
				} else {
					PermissionUtils.showPermissionTip(currentActivity, R.string.lib_common_tip_create_project_permission_setting);
				}
			});
			TemplateExposeTracker.trackHomeClick("创建项目入口");
		} else if (id == R.id.iv_home_mine) {
			ARouter.getInstance().build("/module_setup/setup").navigation();
			TemplateExposeTracker.trackHomeClick("设置页入口");
		} else if (id == R.id.btn_create_template) {
			ARouter.getInstance().build("/module_template/main").navigation();
		} else if (id == R.id.btn_template_use) {

			new TemplateUseDialog(currentActivity).show();
		} else if (id == R.id.ll_home_pro_icon_text) {
            ARouter.getInstance().build("/module_subscribe/subscribe").withString("from_page", "首页").withString("from_action", "pro详情页入口").navigation();
            TemplateExposeTracker.trackHomeClick("pro详情页入口");
        }
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * 窗口焦点变化时调用此方法。
	 *
	 * @param hasFocus 表明此活动是否具有焦点。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This stops the bubble timer while the window loses focus, for example under a dialog,
		// and restarts it when focus comes back. It does so only until the create guide has been
		// shown.
		if (!GuideManager.getInstance().isCreateGuideShown()) {
			if (!hasFocus) {
				handler.removeMessages(66);
			} else {
				handler.sendEmptyMessageDelayed(66, 5 * 1000);
			}
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		if (getIntent() != null) {
			// A value of 1 selects discover, 2 selects drafts, and any other value keeps the
			// current tab. The extra is then removed so later resumes do not switch again.
			int showPageType = getIntent().getIntExtra("SHOW_PAGE_TYPE", 0);
			if (showPageType == 1) {
				switchTab(true);

			} else if (showPageType == 2) {
				switchTab(false);

			}
			getIntent().removeExtra("SHOW_PAGE_TYPE");
		}
		updateProText();
		// The promotion popup is tried 1 s after resume. onPause removes the message, so leaving
		// quickly cancels it.
		handler.sendEmptyMessageDelayed(68, 1000);
	}


	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		// Message 67 is not removed here, so a save-draft popup still closes on its timer while
		// the screen is paused.
		handler.removeMessages(66);
		handler.removeMessages(68);

	}

	@Override
	public void onBackPressed() {
		// Back does nothing while a guide is active.
		if (GuideManager.getInstance().isGuideActive()) {
			return;
		}
		// The project list fragment gets the back press first. The exit prompt runs only when that
		// fragment does not consume it.
		if (projectListFragment!=null&&!projectListFragment.onBackPressed()) {
			showExitPrompt(getString(R.string.module_home_back_exit), 3000);
		}
	}
}

/*
 * Builds the home page's edit section: a horizontal draft list and a horizontal list of creative
 * templates, both bound to the activity-scoped HomeViewModel. setupDataBinding wires the adapters,
 * the autoplaying looping preview videos of creative items, the over-scroll gesture of
 * overScrollLayout, scroll and exposure tracking, and the login and VIP event subscriptions. Draft
 * taps open a project or show a more-menu. The menu's rename, delete and duplicate actions change
 * project files through ImageFileUtils and then call refreshDrafts so the list reloads. The
 * profile area switches between a default icon and a loaded avatar, depending on login state and
 * the fetched user info, and the VIP crown follows VipManager on every resume.
 */
package com.cydalin.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.home.R;
import com.cydalin.home.bean.CreativeBean;
import com.cydalin.lib_common.base.BaseBindingFragment;
import com.cydalin.lib_common.business.user.bean.UserBean;
import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;
import com.cydalin.trackevent.RecyclerExposeTracker;

import app.core.base.manager.AppManager;
import app.core.base.utils.ResourceUtils;
import app.core.base.utils.StatusBarUtils;
import app.core.base.utils.StringUtils;
import app.core.common.business.user.UserManager;
import app.core.common.business.user.callback.RequestCallback;
import app.core.common.business.vip.VipManager;
import app.core.common.ui.dialog.CommonDialog;
import app.core.common.ui.widget.MorePopupWindow;
import app.core.common.ui.widget.RenameProjectDialog;
import app.core.common.ui.widget.utils.ImageFileUtils;
import app.core.common.util.click.FastClickUtils;
import app.core.home.BR;
import app.core.home.adapter.BaseBindingAdapter;
import app.core.home.adapter.CreativeAdapter;
import app.core.home.adapter.DraftAdapter;
import app.core.home.databinding.FragmentHomePageEditBinding;
import app.core.home.listener.CreativeItemActionListener;
import app.core.home.listener.DraftItemActionListener;
import app.core.home.track.HomeTrackHelper;
import app.core.home.viewmodel.HomeViewModel;
import app.core.track.EventTracker;

import h.d.a.p.p.q_2;
import h.d.a.t.g_2;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageEditFragment extends BaseBindingFragment<FragmentHomePageEditBinding> {

    public static final String TAG = HomePageEditFragment.class.getSimpleName();

    /**
     * Obtained from ViewModelProvider(requireActivity()), so any other component asking the same
     * activity's provider gets this same instance and its draft state.
     */
    public HomeViewModel mHomeViewModel;
    /**
     * Created on the first more-click and then reused; each later showMorePop dismisses it and
     * installs a new item listener, so the menu actions target the project that was just clicked.
     */
    public MorePopupWindow mPopupWindow;
    /**
     * Holds only the latest rename dialog; showRenameDialog dismisses a still-showing one before
     * creating a new one.
     */
    public RenameProjectDialog mRenameProjectDialog;
    /**
     * Looked up lazily from the application context on the first over-scroll and kept for later
     * vibrations.
     */
    public Vibrator mVibrator;
    public android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Last horizontal direction of the creative list, rewritten on every onScrolled and sent with
     * the slide event when scrolling settles; a dx of zero or less counts as left.
     */
    public String direction = "left";

    @Override
    public int initRootView() {
        return R.layout.fragment_home_page_edit;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The binding or adapter may not exist yet if setupDataBinding has not run; otherwise
        // every creative item is rebound when the fragment returns to the foreground.
        if (mBinding != null && mBinding.rvCreative.getAdapter() != null) {
            mBinding.rvCreative.getAdapter().notifyDataSetChanged();
        }
        // Also resets the profile icon when the user is logged out, so a logout done elsewhere
        // shows up on return.
        updateMineVipIco();
    }

    @Override
    public void setupDataBinding(FragmentHomePageEditBinding mBinding) {
        mHomeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        // The two draft-count format strings are handed to the view model before it is bound to
        // the layout.
        mHomeViewModel.setDraftCountFormat(getString(R.string.nomepage_draft_count_format));
        mHomeViewModel.setDraftCountsFormat(getString(R.string.nomepage_draft_counts_format));
        mBinding.setViewModel(mHomeViewModel);
        // The draft list scrolls horizontally and is forced to left-to-right, matching
        // OverScrollLayout, which also forces LTR and treats a leftward drag past the last item as
        // an over-scroll.
        LinearLayoutManager draftLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        DraftAdapter draftAdapter = new DraftAdapter(getContext());
        draftAdapter.setOnDraftItemActionListener(draftItemActionListener);
        mBinding.rvDraft.setLayoutManager(draftLayoutManager);
        mBinding.rvDraft.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mBinding.rvDraft.setAdapter(draftAdapter);
        // The layout binding gets the same draft listener that the adapter uses.
        mBinding.setListener(draftItemActionListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        CreativeAdapter homeCreativeAdapter = new CreativeAdapter(R.layout.layout_homepage_creative_item, requireActivity(), BR.item);
        // Each creative item binding receives creativeItemActionListener under BR.listener, which
        // is how item taps reach onItemClick.
        homeCreativeAdapter.setBindingVariables(new BaseBindingAdapter.BindingVariable[]{
                new BaseBindingAdapter.BindingVariable(BR.listener, creativeItemActionListener)
        });
        mBinding.rvCreative.setLayoutManager(layoutManager);
        mBinding.rvCreative.setAdapter(homeCreativeAdapter);
        mBinding.rvCreative.a(new h.j.c.e.a.a(0, StatusBarUtils.dp2px(requireActivity(), 22)));
        // Ties each creative item's preview video to its attach state, so only attached item views
        // hold a playing video.
        mBinding.rvCreative.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Stops playback when an item view leaves the window, so a recycled VideoView does
                // not keep playing its old clip.
                if (view != null) {
                    VideoView img_icon = view.findViewById(R.id.img_icon);
                    if (img_icon != null && img_icon.isPlaying()) {
                        img_icon.stopPlayback();
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view != null) {
                    final VideoView img_icon = view.findViewById(R.id.img_icon);
                    int position = mBinding.rvCreative.e(view);
                    if (img_icon != null && homeCreativeAdapter != null) {
                        CreativeBean creativeBean = (CreativeBean) homeCreativeAdapter.h(position);
                        if (creativeBean != null) {
                            // The preview image serves as the background until the first video
                            // frame renders; the info listener then clears it to transparent, so
                            // no black frame shows while loading.
                            img_icon.setBackgroundResource(creativeBean.getVideoPreviewResId());
                            img_icon.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        img_icon.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    return true;
                                }
                            });
                            img_icon.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Restarting on completion makes the preview loop endlessly.
                                    img_icon.start();
                                }
                            });
                            img_icon.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    // Returning true marks the error as handled, so VideoView
                                    // shows no error dialog of its own and the item keeps its
                                    // preview background.
                                    return true;
                                }
                            });
                            try {
                                if (!TextUtils.isEmpty(creativeBean.getSrc())) {
                                    img_icon.setVideoPath(creativeBean.getSrc());
                                } else {
                                    img_icon.setVideoPath("android.resource://" + img_icon.getContext().getPackageName() + "/" + creativeBean.getVideoResId());
                                }
                                img_icon.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        mBinding.overScrollLayout.setScrollListener(new OverScrollLayout.OverScrollListener() {
            @Override
            public void onOverScroll(View view) {
                mHomeViewModel.showAllDrafts(view);
                shock();
            }
        });
        mBinding.rvCreative.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state sends an event, so one settled scroll gesture reports one
                // homepage_slide with the last recorded direction.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    homePageSlideTrack("ideasgallery", direction);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dx means the list moved toward later items, recorded as right; for
                // example, a final onScrolled with dx = -5 leaves the direction at left.
                if (dx > 0) {
                    direction = "right";
                } else {
                    direction = "left";
                }
            }
        });

        // Exposure events name each creative item by CreativeBean.getName(); any exception from
        // the lookup or the cast yields null rather than propagating.
        CommonTrackHelper.trackExpose(mBinding.rvCreative, "exp_idea", "exp_idea_name", HomePageEditFragment.this, new RecyclerExposeTracker.ItemNameProvider() {
            @Override
            public String getItemName(int position) {
                try {
                    return ((CreativeBean) homeCreativeAdapter.h(position)).getName();
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // Fetches the avatar now if already logged in, and again after each later login event.
        // LiveEventBus ties both subscriptions to this fragment's lifecycle, so events stop
        // arriving once it is destroyed.
        if (UserManager.getInstance().isLogin()) {
            requestUserInfo();
        }
        LiveEventBus.get("user_login_success").observe(HomePageEditFragment.this, o -> {
            requestUserInfo();
        });
        LiveEventBus.get("vip_status_changed").observe(this, o -> {
            updateMineVipIco();
        });
    }

    /**
     * Builds a payload such as {button: ideasgallery, direction: right}; on a JSONException the
     * trace is printed and no event is sent.
     */
    private void homePageSlideTrack(String button, String direction) {
        try {
            JSONObject object = new JSONObject();
            object.put("button", button);
            object.put("direction", direction);
            EventTracker.track("homepage_slide", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a homepage_click payload with the button name and idea number; on a JSONException the
     * trace is printed and the event is dropped.
     */
    private void shenceTrack(String button, int idea_number) {
        try {
            JSONObject object = new JSONObject();
            object.put("button", button);
            object.put("idea_number", idea_number);
            EventTracker.track("homepage_click", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CreativeItemActionListener creativeItemActionListener = new CreativeItemActionListener() {
        @Override
        public void onItemClick(CreativeBean creativeBean, View view) {
            // Runs only when FastClickUtils.isNotFastClick accepts this view id. The view model
            // then starts the creative flow for the item's type, and the entrance and idea-type
            // tracking events are sent.
            if (FastClickUtils.isNotFastClick(view.getId())) {
                mHomeViewModel.startCreative(creativeBean.getType());
                HomeTrackHelper.trackEntrance("IDEAS使用入口");
                HomeTrackHelper.trackIdeaType(creativeBean.getType());
            }
        }
    };

    public DraftItemActionListener draftItemActionListener = new DraftItemActionListener() {
        @Override
        public void onViewAllClick(View view) {
            mHomeViewModel.showAllDrafts(view);
        }

        @Override
        public void onItemClick(Project project, View view) {
            // A null project or a rejected fast click does nothing. The entrance event is checked
            // after openProject and sent only when the view model reports the draft as the latest
            // one.
            if (FastClickUtils.isNotFastClick(view.getId()) && project != null) {
                mHomeViewModel.openProject(project);
                if (mHomeViewModel.isLatestDraft()) {
                    HomeTrackHelper.trackEntrance("最新草稿入口");
                }
            }
        }

        @Override
        public void onMoreClick(Project project, View view) {
            if (FastClickUtils.isNotFastClick(view.getId()) && project != null) {
                // The selected project is stored in the view model before the menu opens, and the
                // menu callbacks also capture this same project.
                mHomeViewModel.setSelectedProject(project);
                showMorePop(view, project);
            }
        }
    };

    private void showMorePop(View v, Project project) {
        if (mPopupWindow == null) {
            mPopupWindow = new MorePopupWindow(getContext(), 1);
        } else {
            mPopupWindow.dismiss();
        }
        mPopupWindow.setOnPopItemClickListener(new MorePopupWindow.OnPopItemClickListener() {
            @Override
            public void onPopItemClick(int type, int itemPosition) {
                // Popup type codes: 1 renames, 2 asks to confirm a delete, 3 duplicates, and any
                // other value does nothing. Each handled action also sends its own main_script
                // event.
                switch (type) {
                    case 1:
                        showRenameDialog(project);
                        EventTracker.trackEvent("main_script", "script_list_rename", null, null);
                        break;
                    case 2:
                        showDeleteConfirmDialog(project);
                        EventTracker.trackEvent("main_script", "script_list_delete", null, null);
                        break;
                    case 3:
                        duplicateProject(project);
                        EventTracker.trackEvent("main_script", "script_list_copy", null, null);
                        break;
                }
            }
        });
        mPopupWindow.show(v);
    }

    private void showRenameDialog(Project project) {
        if (mRenameProjectDialog != null && mRenameProjectDialog.isShowing()) {
            mRenameProjectDialog.dismiss();
            mRenameProjectDialog = null;
        }
        mRenameProjectDialog = new RenameProjectDialog(getContext());
        mRenameProjectDialog.setProjectName(project.getName());
        // On confirm, the project files are renamed, the drafts reloaded, and the dialog dismissed
        // through the field.
        mRenameProjectDialog.setOnConfirmListener(name -> {
            ImageFileUtils.renameProject(name, project);
            mHomeViewModel.refreshDrafts();
            mRenameProjectDialog.dismiss();
        });
        mRenameProjectDialog.show();
    }

    private void duplicateProject(Project project) {
        // The copy suffix is appended on the given Project object itself before copyProject
        // receives it; for example, a draft named Trip is copied as Trip followed by the localized
        // suffix.
        project.setName(project.getName() + ResourceUtils.getString(R.string.copy));
        ImageFileUtils.copyProject(project);
        mHomeViewModel.refreshDrafts();
    }

    private void showDeleteConfirmDialog(Project project) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_project_tip);
        // Deletion happens only from the positive button, and the negative button just closes the
        // dialog. After deleting, the drafts are reloaded and the click is reported to
        // SensorsDataAutoTrackHelper.
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            ImageFileUtils.deleteProject(project);
            mHomeViewModel.refreshDrafts();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.create().show();
    }

    private void requestUserInfo() {
        // A failure or a null user leaves the profile area unchanged. An empty avatar shows the
        // default logged-in icon. Otherwise the avatar view is shown before the image request
        // starts, and the callback taking a q_2 falls back to showMine with the logged-in icon.
        UserManager.getInstance().getUserInfo(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (userBean != null) {
                    String current = userBean.getAvatar();
                    if (StringUtils.isEmpty(current)) {
                        showMine();
                        mBinding.ivMine.setImageResource(R.drawable.ic_icon40_home_profile_logon);
                    } else {
                        showAvatar();
                        h.d.a.c.a(HomePageEditFragment.this)
                                .a(current)
                                .b(new g_2<Drawable>() {
                                    @Override
                                    public boolean a(q_2 e, Object model, h.d.a.t.l.i_2<Drawable> target, boolean isFirstResource) {
                                        showMine();
                                        mBinding.ivMine.setImageResource(R.drawable.ic_icon40_home_profile_logon);
                                        return false;
                                    }

                                    @Override
                                    public boolean a(Drawable resource, Object model, h.d.a.t.l.i_2<Drawable> target, h.d.a.p.a dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .c()
                                .a(mBinding.ivAvatar);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void updateMineVipIco() {
        // The crown follows VIP status on every call. When the user is logged out, the profile
        // area is reset to the logged-out icon; when logged in, the profile area is left to
        // requestUserInfo.
        if (VipManager.getInstance().isVip()) {
            mBinding.ivVip.setImageResource(R.drawable.ic_icon40_home_profile_cown_logon);
        } else {
            mBinding.ivVip.setImageResource(R.drawable.ic_icon40_home_profile_cown_normal);
        }

        if (!UserManager.getInstance().isLogin()) {
            showMine();
            mBinding.ivMine.setImageResource(R.drawable.ic_icon40_home_profile_normal);
        }
    }

    private void showAvatar() {
        mBinding.layoutAvatar.setVisibility(View.VISIBLE);
        mBinding.ivAvatar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the icon's space while the avatar is shown.
        mBinding.ivMine.setVisibility(View.INVISIBLE);
    }

    private void showMine() {
        mBinding.layoutAvatar.setVisibility(View.GONE);
        mBinding.ivAvatar.setVisibility(View.GONE);
        mBinding.ivMine.setVisibility(View.VISIBLE);
    }

    private void shock() {
        // No vibration happens when AppManager reports no top activity. On API 26 and later it
        // vibrates for 50 ms at amplitude 60 (on Android's 1 to 255 scale); on older versions it
        // uses the legacy 50 ms call.
        if (AppManager.getInstance().getTopActivity() == null) {
            return;
        }
        if (mVibrator == null) {
            mVibrator = (Vibrator) AppManager.getInstance().getContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(50, 60));
        } else {
            mVibrator.vibrate(50, null);
        }
    }
}

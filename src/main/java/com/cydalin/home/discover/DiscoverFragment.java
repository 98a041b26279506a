/*
 * Hosts the discover tab: a media banner in a zooming app bar above a two-column staggered grid of
 * templates, both filled by the presenter through the DiscoverView callbacks. initContentView
 * wires the views and initData starts the first banner and template loads. The flags isLoadBanner
 * and isLoadTemplate track the two in-flight loads: a pull refresh is refused while either is set,
 * and the zoom header is reset only once both are cleared. Clicks on banners or templates request
 * storage permission before routing to the add-resource screen. A no-network layout is shown when
 * the device is offline and nothing is loaded yet.
 */
package com.cydalin.home.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.home.R;
import com.cydalin.home.discover.banner.MediaBanner;
import com.cydalin.home.discover.banner.bean.ViewItemBean;
import com.cydalin.home.discover.bean.TemplateAssetsItemBean;
import com.cydalin.home.discover.view.AppbarZoomBehavior;
import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;

import app.link.LinkUtils;
import app.storage.AppConstants;
import app.ui.guide.GuideManager;
import app.network.NetworkUtils2;
import app.common.ClickGuard;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.DurationFormatter;
import app.common.PermissionUtils;
import app.common.ToastUtils;
import app.modules.home.discover.adapter.TemplateListAdapter;
import discover.presenter.DiscoverPresenterImpl;
import discover.view.DiscoverView;
import app.track.page.TemplateExposeTracker;
import app.track2.TrackEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面
 */
public class DiscoverFragment extends BaseMvpFragment<DiscoverPresenterImpl> implements View.OnClickListener, DiscoverView,
        ViewPager.OnPageChangeListener {
    public static final String TAG = DiscoverFragment.class.getSimpleName();

    /**
     * Threshold on the absolute app-bar offset. Below it the to-top button hides; at or above it
     * the button shows. For example, an offset of -150 gives 150, which is at least 100, so the
     * button appears.
     */
    public static final int LENGTH_START_HIND_BOTTOM_TOOLBAR = 100;

    public MediaBanner mHBanner;
    /**
     * The same list instance is handed to the banner in initBanner and then cleared and refilled
     * in place by convertBannerDate.
     */
    public List<ViewItemBean> mBannerItemBeans;
    public Context mContext;
    public TemplateListAdapter mTemplateListAdapter;
    /**
     * This instance is passed to the adapter in initContentView. fillEmptyData only creates it
     * when null, so later refreshes mutate the list the adapter already holds.
     */
    public ArrayList<TemplateAssetsItemBean> mTemplateList;
    public StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    public RecyclerView mRvTemplateList;
    // 顶部App Bar Layout
    public AppBarLayout mAppBarLayout;
    // 是否正在加载Banner数据的标志位
    public boolean isLoadBanner = false;
    // 是否正在加载三列模版数据的标志位
    public boolean isLoadTemplate = false;
    // 缩放的Behavior
    public AppbarZoomBehavior mAppbarZoomBehavior;
    // 监听刷新
    public AppbarZoomBehavior.LoadingListener mOnLoadingListener = new AppbarZoomBehavior.LoadingListener() {
        @Override
        public void pull() {

        }

        @Override
        public void trigger() {
            // Releasing the pull past the trigger point starts a refresh, which may be refused by
            // refreshData.
            refreshData();
        }

        @Override
        public void cancel() {
            // Cancelling clears both load flags without resetting the banner.
            isLoadBanner = false;
            isLoadTemplate = false;
        }
    };
    // 往上滑入到一定距离后返回顶部 图标
    public ImageView mIvToTop;
    // 顶部的Top按钮
    public ConstraintLayout mClContent;
    // 监听屏幕滑动到一定的位置
    public AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // AppBarLayout reports offsets of zero or below as the bar collapses, so the absolute
            // value measures how far the page has scrolled.
            if (Math.abs(verticalOffset) < LENGTH_START_HIND_BOTTOM_TOOLBAR) {
                // Acting only on a visibility change keeps repeated offset callbacks from posting
                // the event or restarting the animation each time.
                if (mIvToTop.getVisibility() == View.VISIBLE) {
                    // 通知回到顶部按钮隐藏
                    LiveEventBus.get("home_page_show_to_top").post(false);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.module_home_right_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The surrounding container is hidden only when the slide-out ends,
                            // while the button itself is set to GONE as soon as the animation
                            // starts.
                            mClContent.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    mIvToTop.startAnimation(anim);
                    mIvToTop.setVisibility(View.GONE);
                }
            } else {
                if (mIvToTop.getVisibility() == View.GONE) {
                    // 通知回到顶部按钮显示
                    LiveEventBus.get("home_page_show_to_top").post(true);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.module_home_right_in);

                    // On the show path, both views become visible before the slide-in starts, so
                    // no end listener is needed.
                    mIvToTop.setVisibility(View.VISIBLE);
                    mClContent.setVisibility(View.VISIBLE);
                    mIvToTop.startAnimation(anim);
                }
            }
        }
    };
    // 整个页面 CL 布局
    public CoordinatorLayout mClDiscover;
    // 无网络的情况下显示的布局
    public ConstraintLayout mClNoNetwork;
    /**
     * Created in initContentView and bound to this fragment. Both click paths in initListener use
     * it.
     */
    public RxPermissions rxPermissions;
    /**
     * 模板曝光上报的标志位
     */
    public boolean isTrack = false;

    /**
     * 监测网络状态,控制无网络布局的显示
     */
    private void checkNetwork(List dataList) {
        // 检查网络是否可用
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            // Only consulted while offline. An empty or null list shows the no-network layout and
            // a non-empty one hides it. While online the layout is left as it is.
            if (CollectionUtils.isEmpty(dataList)) {
                mClNoNetwork.setVisibility(View.VISIBLE);
            } else {
                mClNoNetwork.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the list overload, this both hides the layout when online and reports the result.
     * onClick uses the result to decide whether to reload.
     */
    private boolean checkNetwork() {
        // 检查网络是否可用
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            mClNoNetwork.setVisibility(View.VISIBLE);
            return false;
        } else {
            mClNoNetwork.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * 转换banner数据源
     */
    private void convertBannerDate(List<PromotionConfig> configList) {
        // Clearing comes first, so a null or empty config list leaves the banner with no items.
        mBannerItemBeans.clear();
        if (CollectionUtils.isEmpty(configList)) {
            return;
        }

        for (PromotionConfig config : configList) {
            ViewItemBean bannerBean = new ViewItemBean();
            // Every item gets the same fixed time value, whatever its type.
            bannerBean.setTime(5000L);
            bannerBean.setType(ViewItemBean.CoverType.IMAGE);
            bannerBean.setImageUrl(config.getBanner_config().getJump_url());

            // The frame URL decides the type. Without it, img_url is shown as an image. With it,
            // img_url becomes the video and frame_url becomes the cover image.
            if (DurationFormatter.isEmpty(config.getBanner_config().getFrame_url())) {
                // 没有视频链接,按照图片视图展示
                bannerBean.setType(ViewItemBean.CoverType.IMAGE);
                bannerBean.setVideoUrl(null);
                bannerBean.setImageUrl(config.getBanner_config().getImg_url());
            } else {
                // 存在视频链接,按照视频类型处理
                bannerBean.setType(ViewItemBean.CoverType.VIDEO);
                bannerBean.setVideoUrl(config.getBanner_config().getImg_url());
                bannerBean.setImageUrl(config.getBanner_config().getFrame_url());
            }

            String jumpUrl = config.getBanner_config().getJump_url();
            bannerBean.setJumpUrl(jumpUrl);

            // 按链接类型处理
            if (LinkUtils.getLinkType(jumpUrl) == 1) {
                bannerBean.setLinkType(1);
                Uri uri = Uri.parse(jumpUrl);
                // 获取 模板ID
                String templateId = uri.getQueryParameter("template_id");
                // 保存 模板ID
                if (!DurationFormatter.isEmpty(templateId)) {
                    bannerBean.setTemplateId(templateId);
                }
            } else if (LinkUtils.getLinkType(jumpUrl) == 3) {
                bannerBean.setLinkType(3);
            }

            mBannerItemBeans.add(bannerBean);
        }
    }

    /**
     * 填充空数据
     */
    private void fillEmptyData() {
        // Creates the list when null (the adapter keeps the same list from then on); afterwards it
        // holds exactly six blank items, shown as placeholders before real templates arrive.
        if (mTemplateList == null) {
            mTemplateList = new ArrayList<>();
        }
        mTemplateList.clear();
        mTemplateList.add(new TemplateAssetsItemBean());
        mTemplateList.add(new TemplateAssetsItemBean());
        mTemplateList.add(new TemplateAssetsItemBean());
        mTemplateList.add(new TemplateAssetsItemBean());
        mTemplateList.add(new TemplateAssetsItemBean());
        mTemplateList.add(new TemplateAssetsItemBean());
    }

    /**
     * 初始化Banner
     */
    private void initBanner(View rootView) {
        // The banner receives this empty list before any data arrives. Later loads fill the same
        // instance.
        mBannerItemBeans = new ArrayList<>();

        mHBanner = rootView.findViewById(R.id.mb_banner_home);
        mHBanner.setViews(mBannerItemBeans);
    }

    /**
     * 初始化监听事件
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        // Taps on the no-network layout are handled in onClick, which retries the loads.
        mClNoNetwork.setOnClickListener(this);

        mTemplateListAdapter.setOnItemClickListener(new TemplateListAdapter.OnItemClickListener() {
            @Override
            public void onFeedbackClick() {
                //跳转 特效反馈页面
                ARouter.getInstance().build("/module_home/effect_feed_back").navigation();
            }

            @Override
            public void onItemClick(int position) {
                // 防止重复点击
                if (ClickGuard.isWithinInterval(1000)) {
                    return;
                }
                // The item is read before the permission request, so the asynchronous callback
                // uses this captured item rather than reading the list again.
                TemplateAssetsItemBean item = mTemplateList.get(position);
                // 判断权限问题, 在跳转至素材库的添加模板页面
                rxPermissions
                        .request(AppConstants.STORAGE_PERMISSIONS)
                        .subscribe(granted -> {
                            if (granted) {
                                // 跳转至素材库的添加模板页面
                                if (item != null && !DurationFormatter.isEmpty(item.getId())) {
                                    // Source 8 marks entry from the template list, while the
                                    // banner path below passes 2. Items with an empty id do not
                                    // navigate.
                                    ARouter.getInstance().build("/module_resource/add_resource")
                                            .withInt("add_resource_from", 8)
                                            .withString("add_resource_template_id", item.getId())
                                            .navigation();
                                }
                            } else {
                                // 弹出提示框
                                PermissionUtils.showPermissionTip(mActivity, R.string.lib_common_tip_create_project_permission_setting);
                            }
                        });

                // 上报特效点击
                TrackEvents.reportSourceDownload("特效", item.getName(), "", "", "", "首页");
            }
        });

        // The banner supplies the template id. The click guard is keyed by the banner's view id.
        mHBanner.setBannerClickListener(templateId -> {
            // click quick
            if (!ClickGuard.isClickAccepted(mHBanner.getId())) {
                return;
            }

            rxPermissions
                    .request(AppConstants.STORAGE_PERMISSIONS)
                    .subscribe(granted -> {
                        if (granted) {
                            // 跳转 添加资源界面
                            ARouter.getInstance().build("/module_resource/add_resource")
                                    .withInt("add_resource_from", 2)
                                    .withString("add_resource_template_id", templateId)
                                    .navigation();
                        } else {
                            PermissionUtils.showPermissionTip(mActivity, R.string.lib_common_tip_create_project_permission_setting);
                        }
                    });

            // Reported on every accepted click, whether or not permission is later granted.
            TrackEvents.reportSourceDownload("特效", templateId, "", "", "", "首页");
        });
    }

    /**
     * 手势触发刷新数据
     */
    private void refreshData() {
        // While either load is outstanding, a new pull only springs the header back, so no
        // duplicate requests are sent.
        if (isLoadBanner || isLoadTemplate) {
            mAppbarZoomBehavior.resetBanner();
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            ToastUtils.showToastRes(mContext, R.string.lib_common_network_unavailable, 3000);
            mAppbarZoomBehavior.resetBanner();
            return;
        }

        // Refreshes pass false, whereas the first load in initData passes true. Both flags are
        // cleared later by the success or fail callbacks.
        mPresenter.loadTemplates(mContext, false);
        mPresenter.loadBanners(mContext, false);
        isLoadBanner = true;
        isLoadTemplate = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_home_fragment_discover;
    }

    @Override
    public void initContentView(View rootView) {
        // 添加 RxPermission 管理类
        rxPermissions = new RxPermissions(this);

        initBanner(rootView);

        // Runs before the adapter is built, so the adapter starts with a non-null list of six
        // blank placeholders.
        fillEmptyData();

        mTemplateListAdapter = new TemplateListAdapter(mContext, mTemplateList);

        // Two columns, scrolling vertically.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRvTemplateList = rootView.findViewById(R.id.rv_template_list);
        mRvTemplateList.setLayoutManager(mStaggeredGridLayoutManager);
        mRvTemplateList.setAdapter(mTemplateListAdapter);

        // 关闭 ITEM 变化动画
        ((DefaultItemAnimator) mRvTemplateList.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mRvTemplateList.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvTemplateList.getItemAnimator().setChangeDuration(0L);

        // 顶部的App Bar Layout
        mAppBarLayout = rootView.findViewById(R.id.abl_head);

        // 获取屏幕尺寸 设置 Banner 展示界面的大小
        if (getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // 设置高度为宽度的 4/5
            mAppBarLayout.getLayoutParams().height = (int) (metrics.widthPixels / 5f * 4f);
        }

        // 缩放的Behavior
        mAppbarZoomBehavior = (AppbarZoomBehavior) ((CoordinatorLayout.LayoutParams) (mAppBarLayout.getLayoutParams())).getBehavior();
        // The behavior comes from the layout params and may be absent. Only then is the refresh
        // listener skipped.
        if (mAppbarZoomBehavior != null) {
            // 设置监听
            mAppbarZoomBehavior.setLoadingListener(mOnLoadingListener);
        }
        mAppBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);

        mIvToTop = rootView.findViewById(R.id.iv_to_top);

        mClContent = rootView.findViewById(R.id.cl_content);

        // 点击回到顶部操作
        mIvToTop.setOnClickListener(v -> {
            // 通知回到顶部按钮隐藏
            LiveEventBus.get("home_page_show_to_top").post(false);
            // 回到顶部
            mRvTemplateList.scrollToPosition(0);
            if (mAppbarZoomBehavior != null) {
                mAppbarZoomBehavior.setTopAndBottomOffset(0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // These lookups must precede checkNetwork, which changes the no-network layout's
        // visibility.
        mClDiscover = rootView.findViewById(R.id.cl_discover);
        mClNoNetwork = rootView.findViewById(R.id.cl_no_network);

        checkNetwork();
        initListener();
    }

    @Override
    public void initData() {
        // The flags are set before the loads, so a pull during the first load is refused until
        // both callbacks arrive.
        isLoadBanner = true;
        isLoadTemplate = true;
        // 加载显示三列模版数据
        mPresenter.loadTemplates(mContext, true);
        // 显示 Banner 数据
        mPresenter.loadBanners(mContext, true);
    }

    @Override
    public DiscoverPresenterImpl initPresenter() {
        return new DiscoverPresenterImpl(mContext);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 无网络页面，点击重新刷新数据
        if (v.getId() == R.id.cl_no_network && checkNetwork()) {
            mPresenter.loadTemplates(mContext, false);
            mPresenter.loadBanners(mContext, false);
            isLoadBanner = true;
            isLoadTemplate = true;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the context is already set during the base class's
        // onCreate.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner's player after the base class has finished its own teardown.
        mHBanner.releasePlayer();
    }

    public void onDownloadTemplateCoverSuccess(int position) {
        // Rebinds only the cell whose cover finished downloading.
        mTemplateListAdapter.notifyItemChanged(position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Together with onPause and onResume, this starts and ends page-view tracking as the tab
        // is shown or hidden.
        if (!hidden) {
            // 页面显示上报首页开始追踪
            TrackEvents.startPageView("首页");
        } else {
            // 页面隐藏上报首页结束追踪
            TrackEvents.reportPageView("首页");
        }
    }

    @Override
    public void onLoadBannerDataFail(String message) {
        isLoadBanner = false;
        // The header is reset only when the template load has also finished. If templates are
        // still loading, their callback does the reset later.
        if (!isLoadTemplate) {
            mAppbarZoomBehavior.resetBanner();
        }

        // Passes the current banner list. When offline with no banners loaded yet, this shows the
        // no-network layout.
        checkNetwork(mBannerItemBeans);
    }

    @Override
    public void onLoadBannerDataSuccess(List<PromotionConfig> promotionConfigs) {
        checkNetwork(promotionConfigs);
        isLoadBanner = false;
        if (!isLoadTemplate) {
            mAppbarZoomBehavior.resetBanner();
        }

        // The new configs are converted into mBannerItemBeans, and that same list is then handed
        // to the banner.
        convertBannerDate(promotionConfigs);
        mHBanner.setBanners(mBannerItemBeans);
    }

    @Override
    public void onLoadTemplateDataFail(String message) {
        isLoadTemplate = false;
        if (!isLoadBanner) {
            mAppbarZoomBehavior.resetBanner();
        }
        // mTemplateList starts with six placeholders, so a template failure alone does not show
        // the no-network layout even when offline.
        checkNetwork(mTemplateList);
    }

    @Override
    public void onLoadTemplateDataSuccess(List<TemplateAssetsItemBean> templateAssetsItemBeans) {
        checkNetwork(templateAssetsItemBeans);
        mTemplateList.clear();
        if (CollectionUtils.isEmpty(templateAssetsItemBeans)) {
            // An empty response restores the six placeholders rather than leaving the grid blank.
            fillEmptyData();
            mTemplateListAdapter.notifyDataSetChanged();
        } else {
            mTemplateList.addAll(templateAssetsItemBeans);
            mTemplateListAdapter.notifyDataSetChanged();

            // 模板引导未展示过时展示引导
            if (!CollectionUtils.isEmpty(templateAssetsItemBeans) && !GuideManager.getInstance().isTemplateGuideShown()) {
                // Posting waits for the grid to lay out the new items. The first child is used as
                // the guide anchor only if it has been measured and the fragment is still
                // attached.
                mRvTemplateList.post(() -> {
                    // 展示用户引导界面
                    View view = mRvTemplateList.getChildAt(0);
                    if (view != null && view.getWidth() > 0 && isAdded()) {
                        // 展示用户引导
                        GuideManager.getInstance().showTemplateGuide(mContext, view);
                    }

                    // 模板曝光只上报一次
                    if (!CollectionUtils.isEmpty(templateAssetsItemBeans) && !isTrack) {
                        isTrack = true;

                        // 模板曝光
                        TemplateExposeTracker.trackExposure(mRvTemplateList, this, templateAssetsItemBeans);
                    }
                });
            }

            mRvTemplateList.post(() -> {
                // 模板曝光只上报一次
                if (!CollectionUtils.isEmpty(templateAssetsItemBeans) && !isTrack) {
                    isTrack = true;

                    // 模板曝光
                    TemplateExposeTracker.trackExposure(mRvTemplateList, this, templateAssetsItemBeans);
                }
            });
        }

        // The flag is cleared after the list update. The header resets here only if the banner
        // load has already finished.
        isLoadTemplate = false;
        if (!isLoadBanner) {
            mAppbarZoomBehavior.resetBanner();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging disables the coordinator layout and settling enables it again. An idle state
        // leaves it unchanged.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // 设置AppBarLayout是否使能
            mClDiscover.setEnabled(false);
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            // 设置AppBarLayout是否使能
            mClDiscover.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 页面暂停时 上报页面结束
        TrackEvents.reportPageView("首页");
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackEvents.startPageView("首页");
    }
}

/*
 * Shows a horizontal list of effect items grouped under tabs and keeps the selected tab and the
 * scroll position in step in both directions. The presenter loads the groups, builds the adapter
 * sections and downloads items, and its callbacks update rows and can start applying the selected
 * item. Applying and ending an effect go through SollaRenManager, while the start and pause
 * buttons swap and pulse. Player status, undo/redo and pause events can end an apply in progress.
 * initContentView creates the adapter before initData fills it, and onResume and onPause register
 * and remove the player listener and the bus observers as a pair.
 */
package com.cydalin.edit.ui.edit.sollaren.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenCollection;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenGroup;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;

import app.track2.TrackEvents;
import app.config.UserBonusConfig;
import app.ui.guide.ExposureTracker;
import app.ui.guide.GuideManager;
import app.log.LogManager;
import app.network.NetworkUtils2;
import app.common.ClickGuard;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ScreenUtils;
import app.common.ToastUtils;
import app.player.PlayerManager;
import app.template.effect.adjust.SollaRenListAdapter;
import template.effect.presenter.TemplateDownloadCallback;
import template.effect.listener.SollaRenActionListener;
import app.timeline.sollaren.SollaRenManager;
import app.sollaren.presenter.SollaRenGroupPresenter;
import app.clip.edit.ClipEditManager;
import app.dialog.SpacingItemDecoration;
import app.core.edit.main.widget.anim.AnimatorUtils;
import player.PlayerController;
import purchase.google.VipManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onChanged from the Observer interface is left empty, so the event-bus work is done only by the
 * two observer fields set up in registerEvent.
 */
public class SollaRenListFragment extends BaseMvpFragment<SollaRenGroupPresenter> implements
        TemplateDownloadCallback, View.OnClickListener, PlayerController.PlaybackListener, Observer<Object> {
    /**
     * Debounce window in milliseconds, compared with the gap since
     * mLastClickSollaRenOperationTime. For example, a second tap 300 ms after the last recorded
     * start, pause or apply-all is dropped.
     */
    public static final int CLICK_INTERVAL_TIME = 500;
    /**
     * Milliseconds for one full 0 to 360 degree turn of the retry icon, which repeats until
     * cancelled.
     */
    public static final int ROTATE_ANIMATION_TIME = 500;
    public static final String TAG = "SollaRenListFragment";
    /**
     * Kept in a field because observeForever does not follow the lifecycle, and unregisterEvent
     * must remove the same instance.
     */
    public Observer<Object> observerUndoRedo;
    public TabLayout mTabLayout;
    public RecyclerView mRvSollaRen;
    public LinearLayoutManager mLinearLayoutManager;
    /**
     * Tab index and list index match, because initTab adds one tab per group in list order and
     * tags each tab view with that index.
     */
    public List<SollaRenGroup> mSollaRenGroupList = new ArrayList<>();
    public SollaRenListAdapter mAdapter;
    /**
     * Set by a tab click and cleared when the user starts dragging. While it is true, onScrolled
     * leaves the tabs alone, so a scroll started by code does not move the selection through the
     * tabs in between.
     */
    public boolean isFromTabClick;
    /**
     * Set when the target is past the last visible item. smoothScrollToPosition only brings it
     * into view, so when scrolling goes idle moveToPosition runs again to line its left edge up.
     */
    public boolean isNeedScrollAgain = false;
    public ImageView mImgBack;
    public ConstraintLayout mMenuCl;
    public ConstraintLayout mOperationEffectCl;
    public AppCompatImageView mCloseEffectEditIv;
    public AppCompatTextView mApplyAllTv;
    public AppCompatTextView mStartEffectTv;
    public AppCompatTextView mPauseEffectTv;
    public Observer<Boolean> mObserverUserClickPause;
    /**
     * Armed by endApplySollaRen and cleared only once showClearEffectGuide actually shows the
     * guide, so exposures keep retrying until then.
     */
    public boolean mIsNeedShowedClearGuide = false;
    /**
     * True when initSollaRenRecyclerView found no groups, which makes initData query the presenter
     * instead of reusing the list.
     */
    public boolean mIsNeedLoadData = true;
    /**
     * Adapter position of the clicked tab's first collection, kept so the second scroll pass
     * targets the same item.
     */
    public int mPosition = 0;
    /**
     * Reset to 0 at each end of an apply and counted up by the exposure tracker. With the
     * threshold of 1, the first qualifying exposure shows the guide.
     */
    public int mClearExposeCount = 0;
    public ConstraintLayout mNetWorkTipsCL;
    public AppCompatImageView mRetryNetIv;
    public ObjectAnimator mRotateObjectAnimator;
    /**
     * Set when a click had to end a running apply first. onOpen uses it to start the new apply
     * once the manager reports the end.
     */
    public boolean mWaitPauseFinish;
    /**
     * Last value passed to endApplySollaRen. onStatusChanged reads it to decide whether statuses
     * 103 and 106 disable the adapter cover.
     */
    public boolean mContinuePlay;
    /**
     * Item passed to SollaRenManager by the current start. A non-null value is what lets
     * endApplySollaRen end it.
     */
    public SollaRenItem mStartApplySollaRenItem;
    /**
     * Timeline duration captured by startApplySollaRen. It stays -1 until the first start and is
     * only logged.
     */
    public long mFrameCount = -1;
    /**
     * Wall-clock milliseconds of the last recorded start, pause or apply-all. It starts at 0, so
     * the first click always passes the debounce.
     */
    public long mLastClickSollaRenOperationTime;
    /**
     * Holds the wall-clock milliseconds at which onClear ran. onCancel subtracts it to report how
     * long the erase lasted.
     */
    public long mStartClearPosition = 0;
    /**
     * Read from the activity intent in initData. scrollToPos checks it for 1, and
     * callGetLastAdjustSollaRenItemSuccess checks it for 2 or 8, before showing guides.
     */
    public int projectFromType;
    /**
     * At most one running pulse per view: startAnim replaces the entry, stopAnim removes and
     * cancels it, and onDestroy cancels any left.
     */
    private final Map<View, ObjectAnimator> mPulseAnimators = new HashMap<>();

    public long getLastClickSollaRenOperationTime() {
        return mLastClickSollaRenOperationTime;
    }

    /**
     * Lets other code reset the debounce timestamp shared by the start, pause and apply-all
     * buttons.
     */
    public void setLastClickSollaRenOperationTime(long lastClickSollaRenOperationTime) {
        mLastClickSollaRenOperationTime = lastClickSollaRenOperationTime;
    }

    /**
     * Tab clicks are handled on each tab's custom view rather than through TabLayout selection, so
     * the list can be scrolled to the group's first item.
     */
    public View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            isFromTabClick = true;

            // The tag is the Integer index that initTab set on the custom view, so it is also an
            // index into mSollaRenGroupList.
            int groupIndex = (Integer) v.getTag();
            TabLayout.Tab tab = mTabLayout.getTabAt(groupIndex);
            mPosition = getSollaRenCollectionPositionByTabIndex(groupIndex);
            LogManager.debug(TAG, "onClick() find position: " + mPosition);
            // The tab is highlighted before the scroll starts, and isFromTabClick keeps onScrolled
            // from overriding it while the list moves.
            setTabLayoutSelect(tab);
            moveToPosition(mPosition);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            // A drag hands tab syncing back to onScrolled.
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                isFromTabClick = false;
            }

            // This is the second pass after a scroll to an item that was off screen;
            // moveToPosition now finds it visible and aligns it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isNeedScrollAgain) {
                moveToPosition(mPosition);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Skipped while a tab click is driving the scroll, until the user drags.
            if (isFromTabClick) {
                return;
            }
            int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            // Once the final item is visible the last tab is selected, even if the first visible
            // item belongs to an earlier group. For example, with 20 items and the last visible at
            // 19, the last tab wins.
            if (lastPosition >= mAdapter.getItemCount() - 1) {
                TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);
                setTabLayoutSelect(tab);
            } else {
                int groupIndex = getSollaRenGroupIndexByPosition(firstPosition);
                LogManager.debug(TAG, "onScrolled(), firstPosition: " + firstPosition + ", lastPosition: " + lastPosition
                        + ", groupIndex: " + groupIndex);

                TabLayout.Tab tab;
                // Position 0 always selects the first tab. The -1 branch also falls back to tab 0.
                if (firstPosition == 0 || groupIndex == -1) {
                    tab = mTabLayout.getTabAt(0);
                } else {
                    tab = mTabLayout.getTabAt(groupIndex);
                }
                setTabLayoutSelect(tab);
            }
        }
    };

    /**
     * Needs a selected adapter item and does nothing without one. It applies that item to every
     * clip, then re-enables the cover, refreshes the selection and the applied marks, and tracks
     * it as an apply-to-all.
     */
    private void applyAllSollaRen() {
        SollaRenItem item = mAdapter.getSelectedItem();
        if (item == null) {
            LogManager.debug(TAG, "onClick(), selected template effect is null");
            return;
        }

        SollaRenManager.getInstance().applyToAllClips(item);
        showTemplateProTips(item);

        mAdapter.setCoverEnabled(true);
        mAdapter.refreshSelect();
        notifyAdapterDataSetChanged(false);
        app.tracking.TrackEvents.trackTemplateAdd(item.getSollaRenName(), true);
    }

    /**
     * Shows the cover-effect guide at most once, only when SollaRenManager reports an effect at
     * the current position and the fragment is still attached.
     */
    private void checkCoverGuideStatus() {
        if (GuideManager.getInstance().isCoverEffectGuideShown()) return;
        if (!SollaRenManager.getInstance().hasEffectAtCurrentPosition()) return;
        if (isAdded()) {
            GuideManager.getInstance().showCoverEffectGuide(mActivity);
            TrackEvents.reportToastView("编辑页", "效果叠加toast");
        }
    }

    /**
     * Returns false and shows the offline tips in place of the list when no network is available;
     * otherwise hides the tips and returns true.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils2.isNetworkAvailable(getActivity().getApplicationContext())) {
            showNetWorkTipsLayout(true);
            return false;
        }
        showNetWorkTipsLayout(false);
        return true;
    }

    /**
     * If an apply is running, this only ends it and sets mWaitPauseFinish. The new start then runs
     * in onOpen, after SollaRenManager reports the end.
     */
    private void clickSollaRenItem(SollaRenItem item) {
        if (mStartApplySollaRenItem != null && endApplySollaRen(true, true)) {
            mWaitPauseFinish = true;
            return;
        }

        // Records the slug of the clicked item. startApplySollaRen itself uses the adapter's
        // selected item.
        if (startApplySollaRen()) {
           mAdapter.setClearChecked(true);
           showApplyTemplateView();
           SollaRenManager.getInstance().setLastAppliedSlug(item.getPackageSlug());
        }
    }

    private void dismiss() {
        if (getParent() == null) return;
        getParent().dismiss();
    }

    /**
     * Returns true only when the manager's operation status is 1 and an item is held. It is
     * synchronized on the fragment, as startApplySollaRen is, so a start and an end do not
     * interleave. continuePlay is both stored and passed to the manager, and triggerByView is
     * passed through.
     */
    private synchronized boolean endApplySollaRen(boolean continuePlay, boolean triggerByView) {
        if (SollaRenManager.getInstance().getOperationStatus() != 1) {
            return false;
        }

        if (mStartApplySollaRenItem == null) {
            LogManager.debug(TAG, "endApplySollaRen(), selected template effect is null");
            return false;
        }

        mContinuePlay = continuePlay;
        LogManager.debug(TAG, "endApplySollaRen()");
        mAdapter.setCoverEnabled(false);
        // Uses mStartApplySollaRenItem here and in showTemplateProTips before it is cleared
        // below; reversing the order would pass null.
        SollaRenManager.getInstance().endSollaRen(mStartApplySollaRenItem, triggerByView, continuePlay);
        showTemplateProTips(mStartApplySollaRenItem);
        mStartApplySollaRenItem = null;
        mClearExposeCount = 0;
        // Arms the clear-effect guide. The exposure tracker in initSollaRenRecyclerView
        // shows it on the next exposure while the adapter is not busy.
        if (!GuideManager.getInstance().isClearEffectGuideShown()) {
            mIsNeedShowedClearGuide = true;
        }

        // Puts the buttons back in the idle state, with start showing and pulsing and pause hidden
        // and still.
        mStartEffectTv.setVisibility(View.VISIBLE);
        mPauseEffectTv.setVisibility(View.GONE);
        stopAnim(mPauseEffectTv);
        startAnim(mStartEffectTv);
        // Apply-all was disabled by startApplySollaRen and is enabled again only here.
        mApplyAllTv.setEnabled(true);

        // Clear is unchecked before the refresh so the applied state is redrawn without the clear
        // option.
        mAdapter.setClearChecked(false);
        notifyAdapterDataSetChanged(false);
        return true;
    }

    /**
     * Null when not hosted by BottomSollaRenDialog. dismiss and the cover click then do
     * nothing.
     */
    private BottomSollaRenDialog getParent() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof BottomSollaRenDialog) {
            return (BottomSollaRenDialog) fragment;
        }
        return null;
    }

    /**
     * Maps a tab to the adapter position of its group's first collection, through
     * indexOfCollection. It returns 0 for an empty group list or an empty group. tabIndex must be
     * below the list size, which holds while tabs come from the same list.
     */
    private int getSollaRenCollectionPositionByTabIndex(int tabIndex) {
        if (mSollaRenGroupList == null || mSollaRenGroupList.isEmpty()) return 0;
        SollaRenGroup group = mSollaRenGroupList.get(tabIndex);
        if (CollectionUtils.isEmpty(group.getSollaRenCollectionList())) {
            LogManager.error(TAG, "getSollaRenPositionByTabIndex(), group collection is null");
            return 0;
        }
        SollaRenCollection collection = group.getSollaRenCollectionList().get(0);

        return mAdapter.indexOfCollection(collection);
    }

    /**
     * Reverse lookup from an adapter position to a group index. A collection matches when both id
     * and pid are equal, the first matching group wins, and every miss, including a null
     * collection, ends at 0.
     */
    private int getSollaRenGroupIndexByPosition(int position) {
        if (mSollaRenGroupList == null || mSollaRenGroupList.isEmpty()) return 0;
        SollaRenCollection collection = mAdapter.getCollectionByPosition(position);
        if (collection == null) return 0;
        if (CollectionUtils.isEmpty(mSollaRenGroupList)) return 0;

        int result = -1;
        for (int i = 0; i < mSollaRenGroupList.size(); i++) {
            // Stops the outer loop once the inner loop has found a match.
            if (result != -1) {
                break;
            }

            SollaRenGroup group = mSollaRenGroupList.get(i);
            LogManager.debug(TAG, "getSollaRenGroupIndexByPosition(), group id: " + group.getId() + ", index: " + i);
            List<SollaRenCollection> collectionList = group.getSollaRenCollectionList();
            if (CollectionUtils.isEmpty(collectionList)) continue;
            for (SollaRenCollection sollaRenCollection : collectionList) {
                if (sollaRenCollection.getId() == collection.getId()
                        && sollaRenCollection.getPid() == collection.getPid()) {
                    LogManager.debug(TAG, "getSollaRenGroupIndexByPosition(), collection id: "
                            + sollaRenCollection.getId() + ", pid: " + sollaRenCollection.getPid() + ", index: " + i);
                    result = i;
                    break;
                }
            }
        }
        if (result == -1) {
            result = 0;
        }
        return result;
    }

    /**
     * Must run after initSollaRenRecyclerView because it sets the listener on mAdapter. It wires
     * the adapter actions, the button clicks and the SollaRenManager callback.
     */
    private void initListener() {
        mImgBack.setOnClickListener(this);
        mAdapter.setListener(new SollaRenListAdapter.EffectItemListener() {
            @Override
            public void onClear() {
                // Erasing is refused at the end of the timeline. For example, with 300 frames and
                // position 299, 299 + 1 >= 300 returns without starting a clear.
                int currentPosition = (int) ClipEditManager.getInstance().getCurrentPosition();
                mStartClearPosition = System.currentTimeMillis();
                int frameCount = ClipEditManager.getInstance().getTimelineDuration();
                LogManager.debug(TAG, "startClearSollaRen(), currentPosition: " + (currentPosition+1) + ", frame count: " + frameCount);
                if (currentPosition + 1 >= frameCount) {
                    LogManager.debug(TAG, "startClearSollaRen(), player is end");
                    return;
                }
                SollaRenManager.getInstance().startClearSollaRen();
            }

            @Override
            public void onItemAction(int position, SollaRenItem item) {
                // Downloading is delegated to the presenter, whose progress comes back through the
                // call* callbacks below.
                mPresenter.downloadItem(position, item);
            }

            @Override
            public void onScrollToPosition(int position, boolean underSection, boolean force) {
                scrollToPos(position, underSection, force);
            }

            @Override
            public void onItemClick(SollaRenItem sollaRenItem, int position) {
                TrackEvents.reportSourceClick("特效", sollaRenItem.getSollaRenName(), String.valueOf(sollaRenItem.getSourceIndex()),
                        sollaRenItem.getSourceTab(), sollaRenItem.getSourceMainTab(), "特效列表页");
            }

            @Override
            public void onItemSelected(SollaRenItem sollaRenItem, int position, boolean onlyShow) {
                // When the config flag is on, every selection applies to all clips and the normal
                // start path is skipped.
                if (UserBonusConfig.isSollaRenApplyAll()) {
                    LogManager.debug(TAG, "onItemClick(), ABTest sollaRenApplyAll");
                    startABTestApplyAllSollaRen();
                    return;
                }

                // For a show-only selection the operation panel is opened and a pause click is
                // simulated. That click goes through the pause branch of onClick, including its
                // debounce.
                if (onlyShow) {
                    LogManager.debug(TAG, "onItemClick(), onlyShowShowSollaRenUI");
                    showApplyTemplateView();
                    mPauseEffectTv.callOnClick();
                    return;
                }

                if (sollaRenItem == null) {
                    LogManager.debug(TAG, "onItemClick(), item is null");
                    return;
                }
                LogManager.debug(TAG, "onItemClick(), item Name: " + sollaRenItem.getSollaRenName());

                clickSollaRenItem(sollaRenItem);
                app.tracking.TrackEvents.trackTemplateAdd(sollaRenItem.getSollaRenName(), false);
            }

            @Override
            public void onCancel() {
                LogManager.debug(TAG, "endClearSollaRen");
                long during = System.currentTimeMillis() - mStartClearPosition;
                SollaRenManager.getInstance().endClearSollaRen();
                app.tracking.TrackEvents.trackEraseDuration(SollaRenManager.getInstance().clearReason, during);
            }

            @Override
            public void onItemChecked(SollaRenItem sollaRenItem, int position) {
                // A checked item opens the adjust screen only when the fragment is hosted by
                // BottomSollaRenDialog.
                if (getParent() != null) {
                    getParent().showEffectAdjustFragment(sollaRenItem);
                }
            }
        });

        mCloseEffectEditIv.setOnClickListener(this);
        mApplyAllTv.setOnClickListener(this);
        mStartEffectTv.setOnClickListener(this);
        mPauseEffectTv.setOnClickListener(this);
        mRetryNetIv.setOnClickListener(this);
        SollaRenManager.getInstance().setCallback(new SollaRenActionListener() {
            // onOpen runs after SollaRenManager finishes ending an apply, and is where a start
            // deferred by clickSollaRenItem resumes.
            @Override
            public void onOpen() {
                LogManager.debug(TAG, "onEndSollaRenFinish(), mWaitPauseFinish: " + mWaitPauseFinish);
                // The flag is cleared before starting, so a later onOpen does not start again.
                // mStartApplySollaRenItem is non-null whenever startApplySollaRen
                // returns true.
                if ((mWaitPauseFinish)) {
                    mWaitPauseFinish = false;
                    if (startApplySollaRen()) {
                        mAdapter.setClearChecked(true);
                        showApplyTemplateView();
                        SollaRenManager.getInstance().setLastAppliedSlug(mStartApplySollaRenItem.getPackageSlug());
                    }
                }
            }

            // Each close redraws the applied state, including overlaps.
            @Override
            public void onClose() {
                notifyAdapterDataSetChanged(true);
            }
        });
    }

    /**
     * Selects the tab of the group that holds the given adapter position.
     */
    private void initScrollToTab(int position) {
        LogManager.debug(TAG, "initScrollToTab(), position: " + position);
        int groupIndex = getSollaRenGroupIndexByPosition(position);
        TabLayout.Tab tab = mTabLayout.getTabAt(groupIndex);
        setTabLayoutSelect(tab);
    }

    @SuppressLint("SetTextI18n")
    private void initTab() {
        LogManager.debug(TAG, "initTab()");
        // Removes every tab first so a rebuild after new data does not duplicate tabs. The tag
        // index then restarts at 0.
        mTabLayout.removeAllTabs();
        int index = 0;
        for (SollaRenGroup group : mSollaRenGroupList) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.common_tab_layout);
            TextView tabView = tab.getCustomView().findViewById(R.id.tv_title);
            tabView.setText(group.getName() + " ");

            tabView.setTextColor(getResources().getColor(R.color.color_5e5d63));
            View view = tab.getCustomView().findViewById(R.id.view_indicator);
            view.setSelected(false);

            tab.getCustomView().setTag(index);
            // The listener sits on the custom view, so a click reaches mTabClickListener with the
            // tag set just above.
            tab.getCustomView().setOnClickListener(mTabClickListener);

            mTabLayout.addTab(tab);
            index++;
        }
    }

    /**
     * Creates the adapter before deciding whether data must be loaded. A group list that is still
     * filled when the view is built again is reused, and mIsNeedLoadData is set to false.
     */
    private void initSollaRenRecyclerView() {
        if (getContext() == null) return;
        mAdapter = new SollaRenListAdapter(getContext(), mRvSollaRen, this);
        if (CollectionUtils.isEmpty(mSollaRenGroupList)) {
            mIsNeedLoadData = true;
            mSollaRenGroupList = new ArrayList<>();
        } else {
            mIsNeedLoadData = false;
        }

        // Horizontal, not reversed, using a custom manager class.
        mLinearLayoutManager = new CustomLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvSollaRen.setLayoutManager(mLinearLayoutManager);

        // 6 dp converted to pixels and used for all three spacing values of the decoration.
        int spacing = ScreenUtils.dpToPxInt(getContext(), 6);
        mRvSollaRen.addItemDecoration(new SpacingItemDecoration(spacing, spacing, spacing));
        mRvSollaRen.setAdapter(mAdapter);

        // Each exposure counts only while the clear guide is armed and the adapter's clear option
        // is unchecked.
        new ExposureTracker().attach(mRvSollaRen, isExposured -> {
            if (!mIsNeedShowedClearGuide) {
                return;
            }

            if (isExposured && !mAdapter.isClearChecked()) {
                mClearExposeCount ++;
                if (mClearExposeCount >= 1) {
                    showClearEffectGuide();
                }
            }
        });

        // Item changes redraw without a fade, which matters for rows redrawn often by download
        // progress.
        if (mRvSollaRen.getItemAnimator() != null) {
            mRvSollaRen.getItemAnimator().setChangeDuration(0);
        }
        mRvSollaRen.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Three cases; for example, with first visible 3 and last visible 7: target 2 uses a plain
     * smooth scroll, target 5 is child 2 whose left offset in pixels is scrolled so it starts at
     * the left edge, and target 10 scrolls into view and sets the second-pass flag.
     */
    private void moveToPosition(int position) {
        if (mRvSollaRen == null || mLinearLayoutManager == null) {
            return;
        }
        int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        LogManager.debug(TAG, "moveToPosition(), position: " + position + ", firstPosition: "
                + firstPosition + ", lastPosition: " + lastPosition);
        // Both are -1 when nothing is laid out yet, so nothing is scrolled.
        if (firstPosition == -1 || lastPosition == -1) {
            return;
        }
        isNeedScrollAgain = false;

        if (position <= firstPosition) {
            LogManager.debug(TAG, "moveToPosition(), smoothScrollToPosition");
            mRvSollaRen.smoothScrollToPosition(position);
        } else if (position <= lastPosition) {
            int left = mRvSollaRen.getChildAt(position - firstPosition).getLeft();
            LogManager.debug(TAG, "moveToPosition(), smoothScrollBy left: " + left);
            mRvSollaRen.smoothScrollBy(left, 0);
        } else {
            LogManager.debug(TAG, "moveToPosition(), smoothScrollToPosition");
            isNeedScrollAgain = true;
            mRvSollaRen.smoothScrollToPosition(position);
        }
    }

    /**
     * The presenter recomputes the applied marks on the adapter, and refreshOverlap is passed
     * through. It does nothing before the adapter exists.
     */
    private void notifyAdapterDataSetChanged(boolean refreshOverlap) {
        if (mAdapter == null) return;
        mPresenter.refreshAppliedState(mAdapter, refreshOverlap);
    }

    /**
     * The debounce applies only to manual clicks. The download-complete path passes true, which
     * bypasses it and leaves the timestamp unchanged. Any running apply is ended first, and that
     * end does not wait for onOpen.
     */
    private void onStartClick(boolean ignoreIntervalCheck) {
        if (!ignoreIntervalCheck && System.currentTimeMillis() - mLastClickSollaRenOperationTime < CLICK_INTERVAL_TIME) {
            LogManager.debug(TAG, "onClick(), start icon interval time return");
            return;
        }

        if (mStartApplySollaRenItem != null) {
            endApplySollaRen(true, true);
        }

        if (startApplySollaRen()) {
            mAdapter.setClearChecked(true);
        }

        if (!ignoreIntervalCheck) {
            mLastClickSollaRenOperationTime = System.currentTimeMillis();
        }
    }

    /**
     * Called from onResume and undone by unregisterEvent in onPause. Each observer is a new
     * instance, so every register must be followed by an unregister.
     */
    private void registerEvent() {
        observerUndoRedo = o -> {
            // If the undo or redo ended an apply, nothing else is done. Otherwise the selection is
            // cleared and the menu is shown again.
            if (endApplySollaRen(false, false)) {
                return;
            }

            notifyAdapterDataSetChanged(true);
            mAdapter.setSelectPosition(-1, false, false);
            mMenuCl.setVisibility(View.VISIBLE);
            mOperationEffectCl.setVisibility(View.GONE);

            TrackEvents.reportPageView("特效添加页");
        };
        LiveEventBus.get("undo_redo", Object.class).observeForever(observerUndoRedo);

        // The posted Boolean is ignored; any pause event ends an apply if one is running.
        mObserverUserClickPause = isUserClickPausePlayer -> {
            endApplySollaRen(false, true);
        };
        LiveEventBus.get("is_user_click_pause_player", Boolean.class).observeForever(mObserverUserClickPause);
    }

    /**
     * Ignores positions outside the adapter and, unless force is set, positions already fully
     * visible. underSection scrolls on the next message loop, while the other path waits 500 ms
     * and may then anchor the select-effect guide on the item.
     */
    private void scrollToPos(final int pos, final boolean underSection, boolean force) {
        if (pos < 0 || pos >= mAdapter.getItemCount()) {
            return;
        }
        LogManager.debug(TAG, "scrollToPos(), pos: " + pos + ", underSection: " + underSection + ", force: " + force);
        int first = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        if (pos >= first && pos <= last && !force) {
            return;
        }

        if (underSection) {
            mRvSollaRen.postDelayed(() -> {
                if (getContext() != null) {
                    mLinearLayoutManager.scrollToPositionWithOffset(pos, ScreenUtils.dpToPxInt(getContext(), 0));
                }
            }, 0);
        } else {
            mRvSollaRen.postDelayed(() -> {
                mLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
                if (projectFromType == 1) {
                    if (!GuideManager.getInstance().isSelectEffectGuideShown()) {
                        // Posted again so the layout from scrollToPositionWithOffset has run
                        // before findViewByPosition looks for the item's view.
                        mRvSollaRen.post(() -> {
                            View view = mLinearLayoutManager.findViewByPosition(pos);
                            if (view != null) {
                                if (view.getWidth() > 0) {
                                    if (isAdded()) {
                                        GuideManager.getInstance().showTemplateGuide(mActivity, view);
                                        mRvSollaRen.stopScroll();
                                    }
                                }
                            }
                        });
                    }
                }
            }, 500);
        }
    }

    /**
     * Restyles every tab on each call: the matching tab gets white bold text and a selected
     * indicator and becomes the TabLayout selection, and the others get grey normal text. A null
     * tab is ignored.
     */
    private void setTabLayoutSelect(TabLayout.Tab newTab) {
        if (newTab == null) return;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) continue;
            if (tab.getCustomView() == null) continue;

            TextView tabView;

            if (tab.equals(newTab)) {
                tabView = tab.getCustomView().findViewById(R.id.tv_title);
                tabView.setTextColor(getResources().getColor(R.color.public_color_white));
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                View view = tab.getCustomView().findViewById(R.id.view_indicator);
                view.setSelected(true);

                mTabLayout.selectTab(newTab);
            } else {
                tabView = tab.getCustomView().findViewById(R.id.tv_title);
                tabView.setTextColor(getResources().getColor(R.color.color_5e5d63, null));
                tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                View view = tab.getCustomView().findViewById(R.id.view_indicator);
                view.setSelected(false);
            }
        }
    }

    /**
     * Does nothing while the fragment is not visible. Otherwise it swaps the menu for the
     * operation panel and pulses whichever of start and pause is visible.
     */
    private void showApplyTemplateView() {
        if (!isVisible()) return;
        mMenuCl.setVisibility(View.GONE);
        mOperationEffectCl.setVisibility(View.VISIBLE);
        TrackEvents.startPageView("特效添加页");

        if (mStartEffectTv.getVisibility() == View.VISIBLE) {
            startAnim(mStartEffectTv);
            stopAnim(mPauseEffectTv);
        } else if (mPauseEffectTv.getVisibility() == View.VISIBLE) {
            stopAnim(mStartEffectTv);
            startAnim(mPauseEffectTv);
        }
    }

    /**
     * Anchors the guide on the first child and needs a laid-out width. The armed flag is cleared
     * only when the guide shows, so a later exposure can retry.
     */
    private void showClearEffectGuide() {
        View view = mRvSollaRen.getChildAt(0);
        if (view != null && view.getWidth() > 0) {
            if (isAdded()) {
                GuideManager.getInstance().showClearEffectGuide(mActivity, view);
                mRvSollaRen.stopScroll();

                mIsNeedShowedClearGuide = false;

                TrackEvents.reportToastView("编辑页", "擦除引导");
            }
        }
    }

    private void showNetWorkTipsLayout(boolean needShow) {
        if (needShow) {
            mNetWorkTipsCL.setVisibility(View.VISIBLE);
            mRvSollaRen.setVisibility(View.GONE);
        } else {
            // Hiding the tips also stops the retry spinner that the refresh click started.
            AnimatorUtils.cancelAnimator((Animator) mRotateObjectAnimator);
            mNetWorkTipsCL.setVisibility(View.GONE);
            mRvSollaRen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts false on template_pro_tips only when the lock mode is not 1 and refreshVip returns
     * false. A null item does nothing.
     */
    private void showTemplateProTips(SollaRenItem item) {
        if (item == null) return;

        if (item.getLockMode() != 1) {
            if (!VipManager.getInstance().refreshVip()) {
                LiveEventBus.get("template_pro_tips").post(false);
            }
        }
    }

    /**
     * Ends active playback before applying to all clips.
     */
    private void startABTestApplyAllSollaRen() {
        if (SollaRenManager.getInstance().isPlaybackActive()) {
            SollaRenManager.getInstance().endPlay("clickSollaRenItem()");
        }

        LogManager.debug(TAG, "startABTestApplyAllSollaRen()");
        applyAllSollaRen();
    }

    /**
     * stopAnim first keeps a single animator per view. Over the 2000 ms cycle the scale reaches
     * 1.05 at 300 ms and 900 ms, returns to 1 at 600 ms and 1200 ms, and rests at 1 until the
     * cycle repeats.
     */
    private void startAnim(View view) {
        stopAnim(view);
        //关键帧动画
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0.00f, 1f),
                        Keyframe.ofFloat(0.15f, 1.05f),
                        Keyframe.ofFloat(0.30f, 1f),
                        Keyframe.ofFloat(0.45f, 1.05f),
                        Keyframe.ofFloat(0.60f, 1f),
                        Keyframe.ofFloat(1f, 1f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0.00f, 1f),
                        Keyframe.ofFloat(0.15f, 1.05f),
                        Keyframe.ofFloat(0.30f, 1.00f),
                        Keyframe.ofFloat(0.45f, 1.05f),
                        Keyframe.ofFloat(0.60f, 1f),
                        Keyframe.ofFloat(1f, 1f))
        );
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        mPulseAnimators.put(view, animator);
    }

    /**
     * Returns true only when a selected, downloaded item was started by SollaRenManager.
     * After a false return for an item still downloading, mStartApplySollaRenItem still
     * holds that item.
     */
    private synchronized boolean startApplySollaRen() {
        // The cover guide check and the cover enable run before any early return, so a failed
        // start still leaves the cover enabled.
        checkCoverGuideStatus();
        mAdapter.setCoverEnabled(true);
        mFrameCount = ClipEditManager.getInstance().getTimelineDuration();
        mStartApplySollaRenItem = mAdapter.getSelectedItem();
        LogManager.debug(TAG, "startApplySollaRen()");
        if (mStartApplySollaRenItem == null) {
            LogManager.debug(TAG, "startApplySollaRen(), selected template effect is null");
            return false;
        }

        if (!mStartApplySollaRenItem.isDownloaded()) {
            if (getContext() != null)
                ToastUtils.showShortToast(getContext(), getString(R.string.module_edit_template_effect_quick_resource_downloading));
            return false;
        }

        int currentPosition = (int) ClipEditManager.getInstance().getCurrentPosition();
        int frameCount = ClipEditManager.getInstance().getTimelineDuration();
        LogManager.debug(TAG, "startApplySollaRen(), currentPosition: " + currentPosition +
                ", frame count: " + frameCount);
        // Reaching the end is only logged; the start still goes ahead.
        if (currentPosition >= frameCount) {
            LogManager.debug(TAG, "startApplySollaRen(), player is end");
        }

        // The buttons swap only when the manager accepts the start, which leaves a pulsing pause
        // button and apply-all disabled until the apply ends.
        if (SollaRenManager.getInstance().startSollaRen(mStartApplySollaRenItem)) {
            mStartEffectTv.setVisibility(View.GONE);
            mPauseEffectTv.setVisibility(View.VISIBLE);
            stopAnim(mStartEffectTv);
            startAnim(mPauseEffectTv);
            mApplyAllTv.setEnabled(false);

            mAdapter.refreshSelect();

            return true;
        }
      return false;
    }

    /**
     * Resetting the scale after cancel keeps a stopped pulse from freezing the view at up to 1.05.
     * Safe to call on a view with no animator.
     */
    private void stopAnim(View view) {
        ObjectAnimator animator = mPulseAnimators.remove(view);
        if (animator != null) {
            animator.cancel();
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.clearAnimation();
    }

    private void unregisterEvent() {
        if (observerUndoRedo != null) {
            LiveEventBus.get("undo_redo", Object.class).removeObserver(observerUndoRedo);
        }

        if (mObserverUserClickPause != null) {
            LiveEventBus.get("is_user_click_pause_player", Boolean.class).removeObserver(mObserverUserClickPause);
        }
    }

    /**
     * Each download callback updates the item's state first, then redraws the row only if that
     * position still holds an item with the same slug. A position that now holds another item is
     * left alone.
     */
    @Override
    public void callDownloadCanceled(int position, SollaRenItem item) {
        LogManager.debug(TAG, "callDownloadCanceled(), position: " + position);
        if (mAdapter == null) return;

        item.setDownloadStatus(1);
        item.setDownloadProgress(0);
        SollaRenItem tmpItem = mAdapter.getSollaRenItem(position);
        if (tmpItem == null || !TextUtils.equals(tmpItem.getPackageSlug(), item.getPackageSlug())) {
            return;
        }

        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void callDownloadComplete(int position, AssetsItem assetsItem, SollaRenItem item) {
        if (mAdapter == null) return;

        // The slug is taken from the asset before the comparison below, so the match uses the
        // downloaded slug.
        item.setPackageId(assetsItem.getId());
        item.setPackageSlug(assetsItem.getSlug());
        item.setDownloadStatus(8);
        item.setDownloadProgress(100);
        item.setLocalPath(assetsItem.getLocalPath());
        item.setLocalImagePath(assetsItem.getLocalCoverPath());

        SollaRenItem tmpItem = mAdapter.getSollaRenItem(position);
        SollaRenItem selectedItem = mAdapter.getSelectedItem();
        if (tmpItem != null && TextUtils.equals(tmpItem.getPackageSlug(), item.getPackageSlug())) {
            mAdapter.notifyItemChanged(position);
            // Identity comparison: only the exact object the adapter has selected triggers an
            // automatic start.
            if (selectedItem == null || tmpItem != selectedItem) {
                LogManager.debug(TAG, "callDownloadComplete(), position: " + position + ", not selected current item");
                return;
            }

            LogManager.debug(TAG, "callDownloadComplete(), position: " + position + ", isVisible: " + isVisible);
            // Starts automatically only when fragment state is not saved and the fragment is
            // visible. Under the apply-all flag it applies to all clips instead and returns before
            // tracking.
            if (getParentFragmentManager() != null && !getParentFragmentManager().isStateSaved() && isVisible) {
                if (UserBonusConfig.isSollaRenApplyAll()) {
                    LogManager.debug(TAG, "callDownloadComplete(), ABTest apply all");
                    startABTestApplyAllSollaRen();
                    return;
                }
                onStartClick(true);
            }
        }
        // Reached unless one of the two returns above fired, so a download finishing for a row
        // that has since changed is still reported.
        TrackEvents.reportSourceDownload("特效", item.getSollaRenName(), String.valueOf(item.getSourceIndex()),
                item.getSourceTab(), item.getSourceMainTab(), "特效列表页");
    }

    @Override
    public void callDownloadError(int position, Throwable e, SollaRenItem item) {
        LogManager.error(TAG, "callDownloadError(), position: " + position + ", error: " + e.toString());
        if (mAdapter == null) return;
        item.setDownloadStatus(1);
        item.setDownloadProgress(0);
        SollaRenItem tmpItem = mAdapter.getSollaRenItem(position);
        if (tmpItem == null || !TextUtils.equals(tmpItem.getPackageSlug(), item.getPackageSlug())) {
            return;
        }

        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void callDownloadStart(int position, SollaRenItem item) {
        LogManager.debug(TAG, "callDownloadStart(), position: " + position);
        if (mAdapter == null) return;

        item.setDownloadStatus(2);
        SollaRenItem tmpItem = mAdapter.getSollaRenItem(position);
        if (tmpItem == null || !TextUtils.equals(tmpItem.getPackageSlug(), item.getPackageSlug())) {
            return;
        }

        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void callDownloading(int position, int progress, SollaRenItem item) {
        if (mAdapter == null) return;

        item.setDownloadStatus(2);
        item.setDownloadProgress(progress);

        SollaRenItem tmpItem = mAdapter.getSollaRenItem(position);
        if (tmpItem == null || !TextUtils.equals(tmpItem.getPackageSlug(), item.getPackageSlug())) {
            return;
        }

        mAdapter.notifyItemChanged(position);
    }

    /**
     * Does nothing when the package id is empty. Otherwise it scrolls to the item, and 300 ms
     * later shows the add-effect guide once for project types 2 and 8 if the start button is
     * visible.
     */
    @Override
    public void callGetLastAdjustSollaRenItemSuccess(SollaRenItem item) {
        if (TextUtils.isEmpty(item.getPackageId())) return;
        mAdapter.scrollToItem(item);
        mStartEffectTv.postDelayed(() -> {
            boolean needAddEffectGuide = projectFromType == 8
                    || projectFromType == 2;
            if (needAddEffectGuide && !GuideManager.getInstance().isAddEffectGuideShown()) {
                if (mStartEffectTv.getVisibility() == View.VISIBLE) {
                    GuideManager.getInstance().showAddEffectGuide(mActivity, mStartEffectTv);
                }
            }
        }, 300);
    }

    /**
     * Stops the retry spinner and shows the offline tips in place of the list.
     */
    @Override
    public void callQueryGroupListFailed(String msg) {
        LogManager.error(TAG, "callQueryGroupListFailed(), msg: " + msg);
        AnimatorUtils.cancelAnimator((Animator) mRotateObjectAnimator);
        showNetWorkTipsLayout(true);
    }

    /**
     * The groups are appended to mSollaRenGroupList and the tabs are rebuilt from the whole list,
     * while the adapter sections and the last-adjust query use this response only.
     */
    @Override
    public void callQueryGroupListSuccess(List<SollaRenGroup> sollaRenGroupList) {
        showNetWorkTipsLayout(false);
        mSollaRenGroupList.addAll(sollaRenGroupList);
        initTab();
        mAdapter.setCollections(mPresenter.buildSections(sollaRenGroupList));
        mPresenter.queryLastAdjustItem(sollaRenGroupList);
        notifyAdapterDataSetChanged(false);

        if (!CollectionUtils.isEmpty(mAdapter.getCollections())) {
            app.tracking.TrackEvents.trackSollaRenExposure(mRvSollaRen, this, mAdapter.getCollections(),
                    mAdapter.getSectionIndexes(), mAdapter.getItemIndexes(), mSollaRenGroupList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_effect_list;
    }

    /**
     * The order matters: the adapter must exist before initTab and initListener use it. The
     * rotation animator is built only when the field is still null.
     */
    @Override
    public void initContentView(View view) {
        mTabLayout = view.findViewById(R.id.template_effect_tab);
        mRvSollaRen = (RecyclerView) view.findViewById(R.id.rv_template_effect_list);
        ((SimpleItemAnimator) mRvSollaRen.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvSollaRen.getItemAnimator().setChangeDuration(0);
        mImgBack = view.findViewById(R.id.iv_back);
        mMenuCl = (ConstraintLayout) view.findViewById(R.id.cl_menu_root);
        mOperationEffectCl = (ConstraintLayout) view.findViewById(R.id.cl_operation_root);
        mCloseEffectEditIv = (AppCompatImageView) view.findViewById(R.id.iv_close);
        mApplyAllTv = view.findViewById(R.id.tv_apply_all);
        mStartEffectTv = (AppCompatTextView) view.findViewById(R.id.tv_start);
        mPauseEffectTv = (AppCompatTextView) view.findViewById(R.id.tv_pause);
        mNetWorkTipsCL = (ConstraintLayout) view.findViewById(R.id.cl_net_tips);
        mRetryNetIv = (AppCompatImageView) view.findViewById(R.id.iv_refresh_network);

        if (mRotateObjectAnimator == null) {
            mRotateObjectAnimator = ObjectAnimator.ofFloat(mRetryNetIv, "rotation", 0, 360);
            mRotateObjectAnimator.setDuration(ROTATE_ANIMATION_TIME);
            mRotateObjectAnimator.setInterpolator(new LinearInterpolator());
            mRotateObjectAnimator.setRepeatCount(Animation.INFINITE);
        }
        initSollaRenRecyclerView();
        initTab();
        initListener();
    }

    /**
     * A fresh load waits 300 ms before querying. An existing list is shown again directly, with
     * the same steps as a successful query.
     */
    @Override
    public void initData() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            // Defaults to 0 without the extra. It decides which guides scrollToPos and
            // callGetLastAdjustSollaRenItemSuccess may show.
            projectFromType = getActivity().getIntent().getIntExtra("edit_resource_from", 0);
        }
        if (mIsNeedLoadData || CollectionUtils.isEmpty(mSollaRenGroupList)) {
            mRvSollaRen.postDelayed(() -> mPresenter.queryGroupList(), 300);
        } else {
            initTab();
            showNetWorkTipsLayout(false);
            mAdapter.setCollections(mPresenter.buildSections(mSollaRenGroupList));
            mPresenter.queryLastAdjustItem(mSollaRenGroupList);
            notifyAdapterDataSetChanged(false);
        }
    }

    @Override
    public SollaRenGroupPresenter initPresenter() {
        return new SollaRenGroupPresenter();
    }

    /**
     * Consumes back while the operation panel is visible: operation status 1 goes through the
     * pause click, otherwise the dialog is dismissed. It returns false when the menu is showing.
     */
    @Override
    public boolean onBackPress() {
        if (mOperationEffectCl.getVisibility() == View.VISIBLE) {
            if (SollaRenManager.getInstance().getOperationStatus() == 1) {
                mPauseEffectTv.callOnClick();
            } else {
                dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onChanged(Object o) {
    }

    @Override
    @SensorsDataInstrumented
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // A rapid repeat tap is still tracked before it is ignored, like the normal path at the
        // end.
        if(ClickGuard.isRapidTap()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            // Ends an apply only for operation status 1. It always returns to the menu with no
            // selection and apply-all disabled.
            case R.id.iv_close:
                if (SollaRenManager.getInstance().getOperationStatus() == 1) {
                    endApplySollaRen(false, true);
                }
                stopAnim(mStartEffectTv);
                stopAnim(mPauseEffectTv);
                mMenuCl.setVisibility(View.VISIBLE);
                mOperationEffectCl.setVisibility(View.GONE);
                TrackEvents.reportPageView("特效添加页");
                mAdapter.setSelectPosition(-1, false, false);
                mApplyAllTv.setEnabled(false);
                break;

            case R.id.iv_back:
                dismiss();
                break;

            case R.id.tv_start:
                onStartClick(false);
                break;

            case R.id.tv_pause:
                // Pause shares the debounce timestamp with start and apply-all.
                if (System.currentTimeMillis() - mLastClickSollaRenOperationTime < CLICK_INTERVAL_TIME) {
                    LogManager.debug(TAG, "onClick(), pause icon interval time return");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                endApplySollaRen(false, true);
                mLastClickSollaRenOperationTime = System.currentTimeMillis();
                app.tracking.TrackEvents.trackEffectListPage("停止（Stop）");
                break;

            case R.id.tv_apply_all:
                // Unlike pause, a debounced apply-all also shows a toast about clicking too fast.
                if (System.currentTimeMillis() - mLastClickSollaRenOperationTime < CLICK_INTERVAL_TIME) {
                    LogManager.debug(TAG, "onClick(), apply all icon interval time return");
                    if (getContext() != null)
                    ToastUtils.showShortToast(getContext(), getString(R.string.module_edit_template_effect_quick_click_tips));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                applyAllSollaRen();
                mLastClickSollaRenOperationTime = System.currentTimeMillis();
                app.tracking.TrackEvents.trackEffectListPage("应用到全部");
                break;

            case R.id.iv_refresh_network:
                // The button toggles: a running spinner is just cancelled, otherwise it spins and
                // queries again, and the query callbacks stop it.
                if (AnimatorUtils.isRunning(mRotateObjectAnimator)) {
                    AnimatorUtils.cancelAnimator((Animator) mRotateObjectAnimator);
                } else {
                    AnimatorUtils.startAnimator((Animator) mRotateObjectAnimator);
                    mPresenter.queryGroupList();
                }
                break;

            default:
                break;
        }
        // Every click that was not dropped by a debounce is tracked once here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCurFps(int curFps) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSollaRenGroupList != null) {
            mSollaRenGroupList.clear();
            mSollaRenGroupList = null;
        }

        if (mRvSollaRen != null) {
            mRvSollaRen.removeOnScrollListener(mOnScrollListener);
            mRvSollaRen = null;
        }

        if (mAdapter != null) {
           mAdapter.release();
            mAdapter = null;
        }
        // Cancels any pulse still running so no animator keeps a button alive after the fragment
        // is gone.
        for (ObjectAnimator animator : mPulseAnimators.values()) {
            animator.cancel();
        }
        mPulseAnimators.clear();
        // SollaRenManager is reached through getInstance and keeps the callback set in
        // initListener. Clearing it stops onOpen and onClose from reaching this fragment after it
        // is destroyed.
        SollaRenManager.getInstance().setCallback(null);
    }

    @Override
    public void onMotionStatusChanged(int engine_status, double zoom, double offsetx, double offsety, double DeRotate, int nTouchPoint) {

    }

    /**
     * Pausing ends any apply without continuing playback, detaches the player and bus listeners,
     * and tells the manager the list is deselected.
     */
    @Override
    public void onPause() {
        super.onPause();
        endApplySollaRen(false, false);
        mAdapter.setClearChecked(false);
        PlayerManager.getInstance().removeListener(this);
        AnimatorUtils.cancelAnimator((Animator) mRotateObjectAnimator);
        unregisterEvent();
        onVisibleChange(View.GONE);
        LogManager.debug(TAG, "onPause()");
    }

    /**
     * Redraws the applied and overlap marks, then asks the manager to refresh the timeline info
     * with true.
     */
    public void onProResourceRemove() {
        notifyAdapterDataSetChanged(true);
        SollaRenManager.getInstance().getTimeLineInfos(true);
    }

    @Override
    public void onProgress(long curFrame, long totalFrame) {
    }

    /**
     * onPause ended any apply, so a visible operation panel is reset to show start and hide pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.getInstance().addListener(this);
        registerEvent();
        if (mOperationEffectCl != null && mOperationEffectCl.getVisibility() == View.VISIBLE) {
            mStartEffectTv.setVisibility(View.VISIBLE);
            mPauseEffectTv.setVisibility(View.GONE);
        }
        onVisibleChange(View.VISIBLE);
        LogManager.debug(TAG, "onResume()");
    }

    /**
     * The body runs on the UI thread through runOnUiThread and returns early once detached.
     * Statuses 103 and 106 disable the cover unless mContinuePlay is set, 104 enables it, and 107
     * ends an apply or a clear depending on the operation status.
     */
    @Override
    public void onStatusChanged(long player_status) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            switch ((int) player_status) {
                case 103:
                case 106:
                    if (!mContinuePlay) {
                        mAdapter.setCoverEnabled(false);
                    }

                    break;

                case 104:
                    mAdapter.setCoverEnabled(true);
                    break;

                case 107:
                    int status = SollaRenManager.getInstance().getOperationStatus();
                   if (status == 1) {
                        LogManager.debug(TAG, "onStatusChanged(), endApplySollaRen, frame count: " + mFrameCount);
                        endApplySollaRen(false, false);

                        mAdapter.setClearChecked(false);
                    } else if (status == 3) {
                        LogManager.debug(TAG, "onStatusChanged(), endClearSollaRen");
                        SollaRenManager.getInstance().endClearSollaRen();
                        notifyAdapterDataSetChanged(true);
                    }
                    break;
            }
        });
    }

    /**
     * Only View.VISIBLE counts as selected; every other value deselects.
     */
    public void onVisibleChange(int visible) {
        LogManager.debug(TAG, "onVisibleChange(), visible: " + visible);
        if (visible == View.VISIBLE) {
            SollaRenManager.getInstance().onSelected();
        } else {
            SollaRenManager.getInstance().onDeselected();
        }
    }
}

/*
 * Fragment that lets the user pick a motion resource from a horizontal list grouped under category
 * tabs and set its duration with a seek bar, reporting choices through MotionListener. Group data
 * arrives asynchronously from GroupLoader and is flattened into one adapter list, where a click on
 * position 0 removes the motion. Selecting a tab scrolls the list to that group's first item, and
 * scrolling the list selects the tab of the middle visible item, with the tab listener detached to
 * avoid a feedback loop. The seek bar maps progress linearly onto 0.1 s up to the current maximum,
 * and a new duration is committed only when a drag ends. Hosts call setSelectedMotionData or
 * updateSelectedMotionData to sync the selection, and clear to decide which analytics events
 * apply.
 */
package com.cydalin.edit.ui.edit.motion;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ScreenUtils;
import app.resource.local.GroupLoader;
import app.resource.local.ResourceEntry;
import app.resource.local.ResourceGroup;
import app.edit.bottom.EffectListAdapter;
import app.edit.bottom.MoveToPositionTask;
import app.dialog.SpacingItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BottomMotionDialog extends Fragment implements TabLayout.OnTabSelectedListener {
    public TabLayout tlMotionCategory;
    public RecyclerView rvMotion;
    public EffectListAdapter mMotionAdapter;
    public AppCompatImageView imComplete;
    public SeekBar seekBarMotion;
    public TextView seekBarMaxValue;
    public TextView seekBarValue;
    public List<ResourceGroup> motionGroups;
    public ResourceEntry mCurrentResource;
    /**
     * Path from the host's last sync. clear compares it against mCurrentSelectPath, and initRv
     * applies it when the adapter is created.
     */
    public String mOriginSelectPath;
    public String mCurrentSelectPath;
    /**
     * Target of a two-step scroll: moveToPosition sets it together with mCanScroll when the item
     * is off screen, and the scroll listener consumes both on its next state change.
     */
    public int mTargetPosition = 0;
    public boolean mCanScroll = false;
    /**
     * Upper bound of the duration range in seconds; the lower bound is fixed at 0.1 in the seek
     * bar math.
     */
    public float mMaxMotionVale = 1.0f;
    public float mCurrentMotionValue = 1.0f;
    /**
     * Duration as last synced by the host, clamped by updateSeekBarValue; clear compares it with
     * mCurrentMotionValue.
     */
    public float mOriginMotionValue;
    public MotionListener mMotionListener;

    public final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Finishes the second step of moveToPosition. After scrollToPosition has brought an
            // off-screen target into view, the repeated call finds it visible and smooth-scrolls
            // it to the left edge.
            if (BottomMotionDialog.this.mCanScroll) {
                BottomMotionDialog.this.mCanScroll = false;
                BottomMotionDialog.this.moveToPosition(BottomMotionDialog.this.mTargetPosition);
            }
            // State 0 is SCROLL_STATE_IDLE, so the category tab is resynced once a fling or drag
            // settles.
            if (newState == 0) {
                BottomMotionDialog.this.onMotionListScrolled();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // State 1 is SCROLL_STATE_DRAGGING, so the tab follows the list continuously while the
            // user drags.
            if (recyclerView.getScrollState() == 1) {
                BottomMotionDialog.this.onMotionListScrolled();
            }
        }
    };

    /**
     * These lifecycle overrides only forward events to the analytics SDK after the normal Fragment
     * handling.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bottom_motion, container, false);
        // initView must run first, because it finds the seek bar and creates the adapter that
        // initData and its async callback use.
        initView(root);
        initData();
        initListener();
        return root;
    }

    private void initView(View root) {
        this.tlMotionCategory = root.findViewById(R.id.tl_motion_category);
        this.rvMotion = root.findViewById(R.id.rv_motion_list);
        this.imComplete = root.findViewById(R.id.iv_complete);
        this.seekBarMotion = root.findViewById(R.id.sb_motion);
        this.seekBarMaxValue = root.findViewById(R.id.tv_motion_max_value);
        this.seekBarValue = root.findViewById(R.id.tv_motion_value);
        initCategoryTab();
        initRv();
    }

    private void initListener() {
        this.imComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a listener, the complete button does nothing beyond analytics.
                if (BottomMotionDialog.this.mMotionListener != null) {
                    BottomMotionDialog.this.mMotionListener.onDismiss();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        loadMotionData();
        initSeekBar();
    }

    @SuppressLint({"SetTextI18n"})
    private void initSeekBar() {
        updateSeekBar();
        this.seekBarMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw value is rounded to one decimal before it is stored and sent along with
                // the adapter's selected item name.
                if (BottomMotionDialog.this.mMotionListener != null && BottomMotionDialog.this.mMotionAdapter != null) {
                    int progress = seekBar.getProgress();

                    BottomMotionDialog.this.mCurrentMotionValue = BottomMotionDialog.this.scaleMotionValue(BottomMotionDialog.this.calcNewMotionRawValueByProgress(progress));
                    String path = BottomMotionDialog.this.mMotionAdapter.getSelectedItemName();
                    BottomMotionDialog.this.mMotionListener.onValueChanged(BottomMotionDialog.this.mCurrentMotionValue, path);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            @SuppressLint({"SetTextI18n"})
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label text follows only user drags, but the label is repositioned on every
                // progress change, including setProgress from updateSeekBar.
                if (fromUser) {
                    BottomMotionDialog.this.seekBarValue.setText(BottomMotionDialog.this.scaleMotionValue(BottomMotionDialog.this.calcNewMotionRawValueByProgress(progress)) + "s");
                }
                BottomMotionDialog.this.changeTvValuePosition(progress);
            }
        });
    }

    private void initRv() {
        if (this.mMotionAdapter == null) {
            this.mMotionAdapter = new EffectListAdapter(this.getContext());
        }
        // Applies a selection the host set before the adapter existed.
        this.mMotionAdapter.setSelectedId(this.mOriginSelectPath);
        this.mMotionAdapter.setOnItemClickListener((position, resource) -> {
            BottomMotionDialog.this.mCurrentResource = resource;
            // Position 0 means no motion: the seek bar is disabled and the current motion is
            // removed. Any other item is previewed with the current duration.
            if (position == 0) {
                BottomMotionDialog.this.seekBarMotion.setEnabled(false);
                BottomMotionDialog.this.removeMotion();
            } else {
                BottomMotionDialog.this.seekBarMotion.setEnabled(true);
                BottomMotionDialog.this.preview(position, resource);
            }
        });
        this.rvMotion.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        int space = ScreenUtils.dpToPxInt(this.getContext(), 6);
        this.rvMotion.addItemDecoration(new SpacingItemDecoration(space, space, space));
        this.rvMotion.setAdapter(this.mMotionAdapter);
        this.rvMotion.addOnScrollListener(this.mOnScrollListener);
    }

    private void preview(int position, ResourceEntry item) {
        if (mMotionListener != null) {
            mMotionListener.onMotionChanged(item.getConfigPath(), mCurrentMotionValue, item.getKey());
        }
        this.mCurrentSelectPath = item.getConfigPath();
        int lastSelectedPosition = mMotionAdapter.getSelectedPosition();
        // Both the previously selected row and the new one are invalidated. Rebinding happens on
        // the next layout pass, after setSelectedId below has recorded the new path.
        mMotionAdapter.notifyItemChanged(lastSelectedPosition);
        mMotionAdapter.notifyItemChanged(position);
        mMotionAdapter.setSelectedId(item.getConfigPath());
    }

    private void initCategoryTab() {
        // Called once with no groups from initView and again after loading; removing all tabs
        // first keeps them from being duplicated.
        tlMotionCategory.removeAllTabs();
        List<ResourceGroup> groups = motionGroups;
        if (groups != null) {
            for (ResourceGroup group : groups) {
                tlMotionCategory.addTab(tlMotionCategory.newTab().setText(group.getGroupName()));
            }
        }
        tlMotionCategory.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        selectTab(tab.getPosition());
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        selectTab(tab.getPosition());
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    private void selectTab(int position) {
        String targetGroupKey = motionGroups.get(position).getName();
        // The scan starts at 1 because position 0 is the remove entry. The list scrolls to the
        // first item whose group key equals the tab's group name, and nothing moves if the group
        // has no items.
        for (int i = 1; i < mMotionAdapter.getItemCount(); i++) {
            if (targetGroupKey.equals(mMotionAdapter.getItem(i).getGroupKey())) {
                moveToPosition(i);
                break;
            }
        }
    }

    public void notifyItemChanged(int pos) {
        if (this.mMotionAdapter != null) {
            this.mMotionAdapter.notifyItemChanged(pos);
        }
    }

    private void loadMotionData() {
        GroupLoader.startLoad(groups -> {
            // Bails out if the fragment's view is gone or the load returned nothing, keeping the
            // previous groups.
            if (getView() == null || CollectionUtils.isEmpty(groups)) {
                return;
            }
            if (this.motionGroups == null) {
                this.motionGroups = new ArrayList();
            }
            this.motionGroups.clear();
            List<ResourceEntry> datas = new ArrayList();
            for (int i = 0; i < groups.size(); i++) {
                ResourceGroup group = groups.get(i);
                // Null groups are skipped in both lists, so tab index i always maps to
                // motionGroups entry i.
                if (group != null) {
                    this.motionGroups.add(group);
                    datas.addAll(group.getEntries());
                }
            }
            initCategoryTab();
            mMotionAdapter.setItems(datas);
            mMotionAdapter.updateSelectedPosition();
            mMotionAdapter.notifyDataSetChanged();
            // MoveToPositionTask receives this fragment and runs 200 ms later on the list's
            // message queue.
            rvMotion.postDelayed(new MoveToPositionTask(this), 200);
        });

    }

    private void onMotionListScrolled() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.rvMotion.getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // Middle index of the visible range; for example, first 4 and last 9 give 4 + 5/2 = 6 with
        // integer division.
        int middlePosition = ((lastVisibleItemPosition - firstVisibleItemPosition) / 2) + firstVisibleItemPosition;
        int tabs = tlMotionCategory.getTabCount();
        for (int i = 0; i < tabs; i++) {
            TabLayout.Tab tab = tlMotionCategory.getTabAt(i);
            String groupName = motionGroups.get(tab.getPosition()).getName();
            if (groupName.equals(mMotionAdapter.getItem(middlePosition).getGroupKey())) {
                // The tab listener is detached while selecting, so onTabSelected does not call
                // selectTab and scroll the list back to the group's first item.
                tlMotionCategory.removeOnTabSelectedListener(this);
                tlMotionCategory.selectTab(tab);
                tlMotionCategory.addOnTabSelectedListener(this);
                break;
            }
        }
    }

    public void moveToPosition(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.rvMotion.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // Targets at or before the first visible item are jumped to directly.
        if (position <= firstPosition) {
            this.rvMotion.scrollToPosition(position);
        } else if (position <= lastPosition) {
            int left = this.rvMotion.getChildAt(position - firstPosition).getLeft();
            this.rvMotion.smoothScrollBy(left, 0);
        } else {
            // Off-screen targets have no child to measure yet, so the jump brings them into view
            // and mCanScroll defers the alignment to the scroll listener.
            this.rvMotion.scrollToPosition(position);
            this.mTargetPosition = position;
            this.mCanScroll = true;
        }
    }

    public void setSelectedMotionData(String selectedPath) {
        // Kept as well so initRv can apply it if the adapter is created later.
        this.mOriginSelectPath = selectedPath;
        if (this.mMotionAdapter != null) {
            this.mMotionAdapter.setSelectedId(selectedPath);
        }
    }

    public void clearSelectedMotionData() {
        if (this.mMotionAdapter != null) {
            this.mMotionAdapter.setSelectedId(null);
        }

    }

    public void updateSelectedMotionData(boolean isRemoved, String selectedPath, double motionValue, float maxMotionValue) {
        this.mOriginSelectPath = selectedPath;
        updateSeekBarValue((float) motionValue, maxMotionValue);
        updateSeekBar();
        if (this.mMotionAdapter != null) {
            // The old and new selected rows are both invalidated around setSelectedId so the
            // highlight moves. When isRemoved is true, the list stays where it is.
            notifyItemChanged(this.mMotionAdapter.getSelectedPosition());
            this.mMotionAdapter.setSelectedId(selectedPath);
            notifyItemChanged(this.mMotionAdapter.getSelectedPosition());
            if (!isRemoved) {
                moveToPosition(this.mMotionAdapter.getSelectedPosition());
            }
        }
    }

    public void updateSeekBarValue(float motionRawValue, float maxMotionValue) {
        mMaxMotionVale = maxMotionValue;
        // Clamps the incoming duration: at or above the max it becomes the max, and zero or
        // negative falls back to 1.0. For example, with max 5, raw 7 gives 5 and raw 0 gives 1.0.
        // Both the origin and current values are reset to the result.
        if (motionRawValue >= maxMotionValue) {
            mOriginMotionValue = mMaxMotionVale;
        } else if (motionRawValue <= 0.0f) {
            mOriginMotionValue = 1.0f;
        } else {
            mOriginMotionValue = motionRawValue;
        }
        mCurrentMotionValue = mOriginMotionValue;
    }

    public void clear() {
        // The selection counts as changed when it went from none to some path, or from a path to a
        // different one or to none; in that case both the element and time events are tracked.
        if (((TextUtils.isEmpty(mOriginSelectPath) && !TextUtils.isEmpty(mCurrentSelectPath)) || (!TextUtils.isEmpty(mOriginSelectPath) && !mOriginSelectPath.equals(mCurrentSelectPath)))) {
            trackEventMotionElement();
            trackEventMotionTime();
        }
        // If the same path is kept but the duration differs, only the time event is tracked; the
        // float comparison is exact.
        if (!TextUtils.isEmpty(mOriginSelectPath) && mOriginSelectPath.equals(mCurrentSelectPath) && mOriginMotionValue != mCurrentMotionValue) {
            trackEventMotionTime();
        }
    }

    public void setMotionListener(MotionListener motionListener) {
        this.mMotionListener = motionListener;
    }

    public int getSelectMotionPosition() {
        if (this.mMotionAdapter == null) {
            // Returns 0 before the adapter exists.
            return 0;
        }
        return this.mMotionAdapter.getSelectedPosition();
    }

    private float scaleMotionValue(float num) {
        float value = num;
        // Infinity or NaN falls back to 0.1, so BigDecimal.valueOf does not throw. For example, a
        // max of 0.1 gives a seek bar max of 0, and 0/0 yields NaN.
        if (Double.isInfinite((double) value) || Double.isNaN((double) value)) {
            value = 0.1f;
        }
        // Rounds to one decimal with mode 6, HALF_EVEN; for example, 1.25 gives 1.2 and 1.35 gives
        // 1.4.
        return BigDecimal.valueOf(value).setScale(1, 6).floatValue();
    }

    public void removeMotion() {
        if (mMotionListener != null) {
            // A null path with value 0 and an empty id tells the listener the motion is removed.
            mMotionListener.onMotionChanged(null, 0f, "");
        }
        // clear treats this empty string like no selection.
        mCurrentSelectPath = "";
        int lastSelectedPosition = mMotionAdapter.getSelectedPosition();
        // Row 0 and the old selected row are both refreshed, and setSelectedId(null) below clears
        // the selection before they rebind.
        mMotionAdapter.notifyItemChanged(0);
        mMotionAdapter.notifyItemChanged(lastSelectedPosition);
        mMotionAdapter.setSelectedId(null);
    }

    private void updateSeekBar() {

        // The duration is adjustable only while a motion path is selected.
        this.seekBarMotion.setEnabled(!TextUtils.isEmpty(mOriginSelectPath));

        float minValue = 0.1f;
        // Progress has 1000 steps per second above 0.1 s; for example, a max of 5.0 gives
        // setMax(4900).
        this.seekBarMotion.setMax((int) ((mMaxMotionVale - minValue) * 1000f));

        this.seekBarValue.setText(scaleMotionValue(mCurrentMotionValue) + "s");
        this.seekBarMaxValue.setText(scaleMotionValue(mMaxMotionVale) + "s");

        // Inverse of calcNewMotionRawValueByProgress: with max 5.0, a current value of 1.0 maps to
        // a progress of about 900, with the cast truncating any fraction.
        int progress = (int) ((mCurrentMotionValue - minValue) * this.seekBarMotion.getMax() / (mMaxMotionVale - minValue));
        this.seekBarMotion.setProgress(progress);
        changeTvValuePosition(progress);
    }

    private float calcNewMotionRawValueByProgress(int progress) {
        float minValue = 0.1f;
        // Maps progress linearly back to seconds, so 0 gives 0.1 and getMax gives mMaxMotionVale.
        // For example, 2450 of 4900 with max 5.0 gives 2.45 + 0.1 = 2.55.
        return progress * (mMaxMotionVale - minValue) / this.seekBarMotion.getMax() + minValue;
    }

    private void changeTvValuePosition(int progress) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.seekBarValue.getLayoutParams();
        // The horizontal bias is value over max, so the label sits near the start at progress 0
        // (0.1 / 5.0 = 0.02 for max 5) and at the end at full progress.
        float ratio = (calcNewMotionRawValueByProgress(progress) * 1.0f) / mMaxMotionVale;
        params.horizontalBias = ratio;
        this.seekBarValue.setLayoutParams(params);
    }

    private void trackEventMotionElement() {
        if (mCurrentResource != null && !TextUtils.isEmpty(mCurrentResource.getGroupKey())) {
           String groupName = mCurrentResource.getGroupKey();
            for (ResourceGroup group : motionGroups) {
                if (groupName.equals(group.getName())) {
                    String name = group.getGroupName();
                    break;
                }
            }
        }
    }

    private void trackEventMotionTime() {
        if (seekBarValue == null) {
            return;
        }

    }

    public interface MotionListener {
        /**
         * 切换素材时回调
         */
        void onMotionChanged(String path, float value, String itemId);

        /**
         * 调整时长结束时回调
         */
        void onValueChanged(double value, String path);

        /**
         * Called when the complete button is tapped.
         */
        void onDismiss();
    }
}

/*
 * Shows the text-animation picker for the clip selected in the parent text dialog: one tab per
 * resource group and a four-column grid of that group's entries. On view creation it reads the
 * clip's current animation path; when the presenter supplies no menus it starts GroupLoader, whose
 * callback onResourceGroupLoaded builds the tab list and a group map keyed by menu type and notes
 * which tab holds the current animation. initTabs then selects that tab, and onTabSelected fills
 * the grid. Grid clicks are reported to the parent dialog through onTextAnimChanged. onUpdateData,
 * registered with the parent until onDestroyView, re-syncs tab and grid when the parent reports a
 * clip change.
 */
package com.cydalin.edit.ui.edit.text.anim;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.text.TextBottomDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.clip.edit.ClipEditManager;
import app.edit.main.EditMainPresenter;
import app.edit.text.animation.TextAnimationAdapter;
import app.resource.local.GroupLoader;
import app.resource.local.ResourceEntry;
import app.resource.local.ResourceGroup;
import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字动画Fragment
 */
public class TextAnimationFragment extends Fragment implements TabLayout.OnTabSelectedListener, TextBottomDialog.TextBottomDialogListener {

    public TabLayout tlTextAnim;
    public RecyclerView rvTextAnim;
    public TextAnimationAdapter mAdapter;
    /**
     * mCurrentAnimation holds the clip's animation config path and is compared with each entry's
     * config path; mSelectedAnimName holds the key of the entry that matched or was clicked.
     */
    public String mCurrentAnimation, mSelectedAnimName;
    /**
     * Tab index of the group that contains the current animation; it stays at its previous value
     * (0 at first) when nothing matches.
     */
    public int mAnimatedTabPosition = 0;
    public List<BottomMenu> mAnimationTabs;
    /**
     * Groups keyed by BottomMenu type; null until groups have loaded, which onUpdateData checks
     * before searching.
     */
    public SparseArray<ResourceGroup> mGroupAnimations;
    public final EditMainPresenter mPresenter = new EditMainPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_text_animation, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tlTextAnim = view.findViewById(R.id.tl_text_anim);
        rvTextAnim = view.findViewById(R.id.rv_text_anim);
        tlTextAnim.addOnTabSelectedListener(this);
        rvTextAnim.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Read before the adapter is built so selectMatching can highlight it straight away.
        mCurrentAnimation = getCurrentAnimation();
        mAdapter = new TextAnimationAdapter(getContext());
        //获得当前动画
        mAdapter.selectMatching(mCurrentAnimation);
        mAdapter.setOnItemClickListener((position, data) -> {
            String path = null;
            //选中“无”
            if (position == 0) {
                // Position 0 reports both path and key as null to the parent and leaves
                // mSelectedAnimName unchanged.
                if (getParent() != null) {
                    getParent().onTextAnimChanged(null, null);
                }
            } else {
                path = data.getConfigPath();
                mSelectedAnimName = data.getKey();
                if (getParent() != null) {
                    getParent().onTextAnimChanged(path, data.getKey());
                }
            }
            // Moves the adapter highlight to the clicked item; a null item gives a null keyword.
            mAdapter.setKeywordAndSelection(data != null ? data.getConfigPath() : null, position);
        });
        rvTextAnim.setAdapter(mAdapter);
        if (getParent() != null) {
            // Registration lets the parent push clip changes into onUpdateData; it is undone in
            // onDestroyView so a destroyed view is not updated.
            getParent().addUpdateDateListener(this);
        }
        loadAnim();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Non-null only when hosted inside a TextBottomDialog; every caller null-checks the result.
     */
    private TextBottomDialog getParent() {
        if (getParentFragment() instanceof TextBottomDialog) {
            return (TextBottomDialog) getParentFragment();
        } else {
            return null;
        }
    }

    /**
     * -1 is passed on to getClipById when there is no parent dialog.
     */
    private int getSelectedClipId() {
        if (getParent() == null) {
            return -1;
        } else {
            return getParent().getSelectedClipId();
        }
    }

    /**
     * 获得当前动画id
     *
     * @return 动画id
     */
    private String getCurrentAnimation() {
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (clip == null) {
            return null;
        }
        return clip.getAnimation();
    }


    /**
     * 加载动画
     */
    private void loadAnim() {
        //设置tab数据
        mAnimationTabs = mPresenter.getBottomMenus();
        // The loader reports back through onResourceGroupLoaded, which builds the tabs and the
        // group map.
        if (mAnimationTabs == null || mAnimationTabs.isEmpty()) {
            GroupLoader.startLoad(TextAnimationFragment.this::onResourceGroupLoaded);
        }
    }

    /**
     * @param tab tabLayout选项
     */
    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();     // 获取点击tab的position
        // The tab position indexes mAnimationTabs, and the menu's type keys mGroupAnimations, so
        // both must come from the same onResourceGroupLoaded pass.
        BottomMenu menu = mAnimationTabs.get(position);
        ResourceGroup group = mGroupAnimations.get(menu.getType());
        mAdapter.setItems(group.getEntries());
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroyView() {
        if (getParent() != null) {
            getParent().removeUpdateDateListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onUpdateData(Clip clip) {
        // Ignores non-text clips and any update that arrives before the groups have loaded.
        if (!(clip instanceof TextClip) || mGroupAnimations == null) return;

        //获取当前tab位置，选择对应tab下的动画素材
        final List<ResourceEntry> entries = new ArrayList<>();
        boolean isFindItem = false;
        // SparseArray iterates keys in ascending order, and keys rise with load order while null
        // groups were never stored, so valueAt(k) lines up with tab k.
        for (int k = 0; k < mGroupAnimations.size(); k++) {
            ResourceGroup resourceGroup = mGroupAnimations.valueAt(k);
            if (resourceGroup == null) continue;

            // Refreshed from the clip so the deferred selectMatching below uses the new animation
            // even when no entry matches.
            mCurrentAnimation = clip.getAnimation();
            //获取动画相对应的key值
            for (ResourceEntry entry : mGroupAnimations.valueAt(k).getEntries()) {
                if (ResourceHelper.isSameContent(entry.getConfigPath(), mCurrentAnimation)) {
                    isFindItem = true;
                    mSelectedAnimName = entry.getKey();

                    //找到相同的动画，再跳出循环
                    mAnimatedTabPosition = k;
                    // Copies the whole group of the match, not just the entry, so the grid shows
                    // the same set as the selected tab.
                    entries.addAll(mGroupAnimations.valueAt(k).getEntries());
                    break;
                }
            }
            //找到相同的动画，再跳出循环
            if (isFindItem) {
                break;
            }
        }
        // With no match, entries stays empty and the visible tab and grid are left as they are.
        if (tlTextAnim == null || CollectionUtils.isEmpty(entries)) return;

        //滑动到当前引用的动画
        tlTextAnim.post(() -> {
            // Deferred with post so the tab and grid change runs later on the view's thread
            // instead of inside this callback.
            TabLayout.Tab tab = tlTextAnim.getTabAt(mAnimatedTabPosition);
            tlTextAnim.selectTab(tab);
            //展示对应的动画数据
            mAdapter.setItems(entries);
            //滑动到当前动画
            mAdapter.selectMatching(mCurrentAnimation);
        });
    }

    /**
     * An empty or null list returns before any state is touched. Type is the start constant plus
     * the raw index, so a null group leaves a gap in types but not in tab order; only the first
     * matching group sets mAnimatedTabPosition, as the index of the tab just added. Example:
     * groups [A, null, B] with the animation in B give types START and START+2, and
     * mAnimatedTabPosition 1.
     */
    private void onResourceGroupLoaded(List<ResourceGroup> groups) {
        if (CollectionUtils.isEmpty(groups)) return;

        // New containers on each call, so a later load replaces the old groups instead of merging
        // with them.
        mGroupAnimations = new SparseArray<>();
        mAnimationTabs = new ArrayList<>();
        boolean isFindItem = false;
        for (int i = 0; i < groups.size(); i++) {
            ResourceGroup group = groups.get(i);
            if (group == null) continue;

            int type = MenuType.MOTION_GROUP_START_TYPE + i;
            mAnimationTabs.add(new BottomMenu(type, group.getIcon(), groups.get(i).getGroupName()));
            mGroupAnimations.put(type, group);
            if (!isFindItem) {
                //获取动画相对应的key值
                for (ResourceEntry entry : group.getEntries()) {
                    if (ResourceHelper.isSameContent(entry.getConfigPath(), mCurrentAnimation)) {
                        isFindItem = true;
                        mSelectedAnimName = entry.getKey();

                        //找到相同的动画，再跳出循环
                        mAnimatedTabPosition = mAnimationTabs.size() - 1;
                        break;
                    }
                }
            }
        }

        //设置标签元素
        initTabs();
    }

    private void initTabs() {
        if (mAnimationTabs == null || mAnimationTabs.isEmpty()) {
            return;
        }

        for (BottomMenu bottomMenu : mAnimationTabs) {
            //设置tabLayout
            tlTextAnim.addTab(tlTextAnim.newTab().setText(bottomMenu.getIconText()));
        }
        // Selecting the remembered tab triggers onTabSelected, which fills the grid with that
        // group's entries.
        TabLayout.Tab tab = tlTextAnim.getTabAt(mAnimatedTabPosition);
        tlTextAnim.selectTab(tab);
    }
}

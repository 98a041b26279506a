/*
 * Builds the sticker panel: a fragment placed over the activity content with the
 * bottom_in/bottom_out animations, holding a TabLayout tied to a ViewPager whose pages are
 * StickerFragment instances, one per category. The category list always starts with two local
 * entries, custom and preset, and network categories are appended only after the enter animation
 * ends. show and dismiss run the fragment transactions, keep the isShowing flag and call the
 * optional show and dismiss listeners. On dismiss, the sticker last applied on the current tab is
 * sent as a tracking event, and a data-set observer redraws every tab's icon whenever the category
 * list changes.
 */
package com.cydalin.videap.module.sticker;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.cydalin.videap.R;
import com.cydalin.videap.core.assets.AssetsRequest;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerDialog extends Fragment implements TabLayout.OnTabSelectedListener {

    /**
     * Backing list read directly by the pager adapter; after rebuildCategory, index 0 is the
     * custom entry, index 1 the preset entry, and network categories start at index 2, so any
     * change must be followed by notifyDataSetChanged.
     */
    private List<AssetsCategory> mCategories = new ArrayList<>();

    private TabLayout tlStickersCategory;
    private ViewPager vpStickers;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;
    /**
     * Changed only in onTabSelected and starts at 0; onDismiss uses it to pick the page whose
     * applied sticker name is reported.
     */
    private int currentTabIndex;
    /**
     * Set right after show runs its transaction and cleared in dismiss; it blocks a second show
     * and decides whether the end of the enter animation starts loadData.
     */
    private boolean isShowing = false;
    private StickerPagerAdapter mAdapter;

    /**
     * Registered in initTabPages and removed in onDestroyView. It passes each tab's current custom
     * view back into getTabView, so a tab layout is inflated only once and is then refreshed in
     * place.
     */
    private DataSetObserver mAdapterObserver  = new DataSetObserver() {
        @Override
        public void onChanged() {
            for (int i = 0; i < tlStickersCategory.getTabCount(); i++) {
                TabLayout.Tab tab = tlStickersCategory.getTabAt(i);
                tab.setCustomView(mAdapter.getTabView(i, tab.getCustomView()));
            }
        }
    };

    /**
     * The listener gets a null dialog because this fragment has no DialogInterface. getItem
     * returns the cached page for currentTabIndex, or builds a new one whose applied name is still
     * null if that position was never created.
     */
    protected void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }
        Map<String, String> map = new HashMap<>();
        // getItem only ever builds StickerFragment, so the cast holds for every position.
        StickerFragment stickerFragment = (StickerFragment) mAdapter.getItem(currentTabIndex);
        map.put("sticker_apply_name", stickerFragment.getApplyStickerName());
        map.put("sticker_apply_tab_name", mAdapter.getTabName(currentTabIndex));
        TrackEventUtil.trackEvent("sticker_data", "sticker_apply", map);
    }

    protected void onShow() {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(null);
        }
    }

    /**
     * Returns at once if the fragment is already added, already flagged as showing, or another
     * fragment with the tag "sticker_dialog" is in the manager, so at most one panel is placed.
     * The transaction uses android.R.id.content and that tag, the same tag dismiss looks up. If
     * the transaction throws, the exception is printed and isShowing and onShow are skipped.
     */
    public void show(FragmentManager manager) {
        if (isAdded() || isShowing) {
            return;
        }

        if (null != manager.findFragmentByTag("sticker_dialog")) {
            return;
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        try {
            ft.a(android.R.id.content, this, "sticker_dialog");
            ft.a();
            isShowing = true;
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the fragment has no activity. The fragment to remove is found by tag
     * rather than through this. If the transaction throws, isShowing stays true and onDismiss is
     * not called.
     */
    public void dismiss() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                ft.d(manager.findFragmentByTag("sticker_dialog"));
                ft.c();
                isShowing = false;
                onDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag covers the time between show and the fragment becoming visible; isVisible covers
     * the time after that.
     */
    public boolean isShowing() {
        return isShowing || isVisible();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentTabIndex = tab.getPosition();
        TrackEventUtil.trackEventParam("sticker_data", "sticker_tab", "sticker_tab_name", mAdapter.getTabName(currentTabIndex));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * For an enter transition, the animation passed in nextAnim (bottom_in when opened from show)
     * is loaded here so a listener can be attached, and the category request starts only when that
     * animation finishes. If the resource is not found, null is returned and no listener is
     * attached to start loading. Exit transitions use the default handling.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            Animation animation = null;
            try {
                animation = AnimationUtils.loadAnimation(requireContext(), nextAnim);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If dismiss ran during the animation, the flag is false and no network
                        // request is made.
                        if (isShowing) {
                            loadData();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            return animation;
        } else {
            return super.onCreateAnimation(transit, false, nextAnim);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stickers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tlStickersCategory = view.findViewById(R.id.tl_stickers_category);
        vpStickers = view.findViewById(R.id.vp_stickers);
        view.findViewById(R.id.iv_done).setOnClickListener(v -> {
            dismiss();
        });
        initTabPages();
        rebuildCategory(null);
    }

    /**
     * Removes the observer and tab listener tied to this view, since onViewCreated registers new
     * ones on a new adapter each time the view is created.
     */
    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        if (tlStickersCategory != null) {
            tlStickersCategory.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    /**
     * The child fragment manager makes the sticker pages children of this fragment. The offscreen
     * limit keeps one page on each side of the current page alive. The observer is registered
     * before setAdapter so it sees the first notifyDataSetChanged.
     */
    private void initTabPages() {
        mAdapter = new StickerPagerAdapter(getChildFragmentManager());
        mAdapter.registerDataSetObserver(mAdapterObserver);
        vpStickers.setOffscreenPageLimit(1);
        vpStickers.setAdapter(mAdapter);
        tlStickersCategory.setupWithViewPager(vpStickers);
        tlStickersCategory.addOnTabSelectedListener(this);
    }

    /**
     * One StickerFragment per entry of mCategories. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes
     * only the current page, and because StickerFragment loads its stickers in onResume, a page
     * loads only once it becomes current.
     */
    private class StickerPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by position, so a page is created once per position and then reused. A cached page
         * keeps the slug it was built with, even if a later rebuild puts a different category at
         * that position.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public StickerPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            StickerFragment stickerFragment = null;
            AssetsCategory category = getCategory(position);
            if (fragmentCache.indexOfKey(position) < 0) {
                String categorySlug = null, categoryName = null;
                // Positions 0 and 1 get no slug or name. For example, position 0 gives isCustom
                // true, position 1 gives isPreset true, and position 3 gives both false with the
                // slug and name of mCategories.get(3). Every page gets a span count of 4.
                if (position > 1 && category != null) {
                    categorySlug = category.getSlug();
                    categoryName = category.getName();
                }
                stickerFragment = StickerFragment.newInstance(0 == position, 1 == position, categorySlug, categoryName, 4);
                fragmentCache.put(position, stickerFragment);
            } else {
                stickerFragment = (StickerFragment) fragmentCache.get(position);
            }
            stickerFragment.setAssetsCategory(category);
            return stickerFragment;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                // 忽略异常
            }
        }

        /**
         * Reuses convertView when the observer passes one in. Positions 0 and 1 use fixed
         * drawables; the other positions load the category's icon with Glide into the same
         * ImageView.
         */
        public View getTabView(int position, View convertView) {
            if (null == convertView) {
                convertView = StickerDialog.this.getLayoutInflater().inflate(R.layout.item_tab_stickers, null);
            }
            ImageView ivIcon = convertView.findViewById(R.id.icon);
            if (position == 0) {
                ivIcon.setImageResource(R.drawable.selector_picture);
            } else if (1 == position) {
                ivIcon.setImageResource(R.drawable.ic_preset_sticker);
            } else {
                Glide.with(requireActivity())
                        .load(getCategory(position).getIcon())
                        .a(R.drawable.ic_placeholder_loading)
                        .into(ivIcon);
            }
            return convertView;
        }

        /**
         * Fixed names are sent for the two local tabs, because their placeholder categories only
         * have a slug set; the other tabs report the network category name.
         */
        public String getTabName(int position) {
            if (position == 0) {
                return "custom";
            } else if (position == 1) {
                return "preset";
            } else {
                return getCategory(position).getName();
            }
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        private AssetsCategory getCategory(int position) {
            return mCategories.get(position);
        }
    }

    /**
     * The two placeholders only have slugs set and are added on every rebuild, so positions 0 and
     * 1 always exist. For example, 5 network categories give 7 tabs. Every rebuild selects index
     * 1, so the preset page is the current tab again when network data arrives.
     */
    private void rebuildCategory(List<AssetsCategory> originalCategories) {
        mCategories.clear();
        AssetsCategory category = new AssetsCategory();
        category.setSlug("CustomSticker");
        mCategories.add(category); // 一定保留自定义分类

        category = new AssetsCategory();
        category.setSlug("Preset");
        mCategories.add(category); // 一定保留预置类目

        if (originalCategories != null && originalCategories.size() > 0) {
            mCategories.addAll(originalCategories);
        }
        mAdapter.notifyDataSetChanged();
        vpStickers.setCurrentItem(1);
    }

    /**
     * Removes only the first category flagged as hot, and removes it from the caller's own list.
     * The preset page already loads the "Hot" slug, so that category would otherwise appear twice.
     * A null list leaves only the two local tabs.
     */
    public void setStickerCategory(List<AssetsCategory> categories) {
        if (categories != null) {
            AssetsCategory delCategory = null;
            for (AssetsCategory category : categories) {
                if (category.isHot()) {
                    delCategory = category;
                    break;
                }
            }
            if (delCategory != null) {
                categories.remove(delCategory);
            }
        }
        rebuildCategory(categories);
    }

    /**
     * Requests categories of type 4, the same type the sticker pages request. On success the
     * result goes through setStickerCategory. On failure the tabs are left as they are.
     */
    private void loadData() {
        AssetsRequest assetsRequest = new AssetsRequest();
        assetsRequest.setAssetsType(4);
        AssetsLoadManager.getInstance().loadNetwork(4, assetsRequest, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int dataFrom, String statusCode, int assetsType, List<AssetsCategory> categories) {
                StickerDialog.this.setStickerCategory(categories);
            }

            @Override
            public void onLoadAssetsFailure(int dataFrom, String statusCode, int assetsType, Throwable e) {
            }
        });
    }

}

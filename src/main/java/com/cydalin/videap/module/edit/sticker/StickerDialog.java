/*
 * Shows a sticker picker as a fragment that slides up over the activity's content view. A tab
 * strip is bound to a view pager, and the pager's pages come from a list of asset categories. The
 * list always starts with three local entries (custom, emoji, preset); categories loaded over the
 * network are added once the enter animation ends. Hosting code calls show and dismiss and records
 * a selection through setSelectedPackageId or setSelectedEmojiCode. It then pushes that selection
 * into the current page with notifySelectPackageChanged.
 */
package com.cydalin.videap.module.edit.sticker;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.o_2;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.EmojiUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.network.request.AssetsQuery;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerDialog extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Fixed page indexes of the three local categories that rebuildCategory places at the head of
     * mCategories, so network categories begin at index 3.
     */
    private static final int POSITION_CUSTOMIZE = 0;
    private static final int POSITION_EMOJI = 1;
    private static final int POSITION_FEATURED = 2;

    private TabLayout tlStickersCategory;
    private ViewPager vpStickers;
    private CategoryPagerAdapter mAdapter;
    /**
     * Backing list for the pager adapter; rebuildCategory clears and refills it on every call.
     */
    private List<AssetsCategory> mCategories = new ArrayList<>();
    private String mPackageId;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;
    /**
     * Index of the selected tab, used by notifySelectPackageChanged and onDismiss to find the page
     * fragment; starts at 2, the same page rebuildCategory selects.
     */
    private int mCurrentTabIndex = POSITION_FEATURED;
    /**
     * Set only after the show transaction calls return and cleared in dismiss; the enter animation
     * checks it, so dismissing before the slide-in ends skips the network load.
     */
    private boolean isShowing = false;
    /**
     * Zero means no emoji is selected; each selection setter clears the other field, so at most
     * one of package id and emoji code is set.
     */
    private int mEmojiCode;

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initTabPages must run before rebuildCategory(null), which notifies the adapter; the null
        // argument leaves only the three local pages until loadData delivers more.
        super.onViewCreated(view, savedInstanceState);
        tlStickersCategory = view.findViewById(R.id.tl_stickers_category);
        vpStickers = view.findViewById(R.id.vp_stickers);
        view.findViewById(R.id.iv_done).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initTabPages();
        rebuildCategory(null);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Runs on each adapter notifyDataSetChanged and gives every tab the view from createTabView,
     * passing the tab's current custom view so it is reused instead of inflated again.
     */
    private DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            for (int i = 0; i < tlStickersCategory.getTabCount(); i++) {
                TabLayout.Tab tab = tlStickersCategory.getTabAt(i);
                tab.setCustomView(mAdapter.createTabView(i, tab.getCustomView()));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stickers, container, false);
    }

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

    private void initTabPages() {
        // The adapter is created and observed before setAdapter, and setupWithViewPager comes last
        // so the tab strip builds its tabs from the attached adapter; the offscreen limit keeps
        // one neighbouring page on each side alive.
        mAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        mAdapter.registerDataSetObserver(mAdapterObserver);
        vpStickers.setOffscreenPageLimit(1);
        vpStickers.setAdapter(mAdapter);
        tlStickersCategory.setupWithViewPager(vpStickers);
    }

    private void loadData() {
        AssetsQuery query = new AssetsQuery();
        query.setAssetsType(4);
        // Requests assets of type 4; on failure nothing happens and the pager keeps its local
        // pages.
        AssetsLoadManager.getInstance().loadNetwork(4, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>()  {
            @Override
            public void onLoadAssetsSuccess(int type, String payload, int size, List<AssetsCategory> assetsInfo) {
                // A result that arrives after the view was destroyed is dropped, because
                // rebuildCategory would touch released views.
                if (getView() == null) {
                    return;
                }
                setStickerCategory(assetsInfo);
            }

            @Override
            public void onLoadAssetsFailure(int type, String payload, int reason, Throwable t) {

            }
        });
    }

    private void rebuildCategory(List<AssetsCategory> categories) {
        // The listener is removed while the list is rebuilt, so the selection changes caused by
        // notifyDataSetChanged and setCurrentItem do not fire tracking events; it is re-added at
        // the end.
        tlStickersCategory.removeOnTabSelectedListener(this);
        mCategories.clear();
        AssetsCategory emoticons = new AssetsCategory();
        emoticons.setSlug("CustomSticker");
        emoticons.setName("custom");
        mCategories.add(emoticons);
        AssetsCategory preset = new AssetsCategory();
        preset.setSlug("EmojiSticker");
        preset.setName("emoji");
        mCategories.add(preset);
        AssetsCategory back = new AssetsCategory();
        back.setSlug("Preset");
        back.setName("preset");
        mCategories.add(back);
        // For example, two network categories give five entries, with the network ones at indexes
        // 3 and 4.
        if (categories != null && categories.size() > 0) {
            mCategories.addAll(categories);
        }
        mAdapter.notifyDataSetChanged();
        // Each rebuild, including the one after a network load, moves the pager back to the preset
        // page whatever tab the user had open.
        vpStickers.setCurrentItem(POSITION_FEATURED);
        mCurrentTabIndex = POSITION_FEATURED;
        tlStickersCategory.addOnTabSelectedListener(this);
    }

    /**
     * Removes only the first category flagged hot from the caller's own list, which is mutated;
     * for example [A, H1, H2] becomes [A, H2]. Null passes straight through and yields only the
     * local pages.
     */
    public void setStickerCategory(List<AssetsCategory> categories) {
        AssetsCategory hot = null;
        if (categories != null) {
            Iterator<AssetsCategory> iterator = categories.iterator();
            while (iterator.hasNext()) {
                AssetsCategory category = iterator.next();
                if (category.isHot()) {
                    hot = category;
                    break;
                }
            }
            if (hot != null) {
                categories.remove(hot);
            }
        }
        rebuildCategory(categories);
    }

    public void show(FragmentManager manager) {
        // Returns early if this instance is already added or flagged as showing, or if any
        // fragment holds the "sticker_dialog" tag in this manager, so one manager carries at most
        // one picker under that tag.
        if (isAdded() || isShowing) {
            return;
        }
        if (manager.findFragmentByTag("sticker_dialog") != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        try {
            transaction.a(android.R.id.content, this, "sticker_dialog");
            transaction.a();
            // The flag and the show listener are updated only when both transaction calls return
            // without throwing.
            isShowing = true;
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // Works through the activity's support fragment manager and looks the fragment up by tag;
        // it does nothing while detached from an activity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.d(manager.findFragmentByTag("sticker_dialog"));
            transaction.c();
            isShowing = false;
            onDismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        // True from show onward, even before the fragment is visible.
        return isShowing || isVisible();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim is the resource passed to setCustomAnimations. For the enter case the network
        // load waits until the slide-in ends; if loading the resource fails, null is returned and
        // loadData never runs for that show.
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
        }
        return super.onCreateAnimation(transit, false, nextAnim);
    }

    @SensorsDataInstrumented
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The index is stored before tracking, so the exception guard around the tracking event
        // can never lose the selection.
        mCurrentTabIndex = tab.getPosition();
        try {
            TrackEventUtil.trackEvent("sticker_data", "sticker_tab", "sticker_tab_name",
                    mCategories.get(mCurrentTabIndex).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // empty
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // empty
    }

    public void notifySelectPackageChanged() {
        try {
            // getItem returns the cached page fragment, or creates one if the position was never
            // built. The sticker page gets the package id and the emoji page gets the emoji code.
            Fragment currentFragment = mAdapter.getItem(mCurrentTabIndex);
            if (currentFragment instanceof StickerFragment) {
                ((StickerFragment) currentFragment).notifySelectedPackageChanged(mPackageId);
            } else if (currentFragment instanceof EmojiFragment) {
                ((EmojiFragment) currentFragment).notifySelectedEmojiChanged(mEmojiCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedPackageId(String packageId) {
        mPackageId = packageId;
        mEmojiCode = 0;
    }

    public void setSelectedEmojiCode(int code) {
        mEmojiCode = code;
        mPackageId = null;
    }

    public String getSelectedPackageId() {
        return mPackageId;
    }

    public int getSelectedEmojiCode() {
        return mEmojiCode;
    }

    protected void onShow() {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(null);
        }
    }

    /**
     * Clears the package id but keeps the emoji code, notifies the external listener with a null
     * dialog, and then forwards the dismissal to the current page if it implements the listener
     * interface.
     */
    protected void onDismiss() {
        mPackageId = null;
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }
        Fragment currentFragment = mAdapter.getItem(mCurrentTabIndex);
        if (currentFragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) currentFragment).onDismiss(null);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
    }

    private class CategoryPagerAdapter extends o_2 {
        /**
         * Page fragments keyed by position, kept for the adapter's lifetime, so rebuilding the
         * category list reuses them.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public CategoryPagerAdapter(FragmentManager fm) {
            // 1: only the current fragment is resumed
            super(fm, 1);
        }

        private AssetsCategory getCategory(int position) {
            return mCategories.get(position);
        }

        /**
         * Reuses toUse when given, otherwise inflates the emoji layout for position 1 and the
         * sticker layout for the rest. The icon is a TextView showing the default emoji code point
         * on the emoji tab and an ImageView elsewhere. Network tabs load the category icon with
         * Glide.
         */
        public View createTabView(int position, View toUse) {
            View tabView;
            if (toUse != null) {
                tabView = toUse;
            } else {
                if (POSITION_EMOJI == position) {
                    tabView = getLayoutInflater().inflate(R.layout.item_tab_emoji, null);
                } else {

                    tabView = getLayoutInflater().inflate(R.layout.item_tab_stickers, null);
                }
            }
            View icon = tabView.findViewById(R.id.icon);
            if (position == 0) {
                ((ImageView) icon).setImageResource(R.drawable.selector_picture);
            } else if (POSITION_FEATURED == position) {
                ((ImageView) icon).setImageResource(R.drawable.ic_preset_sticker);
            } else if (POSITION_EMOJI == position) {
                ((TextView) icon).setText(new String(Character.toChars(EmojiUtils.getDefaultCodePoint())));
            }else{
                Glide.with(StickerDialog.this.requireActivity())
                        .load(getCategory(position).getIcon())
                        .a(R.drawable.ic_placeholder_loading)
                        .into((ImageView) icon);
            }
            return tabView;
        }

        @Override
        public Fragment getItem(int position) {
            // The first request for a position builds and caches its fragment; slug and name are
            // passed only for network positions above 2. Later requests reuse the cached fragment
            // and only refresh its category, because mCategories may have been rebuilt. The slug
            // and name given to newInstance at creation are not updated.
            AssetsCategory category = getCategory(position);
            int index = fragments.indexOfKey(position);
            if (index < 0) {
                String slug = null;
                String name = null;
                if (position > POSITION_FEATURED && category != null) {
                    slug = category.getSlug();
                    name = category.getName();
                }
                Fragment fragment;
                if (POSITION_EMOJI == position) {
                    fragment = new EmojiFragment();
                } else {
                    // The two flags mark the custom page (index 0) and the preset page (index 2);
                    // network pages get false for both.
                    StickerFragment stickerFragment = StickerFragment.newInstance(POSITION_CUSTOMIZE == position,
                            POSITION_FEATURED == position, slug, name, 4);
                    stickerFragment.setAssetsCategory(category);
                    fragment = stickerFragment;
                }
                fragments.put(position, fragment);
                return fragment;
            } else if (position == POSITION_EMOJI) {
                return fragments.get(POSITION_EMOJI);
            } else {
                StickerFragment fragment = (StickerFragment) fragments.get(position);
                fragment.setAssetsCategory(category);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // Zero until the first rebuildCategory, then at least three.
            return mCategories.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (Exception ignore) {
                // restoring page state is best effort
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Shows a sticker picker panel over the activity's content, with a tab strip of categories and a
 * ViewPager with one page per tab. show() adds it with a slide-in animation, and only when that
 * enter animation ends does loadData fetch the animated sticker categories from the network.
 * setStickerCategory removes the first category flagged hot, and rebuildCategory always puts three
 * fixed tabs (custom, emoji, preset) ahead of the fetched ones. The inner adapter creates and
 * caches one child fragment per position, and an observer rebuilds each tab's custom view whenever
 * the adapter data changes. The selection is either a package id or an emoji code, never both, and
 * notifySelectPackageChanged pushes it to the current tab's fragment.
 */
package com.cydalin.edit.sticker;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;


import app.core.edit.engine.assets.AssetsQuery;
import common.app.edit.emoji.EmojiHelper;
import app.core.track.EventTracker;
import java.util.ArrayList;
import java.util.List;

public class StickerDialog extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Indexes of the three fixed categories that rebuildCategory always inserts first, in this
     * order.
     */
    public static final int POSITION_CUSTOMIZE = 0;
    public static final int POSITION_EMOJI = 1;
    public static final int POSITION_FEATURED = 2;
    public TabLayout tlStickersCategory;
    public ViewPager vpStickers;

    public List<AssetsCategory> mCategories = new ArrayList<>();
    public StickerTabAdapter mAdapter;
    /**
     * Starts on the featured tab. It indexes mCategories for tracking and picks the fragment used
     * by onDismiss and notifySelectPackageChanged.
     */
    public int mCurrentTabIndex = 2;

    /**
     * Set when show() commits and cleared in dismiss(). The enter-animation callback checks it
     * before loading data.
     */
    public boolean isShowing = false;
    public DialogInterface.OnDismissListener mOnDismissListener;
    public DialogInterface.OnShowListener mOnShowListener;

    public String mPackageId;
    public int mEmojiCode;
    /**
     * Runs after mAdapter.notifyDataSetChanged() and gives each tab a custom view built by
     * createTabView.
     */
    public DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            for (int i = 0; i < tlStickersCategory.getTabCount(); i++) {
                TabLayout.Tab tab = tlStickersCategory.getTabAt(i);
                // Passing the tab's current custom view lets createTabView reuse it instead of
                // inflating a new one.
                tab.setCustomView(mAdapter.createTabView(i, tab.getCustomView()));
            }
        }
    };

    /**
     * Does nothing if the panel is already added, already flagged as showing, or a fragment with
     * the same tag exists, so only one panel with this tag is ever added.
     */
    public void show(FragmentManager fragmentManager) {
        if (isAdded() || isShowing) {
            return;
        }

        String tag = "sticker_dialog";
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        try {
            // Adding to android.R.id.content places the panel over the activity's whole content
            // view. commit() only schedules the transaction, so the flag and the show listener
            // fire before the fragment is attached.
            transaction.add(android.R.id.content, this, tag);
            transaction.commit();
            isShowing = true;
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an attached AppCompatActivity. It removes whatever fragment holds the tag, and
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    public void dismiss() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.remove(fragmentManager.findFragmentByTag("sticker_dialog"));
            transaction.commitAllowingStateLoss();
            // Clearing the flag before onDismiss means an enter animation that ends after this
            // point will not start loadData.
            isShowing = false;
            onDismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        // The flag covers the gap between commit() and the fragment actually becoming visible.
        return isShowing || isVisible();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        if (enter) {
            try {
                animation = AnimationUtils.loadAnimation(requireContext(), nextAnim);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            if (null != animation) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Skips loading if dismiss() was called while the panel was still
                        // animating in.
                        if(isShowing) {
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
        // Exit transitions fall back to the default behaviour.
        return super.onCreateAnimation(transit, false, nextAnim);
    }


    public void onShow() {
        if (null != mOnShowListener) {
            // Null is passed because there is no real DialogInterface behind this fragment.
            mOnShowListener.onShow(null);
        }
    }

    /**
     * Clears the package id but leaves mEmojiCode as it is. The dismissal is then forwarded to the
     * current tab's fragment if it implements OnDismissListener.
     */
    public void onDismiss() {
        mPackageId = null;
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss(null);
        }
        // getItem returns the cached fragment for this tab or creates one if none exists yet.
        Fragment fragment = mAdapter.getItem(mCurrentTabIndex);
        if (fragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) fragment).onDismiss(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stickers, container, false);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tlStickersCategory = view.findViewById(R.id.tl_stickers_category);

        vpStickers = view.findViewById(R.id.vp_stickers);

        view.findViewById(R.id.iv_done).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The adapter must exist before rebuildCategory, which notifies it. Passing null shows
        // only the three fixed tabs until network data arrives.
        initTabPages();

        rebuildCategory(null);

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initTabPages() {
        mAdapter = new StickerTabAdapter(getChildFragmentManager());
        // The observer is registered before setupWithViewPager. The fragment's own tab listener is
        // attached later, by rebuildCategory.
        mAdapter.registerDataSetObserver(mAdapterObserver);

        // Keeps one neighbouring page on each side alive.
        vpStickers.setOffscreenPageLimit(1);
        vpStickers.setAdapter(mAdapter);
        tlStickersCategory.setupWithViewPager(vpStickers);
    }


    @Override
    public void onDestroyView() {
        // Detaches from the adapter and the tab strip of the destroyed view; onViewCreated builds
        // a new adapter next time.
        if (null != mAdapter) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        if (null != tlStickersCategory) {
            tlStickersCategory.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @SensorsDataInstrumented
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mCurrentTabIndex = tab.getPosition();

        try {
            // Out-of-range indexes or a null name are caught, so tracking never breaks tab
            // switching.
            EventTracker.trackEvent("sticker_data", "sticker_tab", "sticker_tab_name", mCategories.get(mCurrentTabIndex).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Failures are ignored, which leaves the panel showing only the three fixed tabs.
     */
    private void loadData() {
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_ANIMATED_STICKER);
        AssetsLoadManager.getInstance().loadNetwork(AssetsType.ASSET_ANIMATED_STICKER, query, new AssetsLoadManager.LoadAssetsCallback< List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String key, int page, List< AssetsCategory > result) {
                // A result that arrives after the view is destroyed is dropped, because
                // rebuildCategory touches the tab strip and the pager.
                if (getView() == null) {
                    return;
                }
                setStickerCategory(result);
            }

            @Override
            public void onLoadAssetsFailure(int type, String key, int page, Throwable exception) {
            }
        });
    }

    /**
     * Changes the caller's list in place and removes only the first hot entry. For example,
     * [A(hot), B, C] becomes tabs custom, emoji, preset, B, C, with B at index 3. A null list
     * yields only the three fixed tabs.
     */
    public void setStickerCategory(List< AssetsCategory > categories) {
        if (null != categories) {
            AssetsCategory hot = null;
            for (AssetsCategory category : categories) {
                if (category.isHot()) {
                    hot = category;
                    break;
                }
            }

            if (null != hot) {
                categories.remove(hot);
            }
        }
        rebuildCategory(categories);
    }

    private void rebuildCategory(List< AssetsCategory > categories) {
        // The listener is detached while tabs are rebuilt, so resetting the adapter and jumping to
        // the featured tab sends no tracking event; mCurrentTabIndex is set directly and the
        // listener is reattached at the end.
        tlStickersCategory.removeOnTabSelectedListener(this);

        mCategories.clear();
        AssetsCategory customCategory = new AssetsCategory();
        customCategory.setSlug("CustomSticker");
        customCategory.setName("custom");
        mCategories.add(customCategory);

        AssetsCategory emojiCategory = new AssetsCategory();
        emojiCategory.setSlug("EmojiSticker");
        emojiCategory.setName("emoji");
        mCategories.add(emojiCategory);

        AssetsCategory presetCategory = new AssetsCategory();
        presetCategory.setSlug("Preset");
        presetCategory.setName("preset");
        mCategories.add(presetCategory);


        // Fetched categories start at index 3, after the three fixed ones.
        if (null != categories && categories.size() > 0) {
            mCategories.addAll(categories);
        }

        // This triggers mAdapterObserver, which refreshes every tab view before the pager jumps to
        // the featured tab.
        mAdapter.notifyDataSetChanged();
        vpStickers.setCurrentItem(POSITION_FEATURED);
        mCurrentTabIndex = POSITION_FEATURED;

        tlStickersCategory.addOnTabSelectedListener(this);
    }

    /**
     * getItem may create the fragment if it is not cached yet. Sticker tabs receive the package id
     * and the emoji tab receives the emoji code; any exception is printed and swallowed.
     */
    public void notifySelectPackageChanged() {
        try {
            Fragment fragment = mAdapter.getItem(mCurrentTabIndex);
            if (fragment instanceof StickerFragment) {
                ((StickerFragment) fragment).notifySelectedPackageChanged(mPackageId);
            } else if (fragment instanceof EmojiFragment) {
                ((EmojiFragment) fragment).notifySelectedEmojiChanged(mEmojiCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSelectedPackageId() {
        return mPackageId;
    }

    public void setSelectedPackageId(String packageId) {
        // Setting a package resets the emoji code to 0, so only one kind of selection is held at a
        // time.
        mPackageId = packageId;
        mEmojiCode = 0;
    }

    public int getSelectedEmojiCode() {
        return mEmojiCode;
    }

    public void setSelectedEmojiCode(int emojiCode) {
        mEmojiCode = emojiCode;
        // Setting an emoji clears the package id, the counterpart of setSelectedPackageId.
        mPackageId = null;
    }

    /**
     * Caches fragments in a SparseArray keyed by position, so each position keeps the same
     * fragment instance for the panel's lifetime.
     */
    public class StickerTabAdapter extends FragmentPagerAdapter {
        public SparseArray< Fragment> fragments = new SparseArray<>();

        public StickerTabAdapter(FragmentManager fm) {
            // Behaviour 1 is FragmentPagerAdapter's resume-only-current-fragment mode.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            AssetsCategory category = getCategory(position);
            int index = fragments.indexOfKey(position);
            if (index < 0) {
                String slug = null;
                String name = null;
                // Only preset and fetched tabs pass a slug and name; the custom tab gets nulls.
                if (position >= POSITION_FEATURED && null != category) {
                    slug = category.getSlug();
                    name = category.getName();
                }
                Fragment fragment;
                if (POSITION_EMOJI == position) {
                    fragment = new EmojiFragment();
                } else {
                    // Position 0 is flagged as custom and position 2 as featured; every other
                    // non-emoji position is a plain category page.
                    StickerFragment stickerFragment = StickerFragment.newInstance(POSITION_CUSTOMIZE == position, POSITION_FEATURED == position, slug, name, 4);
                    stickerFragment.setAssetsCategory(category);
                    fragment =stickerFragment;
                }
                fragments.put(position, fragment);
                return fragment;
            } else if(position == 1){
                return fragments.get(1);

            } else {
                // A cached non-emoji fragment is cast to StickerFragment and given the category
                // now at its position. After a rebuild it can hold a new category while keeping
                // the slug and name it was created with.
                StickerFragment fragment = (StickerFragment) fragments.get(position);
                fragment.setAssetsCategory(category);
                return fragment;
            }

        }

        @Override
        public int getCount() {
            // Once rebuildCategory has run, this is at least 3.
            return mCategories.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (Exception ignored) {
                // failures while restoring the pager state are ignored
            }
        }

        public final AssetsCategory getCategory(int position) {
            // Throws IndexOutOfBoundsException for a position outside mCategories.
            return mCategories.get(position);
        }

        public View createTabView(int position, View convertView) {
            View view;
            if (null == convertView) {
                // The layout is chosen only when a view is first inflated. In the emoji layout the
                // icon is a TextView, and in the sticker layout it is an ImageView.
                if(1 == position){
                    view = getLayoutInflater().inflate(R.layout.item_tab_emoji, null);
                }else {
                    view = getLayoutInflater().inflate(R.layout.item_tab_stickers, null);
                }
            } else {
                view = convertView;
            }

            View iconView = view.findViewById(R.id.icon);

            if (POSITION_CUSTOMIZE == position) {
                ((ImageView) iconView).setImageResource(R.drawable.selector_picture);

            } else if (POSITION_FEATURED == position) {
                ((ImageView) iconView).setImageResource(R.drawable.ic_preset_sticker);
            } else if (POSITION_EMOJI == position){
                ((TextView) iconView).setText(new String(Character.toChars(EmojiHelper.getTabEmojiCode())));
            }else {
                // Fetched categories load their icon from the category with Glide, showing a
                // placeholder until the image arrives.
                com.bumptech.glide.Glide.with(requireActivity()).load(getCategory(position).getIcon())
                        .placeholder(R.drawable.ic_placeholder_loading)
                        .into((ImageView) iconView);
            }

            return view;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle hook here calls super first and then reports the event to the analytics
        // SDK.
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

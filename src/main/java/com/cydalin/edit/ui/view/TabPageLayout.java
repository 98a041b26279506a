/*
 * Hosts one fragment per tab inside this view and keeps a TabLayout in step with it. setData
 * supplies the FragmentManager and TabInfo list, and attachTabLayout then builds a custom tab view
 * per entry and listens for selections. Tab taps and direct calls both go through setCurrentItem,
 * which records the previous and new index, posts selectTabTask to recolor and select the tab
 * without re-triggering the listener, and calls showCurrentFragment. That method hides the old
 * fragment and shows or adds the new one, found by a tag built from class and tab id. setData must
 * come before attachTabLayout, or no tabs are built.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.common.ResourceUtils;

import java.util.List;

public class TabPageLayout extends FrameLayout implements TabLayout.OnTabSelectedListener {

    public FragmentManager fragmentManager;
    public List<TabInfo> tabs;
    public TabLayout tabLayout;
    /**
     * Both indexes start at -1, meaning nothing shown yet; lastIndex only decides the slide
     * direction.
     */
    public int lastIndex = -1;
    public int currentIndex = -1;
    public Fragment currentFragment;
    /**
     * Set by attachTabLayout; when false, fragment switches have no custom animation.
     */
    public boolean animateSwitch = true;

    public TabPageLayout(@NonNull Context context) {
        super(context);
    }

    public TabPageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a tab with a literal title and no icon.
     */
    public static TabInfo newTab(int tabId, Class<? extends Fragment> fragmentClass, String title) {
        return new TabInfo(tabId, fragmentClass, title, 0);
    }

    public static TabInfo newTab(int tabId, Class<? extends Fragment> tabClass, int tabTitleId, int tabIconId) {
        return new TabInfo(tabId, tabClass, tabTitleId, tabIconId);
    }

    /**
     * 创建Tab，此处使用TextView，主要考虑tag的跑马灯效果
     */
    public final View createTextView(String text) {
        TextView tabTitle = new TextView(getContext());
        tabTitle.setText(text);
        tabTitle.setSingleLine();
        tabTitle.setMaxLines(1);
        tabTitle.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        tabTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The dimension is read in pixels, so COMPLEX_UNIT_PX stops it from being scaled again.
        // The dim color set here marks an unselected tab; selectTabTask sets the selected color.
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.tab_text_size));
        tabTitle.setTextColor(ResourceUtils.getColor(R.color.color_56FFFFFF));
        return tabTitle;
    }

    public final View createIconView(int iconId) {
        ImageView tabIcon = new ImageView(getContext());
        tabIcon.setImageResource(iconId);
        return tabIcon;
    }

    /**
     * Class.toString plus the id, e.g. "class com.x.HomeFragment-2", so each class and id pair
     * maps to one fragment that later switches reuse.
     */
    public String tagOf(TabInfo tab) {
        return tab.getFragmentClass() + "-" + tab.getTabId();
    }

    public final void showCurrentFragment() {
        // An index outside the list, or no data, shows nothing and returns silently.
        if (tabs == null || currentIndex < 0 || currentIndex >= tabs.size()) {
            return;
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Animation runs only once a previous tab exists; moving to a higher index slides the
            // new page in from the right, a lower one from the left.
            if (animateSwitch && lastIndex >= 0) {
                if (currentIndex > lastIndex) {
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
            TabInfo tab = tabs.get(currentIndex);
            String tag = tagOf(tab);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // newInstance needs a public no-argument constructor; any failure lands in the
                // catch below and only prints a trace.
                fragment = tab.getFragmentClass().newInstance();
            }
            // Fragments are hidden rather than removed, so they keep their state and are found
            // again by tag.
            if (currentFragment != null && currentFragment != fragment) {
                ft.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                // getId() guarantees this view has an id to act as the container.
                ft.add(getId(), fragment, tag);
            }
            currentFragment = fragment;
            // commit runs asynchronously; an exception from it, such as one after state is saved,
            // is caught below and only printed.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs posted, after the current event, and reads currentIndex when it runs, so quick
     * successive changes end on the latest index.
     */
    public final Runnable selectTabTask = new Runnable() {
        @Override
        public void run() {
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(currentIndex);
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    TextView tabTitle = (TextView) customView;
                    tabTitle.setTextColor(ResourceUtils.getColor(R.color.public_color_white));
                }
                // The listener is about to be removed, so selectTab will not call onTabUnselected;
                // the old tab is recolored here by hand.
                TabLayout.Tab selected = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                if (selected != null && selected != tab) {
                    onTabUnselected(selected);
                }
                //注意：此处tabLayout移除事件监听，避免重复触发事件
                tabLayout.removeOnTabSelectedListener(TabPageLayout.this);
                tabLayout.selectTab(tab);
                tabLayout.addOnTabSelectedListener(TabPageLayout.this);
            }
        }
    };

    /**
     * Resetting currentIndex lets the next setCurrentItem show a page even if it is index 0.
     * lastIndex and currentFragment are left as they were.
     */
    public void setData(FragmentManager fragmentManager, List<TabInfo> tabs) {
        this.tabs = tabs;
        this.fragmentManager = fragmentManager;
        currentIndex = -1;
    }

    /**
     * The layout params must already be ConstraintLayout.LayoutParams, or the cast throws.
     */
    public void setTabHeight(int height) {
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        attachTabLayout(tabLayout, true);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns null if the fragment at that index has not been added yet.
     */
    public Fragment findFragment(int index) {
        TabInfo tab = tabs.get(index);
        String tag = tagOf(tab);
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * The TabLayout and animation flag are stored even when there is no data. The listener is
     * removed while tabs are added because adding the first tab to an empty TabLayout selects it
     * and would fire onTabSelected; existing tabs are not removed, so a second call appends more.
     */
    public void attachTabLayout(TabLayout tabLayout, boolean animate) {
        animateSwitch = animate;
        this.tabLayout = tabLayout;
        if (tabs == null) {
            return;
        }
        this.tabLayout.removeOnTabSelectedListener(this);
        for (TabInfo tabInfo : tabs) {
            TabLayout.Tab tab = tabLayout.newTab();
            // A title resource is resolved once and cached into title.
            if (tabInfo.title == null && tabInfo.titleRes != 0) {
                tabInfo.title = getContext().getString(tabInfo.titleRes);
            }
            if (!TextUtils.isEmpty(tabInfo.getTitle())) {
                View tabText = createTextView(tabInfo.getTitle());
                tab.setCustomView(tabText);
            }
            // An icon replaces any title view set just above, so a tab with both shows only the
            // icon.
            if (tabInfo.getIconRes() != 0) {
                View tabIcon = createIconView(tabInfo.getIconRes());
                tab.setCustomView(tabIcon);
            }
            this.tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Assigns an id from ViewCompat.generateViewId() on first use and keeps it, so fragment transactions always have a
     * container id.
     */
    @Override
    public int getId() {
        // Assigns a generated id on first use and keeps it.
        int id = super.getId();
        if (NO_ID == id) {
            id = ViewCompat.generateViewId();
            setId(id);
        }
        return id;
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels a pending selection and drops the tabs, listener and fragment reference; after
        // reattaching, attachTabLayout must run again to rebuild the tabs.
        if (tabLayout != null) {
            tabLayout.removeCallbacks(selectTabTask);
            tabLayout.removeAllTabs();
            tabLayout.removeOnTabSelectedListener(this);
            tabLayout = null;
        }
        currentFragment = null;
        super.onDetachedFromWindow();

    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab taps reuse setCurrentItem, whose equal-index check stops the posted selectTab from
        // causing a loop.
        setCurrentItem(tab.getPosition());
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tabLayout != null) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    View customView = tab.getCustomView();
                    if (customView instanceof TextView) {
                        TextView tabTitle = (TextView) customView;
                        tabTitle.setTextColor(ResourceUtils.getColor(R.color.color_56FFFFFF));
                    }
                }
            });
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void setCurrentItem(int index) {
        // Selecting the current index again does nothing, so the fragment is not reshown.
        if (currentIndex == index) {
            return;
        }
        lastIndex = currentIndex;
        currentIndex = index;
        if (tabLayout != null) {
            // Without a TabLayout only the fragment switches.
            tabLayout.post(selectTabTask);
        }
        showCurrentFragment();
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    public int getSize() {
        return tabs == null ? 0 : tabs.size();
    }

    /**
     * Holds either a title string or a title resource; the string constructor leaves titleRes at
     * 0, which attachTabLayout treats as none.
     */
    public static class TabInfo {
        public final int tabId;
        public final Class<? extends Fragment> fragmentClass;
        public final int iconRes;
        public String title;
        public int titleRes;

        public TabInfo(int tabId, Class<? extends Fragment> fragmentClass, int tabTitleId, int iconRes) {
            this.tabId = tabId;
            this.titleRes = tabTitleId;
            this.fragmentClass = fragmentClass;
            this.iconRes = iconRes;
        }

        public TabInfo(int tabId, Class<? extends Fragment> fragmentClass, String tabTitle, int iconRes) {
            this.tabId = tabId;
            this.fragmentClass = fragmentClass;
            this.title = tabTitle;
            this.iconRes = iconRes;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTabId() {
            return tabId;
        }

        public String getTag() {
            return fragmentClass + "-" + tabId;
        }

        public String getTitle() {
            return title;
        }

    }

}

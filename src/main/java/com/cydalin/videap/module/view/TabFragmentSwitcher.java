/*
 * Hosts one fragment per tab of a bound TabLayout inside this FrameLayout, which serves as the
 * fragment container. populateTabs builds the tabs once both a TabInfo list and a TabLayout are
 * present. A tap reaches onTabSelected, then selectTab and selectFragment, which hides the current
 * fragment and adds or shows the target, looked up by a tag built from its class and index.
 * Fragments are hidden rather than removed, so each keeps its state when revisited, and selection
 * from code posts selectTabRunnable so the TabLayout shows the same tab without calling back into
 * this switcher.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentSwitcher extends FrameLayout implements TabLayout.OnTabSelectedListener {
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    private List<TabInfo> tabs = new ArrayList<>(2);

    private TabLayout tabLayout;

    /**
     * When set, builds each tab's view in place of the TabInfo title and icon.
     */
    private TabViewFactory adapter;
    /**
     * Position before the latest tap, compared with selectedPosition to choose the slide
     * direction.
     */
    private int previousPosition = 0;
    private int selectedPosition = 0;
    private boolean animateSwitch = false;

    public TabFragmentSwitcher(Context context) {
        super(context);
    }

    public TabFragmentSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabFragmentSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * A fragment transaction adds to a container by view id, so a view created without one gets a
     * generated id on first request, and the same id is returned afterwards.
     */
    @Override
    public int getId() {
        int id = super.getId();
        if (View.NO_ID == id) {
            id = ViewCompat.generateViewId();
            setId(id);
        }
        return id;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Drops the pending selection runnable, the tabs and the listener; with tabLayout null, later
     * selectTab calls return before touching fragments.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (tabLayout != null) {
            tabLayout.removeCallbacks(selectTabRunnable);
            tabLayout.removeAllTabs();
            tabLayout.removeOnTabSelectedListener(this);
            tabLayout = null;
        }
        currentFragment = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The old position is recorded before selectTab overwrites it, so selectFragment can tell
        // which way to slide.
        previousPosition = selectedPosition;
        selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void setAdapter(TabViewFactory adapter) {
        this.adapter = adapter;
        populateTabs();
    }

    public void setTabs(List<TabInfo> tabs) {
        this.tabs = tabs;
        populateTabs();
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        bindTabLayout(tabLayout, true);
    }

    private String getTabTitle(TabInfo tabInfo) {
        if (tabInfo.titleRes == 0) return "";
        return getResources().getString(tabInfo.titleRes);
    }

    /**
     * animateSwitch enables slide animations once a fragment is already showing;
     * setupWithTabLayout passes true.
     */
    public void bindTabLayout(TabLayout tabLayout, boolean animateSwitch) {
        this.tabLayout = tabLayout;
        this.animateSwitch = animateSwitch;
        populateTabs();
    }

    private void populateTabs() {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        if (tabLayout == null) {
            return;
        }

        // The listener is removed while tabs are added because TabLayout automatically selects the
        // first tab added, which would otherwise switch fragments before
        // selectTab(selectedPosition) below.
        tabLayout.removeOnTabSelectedListener(this);

        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            TabInfo tabInfo = tabs.get(i);
            if (tabInfo != null) {
                // The index goes into the fragment tag, so the same list position finds the same
                // fragment again; null entries are skipped but still use up an index.
                tabInfo.setIndex(i);
                TabLayout.Tab tab = tabLayout.newTab();
                if (adapter == null) {
                    tab.setText(getTabTitle(tabInfo));
                    if (tabInfo.iconRes != 0) {
                        tab.setIcon(tabInfo.iconRes);
                    }
                } else {
                    // The factory gets the tab's own view as parent; when it returns null, no text
                    // or icon is set for that tab either.
                    View customView = adapter.createTabView(tab.view, tabInfo);
                    if (customView != null) {
                        tab.setCustomView(customView);
                    }
                }
                tabLayout.addTab(tab);
            }
        }

        tabLayout.addOnTabSelectedListener(this);

        selectTab(selectedPosition);
    }

    private void selectFragment() {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }

        if (selectedPosition < 0 || selectedPosition >= tabs.size()) {
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = findFragmentManager();
        }

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The first fragment shown gets no animation. Moving to a higher position, for example
            // from tab 0 to tab 2, slides the new fragment in from the right, and moving lower
            // slides it in from the left.
            if (animateSwitch && currentFragment != null) {
                if (selectedPosition > previousPosition) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }

            TabInfo tabInfo = tabs.get(selectedPosition);
            String tagName = makeFragmentTag(tabInfo);

            // Lookup by tag reuses a fragment already added, including one the fragment manager
            // restored; newInstance needs a public no-argument constructor, and any exception from
            // it or from the transaction is caught and printed below.
            Fragment fragment = fragmentManager.findFragmentByTag(tagName);
            if (fragment == null) {
                fragment = tabInfo.fragmentClass.newInstance();
            }

            if (tabInfo.arguments != null) {
                fragment.setArguments(tabInfo.arguments);
            }

            if (currentFragment != null && currentFragment != fragment) {
                transaction.hide(currentFragment);
            }

            if (!fragment.isAdded()) {
                transaction.add(getId(), fragment, tagName);
            } else {
                transaction.show(fragment);
            }

            currentFragment = fragment;
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the ContextWrapper chain until a FragmentActivity is found, since the view's context
     * may wrap the activity; returns null when the chain holds none.
     */
    private FragmentManager findFragmentManager() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).getSupportFragmentManager();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Class.toString yields "class " plus the class name, so tab 1 of TextStyleFragment gives
     * "class com.cydalin.videap.module.text.TextStyleFragment-1".
     */
    private String makeFragmentTag(TabInfo tabInfo) {
        return tabInfo.fragmentClass + "-" + tabInfo.index;
    }

    /**
     * The position is stored before the early returns, so a position chosen before tabs or a
     * TabLayout exist is applied when populateTabs runs. An out-of-range position, such as 5 with
     * two tabs, falls back to 0. The fragment switches at once, while the TabLayout update is
     * posted.
     */
    public void selectTab(int position) {
        selectedPosition = position;

        if (tabs == null || tabs.isEmpty()) {
            return;
        }

        if (tabLayout == null) {
            return;
        }

        if (selectedPosition < 0 || selectedPosition >= tabs.size()) {
            previousPosition = selectedPosition = 0;
        }

        tabLayout.post(selectTabRunnable);
        selectFragment();
    }

    // Selects the tab without notifying this switcher again
    private Runnable selectTabRunnable = new Runnable() {
        @Override
        public void run() {
            if (tabLayout != null) {
                tabLayout.removeOnTabSelectedListener(TabFragmentSwitcher.this);
                tabLayout.selectTab(tabLayout.getTabAt(selectedPosition));
                tabLayout.addOnTabSelectedListener(TabFragmentSwitcher.this);
            }
        }
    };

    /**
     * Describes one tab: populateTabs assigns index, and a titleRes or iconRes of 0 means no title
     * or no icon.
     */
    public static class TabInfo {
        private int index;
        private Class<? extends Fragment> fragmentClass;
        private Bundle arguments;
        private int titleRes;
        private int iconRes;

        public TabInfo(Class<? extends Fragment> fragmentClass, Bundle arguments, int titleRes, int iconRes) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public interface TabViewFactory {
        View createTabView(ViewGroup parent, TabInfo tabInfo);
    }

}

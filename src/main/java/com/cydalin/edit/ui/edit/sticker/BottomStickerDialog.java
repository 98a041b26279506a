/*
 * Runs a bottom sticker panel that switches one TabLayout and one ViewPager2 between two modes.
 * The first is downloaded sticker groups, with an emoji group forced to the front and a store tab
 * appended. The second is a Giphy mode with trending-keyword tabs, a GIF/sticker toggle and a
 * search or history list. onViewCreated binds views and adapters, registers keyboard, scroll and
 * event-bus listeners, then enters sticker mode through showWS. Sticker groups arrive from
 * StickerLoadTask in onLoadAllStickerList or from download events, and both paths rebuild tabs
 * through initWSTab. The keyboard appearing switches to Giphy mode, where GifDetailJob callbacks
 * feed trending words to initGiphyTab and GIF pages to GifAdapter, paged by mOffset.
 */
package com.cydalin.edit.ui.edit.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.business.giphy.bean.GifDetailBean;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.edit.ui.edit.sticker.gif.BottomGifDialog;
import com.cydalin.edit.ui.market.list.MarketListActivity;
import com.cydalin.edit.ui.view.CustomTabLayout;
import com.cydalin.mid.utils.CollectionUtils;

import com.google.android.material.tabs.TabLayoutMediator;
import app.log.LogManager;
import app.common.ResourceUtils;
import resource.ResourceHelper;
import app.resource.font.api.FontGroup;
import app.sticker.edit.StickerClipManager;
import app.sticker.edit.StickerLoadTask;
import app.sticker.edit.StickerTabAdapter;
import app.market.cloud.DownloadGroup;
import app.edit.sticker.gif.GifAdapter;
import app.edit.sticker.gif.GifDetailJob;
import app.edit.sticker.gif.GifPagerAdapter;
import app.edit.sticker.gif.KeyboardHeightObserver;
import render.surface.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the apply, search box, cancel, history and search views, as
 * the GifDetailJob result listener and as the callback passed to StickerLoadTask.load.
 */
public class BottomStickerDialog extends Fragment implements View.OnClickListener, GifDetailJob.Listener, StickerLoadTask.StickerListCallback {
    /**
     * Invoked by dismiss(); this fragment does not remove itself, so actually closing the panel is
     * left to this listener. Cleared in onDestroy.
     */
    public DismissListener mOnDismissListener;
    public ConstraintLayout mainLayout;
    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;
    public ImageView mIvApply;
    public ImageView mIvGiphySearch;
    public ImageView mIvGiphyHistory;
    public ImageView mIvCancel;
    public EditText mETGiphy;


    /**
     * Serves as id, name and group name of the synthetic first group; reAssembleGroups and
     * disposeDownloadStickers compare group ids against it.
     */
    public static final String EMOJI = "emoji";
    /**
     * Bundle key under which newInstance stores the selection and initData reads it back.
     */
    public static final String INFO = "info";
    public static final String TAG = BottomStickerDialog.class.getSimpleName();
    /**
     * Comes from the arguments or from updateMarketSelected. scrollToMarketSelected matches its
     * group key against group ids and marks it shown once it has scrolled, and initWSTab checks
     * that mark before picking a tab.
     */
    public MarketSelectedBean mSelectedBean;
    public StickerTabAdapter mStickerPageAdapter;
    /**
     * While true, the next initWSTab only clears it and selects no tab. onLoadAllStickerList and
     * the cancel button set it again; rebuilds after that, such as a download event, select the
     * tab at groups.size() - 1.
     */
    public boolean isFirstLoad = true;
    /**
     * Detached and attached again on every mode switch so the tabs follow whichever adapter was
     * just installed on the pager.
     */
    public TabLayoutMediator mMediator;
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Stays null until the first initWSTab, and disposeDownloadStickers appends to it. The code
     * treats index i as tab i and pager page i.
     */
    public List<DownloadGroup> assembleGroups; //重新组装后的 DownloadGroup，第一个为emoji
    /**
     * Scroll position where the tab strip last came to rest; mStickerTabListener sets it to -1 so
     * the next tracking pass skips the position check.
     */
    public int mLastScrollXEndPos = 0;
    /**
     * Group ids seen on screen. Values are only ever true and a recorded id is never overwritten.
     * Created lazily by disposeTabIconTrackEvent and dropped in onDestroy.
     */
    public HashMap<String, Boolean> mTrackEventMap;
    /**
     * True between onScrollStart and onScrollStop of the custom tab strip; a tracking pass is
     * skipped if it is set either when the pass is scheduled or when it runs.
     */
    public boolean mIsTabLayoutScrolling;



    public RecyclerView mRvGiphy;
    public TabLayout mTlGiphy;

    public GifPagerAdapter mGiphyPageAdapter;
    public GifAdapter mGiphyAdapter;

    /**
     * Tags on the two mTlGiphy tabs; mGiphyTabListener maps the GIF tag to false in
     * mGiphyIsSticker and any other tab to true.
     */
    public static final String GIPHY_GIF_TAG = "GIPHY_GIF_TAG";
    public static final String GIPHY_STICKER_TAG = "GIPHY_STICKER_TAG";

    public View mLineGiphy;
    /**
     * Offset of the next search page. onGifResult adds 20 for each non-empty search page, and the
     * scroll listener stops loading more once it reaches 100, so only offsets 0, 20, 40, 60 and 80
     * are requested.
     */
    public int mOffset = 0;
    /**
     * Set while a load-more request is pending so the scroll listener does not enqueue a second
     * one; onGifResult and each new search or history request clear it.
     */
    public boolean mIsLoadMoreIng;
    /**
     * In history mode no further pages are loaded and onGifResult replaces the list with whatever
     * arrives.
     */
    public boolean mIsHistory;


    /**
     * The same instance is handed to GifPagerAdapter in onViewCreated and exposed by
     * getGiphyIsSticker; a null value counts as false where the search type is read.
     */
    public final MutableLiveData<Boolean> mGiphyIsSticker = new MutableLiveData<>(false); //true贴纸 false GIF
    /**
     * Switches the result type between GIFs and stickers. While the result list is showing, the
     * current query or the history is requested again with the new type; otherwise only the
     * LiveData value changes.
     */
    public final TabLayout.OnTabSelectedListener mGiphyTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (GIPHY_GIF_TAG.equals(tab.getTag())) {
                mGiphyIsSticker.setValue(false);
            } else {
                mGiphyIsSticker.setValue(true);
            }
            if (mRvGiphy.getVisibility() == View.VISIBLE) {
                showGiphySearchOrHistory(mIsHistory, mETGiphy.getText().toString());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    //关键词
    public final TabLayout.OnTabSelectedListener mGiphyHotTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Picking a keyword closes the keyboard and brings the pager back in place of the
            // result list. It also highlights the tab and copies the keyword into the search box,
            // where the search button and load-more read it.
            hideKeyboard();
            mRvGiphy.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            View customView = tab.getCustomView();
            if (customView instanceof TextView) {
                TextView textView = (TextView) customView;
                textView.setTextColor(ResourceUtils.getColor(R.color.public_color_white));
                mETGiphy.setText(textView.getText());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Returns the previously selected keyword to the dimmed color.
            View customView = tab.getCustomView();
            if (customView instanceof TextView) {
                TextView textView = (TextView) customView;
                textView.setTextColor(ResourceUtils.getColor(R.color.color_56FFFFFF));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Tapping the selected keyword again also leaves the result list and restores the
            // white color that showGiphySearchOrHistory dimmed; unlike a new selection it leaves
            // the keyboard as it is.
            mRvGiphy.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            View customView = tab.getCustomView();
            if (customView instanceof TextView) {
                TextView textView = (TextView) customView;
                textView.setTextColor(ResourceUtils.getColor(R.color.public_color_white));
                mETGiphy.setText(textView.getText());
            }
        }
    };





    /**
     * Stores the selection under INFO; initData reads it back once the view exists.
     */
    public static BottomStickerDialog newInstance(MarketSelectedBean info) {
        Bundle args = new Bundle();
        args.putParcelable(INFO, info);
        BottomStickerDialog fragment = new BottomStickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sticker_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout = view.findViewById(R.id.rr_main);
        viewPager = view.findViewById(R.id.sticker_vp_list);
        tabLayout = view.findViewById(R.id.sticker_tab_layout);
        mIvApply = view.findViewById(R.id.iv_sticker_apply);
        mIvGiphyHistory = view.findViewById(R.id.iv_bottom_gif_history);
        mRvGiphy = view.findViewById(R.id.rv_giphy_history);
        mTlGiphy = view.findViewById(R.id.tl_giphy);
        mETGiphy = view.findViewById(R.id.et_giphy);
        mIvCancel = view.findViewById(R.id.iv_giphy_cancel);
        mLineGiphy = view.findViewById(R.id.view_line_giphy);
        mIvGiphySearch = view.findViewById(R.id.iv_giphy_search);
        mStickerPageAdapter = new StickerTabAdapter(getActivity(), viewPager);
        //giphy
        mGiphyPageAdapter = new GifPagerAdapter(getActivity(), mGiphyIsSticker);
        mGiphyAdapter = new GifAdapter();
        mRvGiphy.setAdapter(mGiphyAdapter);

        // -1 is ViewPager2's default value, so off-screen pages follow RecyclerView's own caching
        // rather than a fixed count.
        viewPager.setOffscreenPageLimit(-1);

        // Tab count follows the attached adapter. Because onConfigureTab sets nothing, tabs stay
        // blank until refreshTabView or initGiphyTab adds custom views.
        mMediator = new TabLayoutMediator(tabLayout, viewPager
                , new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                LogManager.error("1718test", "onConfigureTab: pos == "+position);
            }
        });

        // initData runs first so the arguments and listeners are in place before showWS starts
        // sticker mode. The tracking call queues its first pass one second later, and that pass
        // returns early while assembleGroups is still empty.
        initData();
        showWS();
        disposeTabIconTrackEvent();
    }

    public void initData() {
        // Without arguments, as when the fragment is built without newInstance, mSelectedBean
        // stays null and no group is scrolled to.
        if (getArguments() != null) {
            mSelectedBean = getArguments().getParcelable(INFO);
        }

        mIvApply.setOnClickListener(this);


        mETGiphy.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mIvGiphyHistory.setOnClickListener(this);
        mIvGiphySearch.setOnClickListener(this);


        registerEvent();
    }

    public void setOnDismissListener(DismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * 确保第一个分组为 emoji，缺少时手动添加一次
     */
    private List<DownloadGroup> reAssembleGroups(List<DownloadGroup> groups) {
        // Always returns a new list, so the caller's list is not changed. For example [a, b]
        // becomes [emoji, a, b], [emoji, a] is copied as is, and null or empty gives an empty list
        // with no emoji group. Only the head is checked, so an emoji group further back stays and
        // a second one is put first.
        List<DownloadGroup> remakeGroups = new ArrayList<>();
        if (CollectionUtils.isEmpty(groups)) {
            return remakeGroups;
        }
        remakeGroups.addAll(groups);
        DownloadGroup head = remakeGroups.get(0);
        if (EMOJI.equals(head.getGroupId())) {
            return remakeGroups;
        }
        remakeGroups.add(0, new DownloadGroup(EMOJI, EMOJI, EMOJI));
        return remakeGroups;
    }

    /**
     * Gives each tab its custom view from the adapter, then appends one store tab with no pager
     * page behind it. Tab positions at or beyond assembleGroups.size() are rejected by the bounds
     * check in mStickerTabListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void refreshTabView() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(mStickerPageAdapter.createTabView(getContext(), i));
        }
        TabLayout.Tab tab = tabLayout.newTab();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_store);

        // disposeTabIconTrackEvent subtracts this same dimen as the horizontal inset of a tab
        // icon.
        int padding = ResourceUtils.getDimen(R.dimen.bottom_sticker_tab_icon_margin);
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every event is consumed and ACTION_UP opens the store, so touches on this tab do not
        // reach the tab's own view.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    gotoMarket();
                }
                return true;
            }
        });
        tab.setCustomView(imageView);
        tabLayout.addTab(tab);
    }

    /**
     * Set only by the keyboard observer. showKeyboard and hideKeyboard return early on it, so
     * hideKeyboard does nothing until the observer has reported the keyboard as shown.
     */
    public boolean mKeyboardVisible = false;
    public KeyboardHeightObserver mKeyboardObserver;

    /**
     * Must run after mRvGiphy and mETGiphy are bound. Both bus keys used here are removed again in
     * onDestroy under the same strings, and the keyboard observer in onDestroyView.
     */
    private void registerEvent() {

        if(getActivity()!=null  && getActivity().getWindow()!=null && getActivity().getWindow().getDecorView()!=null)
        {
            getActivity().getWindow().setSoftInputMode(243);
            // Showing the keyboard, for example after tapping the search box in sticker mode,
            // switches to Giphy mode and sizes the pager to the keyboard height. mTlGiphy is shown
            // by showGiphy and hidden by showWS, so further keyboard events while in Giphy mode
            // only update the flag.
            mKeyboardObserver = KeyboardHeightObserver.attach(getActivity().getWindow().getDecorView(), new KeyboardHeightObserver.KeyboardListener() {
                @Override
                public void onKeyboardShown(int height) {
                    mKeyboardVisible = true;
                    if (mTlGiphy != null && mTlGiphy.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    showGiphy();
                    changePageHeight(height);

                }

                @Override
                public void onKeyboardHidden(int height) {
                    mKeyboardVisible = false;
                }
            });
        }

        // When the list cannot scroll further down, no load is pending, history is off and the
        // offset is below 100, the next page is requested. Otherwise image requests pause during a
        // fling (SETTLING) and resume in any other state.
        mRvGiphy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mGiphyAdapter == null) {
                    return;
                }
                if (!recyclerView.canScrollVertically(1) && !mIsLoadMoreIng && !mIsHistory && mOffset < 100) {
                    actionOnLoadMore();
                    ImageLoader.with(recyclerView.getContext()).resumeRequests();
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        ImageLoader.with(recyclerView.getContext()).pauseRequests();
                    } else {
                        ImageLoader.with(recyclerView.getContext()).resumeRequests();
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The keyboard's search action runs a search with the box text even when it is empty; an
        // empty query then falls back to the first keyword tab in showGiphySearchOrHistory.
        mETGiphy.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                showGiphySearchOrHistory(false, mETGiphy.getText().toString());
                handled = true;
            }
            return handled;
        });

        // A download notification carries a group id; disposeDownloadStickers appends that group
        // unless it is already present.
        isUpdateObserver = new Observer<String>() {
            @Override
            public void onChanged(String groupId) {
                if (groupId == null) {
                    return;
                }
                disposeDownloadStickers(groupId);
            }
        };
        // Bound to this fragment's lifecycle as owner, so delivery follows the fragment's state.
        LiveEventBus.get("store_sticker_notify_downloaded_update", String.class).observe(this, isUpdateObserver);

        // Only a true value counts; the adapter is told its data changed and the tab views are
        // rebuilt.
        isBuySucRefreshObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isBuySuc) {
                if (isBuySuc != null && isBuySuc) {
                    if (mStickerPageAdapter != null) {
                        mStickerPageAdapter.notifyDataSetChanged();
                        refreshTabView();
                    }
                }
            }
        };
        LiveEventBus.get("store_detail_buy_suc_refresh", Boolean.class).observe(this, isBuySucRefreshObserver);
    }

    /**
     * Hides the keyboard and resets the shared StickerClipManager instance whatever the editable
     * state is.
     */
    public void clear() {
        if(StickerClipManager.getInstance().isEditable())
        {
            if (!mIsGifAdd && !CollectionUtils.isEmpty(assembleGroups)) {
                int pageIndex = tabLayout.getSelectedTabPosition();
                if (pageIndex < assembleGroups.size() && pageIndex >= 0) {
                    DownloadGroup group = assembleGroups.get(pageIndex);
                }
            }
        }
        hideKeyboard();
        StickerClipManager.getInstance().reset();
    }

    /**
     * Scans every group and keeps the last index whose id equals the bean's group key. Index 0,
     * the emoji group, and no match (-1) both leave the page unchanged. With groups [emoji, a, b]
     * and key b the index is 2, so the pager scrolls there smoothly and the bean is marked shown.
     */
    private void scrollToMarketSelected(MarketSelectedBean selectedBean) {
        if (CollectionUtils.isEmpty(assembleGroups) || selectedBean == null) {
            return;
        }
        int tabIndexInAssembleGroup = -1;
        for (int i = 0; i < assembleGroups.size(); i++) {
            DownloadGroup group = assembleGroups.get(i);
            if (group == null || TextUtils.isEmpty(group.getGroupId())) {
                continue;
            }
            if (group.getGroupId().equals(selectedBean.getGroupOnlyKey())) {
                tabIndexInAssembleGroup = i;
            }
        }
        if (tabIndexInAssembleGroup <= 0) {
            return;
        }
        final int targetIndex = tabIndexInAssembleGroup;
        // Posted, so the page change runs after initWSTab has also finished refreshTabView.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(targetIndex, true);
            }
        });
        selectedBean.setShowId(true);
    }

    //记录当前可见的 tab 分组
    private void disposeTabIconTrackEvent() {
        // Skipped while the strip scrolls, since onScrollStop calls again. The delayed check then
        // runs only if the strip still rests where it last stopped, or if a tab was just selected
        // (-1).
        if (mIsTabLayoutScrolling) {
            return;
        }
        tabLayout.postDelayed(() -> {
            if (CollectionUtils.isEmpty(assembleGroups)) {
                return;
            }
            if (mIsTabLayoutScrolling) {
                return;
            }
            if (tabLayout.getScrollX() != mLastScrollXEndPos && mLastScrollXEndPos >= 0) {
                return;
            }
            try {
                int width = tabLayout.getWidth();
                int scrollX = tabLayout.getScrollX();
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                // Tab widths are taken from tab 0 for every tab. Exceptions end the pass, keeping
                // whatever was recorded so far.
                int itemWidth = tab.getCustomView().getWidth();
                // Example with width 1000, tab width 100, inset 10 and scrollX 250: first index 3
                // with 50 hidden pixels, more than the inset, so tab 2's icon is cut and tab 3
                // comes first. leftPixel for i = 0 is 100*2 - 50 - 10 = 140, the on-screen right
                // icon edge of tab 3. Groups 3 to 11 are recorded, and the loop stops at i = 9,
                // where 1040 >= 1000. With scrollX 205 only 5 pixels are hidden, so tab 2 counts
                // and its edge is 100 - 5 - 10 = 85.
                int firstTabIndex = scrollX / itemWidth + 1;
                int noDisplayPixel = scrollX % itemWidth;
                int iconPaddingHorizontal = ResourceUtils.getDimen(R.dimen.bottom_sticker_tab_icon_margin);
                if (noDisplayPixel <= iconPaddingHorizontal) {
                    firstTabIndex--;
                }
                if (mTrackEventMap == null) {
                    mTrackEventMap = new HashMap<>(assembleGroups.size());
                }
                for (int i = 0; i < assembleGroups.size(); i++) {
                    int leftPixel = (itemWidth * (noDisplayPixel <= iconPaddingHorizontal ? i + 1 : i + 2)) - noDisplayPixel - iconPaddingHorizontal;
                    if (leftPixel >= width) {
                        break;
                    }
                    DownloadGroup group = assembleGroups.get(firstTabIndex + i);
                    if (mTrackEventMap.get(group.getGroupId()) == null) {
                        mTrackEventMap.put(group.getGroupId(), true);
                    }
                }

            } catch (Exception e) {
            }
        }, 1000);
    }

    /**
     * The selection listener is removed while tabs are set and possibly selected, so those changes
     * do not trigger tracking. Afterwards it is added back along with the scroll listener, then
     * the market selection and tab views are applied.
     */
    private void initWSTab(List<DownloadGroup> groups) {
        assembleGroups = reAssembleGroups(groups);
        if (mStickerPageAdapter != null) {
            tabLayout.removeOnTabSelectedListener(mStickerTabListener);
            mStickerPageAdapter.setTabs(assembleGroups);
            if (isFirstLoad) {
                isFirstLoad = false;
            } else {
                if (mSelectedBean == null || mSelectedBean.isShowId()) {
                    // On a later rebuild with no pending selection, the tab at groups.size() - 1
                    // is chosen. For a download event groups is the old assembleGroups with the
                    // new group appended, e.g. [emoji, a, c], so index 2 selects c. When groups
                    // lacks the emoji head, the index lands one before the last group.
                    TabLayout.Tab tab = tabLayout.getTabAt(groups.size() - 1);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }

            tabLayout.addOnTabSelectedListener(mStickerTabListener);
            tabLayout.setOnScrollStateListener(onScrollStateListener);
            scrollToMarketSelected(mSelectedBean);
            refreshTabView();
        }
    }

    public final TabLayout.OnTabSelectedListener mStickerTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            String tabText = "onTabSelected: tabText = "+tab.getText() +" position="+tab.getPosition();
            // Positions past the last group and null groups are ignored. A valid selection marks
            // the strip as moved by a tab (-1) and schedules a tracking pass.
            boolean isGiphyValid = tab.getPosition() >= 0 && tab.getPosition() < assembleGroups.size();
            DownloadGroup group = isGiphyValid ? assembleGroups.get(tab.getPosition()) : null;
            if (!isGiphyValid || group == null) {
                return;
            }
            mLastScrollXEndPos = -1;
            disposeTabIconTrackEvent();

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Start marks the strip busy; stop records where it came to rest and schedules a tracking pass
     * checked against that position.
     */
    public final CustomTabLayout.ScrollStateListener onScrollStateListener = new CustomTabLayout.ScrollStateListener() {
        @Override
        public void onScrollStart(int scrollXBegin) {
            mIsTabLayoutScrolling = true;
        }

        @Override
        public void onScrollStop(int scrollXEndPos) {
            mLastScrollXEndPos = scrollXEndPos;
            mIsTabLayoutScrolling = false;
            disposeTabIconTrackEvent();
        }
    };

    /**
     * 显示贴纸列表
     */
    private void showWS() {
        // The keyboard is hidden first; the pager, apply button and indicator come back while the
        // Giphy controls are hidden.
        hideKeyboard();
        viewPager.setVisibility(View.VISIBLE);
        mIvApply.setVisibility(View.VISIBLE);
        mRvGiphy.setVisibility(View.GONE);
        mTlGiphy.setVisibility(View.GONE);
        mIvGiphyHistory.setVisibility(View.GONE);
        mIvCancel.setVisibility(View.GONE);
        mLineGiphy.setVisibility(View.GONE);
        tabLayout.setSelectedTabIndicatorHeight(ResourceUtils.getDimen(R.dimen.bottom_sticker_tab_icon_width_small));

        // Both tab listeners are detached before the strip is touched. Each mode attaches its own
        // again only after its tabs are set up, in initWSTab or initGiphyTab. As in showGiphy, the
        // pager and its mediator come after the clearing, which would drop the mediator's listener.
        tabLayout.removeOnTabSelectedListener(mStickerTabListener);
        tabLayout.removeOnTabSelectedListener(mGiphyHotTabListener);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        viewPager.setAdapter(mStickerPageAdapter);
        mMediator.detach();
        mMediator.attach();
        // With no sticker pages yet, the groups load asynchronously and arrive in
        // onLoadAllStickerList; otherwise the tabs are rebuilt from the adapter's cached groups.
        if (mStickerPageAdapter == null || mStickerPageAdapter.getItemCount() <= 0) {
            loadDownloadStickersRes(true);
        } else {
            initWSTab(mStickerPageAdapter.getTabs());
        }
    }

    /**
     * 显示 Giphy
     */
    private void showGiphy() {
        // Unlike showWS, the keyboard stays open and the apply button becomes INVISIBLE, keeping
        // its space. Keywords cached in the pager adapter are reused; otherwise trending words are
        // requested and handled in onTrendingWordResult.
        viewPager.setVisibility(View.VISIBLE);
        mIvApply.setVisibility(View.INVISIBLE);
        mTlGiphy.setVisibility(View.VISIBLE);
        mIvGiphyHistory.setVisibility(View.VISIBLE);
        mIvCancel.setVisibility(View.VISIBLE);
        mLineGiphy.setVisibility(View.VISIBLE);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.removeOnTabSelectedListener(mStickerTabListener);
        tabLayout.removeOnTabSelectedListener(mGiphyHotTabListener);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        viewPager.setAdapter(mGiphyPageAdapter);
        mMediator.detach();
        mMediator.attach();
        if (mGiphyPageAdapter != null && mGiphyPageAdapter.getItemCount() > 0) {
            initGiphyTab(mGiphyPageAdapter.getKeywords());
        } else {
            GifDetailJob.enqueueTrendingWords(this);
        }

        // The type tabs are created once, guarded by the tab count, so mGiphyTabListener is added
        // only once.
        if (mTlGiphy.getTabCount() <= 0) {
            mTlGiphy.addTab(mTlGiphy.newTab().setText(R.string.bottom_gif_tab_title_gif).setTag(GIPHY_GIF_TAG));
            mTlGiphy.addTab(mTlGiphy.newTab().setText(R.string.bottom_gif_tab_title_sticker).setTag(GIPHY_STICKER_TAG));
            mTlGiphy.addOnTabSelectedListener(mGiphyTabListener);
        }
    }

    //初始化关键词
    private void initGiphyTab(ArrayList<String> keywords) {
        if (tabLayout == null || tabLayout.getContext() == null) {
            return;
        }
        // Keywords stored in the adapter are what showGiphy reuses on the next entry.
        mGiphyPageAdapter.setKeywords(keywords);
        int padding = ResourceUtils.getDimen(R.dimen.sticker_tab_padding);
        // Each existing tab at index i gets a centered 16sp TextView, the first white as selected
        // and the rest dimmed; indices without a tab are skipped.
        for (int i = 0; i < keywords.size(); i++) {
            TextView textView = new TextView(tabLayout.getContext());
            textView.setText(keywords.get(i));
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextColor(ResourceUtils.getColor(i == 0 ? R.color.public_color_white : R.color.color_56FFFFFF));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(textView);
            }
        }
        // Attached last so the setup above triggers no keyword handler.
        tabLayout.addOnTabSelectedListener(mGiphyHotTabListener);
    }

    ///////////////////////////////////////逻辑区/////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_sticker_apply) {
            dismiss();
        } else if (id == R.id.et_giphy) {
            // Tapping the box opens the keyboard, and the keyboard observer then switches to Giphy
            // mode.
            showKeyboard();
        } else if (id == R.id.iv_giphy_cancel) {
            // Resetting isFirstLoad keeps the rebuilt tabs from jumping to a later group, and the
            // pager gets its normal height back after the keyboard sizing.
            isFirstLoad = true;
            showWS();
            changePageHeight(ResourceUtils.getDimen(R.dimen.sticker_content_height));
        } else if (id == R.id.iv_bottom_gif_history) {
            //历史
            hideKeyboard();
            showGiphySearchOrHistory(true, "");
        } else if (id == R.id.iv_giphy_search) {
            //搜索
            if (!TextUtils.isEmpty(mETGiphy.getText().toString())) {
                hideKeyboard();
                showGiphySearchOrHistory(false, mETGiphy.getText().toString());
            }
        }
    }

    ///////////////////////////////////////公共区///////////////////////////////////////////////
    public void dismiss() {
        // Beyond hiding the keyboard, nothing happens without a dismiss listener.
        hideKeyboard();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    private void loadDownloadStickersRes(boolean fromWs) {
        LogManager.debug(TAG, "loadDownloadStickersRes!");
        // Runs on the tab strip's queue, after 310 ms when called from showWS and at once
        // otherwise; the task reports back through onLoadAllStickerList.
        tabLayout.postDelayed(() -> StickerLoadTask.load(BottomStickerDialog.this), fromWs ? 310 : 0);
    }

    private void disposeDownloadStickers(String groupId) {
        // Nothing is added before the first load sets assembleGroups. An id already present is
        // ignored, so repeated download events add a group only once.
        if (assembleGroups == null) {
            return;
        }
        for (DownloadGroup downloadGroup : assembleGroups) {
            if (downloadGroup.getGroupId().equals(groupId)) {
                return;
            }
        }
        // The group is looked up through ResourceHelper, so an id with no resource adds nothing.
        // The new group's tag is the asset path of its first item.
        FontGroup effect = ResourceHelper.getInstance().getFileManager().findResource(groupId);
        if (effect == null) {
            return;
        }
        DownloadGroup downloadGroup = new DownloadGroup(effect.getId(), effect.getName(), effect.getGroupName());
        downloadGroup.setTag(effect.getItem(0).getAssetPath());
        // Keeps the emoji group at index 0 when the list was empty.
        if (assembleGroups.isEmpty()) {
            assembleGroups.add(new DownloadGroup(EMOJI, EMOJI, EMOJI));
        }
        assembleGroups.add(downloadGroup);
        // initWSTab builds a fresh copy from this list and stores that copy as assembleGroups.
        initWSTab(assembleGroups);
    }

    private void changePageHeight(int keyboardOrChooserHeight) {
        // Sets the pager height in pixels: the keyboard height on entering Giphy mode, the sticker
        // content dimen on cancel. The cast expects a ConstraintLayout parent.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        params.height = keyboardOrChooserHeight;
        viewPager.setLayoutParams(params);
    }

    @Override
    public void onLoadAllStickerList(List<DownloadGroup> stickerGroups) {
        LogManager.debug(TAG, "onLoadAllStickerList!!!!! groups size == "+(stickerGroups==null?"null":stickerGroups.size()));
        // Results for a detached fragment are dropped. isFirstLoad is set so this rebuild selects
        // no tab, and only scrollToMarketSelected may move the pager.
        if (getContext() == null) {
            return;
        }
        isFirstLoad = true;
        initWSTab(stickerGroups);
    }

    public void updateMarketSelected(MarketSelectedBean selectedBean) {
        // Reloads only on a change by equals. Passing null while a bean is held stores null and
        // reloads; with none held, any call reloads, even a null one.
        if (mSelectedBean == null || !mSelectedBean.equals(selectedBean)) {
            mSelectedBean = selectedBean;
            loadDownloadStickersRes(false);
        }
    }

    public Observer<String> isUpdateObserver;
    public Observer<Boolean> isBuySucRefreshObserver;


    //获取 Giphy 历史记录或者搜索
    private void showGiphySearchOrHistory(boolean isHistory, String searchContent) {

        // The selected keyword tab is dimmed while results replace the pager, and the paging state
        // is reset for a fresh first page.
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tab != null && tab.getCustomView() instanceof TextView) {
            ((TextView) tab.getCustomView()).setTextColor(ResourceUtils.getColor(R.color.color_56FFFFFF));
        }

        viewPager.setVisibility(View.INVISIBLE);
        mRvGiphy.setVisibility(View.VISIBLE);
        mIsHistory = isHistory;
        mIsLoadMoreIng = false;
        mOffset = 0;
        // History goes through enqueueEmpty, while a search needs text and uses the GIF/sticker
        // toggle. Empty text without history selects the first keyword tab, whose selected or
        // reselected handler hides the list again.
        if (mIsHistory) {
            GifDetailJob.enqueueEmpty(this);
        } else if (!TextUtils.isEmpty(searchContent)) {
            GifDetailJob.enqueueSearch(this, mGiphyIsSticker.getValue() != null && mGiphyIsSticker.getValue(), mOffset, searchContent);
        } else {
            TabLayout.Tab tabAt = tabLayout.getTabAt(0);
            if (tabAt != null) {
                tabAt.select();
            }
        }
    }

    @Override
    public void onSearchGifByIdResult(boolean success, String gifId, GifDetailBean detailBean) {

    }

    @Override
    public void onGifResult(boolean success, String errorMsg, ArrayList<GifDetailBean> res) {
        // Results that arrive after the adapter is gone are dropped. In history mode any result
        // replaces the list and the offset stays 0, whether or not the call succeeded.
        if (mGiphyAdapter == null) {
            return;
        }
        mIsLoadMoreIng = false;
        if (mIsHistory) {
            mOffset = 0;
            mGiphyAdapter.updateGifs(res, true);
            return;
        }
        // An empty first search page clears the list. A non-empty page passes true as the second
        // argument only at offset 0, and the offset grows by 20 whatever the page size: 0 to 20
        // after the first page, 20 to 40 after one load-more. A failed call changes neither list
        // nor offset, but the pending flag is already cleared so scrolling can try again.
        if (success && CollectionUtils.isEmpty(res) && mOffset == 0) {
            mGiphyAdapter.updateGifs(null, true);
            return;
        }
        if (success && !CollectionUtils.isEmpty(res)) {
            mGiphyAdapter.updateGifs(res, mOffset <= 0);
            mOffset = mOffset + 20;
        }
    }

    @Override
    public void onTrendingWordResult(boolean success, ArrayList<String> res) {
        // Trending words that arrive after leaving Giphy mode are dropped and not stored, so the
        // next showGiphy asks again.
        if (success && mTlGiphy != null && mTlGiphy.getVisibility() == View.VISIBLE) {
            initGiphyTab(res);
        }
    }

    private void actionOnLoadMore() {
        // Load-more reuses the search box text; with an empty box nothing is requested and the
        // pending flag stays false.
        if (mETGiphy == null || TextUtils.isEmpty(mETGiphy.getText().toString())) {
            return;
        }
        mIsLoadMoreIng = true;
        GifDetailJob.enqueueSearch(this, mGiphyIsSticker.getValue() != null && mGiphyIsSticker.getValue(), mOffset, mETGiphy.getText().toString());
    }

    public MutableLiveData<Boolean> getGiphyIsSticker() {
        return mGiphyIsSticker;
    }

    public InputMethodManager inputMethodManager;

    private void showKeyboard() {
        // Skipped when the observer already reports the keyboard. Otherwise the box gains focus
        // and the InputMethodManager, looked up once and cached, is asked to show it.
        if (mKeyboardVisible) {
            return;
        }
        mETGiphy.setFocusable(true);
        mETGiphy.setFocusableInTouchMode(true);
        mETGiphy.requestFocus();
        if (getActivity() != null && inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(mETGiphy, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    //隐藏键盘
    public void hideKeyboard() {
        if (!mKeyboardVisible) {
            return;
        }
        mETGiphy.clearFocus();
        if (getActivity() != null && inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null && mETGiphy != null) {
            inputMethodManager.hideSoftInputFromWindow(mETGiphy.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean mIsGifAdd = false;
    /**
     * Resets the clip manager before showing the GIF dialog as a child fragment. If that dialog
     * closes with apply, mIsGifAdd is set and this panel is dismissed too.
     */
    private void showGifDialog() {
        if (getContext() == null) {
            return;
        }
        StickerClipManager.getInstance().reset();
        BottomGifDialog gifDialog = new BottomGifDialog();
        gifDialog.setOnBottomGifDialogDismissListener(isApply -> {
            if (getContext() == null) {
                return;
            }
            if (isApply) {
                mIsGifAdd = true;
                dismiss();
            }
        });
        gifDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void gotoMarket() {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        MarketListActivity.start(requireActivity(), 2, true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer sits on the activity's decor view, which outlives this view.
        if (mKeyboardObserver != null) {
            mKeyboardObserver.detach();
            mKeyboardObserver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After the bus observers go, the dismiss listener and tracking map are dropped and the
        // mediator is detached last.
        if (isUpdateObserver != null) {
            LiveEventBus.get("store_sticker_notify_downloaded_update", String.class).removeObserver(isUpdateObserver);
        }
        if (isBuySucRefreshObserver != null) {
            LiveEventBus.get("store_detail_buy_suc_refresh", Boolean.class).removeObserver(isBuySucRefreshObserver);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener = null;
        }
        mTrackEventMap = null;

        if (mMediator != null) {
            mMediator.detach();
        }
    }
}

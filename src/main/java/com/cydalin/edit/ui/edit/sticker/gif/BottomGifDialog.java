/*
 * Bottom dialog for picking a GIF or a sticker, with a type switch, a search box, a row of
 * trending-word tabs and a 4-column result grid. Every query goes to GifDetailJob with this dialog
 * as the listener. onGifResult fills the adapter and adds 20 to mOffset after each page that has
 * results, while onTrendingWordResult adds tabs. Scrolling to the bottom loads more pages until
 * the offset reaches 100. The content also grows when the soft keyboard opens. On dismiss the
 * dialog reports whether a GIF is selected, cancels that GIF's download and resets
 * StickerClipManager.
 */
package com.cydalin.edit.ui.edit.sticker.gif;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.sticker.edit.StickerClipManager;
import app.edit.sticker.gif.GifAdapter;
import app.edit.sticker.gif.GifCacheManager;
import app.edit.sticker.gif.GifDetailJob;
import app.edit.sticker.gif.KeyboardHeightObserver;
import render.surface.image.ImageLoader;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.business.giphy.bean.GifDetailBean;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;

public class BottomGifDialog extends BaseBottomDialog implements View.OnClickListener, GifDetailJob.Listener {

    public RecyclerView mRecyclerView;
    public GifAdapter mAdapter;
    public TextView mTvGif;
    public TextView mTvSticker;
    public ImageView mIvHistory;
    public EditText mEdtSearch;
    public TabLayout mTabTrendingLayout;
    public ConstraintLayout mAndroidContent;
    public View mLoadingView;
    public View mErrView;
    public String mCurSearchWord;
    /**
     * Paging offset sent with trending and search queries, where 0 means a fresh list. onGifResult
     * adds 20 after each page with results, so load-more stops after five pages, when the offset
     * reaches 100.
     */
    public int mOffset;
    /**
     * Set when a load-more query is sent and cleared by any GIF result, so further scroll events
     * don't queue the same page again.
     */
    public boolean mIsLoadMoreIng;
    public int mNormalHeight; // 正常状态下的高度
    public int mScreenHeight;
    public DismissListener mListener;

    /**
     * True until the first tab selection. TabLayout fires that selection by itself when the first
     * trending tab is added, so it must not start a query.
     */
    public boolean mIsInit = true;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_gif_select;
    }

    @Override
    public void initContentView(View mContentView) {
        mScreenHeight = ScreenUtils.getScreenHeight(mContentView.getContext());
        mAndroidContent = mContentView.findViewById(R.id.cl_main);
        mTvGif = mContentView.findViewById(R.id.tv_bottom_gif_tab_gif);
        mTvSticker = mContentView.findViewById(R.id.tv_bottom_gif_tab_sticker);
        mEdtSearch = mContentView.findViewById(R.id.edt_bottom_gif_search);
        mIvHistory = mContentView.findViewById(R.id.iv_bottom_gif_history);
        mTabTrendingLayout = mContentView.findViewById(R.id.tab_bottom_gif_trending_tab);
        mRecyclerView = mContentView.findViewById(R.id.rv_bottom_gif_content);
        mLoadingView = mContentView.findViewById(R.id.v_bottom_gif_loading);
        mErrView = mContentView.findViewById(R.id.v_bottom_gif_error);
        // GIF starts out selected. checkIsSticker reads mTvSticker's selected state, so the first
        // queries ask for GIFs.
        mTvGif.setSelected(true);
        mTvSticker.setSelected(false);
        mTvGif.setOnClickListener(this);
        mTvSticker.setOnClickListener(this);
        mIvHistory.setOnClickListener(this);
        mErrView.setOnClickListener(this);
        initSearchEdit();
        initTrendingTab();
        // Creates mAdapter last. Job and keyboard callbacks do nothing while it is null.
        initRecyclerView();
    }

    @Override
    public void initData() {
        // Shows the loading view, then requests the trending words for the tabs and the first
        // trending page at offset 0.
        initQuery();
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogY() {
        return 0;
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    @Override
    public boolean enableAutoDismissWhenClipUnSelect() {
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both type tabs go to actionOnTypeChange, which gets true only for the sticker tab.
        if (v.getId() == R.id.tv_bottom_gif_tab_gif || v.getId() == R.id.tv_bottom_gif_tab_sticker) {
            actionOnTypeChange(v.getId() == R.id.tv_bottom_gif_tab_sticker);
        } else if (v.getId() == R.id.iv_bottom_gif_history) {
            queryGifByHistory();
        } else if (v.getId() == R.id.v_bottom_gif_error) {
            // Retry repeats whatever query matches the search box: trending when it is empty,
            // otherwise a search for its text. mOffset is still 0, because the error view is only
            // shown at offset 0. Trending words are requested again only if no tab arrived.
            if (TextUtils.isEmpty(mEdtSearch.getText())) {
                queryGifByTrending();
            } else {
                queryGifBySearch(mEdtSearch.getText().toString());
            }
            if (mTabTrendingLayout.getTabCount() == 0) {
                queryTrendingWord();
            }
            showLoading(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            // The selection is read before the adapter is released. It reports false if the adapter was
            // never created.
            mListener.onResult(mAdapter != null && mAdapter.hasCurrentGif());
        }
        // Cancels any download for the selected GIF, then releases the adapter. Nulling mAdapter
        // makes later job and keyboard callbacks return early.
        if (mAdapter != null) {
            GifDetailBean current = mAdapter.getCurrentGif();
            if (current != null) {
                GifCacheManager.getInstance().cancelDownload(current);
            }
            mAdapter.release();
            mAdapter = null;
        }
        // Clears StickerClipManager's preview on every dismiss, whether or not a GIF was picked.
        resetPreview();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            // hide the navigation bar
            ScreenUtils.hideNavigationBar(getDialog().getWindow());
            // let the window show at the top of the soft input
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The keyboard listener is only attached when a dialog window exists, since it
            // measures that window's decor view.
            initSoftInputListener();
        }
    }

    private void initRecyclerView() {
        mAdapter = new GifAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mAdapter == null) {
                    return;
                }
                // When the grid can't scroll further down, no load is pending and mOffset is under
                // 100, the next page is requested and image loading resumes. During a fling
                // (settling) image requests are paused, and in any other state they are resumed.
                if (!recyclerView.canScrollVertically(1) && !mIsLoadMoreIng && mOffset < 100) {
                    actionOnLoadMore();
                    ImageLoader.with(recyclerView.getContext()).resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.with(recyclerView.getContext()).pauseRequests();
                } else {
                    ImageLoader.with(recyclerView.getContext()).resumeRequests();
                }
            }
        });
    }

    private void initTrendingTab() {
        mTabTrendingLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabTrendingLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {

                // 若是第一次，则不进行刷新的item的跳转
                if (mIsInit) {
                    mIsInit = false;
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                    return;
                }
                // Selecting a tab puts the selected-tab color back to normal and leaves history
                // mode before querying.
                hideInput();
                refreshTrendingTab(true, false);
                CharSequence currentSearch = tab.getText();
                if (TextUtils.isEmpty(currentSearch)) { // 保护，正常不会出现
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                    return;
                }
                actionOnTrendingTabChange(tab.getPosition(), currentSearch);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                hideInput();
                CharSequence currentSearch = tab.getText();
                if (TextUtils.isEmpty(currentSearch)) {// 保护，正常不会出现
                    return;
                }
                // Reselecting a tab reruns its query only if history is showing or the search box
                // holds other text. Otherwise it only restores the tab colors.
                if (checkIsHistory() || !currentSearch.equals(mEdtSearch.getText().toString())) {
                    actionOnTrendingTabChange(tab.getPosition(), currentSearch);
                }
                refreshTrendingTab(true, false);
            }
        });
    }

    private void initSearchEdit() {
        mEdtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 注意，这里的actionId是根据你的IME_OPTION决定的，否则无法检测响应
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideInput();
                resetOffSet(); // 新输入内容，则表明从0开始
                // Switches the selected-tab text to the text_alpha_white color and leaves history
                // mode. An empty box sends no search.
                refreshTrendingTab(false, false);
                queryGifBySearch(mEdtSearch.getText().toString());
                return true;
            }
            return false;
        });
    }

    private void initQuery() {
        showLoading(true);
        resetOffSet();
        queryTrendingWord();
        queryGifByTrending();
    }

    private boolean checkIsHistory() {
        // History mode is kept only as the selected state of the history icon.
        return mIvHistory != null && mIvHistory.isSelected();
    }

    private boolean checkIsSticker() {
        return mTvSticker != null && mTvSticker.isSelected();
    }

    private void actionOnTypeChange(boolean isSticker) {
        // Tapping the type that is already selected does nothing.
        if (isSticker && mTvSticker.isSelected()) {
            return;
        }
        if (!isSticker && mTvGif.isSelected()) {
            return;
        }

        // A type change starts again at offset 0 and reruns the current query. checkIsSticker
        // reads the new selection, so the query asks for the new type.
        resetOffSet();
        refreshTrendingTab(true, false);
        mTvGif.setSelected(!isSticker);
        mTvSticker.setSelected(isSticker);

        if (TextUtils.isEmpty(mEdtSearch.getText())) {
            queryGifByTrending();
        } else {
            queryGifBySearch(mEdtSearch.getText().toString());
        }
    }

    private void actionOnLoadMore() {
        if (mEdtSearch == null) {
            return;
        }
        // History results aren't paged, so load-more is skipped while history is shown.
        if (checkIsHistory()) {
            return;
        }
        mIsLoadMoreIng = true;
        if (TextUtils.isEmpty(mEdtSearch.getText())) {
            queryGifByTrending();
        } else {
            queryGifBySearch(mEdtSearch.getText().toString());
        }
    }

    /**
     * Tab 0 clears the search box and shows trending results. Any other tab copies its word into
     * the box, puts the cursor at the end and searches for it.
     */
    private void actionOnTrendingTabChange(int position, CharSequence currentSearch) {
        // 新选择内容，则表明从0开始
        resetOffSet();
        if (position == 0) { // 自主搜索
            mEdtSearch.setText(null);
            queryGifByTrending();
        } else { // 模糊匹配搜索
            mEdtSearch.setText(currentSearch);
            mEdtSearch.setSelection(currentSearch.length());
            queryGifBySearch(currentSearch.toString());
        }
    }

    private void queryTrendingWord() {
        GifDetailJob.enqueueTrendingWords(this);
    }

    private void queryGifByTrending() {
        GifDetailJob.enqueueTrending(this, checkIsSticker(), mOffset);
    }

    private void queryGifBySearch(String target) {
        // An empty target sends no request, so no onGifResult follows and the loading view is left
        // as it was.
        if (TextUtils.isEmpty(target)) {
            return;
        }
        GifDetailJob.enqueueSearch(this, checkIsSticker(), mOffset, target);
    }

    private void queryGifByHistory() {
        // Pressing history again while it is showing does nothing.
        if (checkIsHistory()) {
            return;
        }
        hideInput();
        refreshTrendingTab(false, true);
        // The result arrives in onGifResult while the history icon is selected, so it replaces the
        // list and resets the offset.
        GifDetailJob.enqueueEmpty(this);
    }

    /**
     * isNormal picks the selected-tab text color. isHistory sets the history icon's selection,
     * which puts onGifResult and load-more into history mode.
     */
    private void refreshTrendingTab(boolean isNormal, boolean isHistory) {
        if (isNormal) {
            mTabTrendingLayout.setTabTextColors(ResourceUtils.getColor(R.color.tab_unselected_white), ResourceUtils.getColor(R.color.public_color_white));
        } else {
            mTabTrendingLayout.setTabTextColors(ResourceUtils.getColor(R.color.tab_unselected_white), ResourceUtils.getColor(R.color.text_alpha_white));
        }
        mIvHistory.setSelected(isHistory);
    }

    @Override
    public void onSearchGifByIdResult(boolean success, String message, GifDetailBean gifDetailBean) {

    }

    @Override
    public void onGifResult(boolean success, String message, ArrayList<GifDetailBean> listResults) {
        // Results that arrive after dismiss find mAdapter null and are dropped.
        if (mAdapter == null) {
            return;
        }
        showLoading(false);
        mIsLoadMoreIng = false;
        if (checkIsHistory()) {
            resetOffSet(); // history的时候不允许上滑加载更多
            mAdapter.updateGifs(listResults, true);
            return;
        }
        if (success && CollectionUtils.isEmpty(listResults) && mOffset == 0) { // 没请求到数据
            mAdapter.updateGifs(null, true);
            return;
        }
        // Example: at offset 0, a page of results replaces the list and the offset becomes 20. The
        // next page is appended and the offset becomes 40.
        if (success && !CollectionUtils.isEmpty(listResults)) {
            mAdapter.updateGifs(listResults, mOffset <= 0); // 如果是0则说明重新刷新，如果非0则说明是新增
            mOffset += 20; // 更新offset
        }
        // A failure shows retry only for the first page. A failed load-more only clears
        // mIsLoadMoreIng, so the next scroll to the bottom tries again.
        if (mOffset == 0 && !success) { // 请求失败，需要显示重试
            mErrView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTrendingWordResult(boolean success, ArrayList<String> listTrendingWords) {
        if (mAdapter == null) {
            return;
        }
        // Tabs are appended in the order received. The first one added triggers the selection that
        // mIsInit skips, and position 0 is later treated as the trending tab.
        if (!CollectionUtils.isEmpty(listTrendingWords)) {
            for (int i = 0; i < listTrendingWords.size(); i++) {
                mTabTrendingLayout.addTab(mTabTrendingLayout.newTab().setText(listTrendingWords.get(i)));
            }
        }
    }

    private void resetOffSet() {
        mOffset = 0;
    }

    public void hideInput() {
        if (getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses mTvGif's window token because the keyboard belongs to this dialog's window.
        if (mTvGif != null && imm != null) {
            imm.hideSoftInputFromWindow(mTvGif.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initSoftInputListener() {
        KeyboardHeightObserver.attach(getDialog().getWindow().getDecorView(), new KeyboardHeightObserver.KeyboardListener() {

            @Override
            public void onKeyboardShown(int height) {

                if (mAdapter == null) {
                    return;
                }
                if (mNormalHeight == 0) { // 记录原始高度
                    mNormalHeight = mAndroidContent.getHeight();
                    // If the content already fills 90% or more of the screen, its measured height
                    // is not taken as normal. Example: screen 2000 and content 1850 is at least
                    // 1800, so the children are summed instead.
                    if (mNormalHeight >= mScreenHeight * 0.9) { // 当正常显示高度接近最大屏幕时候，计算下界面真实高度
                        mNormalHeight = disposeRealHeight();
                    }
                }
                // Example: screen 2000 and keyboard 800 leave 1200. With a normal height of 1300
                // the content takes the full 2000. With a normal height of 1000 it grows to 1000 +
                // 800 = 1800.
                if (mScreenHeight - height <= mNormalHeight) { // 当屏幕小于键盘加上正常显示高度，则展成最大的屏幕
                    mAndroidContent.getLayoutParams().height = mScreenHeight;
                } else {
                    mAndroidContent.getLayoutParams().height = mAndroidContent.getHeight() + height;
                }
                mAndroidContent.requestLayout();
            }

            @Override
            public void onKeyboardHidden(int height) {
                if (mAdapter == null) {
                    return;
                }
                // Goes back to the recorded height when there is one. Otherwise the keyboard
                // height is subtracted from the current height.
                if (mNormalHeight != 0) { // 键盘关闭，将高度恢复
                    mAndroidContent.getLayoutParams().height = mNormalHeight;
                } else {
                    mAndroidContent.getLayoutParams().height = mAndroidContent.getHeight() - height;
                }
                mAndroidContent.requestLayout();
                // Hides the navigation bar again once the keyboard is gone.
                ScreenUtils.hideNavigationBar(getDialog().getWindow());
            }
        });
    }

    private int disposeRealHeight() {
        // Adds the height plus top and bottom margins of six children: the GIF tab, both lines,
        // the search row, the trending tabs and the grid. Each must use ConstraintLayout
        // parameters, or the cast throws.
        int realHeight = 0; // 初始化0(根据现有的xml布局，只需要把里面的View高度都加上margin即可)

        View vLine1 = mAndroidContent.findViewById(R.id.view_line_1);
        View vLine2 = mAndroidContent.findViewById(R.id.view_line_2);
        LinearLayout llSearch = mAndroidContent.findViewById(R.id.ll_bottom_gif_search);

        ConstraintLayout.LayoutParams mTvGifInfo = (ConstraintLayout.LayoutParams) mTvGif.getLayoutParams();
        realHeight += (mTvGif.getHeight() + mTvGifInfo.topMargin + mTvGifInfo.bottomMargin); // 累加mTvGif高度

        ConstraintLayout.LayoutParams mVLine1Info = (ConstraintLayout.LayoutParams) vLine1.getLayoutParams();
        realHeight += (vLine1.getHeight() + mVLine1Info.topMargin + mVLine1Info.bottomMargin); // 累加mVLineTop高度

        ConstraintLayout.LayoutParams mLlSearchInfo = (ConstraintLayout.LayoutParams) llSearch.getLayoutParams();
        realHeight += (llSearch.getHeight() + mLlSearchInfo.topMargin + mLlSearchInfo.bottomMargin); // 累加mLlSearch高度

        ConstraintLayout.LayoutParams mTabTrendingLayoutInfo = (ConstraintLayout.LayoutParams) mTabTrendingLayout.getLayoutParams();
        realHeight += (mTabTrendingLayout.getHeight() + mTabTrendingLayoutInfo.topMargin + mTabTrendingLayoutInfo.bottomMargin); // 累加mTabTrendingLayout高度

        ConstraintLayout.LayoutParams mVLineBottomInfo = (ConstraintLayout.LayoutParams) vLine2.getLayoutParams();
        realHeight += (vLine2.getHeight() + mVLineBottomInfo.topMargin + mVLineBottomInfo.bottomMargin); // 累加mVLineBottom高度

        ConstraintLayout.LayoutParams mRecyclerViewInfo = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
        realHeight += (mRecyclerView.getHeight() + mRecyclerViewInfo.topMargin + mRecyclerViewInfo.bottomMargin); // 累加mRecyclerView高度

        return realHeight;
    }

    private void showLoading(boolean isShow) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Every call hides the error view as well, whether loading is being shown or hidden.
        if (mErrView.getVisibility() != View.GONE) {
            mErrView.setVisibility(View.GONE);
        }
    }

    private void resetPreview() {
        StickerClipManager.getInstance().reset();
    }

    public void setOnBottomGifDialogDismissListener(DismissListener dismissListener) {
        this.mListener = dismissListener;
    }

    /**
     * onResult receives true when a GIF is selected in the adapter at dismiss, and false
     * otherwise.
     */
    public interface DismissListener {
        void onResult(boolean isAdd);
    }
}

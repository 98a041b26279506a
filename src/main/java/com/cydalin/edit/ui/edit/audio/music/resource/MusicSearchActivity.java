/*
 * Music search screen: each edit of the search field starts a presenter query whose results fill a
 * list through MusicExtractAdapter. Clearing the field swaps the list for a flow of saved keywords
 * that can be tapped to search again. The view fields are filled by
 * MusicSearchActivity_ViewBinding and must be set before initView runs. A keyword reaches
 * SearchHistory only through historyRunnable, which is posted with a delay after results arrive
 * and saves only if the field still holds that keyword. Adapter interaction and audio preview are
 * switched with pause, resume and destroy, and two event-bus keys close the screen.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.audio.music.activity.view.ZFlowLayout;
import com.cydalin.edit.ui.view.ClearEditText;

import app.ui.ToastUtils;
import app.edit.audio.music.AudioMusicUtils;
import app.util.KeyboardUtils;
import app.util.SearchHistory;
import app.music.extract.ui.MusicExtractAdapter;
import app.music.extract.ui.MusicTrackItem;
import app.music.extract.ui.SearchMusicPresenter;
import app.music.extract.ui.SearchMusicView;
import app.network.NetworkUtils2;

import java.util.ArrayList;

public class MusicSearchActivity extends BaseMvpActivity<SearchMusicPresenter> implements SearchMusicView {
    public ClearEditText inputSearch;
    public TextView textHistory;
    public TextView textEmpty;
    public ImageButton btnClear;
    public ZFlowLayout layoutHistory;
    public RecyclerView mRecyclerView;
    public MusicExtractAdapter resultAdapter;
    /**
     * Main-thread handler used only for delayed historyRunnable posts, which onDestroy removes.
     */
    public final Handler handler = new Handler();
    /**
     * Trimmed text of the search field, set on every text change and read later by
     * historyRunnable, the adapter and the presenter.
     */
    public String searchKeyword;
    /**
     * Result list shared by handleSearchResult, which replaces its contents, and onMusicLoaded,
     * which appends to it, before each handoff to the adapter.
     */
    public final ArrayList<MusicTrackItem> items = new ArrayList<>();
    public ImageView imageEmpty;
    /**
     * Runs after a delay posted when results arrive. The keyword is saved only if the untrimmed
     * field text still equals the trimmed searchKeyword, so a keyword the user has since changed,
     * or one typed with surrounding spaces, is not stored. With ten or fewer stored entries the
     * keyword is simply added; with eleven or more, the entry at index 0 is removed first. Several
     * posts can be pending at once, and each run re-checks.
     */
    public final Runnable historyRunnable = () -> {
        //延时保存历史记录 确认保存
        String content = inputSearch.getText().toString();
        if (searchKeyword.equals(content)) {
            //自动移除最老的搜索记录
            if (!isHistoryNotFull()) {
                removeOldestHistory();
            }
            SearchHistory.getInstance(MusicSearchActivity.this).addHistory(searchKeyword);
        }
    };

    /**
     * Launch helper; initView reads the two flags back under the same extra keys and passes them
     * to the adapter.
     */
    public static void start(Context context, boolean fromMarket, boolean formTheme) {
        Intent intent = new Intent(context, MusicSearchActivity.class);
        intent.putExtra("from_market", fromMarket);
        intent.putExtra("from_theme", formTheme);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_search;
    }

    @Override
    public void initView() {
        // Both flags stay false when the activity is started without an intent or without these
        // extras.
        boolean fromMarket = false;
        boolean isFormTheme = false;
        Intent intent = getIntent();
        if (intent != null) {
            fromMarket = intent.getBooleanExtra("from_market", false);
            isFormTheme = intent.getBooleanExtra("from_theme", false);
        }
        inputSearch.requestFocus();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        resultAdapter = new MusicExtractAdapter(this, this, "search");
        resultAdapter.setResourceMode(fromMarket);
        resultAdapter.setCloseOnPick(isFormTheme);
        mRecyclerView.setAdapter(resultAdapter);
        inputSearch.setOnTextListener(new ClearEditText.ClearTextListener() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every edit, including setText from a tapped history chip, so picking a
                // chip starts a search.
                searchKeyword = s.toString().trim();
                // Input the presenter classifies as emoji leaves the list and visibility
                // untouched, although searchKeyword has already been updated above.
                if (presenter.isEmoji(searchKeyword)) {
                    return;
                }
                if (TextUtils.isEmpty(searchKeyword)) {
                    clearResults();
                    // showHistory makes the history area visible and refreshHistory then hides it
                    // again when the store is empty, so these two calls must keep this order.
                    showHistory();
                    refreshHistory();
                    AudioMusicUtils.stopPreview();
                } else {
                    // The query is bound to the activity lifecycle, so a result arriving after
                    // teardown is not delivered to handleSearchResult.
                    presenter.searchMusic(searchKeyword).compose(bindToLifecycle())
                            .subscribe(MusicSearchActivity.this::handleSearchResult);
                }
            }
        });
        observeCloseEvents();
        refreshHistory();
    }

    @Override
    public void initData() {

    }

    @Override
    public SearchMusicPresenter createPresenter() {
        return new SearchMusicPresenter();
    }

    /**
     * Used when a search ends with no items: hides history and the list, shows the empty image and
     * text, and empties the adapter.
     */
    public void showEmptyState() {
        setHistoryVisible(false);
        setEmptyVisible(true);
        clearResults();
        mRecyclerView.setVisibility(View.GONE);
    }

    public final void clearResults() {
        items.clear();
        // The only call that passes an empty keyword and the flag true; the result paths pass the
        // keyword and false.
        resultAdapter.updateKeywordItems(items, "", true);
    }

    public final void showHistory() {
        setHistoryVisible(true);
        setEmptyVisible(false);
        mRecyclerView.setVisibility(View.GONE);
    }

    public final void observeCloseEvents() {
        LiveEventBus.get("CLOSEMUSICACTIVITY", Boolean.class)
                .observe(this, value -> finish());
        LiveEventBus.get("CloaseMusicActivityForResult", Boolean.class)
                .observe(this, value -> finish());
    }

    public final void refreshHistory() {
        String[] stringArr = SearchHistory.getInstance(this).getHistory();
        // Hides the area for an empty store or a single empty entry; a non-empty store leaves
        // visibility to the caller, which is why showHistory runs first.
        if (stringArr.length == 0) {
            setHistoryVisible(false);
        }
        if (stringArr.length == 1 && stringArr[0].equals("")) {
            setHistoryVisible(false);
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so chip spacing changes with screen density.
        lp.setMargins(50, 0, 15, 15);
        layoutHistory.removeAllViews();
        // Walks from the last entry to the first, so the newest keyword is placed first, matching
        // removeOldestHistory treating index 0 as the oldest. Null and empty entries get no chip,
        // but whitespace-only ones do.
        for (int i = stringArr.length - 1; i >= 0; i--) {
            if (isBlank(stringArr[i])) {
                continue;
            }
            View view = getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
            TextView tv = view.findViewById(R.id.tv_content);
            tv.setText(stringArr[i]);
            layoutHistory.addView(view, lp);
            // Captures the index for the lambda; stringArr is the snapshot read at the top, so a
            // chip keeps its text even if the store changes later.
            int finalI = i;
            tv.setOnClickListener(v -> {
                if (KeyboardUtils.isKeyboardShown(MusicSearchActivity.this)) {
                    KeyboardUtils.hideKeyboard(MusicSearchActivity.this);
                }
                // Setting the text fires afterTextChanged and therefore a new search; the cursor
                // is then put at the end.
                inputSearch.setText(stringArr[finalI]);
                inputSearch.setSelection(stringArr[finalI].length());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }



    //历史搜索记录是否满
    public final boolean isHistoryNotFull() {
        String[] stringArr = SearchHistory.getInstance(this).getHistory();
        // True for ten or fewer entries, so historyRunnable only trims the store once it holds
        // eleven or more.
        return stringArr.length <= 10;
    }

    //移除最老的一条搜索记录
    public final void removeOldestHistory() {
        String[] stringArr = SearchHistory.getInstance(this).getHistory();
        // Called only when more than ten entries exist, so index 0 is always present.
        SearchHistory.getInstance(this).removeHistory(stringArr[0]);
    }

    //隐藏键盘
    public final void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onMusicLoaded(ArrayList<MusicTrackItem> dataList) {
        // Schedules the history save two seconds later. Unlike handleSearchResult, this does not
        // clear items first, so any entries already held stay ahead of the new ones.
        handler.postDelayed(historyRunnable, 2000);
        items.addAll(dataList);
        // When items holds nothing at all, the empty state replaces the list; otherwise the
        // adapter gets the combined list and the keyword.
        if (items.size() == 0) {
            showEmptyState();
        } else {
            resultAdapter.updateKeywordItems(items, searchKeyword, false);
        }
    }

    /**
     * Only edit-text views are tested; any other focused view, or none, yields false, so the
     * keyboard is left alone.
     */
    public final boolean isOutsideEditText(View v, MotionEvent event) {
        boolean ret = false;
        if (v != null && v instanceof AppCompatEditText) {
            int[] leftTop = {0, 0};
            // getLocationInWindow gives window coordinates, the same space as the activity-level
            // event's x and y. The comparisons are strict, so a touch exactly on an edge counts as
            // outside: with left 0 and width 300, x = 300 returns true.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int buttom = top + v.getHeight();
            int right = left + v.getWidth();
            //点击位置在输入框区域之外时返回 true
            ret = !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < buttom);
        }
        return ret;
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.btn_clear) {
            SearchHistory.getInstance(this).clearHistory();
            //提示
            View toast = LayoutInflater.from(this).inflate(R.layout.audio_clean_toast_layout, null);
            // Shows the custom toast view bottom-centred, with x and y offsets 0 and 273.
            ToastUtils.showViewToast(this, toast, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 273);
            // Rebuilds the chips from the cleared store, which also hides the history area when
            // nothing remains.
            refreshHistory();
        }

        // Reached after either branch, including the one that finishes the screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultAdapter.releaseTasks();
        AudioMusicUtils.stopPreview();
        // Drops any pending history save so it cannot run against the finished screen.
        handler.removeCallbacks(historyRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interaction is turned back on in onResume, whenever the screen comes back to the
        // foreground.
        resultAdapter.disableInteraction();
        AudioMusicUtils.pausePreview();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onResume always follows onRestart and also enables interaction, so this call repeats
        // that work.
        resultAdapter.enableInteraction();
    }

    @Override
    public void onResume() {
        super.onResume();
        resultAdapter.enableInteraction();
    }
    

    /**
     * Handles presenter search results: replaces the list with them, treating null as none, and
     * shows it. When the network is available, fetchSearchMusic is requested and no save is posted
     * here, since onMusicLoaded posts its own. When offline, an empty list switches to the empty
     * state and the save is posted after one second.
     */
    public void handleSearchResult(ArrayList<MusicTrackItem> data) {
        setHistoryVisible(false);
        setEmptyVisible(false);
        mRecyclerView.setVisibility(View.VISIBLE);
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        resultAdapter.updateKeywordItems(items, searchKeyword, false);
        if (NetworkUtils2.isNetworkAvailable(this)) {
            presenter.fetchSearchMusic(searchKeyword);
        } else {
            if (items.size() == 0) {
                showEmptyState();
            }
            handler.postDelayed(historyRunnable, 1000);
        }

    }

    /**
     * Uses GONE, so the hidden header, clear button and chips take no layout space.
     */
    public final void setHistoryVisible(boolean visible) {
        if (visible) {
            textHistory.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            layoutHistory.setVisibility(View.VISIBLE);
        } else {
            textHistory.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            layoutHistory.setVisibility(View.GONE);
        }
    }

    public final void setEmptyVisible(boolean visible) {
        if (visible) {
            imageEmpty.setVisibility(View.VISIBLE);
            textEmpty.setVisibility(View.VISIBLE);
        } else {
            imageEmpty.setVisibility(View.GONE);
            textEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Whitespace-only text does not count as blank here.
     */
    public final boolean isBlank(String text) {
        return text == null || "".equals(text);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger lifts are checked, and the event is always passed on, so a tap outside the
        // field closes the keyboard and still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

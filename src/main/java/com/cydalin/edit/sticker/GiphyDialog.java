/*
 * Shows a GIF and sticker picker as a fragment that slides into the activity's content area, with
 * a search box, a row of trending-keyword tabs, a history button and a GIF/sticker switch. Every
 * control ends up calling the child list fragment (showList, showHistory, clearSelect) with the
 * shared state isGif and mTrendingWord. The presenter is created in onCreate, fetches trending
 * words once the view exists, and fills the tabs through onTrendingWordsLoadSuccess. The keyboard
 * height provider runs from onResume to onPause and is closed in onDestroyView; while it runs,
 * keyboard changes resize the root view.
 */
package com.cydalin.edit.sticker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;
import com.cydalin.edit.sticker.bean.GiphyInfo;

import app.core.editor.giphy.presenter.GiphyPresenter;
import app.core.editor.giphy.view.GiphyView;
import app.core.base.ui.keyboard.KeyboardHeightProvider;

import java.util.ArrayList;
import java.util.List;

public class GiphyDialog extends Fragment implements GiphyView, TabLayout.OnTabSelectedListener, KeyboardHeightProvider.KeyboardHeightObserver {
    // 对话框相关
    public boolean isShowing = false;
    // 顶部视图
    public EditText etSearchKey;
    /**
     * Tabs are added in the same order as mTrendingWords, so a tab's position is also its index in
     * that list; onTabSelected reads the list back by position.
     */
    public TabLayout tlTrendingWords;
    public ImageView ivHistory;
    /**
     * Set in onAttachFragment; every handler below calls it without a null check, so the child
     * must be attached before the user can interact.
     */
    public GiphyFragment mGiphyListFragment;
    // 键盘相关
    public KeyboardHeightProvider mKeyboardHeightProvider;
    // 上一次选中的Tab位置
    public int lastSelectPost = 0;
    // 当前状态，Gif还是静态图
    public boolean isGif = true;
    // 当前搜索内容关键字，默认显示Trending
    public String mTrendingWord = "trending";
    // 搜索关键词列表
    public List<String> mTrendingWords = new ArrayList<>();
    // 是否响应切换Tab标志
    public boolean isTabSelected = true;
    // 对话框显示隐藏接口
    public DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Both listeners are called with a null DialogInterface, because this fragment is not a real
     * dialog.
     */
    public DialogInterface.OnShowListener mOnShowListener;
    //Presenter
    public GiphyPresenter mPresenter;

    public GiphyDialog() { }

    //----------------------------------------------- 内部函数 -----------------------------------------------
    // 改变关键词颜色
    private void changeTabColors(boolean isSelect) {
        // Passing false greys out every tab and clears isTabSelected, which is what lets
        // onTabReselected reload the current tab after a search or a history view.
        if (isSelect) {
            tlTrendingWords.setTabTextColors(getResources().getColor(R.color.color_5e5d63), getResources().getColor(R.color.color_D0FEA4));
        } else {
            isTabSelected = false;
            tlTrendingWords.setTabTextColors(getResources().getColor(R.color.color_5e5d63), getResources().getColor(R.color.color_5e5d63));
        }
    }

    //----------------------------------------------- 外部函数 -----------------------------------------------
    public void show(FragmentManager fragmentManager) {
        // Three guards stop a second add: isAdded, the isShowing flag and an existing fragment
        // with the same tag. The flag is needed because commit is asynchronous, so isAdded can
        // still be false right after a show.
        if (!isAdded() && !isShowing) {
            if (fragmentManager.findFragmentByTag("giphy_dialog") != null) return;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            try {
                transaction.add(android.R.id.content, this, "giphy_dialog");
                transaction.commit();
                isShowing = true;
                // The show listener fires right after commit, before the fragment's view has been
                // created.
                onShow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void dismiss() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                // Removes whatever fragment holds the tag rather than this instance, so a fragment
                // restored under that tag is removed as well.
                transaction.remove(fragmentManager.findFragmentByTag("giphy_dialog"));
                transaction.commit();
                isShowing = false;
                onDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public boolean isShowing() {
        // Reports true from show() until dismiss(), even while the transaction has not yet made
        // the view visible.
        return isShowing || isVisible();
    }

    public void hideInput() {
        if (getContext() == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (etSearchKey != null && imm != null) {
            imm.hideSoftInputFromWindow(etSearchKey.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
    public void onDismiss() {
        hideInput();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }
    }

    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }
    public void onShow() {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(null);
        }
    }

    //----------------------------------------------- LifeCycle -----------------------------------------------
    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Any child that is not a GiphyFragment makes the field fall back to looking up the list
        // by its container id.
        if (childFragment instanceof GiphyFragment) {
            mGiphyListFragment = (GiphyFragment) childFragment;
        } else {
            mGiphyListFragment = (GiphyFragment) getChildFragmentManager().findFragmentById(R.id.frag_giphy_list);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports to this fragment until onDestroy detaches it; the tab and history
        // callbacks depend on that link.
        mPresenter = new GiphyPresenter(getContext());
        mPresenter.attachView(this);
        // Only created here; onResume starts it, onPause drops the observer and onDestroyView
        // closes it.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_giphy, container, false);
        // 隐藏
        contentView.findViewById(R.id.iv_down).setOnClickListener(v -> {
            hideInput();
            dismiss();
        });
        // GIF、贴纸
        RadioGroup rgGiphyCategory = contentView.findViewById(R.id.rg_giphy_category);
        rgGiphyCategory.setOnCheckedChangeListener((group, checkedId) -> {
            // Moves focus to the root so the search box gives up focus before the keyboard is
            // hidden.
            getView().requestFocus();
            hideInput();
            // Until trending words arrive a category switch only records the chosen category.
            if (mTrendingWords == null || mTrendingWords.isEmpty()) {
                if (checkedId == R.id.rb_gif || checkedId == R.id.rb_sticker) {
                    isGif = checkedId == R.id.rb_gif;
                }
                return;
            }
            // Changing the category leaves history mode, highlights the tabs again and reloads the
            // current keyword in the new category.
            ivHistory.setSelected(false);
            changeTabColors(true);
            if (checkedId == R.id.rb_gif) {
                isGif = true;
                mGiphyListFragment.showList(true, mTrendingWord);
            } else if (checkedId == R.id.rb_sticker) {
                isGif = false;
                mGiphyListFragment.showList(false, mTrendingWord);
            }
        });
        etSearchKey = contentView.findViewById(R.id.et_search_key);
        etSearchKey.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideInput();
                changeTabColors(false);
                // Read before clearing the selection, because the reload check below needs to know
                // whether history was on screen. For example, searching the current keyword "cats"
                // again reloads only if history was showing.
                boolean wasHistory = ivHistory.isSelected();
                ivHistory.setSelected(false);
                // An unchanged keyword triggers no reload unless history is shown, but the tabs
                // are still greyed and history deselected.
                if (wasHistory || !TextUtils.equals(mTrendingWord, etSearchKey.getText())) {
                    mTrendingWord = etSearchKey.getText().toString();
                    mGiphyListFragment.showList(isGif, mTrendingWord);
                }
                return true;
            }
            return false;
        });
        tlTrendingWords = contentView.findViewById(R.id.tl_trending_words);
        tlTrendingWords.addOnTabSelectedListener(this);
        ivHistory = contentView.findViewById(R.id.iv_history);
        ivHistory.setOnClickListener(v -> {
            hideInput();
            // Empties the search box so it does not show a keyword that has nothing to do with the
            // history list.
            etSearchKey.setText(null);
            ivHistory.setSelected(true);
            changeTabColors(false);
            mGiphyListFragment.showHistory(isGif);
        });
        // Focus moves to the root view so that it, not the search box, receives the back key
        // handled below.
        etSearchKey.clearFocus();
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The child list gets the back key first; the fragment is dismissed only when
                    // the child returns false, and the key is consumed in both cases.
                    if (!mGiphyListFragment.processBackEvent()) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Trending words are requested only once the view exists, because the success callback
        // adds tabs to tlTrendingWords.
        mPresenter.loadTrendingWords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.detachView();
        }
    }

    @Override
    public void onDestroyView() {
        if (etSearchKey != null){
            etSearchKey.clearFocus();
        }
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(this);
            mKeyboardHeightProvider.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        }
    }

    //----------------------------------------------- Presenter回调 -----------------------------------------------
    @Override
    public void onTrendingWordsLoadSuccess(List<String> trendingWords) {
        // A null result is ignored and leaves the previous words in place. When a tab is added to
        // an empty TabLayout it is selected automatically, which runs onTabSelected for position 0
        // and loads the "trending" list.
        if (trendingWords == null) return;
        mTrendingWords.clear();
        mTrendingWords.addAll(trendingWords);
        // 更新搜索关键词
        int size = mTrendingWords.size();
        for (int i = 0; i < size; i++) {
            tlTrendingWords.addTab(tlTrendingWords.newTab().setText(mTrendingWords.get(i)));
        }
    }

    @Override
    public void onTrendingWordsLoadFailure(Throwable error) {
        // When loading fails, the code runs the history button's click handler so the dialog shows
        // history. The null check covers a failure that arrives before onCreateView has run.
        if (ivHistory != null) {
            ivHistory.callOnClick();
        }
    }

    @Override
    public void onGifLoadSuccess(boolean isGif, String keyword, List<GiphyInfo> data, int pageNum) { }

    @Override
    public void onGifLoadFailure(boolean isGif, String keyword, Throwable error, int pageNum) { }

    public void onGifQuerySuccess(GiphyInfo giphy) { }

    public void onGifQueryFailure(Throwable throwable) { }

    @Override
    public void onHistoryLoadSuccess(List<GiphyInfo> data) { }

    @Override
    public void onAddHistorySuccess(GiphyInfo giphy) { }

    //----------------------------------------------- Tab回调 -----------------------------------------------
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        hideInput();
        ivHistory.setSelected(false);
        changeTabColors(true);
        int position = tab.getPosition();
        // Position 0 always searches the fixed keyword "trending", whatever text that tab shows,
        // and leaves the search box empty.
        if (position == 0) {// trending需要处理
            mTrendingWord = "trending";
            etSearchKey.setText(null);
        } else {//当点击其他Tab的时候，更新mTrendingWord
            // Any other tab uses the word at the same index and copies it into the search box.
            mTrendingWord = mTrendingWords.get(position);
            etSearchKey.setText(mTrendingWord);
            if (!TextUtils.isEmpty(mTrendingWord)) {
                // Puts the cursor after the copied word.
                etSearchKey.setSelection(mTrendingWord.length());
            }
        }
        // 当选中的Tab和上一次选中的Tab不同时，清掉选中的Item
        if (position != lastSelectPost) {
            // Switching to a different tab clears the item selection in the list; reselecting the
            // same tab keeps it.
            mGiphyListFragment.clearSelect();
            lastSelectPost = position;
        }
        //加载数据
        mGiphyListFragment.showList(isGif, mTrendingWord);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // isTabSelected is false only after changeTabColors(false), that is after a search or
        // after opening history. Tapping the current tab then sets the flag back to true and runs
        // the full selection, which reloads that tab's keyword.
        if (isTabSelected) {// 只有在搜索或查看历史记录之后，重新点击当前Tab才重新加载
            return;
        }
        isTabSelected = true;
        onTabSelected(tab);
    }

    //----------------------------------------------- 键盘回调 -----------------------------------------------
    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int state) {
        // Zero height means the keyboard has closed, so focus returns to the root view and back
        // presses reach its key listener again.
        if (keyboardHeight == 0) {
            if (getView() != null) {
                getView().requestFocus();
            }
        } else {
            int gifTabH = tlTrendingWords.getHeight();
            int listH = mGiphyListFragment.getView().getHeight();
            // 更新整个视图的高度
            int decorH = keyboardHeight - gifTabH - listH;
            if (decorH != 0) {
                ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                layoutParams.height = layoutParams.height + decorH;
                getView().setLayoutParams(layoutParams);
            }
        }
    }

}

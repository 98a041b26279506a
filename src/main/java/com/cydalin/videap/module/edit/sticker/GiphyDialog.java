/*
 * Shows a bottom panel for picking GIFs or stickers, with a search box, a history button and tabs
 * of trending words, and drives an embedded GiphyFragment that does the listing. The presenter is
 * attached in onCreate and loads the trending words once the view exists; success fills the tabs,
 * and failure falls back to the history view. The category radio group, search box, tabs and
 * history button share isGif, mTrendingWord and the history icon's selected state to decide what
 * the list fragment shows. show and dismiss add the panel over the activity content under the tag
 * "giphy_dialog", and the keyboard height provider is started in onResume, detached in onPause and
 * closed in onDestroyView.
 */
package com.cydalin.videap.module.edit.sticker;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.videap.R;
import com.cydalin.videap.common.player.KeyboardHeightProvider;
import com.cydalin.videap.common.player.KeyboardHeightProvider.KeyboardHeightListener;
import com.cydalin.videap.module.edit.sticker.model.GiphyGif;
import com.cydalin.videap.module.edit.sticker.presenter.GiphyPresenter;
import com.cydalin.videap.module.edit.sticker.view.GiphyView;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF，表情
 */
public class GiphyDialog extends Fragment implements GiphyView
        , TabLayout.d_2
        , KeyboardHeightListener {

    private boolean isShowing = false;

    /**
     * Chosen category: true for GIFs, false for stickers; passed to every showList and showHistory
     * call.
     */
    private boolean isGif = true;

    private ImageView ivHistory;

    private EditText etSearchKey;

    private GiphyPresenter mPresenter;

    private GiphyFragment mGiphyListFragment;

    private TabLayout tlTrendingWords;

    private DialogInterface.OnDismissListener mOnDismissListener;

    private DialogInterface.OnShowListener mOnShowListener;

    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * Keyword the list is showing; "trending" is both the starting value and the value tab 0
     * resets to.
     */
    private String mTrendingWord = "trending";
    /**
     * Tab labels in the order the tabs were added, so a tab's position indexes its word.
     */
    private List<String> mTrendingWords = new ArrayList<>();
    /**
     * Cleared when a search or the history view dims the tabs, so tapping the still-selected tab
     * can reload it through onTabReselected.
     */
    private boolean isTabSelected = true;

    /**
     * The two colours are the normal and selected tab text; passing the same grey for both makes
     * no tab look selected, which marks the list as showing a search or history instead of a tab.
     */
    private void changeTabColors(boolean isChecked) {
        if (isChecked) {
            tlTrendingWords.setTabTextColors(getResources().getColor(R.color.color_5e5d63), getResources().getColor(R.color.color_D0FEA4));
        } else {
            isTabSelected = false;
            tlTrendingWords.setTabTextColors(getResources().getColor(R.color.color_5e5d63), getResources().getColor(R.color.color_5e5d63));
        }
    }

    /**
     * Passes the fragment found under "giphy_dialog", the tag show uses, to the transaction with
     * the slide animations. If any step throws, the trace is printed, isShowing stays true and
     * onDismiss is not called.
     */
    public void dismiss() {
        FragmentActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                fragmentTransaction.d(fragmentManager.findFragmentByTag("giphy_dialog"));
                fragmentTransaction.c();
                isShowing = false;
                onDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void hideInput() {
        // Returns quietly when the fragment is detached and has no context.
        if (getContext() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (etSearchKey != null && manager != null) {
            manager.hideSoftInputFromWindow(etSearchKey.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 是否已显示
     */
    public boolean isShowing() {
        // Also true after show has committed but before the fragment reports itself visible, since
        // the flag is set right after the commit.
        return isShowing || isVisible();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Keeps a handle on the list child; any other child triggers a lookup by id, and the cast
        // gives null if that id is absent.
        if(childFragment instanceof GiphyFragment) {
            mGiphyListFragment = (GiphyFragment) childFragment;
        }else {
            mGiphyListFragment = (GiphyFragment) getChildFragmentManager().findFragmentById(R.id.frag_giphy_list);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new GiphyPresenter(getContext());
        mPresenter.attachView(this);
        // Created here but only listens between onResume and onPause.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_giphy, container, false);

        View bottomView = view.findViewById(R.id.iv_down);
        bottomView.setOnClickListener(v -> {
            hideInput();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
       ((RadioGroup)view.findViewById(R.id.rg_giphy_category))
                .setOnCheckedChangeListener((group, checkedId) ->{
                    // Moving focus back to the root view keeps the back key reaching its key
                    // listener after the search box had focus.
                    getView().requestFocus();
                    hideInput();
                    // Until trending words have loaded, switching category only records the click
                    // and the chosen category, without reloading the list.
                    if (mTrendingWords == null || mTrendingWords.isEmpty()) {
                        if (checkedId == R.id.rb_gif || checkedId == R.id.rb_sticker) {
                            isGif = checkedId == R.id.rb_gif;
                        }
                        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                        return;
                    }
                    // With words loaded, a category switch leaves the history view, restores tab
                    // colours and reloads the current keyword in the new category.
                    ivHistory.setSelected(false);
                    changeTabColors(true);
                    if (checkedId == R.id.rb_gif) {
                        isGif = true;
                        mGiphyListFragment.showList(true, mTrendingWord);
                    } else if (checkedId == R.id.rb_sticker) {
                        isGif = false;
                        mGiphyListFragment.showList(false, mTrendingWord);
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                });


        etSearchKey = view.findViewById(R.id.et_search_key);
        etSearchKey.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is handled and consumed; other editor actions return false
            // for default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideInput();
                changeTabColors(false);
                boolean wasHistory = ivHistory.isSelected();
                ivHistory.setSelected(false);
                // Submitting the same text again does not reload the list unless history is shown,
                // though the tabs are still dimmed. TextUtils.equals compares by content, so the
                // Editable can be compared with the String.
                if (wasHistory || !TextUtils.equals(mTrendingWord, etSearchKey.getText())) {
                    mTrendingWord = etSearchKey.getText().toString();
                    mGiphyListFragment.showList(isGif, mTrendingWord);
                }
                return true;
            }
            return false;
        });
        tlTrendingWords = view.findViewById(R.id.tl_trending_words);
        tlTrendingWords.addOnTabSelectedListener(this);

        ivHistory = view.findViewById(R.id.iv_history);
        ivHistory.setOnClickListener(v -> {
            hideInput();
            etSearchKey.setText(null);
            // Marking history selected lets a later search of the same text still reload, as the
            // check in the search handler reads this state.
            ivHistory.setSelected(true);
            changeTabColors(false);
            mGiphyListFragment.showHistory(isGif);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Focus moves from the search box to the root view so the key listener below receives the
        // back key.
        etSearchKey.clearFocus();

        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The list fragment gets the back key first; only when it reports it unhandled
                // does the panel dismiss, and the key is consumed either way.
                if (!mGiphyListFragment.processBackEvent()) {
                    dismiss();
                }
                return true;
            }

            return false;
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onDestroyView() {
        // Focus is cleared and the keyboard provider closed before the view is torn down.
        if (etSearchKey != null) {
            etSearchKey.clearFocus();
        }

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
        }

        super.onDestroyView();
    }

    protected void onDismiss() {
        hideInput();
        if (mOnDismissListener != null) {
            // There is no Dialog behind this fragment, so listeners receive null as the dialog
            // argument.
            mOnDismissListener.onDismiss(null);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Height 0 means the keyboard closed; focus returns to the root view so the back key works
        // again.
        if (height == 0) {
            if(getView() != null) {
                getView().requestFocus();
            }

        } else {
            // Grows the panel by what the keyboard height exceeds the tab row plus list; for
            // example keyboard 800, tabs 100, list 600 gives 100, and the layout height rises by
            // 100. A negative result shrinks it.
            int newHeight = height - tlTrendingWords.getHeight() - mGiphyListFragment.getView().getHeight();
            if (newHeight != 0) {
                ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                layoutParams.height += newHeight;
                getView().setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mKeyboardHeightProvider != null) {
            // Detached while paused so keyboard changes are not delivered to a paused fragment;
            // onResume reattaches.
            mKeyboardHeightProvider.setKeyboardHeightListener(null);
        }
    }



    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightListener(this);
            mKeyboardHeightProvider.start();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    protected void onShow() {
        if (mOnShowListener != null) {
            // Called synchronously after the add is committed, with null as the dialog argument.
            mOnShowListener.onShow(null);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting normally does nothing; after a search or history view has dimmed the tabs,
        // it runs the full selection once to reload that tab's word.
        if (isTabSelected) {
            return;
        }
        isTabSelected = true;
        onTabSelected(tab);
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        hideInput();
        ivHistory.setSelected(false);
        changeTabColors(true);
        final int position = tab.getPosition();
        // Tab 0 always means "trending" with an empty search box; other tabs copy their word into
        // the box with the cursor at its end.
        if (position == 0) {
            mTrendingWord = "trending";
            etSearchKey.setText(null);
        }else {
            mTrendingWord = mTrendingWords.get(position);
            etSearchKey.setText(mTrendingWord);
            if (!TextUtils.isEmpty(mTrendingWord)) {
                etSearchKey.setSelection(mTrendingWord.length());
            }
        }

        mGiphyListFragment.showList(isGif, mTrendingWord);
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTrendingWordsLoadFailure(Throwable throwable) {
        if (ivHistory != null) {
            // With no trending words, the history click is simulated so the panel shows history
            // instead of an empty list.
            ivHistory.callOnClick();
        }
    }

    @Override
    public void onTrendingWordsLoadSuccess(List<String> words) {
        // A null list leaves the tabs unchanged; otherwise the stored words are replaced and one
        // tab is created per word, in list order.
        if(words == null) {
            return;
        }
        mTrendingWords.clear();
        mTrendingWords.addAll(words);
        final int size = mTrendingWords.size();
        for (int i =0; i < size; i++) {
            tlTrendingWords.a(tlTrendingWords.newTab().setText(mTrendingWords.get(i)));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Trending words are requested once the view and tabs exist, because their callbacks touch
        // those views.
        mPresenter.loadTrendingWords();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener mOnShowListener) {
        this.mOnShowListener = mOnShowListener;
    }

    public void show(FragmentManager fragmentManager) {
        // Three guards stop a second add: already added, the flag set by a prior show, or another
        // fragment already holding the tag.
        if (isAdded()) {
            return;
        }
        if (isShowing) {
            return;
        }

        if (fragmentManager.findFragmentByTag("giphy_dialog") != null) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        try {
            // Placed over android.R.id.content, so the panel covers the activity's whole content
            // area.
            fragmentTransaction.add(android.R.id.content, this, "giphy_dialog");
            fragmentTransaction.a();
            isShowing = true;
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGifQueryFailure(Throwable throwable) {

    }

    public void onGifQuerySuccess(GiphyGif gif) {

    }

    @Override
    public void onAddHistorySuccess(GiphyGif gif) {

    }

    @Override
    public void onHistoryLoadSuccess(List<GiphyGif> gifs) {

    }

    @Override
    public void onGifLoadSuccess(boolean isGif, String keyword, List<GiphyGif> gifs, int pageNum) {

    }

    @Override
    public void onGifLoadFailure(boolean isGif,String keyword, Throwable throwable, int pageNum) {

    }

    /**
     * These lifecycle overrides only forward visibility changes to the analytics helper after the
     * normal handling.
     */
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
}

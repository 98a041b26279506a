/*
 * Edits the text of the selected caption clip. On view creation it either loads that caption's
 * text into the input, or adds a new placeholder caption and selects it. Each edit is then pushed
 * back through TextHelper and the preview is refreshed. One undo entry per batch of edits is
 * recorded, guarded by canAddUndo, when the user taps complete, when the page is hidden or when
 * its view is destroyed; the first entry for a newly added caption is an add, and later ones are
 * text modifications. Keyboard height reports move the input above the keyboard, and a closing
 * keyboard calls the parent TextDialog's cancelEdit.
 */
package com.cydalin.videap.module.edit.text;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.manager.EditManager;
import com.cydalin.videap.core.ui.KeyboardHeightProvider;
import com.cydalin.videap.core.ui.PreviewRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;

/**
 * 添加文字弹出框
 *
 */
public class TextEditFragment extends Fragment implements TextWatcher, KeyboardHeightProvider.KeyboardHeightListener {

    private EditText etTextInput;
    private ImageView ivComplete;

    private KeyboardHeightProvider mKeyboardHeightProvider;
    /**
     * True after a report above the open threshold, so the margin is set once per opening and
     * cancelEdit runs only when the keyboard goes from open to closed.
     */
    private boolean isKeyboardOpen = false;
    /**
     * Stays true until the first undo entry for a newly added caption is taken, which picks the
     * add kind over the modify kind.
     */
    private boolean isAddText = true;
    /**
     * Set by any text change or by adding a new caption, and cleared when an undo entry is
     * recorded, so repeated complete, hide and destroy calls add no duplicates.
     */
    private boolean canAddUndo = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_edit,container,false);
        etTextInput = view.findViewById(R.id.et_text_input);
        ivComplete = view.findViewById(R.id.iv_complete);
        // Hidden while the input is empty; onTextChanged and initEditor keep it in step with the
        // input's content.
        ivComplete.setVisibility(View.INVISIBLE);

        // The pending undo entry is recorded before dismissing; a later addUndoInfo from
        // onHiddenChanged or onDestroyView then returns early because canAddUndo is already
        // cleared.
        ivComplete.setOnClickListener(v -> {
            addUndoInfo();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Must run after both views are bound, since it writes to etTextInput and ivComplete.
        initEditor();

        // Created here but only started in onResume, and closed in onDestroyView.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void afterTextChanged(Editable s) {
        canAddUndo = true;
        // An emptied input sets the caption to the double_click_input string instead of empty
        // text, so the preview still shows the placeholder.
        TextHelper.updateText(EditManager.getInstance().getSelectedClipId(), TextUtils.isEmpty(s.toString()) ? getString(R.string.double_click_input) : s.toString());
        EditManager.getInstance().notifyClipChanged();
        PreviewRefresher.refresh();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            ivComplete.setVisibility(View.INVISIBLE);
        } else {
            ivComplete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending edits are recorded before teardown, while the selected clip id is still read
        // from EditManager.
        addUndoInfo();
        if(etTextInput != null){
            etTextInput.clearFocus();
        }
        if(mKeyboardHeightProvider != null){
            mKeyboardHeightProvider.close();
        }
        super.onDestroyView();
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the keyboard and records pending edits; showing again refocuses the input
        // and reopens the keyboard.
        if (hidden) {
            hideKeyboard();
            addUndoInfo();
        } else {
            etTextInput.requestFocus();
            showKeyboard();
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Records one undo entry for the selected clip only when there are unrecorded changes.
     * Example: a new caption is added and typed in, so the first call records opt_caption_clip_add
     * and clears isAddText; a later edit followed by a hide records opt_caption_clip_mod_text. If
     * the clip id is empty, the flag is still cleared and nothing is recorded.
     */
    private void addUndoInfo(){
        if(!canAddUndo){
            return;
        }
        canAddUndo = false;

        String clipId = EditManager.getInstance().getSelectedClipId();
        if(!TextUtils.isEmpty(clipId)){
            if(isAddText){
                isAddText = false;
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_add", clipId, ResourceUtils.getString(R.string.bottom_text_add)));
            }else {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_text", clipId, ResourceUtils.getString(R.string.bottom_text_edit)));
            }
        }
    }

    /**
     * Example: an existing caption "Hi" fills the input with the cursor at index 2. If no caption
     * is found, a placeholder caption is added and selected, and canAddUndo is set, so an
     * untouched new caption still gets an add entry. If addText returns null, isAddText is set but
     * canAddUndo is not.
     */
    private void initEditor() {
        String clipId = EditManager.getInstance().getSelectedClipId();
        CaptionInfo captionInfo = null;
        if (!TextUtils.isEmpty(clipId)) {
            captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(clipId);
        }
        if (captionInfo != null) {
            if (!TextUtils.isEmpty(captionInfo.getText())) {
                etTextInput.setText(captionInfo.getText());
                if(!TextUtils.isEmpty(captionInfo.getText())){
                    etTextInput.setSelection(captionInfo.getText().length());
                }
            }
            isAddText = false;
        } else {
            ClipInfo clipInfo = TextHelper.addText(getString(R.string.double_click_input));
            if (clipInfo != null) {
                EditManager.getInstance().notifyClipAdded();
                EditManager.getInstance().setSelectedClipId(clipInfo.getId());
                PreviewRefresher.refresh();
                canAddUndo = true;
            }
            isAddText = true;
        }
        // The watcher is attached only after the initial setText, so loading the existing caption
        // does not run afterTextChanged or mark an undo.
        etTextInput.addTextChangedListener(this);
        ivComplete.setVisibility(TextUtils.isEmpty(etTextInput.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Reloads the input from the selected caption with the watcher detached, so the reload is
     * neither pushed back to the clip nor counted as an edit. The input is left unchanged when no
     * caption matches.
     */
    public void refreshUI() {
        String clipId = EditManager.getInstance().getSelectedClipId();
        CaptionInfo captionInfo = null;
        if (!TextUtils.isEmpty(clipId)) {
            captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(clipId);
        }
        if (captionInfo != null) {
            etTextInput.removeTextChangedListener(this);
            etTextInput.setText(captionInfo.getText());
            if(!TextUtils.isEmpty(captionInfo.getText())){
                etTextInput.setSelection(captionInfo.getText().length());
            }
            etTextInput.addTextChangedListener(this);
        }
    }

    private void dismiss() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Returns without dismissing when the activity or manager is missing, or when w() is true.
        if (fragmentManager == null || fragmentManager.w()) {
            return;
        }
        Fragment fragment = fragmentManager.b("text_dialog");
        if (fragment instanceof TextDialog) {
            ((TextDialog) fragment).dismiss();
        }
    }

    /**
     * Does nothing unless the parent fragment is a TextDialog.
     */
    private void cancelEdit(){
        Fragment parentFragment = getParentFragment();
        if(parentFragment == null){
            return;
        }
        if(parentFragment instanceof TextDialog){
            ((TextDialog)parentFragment).cancelEdit();
        }
    }

    private void showKeyboard() {
        if(etTextInput == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etTextInput, 0);
    }

    public void hideKeyboard() {
        if(etTextInput == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTextInput.getWindowToken(), 0);
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Attached on each resume and detached in onPause, so height reports only arrive while
        // resumed.
        if (null != mKeyboardHeightProvider) {
            mKeyboardHeightProvider.setKeyboardHeightListener(this);
            mKeyboardHeightProvider.start();
        }
        etTextInput.requestFocus();
        showKeyboard();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
        // Heights above 100 count as open. The first open report sets bottomMargin to keyboard
        // height plus 12dp, e.g. 800 + dpToPx(12); later open reports with other heights leave it
        // unchanged. A report of 100 or less after an open one calls cancelEdit, and the margin is
        // not reset here.
        if (keyboardHeight > 100) {
            if (!isKeyboardOpen) {
                isKeyboardOpen = true;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) etTextInput.getLayoutParams();
                params.bottomMargin = keyboardHeight + DpUtil.dpToPx(getContext(),12);
                etTextInput.setLayoutParams(params);
            }
        } else {
            if (isKeyboardOpen) {
                isKeyboardOpen = false;
                cancelEdit();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mKeyboardHeightProvider) {
            mKeyboardHeightProvider.setKeyboardHeightListener(null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

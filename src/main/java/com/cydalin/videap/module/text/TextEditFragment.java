/*
 * Text-entry screen hosted inside TextDialog that edits the caption currently selected in
 * EditManager and sends each change back to the timeline. initEditor, run from onCreateView,
 * either shows an existing caption's text or creates a placeholder caption and selects it. After
 * that, afterTextChanged writes every edit through TextHelper and refreshes the canvas. canAddUndo
 * and isAddText together decide whether one "add" or one "modify" undo entry is recorded when the
 * user confirms, when the fragment is hidden, or when its view is destroyed. A
 * KeyboardHeightProvider, listened to only between onResume and onPause, moves the input above the
 * keyboard and cancels the edit when the keyboard closes.
 */
package com.cydalin.videap.module.text;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.cydalin.libcommon.utils.ResourceHelper;
import com.cydalin.libcommon.utils.DensityUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.edit.manager.EditManager;
import com.cydalin.videap.engine.timeline.TimelineRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;

/**
 * 文字输入编辑界面
 */
public class TextEditFragment extends Fragment implements TextWatcher, KeyboardHeightProvider.KeyboardHeightListener {

    private EditText etTextInput;
    private ImageView ivComplete;
    /**
     * Remembers the last keyboard state seen by onKeyboardHeightChanged, so the margin is set once
     * per opening and cancelEdit runs only when the keyboard goes from open to closed.
     */
    private boolean isKeyboardOpen = false;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    // 当前编辑操作是否是添加文本
    private boolean isAddText = true;
    // 当前是否可以添加undo信息
    private boolean canAddUndo = false;

    /**
     * 添加undo信息
     */
    private void addUndoInfo(){
        // At most one undo entry is recorded per batch of changes. The flag is cleared before
        // anything else, so repeated calls from the complete button, onHiddenChanged and
        // onDestroyView add nothing until afterTextChanged or placeholder creation sets it again.
        if(!canAddUndo){
            return;
        }
        canAddUndo = false;
        String textId = EditManager.getInstance().getSelectedId();
        // With no selected caption there is nothing to record, and the flag stays cleared.
        if(TextUtils.isEmpty(textId)){
            return;
        }
        // The first entry after a placeholder caption was created records the add. isAddText is
        // then dropped, so later batches on the same caption record modifications.
        if(isAddText){
            isAddText = false;
            // 添加文本undo信息
            UndoInfo undoInfo = new UndoInfo("opt_caption_clip_add", textId, ResourceHelper.getString(R.string.bottom_text_add));
            UndoManager.getInstance().addUndoInfo(undoInfo);
        }else{
            // 修改文本undo信息
            UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_text", textId, ResourceHelper.getString(R.string.bottom_text_edit));
            UndoManager.getInstance().addUndoInfo(undoInfo);
        }
    }

    /**
     * 取消输入文本操作
     */
    private void cancelEdit() {
        // Cancellation is delegated to the parent TextDialog; when the fragment is not nested in
        // one, the call does nothing.
        Fragment pf = getParentFragment();
        if (null == pf) {
            return;
        }
        if (pf instanceof TextDialog) {
            ((TextDialog) pf).cancelEdit();
        }
    }

    /**
     * Finds the dialog by the tag "text_dialog" in the activity's fragment manager rather than
     * through the parent fragment. It returns early if the activity is gone, the manager is null,
     * or fm.w() returns true.
     */
    private void dismiss() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (null == fm || fm.w()) {
            return;
        }
        Fragment f = fm.findFragmentByTag("text_dialog");
        if (f instanceof TextDialog) {
            ((TextDialog) f).dismiss();
        }
    }

    /**
     * 初始化文本编辑框，并根据当前是否存在操作使用来判断
     * 是添加文本还是修改文本
     */
    private void initEditor() {
        // Existing caption text is written before the watcher is attached at the end. Showing it
        // therefore does not trigger afterTextChanged, set canAddUndo, or push the same text back
        // to the caption.
        String textId = EditManager.getInstance().getSelectedId();
        CaptionInfo captionInfo = null;
        // 判断是添加文本还是修改文本
        if(!TextUtils.isEmpty(textId)){
            // 初始化文本输入框
            captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(textId);
        }
        if(null != captionInfo){
            // 如果存在当前文本的操作则直接回显
            if (!TextUtils.isEmpty(captionInfo.getText())) {
                etTextInput.setText(captionInfo.getText());
                if (!TextUtils.isEmpty(captionInfo.getText())) {
                    etTextInput.setSelection(captionInfo.getText().length());
                }
            }
            // 表示当前是修改文本
            isAddText = false;
        } else {
            // 如果当前不存在文本操作则添加默认文本
            ClipInfo clipInfo = TextHelper.addText(getString(R.string.double_click_input));
            // Reached when no caption matched the selection, after TextHelper.addText has created
            // one holding the placeholder text. Clearing the selection first leaves the new clip
            // as the only selected id, which afterTextChanged and addUndoInfo then read.
            // canAddUndo is set so that confirming without typing still records the add.
            if (null != clipInfo) {
                // 清除前面的操作，选择clipInfo
                EditManager.getInstance().clearSelection();
                EditManager.getInstance().select(clipInfo.getId());
                // 通知画布刷新
                TimelineRefresher.refresh();
                // 可以添加undo信息
                canAddUndo = true;
            }
            // 表示当前是添加文本
            isAddText = true;
        }
        etTextInput.addTextChangedListener(this);
        // The complete button is visible only while the box holds text; onTextChanged keeps it in
        // step afterwards.
        ivComplete.setVisibility(TextUtils.isEmpty(etTextInput.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    private void showKeyboard() {
        if(null == etTextInput){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etTextInput, 0);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reopens the undo window. An emptied box writes the placeholder string to the
        // caption instead of an empty string.
        canAddUndo = true;
        // 更新文本
        TextHelper.updateText(EditManager.getInstance().getSelectedId(), !TextUtils.isEmpty(s.toString()) ? s.toString() : getString(R.string.double_click_input));
        // 通知画布刷新
        EditManager.getInstance().notifyDataChanged();
        TimelineRefresher.refresh();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if(null == etTextInput){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTextInput.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_edit, container, false);
        etTextInput = view.findViewById(R.id.et_text_input);
        ivComplete = view.findViewById(R.id.iv_complete);
        ivComplete.setVisibility(View.INVISIBLE);
        // Confirming records the pending undo entry before the dialog is dismissed.
        ivComplete.setOnClickListener(v -> {
            addUndoInfo();
            dismiss();
        });
        initEditor();
        // The provider is created here but delivers heights only between onResume and onPause,
        // where the listener is attached and detached.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Records any pending undo entry before teardown. Because addUndoInfo clears canAddUndo,
        // an entry already pushed by the complete button or by hiding is not repeated.
        addUndoInfo();
        if(null != etTextInput){
            etTextInput.clearFocus();
        }
        if(null != mKeyboardHeightProvider){
            mKeyboardHeightProvider.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding closes the keyboard and flushes the pending undo entry; showing again refocuses
        // the input and reopens the keyboard.
        if(hidden){
            hideKeyboard();
            addUndoInfo();
        } else {
            etTextInput.requestFocus();
            showKeyboard();
        }

    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights above 100 count as an open keyboard. The bottom margin becomes the keyboard
        // height plus 12 dp converted by dp2px; for example, 800 plus 36 where 12 dp is 36 px
        // gives 836.
        if (height > 100) {
            // 键盘弹起的时候走这里
            // 防止键盘多次弹起
            if (!isKeyboardOpen) {
                isKeyboardOpen = true;
                // 修改文本编辑框的边距
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) etTextInput.getLayoutParams();
                marginLayoutParams.bottomMargin = height + DensityUtils.dp2px(getContext(), 12);
                etTextInput.setLayoutParams(marginLayoutParams);
            }
        } else {
            // 键盘收起的时候走这里
            if (isKeyboardOpen) {
                isKeyboardOpen = false;
                cancelEdit();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attaching and starting here pairs with the detach in onPause, so heights are handled
        // only while resumed.
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightListener(this);
            mKeyboardHeightProvider.start();
        }

        etTextInput.requestFocus();
        showKeyboard();
    }

    /**
     * 刷新UI
     */
    public void refreshUI(){
        // Re-reads the selected caption and copies its text with the watcher removed, so the copy
        // neither reopens the undo window nor pushes the text back through TextHelper. If no
        // caption matches, the box is left as it is.
        String textId = EditManager.getInstance().getSelectedId();
        CaptionInfo captionInfo = null;
        if(!TextUtils.isEmpty(textId)){
            // 初始化文本输入框
            captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(textId);
        }
        if(null != captionInfo){
            etTextInput.removeTextChangedListener(this);
            etTextInput.setText(captionInfo.getText());
            if (!TextUtils.isEmpty(captionInfo.getText())) {
                etTextInput.setSelection(captionInfo.getText().length());
            }
            etTextInput.addTextChangedListener(this);
        }
    }
}

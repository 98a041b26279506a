/*
 * Runs a text-entry panel for editing one caption. On view creation it either loads the selected
 * caption's text or adds a new placeholder caption and selects it. Each later text change is
 * written back through TextHelper.updateText, followed by a preview and timeline refresh. Undo
 * recording is gated by canAddUndo, which is raised by edits or a new caption and cleared when an
 * entry is pushed, so a session yields one add or modify entry. Keyboard height callbacks, active
 * between onResume and onPause, lift the input above the keyboard and ask the parent TextDialog to
 * cancel when the keyboard closes.
 */
package com.cydalin.edit.text;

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

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.edit.track.EditTrackUtils;
import app.common.ResourceUtils;
import app.core.foundation.utils.StatusBarUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.base.ui.keyboard.KeyboardHeightProvider;
/**
 * 文字编辑器
 */
public class TextEditFragment extends Fragment implements TextWatcher
        , KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * Bound in onCreateView; the keyboard helpers check it for null because they can be reached
     * before or after the view exists.
     */
    public EditText etTextInput;
    public ImageView ivComplete;
    /**
     * Remembers the last seen keyboard state, so the margin change and cancelEdit each run only on
     * a real open or close transition.
     */
    public boolean isKeyboardOpen = false;
    public KeyboardHeightProvider mKeyboardHeightProvider;
    public EditTrackUtils editTrackUtils;
    /**
     * 是否初始是添加字幕
     */
    public boolean isAddText = true;
    /**
     * 该副本是否可以加入撤销管理
     */
    public boolean canAddUndo = false;

    /**
     * Overwritten by each "text_font" bus event and sent with the input length to the text-input
     * tracking call.
     */
    public String fontType = "default";

    /**
     * 添加撤销项
     */
    void addUndoInfo() {
        // Called from the complete button, the panel's dismiss, onHiddenChanged and onDestroyView.
        // Clearing the flag first means one edit session yields at most one undo entry.
        if (!canAddUndo) {
            return;
        }
        canAddUndo = false;
        // The entry kind comes from isAddText. Clearing it after the first add means later
        // sessions on the same fragment record text modifications instead. With no selected
        // caption nothing is pushed, even though canAddUndo was already cleared.
        String captionClipId = EditManager.getInstance().getSelectedCaptionId();
        if (!TextUtils.isEmpty(captionClipId)) {
            if (isAddText) {
                isAddText = false;
                UndoInfo undoInfo = new UndoInfo("opt_caption_clip_add", captionClipId, ResourceUtils.getString(R.string.bottom_text_add));
                UndoManager.getInstance().addUndoInfo(undoInfo);
            } else {
                UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_text", captionClipId, ResourceUtils.getString(R.string.bottom_text_edit));
                UndoManager.getInstance().addUndoInfo(undoInfo);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is detached here and reattached in onResume, so height callbacks only
        // arrive while the fragment is resumed.
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_edit, container, false);
        etTextInput = view.findViewById(R.id.et_text_input);
        ivComplete = view.findViewById(R.id.iv_complete);
        // Starts hidden; initEditor sets the real visibility from the loaded text.
        ivComplete.setVisibility(View.INVISIBLE);
        ivComplete.setOnClickListener(v -> {
            addUndoInfo();
            // 收起键盘，详情可查看 onHiddenChanged
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 初始化字幕
        initEditor();

        // Created after initEditor, started in onResume and closed in onDestroyView.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());

        // Observing with this fragment as owner ties the subscription to the fragment's lifecycle.
        LiveEventBus.get("text_font", String.class).observe(this, type -> {
            fontType = type;
        });
        editTrackUtils = new EditTrackUtils();

        return view;
    }

    /**
     * 初始化字幕
     */
    private void initEditor() {
        String captionClipId = EditManager.getInstance().getSelectedCaptionId();
        CaptionInfo captionInfo = null;
        if (!TextUtils.isEmpty(captionClipId)) {
            captionInfo = EditManager.getInstance().getProjectData().getCaptionInfoById(captionClipId);
        }
        // An existing caption loads its text with the cursor at the end. Otherwise a placeholder
        // caption is added and made the only selection, so every later updateText targets it.
        if (captionInfo != null) {
            if (!TextUtils.isEmpty(captionInfo.getText())) {
                etTextInput.setText(captionInfo.getText());
                if (!TextUtils.isEmpty(captionInfo.getText())) {
                    etTextInput.setSelection(captionInfo.getText().length());
                }
            }
            isAddText = false;
        } else {
            ClipInfo clipInfo = TextHelper.addText(getString(R.string.double_click_input));
            if (clipInfo != null) {
                EditManager.getInstance().clearSelection();
                EditManager.getInstance().selectClip(clipInfo.getId());
                TimelineRefresher.refresh();
                canAddUndo = true;//新添加的字幕也需要产生一条撤销项
            }
            isAddText = true;
        }

        // The watcher is attached only after setText, so loading existing text does not fire
        // afterTextChanged or mark the session undoable.
        etTextInput.addTextChangedListener(this);
        ivComplete.setVisibility(TextUtils.isEmpty(etTextInput.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide the keyboard is closed before recording undo. On show the input regains focus
        // and the keyboard reopens.
        if (hidden) {
            hideKeyboard();
            // 保证仅显示键盘时不加入撤销
            addUndoInfo();
        } else {
            etTextInput.requestFocus();
            showKeyboard();
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(this);
            mKeyboardHeightProvider.start();
        }
        // 保证进入编辑器即打开键盘
        etTextInput.requestFocus();
        showKeyboard();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 视图刷新
     */
    public void refreshUI() {
        String captionClipId = EditManager.getInstance().getSelectedCaptionId();
        CaptionInfo captionInfo = null;
        if (!TextUtils.isEmpty(captionClipId)) {
            captionInfo = EditManager.getInstance().getProjectData().getCaptionInfoById(captionClipId);
        }

        if (captionInfo != null) {
            // The watcher is detached around this programmatic setText, so a refresh neither
            // writes back to the caption nor raises canAddUndo.
            etTextInput.removeTextChangedListener(this);
            etTextInput.setText(captionInfo.getText());
            if (!TextUtils.isEmpty(captionInfo.getText())) {
                etTextInput.setSelection(captionInfo.getText().length());
            }
            etTextInput.addTextChangedListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // 防止重复添加
        addUndoInfo();
        // Clearing focus before the view is torn down leaves the input without an active focus.
        if (etTextInput != null) {
            etTextInput.clearFocus();
        }
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
        }
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The complete button is shown only while the field has text.
        if (TextUtils.isEmpty(s)) {
            ivComplete.setVisibility(View.INVISIBLE);
        } else {
            ivComplete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change, including one that fails to update, marks the session as needing an undo
        // entry.
        canAddUndo = true;
        // Empty input is stored as the placeholder string, so deleting every character writes the
        // placeholder rather than an empty caption.
        String strText = TextUtils.isEmpty(s.toString()) ? getString(R.string.double_click_input) : s.toString();
        if (TextHelper.updateText(EditManager.getInstance().getSelectedCaptionId(), strText)) {

            // Tracking happens only when the update reports success. The length is sent as a
            // string, so "Hello" sends "5".
            editTrackUtils.trackTextInput(strText.length() + "", fontType);
        }
        // 防止预览界面默认命令未及时处理（暂定解决方案）
        EditManager.getInstance().refreshPreview();
        TimelineRefresher.refresh();
    }

    /**
     * Delegates to the parent only when it is a TextDialog; any other parent, or none, makes this
     * a no-op.
     */
    private void cancelEdit() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null)
            return;
        if (parentFragment instanceof TextDialog) {
            TextDialog dialog = (TextDialog) parentFragment;
            dialog.cancelEdit();
        }
    }

    /**
     * 收起键盘，完成编辑
     */
    private void dismiss() {
        // Finds the dialog in the activity's manager by the "text_dialog" tag. It returns early
        // without an activity or once the manager's state is saved.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag("text_dialog");
        if (fragment instanceof TextDialog) {
            ((TextDialog) fragment).dismiss();
        }
    }

    public void hideKeyboard() {
        if (etTextInput == null)
            return;
        // Uses getContext, so this assumes the fragment is still attached when called.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTextInput.getWindowToken(), 0);
    }

    private void showKeyboard() {
        if (etTextInput == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etTextInput, 0);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights of 100 or less count as closed. When open, the bottom margin becomes the
        // keyboard height plus 12dp, so an 800 px keyboard gives 800 + dp2px(12).
        if (height > 100) {
            if (!isKeyboardOpen) {
                isKeyboardOpen = true;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) etTextInput.getLayoutParams();
                params.bottomMargin = height + StatusBarUtils.dp2px(getContext(), 12);
                etTextInput.setLayoutParams(params);
            }
        } else {
            // 键盘收起
            if (isKeyboardOpen) {
                // Only the open-to-closed transition cancels editing; repeated low-height
                // callbacks do nothing.
                isKeyboardOpen = false;
                cancelEdit();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards the lifecycle event to the analytics helper after the normal handling.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint is passed to the analytics helper after the superclass updates it.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

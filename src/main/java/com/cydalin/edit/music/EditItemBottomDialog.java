/*
 * Bottom sheet offering rename, duplicate, delete and cancel for one list item. The dialog type
 * passed to the constructor shapes the sheet: the music type hides the duplicate row. Taps on the
 * three action rows are passed as ITEM_* codes to the OperationListener set by the caller, and
 * cancel dismisses the sheet.
 */
package com.cydalin.edit.music;

import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.dialog.BaseBottomDialog;

/**
 * 编辑列表item底部对话框
 */
public class EditItemBottomDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * 复制选项
     */
    public static final int ITEM_DUPLICATE = 2;
    /**
     * 重命名选项
     */
    public static final int ITEM_RENAME = 1;
    /**
     * 删除选项
     */
    public static final int ITEM_DELETE = 3;
    /**
     * 工程类型
     */
    public static final int DIALOG_TYPE_PROJECT = 1;
    /**
     * 音乐类型
     */
    public static final int DIALOG_TYPE_MUSIC = 2;
    //当前对话框类型
    public int mDialogType;

    public LinearLayout ll_rename;
    public LinearLayout ll_duplicate;
    public LinearLayout ll_delete;
    public LinearLayout ll_cancel;
    /**
     * Receives the chosen action. While it is unset, taps on the action rows do nothing.
     */
    public OperationListener mOperationListener;

    /**
     * 设置监听
     *
     * @param operationListener 监听接口
     */
    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    /**
     * dialogType is compared with DIALOG_TYPE_MUSIC later, in initView, when the rows are bound.
     */
    public EditItemBottomDialog(int dialogType) {
        mDialogType = dialogType;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_edit_item_bottom;
    }

    @Override
    public void initView() {
        ll_rename = findViewById(R.id.ll_rename);
        ll_duplicate = findViewById(R.id.ll_duplicate);
        ll_delete = findViewById(R.id.ll_delete);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_rename.setOnClickListener(this);
        ll_duplicate.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        // Only the music type hides duplicate; any other value keeps all four rows visible.
        if (mDialogType == DIALOG_TYPE_MUSIC) {
            ll_duplicate.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Action rows do not dismiss the sheet here, which leaves that to the listener. Every
        // click, including cancel, is then reported to SensorsData.
        int id = v.getId();
        if (id == R.id.ll_rename) {
            if (mOperationListener != null) {
                mOperationListener.onOperation(ITEM_RENAME);
            }
        } else if (id == R.id.ll_duplicate) {
            if (mOperationListener != null) {
                mOperationListener.onOperation(ITEM_DUPLICATE);
            }
        } else if (id == R.id.ll_delete) {
            if (mOperationListener != null) {
                mOperationListener.onOperation(ITEM_DELETE);
            }
        } else if (id == R.id.ll_cancel) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 监听接口
     */
    public interface OperationListener {
        void onOperation(int item);
    }
}

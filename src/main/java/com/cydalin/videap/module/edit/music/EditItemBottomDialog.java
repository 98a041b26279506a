/*
 * Bottom sheet offering rename, duplicate, delete and cancel for a list item. initView wires the
 * four rows to onClick, which passes the matching ITEM_ constant to the registered
 * OperationListener; cancel only dismisses the sheet. The dialog type given to the constructor
 * decides whether the duplicate row is shown.
 */
package com.cydalin.videap.module.edit.music;

import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.videap.R;
import com.cydalin.videap.module.dialog.BaseBottomDialog;

public class EditItemBottomDialog extends BaseBottomDialog implements View.OnClickListener {
    protected static final int DIALOG_TYPE_PROJECT = 1;
    protected static final int DIALOG_TYPE_MUSIC = 2;
    private LinearLayout ll_rename;
    private LinearLayout ll_duplicate;
    private LinearLayout ll_delete;
    private LinearLayout ll_cancel;
    protected static final int ITEM_RENAME = 1;
    protected static final int ITEM_DUPLICATE = 2;
    protected static final int ITEM_DELETE = 3;
    private OperationListener mOperationListener;
    private int mDialogType;

    /**
     * dialogType is expected to be DIALOG_TYPE_PROJECT or DIALOG_TYPE_MUSIC and is read when
     * initView runs.
     */
    public EditItemBottomDialog(int dialogType) {
        mDialogType = dialogType;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_edit_item_bottom;
    }

    @Override
    protected void initView() {
        ll_rename = (LinearLayout) findViewById(R.id.ll_rename);
        ll_duplicate = (LinearLayout) findViewById(R.id.ll_duplicate);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_rename.setOnClickListener(this);
        ll_duplicate.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);

        // Music items get no duplicate action, so the row is set to GONE and takes no space.
        if (mDialogType == DIALOG_TYPE_MUSIC) {
            ll_duplicate.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_rename:
                // Without a listener the click does nothing. Rename, duplicate and delete leave
                // the dialog open, so the listener must dismiss it if needed.
                if (mOperationListener != null) {
                    mOperationListener.onOperation(ITEM_RENAME);
                }
                break;
            case R.id.ll_duplicate:
                if (mOperationListener != null) {
                    mOperationListener.onOperation(ITEM_DUPLICATE);
                }
                break;
            case R.id.ll_delete:
                if (mOperationListener != null) {
                    mOperationListener.onOperation(ITEM_DELETE);
                }
                break;
            case R.id.ll_cancel:
                dismiss();
                break;
        }
        // Runs after every branch, including clicks that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOperationListener(OperationListener listener) {
        mOperationListener = listener;
    }

    /**
     * Receives ITEM_RENAME, ITEM_DUPLICATE or ITEM_DELETE.
     */
    public interface OperationListener {
        void onOperation(int operation);
    }
}

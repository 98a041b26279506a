/*
 * Dialog with a text field for a new project name, a confirm button and a close icon. Closing
 * dismisses and reports onClose. Confirming trims the input; an empty name shows a toast and keeps
 * the dialog open, and any other name goes to onRename before the dialog closes.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.R;

public class RenameProjectDialog extends Dialog implements View.OnClickListener {

  public EditText nameInput;

  public OnRenameListener listener;

  public void setOnRenameListener(OnRenameListener l) {
    listener = l;
  }

  public RenameProjectDialog(Context context) {
    this(context, R.style.DialogStyle);
  }

  public RenameProjectDialog(Context context, int themeResId) {
    super(context, themeResId);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(0));
    }
    setCanceledOnTouchOutside(true);

    initView();
  }

  /**
   * A null or empty value leaves the current hint, and in setName the current text, unchanged.
   */
  public void setNameHint(String name) {
    if (!TextUtils.isEmpty(name)) {
      nameInput.setHint(name);
    }
  }

  public void setName(String name) {
    if (!TextUtils.isEmpty(name)) {
      nameInput.setText(name);
    }
  }

  public final void initView() {
    setContentView(R.layout.lib_common_pop_rename_project);

    nameInput = findViewById(R.id.edit_name);
    ImageView close = findViewById(R.id.iv_close);
    TextView button = findViewById(R.id.btn_rename_project);
    button.setOnClickListener(this);
    close.setOnClickListener(this);

  }

  @SensorsDataInstrumented
  @Override
  public void onClick(View v) {
    // dismiss runs before onClose, so the listener sees the dialog already closing.
    if (v.getId() == R.id.iv_close) {
      dismiss();
      if (listener != null) {
        listener.onClose();
      }
    } else if (v.getId() == R.id.btn_rename_project) {
      // With no listener, the input is not checked and the dialog just closes.
      if (listener != null) {
        String inputStr = nameInput.getText().toString().trim();
        // An empty or whitespace-only name returns early, so the dialog stays open for another
        // try.
        if (TextUtils.isEmpty(inputStr)) {
          ToastUtils.showShortTextToast(getContext(), getContext().getResources().getString(R.string.lib_common_notice_input_not_null_tip));
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        listener.onRename(inputStr);
      }
      dismiss();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public interface OnRenameListener {
    void onClose();

    void onRename(String projectName);
  }
}

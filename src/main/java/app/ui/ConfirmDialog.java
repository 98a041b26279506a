/*
 * Two-button confirm dialog whose texts, cancelable flag and click listeners come from a Builder.
 * The constructor stores the builder, copies its values into the views, then wires the buttons.
 * Each button click dismisses the dialog, calls the matching builder listener if one is set, and
 * records the click with the analytics tracker.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.R;

public class ConfirmDialog extends Dialog {
  public AppCompatTextView contentText;
  public AppCompatTextView confirmButton;
  public AppCompatTextView cancelButton;
  public Builder builder;

  public ConfirmDialog(Context context, Builder builder) {
    super(context, R.style.DialogStyle);
    // The builder has to be stored before initViews, which reads it, and the views have to exist
    // before bindListeners attaches the click handlers.
    this.builder = builder;
    Window window = getWindow();
    if (window != null) {
      // Colour 0 is fully transparent, so only the layout's own background shows.
      window.setBackgroundDrawable(new ColorDrawable(0));
    }

    setCanceledOnTouchOutside(true);
    initViews();

    bindListeners();
  }

  public final String getStringById(int id) {
    return getContext().getString(id);
  }

  public void bindListeners() {
    confirmButton.setOnClickListener(v -> {

      // dismiss runs before the listener, so a listener that opens another dialog does so after
      // this one is gone.
      dismiss();
      if (builder != null) {
        if (Builder.getConfirmListener(builder) != null) {
          // The listener receives DialogInterface.BUTTON_POSITIVE here and BUTTON_NEGATIVE for the
          // cancel button.
          Builder.getConfirmListener(builder).onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
        }
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });

    cancelButton.setOnClickListener(v -> {

      dismiss();

      if (builder != null) {
        if (Builder.getCancelListener(builder) != null) {
          Builder.getCancelListener(builder).onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
        }
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
  }

  public void setMessage(String msg) {
    contentText.setText(msg);
  }

  public final void initViews() {
    setContentView(R.layout.lib_common_dialog_confirm);
    contentText = findViewById(R.id.tv_content);
    confirmButton = findViewById(R.id.btn_confirm);
    cancelButton = findViewById(R.id.btn_cancel);
    // With no builder, the layout's default texts remain and setCancelable is not called.
    if (builder == null) {
      return;
    }
    // A non-empty string wins over a resource id. An id of 0 means unset, so with neither set, the
    // layout's text stays.
    if (!TextUtils.isEmpty(Builder.getTitle(builder))) {
      contentText.setText(Builder.getTitle(builder));
    } else if (Builder.getTitleRes(builder) != 0) {
      contentText.setText(getStringById(Builder.getTitleRes(builder)));
    }

    if (!TextUtils.isEmpty(Builder.getConfirmText(builder))) {
      confirmButton.setText(Builder.getConfirmText(builder));
    } else if (Builder.getConfirmTextRes(builder) != 0) {
      confirmButton.setText(getStringById(Builder.getConfirmTextRes(builder)));
    }

    if (!TextUtils.isEmpty(Builder.getCancelText(builder))) {
      cancelButton.setText(Builder.getCancelText(builder));
    } else if (Builder.getCancelTextRes(builder) != 0) {
      cancelButton.setText(getStringById(Builder.getCancelTextRes(builder)));
    }

    setCancelable(Builder.isCancelable(builder));
  }

  /**
   * Fields are public, so title, confirmText and cancelText can be assigned directly. The setters
   * below cover the resource ids, the listeners and cancelable. cancelable defaults to true.
   */
  public static class Builder {
    public Context context;
    public String confirmText;
    public String cancelText;
    public int titleRes;
    public int confirmTextRes;
    public int cancelTextRes;
    public String title;
    public boolean cancelable = true;
    public DialogInterface.OnClickListener confirmListener;
    public DialogInterface.OnClickListener cancelListener;

    public Builder(Context context) {
      this.context = context;
    }

    public static String getTitle(Builder builder) {
      return builder.title;
    }

    public static int getTitleRes(Builder builder) {
      return builder.titleRes;
    }

    public static String getConfirmText(Builder builder) {
      return builder.confirmText;
    }

    public static int getConfirmTextRes(Builder builder) {
      return builder.confirmTextRes;
    }

    public static String getCancelText(Builder builder) {
      return builder.cancelText;
    }

    public static int getCancelTextRes(Builder builder) {
      return builder.cancelTextRes;
    }

    public static boolean isCancelable(Builder builder) {
      return builder.cancelable;
    }

    public static DialogInterface.OnClickListener getCancelListener(Builder builder) {
      return builder.cancelListener;
    }

    public static DialogInterface.OnClickListener getConfirmListener(Builder builder) {
      return builder.confirmListener;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setTitleRes(int titleRes) {
      this.titleRes = titleRes;
      return this;
    }

    /**
     * Sets only the resource id. Any confirmText string still takes priority when the dialog is
     * built.
     */
    public Builder setConfirmButton(int textRes, DialogInterface.OnClickListener listener) {
      confirmTextRes = textRes;
      confirmListener = listener;
      return this;
    }

    public Builder setCancelButton(int textRes, DialogInterface.OnClickListener listener) {
      cancelTextRes = textRes;
      cancelListener = listener;
      return this;
    }

    public Builder setCancelTextRes(int textRes) {
      cancelTextRes = textRes;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setNoOp(boolean b) {
      return this;
    }

    /**
     * Each call builds a new dialog from the builder's current values, so one builder can produce
     * several dialogs.
     */
    public ConfirmDialog create() {
      return new ConfirmDialog(context, this);
    }
  }
}

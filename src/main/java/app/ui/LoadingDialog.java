/*
 * Loading dialog with a transparent window background and a single text line that shows either a
 * percentage or a message. The back key dismisses it, but a touch outside does not.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.cydalin.common.R;

import app.common.ResourceUtils;

public class LoadingDialog extends Dialog {
  public TextView progressText;

  public LoadingDialog(Context context) {
    super(context);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(0));
    }
    setCancelable(true);
    setCanceledOnTouchOutside(false);

    initView();
  }

  public final void initView() {
    setContentView(R.layout.lib_common_dialog_common_loading);
    progressText = findViewById(R.id.tv_loading_progress);
  }

  public void setProgress(int progress) {
    if (progressText != null) {
      // The text is the loading string followed by the number and a percent sign, for example 42
      // gives the loading text, then "42%". The value is not clamped.
      StringBuilder stringBuilder = new StringBuilder(ResourceUtils.getString(R.string.lib_common_loading));
      stringBuilder.append(progress);
      stringBuilder.append("%");
      progressText.setText(stringBuilder.toString());
    }
  }

  public void setMessage(String msg) {
    if (progressText != null) {
      // A null or empty message shows the default loading tip.
      if (!TextUtils.isEmpty(msg)) {
        progressText.setText(msg);
      } else {
        progressText.setText(ResourceUtils.getString(R.string.lib_common_loading_tip));
      }
    }
  }

  @Override
  public void show() {
    super.show();
  }
}

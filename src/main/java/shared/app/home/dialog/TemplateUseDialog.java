/*
 * Builds a dialog whose whole content is one padded TextView carrying the template-use text, on
 * the DialogStyle theme.
 */
package shared.app.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cydalin.home.R;

/**
 * The home page's "use template" dialog, opened only while FeatureFlags is on.
 */
public class TemplateUseDialog extends Dialog {

    public TemplateUseDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        TextView title = new TextView(activity);
        title.setText(R.string.module_home_template_use);
        title.setTextColor(activity.getResources().getColor(R.color.text_primary, null));
        title.setBackgroundResource(R.color.module_home_dialog);
        // These values are pixels, not dp, so the padding looks smaller on denser screens.
        title.setPadding(48, 48, 48, 48);
        setContentView(title);
    }
}

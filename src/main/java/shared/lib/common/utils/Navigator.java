/*
 * Starts one activity from another with an explicit intent, copying the given extras onto it.
 */
package shared.lib.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opens a screen with its extras. */
public class Navigator {
    private static final Navigator INSTANCE = new Navigator();

    public static Navigator getInstance() {
        return INSTANCE;
    }

    public void startActivity(Activity from, Class<? extends Activity> to, Bundle extras) {
        Intent intent = new Intent(from, to);
        // Null extras are allowed and add nothing.
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }
}

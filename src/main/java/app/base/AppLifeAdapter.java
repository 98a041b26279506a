package app.base;

import android.app.Activity;

/**
 * Gives every AppLifeListener callback an empty body, so subclasses such as AppDelegate override
 * only the events they need.
 */
public class AppLifeAdapter implements AppLifeListener{

    @Override
    public void onAppBecomingForeground(Activity activity) {

    }

    @Override
    public void onAppBecomingInactive(Activity activity) {

    }

    @Override
    public void onAppBecomingBackground(Activity activity) {

    }

    @Override
    public void onAppBecomingActive(Activity activity) {

    }
}

/*
 * Holds one banner page's view with its title, subtitle and checked flag; the fields are public
 * and set directly, and the getters only read them.
 */
package app.dialog.banner;

import android.view.View;

public class BannerItem {
    public View view;
    public String title;
    public String subtitle;
    public boolean checked;

    public View getView() {
        return view;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}

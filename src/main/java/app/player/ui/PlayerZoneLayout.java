package app.player.ui;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.f.d.c_2;

import com.cydalin.edit.R;

import app.common.ScreenUtils;

public class PlayerZoneLayout {

    public static void applyPlayerZoneLayout(Activity activity, ConstraintLayout constraintLayout, boolean isFullScreen, boolean isLandscape) {

        // Orientation is changed before the constraints are applied to the layout.
        ScreenUtils.setLandscape(activity, isLandscape);
        c_2 constraintSet = new c_2();
        constraintSet.c(constraintLayout);
        int vid = R.id.fl_player_zone;
        // Both branches set the same entries for the player zone and the export view, so switching
        // modes always overwrites the previous values.
        if (isFullScreen) {
            constraintSet.a(vid, 100.0f);
            constraintSet.b(vid, 0.5f);
            constraintSet.a(R.id.fl_player_zone, (String) null);
            constraintSet.b(R.id.tv_export, 8);
        } else {
            constraintSet.a(vid, 0.0f);
            constraintSet.b(vid, 0f);
            constraintSet.a(R.id.fl_player_zone, "1");
            constraintSet.b(R.id.tv_export, 0);
        }
        constraintSet.b(constraintLayout);
    }
}

/*
 * Switches the player area between full-screen and normal layouts. It sets the screen orientation,
 * copies the current constraints, edits the player zone and the export button, and applies the
 * result back to the layout.
 */
package app.player.ui;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.cydalin.edit.R;

import app.common.ScreenUtils;

public class PlayerZoneLayout {

    public static void applyPlayerZoneLayout(Activity activity, ConstraintLayout constraintLayout, boolean isFullScreen, boolean isLandscape) {

        ScreenUtils.setLandscape(activity, isLandscape);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        int vid = R.id.fl_player_zone;
        // Full screen: weight 100 and bias 0.5 centre the zone with no aspect ratio, and 8
        // (Android's GONE) hides the export button.
        if (isFullScreen) {
            constraintSet.setVerticalWeight(vid, 100.0f);
            constraintSet.setVerticalBias(vid, 0.5f);
            constraintSet.setDimensionRatio(R.id.fl_player_zone, (String) null);
            constraintSet.setVisibility(R.id.tv_export, 8);
        } else {
            // Normal: zero weight and bias 0 pin the zone to the top with a 1:1 ratio, and 0
            // (VISIBLE) shows the export button.
            constraintSet.setVerticalWeight(vid, 0.0f);
            constraintSet.setVerticalBias(vid, 0f);
            constraintSet.setDimensionRatio(R.id.fl_player_zone, "1");
            constraintSet.setVisibility(R.id.tv_export, 0);
        }
        constraintSet.applyTo(constraintLayout);
    }
}

/*
 * Snapping helper for rotate, scale and move gestures: it holds an angle near 0, 90, 180, 270 or
 * 360 and holds small moves, vibrating when a snap engages. Callers pass each gesture step and get
 * back the angle or offset to apply, while the steps swallowed during a hold are kept in fields
 * between calls. One static instance carries that state, so every caller of getInstance shares the
 * same accumulators.
 */
package com.cydalin.lib_common.module.view.helper;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.base.AppDelegate;
public class AdsorptionTouchEventHelper {
    public static final int ADSORPTION_DISTANCE = 20; //吸附距离
    public static final int ADSORPTION_RADIUS = 10; //吸附附近角度
    public static AdsorptionTouchEventHelper instance = new AdsorptionTouchEventHelper();
    public static final float DEFAULT_MIN_SCALE = 0.5f;
    public static final float DEFAULT_MAX_SCALE = 2F;

    /**
     * Steps swallowed during a hold; reset to 0 when the hold releases or a step breaks it.
     */
    public float mAdsorptionAngle = 0;
    public float mAdsorptionDistanceX = 0;
    public float mAdsorptionDistanceY = 0;
    public Vibrator mVibrator;

    private float AdsorptionAngle(float angle) {
        // Math.max(a, x) == Math.min(b, x) is true exactly when a <= x <= b: x = 5 gives 5 == 5, x
        // = 12 gives 12 != 10.
        if (Math.max(0, angle) == Math.min(10, angle)) {
            shock();
            return 0;
        }

        if (Math.max(80, angle) == Math.min(100, angle)) {
            shock();
            return 90;
        }

        if (Math.max(170, angle) == Math.min(190, angle)) {
            shock();
            return 180;
        }

        if (Math.max(260, angle) == Math.min(280, angle)) {
            shock();
            return 270;
        }

        // The top window snaps to 360, not 0.
        if (Math.max(350, angle) == Math.min(360, angle)) {
            shock();
            return 360;
        }

        return angle;
    }

    public static AdsorptionTouchEventHelper getInstance() {
        return instance;
    }

    private boolean isAdsorptionAngle(float degree) {
        if (Math.max(0, degree) == Math.min(10, degree)) {
            return true;
        }

        if (Math.max(80, degree) == Math.min(100, degree)) {
            return true;
        }

        if (Math.max(170, degree) == Math.min(190, degree)) {
            return true;
        }

        if (Math.max(260, degree) == Math.min(280, degree)) {
            return true;
        }

        if (Math.max(350, degree) == Math.min(360, degree)) {
            return true;
        }

        return false;
    }

    private boolean isCenterHorizontal(float left, float width) {
        // True when width lies within 20 of left. As called from updateClipTransformTransX, left
        // minus width is the move, so this holds exactly when the move is at most 20 either way.
        return Math.max((left - ADSORPTION_DISTANCE), width) == Math.min((left + ADSORPTION_DISTANCE), width);
    }

    private boolean isCenterVertical(float top, float height) {
        return Math.max((top - ADSORPTION_DISTANCE), height) == Math.min((top + ADSORPTION_DISTANCE), height);
    }

    private void shock() {
        // No vibration without an application; the Vibrator is looked up once and cached.
        if (AppDelegate.getInstance().getApplication() == null) {
            return;
        }
        int duration = 50;
        int amplitude = 60;
        if (mVibrator == null) {
            mVibrator = (Vibrator) AppDelegate.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
        } else {
            mVibrator.vibrate(duration, null);
        }
    }

    public float updateClipTransformAngle(float newAngle, float angle) {
        // While the angle sits in a snap window, small steps are saved instead of applied until
        // their sum passes 10 degrees. Example: at 90, steps of 4, 4, 4 return 90, 90, then 102,
        // which lies outside 80 to 100 and is returned as is.
        if (isAdsorptionAngle(angle) && Math.abs(newAngle) < ADSORPTION_RADIUS) { //吸附效果
            mAdsorptionAngle += newAngle; //累计吸附角度
            if (Math.abs(mAdsorptionAngle) > ADSORPTION_RADIUS) { //大于吸附角度取消吸附
                float rotation = angle + mAdsorptionAngle;
                // A negative rotation gets 360 added once, so -5 becomes 355 and then snaps to
                // 360.
                if (rotation < 0) {
                    rotation = rotation + 360;
                } else {
                    rotation = rotation % 360;
                }
                mAdsorptionAngle = 0;
                rotation = AdsorptionAngle(rotation); //吸附角度
                return rotation;
            }
            return angle;
        }
        // A step of 10 or more, or an angle outside every window, clears the saved steps.
        mAdsorptionAngle = 0;
        float rotation = angle + newAngle;
        if (rotation < 0) {
            rotation = rotation + 360;
        } else {
            rotation = rotation % 360;
        }
        rotation = AdsorptionAngle(rotation); //吸附角度
        return rotation;
    }

    public float updateClipTransformScale(float currentMaxValue, float newScale) {
        // Clamped to 0.5 to 2: 1.5 * 2 gives 2, 0.4 * 1 gives 0.5.
        float scaleValue = currentMaxValue * newScale;
        if (scaleValue > DEFAULT_MAX_SCALE) {
            return DEFAULT_MAX_SCALE;
        }
        return Math.max(scaleValue, DEFAULT_MIN_SCALE);
    }

    public float updateClipTransformTransX(float distanceLeft, float moveDistance) {
        float left = distanceLeft + moveDistance;
        // Vibrates when a hold begins with nothing saved, including right after a release.
        if (isCenterHorizontal(left, distanceLeft) && mAdsorptionDistanceX == 0) {
            shock();
        }

        if (isCenterHorizontal(left, distanceLeft)) {
            // Held moves return 0 until their sum passes 20, then the whole sum is returned at
            // once: moves of 8, 8, 8 give 0, 0, 24.
            mAdsorptionDistanceX += moveDistance; //累计吸附距离
            if (Math.abs(mAdsorptionDistanceX) > ADSORPTION_DISTANCE) { //大于吸附距离取消吸附
                float distanceX = mAdsorptionDistanceX;
                mAdsorptionDistanceX = 0;
                return distanceX;
            }
            return 0;
        }
        return moveDistance;
    }

    public float updateClipTransformTransY(float distanceTop, float moveDistance) {
        float top = distanceTop + moveDistance;
        // Same hold and release as the X axis, with its own accumulator.
        if (isCenterVertical(top, distanceTop) && mAdsorptionDistanceY == 0) {
            shock();
        }

        if (isCenterVertical(top, distanceTop)) {
            mAdsorptionDistanceY += moveDistance;  //累计吸附距离
            if (Math.abs(mAdsorptionDistanceY) > ADSORPTION_DISTANCE) { //大于吸附距离取消吸附
                float distanceY = mAdsorptionDistanceY;
                mAdsorptionDistanceY = 0;
                return distanceY;
            }
            return 0;
        }

        return moveDistance;
    }

    public float updateTransformAngle(float newAngle, float angle) {
        if (isAdsorptionAngle(angle) && Math.abs(newAngle) < ADSORPTION_RADIUS) { //吸附效果
            mAdsorptionAngle += newAngle; //累计吸附角度
            if (Math.abs(mAdsorptionAngle) > ADSORPTION_RADIUS) { //大于吸附角度取消吸附
                float rotation = angle + mAdsorptionAngle;
                // Unlike updateClipTransformAngle, negative sums are not shifted: 5 plus -8
                // returns -3, which lies outside every window.
                rotation = rotation % 360;
                mAdsorptionAngle = 0;
                rotation = AdsorptionAngle(rotation); //吸附角度
                return rotation;
            }
            return angle;
        }
        mAdsorptionAngle = 0;
        float rotation = (angle + newAngle) % 360;
        rotation = AdsorptionAngle(rotation); //吸附角度
        return rotation;
    }
}

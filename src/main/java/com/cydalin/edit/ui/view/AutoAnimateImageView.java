/*
 * Starts an animated drawable once, on the first draw while a one-shot flag is set, then clears
 * the flag so later redraws don't restart it. The flag is carried through instance-state saving in
 * a SavedState parcel. A restored view whose animation already began once therefore does not start
 * it again on its own. A drawable that is not Animatable is drawn normally.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.customview.view.AbsSavedState;

/**
 * 可自动开始动图播放的 ImageView
 */
public class AutoAnimateImageView extends AppCompatImageView {

    /**
     * One-shot flag, true until the first onDraw consumes it. Setting a new drawable does not
     * reset it.
     */
    public boolean autoAnimate = true;

    public AutoAnimateImageView(Context context) {
        super(context);
    }

    public AutoAnimateImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAnimateImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (autoAnimate) {
            // Cleared before the type check, so if the first drawn drawable is not Animatable, a
            // later animated drawable will not start automatically.
            autoAnimate = false;
            Drawable drawable = getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable)drawable).start();
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State this class did not write goes to the superclass untouched and leaves autoAnimate
        // at its current value.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        } else {
            SavedState savedState = (SavedState) state;
            // The superclass must receive its own unwrapped state, not the wrapper.
            super.onRestoreInstanceState(savedState.getSuperState());
            this.autoAnimate = SavedState.getAutoAnimate(savedState);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state; writeToParcel appends the flag after it.
        SavedState state = new SavedState(superState);
        SavedState.setAutoAnimate(state, autoAnimate);
        return state;
    }

    public static class SavedState extends AbsSavedState {

        public boolean autoAnimate;

        public SavedState(Parcel source) {
            this(source, (ClassLoader)null);
        }

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // Read order must match writeToParcel: superclass data first, then one int where
            // nonzero means true.
            this.autoAnimate = source.readInt() != 0;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static boolean getAutoAnimate(SavedState state) {
            return state.autoAnimate;
        }

        /**
         * Returns the value just stored, not the previous one.
         */
        public static boolean setAutoAnimate(SavedState state, boolean autoAnimate) {
            state.autoAnimate = autoAnimate;
            return autoAnimate;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.autoAnimate ? 1 : 0);
        }

        /**
         * A ClassLoaderCreator lets the nested superclass state be unparcelled with a given
         * loader; the plain overload passes null.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

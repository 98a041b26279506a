package app.rating.drawable;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Layer stack for the rating bar. Every layer wraps a TileDrawable, so all three take the same
 * repeat count.
 */
public class RatingLayerDrawable extends LayerDrawable {
        public RatingLayerDrawable(RatingBarStyle style) {
            super(style.createLayers());

            // We want to know the IDs of each tile drawable, so that we can
            // update their properties appropriately.
            setId(0, android.R.id.background);
            // These IDs must follow the order of RatingBarStyle.createLayers. applyStyle looks
            // layers up by them, so it runs last.
            setId(1, android.R.id.secondaryProgress);
            setId(2, android.R.id.progress);
            applyStyle(style);
        }

        /**
         * Returns the intrinsic aspect ratio of this drawable, based on the
         * width and height of the progress layer's tile drawable.
         *
         * @return the width of a tile divided by its height
         */
        public float getAspectRatio() {
            // Uses the tile's intrinsic size; for example, 48x24 gives 2.0. A zero height gives
            // infinity or NaN.
            return (float) getLayer(android.R.id.progress)
                    .getTileDrawable()
                    .getIntrinsicWidth() / (float) getLayer(android.R.id.progress)
                    .getTileDrawable()
                    .getIntrinsicHeight();
        }

        /**
         * Returns the tile drawable associated with a layer.
         *
         * @param layerId The layer identifier.
         * @return the tile drawable associated with the {@code layerId}
         */
        @SuppressLint("NewApi")
        public final TileDrawable getLayer(final int layerId) {
            // A layer of another type throws ClassCastException.
            final Drawable dr = findDrawableByLayerId(layerId);

            switch (layerId) {
                case android.R.id.background:
                    return (TileDrawable) dr;

                case android.R.id.secondaryProgress:
                case android.R.id.progress:
                    final ClipDrawable clip = (ClipDrawable) dr;
                    // From API 23 the child is public. Earlier levels read a private state field,
                    // named mState on API 22 and mClipState before that.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        return (TileDrawable) clip.getDrawable();
                    }

                    try {
                        String clipStateName = "mClipState";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            clipStateName = "mState";
                        }
                        final Field clipStateField = clip.getClass().getDeclaredField(clipStateName);
                        clipStateField.setAccessible(true);
                        final Object clipState = clipStateField.get(clip);
                        final Field drawableField = clipState.getClass().getDeclaredField("mDrawable");
                        drawableField.setAccessible(true);
                        return (TileDrawable) drawableField.get(clipState);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                default:
                    // Any other layer ID throws.
                    throw new RuntimeException();
            }
        }

        public final void applyStyle(RatingBarStyle style) {
            TileDrawable bg = getLayer(android.R.id.background);
            TileDrawable sp = getLayer(android.R.id.secondaryProgress);
            TileDrawable p  = getLayer(android.R.id.progress);

            // The same count on all layers keeps progress tiles aligned over background tiles.
            bg.setRepeatCount(style.getCount());
            sp.setRepeatCount(style.getCount());
            p.setRepeatCount(style.getCount());

            // A style tint replaces the theme tint only when given; null keeps what createLayers
            // set.
            if (style.getBackgroundTint() != null) {
                bg.setTintList(style.getBackgroundTint());
            }
            if (style.getSecondaryTint() != null) {
                sp.setTintList(style.getSecondaryTint());
            }
            if (style.getProgressTint() != null) {
                p.setTintList(style.getProgressTint());
            }
        }

        /**
         * Sets the number of times the rating bar tile will repeat.
         *
         * @param repeatCount The number of rating items to populate.
         */
        public void setRepeatCount(final int repeatCount) {
            getLayer(android.R.id.background).setRepeatCount(repeatCount);
            getLayer(android.R.id.secondaryProgress).setRepeatCount(repeatCount);
            getLayer(android.R.id.progress).setRepeatCount(repeatCount);
        }
    }

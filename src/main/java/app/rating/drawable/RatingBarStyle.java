package app.rating.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.content.res.AppCompatResources;

import com.cydalin.user.R;

/**
 * Holds rating bar settings and builds its three layers: background, secondary progress and
 * progress.
 */
public class RatingBarStyle {
        public int starCount;

        public int backgroundRes;

        public int progressRes;

        // Tinting
        public ColorStateList backgroundTint;
        public ColorStateList secondaryTint;
        public ColorStateList progressTint;
        public boolean tintFromTheme;

        public Context context;

        public RatingBarStyle(Context context,
                              int starCount,
                              int backgroundRes,
                              int progressRes,
                              ColorStateList backgroundTint,
                              ColorStateList secondaryTint,
                              ColorStateList progressTint,
                              boolean tintFromTheme) {
            this.context = context;
            this.starCount = starCount;
            this.backgroundRes = backgroundRes;
            this.progressRes = progressRes;
            this.tintFromTheme = tintFromTheme;
            this.backgroundTint = backgroundTint;
            this.secondaryTint = secondaryTint;
            this.progressTint = progressTint;
        }

        /**
         * Returns the color associated with a theme attribute.
         *
         * @param attribute attribute to resolve
         * @return color attribute, or transparent if not available
         */
        public final int getThemeColor(final int attribute) {
            // Resolves against the context theme. An unresolved attribute gives 0, which is
            // transparent.
            final TypedArray theme = context.obtainStyledAttributes(new int[]{
                    attribute});
            try {
                return theme.getColor(0, 0);
            } finally {
                theme.recycle();
            }
        }


        /**
         * Returns null when no background tint was given; callers then keep the theme tint.
         */
        public ColorStateList getBackgroundTint() {
            if (backgroundTint != null) {
                return backgroundTint;
            }

            return null;
        }

        /**
         * Builds a clip drawable using the supplied color as the tint.
         *
         * @param drawableRes The resource identifier of the drawable.
         * @param tintColor   The color to use for tinting layers, or
         *                    -1 to disable tinting.
         * @return a tiled and clip-masked drawable
         */
        @SuppressLint("RtlHardcoded")
        public final Drawable createClipDrawable(final int drawableRes,
                                                   final int tintColor) {
            // LEFT gravity with horizontal clipping reveals tiles from the left as the level rises
            // from 0 to 10000, whatever the layout direction.
            return new ClipDrawable(createTiledDrawable(drawableRes, tintColor), Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);
        }

        /**
         * Builds a clip drawable using the color associated with the supplied
         * attribute as the tint.
         *
         * @param drawableRes   The resource identifier of the drawable.
         * @param tintAttribute An attribute whose value references the color to
         *                      use for tinting layers.
         * @param tintFromTheme true if the drawable should be un-tinted
         * @return a tiled and clip-masked drawable
         */
        @SuppressLint("RtlHardcoded")
        public final Drawable createClipDrawable(final int drawableRes,
                                                   final int tintAttribute, boolean tintFromTheme) {
            return new ClipDrawable(createTiledDrawable(drawableRes, tintAttribute, tintFromTheme),
                    Gravity.LEFT, ClipDrawable.HORIZONTAL);
        }

        /**
         * Builds a tiled drawable using the supplied color as the tint.
         *
         * @param drawableRes The resource identifier of the drawable.
         * @param tintColor   The color to use for tinting layers, or
         *                    -1 to disable tinting.
         * @return a new tiled drawable
         */
        public final Drawable createTiledDrawable(final int drawableRes,
                                                    final int tintColor) {
            final Drawable dr = AppCompatResources.getDrawable(context, drawableRes);
            TileDrawable td = new TileDrawable(dr);
            // Mutating is passed on to the wrapped drawable. drawContent later sets alpha and a
            // color filter on it, which would otherwise reach other users of the same resource.
            td.mutate();
            // -1 is the no-tint sentinel. As an ARGB int it equals opaque white (0xFFFFFFFF), so
            // white cannot be requested here.
            if (tintColor != -1) {
                td.setTint(tintColor);
            }

            return td;
        }

        /**
         * Builds a tiled drawable using the color associated with the supplied
         * attribute as the tint.
         *
         * @param drawableRes   The resource identifier of the drawable.
         * @param tintAttribute An attribute whose value references the color to
         *                      use for tinting layers.
         * @param tintFromTheme true if the drawable should be un-tinted
         * @return a new tiled drawable
         */
        public final Drawable createTiledDrawable(final int drawableRes,
                                                    final int tintAttribute, boolean tintFromTheme) {
            // tintFromTheme true skips the theme tint; false tints with the attribute's color.
            final int tintColor = (!tintFromTheme) ? getThemeColor(tintAttribute) : -1;
            return createTiledDrawable(drawableRes, tintColor);
        }

        /**
         * Returns an array of new layer drawables: background, secondary
         * progress and progress.
         *
         * @return an array of new layer drawables
         */
         public Drawable[] createLayers() {
            final Drawable[] layers = new Drawable[3];

            // This order must match the layer IDs set in RatingLayerDrawable: 0 background, 1
            // secondary progress, 2 progress.
            layers[0] = createTiledDrawable(backgroundRes, R.attr.colorControlHighlight, tintFromTheme);
            // Tint 0 is transparent, so with the SRC_IN default this layer stays invisible unless
            // a secondary tint is applied later.
            layers[1] = createClipDrawable(progressRes, 0);
            layers[2] = createClipDrawable(progressRes, R.attr.colorControlActivated, tintFromTheme);

            return layers;
        }

        public ColorStateList getSecondaryTint() {
            return secondaryTint;
        }

        public ColorStateList getProgressTint() {
            return progressTint;
        }

        public int getCount() {
            return starCount;
        }
    }

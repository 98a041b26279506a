/*
 * A Glide bitmap transformation that paints a translucent black layer, alpha 96 of 255, over a
 * copy of the decoded cover. Its cache key and its equality are fixed per class, so every instance
 * counts as the same transformation.
 */
package app.core.editor.ui.edit.templateeffect.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Dims the cover of a collection header so that its title reads over it.
 */
public class CollectionCoverTransformation extends BitmapTransformation {
    private static final byte[] ID = "app.core.editor.ui.edit.templateeffect.image.transform.CollectionCoverTransformation"
            .getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The drawing goes onto a mutable ARGB_8888 copy because a Canvas needs a mutable bitmap;
        // outWidth and outHeight are not used, so the size stays the same.
        Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(Color.argb(96, 0, 0, 0));
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // These bytes keep disk-cached results apart from other transformations, and equals and
        // hashCode have to agree with this key.
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionCoverTransformation;
    }

    @Override
    public int hashCode() {
        return CollectionCoverTransformation.class.hashCode();
    }
}

package app.effect.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Transformation that draws a picture with rounded corners
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public float radius = 0f;

    public RoundedCornersTransformation(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result always keeps the source's own size.
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    /**
     * Turn the picture into a rounded picture
     *
     * @param pool   pool the target bitmap is taken from
     * @param source original drawing
     * @return processed picture, or null if there is no source
     */
    public final Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        // A null source passes through as null, with nothing taken from the pool.
        if (null == source) {
            return null;
        }

        // A pooled bitmap of the source's size is reused. A new one is allocated only when the
        // pool returns null.
        Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (null == target) {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        // Construct a painter
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();

        // The rect below matches the source exactly, so each pixel maps one to one and CLAMP only
        // affects edge sampling.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return target;
    }

}

package app.resource.editor.widget;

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
 * Redraws the incoming bitmap onto a new bitmap of the same size with all four corners rounded by
 * radius pixels. The shape is filled with a shader over the source, so anything outside the
 * rounded rectangle stays empty. The output size follows the source, and outWidth and outHeight
 * are not used. Nothing is written to the disk cache key.
 */
public class RoundedCornerTransform extends BitmapTransformation {

    public float radius = 0f;

    public RoundedCornerTransform(float radius) {
        this.radius = radius;
    }

    public final Bitmap drawRounded(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuses a pooled ARGB_8888 bitmap of matching size when one is available and otherwise
        // allocates one. Either way, the source itself is not drawn over.
        Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (target == null) {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        // The rectangle covers the source exactly, so the shader with CLAMP maps source pixels one
        // to one. The same radius is used for the x and y corners, so a 6px radius gives circular
        // corners.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return target;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return drawRounded(pool, source);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}

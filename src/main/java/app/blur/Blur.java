/*
 * Builder fields collect the settings, and into() does the capture, blur and hand-off all at once
 * on the calling thread; a view that has no size yet is skipped. The static boxBlur can also be
 * used by itself on any mutable bitmap.
 */
package app.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Blurs what a view shows into an ImageView: Blur.with(activity).radius(r).downSampling(n)
 * .onView(view).into(imageView). The capture is scaled down by the sampling factor, box-blurred
 * with the radius, and shown scaled back up; with includeTextureViews, the frames of the
 * TextureViews inside the view are drawn in too.
 */
public class Blur {

    public static BlurBuilder with(Activity activity) {
        return new BlurBuilder(activity);
    }

    public static class BlurBuilder {
        public final Activity activity;
        public int radius = 10;
        public int downSampling = 8;
        public boolean includeTextureViews;
        public View source;

        public BlurBuilder(Activity activity) {
            this.activity = activity;
        }

        public BlurBuilder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public BlurBuilder downSampling(int downSampling) {
            // Values below 1 become 1, so the divisions in into() never divide by zero.
            this.downSampling = Math.max(1, downSampling);
            return this;
        }

        public BlurBuilder includeTextureViews() {
            this.includeTextureViews = true;
            return this;
        }

        public BlurBuilder onView(View view) {
            this.source = view;
            return this;
        }

        public void into(ImageView target) {
            // While the view has no size, nothing is drawn and the target keeps its old picture.
            if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
                return;
            }
            // This is integer division with a floor of 1 pixel: a 1080 by 1920 view with sampling
            // 8 gives a 135 by 240 bitmap.
            int w = Math.max(1, source.getWidth() / downSampling);
            int h = Math.max(1, source.getHeight() / downSampling);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas lets the view draw at its full-size coordinates into the small
            // bitmap.
            canvas.scale(1f / downSampling, 1f / downSampling);
            source.draw(canvas);
            if (includeTextureViews) {
                // draw() on a bitmap canvas leaves TextureViews blank, so each frame is copied in
                // separately at its offset within the source; the canvas scale shrinks it to
                // match.
                drawTextureViews(canvas, source, 0, 0);
            }
            // A radius below 1 is raised to 1, so each average covers at least three pixels away
            // from the edges.
            boxBlur(bitmap, Math.max(1, radius));
            target.setImageBitmap(bitmap);
        }

        private void drawTextureViews(Canvas canvas, View view, int left, int top) {
            if (view instanceof TextureView) {
                Bitmap frame = ((TextureView) view).getBitmap();
                if (frame != null) {
                    canvas.drawBitmap(frame, left, top, null);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    // Child positions are added up level by level, which gives each TextureView's
                    // offset inside the source view.
                    drawTextureViews(canvas, child, left + child.getLeft(), top + child.getTop());
                }
            }
        }
    }

    /**
     * A horizontal then a vertical moving average over 2 * radius + 1 pixels.
     */
    public static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass averages along rows into out, and the second averages along columns back
        // into pixels, so the final result is in pixels when it is written back.
        pass(pixels, out, w, h, radius, 1, w);
        pass(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Walks lines of length pixels, with pixels step apart inside a line and lines lineStep apart;
     * rows use step 1 and lineStep w, and columns use step w and lineStep 1.
     */
    private static void pass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts what remains: with radius 2, pixel 0
                // averages pixels 0 to 2 (n = 3), while a middle pixel averages 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255; each channel is averaged on its
                    // own and truncated by integer division.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}

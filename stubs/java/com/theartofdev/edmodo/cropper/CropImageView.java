package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for android-image-cropper's crop view: shows the picture with its crop window (the
 * largest centred window of the aspect ratio when the ratio is fixed, else the whole picture, or
 * the rectangle set), turns it, and writes the cropped picture to an output URI. Loading and
 * saving run off the main thread; the listeners hear on it.
 */
public class CropImageView extends FrameLayout {
    public enum CropShape {RECTANGLE, OVAL}

    public enum RequestSizeOptions {NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    private final ImageView image;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Uri imageUri;
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private Rect cropRect;
    private int rotatedDegrees;
    private OnSetImageUriCompleteListener setListener;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixAspectRatio = fixed;
        cropRect = null;
    }

    public void setAspectRatio(int x, int y) {
        // In this stub a value below 1 becomes 1; the library throws IllegalArgumentException for
        // 0 or less.
        aspectX = Math.max(1, x);
        aspectY = Math.max(1, y);
        fixAspectRatio = true;
        cropRect = null;
    }

    public void setCropRect(Rect rect) {
        cropRect = rect == null ? null : new Rect(rect);
    }

    public Rect getCropRect() {
        if (cropRect != null) {
            return new Rect(cropRect);
        }
        // This stub shows no draggable window, so the rectangle is the one set or the centred one
        // computed here; in the library it follows the window the user moves.
        Rect whole = getWholeImageRect();
        if (whole == null || !fixAspectRatio) {
            return whole;
        }
        int w = whole.width();
        int h = whole.height();
        if (w * aspectY > h * aspectX) {
            int cw = h * aspectX / aspectY;
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        }
        int ch = w * aspectY / aspectX;
        return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
    }

    public float[] getCropPoints() {
        Rect r = getCropRect();
        if (r == null) {
            return new float[8];
        }
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    public Rect getWholeImageRect() {
        return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setRotatedDegrees(int degrees) {
        rotatedDegrees = ((degrees % 360) + 360) % 360;
        image.setRotation(rotatedDegrees);
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        // This stub decodes the file at full size and ignores its EXIF orientation; the library
        // samples it down to the screen size and turns it by EXIF first.
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
                if (loaded == null) {
                    error = new IllegalArgumentException("not a picture: " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = loaded;
            Exception err = error;
            main.post(() -> {
                bitmap = result;
                cropRect = null;
                image.setImageBitmap(result);
                if (setListener != null) {
                    setListener.onSetImageUriComplete(this, uri, err);
                }
            });
        }).start();
    }

    /** The crop of the picture (turned), or null before a picture is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = getCropRect();
        Bitmap cropped = Bitmap.createBitmap(Math.max(1, r.width()), Math.max(1, r.height()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(cropped);
        c.drawColor(Color.TRANSPARENT);
        c.drawBitmap(bitmap, new Rect(r), new Rect(0, 0, cropped.getWidth(), cropped.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The window is taken on the unturned picture and only the result is turned. For example,
        // a 2:1 window on a 1000×800 picture is (0,150,1000,650), which comes out 500 wide and
        // 1000 high after a 90-degree turn. The library places the window on the turned picture.
        if (rotatedDegrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotatedDegrees);
            cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), m, true);
        }
        return cropped;
    }

    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat format, int quality, int reqWidth, int reqHeight,
                                      RequestSizeOptions options) {
        Bitmap cropped = getCroppedImage();
        Rect rect = getCropRect();
        Rect whole = getWholeImageRect();
        new Thread(() -> {
            Exception error = null;
            if (cropped == null) {
                error = new IllegalStateException("no picture");
            } else {
                Bitmap out = cropped;
                // Every option except NONE scales to exactly reqWidth by reqHeight here; in the
                // library, RESIZE_INSIDE and RESIZE_FIT keep the aspect ratio, and SAMPLING only
                // subsamples.
                if (options != RequestSizeOptions.NONE && reqWidth > 0 && reqHeight > 0) {
                    out = Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
                }
                try (OutputStream os = getContext().getContentResolver().openOutputStream(saveUri)) {
                    out.compress(format, quality, os);
                } catch (Exception e) {
                    error = e;
                }
            }
            Exception err = error;
            main.post(() -> {
                if (cropListener != null) {
                    cropListener.onCropImageComplete(this, new CropResult(bitmap, imageUri, null, saveUri, err,
                            getCropPoints(), rect, whole, rotatedDegrees, 1));
                }
            });
        }).start();
    }

    /** A finished crop: source, output (a URI, or the bitmap when not saved), error and geometry. */
    public static class CropResult {
        private final Bitmap originalBitmap;
        private final Uri originalUri;
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        private final float[] cropPoints;
        private final Rect cropRect;
        private final Rect wholeImageRect;
        private final int rotation;
        private final int sampleSize;

        public CropResult(Bitmap originalBitmap, Uri originalUri, Bitmap bitmap, Uri uri, Exception error, float[] cropPoints,
                          Rect cropRect, Rect wholeImageRect, int rotation, int sampleSize) {
            this.originalBitmap = originalBitmap;
            this.originalUri = originalUri;
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.wholeImageRect = wholeImageRect;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Bitmap getOriginalBitmap() {
            return originalBitmap;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public float[] getCropPoints() {
            return cropPoints;
        }

        public Rect getCropRect() {
            return cropRect;
        }

        public Rect getWholeImageRect() {
            return wholeImageRect;
        }

        public int getRotation() {
            return rotation;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }
}

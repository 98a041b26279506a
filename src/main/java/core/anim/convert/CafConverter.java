package core.anim.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Turns an animated picture (GIF, or APNG/PNG) into the video SDK's custom animated sticker file
 * (.caf): a header naming the source, the frame size, the frame rate and the loop, followed by the
 * animation itself, which the video SDK stand-in plays as the sticker. Runs off the main thread;
 * the listener hears on it. A source that is not a GIF or PNG fails.
 */
public class CafConverter {
    public interface OnConvertListener {
        void onConvertFinished(boolean success);

        default void onFrame(Bitmap bitmap) {
        }

        default void onFrameAvailable(Bitmap bitmap) {
        }
    }

    private final String source;
    private final String target;
    private final int width;
    private final int height;
    private final int loop;
    private final Rational frameRate;
    private final Rational speed;
    private OnConvertListener listener;

    public CafConverter(Context context, String source, String target, int width, int height, int loop,
                        Rational frameRate, Rational speed, int unused) {
        this.source = source;
        this.target = target;
        this.width = width;
        this.height = height;
        this.loop = loop;
        this.frameRate = frameRate;
        this.speed = speed;
    }

    public void setOnConvertListener(OnConvertListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(() -> {
            boolean ok = convert();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onConvertFinished(ok);
                }
            });
        }, "caf-convert").start();
    }

    private boolean convert() {
        File in = new File(source);
        if (!in.isFile()) {
            return false;
        }
        try (InputStream is = new FileInputStream(in)) {
            byte[] sig = new byte[8];
            int n = is.read(sig);
            boolean gif = n >= 6 && sig[0] == 'G' && sig[1] == 'I' && sig[2] == 'F';
            boolean png = n >= 8 && (sig[0] & 0xff) == 0x89 && sig[1] == 'P' && sig[2] == 'N' && sig[3] == 'G';
            if (!gif && !png) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        File out = new File(target);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        String header = "CAF\nsource=" + in.getName() + "\nsize=" + width + "x" + height + "\nrate=" + frameRate
                + "\nspeed=" + speed + "\nloop=" + loop + "\n\n";
        try (OutputStream os = new FileOutputStream(out); InputStream is = new FileInputStream(in)) {
            os.write(header.getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[8192];
            int r;
            while ((r = is.read(buf)) > 0) {
                os.write(buf, 0, r);
            }
            return true;
        } catch (IOException e) {
            out.delete();
            return false;
        }
    }
}

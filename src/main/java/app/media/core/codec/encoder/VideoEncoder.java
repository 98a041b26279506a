/*
 * Setters fix size, bit rate and frame rate before start(), which builds the format, creates and
 * configures the codec with its callback on the handler, and opens its input surface. getSurface()
 * is null until then. startEncoding() marks the end as requested and signals end of input to a
 * codec that started. release() frees the base encoder's resources and then the surface.
 */
package app.media.core.codec.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import media.encode.BaseEncoder;
import media.exception.CodecCreateException;

import java.io.IOException;

/**
 * The video sibling of AudioEncoder: a MediaCodec encoder fed through its input surface, on
 * which the caller draws with GL. Encoded output goes to the listener from a HandlerThread.
 */
public class VideoEncoder extends BaseEncoder {
    /**
     * Bits per second, 4,000,000 unless set. Width and height have no default and must be set
     * before start().
     */
    public int bitRate = 4000000;
    public int frameRate = 30;
    public int width;
    public int height;
    public Surface surface;

    public VideoEncoder(String mime, EncoderListener listener) {
        super(mime, listener);
        handlerThread = new HandlerThread("VideoEncoderHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public String getName() {
        return "VideoEncode";
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Input comes through the surface, so codec input buffers are never used.
     */
    @Override
    public void feedInput(MediaCodec mediaCodec, int index) {
    }

    @Override
    public void startEncoding() {
        endRequested.set(true);
        if (codec != null && !startFailed) {
            codec.signalEndOfInputStream();
        }
    }

    public void start() throws CodecCreateException {
        if (started) {
            throw new IllegalStateException(getName() + " has already been started");
        }
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // One second between key frames, so at the default 30 fps a key frame comes every 30
        // frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            codec = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            throw new CodecCreateException("Codec cannot be created: " + e);
        }
        restartCallbackThread("VideoEncoderHandlerThread");
        try {
            // MediaCodec needs the callback set before configure, and the input surface created
            // after configure but before start.
            codec.setCallback(callback, handler);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            // A failure here is kept in startFailed rather than thrown. started is still set, so
            // startEncoding skips the codec and a second start() throws.
            startFailed = true;
        }
        started = true;
    }

    @Override
    public void release() {
        super.release();
        // The surface is null until start() creates it, and it is nulled here so a second release
        // skips it.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}

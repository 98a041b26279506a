/*
 * Feeds raw PCM audio bytes to an Android MediaCodec encoder in asynchronous mode, using the
 * queue, callback thread and lifecycle kept by BaseEncoder. Callers set rate, channels and bit
 * rate, call start, push buffers through writeInput into the shared bounded queue, and finish with
 * signalEndOfStream, which sets endRequested. On each codec input callback, feedInput drains
 * queued bytes into the codec buffer and stamps it with a time derived from the running byte
 * count. Once the end is requested and the queue is empty, it queues an end-of-stream buffer
 * instead.
 */
package media.encode;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import app.log.LogManager;
import media.exception.CodecCreateException;
import media.exception.EncodeException;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoder extends BaseEncoder {

    /**
     * Total PCM bytes handed to the codec since start; each data buffer's timestamp comes from it,
     * and start and stop reset it to 0.
     */
    public int inputOffset = 0;
    /**
     * Stays 0 until start sets it, so feedInput must not queue data before start.
     */
    public int bytesPerSecond = 0;
    public int bitRate = 100000;
    public int sampleRate = 44100;
    public int channelCount = 2;

    /**
     * The callback thread is started here so that a handler exists for start;
     * restartCallbackThread replaces it after a stop has quit it.
     */
    public AudioEncoder(String mime, EncoderListener listener) {
        super(mime, listener);
        handlerThread = new HandlerThread("AudioEncoderHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Converts a byte offset into microseconds; the long literal makes the product 64-bit, so
     * large offsets do not overflow int. At 176400 bytes/s, offset 88200 gives 500000 µs. A
     * bytesPerSecond of 0 makes the division throw ArithmeticException.
     */
    public static long toPresentationTimeUs(int offset, int bytesPerSecond) {
        return 1000000L * offset / bytesPerSecond;
    }

    /**
     * Walks the platform codec list in order and returns the first encoder listing mime, compared
     * case-insensitively, or null when none does.
     */
    public static MediaCodecInfo findEncoder(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                String supportedType = "supportedType : " + info.getName() + ", MIME = " + types[j];
                if (types[j].equalsIgnoreCase(mime)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public int writeInput(ByteBuffer inputBuffer, long timeStamp) throws EncodeException {
        int size = inputBuffer == null ? 0 : inputBuffer.remaining();
        if (size < 0) {
            throw new EncodeException("invalid buffer size: " + size);
        }
        return super.writeInput(inputBuffer, timeStamp);
    }

    @Override
    public String getName() {
        return "AudioEncode";
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    @Override
    public void feedInput(MediaCodec mediaCodec, int index) {
        // With the end requested and nothing left queued, this input slot carries an empty
        // end-of-stream buffer instead of data.
        if (endRequested.get() && inputQueue.isEmpty()) {
            try {
                mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } catch (Exception e) {
                LogManager.error(getName(), "onEnqueueInputBuffer:" + e.getMessage());
                e.printStackTrace();
            }
            return;
        }
        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
        // Fills the whole codec buffer, polling every 1 ms; it leaves early only when nothing is
        // queued and the end is requested or release is stopping the encoder.
        while (inputBuffer.remaining() > 0) {
            try {
                if (!inputQueue.isEmpty()) {
                    ByteBuffer buffer = inputQueue.peek();
                    int bufferSize = buffer.remaining();
                    int inputSize = inputBuffer.remaining();
                    // A queued buffer that fits is copied whole and removed. A larger one has its
                    // limit narrowed to the free space, so put copies just that much and advances
                    // its position, and the rest stays at the head for the next codec buffer. For
                    // example, 4096 queued bytes into 3000 free bytes copies 3000 and leaves 1096.
                    if (bufferSize <= inputSize) {
                        inputBuffer.put(buffer);
                        inputQueue.take();
                    } else {
                        int limit = buffer.limit();
                        buffer.limit(buffer.position() + inputSize);
                        inputBuffer.put(buffer);
                        buffer.limit(limit);
                    }
                } else {
                    if (endRequested.get() || stopping) {
                        break;
                    }
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The codec hands over a cleared buffer, so limit minus remaining is the byte count
        // written this round.
        int size = inputBuffer.limit() - inputBuffer.remaining();
        if (size > 0) {
            // The time is taken before the offset grows, so the first buffer is at 0 µs. At 176400
            // bytes/s, a buffer that starts after 176400 bytes gets 1000000 µs.
            long timeUs = toPresentationTimeUs(inputOffset, bytesPerSecond);
            inputOffset += size;
            mediaCodec.queueInputBuffer(index, 0, size, timeUs, 0);
        } else {
            // With no data, the index is still returned to the codec as an empty buffer rather
            // than held.
            mediaCodec.queueInputBuffer(index, 0, 0, 0, 0);
        }
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void startEncoding() {
        endRequested.set(true);
    }

    @Override
    public void stop() {
        inputOffset = 0;
        super.stop();
    }

    public void start() throws CodecCreateException {
        // A second start without stop in between throws.
        if (started) {
            throw new IllegalStateException(getName() + " has already been started");
        }
        MediaCodecInfo encoder = findEncoder(mimeType);
        if (encoder == null) {
            throw new CodecCreateException("Unsupported type for encode = " + mimeType);
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        try {
            codec = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            throw new CodecCreateException("Codec cannot be created: " + e);
        }
        // The thread must be live and the flags cleared before setCallback binds the callback to
        // handler.
        restartCallbackThread("AudioEncoderHandlerThread");
        try {
            codec.setCallback(callback, handler);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            // A configure or start failure is recorded in startFailed, which isFailed reports,
            // instead of being thrown; started is still set below.
            startFailed = true;
        }
        started = true;
        inputOffset = 0;
        // Two bytes per sample per channel, so 44100 × 2 × 2 = 176400.
        bytesPerSecond = sampleRate * channelCount * 2;
    }
}

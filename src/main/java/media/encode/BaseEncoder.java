/*
 * Shared lifecycle for MediaCodec encoders in asynchronous mode. Writer threads push buffers into
 * a two-slot blocking queue through writeInput. Codec callbacks, delivered on the handler thread,
 * call the subclass's feedInput to move queued data into the codec, and they pass encoded output,
 * format changes, errors and end of stream to the EncoderListener. The started and stopping flags
 * and endRequested are shared between those threads. stop clears started and calls release, which
 * sets stopping, flushes, and quits and joins the callback thread before stopping and releasing
 * the codec.
 */
package media.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import app.log.LogManager;
import media.exception.EncodeException;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseEncoder {

  public final String mimeType;
  public MediaCodec codec;
  public final EncoderListener listener;
  /**
   * Capacity 2: a third writeInput blocks in put until feedInput takes a buffer, which holds the
   * writer to the encoder's pace. Buffers are queued by reference, and feedInput advances their
   * positions, so callers must not reuse them until they are consumed.
   */
  public final ArrayBlockingQueue<ByteBuffer> inputQueue = new ArrayBlockingQueue<>(2);
  public boolean startFailed = false;
  public volatile boolean stopping = false;
  public HandlerThread handlerThread;
  public Handler handler;
  public MediaFormat outputFormat;

  public MediaCodec.Callback callback =
      new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec mediaCodec, int i) {
          // Input slots offered while stopping are ignored, and exceptions from feedInput are
          // logged rather than thrown into the codec callback.
          if (stopping) return;
          try {
            feedInput(mediaCodec, i);
          } catch (Exception e) {
            LogManager.error(getName(), "onInputBufferAvailable: " + e.getMessage());
            e.printStackTrace();
          }
        }

        @Override
        public void onOutputBufferAvailable(
            MediaCodec mediaCodec,
            int i,
            MediaCodec.BufferInfo bufferInfo) {
          try {
            if (stopping) {
              return;
            }
            ByteBuffer buffer = codec.getOutputBuffer(i);
            // 编解码配置数据不输出
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
              bufferInfo.size = 0;
            }
            // The buffer is released right after the listener returns, so a listener that keeps
            // the data must copy it first, for example with copyBuffer and copyBufferInfo.
            if (buffer != null && bufferInfo.size > 0) {
              listener.onMediaEncoded(BaseEncoder.this, bufferInfo, buffer);
            }
            codec.releaseOutputBuffer(i, false);
            // End of stream is reported only after the final buffer has been passed on and
            // released.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
              listener.onMediaEndOfStream(BaseEncoder.this);
            }
          } catch (Exception e) {
            LogManager.error(getName(), "onOutputBufferAvailable: " + e.getMessage());
            e.printStackTrace();
          }
        }

        @Override
        public void onError(
            MediaCodec mediaCodec, MediaCodec.CodecException e) {
          String diag = e.getDiagnosticInfo();
          LogManager.error(getName(), "onError: " + diag);
          // A codec error marks the encoder as failed and is reported as end of stream, so the
          // listener's end handling also covers failures.
          startFailed = true;
          listener.onMediaEndOfStream(BaseEncoder.this);
        }

        @Override
        public void onOutputFormatChanged(
            MediaCodec mediaCodec, MediaFormat mediaFormat) {
          String msg = "format " + mediaFormat;
          outputFormat = mediaFormat;
          listener.onMediaOutputFormatChanged(BaseEncoder.this, mediaFormat);
        }
      };
  /**
   * Volatile because writeInput reads it on writer threads while stop may clear it from another
   * thread.
   */
  public volatile boolean started = false;
  public AtomicBoolean endRequested = new AtomicBoolean(false);

  public BaseEncoder(String tag, EncoderListener listener) {
    this.mimeType = tag;
    this.listener = listener;
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
  }

  /**
   * Returns a new BufferInfo with the four fields copied, so it stays valid after the codec reuses
   * the original.
   */
  public static MediaCodec.BufferInfo copyBufferInfo(MediaCodec.BufferInfo src) {
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    bufferInfo.presentationTimeUs = src.presentationTimeUs;
    bufferInfo.flags = src.flags;
    bufferInfo.size = src.size;
    bufferInfo.offset = src.offset;
    return bufferInfo;
  }

  public abstract String getName();

  public abstract void startEncoding();

  public abstract void feedInput(MediaCodec mediaCodec, int i);

  public void stop() {
    // Only the first stop after a start releases anything; started is cleared first so writeInput
    // rejects further data.
    if (started) {
      started = false;
      String msg = getName() + ": stopEncoder";
      release();
    }
  }

  /**
   * Needs a started encoder that has a codec. An empty buffer is not queued and yields 0;
   * otherwise put blocks while the queue is full and the byte count is returned. If interrupted
   * while waiting, the flag is restored and 0 is returned.
   */
  public int writeInput(ByteBuffer inputBuffer, long timeStamp) throws EncodeException {
    if (!started || codec == null) {
      throw new EncodeException("Encoder is NOT started");
    }
    if (inputBuffer.remaining() > 0) {
      try {
        int size = inputBuffer.remaining();
        inputQueue.put(inputBuffer);
        return size;
      } catch (InterruptedException e) {
        String eString = e.toString();
        Thread.currentThread().interrupt();
      }
    }
    return 0;
  }

  /**
   * A stop before this start quit the callback thread and left stopping and the end request set,
   * so a new thread of that name is started and both are cleared.
   */
  public void restartCallbackThread(String threadName) {
    if (!handlerThread.isAlive()) {
      handlerThread = new HandlerThread(threadName);
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());
    }
    stopping = false;
    endRequested.set(false);
  }

  /**
   * stopping is set before flush so that callbacks arriving during teardown do nothing. The
   * callback thread is quit and joined before codec.stop so no callback runs against a stopping
   * codec. The codec is then nulled, which makes writeInput reject input, and any queued buffers
   * are dropped.
   */
  public void release() {
    if (handlerThread != null && handlerThread.isAlive()) {
      if (codec != null) {
        stopping = true;
        codec.flush();
      }
      handlerThread.quit();
      try {
        handlerThread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    if (codec != null) {
      codec.stop();
      codec.release();
      codec = null;
    }
    inputQueue.clear();
  }

  /**
   * Only a started encoder with a codec and success true requests the end; false does nothing.
   */
  public void signalEndOfStream(boolean success) throws EncodeException {
    if (started && codec != null) {
      if (success) {
        startEncoding();
      }
    }
  }

  public boolean isFailed() {
    return startFailed;
  }

  /**
   * Copies src from its position to its limit into a new direct buffer of src's capacity, then
   * rewinds. For example, capacity 4096 with 1000 bytes remaining gives a copy holding those bytes
   * from position 0, with limit 4096; src's position ends at its limit.
   */
  public static ByteBuffer copyBuffer(ByteBuffer src) {
    ByteBuffer copy = ByteBuffer.allocateDirect(src.capacity());
    copy.put(src);
    copy.rewind();
    return copy;
  }

  /**
   * Its methods are called on the codec callback thread.
   */
  public interface EncoderListener {

    void onMediaEncoded(
        BaseEncoder baseEncoder, MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer);

    void onMediaOutputFormatChanged(BaseEncoder baseEncoder, MediaFormat mediaFormat);

    void onMediaEndOfStream(BaseEncoder baseEncoder);
  }
}

/*
 * Decodes single video frames at requested microsecond times into Bitmaps. It feeds MediaCodec,
 * whose output goes to a frame reader's surface that is drawn and read back. open() picks the
 * first video track, attaches two extractors to it, sizes the reader from the track dimensions and
 * rotation, and starts the decoder on that surface. getFrameBitmap calls seekToFrame, which
 * decides whether to reposition and sets a decode bound, and then decodeFrame, which feeds samples
 * until an acceptable frame appears. lastSeekUs carries state between requests, so forward
 * requests in the same sync interval continue without a flush.
 */
package app.video.frames;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import app.log.LogManager;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * desc  获取视频中指定时间的帧画面
 */
public class FrameDecoder {

    private static final String TAG = "timelinecache";

    public final String sourcePath;
    public final int targetSize;
    public final Thread creatorThread;
    public final String threadName;

    /**
     * Track rotation in degrees, 0 when absent. It swaps the reader dimensions and is passed to
     * every draw.
     */
    public int rotation;
    /**
     * Frames per second from the track, 30 when absent. One frame lasts 1000000 / frameRate µs,
     * for example 33333 µs at 30.
     */
    public int frameRate;
    /**
     * Upper sample time for one decode attempt. decodeFrame gives up once the feeding extractor
     * passes it, and a value of 0 or less disables the check.
     */
    public long maxCheckFrame;
    /**
     * Feeds compressed samples to the decoder; its read position persists between requests.
     */
    public MediaExtractor videoExtractor;
    /**
     * Probes sync-frame positions for seekToFrame without moving videoExtractor's feed position.
     */
    public MediaExtractor seekExtractor;
    public MediaFormat trackFormat;
    public MediaCodec decoder;
    public GlFrameReader frameRenderer;
    /**
     * Time of the last frame returned in exact mode. It is -1 before any frame, which also skips
     * the first flush, and 0 when the next request must reposition.
     */
    public long lastSeekUs = -1;
    public int retryCount;
    /**
     * Set when the last decodeFrame stopped at maxCheckFrame, which makes getFrameBitmap try one
     * frame later.
     */
    public boolean exceededMaxCheck;

    /**
     * The calling thread is captured so that decodeFrame can watch its interrupt flag. If open()
     * fails, resources already created are freed before the exception propagates.
     */
    public FrameDecoder(String path, int size) throws IOException {
        creatorThread = Thread.currentThread();
        threadName = creatorThread.getName();
        this.sourcePath = path;
        this.targetSize = size;
        try {
            open();
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1 if no track
     * does.
     */
    public final int findVideoTrack(MediaExtractor extractor) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes up to two passes, each seeking to the target and decoding. If a pass was stopped by
     * the decode bound, it also tries the target plus one frame, for example 1000000 + 33333 µs at
     * 30 fps. Throws DecodeException when every attempt yields null.
     */
    public Bitmap getFrameBitmap(long seek, boolean exactly) throws DecodeException, InterruptedException {
        if (decoder == null) {
            throw new IllegalArgumentException("mDecoder is null!!!");
        }
        retryCount = 0;
        while (retryCount < 2) {
            // Cleared so that a bound from the previous pass cannot apply if seekToFrame returns
            // false without setting a new one.
            maxCheckFrame = 0;
            if (seekToFrame(seek)) {
                Bitmap result = decodeFrame(exactly, seek);
                if (result != null) return result;
            }

            if (exceededMaxCheck) {
                long disposeSeek = seek + 1000000 / frameRate;
                LogManager.error("1718test", "getFrameBitmap: 尝试+1帧试试看 == " + seek + ", +1 == " + disposeSeek);
                if (seekToFrame(disposeSeek)) {
                    Bitmap result = decodeFrame(exactly, disposeSeek);
                    if (result != null) return result;
                }
            }

            //cannot decode this frame
            retryCount++;
        }
        throw new DecodeException("cannot decode " + seek + ", please close decode and try new once");
    }

    /**
     * Runs one input submission and one output poll per iteration, each with a 10 ms timeout.
     * Returns the first rendered frame that passes the exact-time check, or null on end of stream
     * or once the feed passes maxCheckFrame.
     */
    public final Bitmap decodeFrame(boolean exactly, long seek) throws InterruptedException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean outputDone = false;
        boolean inputDone = false;
        while (!outputDone) {
            exceededMaxCheck = false;
            // Checks the constructing thread's flag, not the current thread's, so interrupting
            // that thread aborts decoding. isInterrupted leaves the flag set for the caller.
            if (creatorThread.isInterrupted()) {
                throw new InterruptedException("Thread stop！！！");
            }
            long sampleTime = videoExtractor.getSampleTime();
            // The bound is tested against the next sample to be fed, so frames already inside the
            // codec are not drained once it trips.
            if (maxCheckFrame > 0 && sampleTime > maxCheckFrame) {
                exceededMaxCheck = true;
                LogManager.debug(TAG, "mThreadName == " + threadName + ", seek == " + seek + ",sampleTime == " + sampleTime + " exceed max check frame, return null");
                return null;
            }

            if (!inputDone) {
                //提交要解码的数据
                int inputIndex = decoder.dequeueInputBuffer(10000);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = getInputBuffer(inputIndex);

                    int chunkSize = videoExtractor.readSampleData(inputBuffer, 0);
                    LogManager.debug(TAG, "mThreadName == " + threadName + ", seek == " + seek + ", chunkSize == " + chunkSize + ", time == " + videoExtractor.getSampleTime());
                    // A negative size means the extractor has no more samples; the EOS flag lets
                    // the codec push out its remaining frames.
                    if (chunkSize < 0) {
                        // End of stream -- send empty frame with EOS flag set.
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        long presentationTimeUs = videoExtractor.getSampleTime();
                        decoder.queueInputBuffer(inputIndex, 0, chunkSize, presentationTimeUs, videoExtractor.getSampleFlags());
                        videoExtractor.advance();
                    }
                }
            }

            if (!outputDone) {
                int outputIndex = decoder.dequeueOutputBuffer(info, 10000);
                switch (outputIndex) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        LogManager.debug(TAG, "no output from decoder available inputDone == " + inputDone);
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat newFormat = decoder.getOutputFormat();
                        LogManager.debug(TAG, "decoder output format changed: " + newFormat);
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        LogManager.debug(TAG, "decoder output buffers changed");
                        break;
                    default:
                        if (outputIndex < 0) {
                            LogManager.error(TAG, "unexpected result from decoder.dequeueOutputBuffer: " + outputIndex);
                        } else {
                            // The EOS buffer can still carry a frame, so it is rendered below
                            // before the loop ends.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                outputDone = true;
                            }

                            // Empty buffers, such as a bare EOS marker, are released without
                            // rendering.
                            boolean doRender = info.size > 0;

                            // As soon as we call releaseOutputBuffer, the buffer will be forwarded
                            // to SurfaceTexture to convert to a texture.  The API doesn't
                            // guarantee that the texture will be available before the call
                            // returns, so we need to wait for the onFrameAvailable callback to
                            // fire.  If we don't wait, we risk rendering from the previous frame.
                            if (doRender) {
                                if (exactly) {
                                    LogManager.debug(TAG, "mThreadName == " + threadName + ",mPath == " + sourcePath + ",seekUs == " + seek + ", presentationTimeUs == " + info.presentationTimeUs + ", extractor.getSampleTime == " + videoExtractor.getSampleTime());
                                    // Rejects frames more than one frame duration before the
                                    // target. At 30 fps with seek 1000000, a frame at 950000
                                    // (50000 behind) is skipped and one at 980000 (20000 behind)
                                    // is kept. Frames at or after the target always pass.
                                    if (seek - info.presentationTimeUs > (1000000 / frameRate)) {
                                        //此处需要校验解码出来的帧是否是我们想要的帧 1000000 / frameRate 一帧画面的时间 1000000为1s
                                        decoder.releaseOutputBuffer(outputIndex, false);
                                        continue;
                                    }
                                    LogManager.debug(TAG, "mThreadName == " + threadName + ", 当前帧为精准帧");
                                    // Storing the exact target lets seekToFrame keep the current
                                    // position for a later request in the same sync interval.
                                    lastSeekUs = seek;
                                } else {
                                    // Zero forces the next seekToFrame to reposition, since a
                                    // non-exact frame's time is not tracked.
                                    lastSeekUs = 0;
                                }
                                // Rendering with true sends the frame to the reader's surface. The
                                // reader is then drawn with the track rotation, and its pixels are
                                // returned as the Bitmap.
                                decoder.releaseOutputBuffer(outputIndex, true);
                                frameRenderer.awaitFrame();
                                frameRenderer.draw(true, rotation);
                                return frameRenderer.readPixels();
                            } else {
                                decoder.releaseOutputBuffer(outputIndex, false);
                            }
                        }
                        break;
                }
            }
        }

        LogManager.error(TAG, "cannot decode " + seek + ", try again == " + retryCount);
        return null;
    }

    /**
     * Uses the per-index getter on API 21 and later, and the buffer array before that.
     */
    @SuppressWarnings("deprecation")
    public final ByteBuffer getInputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return decoder.getInputBuffer(index);
        return decoder.getInputBuffers()[index];
    }

    /**
     * The track's MIME type selects the decoder. Passing the reader's surface to configure makes
     * output buffers render there instead of being read directly.
     */
    public final void open() throws IOException {
        videoExtractor = new MediaExtractor();
        videoExtractor.setDataSource(sourcePath);
        int videoTrack = findVideoTrack(videoExtractor);

        if (videoTrack < 0) {
            throw new RuntimeException("No video track found in " + sourcePath);
        }
        videoExtractor.selectTrack(videoTrack);

        // A second extractor on the same file and track, so probing sync positions never disturbs
        // the feed.
        seekExtractor = new MediaExtractor();
        seekExtractor.setDataSource(sourcePath);
        seekExtractor.selectTrack(videoTrack);

        trackFormat = videoExtractor.getTrackFormat(videoTrack);
        int desWidth = 0;
        int desHeight = 0;
        int oriWidth = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
        int oriHeight = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Fallback values: a frame rate of 30 and a rotation of 0 when the track omits them.
        frameRate = trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        rotation = trackFormat.containsKey(MediaFormat.KEY_ROTATION) ? trackFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;

        LogManager.debug(TAG, "mThreadName == " + threadName + ", mPath == " + sourcePath + ", width == " + oriWidth + ", height == " + oriHeight + ", duration == " + rotation + ", rate == " + frameRate);
        // Scales the shorter side to targetSize and the longer one by the aspect ratio. For
        // example, 1920x1080 with targetSize 200 gives 355x200, and 1080x1920 gives 200x355.
        if (oriWidth > oriHeight) {
            desHeight = targetSize;
            desWidth = (int) (targetSize * 1.0f * oriWidth / oriHeight);
        } else {
            desWidth = targetSize;
            desHeight = (int) (targetSize * 1.0f * oriHeight / oriWidth);
        }

        // For 90 or 270 degrees the reader gets swapped dimensions, for example 200x355 instead of
        // 355x200.
        if (rotation == 90 || rotation == 270) {
            frameRenderer = new GlFrameReader(desHeight, desWidth);
        } else {
            frameRenderer = new GlFrameReader(desWidth, desHeight);
        }

        decoder = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(trackFormat, frameRenderer.getSurface(), null, 0);
        decoder.start();
    }

    /**
     * Positions the feed for disposeSeek and sets maxCheckFrame. Returns false when either
     * extractor has no sample there.
     */
    public final boolean seekToFrame(long disposeSeek) {
        // sampleTime becomes the sync frame at or before the target, which is where decoding has
        // to start.
        seekExtractor.seekTo(disposeSeek, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long sampleTime = seekExtractor.getSampleTime();
        LogManager.debug(TAG, "mThread name == " + threadName + ", disposeSeek == " + disposeSeek + ",mLastSeek == " + lastSeekUs + ", sampleTime == " + sampleTime);
        // Repositions unless the previous exact frame lies between this sync frame and the target;
        // in that case decoding continues forward from where it stopped. For example, lastSeekUs
        // 2100000 with sync 2000000 and target 2200000 keeps the position, while target 1900000,
        // or a sync at 3000000, forces a seek.
        if (sampleTime > lastSeekUs || lastSeekUs <= 0 || lastSeekUs > disposeSeek) {
            LogManager.debug(TAG, "mThread name == " + threadName + ", 需seek");
            // flush drops frames still queued from the old position. It is skipped only before the
            // first returned frame.
            if (lastSeekUs != -1) {
                decoder.flush();
            }
            // SEEK_TO_PREVIOUS_SYNC makes the decoder start on a key frame it can decode from.
            videoExtractor.seekTo(disposeSeek, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            if (videoExtractor.getSampleTime() > disposeSeek) {
                videoExtractor.seekTo(disposeSeek, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
        }

        // getSampleTime returns -1 past the last sample, so a target beyond the end leads to
        // false.
        if (!(videoExtractor.getSampleTime() < 0 || sampleTime < 0)) {
            // The target lies before the sync frame found, so the bound is the next sync frame
            // after that one.
            if (disposeSeek < sampleTime) {
                seekExtractor.seekTo(sampleTime + 1, MediaExtractor.SEEK_TO_NEXT_SYNC);
                maxCheckFrame = seekExtractor.getSampleTime();
            } else {
                // The bound is one sync interval past the next sync at or after the target. For
                // example, syncs at 2000000 and 4000000 with target 3000000 give 4000000 + 2000000
                // = 6000000. With no later sync the probe yields -1, which gives a non-positive
                // bound that decodeFrame ignores.
                seekExtractor.seekTo(disposeSeek, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long frame = seekExtractor.getSampleTime();
                maxCheckFrame = frame + (frame - sampleTime);
            }

            LogManager.error("1718test", "disposeSeek: maxCheckFrame = " + maxCheckFrame);

            return true;
        }
        long aLong = trackFormat.getLong(MediaFormat.KEY_DURATION);
        LogManager.error(TAG, "mThreadName == " + threadName + ", seek == " + disposeSeek + ", aLong == " + aLong);

        // Resetting to 0 makes the next call reposition whatever the current position is.
        lastSeekUs = 0;
        return false;
    }

    /**
     * Each resource is released in its own try, so one failure does not skip the others. Fields
     * are nulled, so a repeated call does nothing.
     */
    public void release() {
        try {
            if (frameRenderer != null) {
                frameRenderer.release();
                frameRenderer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (videoExtractor != null) {
                videoExtractor.release();
                videoExtractor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (seekExtractor != null) {
                seekExtractor.release();
                seekExtractor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

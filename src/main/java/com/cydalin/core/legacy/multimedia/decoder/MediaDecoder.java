/*
 * Wraps an Android MediaCodec decoder and steps it frame by frame for seek and forward requests,
 * using a MediaExtractor to find tracks and read format metadata and a NativeExtractor to supply
 * compressed samples and timestamps. When prepared with asyncMode, the codec callback runs on a
 * HandlerThread and pushes free input and output buffer indices into queues guarded by
 * mDecoderThreadLockObj. The caller's thread drains those queues in waitNewFrame, filling inputs
 * and consuming outputs until the current frame pts equals mPtsWantTo or output EOS is reached.
 * Video frames are rendered to the configured Surface, and the caller waits for mPtsFrameAvailable
 * to match; audio frames are copied into mMediaFrame.mChunk. A flush raises mFlushCount, which
 * makes both dequeue methods report nothing until the posted onFlushCompleted clears the queues
 * and restarts the codec. doPrepareDecoder must have created the codec before seek or forward can
 * decode anything.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;
import com.cydalin.jni.NativeExtractor;

import app.log.LogManager;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public abstract class MediaDecoder {

    /**
     * Track type codes; mTrackType is VIDEO only for VideoDecoder subclasses and AUDIO for every
     * other subclass.
     */
    public static final int TRACK_TYPE_VIDEO = 0;
    public static final int TRACK_TYPE_AUDIO = 1;

    /*---------------------------- debug log flag -----------------------------*/
    public static final boolean DEBUG = false;

    /**
     * Caps the passes of the sampling loop in dynamicGetFrameRate; detected and count rise
     * together on each pass, so with 30 below 1000 the MAX_CALCULATE_COUNT limit is reached first.
     */
    public static final int MAX_EXTRA_COUNT = 1000;

    public static final int MAX_CALCULATE_COUNT = 30;

    /**
     * Microseconds per second, the unit of every pts and duration in this class.
     */
    public static long PTS_ONE_SECOND = 1000000L;

    /**
     * Global counter shared by all instances; each constructor takes the next value under mLock,
     * giving each decoder a distinct id for the getObjectDesc log suffix.
     */
    public static Integer OBJECT_ID = 10000;
    public static Object mLock = new Object();

    /**
     * Fixed at construction from the runtime subclass, and it selects the video or audio branch in
     * dequeueDecoder.
     */
    public final int mTrackType;
    public int mObjectID = 0;

    // media parameter
    public String mSourceFile = "";
    /**
     * Filled lazily; once mObtained is true, getMediaInfo returns it without reading the extractor
     * again.
     */
    public MediaInfo mMediaInfo = new MediaInfo();

    // current decoded frame
    public final MediaFrame mMediaFrame = new MediaFrame();

    // stream index
    public int mTrackIndex = -1;

    // input frame counter
    public int mInputFrames = 0;

    /**
     * Pts of the last frame reported as shown; dequeueDecoder waits on mFrameAvailableLockObj
     * until this equals the rendered frame's pts, and -1 means no frame yet.
     */
    public long mPtsFrameAvailable = -1;
    /**
     * Target pts for waitNewFrame; it stays at its initial -1 until the first seek or forward sets
     * it, and seek uses that to skip flushing a codec that has not been positioned.
     */
    public long mPtsWantTo = -1;

    /**
     * Monitor for the frame-available wait in dequeueDecoder; whoever updates mPtsFrameAvailable
     * must notify on it for the wait to end early.
     */
    public final Object mFrameAvailableLockObj = new Object();
    /**
     * Guards the three buffer queues and mFlushCount, shared between the caller's thread and the
     * codec callback thread.
     */
    public final Object mDecoderThreadLockObj = new Object();    // used for decoder async callback

    // extractors
    public MediaExtractor mExtractor = null;
    /**
     * Source of the compressed samples and their pts for enqueueDecoder, and the target of seek.
     */
    public NativeExtractor mNativeExtractor = null;

    /**
     * Decoding
     */
    public MediaCodec mDecoder = null;
    /**
     * Reused for each output buffer; dequeueOutputBufferIndex copies the queued BufferInfo into
     * it.
     */
    public MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays null until the codec reports an output format; enqueueDecoder treats more than 30
     * inputs with no format as a decoder error.
     */
    public MediaFormat mOutputFormat;

    /**
     * Input EOS means the EOS flag has been queued to the codec; output EOS ends waitNewFrame and
     * makes forward return the duration.
     */
    public boolean mOutputEOS = false, mInputEOS = false;
    public boolean mDecoderError = false;
    public boolean mFastForward = false;

    /**
     * Number of flushes whose completion has not yet run; while positive, both dequeue methods
     * return -1.
     */
    public long mFlushCount = 0;
    /**
     * Microseconds per frame from the video frame rate; forward adds it to the pts when the
     * decoder has failed.
     */
    public long mDurationPerFrame = 0;
    public long mFrameRate = 25;

    /**
     * Consecutive empty output polls; waitNewFrame forces EOS after more than 500 of them.
     */
    public long mWaitCountForOutput = 0;

    /**
     * Free input buffer indices pushed by onInputBufferAvailable.
     */
    public final ArrayDeque<Integer> mAvailableInputBuffers;
    /**
     * Output buffer indices, kept in step with mBufferInfos: each index has its BufferInfo at the
     * same queue position.
     */
    public final ArrayDeque<Integer> mAvailableOutputBuffers;
    public final ArrayDeque<MediaCodec.BufferInfo> mBufferInfos;
    /**
     * Thread whose looper runs the codec callbacks and onFlushCompleted; it is created only in
     * async mode.
     */
    public HandlerThread mDecoderHandlerThread;
    public Handler mDecoderHandler;


    /**
     * Assigns a unique object id, derives the track type from the subclass and opens the
     * MediaExtractor on the source file so media info can be read before the decoder is prepared.
     */
    public MediaDecoder(String srcFile) {
        super();

        if (!TextUtils.isEmpty(srcFile)) {
            mSourceFile = srcFile;
        }

        synchronized (mLock) {
            mObjectID = OBJECT_ID;
            OBJECT_ID++;
        }
        // Any subclass that is not a VideoDecoder counts as audio.
        mTrackType = !(this instanceof VideoDecoder) ? TRACK_TYPE_AUDIO : TRACK_TYPE_VIDEO;


        // Runs before the deques are created, which is fine because prepareExtractor touches only
        // the extractor.
        prepareExtractor();

        mAvailableInputBuffers = new ArrayDeque<>();
        mAvailableOutputBuffers = new ArrayDeque<>();
        mBufferInfos = new ArrayDeque<>();
    }

    /*-------------------------------- public method --------------------------------*/

    public abstract void prepareDecoder();

    /**
     * judge whether the decoder has not run into an error
     *
     * @return true, available;
     * false, unavailable.
     */
    public boolean isDecoderAvailable() {
        return !mDecoderError;
    }

    public boolean isDecoderError() {
        return mDecoderError;
    }

    /**
     * seek
     *
     * @param timestampUs timestamp in microseconds
     * @param accurate    true, seek to the timestampUs frame;
     *                    false, seek to the key frame.
     * @return timestamp in microseconds
     */
    public long seek(long timestampUs, boolean accurate) {
        // Positions the stream and blocks until the wanted frame is decoded; the returned value is
        // the target pts, which for a non-accurate seek is the keyframe position.
        LogManager.debug(getName(), "####### seek: +++ timestamp: " + timestampUs + " accurate: " + accurate + getObjectDesc());
        // Without a native extractor, track or working decoder, the target is only recorded and
        // echoed back, with no decoding.
        if (mNativeExtractor == null || mTrackIndex == -1 || mDecoderError) {
            LogManager.error(getName(), "seek error : mNativeExtractor = " + mNativeExtractor + ", mTrackIndex = " + mTrackIndex);

            mPtsWantTo = timestampUs;
            return timestampUs;
        }

        // Both branches seek the same way. Accurate keeps the requested time as the target, so
        // seeking to 5000000 decodes forward until the first frame at or after 5000000.
        // Non-accurate replaces the target with the position the extractor landed on, e.g. 4000000
        // for a keyframe there, and returns that value.
        if (accurate) {
            mNativeExtractor.seekTo(timestampUs);
        } else {
            mNativeExtractor.seekTo(timestampUs);
            timestampUs = mNativeExtractor.getCurrentPts();
        }

        LogManager.debug(getName(), "keyframe:" + mNativeExtractor.getCurrentPts() + getObjectDesc());

        // Clears the EOS flags so waitNewFrame decodes again after a seek from the end of the
        // stream.
        mInputEOS = false;
        mOutputEOS = false;
        // Flushing discards frames still in the codec from the old position; it is skipped only
        // while no seek or forward has set a target yet.
        if (mPtsWantTo != -1) {
            startFlushDecoder();
        }

        // A pending fast forward is cancelled so the seek target frame is actually rendered or
        // copied.
        mFastForward = false;
        mPtsWantTo = timestampUs;
        waitNewFrame();

        LogManager.debug(getName(), "####### seek --- pts: " + mPtsWantTo + getObjectDesc());

        return timestampUs;
    }

    /**
     * forward mDecoder come to the next sample
     *
     * @param fastForward true, take the next decoded frame's timestamp without rendering it.
     * @return timestamp of the current frame, or the media duration at output EOS
     */
    public long forward(boolean fastForward) {
        // Once output has ended, every forward reports the media duration.
        if (mOutputEOS) {
            return mMediaInfo.mDuration;
        }

        // After a decoder failure no frames arrive, so a pts is synthesized by stepping one frame
        // duration, e.g. 1000000 plus 40000 at 25 fps gives 1040000.
        if (mDecoderError) {
            mMediaFrame.mPts += mDurationPerFrame;
            return mMediaFrame.mPts;
        }

        // One microsecond past the current pts makes the first later output frame satisfy
        // decodedTimestamp >= mPtsWantTo in dequeueDecoder; earlier frames are dropped.
        mPtsWantTo = mMediaFrame.mPts + 1;
        // With fastForward, dequeueDecoder takes the next frame's pts without rendering it (video)
        // or copying it (audio, chunk size 0).
        mFastForward = fastForward;
        waitNewFrame();

        return mMediaFrame.mPts;
    }

    /**
     * @return current timestamp
     */
    public long getCurrentOffset() {
        return mMediaFrame.mPts;
    }

    /**
     * @return current sample input from extractor
     */
    public abstract MediaFrame getSample();

    /**
     * @return the sample time of the codec. It is same as getCurrentOffset().
     */
    public long getSampleTime() {
        return mMediaFrame.mPts;
    }

    /**
     * Reads media info only once per instance. The rmvb flag reads both tracks, opens the native
     * extractor with -1 and takes the longer duration; otherwise only the requested track type is
     * read, and the duration comes from it.
     */
    public MediaInfo getMediaInfo(int trackType, boolean rmvb) {
        if (!mMediaInfo.mObtained && mExtractor != null) {
            // audio
            if (rmvb || TRACK_TYPE_AUDIO == trackType) {
                getAudioMediaInfo(mMediaInfo);
                // prepareNativeExtractor creates the extractor only once, so whichever call comes
                // first fixes the track argument it is opened with.
                prepareNativeExtractor(rmvb ? -1 : mTrackType);
                NativeExtractor.AudioExtraInfo audioInfo = mNativeExtractor.getAudioExtraInfo();
                if (audioInfo != null){
                    mMediaInfo.mAudioDuration = audioInfo.duration;
                }
            }

            // video
            if (rmvb || trackType == TRACK_TYPE_VIDEO) {
                getVideoMediaInfo(mMediaInfo);
                prepareNativeExtractor(rmvb ? -1 : mTrackType);
                NativeExtractor.VideoExtraInfo videoInfo = mNativeExtractor.getVideoExtraInfo();
                if(videoInfo != null){
                    mMediaInfo.mVideoDuration = videoInfo.duration;
                    mMediaInfo.mDarNum = videoInfo.darNum;
                    mMediaInfo.mDarDen = videoInfo.darDen;
                }
            }

            // The probe helpers unselect the track they read, which may be the decoding track, so
            // the decoding track is selected again here.
            if (mTrackIndex != -1) {
                mExtractor.selectTrack(mTrackIndex);
            }

            // For example, a video of 10000000 µs and audio of 10020000 µs give 10020000 in the
            // rmvb case; otherwise only the requested track's duration counts.
            if (rmvb) {
                mMediaInfo.mDuration = Math.max(mMediaInfo.mVideoDuration, mMediaInfo.mAudioDuration);
            } else {
                mMediaInfo.mDuration = trackType == TRACK_TYPE_VIDEO ? mMediaInfo.mVideoDuration : mMediaInfo.mAudioDuration;
            }
            mMediaInfo.mObtained = true;
        }
        return mMediaInfo;
    }

    public abstract MediaInfo getMediaInfo(boolean checkValid);

    /*------------------------------ private method ------------------------------*/

    private void waitNewFrame(){
        // While it is not the frame we want and the OUTPUT EOS was not reached, keep on enqueueing to the decoder.
        // If the decoder was flushed, this sample will be the first of them.
        while (mMediaFrame.mPts != mPtsWantTo && !mOutputEOS) {

            // Input side :
            // The queue of indexes contains indexes of available input buffers to fill with data.
            while (enqueueDecoder() > 0) {
                // Enqueue encoded data to the input buffers
            }

            // Output side :
            // The queue of indexes contains indexes of available output buffers to be read.
            if (dequeueDecoder() >= 0) {
            } else {
                // More than 500 consecutive empty polls, each followed by about 1 ms of sleep, are
                // treated as end of stream so the loop cannot spin forever.
                if (mWaitCountForOutput > 500) {
                    mWaitCountForOutput = 0;
                    mOutputEOS = true;
                    mInputEOS = true;
                }
                // An error set by onError or by the missing-format check in enqueueDecoder ends
                // the wait at once with the current frame.
                if (isDecoderError()) {
                    break;
                }
                try {
                    // Yields briefly so the callback thread can deliver more buffers.
                    Thread.sleep(1, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return Returns the index of an input buffer to be filled with data or -1 if no
     * such buffer is currently available.
     */
    public int dequeueInputBufferIndex() {
        // Indices queued before a flush belong to the old codec session, so none are handed out
        // while a flush is pending.
        synchronized (mDecoderThreadLockObj) {
            if (isFlushing() || mAvailableInputBuffers.isEmpty()) {
                return -1;
            }
            return mAvailableInputBuffers.poll();
        }
    }

    /**
     * @return Returns the index of an output buffer that has been successfully
     * decoded or -1 if no such buffer is currently available.
     */
    public int dequeueOutputBufferIndex(MediaCodec.BufferInfo bufferInfo) {
        // Index and BufferInfo are queued together in onOutputBufferAvailable, so polling one from
        // each queue keeps them paired; the info is copied into the caller's object.
        synchronized (mDecoderThreadLockObj) {
            if (isFlushing() || mAvailableOutputBuffers.isEmpty()) {
                return -1;
            }
            int result = mAvailableOutputBuffers.poll();
            if (result >= 0) {
                MediaCodec.BufferInfo info = mBufferInfos.poll();
                bufferInfo.set(info.offset, info.size,
                        info.presentationTimeUs, info.flags);
            }
            return result;
        }
    }

    /**
     * @return size of the queued sample;
     * 0 if nothing was queued.
     */
    public int enqueueDecoder() {
        // Returns the queued sample size so waitNewFrame keeps filling buffers while data flows,
        // and 0 to end that inner loop.
        int index = dequeueInputBufferIndex();
        if (index < 0) {
            return 0;
        }

        // No native extractor or input already ended
        if (mNativeExtractor == null || mInputEOS) {
            // queue an empty buffer, flagged EOS unless the input EOS was already sent
            try {
                int eosFlag = mInputEOS ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                // If the codec throws IllegalStateException here, it is swallowed and this buffer
                // index is simply dropped for this pass.
                mDecoder.queueInputBuffer(index, 0, 0, 0, eosFlag);
                mInputEOS = true;
            } catch (IllegalStateException e) {
                // skip
            }
            return 0;
        }

        // Fill the input buffer with data
        try {
            ByteBuffer inputBuffer = mDecoder.getInputBuffer(index);
            // A negative size from readData means the native extractor has no more samples, which
            // leads to the EOS branch.
            int sampleSize = mNativeExtractor.readData(inputBuffer);
            long presentationTimeUs = mNativeExtractor.getCurrentPts();
            mInputFrames++;
            // More than 30 samples fed with no output format reported marks the decoder as failed;
            // this sample is still queued.
            if (mInputFrames > 30 && mOutputFormat == null) {
                mDecoderError = true;
            }
            if (sampleSize >= 0) {
                // The sample is queued with the pts the native extractor reports after the read.
                mDecoder.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, 0);
                return sampleSize;
            } else {
                mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                LogManager.debug(getName(), "input EOS" + getObjectDesc());
                mInputEOS = true;
            }
        } catch (IllegalStateException e) {
            // skip
        }
        return 0;
    }

    /**
     * @return index of the handled output buffer, or -1 if none was available.
     */
    public int dequeueDecoder() {

        int decoderStatus = 0;

        decoderStatus = dequeueOutputBufferIndex(mBufferInfo);
        if (decoderStatus < 0) {
            // Counts misses for the forced-EOS limit in waitNewFrame.
            mWaitCountForOutput++;
            return decoderStatus;
        }

        mWaitCountForOutput = 0;

        // Media info is read lazily through the subclass on the first output buffer.
        if (!mMediaInfo.mObtained)
            mMediaInfo = getMediaInfo(false);

        // The EOS flag ends output only when this decoder has already queued its input EOS.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            if (mInputEOS) {
                mOutputEOS = true;
                LogManager.debug(getName(), "output EOS" + getObjectDesc());
            }
        }

        // Check if the presentation time stamp indicates the frame is to be rendered.
        long decodedTimestamp = mOutputEOS ? mMediaInfo.mDuration : mBufferInfo.presentationTimeUs;
        // A frame is taken when it is at or past the target and not empty. With target 2000001, a
        // frame at 2040000 is taken, but one at 2000000 is released and the loop goes on. At
        // output EOS, the duration stands in for the pts.
        boolean renderFrame = ((decodedTimestamp - mPtsWantTo) >= 0 && mBufferInfo.size > 0);
        // Fast forward records the pts and sets the target to it, which satisfies waitNewFrame
        // without producing a frame.
        if (renderFrame && mFastForward) {
            // fast forward: take this frame's timestamp as reached without rendering it.
            mFastForward = false;
            renderFrame = false;
            mMediaFrame.mPts = decodedTimestamp;
            mPtsWantTo = decodedTimestamp;
        }

        if (mTrackType == TRACK_TYPE_VIDEO) {
            try {
                if (renderFrame) {
                    mMediaFrame.mPts = decodedTimestamp;
                    // Rendering sends the buffer to the Surface. The loop then waits up to three
                    // times for 1 s each (wait counts 3, 2, 1) until the frame is reported
                    // available, and re-checks after each wakeup.
                    mDecoder.releaseOutputBuffer(decoderStatus, true);
                    int wait = 3;
                    synchronized (mFrameAvailableLockObj) {
                        while (mPtsFrameAvailable != mMediaFrame.mPts && wait-- > 0) {
                            try {
                                mFrameAvailableLockObj.wait(1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    // After the waits time out, the wait is logged and the frame counts as
                    // available anyway, so decoding continues.
                    if (mPtsFrameAvailable != mMediaFrame.mPts) {
                        LogManager.error(getName(), "######## wait frame available timeout! framePts=" + mMediaFrame.mPts + " availablePts=" + mPtsFrameAvailable + getObjectDesc());
                        mPtsFrameAvailable = mMediaFrame.mPts;
                    }
                    // Making the target equal the frame pts ends the waitNewFrame loop.
                    mPtsWantTo = decodedTimestamp;

                    mMediaFrame.mWidth = mMediaInfo.mWidth;
                    mMediaFrame.mHeight = mMediaInfo.mHeight;
                } else {
                    // Frames before the target are returned to the codec without display.
                    mDecoder.releaseOutputBuffer(decoderStatus, false);
                }
            } catch (IllegalStateException e) {
                // skip
            }
        } else if (mTrackType == TRACK_TYPE_AUDIO) {
            try {
                if (renderFrame) {
                    ByteBuffer outputBuffer = mDecoder.getOutputBuffer(decoderStatus);
                    // The chunk only grows; a smaller frame reuses the existing array, and
                    // mChunkSize tells how much is valid.
                    if (mMediaFrame.mChunk == null || mMediaFrame.mChunk.length < mBufferInfo.size) {
                        mMediaFrame.mChunk = new byte[mBufferInfo.size];
                    }

                    // The byte count copied comes from the buffer's remaining bytes, not from
                    // mBufferInfo.size.
                    int rest = outputBuffer.remaining();
                    if (rest > 0) {
                        outputBuffer.get(mMediaFrame.mChunk, 0, rest);
                        ((Buffer) outputBuffer).clear();
                        mMediaFrame.mChunkSize = rest;
                    } else {
                        mMediaFrame.mChunkSize = 0;
                    }

                    // Setting both pts values ends waitNewFrame on this frame, as in the video
                    // branch.
                    mPtsWantTo = decodedTimestamp;
                    mMediaFrame.mPts = decodedTimestamp;
                    mMediaFrame.mSampleRate = mMediaInfo.mSampleRate;
                    mMediaFrame.mChannels = mMediaInfo.mChannels;
                    mMediaFrame.mBitPerSample = mMediaInfo.mBitPerSample;
                } else {
                    // Skipped audio frames leave an empty chunk so no stale audio is reported.
                    mMediaFrame.mChunkSize = 0;
                }
                // Audio buffers are released without render in both cases, since the data was
                // copied out already.
                mDecoder.releaseOutputBuffer(decoderStatus, false);
            } catch (Exception e) {
                // skip
            }
        }

        return decoderStatus;
    }

    private boolean isFlushing() {
        synchronized (mDecoderThreadLockObj) {
            return mFlushCount > 0;
        }
    }

    /**
     * Flushes and then raises mFlushCount once more, so the onFlushCompleted posted by the flush
     * only lowers the count to 1 and does not restart the codec before it is stopped.
     */
    public void releaseDecoder() {
        if (mDecoderHandlerThread != null && mDecoderHandlerThread.isAlive()) {
            if (!mDecoderError){
                synchronized (mDecoderThreadLockObj) {
                    startFlushDecoder();
                    mFlushCount++;
                }
            }

            // The handler thread is stopped and joined before the codec is stopped, so no callback
            // runs on a released codec.
            mDecoderHandlerThread.quit();
            try {
                mDecoderHandlerThread.join();
            } catch (InterruptedException e) {
                Log.e(getName(), "join : " + e.toString() + " msg:" + e.getMessage());
                // Restores the interrupt status that join consumed.
                Thread.currentThread().interrupt();
            }
            mDecoderHandler = null;
            mDecoderHandlerThread = null;
        }
        // Stop and release errors are ignored; setting mDecoder to null lets doPrepareDecoder
        // build a new codec later.
        if (mDecoder != null) {
            try {
                mDecoder.stop();
                mDecoder.release();
            } catch (Exception ignore) {
            }
            mDecoder = null;
        }
    }

    /**
     * Raises mFlushCount under the lock before flushing, so the dequeue methods stop handing out
     * stale indices at once. In async mode the codec stays idle after flush until start, so
     * completion is posted to the handler thread to run after any callbacks already queued there.
     */
    private void startFlushDecoder() {
        synchronized (mDecoderThreadLockObj) {
            if (mDecoder != null && !mDecoderError) {
                mFlushCount++;

                try {
                    mDecoder.flush(); // reset mDecoder state
                    LogManager.debug(getName(), "flush" + getObjectDesc());

                    if (mDecoderHandler != null) {
                        mDecoderHandler.post(() -> onFlushCompleted());
                    }
                } catch (IllegalStateException e) {
                    Log.e(getName(), "####### onError: " + e.getMessage() + getObjectDesc());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the completion that brings the count to zero resets the queues and restarts the codec.
     * With two flushes pending, the first completion takes the count from 2 to 1 and returns, and
     * the second takes it to 0 and restarts.
     */
    private void onFlushCompleted() {
        synchronized (mDecoderThreadLockObj) {
            if (mDecoder == null || mDecoderError) {
                return;
            }
            mFlushCount--;
            if (mFlushCount > 0) {
                return;
            } else if (mFlushCount < 0) {
                LogManager.error(getName(), "##### flush count < 0 !!!!!!");
                return;
            }
            LogManager.debug(getName(), "flush completed." + getObjectDesc());

            try {
                // Indices from before the flush are invalid, so all three queues are emptied
                // before start brings fresh callbacks.
                mAvailableInputBuffers.clear();
                mAvailableOutputBuffers.clear();
                mBufferInfos.clear();

                mDecoder.start();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Builds and starts the codec once; it does nothing if a codec exists or the extractor could
     * not be created. Only for trackType 0 (TRACK_TYPE_VIDEO) is the native extractor prepared
     * here, with this instance's mTrackType; otherwise a null native extractor makes
     * enqueueDecoder send EOS at once.
     */
    public void doPrepareDecoder(int trackType, Surface surface, boolean asyncMode){
        if (mDecoder != null) {
            return;
        }

        prepareExtractor();
        if (mExtractor == null) {
            return;
        }
        if(trackType == 0){
            prepareNativeExtractor(mTrackType);
            if (mNativeExtractor == null) {
                return;
            }
        }

        // The handler thread is created only once and only in async mode; without it no callback
        // is set, and the buffer queues stay empty.
        if(mDecoderHandlerThread == null && asyncMode){
            String name = getName() + "HandlerThread";
            mDecoderHandlerThread = new HandlerThread(name);
            mDecoderHandlerThread.start();
            mDecoderHandler = new Handler(mDecoderHandlerThread.getLooper());
        }

        // Resets the current and available pts so the first decoded frame is always new.
        mMediaFrame.mPts = -1;
        mPtsFrameAvailable = -1;

        // Uses the first track of the requested type; if none exists, mDecoder stays null and
        // nothing is decoded.
        mTrackIndex = getTrackIndex(mExtractor, trackType);
        if (mTrackIndex >= 0) {
            mExtractor.selectTrack(mTrackIndex);
            MediaFormat format = mExtractor.getTrackFormat(mTrackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            try {
                mDecoder = MediaCodec.createDecoderByType(mime);

                // 仅在异步模式下（存在独立的处理线程）设置回调
                if (mDecoderHandler != null) {
                    // The callback must be set before configure for MediaCodec to run in async
                    // mode.
                    mDecoder.setCallback(mCodecCallback, mDecoderHandler);
                }
                try {
                    // Any surface given is the render target used by releaseOutputBuffer(index,
                    // true) in dequeueDecoder.
                    mDecoder.configure(format,
                            surface, /* surface */
                            null, /* crypto */
                            0 /* flags */);
                } catch (MediaCodec.CodecException se) {
                    Log.e(getName(), "configure error:" + getObjectDesc());
                    Log.e(getName(), "exception:" + se.toString() + " msg:" + se.getMessage() + getObjectDesc());
                    Log.e(getName(), "source file:" + mSourceFile + getObjectDesc());
                    se.printStackTrace();
                    mDecoderError = true;
                    // The rethrown exception is caught by the outer catch below, which marks the
                    // error again, so doPrepareDecoder itself does not throw.
                    throw se;
                } catch (IllegalArgumentException | IllegalStateException | MediaCodec.CryptoException se) {
                    Log.e(getName(), "configure error:" + getObjectDesc());
                    Log.e(getName(), "exception:" + se.toString() + " msg:" + se.getMessage() + getObjectDesc());
                    Log.e(getName(), "format:" + format + " surface:" + surface + " decoder:" + mDecoder + getObjectDesc());
                    Log.e(getName(), "source file:" + mSourceFile + getObjectDesc());
                    se.printStackTrace();
                    mDecoderError = true;
                    throw se;
                }
                mDecoder.start();
            } catch (Exception e) {
                mDecoderError = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on mDecoderHandler's thread; every method takes mDecoderThreadLockObj before it touches
     * shared state.
     */
    public MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int inputBufferId) {
            synchronized (mDecoderThreadLockObj) {
                mAvailableInputBuffers.add(inputBufferId);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int outputBufferId,
                                            MediaCodec.BufferInfo info) {
            synchronized (mDecoderThreadLockObj) {
                // Index and info are added together so the two queues stay aligned for
                // dequeueOutputBufferIndex.
                mAvailableOutputBuffers.add(outputBufferId);
                mBufferInfos.add(info);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            synchronized (mDecoderThreadLockObj) {
                LogManager.error(getName(), "####### onError: " + e.getDiagnosticInfo() + getObjectDesc());
                // The flag stops waitNewFrame and makes forward synthesize timestamps.
                mDecoderError = true;
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            LogManager.debug(getName(), "####### onOutputFormatChanged: format=" + format + getObjectDesc());
            synchronized (mDecoderThreadLockObj) {
                // Runs the subclass hook under the lock. For audio, the decoder's output channel
                // count and sample rate then replace the container values that are later copied
                // into each audio frame.
                MediaDecoder.this.onOutputFormatChanged(format);
                if (mTrackType == TRACK_TYPE_AUDIO) {
                    mMediaInfo.mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mMediaInfo.mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
        }
    };

    /**
     * A non-null format here clears the missing-format check in enqueueDecoder.
     */
    public void onOutputFormatChanged(MediaFormat format) {
        mOutputFormat = format;
        copyCropAttr(mOutputFormat);
    }

    public void copyCropAttr(MediaFormat outFormat) {
        // no-op by default; subclasses may override
    }

    /**
     * Only video formats change: the color format is set to flexible YUV420, and pictures over
     * 1280*720 = 921600 pixels have their longer side divided by 3. For example, 1920x1080
     * (2073600 pixels) becomes width 640 with height 1080 unchanged, and 1080x1920 becomes height
     * 640.
     */
    public void changeFormatKeyValue(MediaFormat format, int trackType) {
        if (format == null || trackType != TRACK_TYPE_VIDEO) {
            return;
        }

        // color format
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

        // reduce the size of large pictures
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        LogManager.warn(getName(), "changeFormatKeyValue : width = " + width + ", height = " + height);
        if (width * height > 1280 * 720) {
            if (width > height) {
                format.setInteger(MediaFormat.KEY_WIDTH, width / 3);
            } else {
                format.setInteger(MediaFormat.KEY_HEIGHT, height / 3);
            }

            // For one device model and brand matched by Build.MODEL and Build.BRAND, both
            // dimensions are set to 0 instead.
            String model = Build.MODEL;
            String brand = Build.BRAND;
            if (model.equals("SCH-I535") && brand.equalsIgnoreCase("Verizon")) {
                format.setInteger(MediaFormat.KEY_WIDTH, 0);
                format.setInteger(MediaFormat.KEY_HEIGHT, 0);
            }
        } else {
            // Pictures at or below the limit keep their size.
            format.setInteger(MediaFormat.KEY_WIDTH, width);
            format.setInteger(MediaFormat.KEY_HEIGHT, height);
        }
    }

    public abstract String getName();

    /**
     * The parameter shadows the field. The extractor is created once, so the first caller's track
     * value (-1 for the rmvb path) stays in effect until releaseExtractor.
     */
    private void prepareNativeExtractor(int mTrackType) {
        if (mNativeExtractor == null) {
            mNativeExtractor = new NativeExtractor();
            mNativeExtractor.setDataSource(mSourceFile, mTrackType);
        }
    }

    /*------------------------------ get media info methods ------------------------------*/

    private void prepareExtractor() {
        // Created on demand, so the constructor and doPrepareDecoder can both call it safely.
        if (mExtractor == null) {
            mExtractor = new MediaExtractor();
            setDataSource();
        }
    }

    /**
     * Releases both extractors; mTrackIndex goes back to -1 only when unselecting succeeds, and
     * with the native extractor gone, seek falls back to echoing the target.
     */
    public void releaseExtractor() {
        if (mExtractor != null) {
            if (mTrackIndex >= 0) {
                try {
                    mExtractor.unselectTrack(mTrackIndex);
                    mTrackIndex = -1;
                } catch (IllegalArgumentException e) {
                }
            }
            mExtractor.release();
            mExtractor = null;
        }
        if (mNativeExtractor != null) {
            mNativeExtractor.release();
            mNativeExtractor = null;
        }
    }

    /**
     * An IOException is only logged, leaving the extractor without a data source.
     */
    private void setDataSource() {
        if (!TextUtils.isEmpty(mSourceFile)) {
            try {
                if (mExtractor != null) {
                    mExtractor.setDataSource(mSourceFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects the first video track only while reading its format, filling missing keys with
     * defaults (1280x720, bit rate and rotation 0), and unselects it afterwards.
     */
    private void getVideoMediaInfo(MediaInfo mediaInfo) {
        mediaInfo.mVideoTrackIndex = getTrackIndex(mExtractor, TRACK_TYPE_VIDEO);
        if (mediaInfo.mVideoTrackIndex >= 0) {
            MediaFormat format;
            mExtractor.selectTrack(mediaInfo.mVideoTrackIndex);
            format = mExtractor.getTrackFormat(mediaInfo.mVideoTrackIndex);

            mediaInfo.mVideoDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

            mediaInfo.mWidth = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 1280;
            mediaInfo.mHeight = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 720;
            // Without a KEY_FRAME_RATE this scans samples, moving the extractor, which
            // dynamicGetFrameRate rewinds to 0 at the end.
            mediaInfo.mFrameRate = getFrameRate(format, mediaInfo.mVideoDuration);
            mFrameRate = (long) mediaInfo.mFrameRate;
            mediaInfo.mBitRate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
            mediaInfo.mRotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;

            // For example, 25 fps gives 40000 µs per frame.
            mDurationPerFrame = (long) (1000000.0f / mediaInfo.mFrameRate);
            if (0 != mediaInfo.mVideoDuration) {
                // Rounded to the nearest frame: 4000000 µs at 29.97 fps gives 119.88 + 0.5 =
                // 120.38, stored as 120.
                mediaInfo.mFrameCount = (int) (mediaInfo.mVideoDuration * mediaInfo.mFrameRate / 1000000.0f + 0.5f);
            } else {
                mediaInfo.mFrameCount = 0;
            }
            LogManager.debug(getName(), "getMediaInfo : mMediaInfo.mFrameRate = " + mMediaInfo.mFrameRate + getObjectDesc());

            mExtractor.unselectTrack(mediaInfo.mVideoTrackIndex);
        }
    }

    /**
     * Reads the first audio track only while mediaInfo is not yet obtained, defaulting to 2
     * channels and 44100 Hz; frame rate 25 and 16 bits per sample are always set.
     */
    private void getAudioMediaInfo(MediaInfo mediaInfo) {
        if (!mediaInfo.mObtained && mExtractor != null) {
            mediaInfo.mAudioTrackIndex = getTrackIndex(mExtractor, TRACK_TYPE_AUDIO);
            if (mediaInfo.mAudioTrackIndex >= 0) {
                mExtractor.selectTrack(mediaInfo.mAudioTrackIndex);
                MediaFormat format = mExtractor.getTrackFormat(mediaInfo.mAudioTrackIndex);

                mediaInfo.mAudioDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                mediaInfo.mChannels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
                mediaInfo.mSampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
                mediaInfo.mFrameRate = 25.0f;
                mediaInfo.mBitRate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                mediaInfo.mBitPerSample = 16;
                LogManager.debug("mediaformat", format + "");

                LogManager.debug(getName(), "mSampleRate = " + mMediaInfo.mSampleRate + ", mChannels = " + mMediaInfo.mChannels + getObjectDesc());

                mExtractor.unselectTrack(mediaInfo.mAudioTrackIndex);
            }
        }
    }


    /**
     * Returns the first track whose MIME type starts with video/ or audio/ as asked. The parameter
     * shadows the field, and a format that cannot be read ends the whole search with -1.
     */
    public int getTrackIndex(final MediaExtractor extractor, int mTrackType) {

        int trackCount = extractor.getTrackCount();

        // Find the first track of the requested type.
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format;
            try {
                format = extractor.getTrackFormat(i);
            } catch (IllegalArgumentException e) {
                return -1;
            }
            String mime = format.getString(MediaFormat.KEY_MIME);


            if (mTrackType == TRACK_TYPE_VIDEO && mime.startsWith("video/")) {
                LogManager.debug(getName(), "Extractor selected track " + i + " (" + mime + "): " + format + getObjectDesc());
                return i;
            } else if (mTrackType == TRACK_TYPE_AUDIO && mime.startsWith("audio/")) {
                LogManager.debug(getName(), "Extractor selected track " + i + " (" + mime + "): " + format + getObjectDesc());
                return i;
            }
        }
        return -1;
    }

    /**
     * KEY_FRAME_RATE may be stored as an integer or a float; the integer read is tried first, and
     * the float read runs when it fails with ClassCastException.
     */
    private float getFrameRate(final MediaFormat format, long duration) {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            LogManager.debug(getName(), "MediaFormat.KEY_FRAME_RATE not found in the format");
            return dynamicGetFrameRate(mExtractor, duration);
        }
        float frameRate = 0;
        try {
            frameRate = (float) format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            frameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
        }

        return frameRate;
    }

    /**
     * Estimates the rate from samples just after the closest sync point before mid-stream. For
     * example, a start at 5000000 and 30 increasing samples ending at 6200000 give 30 * 1000000 /
     * 1200000 = 25 fps. Without a usable span the result is 25.
     */
    private float dynamicGetFrameRate(MediaExtractor extractor, long duration) {
        extractor.seekTo((long) (duration / 2), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        long sampleTime = extractor.getSampleTime();
        boolean advance = extractor.advance();
        float frameRate = 0.0F;
        long frameCount = 0L;
        if (advance) {
            long pts = 0L;
            // count samples from the middle of the stream while their timestamps keep increasing
            for (int count = 0, detected = 0; detected <= MAX_EXTRA_COUNT && advance && count < MAX_CALCULATE_COUNT; detected++) {
                long curPts = extractor.getSampleTime();
                count++;
                // Counting stops when pts goes backwards, reaches the duration or is not positive,
                // since the span must cover increasing in-range samples.
                if (curPts < pts || curPts >= duration || curPts <= 0) {
                    break;
                } else {
                    pts = curPts;
                    frameCount++;
                    advance = extractor.advance();
                }
            }
            if (pts > sampleTime) {
                frameRate = (float) (frameCount * 1000.0 * 1000 / (pts - sampleTime));
            }
        }

        // Rewinds so later reads start from the beginning of the stream.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        if (frameRate > 0) {
            return frameRate;
        } else {
            return 25.0f;
        }
    }

    /**
     * Appended to log lines so messages from several decoder instances can be told apart.
     */
    public String getObjectDesc() {
        return " obj: " + mObjectID;
    }

}

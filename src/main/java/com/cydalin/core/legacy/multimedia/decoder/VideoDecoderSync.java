/*
 * Decodes one video track synchronously with MediaCodec, feeding compressed chunks from the native
 * extractor and rendering decoded frames onto a SurfaceTexture-backed surface. forward() queues
 * one input chunk and then polls output through the private getSample loop. When a frame is
 * released for rendering, the decoding thread waits on mLockObject until onFrameAvailable records
 * that frame's pts and notifies it. The public getSample() then exposes either the raw OES texture
 * or a copy drawn by FrameRenderer using the normalized sizes from copyCropAttr. seek() flushes
 * and repositions only for backward or distant targets, then steps forward() until the frame pts
 * reaches the target.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

import app.log.LogManager;
import app.render.gl.FrameRenderer;
import app.render.gl.ScaleOffset;
import app.render.gl.TextureSurface;

import java.nio.ByteBuffer;

public class VideoDecoderSync extends MediaDecoder implements SurfaceTexture.OnFrameAvailableListener{
    public static final String TAG = "VideoDecoderSync";
    /**
     * Upper bound on output polls in one getSample pass; the counter restarts whenever buffers or
     * format change.
     */
    public static final int MAX_TRY_TIMES = 20;
    /**
     * Base wait for dequeueInputBuffer; output polls wait ten times this value.
     */
    public static int TIMEOUT_US = 100;     // usec
    /**
     * Per-instance wait, raised to 1000 inside long getSample loops and restored by forward().
     */
    private int mTimeoutUs = TIMEOUT_US;    // usec
    /**
     * When true, getSample() hands out the OES texture id directly, so FrameRenderer is never
     * initialized or released.
     */
    public static boolean sOesTextureOutput = false;

    /**
     * Set once an input chunk or EOS has been queued, and cleared after every dequeueOutputBuffer
     * call, so forward() queues at most one chunk before each output poll.
     */
    public boolean mHasEnqueue = false;
    /**
     * Monitor shared by the decoding thread, which waits after rendering a frame, and
     * onFrameAvailable, which notifies.
     */
    public Object mLockObject = new Object();

    /**
     * Buffer arrays cached only below API 21: input is filled on first use, output on
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    public ByteBuffer[] mDecoderInputBuffers = null;
    public ByteBuffer[] mDecoderOutputBuffers = null;
    /**
     * Surface the codec renders into; created lazily and reused across prepareDecoder calls until
     * releaseDecoder drops it.
     */
    public TextureSurface mSTSurface = null;

    public final FrameRenderer mJavaRender = new FrameRenderer();
    /**
     * True only while mJavaRender is set up for the current frame size; cleared on size change or
     * release.
     */
    public volatile boolean mRenderInitialized = false;

    public static boolean sEnableCrop = true;
    /**
     * Chooses the denominator for normalized sizes in copyCropAttr: the output format's full
     * width/height when true, otherwise the media info size.
     */
    private final boolean mEnableCrop;

    /**
     * Stays -1 until prepareDecoder reads it from the texture surface.
     */
    public int mOesTextureId = -1;


    public VideoDecoderSync() {
        // Empty path with crop correction enabled.
        this("", true);
    }

    /**
     *
     * @param path
     * @param needCrop 是否对元数据中的部分原有数值(含脏数据)进行矫正
     */
    public VideoDecoderSync(String path, boolean needCrop) {
        super(path);
        // The shared static flag keeps the latest value; crop handling reads this instance's copy.
        sEnableCrop = needCrop;
        mEnableCrop = needCrop;
    }

    @Override
    public void releaseDecoder() {
        // The base decoder is released first, then the renderer if it was initialized. The surface
        // is nulled so the next prepareDecoder builds a fresh one.
        super.releaseDecoder();
        if (!sOesTextureOutput && mRenderInitialized) {
            mJavaRender.release();
            mRenderInitialized = false;
        }

        if (mSTSurface != null) {
            TextureSurface.releaseAsync(mSTSurface);
            mSTSurface = null;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void prepareDecoder() {
        // A surface is only created when none exists, so repeated prepares keep the same texture.
        if (null == mSTSurface) {
            mSTSurface = new TextureSurface();
            TextureSurface.prepareAsync(mSTSurface, this);
        }
        mOesTextureId = mSTSurface.getTextureId();
        // Registered on every prepare so frame-available callbacks reach this decoder.
        mSTSurface.setFrameAvailableListener(this);
        // Dropped so the pre-21 path refetches input buffers from the newly configured codec.
        mDecoderInputBuffers = null;
        doPrepareDecoder(0, mSTSurface.getSurface(), false);
    }


    /**
     * Returns -1 when both sides hit EOS or a component is missing. Once input EOS was sent, it
     * returns the media duration; otherwise it returns the queued chunk's pts. It returns -2 when
     * no input buffer frees up within mTimeoutUs.
     */
    private long EnqueueDecoder(int decoderType) {
        if (mInputEOS && mOutputEOS){
            return -1;
        }

        if (null == mExtractor || null == mDecoder || null == mNativeExtractor) {
            return -1;
        }

        mExtractor.selectTrack(mTrackIndex);

        // After input EOS there is nothing left to feed; the flag still marks a pending enqueue so
        // forward() goes straight to polling.
        if (mInputEOS) {
            mHasEnqueue = true;
            return mMediaInfo.mDuration;
        }

        if (!mInputEOS) {
            int inputBufIndex = -1;
            try {
                // A failed dequeue leaves the index at -1, which ends in the -2 return.
                inputBufIndex  = mDecoder.dequeueInputBuffer(mTimeoutUs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogManager.debug(getName(), "forward inputBufIndex = " + inputBufIndex + getObjectDesc());
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = getInputBuffer(inputBufIndex);
                int chunkSize = mNativeExtractor.readData(inputBuf);
                LogManager.debug(getName(), "forward chunkSize = " + chunkSize + getObjectDesc());
                mHasEnqueue = true;

                // A negative read means no more samples; an empty buffer flagged END_OF_STREAM
                // lets the codec drain and later report output EOS.
                if (chunkSize < 0) { // End Of Stream
                    mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mInputEOS = true;
                    return mMediaInfo.mDuration;
                }
                else {
                    final long presentationTimeUs = mNativeExtractor.getCurrentPts();
                    mDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, 0);
                    return presentationTimeUs;
                }
            }
        }

        return -2;
    }

    private ByteBuffer getInputBuffer(int inputBufIndex) {
        // From API 21 buffers are fetched per index; earlier levels index the cached arrays, which
        // are filled from the codec on first use.
        if (Build.VERSION.SDK_INT >= 21) {
            return mDecoder.getInputBuffer(inputBufIndex);
        }
        else {
            if (null == mDecoderInputBuffers) {
                mDecoderInputBuffers = mDecoder.getInputBuffers();
            }
            return mDecoderInputBuffers[inputBufIndex];
        }
    }

    /**
     * Output buffer for an index: fetched per index from API 21, otherwise taken from the array
     * cached on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer getOutputBuffer(int outputBufIndex) {
        if (Build.VERSION.SDK_INT >= 21) {
            return mDecoder.getOutputBuffer(outputBufIndex);
        }
        else {
            return mDecoderOutputBuffers[outputBufIndex];
        }
    }

    /**
     * Result codes read by getSample: 0 frame ready, -1 try again later, -2 output buffers
     * changed, -3 format changed, -4 any other negative index, -5 EOS, missing component or
     * IllegalStateException.
     */
    private int DequeueDecoder(int decoderType, boolean skipRender) {
        if (mOutputEOS || null == mExtractor || null == mDecoder || null == mNativeExtractor) {
            return -5;
        }

        // Media info is fetched lazily on the first output poll; that path also runs copyCropAttr.
        if (!mMediaInfo.mObtained) {
            mMediaInfo = getMediaInfo(false);
        }

        mExtractor.selectTrack(mTrackIndex);

        if (!mOutputEOS) {
            int outputBufIndex;
            try {
                outputBufIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, mTimeoutUs * 10L);
                // Cleared after every poll, whatever it returned, so the next forward() queues
                // another chunk first.
                mHasEnqueue = false;
            } catch (IllegalStateException e) {
                LogManager.error(getName(), "doGetSample error : IllegalStateException" + getObjectDesc());
                return -5;
            }

            if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return -1;
            }
            else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                mDecoderOutputBuffers = mDecoder.getOutputBuffers();
                return -2;
            }
            else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormatChanged(mDecoder.getOutputFormat());
                LogManager.debug(getName(), "decoder output format changed: " + mOutputFormat + getObjectDesc());

                // For decoderType 1, channel count and sample rate are read from the new format
                // instead.
                if (decoderType == 1) {
                    MediaFormat outputFormat = mDecoder.getOutputFormat();
                    mMediaInfo.mChannels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mMediaInfo.mSampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                return -3;
            }
            else if (outputBufIndex < 0) {
                return -4;
            }

            // A buffer flagged EOS is still handled as a frame, but its pts is replaced by the
            // media duration.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                LogManager.debug(getName(), "-output EOS" + getObjectDesc());
                mOutputEOS = true;
            }

            if (mOutputEOS) {
                mMediaFrame.mPts = mMediaInfo.mDuration;
            }
            else {
                mMediaFrame.mPts = mBufferInfo.presentationTimeUs;
            }

            LogManager.debug(getName(), "Extractor duration:" + mBufferInfo.presentationTimeUs + " buffersize:" + mBufferInfo.size + getObjectDesc());

            if (decoderType == 0) {
                // The frame goes to the surface only when it has data and rendering was not
                // skipped; otherwise the buffer is just returned to the codec.
                mDecoder.releaseOutputBuffer(outputBufIndex, mBufferInfo.size > 0 && !skipRender);

                if (mBufferInfo.size > 0 && !skipRender) {
                    // Waits up to 2500 ms for onFrameAvailable to publish this frame's pts. If the
                    // callback already set mPtsFrameAvailable to the same value, for example
                    // 40000, the wait is skipped, so an early notify is not lost.
                    synchronized (mLockObject) {
                        try {
                            if (mMediaFrame.mPts != mPtsFrameAvailable) {
                                mLockObject.wait(2500);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // The interrupt flag is restored so callers further up can still see
                            // the interruption.
                            Thread.currentThread().interrupt();
                        }
                    }
                }

                if (null != mMediaFrame) {
                    // Size comes from media info after crop and aspect correction, so getSample()
                    // can size the renderer.
                    mMediaFrame.mWidth = mMediaInfo.mWidth;
                    mMediaFrame.mHeight = mMediaInfo.mHeight;
                }
            }

            return 0;
        }
        else {
            return -5;
        }
    }

    /**
     * Returns the pts of the decoded frame, or -1 once MAX_TRY_TIMES passes end without one. After
     * the fifth pass this decoder's timeout rises from 100 to 1000 us, so the output wait grows
     * from 1 ms to 10 ms; forward() resets it to TIMEOUT_US.
     */
    private long getSample(int decoderType, boolean skipRender, boolean canPreEnqueue) {
        int count = 0;

        try {
            while (count < MAX_TRY_TIMES) {
                count++;

                if (count >= 5 && mTimeoutUs < 1000) {
                    mTimeoutUs = 1000;
                }

                int ret = DequeueDecoder(decoderType, skipRender);

                // Once both sides are at EOS, the loop ends with -1 and forward() falls back to
                // the duration.
                if (mInputEOS && mOutputEOS)
                    break;

                // -1 and -5 feed one more chunk and use up an attempt. -2 and -3 feed and reset
                // the count, so codec reconfiguration does not exhaust the retries. -4 simply
                // polls again.
                switch (ret) {
                    case -1:
                    case -5: {
                        if (canPreEnqueue) {
                            EnqueueDecoder(decoderType);
                        }
                    }
                    break;

                    case -2:
                    case -3: {
                        if (canPreEnqueue) {
                            EnqueueDecoder(decoderType);
                        }

                        count = 0;
                    }
                    break;

                    case 0:
                        return mMediaFrame.mPts;

                    default:
                        break;
                }

                // Without pre-enqueue, only a single poll is made.
                if (!canPreEnqueue) {
                    break;
                }
            }
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        LogManager.debug(getName(), "forward loop cnt= " + count + getObjectDesc());
        return -1;
    }


    /**
     * Derives display size from crop keys as right - left + 1: crop 0..1919 by 0..1079 gives
     * 1920x1080. Without all four keys, the size in mMediaInfo is kept.
     */
    @Override
    public void copyCropAttr(MediaFormat format) {
        if (null == mMediaInfo || null == format)
            return;

        int crop_left;
        int crop_right;
        int crop_top;
        int crop_bottom;

        LogManager.debug("mediaformat", "" + format);
        if(format.containsKey("crop-left") && format.containsKey("crop-right")
                && format.containsKey("crop-top") && format.containsKey("crop-bottom")){
            crop_top = format.getInteger("crop-top");
            crop_bottom = format.getInteger("crop-bottom");
            crop_left = format.getInteger("crop-left");
            crop_right = format.getInteger("crop-right");

            mMediaInfo.mCropTop = crop_top;
            mMediaInfo.mCropBottom = crop_bottom;
            mMediaInfo.mCropLeft = crop_left;
            mMediaInfo.mCropRight = crop_right;

            mMediaInfo.mWidth = mMediaInfo.mCropRight - mMediaInfo.mCropLeft + 1;
            mMediaInfo.mHeight = mMediaInfo.mCropBottom - mMediaInfo.mCropTop + 1;
        }

        int frameWidth;
        int frameHeight;
        // Example: a 1920x1088 frame with 1080 display height gives a normalized height of (1080 -
        // 1) / 1088 ≈ 0.9917; equal sizes give exactly 1.0.
        if (mEnableCrop) {
            frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        else {
            frameWidth = mMediaInfo.mWidth;
            frameHeight = mMediaInfo.mHeight;
        }
        // For this mFourCC value the height is halved, and the scale and y offset straddle the
        // half with a margin of mHeight/540. With 2160 rows: height 1080, tips 2, scaleY
        // 1077.5/2160 ≈ 0.4988, offsetY 1082.5/2160 ≈ 0.5012.
        if (mMediaInfo.mFourCC == 877677889) {
            mMediaInfo.mHeight = mMediaInfo.mHeight / 2;
            int mHeight = mMediaInfo.mHeight;
            float tips = mHeight / 540f;
            mMediaInfo.mNormalizedWidth = (mMediaInfo.mWidth - 0.5f) / frameWidth;
            mMediaInfo.mNormalizedHeight = (mHeight - 0.5f - tips) / frameHeight;
            mMediaInfo.mNormalizedOffsetY = (mHeight + 0.5f + tips) / frameHeight;
        } else {
            mMediaInfo.mNormalizedWidth = (mMediaInfo.mWidth == frameWidth) ?
                    1.0f : ((float)(mMediaInfo.mWidth - 1)) / frameWidth;

            mMediaInfo.mNormalizedHeight = (mMediaInfo.mHeight == frameHeight) ?
                    1.0f : ((float)(mMediaInfo.mHeight - 1)) / frameHeight;
        }

        // Adjust the frame size when it disagrees with the display aspect ratio
        if (mMediaInfo.mDarNum != 0 && mMediaInfo.mDarDen != 0) {
            // Corrects the size when the pixel ratio differs from the display ratio by more than
            // 0.005. Example: DAR 16:9 with 1440x1080 keeps width 1440, and height becomes
            // 1440*9/16 = 810 by integer division.
            if (Math.abs((float)mMediaInfo.mDarNum / (float)mMediaInfo.mDarDen
                    - (float)mMediaInfo.mWidth / (float)mMediaInfo.mHeight) > 0.005
            ) {
                LogManager.debug("VideoDecoderSync",
                        String.format("origin mWidth:%d mHeight:%d %d %d", mMediaInfo.mWidth, mMediaInfo.mHeight,
                                mMediaInfo.mDarNum, mMediaInfo.mDarDen));

                if (mMediaInfo.mDarNum > mMediaInfo.mDarDen) {
                    //扩宽化
                    mMediaInfo.mWidth = Math.max(mMediaInfo.mWidth, mMediaInfo.mHeight);
                    mMediaInfo.mHeight = mMediaInfo.mWidth * mMediaInfo.mDarDen / mMediaInfo.mDarNum;
                }
                else {
                    //竖长化
                    mMediaInfo.mHeight = Math.max(mMediaInfo.mWidth, mMediaInfo.mHeight);
                    mMediaInfo.mWidth = mMediaInfo.mHeight * mMediaInfo.mDarNum / mMediaInfo.mDarDen;
                }

                LogManager.debug("VideoDecoderSync",
                        String.format("dar change mWidth:%d mHeight:%d", mMediaInfo.mWidth, mMediaInfo.mHeight));
            }
        }
        // Set whenever both media info and format are present, even if no crop keys were found.
        mMediaInfo.mFormatChanged = true;
    }

    @Override
    public MediaInfo getMediaInfo(boolean updateOrientation) {
        // The base overload fills the info first; the crop pass then returns early while
        // mOutputFormat is null.
        getMediaInfo(0, updateOrientation);
        copyCropAttr(mOutputFormat);

        return mMediaInfo;
    }

    @Override
    public MediaFrame getSample() {
        if (sOesTextureOutput) {
            mMediaFrame.mTextureId = mOesTextureId;
        }
        else {
            // The renderer is rebuilt whenever the frame size no longer matches the one it was
            // created with.
            if (mRenderInitialized && !mJavaRender.matchesSize(mMediaFrame.mWidth, mMediaFrame.mHeight)) {
                mJavaRender.release();
                mRenderInitialized = false;
            }

            if (!mRenderInitialized) {
                // A zero dimension would break renderer setup, so 1280x720 is substituted.
                if (0 == mMediaFrame.mWidth || 0 == mMediaFrame.mHeight) {
                    LogManager.error(getName(), "getSample error width=0 or height=0!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    mMediaFrame.mWidth = 1280;
                    mMediaFrame.mHeight = 720;
                }

                ScaleOffset scaleOffset = new ScaleOffset();
                scaleOffset.scaleX = mMediaInfo.mNormalizedWidth;
                scaleOffset.scaleY = mMediaInfo.mNormalizedHeight;
                scaleOffset.offsetX = mMediaInfo.mNormalizedOffsetX;
                scaleOffset.offsetY = mMediaInfo.mNormalizedOffsetY;

                // The same mFourCC test tells the renderer to use the half-height layout.
                mJavaRender.initialize(mMediaFrame.mWidth, mMediaFrame.mHeight, scaleOffset, mMediaInfo.mFourCC == 877677889);
                mRenderInitialized = true;
            }

            final long timestampUsOld = mJavaRender.getFrameTimestamp();
            // A frame is drawn only when a newer surface frame arrived, so repeated calls on one
            // frame don't redraw it.
            if (timestampUsOld != mPtsFrameAvailable) {
                mJavaRender.updateFrame(mOesTextureId, mPtsFrameAvailable);
            }

            mMediaFrame.mTextureId = mJavaRender.getTextureId();
        }
        return mMediaFrame;
    }

    @Override
    public long forward(boolean skipRender) {
        // The labeled block works as an early exit: either break leads to the EOS check below.
        loop:
        {
            if (!mHasEnqueue) {
                long ret = EnqueueDecoder(mTrackType);

                if (-1 == ret) {
                    break loop;
                }
            }

            long ret = getSample(mTrackType, skipRender, true);
            // Restored after each pass so the raised timeout from a long loop doesn't carry into
            // the next call.
            mTimeoutUs = TIMEOUT_US;

            if (-1 == ret) {
                break loop;
            }

            return ret;
        }

        // Running out of output at EOS reports the duration rather than failure.
        if (mOutputEOS) {
            return mMediaInfo.mDuration;
        }
        else {
            return -1;
        }
    }

    @Override
    public long seek(long nextFrameTime, boolean skipIdealFrame) {
        // Missing components and a track that cannot be selected both yield 0.
        if (null == mExtractor || -1 == mTrackIndex || null == mNativeExtractor) {
            LogManager.error(getName(), "seek error : mExtractor = " + mExtractor + ", mTrackIndex = " + mTrackIndex + getObjectDesc());
            return 0;
        }

        try {
            mExtractor.selectTrack(mTrackIndex);
        } catch (IllegalArgumentException e) {
            return 0;
        }

        // When no frame has been decoded yet (pts -1), the extractor position serves as the
        // starting point.
        long currentPts = mMediaFrame.mPts == -1 ? mNativeExtractor.getCurrentPts() : mMediaFrame.mPts;
        long deltaTime = nextFrameTime - currentPts;

        // Seeks and flushes only for backward moves, target 0, or jumps beyond mDurationPerFrame *
        // mFrameRate * 2. With 33333 and 30 that limit is 1999980, so a smaller forward jump is
        // reached by decoding on.
        if (deltaTime < 0 || deltaTime > mDurationPerFrame * mFrameRate * 2 || 0 == nextFrameTime) {
            if (skipIdealFrame) {
                mNativeExtractor.seekTo(nextFrameTime);

                // With skipIdealFrame, the seek is repeated if the extractor landed past the
                // target.
                if (mNativeExtractor.getCurrentPts() > nextFrameTime) {
                    mNativeExtractor.seekTo(nextFrameTime);
                }
            }
            else {
                mNativeExtractor.seekTo(nextFrameTime);
            }

            if (null != mDecoder) {
                try {
                    mDecoder.flush();
                }
                catch (IllegalStateException e) {
                    //skip
                }
            }

            // Flushing discards queued work, so both EOS flags are cleared to let decoding resume.
            mInputEOS = false;
            mOutputEOS = false;
        }

        mMediaFrame.mPts = mNativeExtractor.getCurrentPts();

        // Decodes and renders the first frame at the new position.
        forward(false);

        while (mMediaFrame.mPts < nextFrameTime) {
            // Frames are not rendered while more than two frame durations short of the target.
            // With 33333 and target 100000, pts 0 skips (66666 < 100000), while pts 40000 renders.
            long ret = forward(mDurationPerFrame > 0 && mMediaFrame.mPts + mDurationPerFrame * 2 < nextFrameTime);

            if (mOutputEOS) {
                if (-1 == mMediaFrame.mPts) {
                    mMediaFrame.mPts = mMediaInfo.mDuration;
                }

                break;
            }

            if (-1 == ret) {
                break;
            }
        }

        LogManager.debug(getName(), "seek to:" + nextFrameTime + " pts got:" + mMediaFrame.mPts + getObjectDesc());
        return mMediaFrame.mPts;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Stamps the frame just released by DequeueDecoder before latching it, which is what ends
        // that thread's wait.
        mPtsFrameAvailable = mMediaFrame.mPts;
        surfaceTexture.updateTexImage();

        synchronized (mLockObject) {
            mLockObject.notifyAll();
        }
    }

    @Override
    public long getSampleTime() {
        // Reports the extractor position, which can run ahead of the last decoded frame's pts.
        return mNativeExtractor.getCurrentPts();
    }

}

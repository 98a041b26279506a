/*
 * Encodes video drawn from GL textures and audio supplied as byte buffers into one container file
 * through a MediaMuxer. Each encoder reports its output through a listener: a format-change
 * callback starts the muxer once every configured track has a format, and encoded samples that
 * arrive before that are copied into per-track caches and flushed ahead of the next sample. When
 * both audio and video are configured, writeStreamData interleaves the two tracks by presentation
 * time. The expected order is constructor, init, any number of writeVideo and writeAudio calls,
 * then close, which sends end-of-stream, waits for both encoders, releases GL objects and stops
 * the encoders and the muxer.
 */
package com.cydalin.jni.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Pair;

import androidx.annotation.Keep;

import app.log.LogManager;
import media.encode.AudioEncoder;
import media.encode.BaseEncoder;
import app.media.core.codec.encoder.VideoEncoder;
import media.exception.CodecCreateException;
import media.exception.EncodeException;
import app.render.gl.GlManager;
import app.render.gl.WindowSurface;
import app.gl.egl.TextureRenderer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class MediaEncodingStream {

    public static final String TAG = "MediaEncodingStream";

    /**
     * Stops and clears the video encoder held in the shared static field; if stop throws, the
     * exception is printed and the reference stays set.
     */
    public static void freeMediaEncoderOfResHolding() {
        if (mVideoEncoderOfResHolding != null) {
            try {
                mVideoEncoderOfResHolding.stop();
                mVideoEncoderOfResHolding = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public enum FRAME_TYPE {
        AUDIO,
        VIDEO,
    }


    public static native void nativeInit();

    //初始化
    public static void initMediaEncodeOfResHolder() {
    }

    static {
        // Runs once when the class loads, before any instance can be built, and starts the shared
        // encoder reference as null.
        nativeInit();
        mVideoEncoderOfResHolding = null;
    }

    public static void initNatives() {
        initMediaEncodeOfResHolder();
    }


    public final MediaMuxer mMediaMuxer;
    public WindowSurface mEncoderWindowSurface;

    /**
     * Shared by all instances; prepareVideoEncoder releases it before it creates its own video
     * encoder.
     */
    public static VideoEncoder mVideoEncoderOfResHolding;
    public VideoEncoder mVideoEncoder = null;
    /**
     * Bytes of encoded video written since writeVideo last returned; encoder callbacks add to it
     * and writeVideo reads it and resets it with getAndSet(0).
     */
    public final AtomicInteger mVideoWrittenSize = new AtomicInteger(0);
    public int mVideoTrackIndex = -1;
    public MediaFormat mOutputVideoFormat;
    /**
     * Audio output is held in mAudioCache until this becomes true; init sets it up front when
     * there is no usable video track.
     */
    public boolean mFirstVideoFrameWritten = false;//第一帧视频是否完成
    public boolean mVideoEncodeFinished = false;

    public AudioEncoder mAudioEncoder = null;
    public final AtomicInteger mAudioWrittenSize = new AtomicInteger(0);
    public int mAudioTrackIndex = -1;
    public MediaFormat mOutputAudioFormat;
    public boolean mAudioEncodeFinished = false;


    /**
     * Set only by prepareMuxer after start and cleared after stop, so writeStreamData drops
     * samples outside that window.
     */
    public final AtomicBoolean mMuxerStarted = new AtomicBoolean(false);
    public VideoEncodingSetting mVideoEncodingSetting;
    public final AudioEncodingSetting mAudioEncodingSetting;

    /**
     * Result of close: -1 to -5 depending on the step that failed; a later failure overwrites an
     * earlier code.
     */
    public int mErrorClose = 0;

    /**
     * Timestamps of the last audio and video samples written; writeStreamData compares them to
     * pick which track writes next.
     */
    public long mAudioPresentPts = 0L;
    public long mVideoPresentPts = 0L;


    /**
     * Guards the two finished flags: encoder end-of-stream callbacks set a flag and notify, and
     * close waits here.
     */
    public final Object mExitSyncObj = new Object();
    public final Object mWriteDataObj = new Object();

    /**
     * Entries are copies of the info and the data, taken in the callback, so they outlive the
     * encoder's own output buffer.
     */
    public final List<Pair<MediaCodec.BufferInfo, ByteBuffer>> mVideoCache = new ArrayList<>();//复接器未就绪时缓存的视频数据
    public final List<Pair<MediaCodec.BufferInfo, ByteBuffer>> mAudioCache = new ArrayList<>();//复接器未就绪时缓存的音频数据

    /**
     * Starts as VIDEO, so with both tracks the first interleaved write favors video.
     */
    public FRAME_TYPE mNextFrameType = FRAME_TYPE.VIDEO;

    /**
     * Stays at most 1: writeVideo swaps the previous frame into the encoder before drawing the
     * next. Example: the first call draws A (count 1), the second swaps A, draws B (still 1), and
     * close swaps B.
     */
    public int mNeedEncodeFrames = 0;//已绘制但尚未提交编码的帧数


    /**
     * 构建编码器
     */
    public MediaEncodingStream(String filePath, int extension, VideoEncodingSetting videoSetting, AudioEncodingSetting audioSetting) throws IOException {
        mVideoEncodingSetting = videoSetting;
        mAudioEncodingSetting = audioSetting;
        // The extension code is mapped to a muxer output format, and the muxer is created right
        // away, so the constructor fails with IOException when the file cannot be opened.
        int outputFormat = FourCC.parseContainerFormat(extension);
        mMediaMuxer = new MediaMuxer(filePath, outputFormat);
    }

    /**
     * 当video编码器和audio编码器都结束时，停止编码器和复接器
     */
    private void handleMediaEndOfStream() {
        // Works only once both tracks are finished; close forces both flags to true before calling
        // this, so from close the stops always run.
        if (mVideoEncodeFinished && mAudioEncodeFinished) {
            //video encoder stop
            if (mVideoEncoder != null) {
                try {
                    mVideoEncoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Codes -3, -4 and -5 mark which stop failed; -3 is also used by close for a
                    // GL release failure.
                    mErrorClose = -3;
                }
            }

            //audio encoder stop
            if (mAudioEncoder != null) {
                try {
                    mAudioEncoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorClose = -4;
                }
            }

            //MediaMuxer stop
            if (mMediaMuxer != null) {
                try {
                    mMediaMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    mErrorClose = -5;
                } finally {
                    // Released in finally so the muxer is freed even when stop throws; clearing
                    // mMuxerStarted makes later writes return early.
                    mMediaMuxer.release();
                    mMuxerStarted.set(false);
                }
            }
        }
        initMediaEncodeOfResHolder();
    }

    /**
     * 判断所有轨道的输出格式是否就绪
     *
     * @return true-已就绪
     */
    private boolean isAllTrackReady() {
        // Each configured track needs its output format. Example: with video and audio settings
        // both formats are needed; with audio only, just the audio format. With neither, the muxer
        // never starts. init nulls the video setting when the video encoder failed, which then
        // leaves only audio to wait for.
        if (mVideoEncodingSetting != null) {
            if (mAudioEncodingSetting != null) {
                return mOutputVideoFormat != null && mOutputAudioFormat != null;
            } else {
                return mOutputVideoFormat != null;
            }
        } else if (mAudioEncodingSetting != null) {
            return mOutputAudioFormat != null;
        }
        return false;
    }

    /**
     * 准备音频编码器
     */
    private void prepareAudioEncoder() throws CodecCreateException {
        String mimeType = FourCC.parseMimeType(mAudioEncodingSetting.mFourCC);
        mAudioEncoder = new AudioEncoder(mimeType, new BaseEncoder.EncoderListener() {
            @Override
            public void onMediaEncoded(BaseEncoder encoder, MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
                // Audio waits for the muxer, its track index and the first written video sample.
                // Cached buffers are written before the current one so timestamps stay in order,
                // and their sizes are counted too.
                if (mFirstVideoFrameWritten && mMuxerStarted.get() && mAudioTrackIndex >= 0) {
                    //先写入缓存数据
                    mAudioWrittenSize.addAndGet(byteBuffer.remaining());
                    if (!mAudioCache.isEmpty()) {
                        for (Pair<MediaCodec.BufferInfo, ByteBuffer> pair : mAudioCache) {
                            mAudioWrittenSize.addAndGet(pair.second.remaining());
                            writeStreamData(mAudioTrackIndex, pair.second, pair.first, FRAME_TYPE.AUDIO);
                        }
                        mAudioCache.clear();
                    }
                    writeStreamData(mAudioTrackIndex, byteBuffer, bufferInfo, FRAME_TYPE.AUDIO);
                } else {
                    //轨道没准备好，缓存后续写入
                    mAudioCache.add(new Pair<>(BaseEncoder.copyBufferInfo(bufferInfo), BaseEncoder.copyBuffer(byteBuffer)));
                }
            }

            @Override
            public void onMediaEndOfStream(BaseEncoder encoder) {
                // Wakes close, which is waiting on mExitSyncObj for both flags.
                synchronized (mExitSyncObj) {
                    mAudioEncodeFinished = true;
                    mExitSyncObj.notifyAll();
                }
            }

            @Override
            public void onMediaOutputFormatChanged(BaseEncoder encoder, MediaFormat format) {
                // Storing the format and then calling prepareMuxer starts the muxer as soon as the
                // last configured track reports its format.
                mOutputAudioFormat = format;
                prepareMuxer();
            }
        });
        mAudioEncoder.setChannelCount(mAudioEncodingSetting.mChannels);
        mAudioEncoder.setSampleRate(mAudioEncodingSetting.mSampleRate);
        mAudioEncoder.setBitRate(mAudioEncodingSetting.mBitRate);
        mAudioEncoder.start();
        mAudioEncodeFinished = false;
    }

    /**
     * 准备编码的M复接器
     */
    private synchronized void prepareMuxer() {
        // Both encoders' format callbacks can land here; the method is synchronized and the
        // started check makes sure tracks are added only once.
        if (isAllTrackReady() && !mMuxerStarted.get()) {
            try {
                //添加视频轨道
                if (mOutputVideoFormat != null) {
                    // A null video format here means video is not configured, because
                    // isAllTrackReady needs it otherwise, so video is marked finished instead.
                    mVideoTrackIndex = mMediaMuxer.addTrack(mOutputVideoFormat);

                    //设置视频方向
                    mMediaMuxer.setOrientationHint(mVideoEncodingSetting.mRotation);
                } else {//无视视频编码 直接通知写完成
                    mVideoEncodeFinished = true;
                }
                //添加音频轨道
                if (mAudioEncodingSetting != null) {
                    mAudioTrackIndex = mMediaMuxer.addTrack(mOutputAudioFormat);
                } else {//无视音频编码 直接通知写完成
                    mAudioEncodeFinished = true;
                }
            } catch (IllegalStateException | IllegalArgumentException e) {
                LogManager.error(TAG, "exception: " + e.getMessage());
                e.printStackTrace();
                return;
            }

            //开始写
            mMediaMuxer.start();
            mMuxerStarted.set(true);
        }
    }

    /**
     * 准备视频编码器
     */
    private void prepareVideoEncoder() throws EncodeException, CodecCreateException, ExecutionException {
        //释放占用用来编码的硬件资源
        freeMediaEncoderOfResHolding();

        String mimeType = FourCC.parseMimeType(mVideoEncodingSetting.mFourCC);
        mVideoEncoder = new VideoEncoder(mimeType, new BaseEncoder.EncoderListener() {
            @Override
            public void onMediaEncoded(BaseEncoder encoder, MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
                // Unlike audio, video is written as soon as the muxer and its track are ready, and
                // its first write releases the audio gate.
                if (mMuxerStarted.get() && mVideoTrackIndex >= 0) {
                    //先写入缓存数据
                    mVideoWrittenSize.addAndGet(byteBuffer.remaining());
                    if (!mVideoCache.isEmpty()) {
                        for (Pair<MediaCodec.BufferInfo, ByteBuffer> pair : mVideoCache) {
                            mVideoWrittenSize.addAndGet(pair.second.remaining());
                            writeStreamData(mVideoTrackIndex, pair.second, pair.first, FRAME_TYPE.VIDEO);
                        }
                        mVideoCache.clear();
                    }
                    writeStreamData(mVideoTrackIndex, byteBuffer, bufferInfo, FRAME_TYPE.VIDEO);
                } else {
                    //轨道没准备好，缓存后续写入
                    mVideoCache.add(new Pair<>(BaseEncoder.copyBufferInfo(bufferInfo), BaseEncoder.copyBuffer(byteBuffer)));
                }
            }

            @Override
            public void onMediaEndOfStream(BaseEncoder encoder) {
                synchronized (mExitSyncObj) {
                    mVideoEncodeFinished = true;
                    mExitSyncObj.notifyAll();
                }
            }

            @Override
            public void onMediaOutputFormatChanged(BaseEncoder encoder, MediaFormat format) {
                mOutputVideoFormat = format;
                prepareMuxer();
            }
        });

        mVideoEncoder.setBitRate(mVideoEncodingSetting.mBitRate);
        mVideoEncoder.setFrameRate(mVideoEncodingSetting.mFrameRate);
        mVideoEncoder.setWidth(mVideoEncodingSetting.mWidth);
        mVideoEncoder.setHeight(mVideoEncodingSetting.mHeight);
        mVideoEncoder.start();
        // Cleared after start, because close waits for this flag to become true through the
        // end-of-stream callback.
        mVideoEncodeFinished = false;

        try {
            // On the GL thread, wraps the encoder's input surface in a window surface, makes it
            // current and builds the renderer; with no input surface nothing is created and
            // writeVideo draws nothing.
            GlManager.getInstance().runOnGlThread(new Callable<Void>() {
                @Override
                public Void call() {
                    //surface
                    if (mVideoEncoder.getSurface() != null) {
                        mEncoderWindowSurface = GlManager.getInstance().createWindowSurface(mVideoEncoder.getSurface());
                        mEncoderWindowSurface.makeCurrent();
                        //opengl
                        mTextureRender = new TextureRenderer();
                        mTextureRender.initProgram();
                    }
                    return null;
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag; the encoder stays started without a window surface.
            Thread.currentThread().interrupt();
        }
    }

    public TextureRenderer mTextureRender;

    /**
     * 写入数据
     */
    private void writeStreamData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, FRAME_TYPE frameType) {
        if (!mMuxerStarted.get()) {
            return;
        }

        // Interleaving applies only when both tracks are configured; a single track is written
        // directly.
        if (mAudioEncodingSetting != null && mVideoEncodingSetting != null) {
            synchronized (mWriteDataObj) {
                //等待轮到本类型的帧，音视频交错写入
                int tryTimes = 0;
                // Waits while the other track has the turn and neither track is finished, for at
                // most 1000 waits of 1 ms, about one second, and then writes anyway. Each wait
                // releases mWriteDataObj, so the other track's writer can enter and write.
                while (frameType != mNextFrameType && !mVideoEncodeFinished && !mAudioEncodeFinished && ++tryTimes <= 1000) {
                    try {
                        mWriteDataObj.wait(1L);
                    } catch (IllegalMonitorStateException | InterruptedException ignore) {
                    }
                }

                try {
                    // Errors from the muxer are ignored and the sample is lost, but its timestamp
                    // still updates the turn below.
                    mMediaMuxer.writeSampleData(trackIndex, buffer, bufferInfo);
                } catch (IllegalArgumentException | IllegalStateException ignore) {
                }

                if (frameType == FRAME_TYPE.AUDIO) {
                    mAudioPresentPts = bufferInfo.presentationTimeUs;
                } else {
                    mVideoPresentPts = bufferInfo.presentationTimeUs;
                }
                // The track that is behind writes next. Example: video 33333 µs and audio 20000 µs
                // gives AUDIO; equal times also give AUDIO.
                mNextFrameType = mVideoPresentPts < mAudioPresentPts ? FRAME_TYPE.VIDEO : FRAME_TYPE.AUDIO;
            }
        } else {
            mMediaMuxer.writeSampleData(trackIndex, buffer, bufferInfo);
        }

        // From here on, the audio callback writes instead of caching.
        if (!mFirstVideoFrameWritten && frameType == FRAME_TYPE.VIDEO) {
            mFirstVideoFrameWritten = true;
        }
    }


    /**
     * 开启编码
     *
     * @return 0-初始化成功 -1-视频编码器初始化失败 -2-音频编码器初始化失败
     */
    public int init() {
        if (mVideoEncodingSetting != null) {
            try {
                prepareVideoEncoder();
                // A failed video encoder drops the video setting, so the muxer waits only for
                // audio and interleaving is turned off.
                if (mVideoEncoder.isFailed()) {
                    mVideoEncodingSetting = null;
                }
            } catch (EncodeException | CodecCreateException | ExecutionException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            // With no video the flag starts true, so close and handleMediaEndOfStream do not wait
            // for a video end-of-stream.
            mVideoEncodeFinished = true;
        }

        if (mAudioEncodingSetting != null) {
            try {
                prepareAudioEncoder();
                if (mVideoEncodingSetting == null) {
                    // With no usable video, audio must not wait for a first video sample.
                    mFirstVideoFrameWritten = true;
                }
            } catch (CodecCreateException e) {
                e.printStackTrace();
                return -2;
            }
        } else {
            mAudioEncodeFinished = true;
        }
        return 0;
    }

    /**
     * 输入视频数据
     *
     * @param textureId 需要进行编码的纹理
     * @param pts       时间戳
     * @return <0 -编码异常 其他-编码大小
     */
    public int writeVideo(int textureId, long pts) {
        // The returned size is the encoded video written since the previous call, not the size of
        // this frame, which is usually still being encoded.
        if (mVideoEncoder != null) {
            try {
                GlManager.getInstance().runOnGlThread(new Callable<Void>() {
                    @Override
                    public Void call() {
                        if (mEncoderWindowSurface != null) {
                            mEncoderWindowSurface.makeCurrent();

                            // Swapping submits the frame drawn by the previous call to the encoder
                            // before this one is drawn.
                            if (mNeedEncodeFrames > 0) {
                                mEncoderWindowSurface.swapBuffers();
                                mNeedEncodeFrames--;
                            }

                            // Draws at the configured encoder size and tags the frame with pts,
                            // which the encoder receives at the next swap.
                            mTextureRender.draw(textureId, mVideoEncodingSetting.mWidth,
                                    mVideoEncodingSetting.mHeight);
                            mEncoderWindowSurface.setPresentationTime(pts);

                            mNeedEncodeFrames++;
                        }
                        return null;
                    }
                });
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                return -2;
            }

            return mVideoWrittenSize.getAndSet(0);
        }
        return -1;
    }


    /**
     * 输入音频数据
     *
     * @param buffer audio输入
     * @return <0 -编码异常 其他-编码大小
     */
    public int writeAudio(ByteBuffer buffer, long pts) {
        if (mAudioEncoder != null) {
            try {
                // The encoder gets a copy of the caller's buffer, with -1L as the time argument.
                mAudioEncoder.writeInput(BaseEncoder.copyBuffer(buffer), -1L);

            } catch (EncodeException e) {
                e.printStackTrace();
                return -2;
            }
            // As with video, returns the encoded audio bytes written since the previous call and
            // resets the count.
            return mAudioWrittenSize.getAndSet(0);
        }
        return -1;
    }

    /**
     * 关闭编码
     *
     * @return 0-关闭成功 -1-视频编码器写入EOS流失败 -2-音频编码器写入EOS流失败
     */
    public int close() {
        // Reset so the result reflects only this close.
        mErrorClose = 0;
        //发送视频EOS流
        if (mVideoEncoder != null) {
            try {
                // The last drawn frame is still pending; swapping sends it to the encoder before
                // end-of-stream is signaled.
                if (mNeedEncodeFrames > 0) {
                    try {
                        GlManager.getInstance().runOnGlThread(new Callable<Void>() {
                            @Override
                            public Void call() {
                                if (mEncoderWindowSurface != null) {
                                    mEncoderWindowSurface.makeCurrent();
                                    mEncoderWindowSurface.swapBuffers();
                                }
                                return null;
                            }
                        });
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        mErrorClose = -2;
                    }

                    mNeedEncodeFrames = 0;
                }

                mVideoEncoder.signalEndOfStream(true);
                // A failed encoder is marked finished so the wait below does not hold for a
                // callback.
                if (mVideoEncoder.isFailed()) {
                    mVideoEncodeFinished = true;
                }
            } catch (EncodeException e) {
                e.printStackTrace();
                mErrorClose = -1;
            }
        }
        //发送音频EOS流
        if (mAudioEncoder != null) {
            try {
                mAudioEncoder.signalEndOfStream(true);
                if (mAudioEncoder.isFailed()) {
                    mAudioEncodeFinished = true;
                }
            } catch (EncodeException e) {
                e.printStackTrace();
                mErrorClose = -2;
            }
        }
        //wait for EOS
        synchronized (mExitSyncObj) {
            // Waits up to 10 rounds of 2 s, about 20 s in all; callbacks wake it sooner. On
            // timeout both flags are forced true so shutdown can go on.
            int count = 10;
            while (!mAudioEncodeFinished || !mVideoEncodeFinished) {
                try {
                    mExitSyncObj.wait(2000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                if (--count <= 0) {
                    LogManager.error(TAG, "error may have occurred, mAudioEncodeFinished:" + mAudioEncodeFinished + " mVideoEncodeFinished:" + mVideoEncodeFinished);
                    mAudioEncodeFinished = true;
                    mVideoEncodeFinished = true;
                    break;
                }
            }
        }

        try {
            GlManager.getInstance().runOnGlThread(new Callable<Void>() {
                @Override
                public Void call() {
                    // The GL thread's current context is released before the encoder surface and
                    // the renderer are freed on that thread.
                    GlManager.getInstance().getGlThread().getCurrentSurface().releaseContext();

                    if (mEncoderWindowSurface != null) {
                        mEncoderWindowSurface.release();
                    }
                    mEncoderWindowSurface = null;

                    if (mTextureRender != null) {
                        mTextureRender.release();
                    }
                    mTextureRender = null;
                    return null;
                }
            });
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            mErrorClose = -3;
        }

        // Both finished flags are true by now, so this stops both encoders and the muxer.
        handleMediaEndOfStream();

        return mErrorClose;
    }
}

/*
 * Gathers stream properties for one source: durations, track indices, video size, rate and codec
 * fields, audio format, and crop edges with the normalized scale values that VideoDecoderAsync
 * derives from the decoder's output format.
 */
package com.cydalin.core.legacy.multimedia;

public class MediaInfo {
	public boolean mObtained = false;
	public long mDuration = 0;
	
	public int mVideoTrackIndex = -1;
	public long mVideoDuration = 0;
	public int mWidth = 0;
	public int mHeight = 0;
	public int mRotation = 0;
	public float mFrameRate = 25.f;
	public int mFrameCount = 0;
	public int mFourCC = 0;
	public int mBitRate = 0;
	public int mDarNum = 0;
	public int mDarDen = 0;
	/**
	 * video format changed
	 */
	public boolean mFormatChanged = false;
	public int mAudioTrackIndex = -1;
	public long mAudioDuration = 0;
	// message for audio
	public int mSampleRate = 44100; // Hz
	public int mChannels = 2;
	public int mBitPerSample = 16;

	/**
	 * Crop edges stay -1 unless an output format carries all four crop keys; volatile makes writes
	 * visible to other threads.
	 */
	public volatile int mCropTop = -1;
	public volatile int mCropBottom = -1;
	public volatile int mCropLeft = -1;
	public volatile int mCropRight = -1;

	public volatile float mNormalizedWidth = 1.0f;
	public volatile float mNormalizedHeight = 1.0f;
	public volatile float mNormalizedOffsetX = 1.0f;
	public volatile float mNormalizedOffsetY = 1.0f;

}

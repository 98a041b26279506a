/*
 * Holds one decoded frame: timestamps, video size, rotation and texture id, and audio format with
 * an optional byte chunk. Loading the class calls nativeInit once.
 */
package com.cydalin.core.legacy.multimedia;

public class MediaFrame {

	public long mPts;
	public long mDts;
	
	public int mHeight = 0;
	public int mWidth = 0;
	public int mTextureId = -1;
	public int mRotate = 0;
	// message for audio
	public int mSampleRate = 44100; // Hz
	public int mChannels = 2;
	public int mBitPerSample = 16;
	
	public byte mChunk[];
	public int mChunkSize;

	static {
		nativeInit();
	}
	
	public static native void nativeInit();
	
	public static final int AUDIO_BUFFER_SIZE = 7056;

	public MediaFrame() {
		this(false);
	}
	
	/**
	 * Without a preallocated chunk the size is 0; AudioDecoderSync reallocates the chunk whenever
	 * an output buffer's size differs.
	 */
	public MediaFrame(boolean useChunk) {
		if (useChunk) {
			mChunk = new byte[AUDIO_BUFFER_SIZE];
			mChunkSize = AUDIO_BUFFER_SIZE;
		}
		else {
			mChunk = null;
			mChunkSize = 0;
		}
		mDts = 0;
		mPts = 0;
	}
}

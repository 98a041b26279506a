/*
 * Audio decoder that leaves decoding to MediaDecoder: it prepares media type 1 with no output
 * surface and a true final flag, and hands out the base's shared frame.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

public class AudioDecoderAsync extends MediaDecoder {

	public static final String TAG = "AudioDecoderAsync";

	public AudioDecoderAsync() {
		this("");
	}

	public AudioDecoderAsync(String tag) {
		super(tag);
	}

	@Override
	public MediaFrame getSample() {
		return mMediaFrame;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public MediaInfo getMediaInfo(boolean quick) {
		return getMediaInfo(1, quick);
	}

	@Override
	public void prepareDecoder() {
		super.doPrepareDecoder(1, null, true);
	}

	/**
	 * Takes the later of the base sample time and the last output buffer's presentation time;
	 * before any buffer info exists only the base value is returned.
	 */
	@Override
	public long getSampleTime() {
		long localLastFrameTime = super.getSampleTime();
		if (null == mBufferInfo) return localLastFrameTime;
		return Math.max(localLastFrameTime, mBufferInfo.presentationTimeUs);
	}

}

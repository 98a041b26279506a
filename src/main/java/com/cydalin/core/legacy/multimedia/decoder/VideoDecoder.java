/*
 * VideoDecoderAsync with crop enabled, whichever constructor is used.
 */
package com.cydalin.core.legacy.multimedia.decoder;

public class VideoDecoder extends VideoDecoderAsync {

	public VideoDecoder() {
		this("");
	}

	public VideoDecoder(String tag) {
		super(tag,true);
	}
}

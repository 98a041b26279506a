/*
 * Decodes an audio track by polling MediaCodec directly: EnqueueDecoder feeds one extractor
 * sample, DequeueDecoder pulls one output buffer into the shared MediaFrame, and getSample loops
 * the two with a growing timeout. forward() advances by one decoded buffer. seek() repositions the
 * extractor, flushing only for backward or distant targets, then forwards until the frame pts
 * reaches the target. mHasEnqueue links the calls: an enqueue sets it and a dequeue clears it. At
 * stream end timestamps fall back to the media duration.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

import app.log.LogManager;

import java.nio.ByteBuffer;

public class AudioDecoderSync extends MediaDecoder {

	public static final int MAX_TRY_TIMES = 20;
	public static final String TAG = "AudioDecoderSync";

	public AudioDecoderSync() {
		this("");
	}

	public AudioDecoderSync(String tag) {
		super(tag);
	}

	// returns 0 when a sample was decoded, a negative status code otherwise
	private int DequeueDecoder(int mediaType, boolean ignoreData) {

		// Status codes: -1 no output yet, -2 output buffers changed, -3 output format changed, -4
		// other negative status, -5 ended, missing codec or IllegalStateException; getSample's
		// switch depends on these values.
		if (mOutputEOS || null == mExtractor || null == mDecoder) {
			return -5;
		}

		if (!mMediaInfo.mObtained) {
			mMediaInfo = getMediaInfo(false);
		}

		mExtractor.selectTrack(mTrackIndex);

		if (!mOutputEOS) {
			// next output
			int decoderStatus = -4;
			try {
				// Waits ten times mTimeoutUs, e.g. 1 ms at the default 100 and 10 ms once
				// getSample raises it; clearing mHasEnqueue makes the next forward() queue fresh
				// input first.
				decoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, mTimeoutUs * 10);
				mHasEnqueue = false;
			} catch (IllegalStateException e) {
				LogManager.error(getName(), "A-doGetSample error : IllegalStateException" + getObjectDesc());
				return -5;
			}
			if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// no output available yet
				return -1;
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// Below API 21 the cached array is refetched here so getOutputBuffer does not
				// index stale buffers.
				mDecoderOutputBuffers = mDecoder.getOutputBuffers();
				return -2;
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				onOutputFormatChanged(mDecoder.getOutputFormat());

				LogManager.debug(TAG, "A-decoder output format changed: " + mOutputFormat);
				if (1 == mediaType) {
					MediaFormat format = mDecoder.getOutputFormat();
					mMediaInfo.mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					mMediaInfo.mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				}

				return -3;
			} else if (decoderStatus < 0) {
				return -4;
			} else { // decoderStatus >= 0
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					LogManager.debug(TAG, "A" + "-output EOS");
					mOutputEOS = true;
				}
				
				// Once EOS is flagged the frame takes the media duration as pts instead of the
				// buffer's own timestamp.
				if (mOutputEOS) {
					mMediaFrame.mPts = mMediaInfo.mDuration;
				} else {
					mMediaFrame.mPts = mBufferInfo.presentationTimeUs;
				}
				
				if (1 == mediaType) {

					if (mBufferInfo.size > 0 && !ignoreData) {
						ByteBuffer outputBuffer = this.getOutputBuffer(decoderStatus);

						// Reallocates only on a size change, because get() below fills exactly
						// chunk.length bytes.
						if (mMediaFrame.mChunkSize != mBufferInfo.size) {
							mMediaFrame.mChunk = new byte[mBufferInfo.size];
							mMediaFrame.mChunkSize = mBufferInfo.size;
						}
					
						outputBuffer.get(mMediaFrame.mChunk);
						outputBuffer.clear();
					} else {
						mMediaFrame.mChunk = null;
						mMediaFrame.mChunkSize = 0;
					}

					mDecoder.releaseOutputBuffer(decoderStatus, false);
					mMediaFrame.mSampleRate = mMediaInfo.mSampleRate;
					mMediaFrame.mChannels = mMediaInfo.mChannels;
					mMediaFrame.mBitPerSample = mMediaInfo.mBitPerSample;
					
				}

				return 0;
			}
		}

		return -5;
	}

	private long EnqueueDecoder(int mediaType) {

		// Returns -1 when nothing can be queued, the media duration once input has ended, the
		// queued sample's time, or -2 when no input buffer frees up within mTimeoutUs.
		if (mInputEOS && mOutputEOS) {
			return -1;
		}

		if (null == mExtractor || null == mDecoder) {
			return -1;
		}

		mExtractor.selectTrack(mTrackIndex);

		// next input
		if (mInputEOS) {
			// Nothing more is queued after input EOS, but mHasEnqueue is set so forward() goes
			// straight to draining output.
			mHasEnqueue = true;
			return mMediaInfo.mDuration;
		} else {
			int inputBufIndex = mDecoder.dequeueInputBuffer(mTimeoutUs);
			LogManager.verbose(TAG, "Aforward inputBufIndex = " + inputBufIndex);
			if (inputBufIndex >= 0) {

				ByteBuffer dstBuf = this.getInputBuffer(inputBufIndex);

				int sampleSize = mExtractor.readSampleData(dstBuf, 0);
				mHasEnqueue = true;
				// A negative read means the extractor is exhausted; an empty END_OF_STREAM buffer
				// lets the codec drain what remains.
				if (sampleSize < 0) {
					// MediaCodec.BUFFER_FLAG_END_OF_STREAM
					mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					mInputEOS = true;
					return mMediaInfo.mDuration;
				} else {
					long sampleTime = mExtractor.getSampleTime();
					mDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize, sampleTime, mExtractor.getSampleFlags());
					mExtractor.advance();
					return sampleTime;
				}
			}
		}

		return -2;
	}

	private ByteBuffer getInputBuffer(int inputBufId) {
		// API 21 and later fetch each buffer by index; older levels index an array fetched once
		// and cached until release.
		if (Build.VERSION.SDK_INT >= 21) {
			return mDecoder.getInputBuffer(inputBufId);
		}

		if (null == mDecoderInputBuffers) {
			mDecoderInputBuffers = mDecoder.getInputBuffers();
		}
		return mDecoderInputBuffers[inputBufId];
	}

	private ByteBuffer getOutputBuffer(int inputBufId) {
		if (Build.VERSION.SDK_INT >= 21) {
			return mDecoder.getOutputBuffer(inputBufId);
		}

		if (null == mDecoderOutputBuffers) {
			mDecoderOutputBuffers = mDecoder.getOutputBuffers();
		}
		return mDecoderOutputBuffers[inputBufId];
	}
	
	/**
	 * Each decoder's own timeout starts at this value. getSample raises it to 1000 and forward()
	 * resets it to 100. Dequeue waits ten times this, so 100 gives 1 ms and 1000 gives 10 ms.
	 */
	public static int TIMEOUT_US = 100;
	private int mTimeoutUs = TIMEOUT_US;


	/**
	 * Tries up to MAX_TRY_TIMES dequeues, raising the timeout to 1000 from the fifth try, so later
	 * waits are 10 ms. Returns the decoded pts, or -1 when both EOS flags are set, the tries run
	 * out, an exception occurs, or (without isForward) the first try yields no frame.
	 */
	private long getSample(int mediaType, boolean ignoreData, boolean isForward) {
		int loop = 0;
		while (loop < MAX_TRY_TIMES) {
			loop++;

			try {

				if (loop >= 5 && mTimeoutUs < 1000) {
					mTimeoutUs = 1000;
				}

				int result = DequeueDecoder(mediaType, ignoreData);
				if (mInputEOS && mOutputEOS) {
					break;
				}

				switch (result) {
				case -3: // output format changed
				case -2: // output buffer changed
					// Codec state changes reset the counter so they use up no tries; in forward
					// mode another input sample is then queued.
					loop = 0;
					// fall through: feed more input as well
				case 0: // got output frame
					if (result == 0) {
						return mMediaFrame.mPts;
					}
				case -1: // no output available yet
				case -5: // decoder not ready or failed
					if (isForward) {
						EnqueueDecoder(mediaType);
					}
					break;
				default:
					// do nothing for next loop
				}

				if (isForward) {
					continue;
				}

				break;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		LogManager.debug(TAG, "forward loop cnt= " + loop);

		return -1;
	}
	
	/**
	 * Set when EnqueueDecoder queues input or finds input ended, cleared by each dequeue that
	 * reaches the codec; forward() skips its own enqueue while it is set.
	 */
	public boolean mHasEnqueue = false;

	@Override
	public long forward(boolean ignoreData) {
		long pts = 0;
		// A -1 from EnqueueDecoder (both streams ended or no codec) skips decoding; -2 (no free
		// input buffer) still drains output.
		if (mHasEnqueue || -1 != EnqueueDecoder(1)) {

			pts = getSample(1, ignoreData, true);

			// restore the default timeout
			mTimeoutUs = TIMEOUT_US;
		} else {
			pts = -1;
		}

		// At stream end a failed forward reports the media duration, so callers get a position
		// rather than -1.
		if (-1 == pts && mOutputEOS) {
			return mMediaInfo.mDuration;
		}

		return pts;
	}

	public ByteBuffer[] mDecoderInputBuffers = null;
	public ByteBuffer[] mDecoderOutputBuffers = null;
	
	@Override
	public long seek(long pos, boolean exact) {
		if (null == mExtractor || mTrackIndex == -1) {
			LogManager.error(getName(), "-seek error : mExtractor = " + mExtractor + ", mTrackIndex = " + mTrackIndex
					+ getObjectDesc());
			return 0;
		}
		// mExtractor.selectTrack 会抛出IllegalArgumentException
		try {
			mExtractor.selectTrack(mTrackIndex);
		} catch (IllegalArgumentException e) {
			return 0;
		}

		// do seek
		long mPtsFrameAvailable = mMediaFrame.mPts == -1 ? mExtractor.getSampleTime() : mMediaFrame.mPts;
		long offSet = pos - mPtsFrameAvailable;
		// Backward targets, targets more than twice mDurationPerFrame times mFrameRate ahead, and
		// position 0 need an extractor seek and codec flush; nearer forward targets keep decoding
		// without a flush.
		if (offSet < 0 || offSet > (mDurationPerFrame * mFrameRate * 2) || 0 == pos) {
			if (exact) {
				// Exact seeks start from the sync sample at or before pos; inexact seeks take the
				// nearest sync sample, which may lie after pos.
				mExtractor.seekTo(pos, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				if (mExtractor.getSampleTime() > pos) {
					mExtractor.seekTo(pos, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				}
			} else {
				mExtractor.seekTo(pos, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			}

			if (null != mDecoder) {
				try {
					mDecoder.flush();
				} catch (IllegalStateException e) {
					
				}
			}
			mInputEOS = false;
			mOutputEOS = false;
		}
		mMediaFrame.mPts = mExtractor.getSampleTime();
		forward(false);
        boolean ignoreData = false;
		while (mMediaFrame.mPts < pos) {
			// Frames more than two frame durations before pos are decoded without copying data:
			// with mDurationPerFrame 20000 and pos 1000000, chunks are copied only once pts
			// reaches 960000.
			if (mDurationPerFrame > 0 && mMediaFrame.mPts + mDurationPerFrame * 2 < pos) {
				ignoreData = true;
			}
			else {
				ignoreData = false;
			}
	        if (-1 == forward(ignoreData)) {
				break;
			}
			// Output EOS stops the loop even short of pos; a pts still at -1 becomes the media
			// duration.
			if (mOutputEOS) {
				if (-1 == mMediaFrame.mPts) {
					mMediaFrame.mPts = mMediaInfo.mDuration;
				}
				break;
			}
		}

		 LogManager.verbose(getName(), "-seek to:" + pos + " pts got:" +
		 mMediaFrame.mPts + getObjectDesc());
		return mMediaFrame.mPts;
	}

	@Override
	public MediaInfo getMediaInfo(boolean quick) {
		return getMediaInfo(1, quick);
	}

	@Override
	public void prepareDecoder() {
		super.doPrepareDecoder(1, null, false);
	}

	@Override
	public void releaseDecoder() {
		super.releaseDecoder();
		mDecoderInputBuffers = null;
		mDecoderOutputBuffers = null;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public MediaFrame getSample() {
		return mMediaFrame;
	}

	@Override
	public long getSampleTime() {
		long localLastFrameTime = super.getSampleTime();
		if (null == mBufferInfo) return localLastFrameTime;
		return Math.max(localLastFrameTime, mBufferInfo.presentationTimeUs);
	}
	
}

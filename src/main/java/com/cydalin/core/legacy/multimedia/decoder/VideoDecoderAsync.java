/*
 * Decodes a video track into a SurfaceTexture-backed surface and exposes each frame as a GL
 * texture. prepareDecoder must run first: it creates the TextureSurface, registers this object as
 * frame listener and prepares the base codec for media type 0 on that surface. onFrameAvailable
 * records the frame pts and updates the image under mFrameAvailableLockObj. getSample then either
 * hands out the OES texture id or redraws it through FrameRenderer into a texture of the frame's
 * size. getMediaInfo derives display size and scale values from the output format.
 */
package com.cydalin.core.legacy.multimedia.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Build;

import com.cydalin.core.legacy.multimedia.MediaFrame;
import com.cydalin.core.legacy.multimedia.MediaInfo;

import app.log.LogManager;
import app.render.gl.FrameRenderer;
import app.render.gl.GlManager;
import app.render.gl.ScaleOffset;
import app.render.gl.TextureSurface;

import java.util.Arrays;

public class VideoDecoderAsync extends MediaDecoder implements SurfaceTexture.OnFrameAvailableListener {
	public final static String TAG = "VideoDecoderAsync";
	/**
	 * Build.MODEL values for which copyCropAttr turns sEnableCrop off.
	 */
	public final static String[] DISABLE_CROP_MODEL = new String[]{"SM-A205F", "LYA-L09"};
    /**
     * Both flags are static and shared by all instances; each constructor and each copyCropAttr
     * call overwrites sEnableCrop.
     */
    public static boolean sOesTextureOutput = false;
    public static boolean sEnableCrop = true;

	public VideoDecoderAsync() {
		this("" , true);
	}

	public VideoDecoderAsync(String tag, boolean enableCrop) {
		super(tag);
		sEnableCrop = enableCrop;
	}
	public TextureSurface mSTSurface = null;

	public final FrameRenderer mJavaRender = new FrameRenderer();
	public volatile boolean mRenderInitialized = false;
	
	public int mOesTextureId = -1;

	@Override
	public MediaFrame getSample() {
		boolean renderFailed = mDecoderError;

		if (sOesTextureOutput) {
			mMediaFrame.mTextureId = mOesTextureId;
		} else {
			// A renderer set up for another frame size is released and rebuilt, so a resolution
			// change gets a matching texture.
			if (mRenderInitialized
					&& !mJavaRender.matchesSize(mMediaFrame.mWidth, mMediaFrame.mHeight)) {
				mJavaRender.release();
				mRenderInitialized = false;
			}

			if (!mRenderInitialized) {
				// create the renderer for the current frame size
				if(mMediaFrame.mWidth == 0 || mMediaFrame.mHeight == 0) {
					LogManager.error(TAG, "getSample error width=0 or height=0!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					renderFailed = true;
				}
				final ScaleOffset scaleOffset = new ScaleOffset();
				scaleOffset.scaleX = mMediaInfo.mNormalizedWidth;
				scaleOffset.scaleY = mMediaInfo.mNormalizedHeight;
				scaleOffset.offsetX = mMediaInfo.mNormalizedOffsetX;
				scaleOffset.offsetY = mMediaInfo.mNormalizedOffsetY;

				mJavaRender.setup(mMediaFrame.mWidth, mMediaFrame.mHeight, scaleOffset, mMediaInfo.mFourCC == 877677889);
				mRenderInitialized = true;
			}

			// A failed frame carries zero size and the requested pts, giving consumers a position
			// but no picture.
			if (renderFailed) {
				mMediaFrame.mWidth = 0;
				mMediaFrame.mHeight = 0;
				mMediaFrame.mPts = mPtsWantTo;
                mPtsFrameAvailable = mMediaFrame.mPts;
				return mMediaFrame;
			}

			//update SurfaceTexture Texture as PTS, 
			//if no render timestamp or pts is changed
			final long renderTimestamp = mJavaRender.getFrameTimestamp();
			// Redraws only when the renderer's stamp differs from the last available pts, so
			// repeated calls for one frame reuse the texture.
			if(renderTimestamp != mPtsFrameAvailable) {
				mJavaRender.updateTimestamp(mOesTextureId, mPtsFrameAvailable);
			}

			mMediaFrame.mTextureId = mJavaRender.getTextureId();
		}

		return mMediaFrame;
	}
	
	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public void copyCropAttr(MediaFormat mediaFormat) {
		if (null == mMediaInfo || null == mediaFormat) {
			return;
		}

		LogManager.debug("mediaformat",""+mediaFormat);

		if (mediaFormat.containsKey(MediaFormat.KEY_CROP_LEFT) &&
				mediaFormat.containsKey(MediaFormat.KEY_CROP_RIGHT) &&
				mediaFormat.containsKey(MediaFormat.KEY_CROP_TOP) &&
				mediaFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
			mMediaInfo.mCropTop = mediaFormat.getInteger(MediaFormat.KEY_CROP_TOP);
			mMediaInfo.mCropBottom = mediaFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM);
			mMediaInfo.mCropLeft = mediaFormat.getInteger(MediaFormat.KEY_CROP_LEFT);
			mMediaInfo.mCropRight = mediaFormat.getInteger(MediaFormat.KEY_CROP_RIGHT);
			// Crop edges are inclusive: left 0 and right 1919 give width 1920.
			mMediaInfo.mWidth = mMediaInfo.mCropRight - mMediaInfo.mCropLeft + 1;
			mMediaInfo.mHeight = mMediaInfo.mCropBottom - mMediaInfo.mCropTop + 1;
		}
		final String model = Build.MODEL;
		sEnableCrop = !(Arrays.asList(DISABLE_CROP_MODEL).contains(model));
		// With crop on, the reference is the format's full size; with it off, the cropped size
		// itself, so the plain branch gives 1.0.
		final int width = sEnableCrop ? mediaFormat.getInteger(MediaFormat.KEY_WIDTH) : mMediaInfo.mWidth;
		final int height = sEnableCrop ? mediaFormat.getInteger(MediaFormat.KEY_HEIGHT) : mMediaInfo.mHeight;
		// Here height is halved and scales use half-pixel insets: 1920x1080 against a 1920x1080
		// reference gives width 1919.5/1920, height 538.5/1080 ≈ 0.4986 and offsetY 541.5/1080 ≈
		// 0.5014.
		if (mMediaInfo.mFourCC == 877677889) {
			mMediaInfo.mHeight /= 2;

			final int halfHeight = mMediaInfo.mHeight;

			final float devide2 = halfHeight / 540f;

			float leftXPos = (float) mMediaInfo.mWidth - 0.5f;
			mMediaInfo.mNormalizedWidth = leftXPos / width;

			float leftYPos = halfHeight - 0.5f - devide2;
			mMediaInfo.mNormalizedHeight = leftYPos / height;

			float rightYPos = halfHeight + 0.5f + devide2;
			mMediaInfo.mNormalizedOffsetY = rightYPos / height;

		} else {
			// A size equal to the reference maps to 1.0, otherwise one pixel is dropped: 1080
			// against 1088 gives 1079/1088 ≈ 0.9917.
			mMediaInfo.mNormalizedWidth = (mMediaInfo.mWidth == width)?1.0f:((float) (mMediaInfo.mWidth - 1) / width);
			mMediaInfo.mNormalizedHeight = (mMediaInfo.mHeight == height)?1.0f:((float) (mMediaInfo.mHeight - 1) / height);
		}
		// If the size misses the display aspect ratio by over 0.005, the longer side is kept and
		// the other recomputed in integer math: 1440x1080 at 16:9 becomes 1440x810.
		if (mMediaInfo.mDarNum !=0 && mMediaInfo.mDarDen != 0) {
			final float fExpectDar = (float)mMediaInfo.mDarNum / mMediaInfo.mDarDen;
			final float fRealDar = (float)mMediaInfo.mWidth / mMediaInfo.mHeight;
			if (Math.abs(fExpectDar - fRealDar) > 0.005) {
				LogManager.debug(TAG,
						String.format("origin mWidth:%d mHeight:%d %d %d",
								mMediaInfo.mWidth, mMediaInfo.mHeight, mMediaInfo.mDarNum, mMediaInfo.mDarDen));
				if (mMediaInfo.mDarNum > mMediaInfo.mDarDen) {
					mMediaInfo.mWidth = Math.max(mMediaInfo.mWidth, mMediaInfo.mHeight);
					mMediaInfo.mHeight = mMediaInfo.mWidth * mMediaInfo.mDarDen / mMediaInfo.mDarNum;
				} else {
					mMediaInfo.mHeight = Math.max(mMediaInfo.mWidth, mMediaInfo.mHeight);
					mMediaInfo.mWidth = mMediaInfo.mHeight * mMediaInfo.mDarNum / mMediaInfo.mDarDen;
				}
				LogManager.debug(TAG, String.format("dar change mWidth:%d mHeight:%d", mMediaInfo.mWidth, mMediaInfo.mHeight));
			}
		}
		mMediaInfo.mFormatChanged = true;
	}

	@Override
	public MediaInfo getMediaInfo(boolean quick) {
		// While mOutputFormat is null copyCropAttr returns early and mMediaInfo keeps the base
		// values.
		getMediaInfo(0, quick);
		copyCropAttr(mOutputFormat);
		
		return mMediaInfo;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized(mFrameAvailableLockObj) {
			try {
                // The pts is recorded before the image update so getSample redraws for this frame;
                // the finally block wakes waiters even when the update throws.
                mPtsFrameAvailable = mMediaFrame.mPts;

                GlManager.getInstance().getPreviewThread().getRenderer().flush();
				surfaceTexture.updateTexImage();
			} catch (Exception e) {
				LogManager.error(TAG, e.toString());
			}
			finally {
				mFrameAvailableLockObj.notifyAll();				
			}
		}		
	}

	@Override
	public void prepareDecoder() {
		// The surface is created once and reused across prepares until releaseDecoder discards it.
		if (null == mSTSurface) {
			mSTSurface = new TextureSurface();
			TextureSurface.prepareAsync(mSTSurface, this);
		}
		
		mOesTextureId = mSTSurface.getTextureId();
		
		mSTSurface.setFrameAvailableListener(this);
		super.doPrepareDecoder(0, mSTSurface.getSurface(), true);
	}

	@Override
	public void releaseDecoder() {
		// The renderer is released only if set up in non-OES mode; the surface is nulled so the
		// next prepareDecoder builds a new one.
		super.releaseDecoder();

		if (!sOesTextureOutput && mRenderInitialized) {
			mJavaRender.release();
			mRenderInitialized = false;
		}

		if (null != mSTSurface) {
			TextureSurface.releaseAsync(mSTSurface);
			mSTSurface = null;
		}
	}

}

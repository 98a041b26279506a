/*
 * Full-screen dialog for cropping a clip, which is either a still image decoded from a path or a
 * video played through a SurfacePlayer, with a MediaCropView drawn over it. newInstance packs the
 * path, time range, current position and the clip's crop into arguments, and onCreateView reads
 * them and builds the image or player background. The crop view is set up only once the media size
 * is known: on the first valid layout for a bitmap, or in the player's size callback for video.
 * Crop gestures keep mEditCrop current and rescale the image or player, and the aspect buttons
 * change mFormat. OK converts mEditCrop back to clip coordinates and passes it to the listener;
 * dismissing releases the player.
 */
package com.cydalin.edit.ui.edit.clip.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.MVPDialogFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.MediaCropView;
import com.cydalin.mid.base.RectF;

import app.base.AppDelegate;
import app.common.ScreenUtils;
import app.video.edit.editor.ui.tools.ratio.AspectRatio;
import player.PlayerFactory;
import player.SurfacePlayer;

import java.io.IOException;

public class ClipEditBottomDialog extends MVPDialogFragment implements View.OnClickListener {

    public static final String KEY_IS_BITMAP = "is_bitmap";
    public static final String KEY_CUR_MS = "cur_ms";
    public static final String KEY_START_MS = "start_ms";
    public static final String KEY_END_MS = "end_ms";
    public static final String KEY_CROP = "crop";
    public static final String KEY_PATH = "path";

    /**
     * Receives the confirmed crop with its x and y converted back to the clip's top-left form;
     * formatX and formatY are the selected AspectRatio's width and height.
     */
    public interface OnClipEditCropResultListener {
        void onCropResult(RectF crop, int formatX, int formatY);
    }

    public MediaCropView mCropView;
    /**
     * Crop as passed in, where x and y mark the top-left corner, as getClipCropToEditCrop treats
     * them; it also supplies formatX and formatY for the initial aspect selection.
     */
    public RectF mClipCrop;
    /**
     * Working crop in centre-based form (x and y are the centre); the crop listener overwrites it
     * and saveEdit converts it back.
     */
    public RectF mEditCrop;
    public ImageView mIvBack;
    public SurfacePlayer mPlayer;
    public TextureView mTextureView;
    /**
     * Area the crop may use: the media view size minus 40dp across and minus the back button
     * height plus 60dp down; recomputed on layout or video size.
     */
    public float mWidth;
    public float mHeight;
    public TextView mTvEndTime;
    public float mCurMs;
    public float mStartMs;
    public float mEndMs;
    public boolean mIsBitmap;
    public ImageView mImageView;
    /**
     * Cumulative scale on the ImageView; gesture factors multiply into it rather than replacing
     * it.
     */
    public float mBitmapScale;
    public OnClipEditCropResultListener mCallback;
    public AspectRatio mFormat = AspectRatio.FORMAT_RESET;
    public SeekBar mSeekBar;
    public String mMediaPath;
    /**
     * Size of the media fitted into mWidth by mHeight, passed to setupCrop as the crop's minimum
     * limit.
     */
    public float mMinLimitWidth;
    public float mMinLimitHeight;

    public TextView mTvFormatNone;
    public TextView mTvFormat11;
    public TextView mTvFormat45;
    public TextView mTvFormat54;
    public TextView mTvFormat916;
    public TextView mTvFormat169;
    public TextView mTvStartTime;


    /**
     * All values travel through the arguments Bundle, so a recreated fragment reads the same path,
     * times and crop in initData.
     */
    public static ClipEditBottomDialog newInstance(String pathName, float startMs, float endMs, float curMs, RectF crop, boolean isBitmap) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_BITMAP, isBitmap);
        args.putString(KEY_PATH, pathName);
        args.putFloat(KEY_START_MS, startMs);
        args.putFloat(KEY_END_MS, endMs);
        args.putFloat(KEY_CUR_MS, curMs);
        args.putParcelable(KEY_CROP, crop);

        ClipEditBottomDialog fragment = new ClipEditBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen style without a title bar for the crop editor.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            ScreenUtils.hideNavigationBar(getDialog().getWindow());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Calls setLandscape with false when the host is in landscape, before any view is built.
        if (ScreenUtils.isLandscape(context)) {
            ScreenUtils.setLandscape(requireActivity(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        View view = inflater.inflate(R.layout.fragment_clip_edit, container, false);
        // initView must come first because initData writes the time labels, and initFormat needs
        // mClipCrop from initData.
        initView(view);
        initData();
        if (mIsBitmap) {
            initBitmapBackground();
        } else {
            initPlayerBackground();
            initProgress();
        }
        initFormat();
        initCropView();
        return view;
    }

    private void initCropView() {
        mCropView.setListener(new MediaCropView.CropListener() {
            @Override
            public void onScaleRotate(float scale, float angle) {
                if (!mIsBitmap && mPlayer != null) {
                    mPlayer.applyRotationScale(scale, angle);
                }
                if (mIsBitmap) {
                    mBitmapScale *= scale;
                    mImageView.setScaleX(mBitmapScale);
                    mImageView.setScaleY(mBitmapScale);
                }
            }

            @Override
            public void onTouchUpCrop(float scale, float angle, float cropLeft, float cropTop, float cropWidth, float cropHeight) {
                mEditCrop.x = cropLeft;
                mEditCrop.y = cropTop;
                mEditCrop.width = cropWidth;
                mEditCrop.height = cropHeight;
                if (scale < 1f) {
                    // 释放回弹, 还原图像缩放
                    if (!mIsBitmap && mPlayer != null) {
                        mPlayer.applyRotationScale(1f / scale, 0f);
                    }

                    if (mIsBitmap) {
                        mBitmapScale = mBitmapScale * 1f / scale;
                        mImageView.setScaleX(mBitmapScale);
                        mImageView.setScaleY(mBitmapScale);
                    }
                }
            }

            @Override
            public void onScaleRotateEnd(float scale, float angle) {
                if (scale == 1f) {
                    return;
                }
                if (!mIsBitmap && mPlayer != null) {
                    mPlayer.applyRotationScale(scale, angle);
                }
                if (mIsBitmap) {
                    mBitmapScale *= scale;
                    mImageView.setScaleX(mBitmapScale);
                    mImageView.setScaleY(mBitmapScale);
                }
            }

            @Override
            public void onFormatCropChanged(float scale, float angle, float cropLeft, float cropTop, float cropWidth, float cropHeight) {
                mEditCrop.x = cropLeft;
                mEditCrop.y = cropTop;
                mEditCrop.width = cropWidth;
                mEditCrop.height = cropHeight;
            }

        });
    }

    private void initData() {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        mIsBitmap = getArguments().getBoolean(KEY_IS_BITMAP);
        mMediaPath = getArguments().getString(KEY_PATH);
        mCurMs = getArguments().getFloat(KEY_CUR_MS);
        mStartMs = getArguments().getFloat(KEY_START_MS);
        mEndMs = getArguments().getFloat(KEY_END_MS);
        mClipCrop = getArguments().getParcelable(KEY_CROP);
        if (mClipCrop == null) {
            // Without a crop in the arguments the clip starts from origin 0,0 with size 1 by 1.
            mClipCrop = new RectF(0, 0, 1, 1);
        }
        mEditCrop = getClipCropToEditCrop(mClipCrop);

        // Labels are offsets from the clip start: start 2000, current 5000 and end 65000 show
        // "00:03" and "01:03".
        mTvStartTime.setText(formatTime(mCurMs - mStartMs));
        mTvEndTime.setText(formatTime(mEndMs - mStartMs));
    }

    private void initFormat() {
        // Picks the preset matching the clip's stored ratio so the right button shows as selected.
        mFormat = AspectRatio.fromRatio(mClipCrop.formatX, mClipCrop.formatY);
        updateFormatSelect(mFormat);
    }

    private void initBitmapBackground() {
        mImageView.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.GONE);
        mTvStartTime.setVisibility(View.GONE);
        mTvEndTime.setVisibility(View.GONE);
        mTextureView.setVisibility(View.INVISIBLE);
        // decodeFile yields null for an unreadable file; the layout callback checks for that
        // before using the bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(mMediaPath);
        mImageView.setImageBitmap(bitmap);
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire before the view has a size, so the listener stays
                // registered until both dimensions are positive and is then removed, so crop setup
                // runs once.
                mWidth = mImageView.getWidth() - ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 40);
                mHeight = mImageView.getHeight() - mIvBack.getHeight() - ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 60);
                if (mWidth <= 0 || mHeight <= 0) {
                    return;
                }
                mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (bitmap == null) {
                    return;
                }
                // originScale is the smaller view-to-bitmap ratio, the factor that fits the whole
                // bitmap inside the view.
                float xScale = mImageView.getWidth() * 1f / bitmap.getWidth();
                float yScale = mImageView.getHeight() * 1f / bitmap.getHeight();
                float originScale = xScale < yScale ? xScale : yScale;
                float lastWidth;
                float lastHeight;
                // The smaller ratio decides which side touches the crop area. Example: bitmap
                // 2000x1000, view 1080 wide (originScale 0.54), area 960x1500: 0.48 < 1.5, so the
                // fit is 960x480 and mBitmapScale = 960/1080 ≈ 0.89.
                if (mWidth / bitmap.getWidth() < mHeight / bitmap.getHeight()) {
                    lastWidth = mWidth;
                    lastHeight = mWidth * bitmap.getHeight() / bitmap.getWidth();
                    mBitmapScale = lastWidth / (bitmap.getWidth() * originScale);
                } else {
                    lastWidth = mHeight * bitmap.getWidth() / bitmap.getHeight();
                    lastHeight = mHeight;
                    mBitmapScale = lastHeight / (bitmap.getHeight() * originScale);
                }
                mImageView.setScaleX(mBitmapScale);
                mImageView.setScaleY(mBitmapScale);

                mMinLimitWidth = lastWidth;
                mMinLimitHeight = lastHeight;
                // The crop starts at the edit rectangle with scale 1 and angle 0, bounded by the
                // fitted size and the full area.
                mCropView.setupCrop(mMinLimitWidth, mMinLimitHeight, mWidth, mHeight,
                        (float)mEditCrop.x, (float)mEditCrop.y, (float)mEditCrop.width, (float)mEditCrop.height,
                        1.0f, 0.0f, mFormat);
            }
        });
    }

    private void initPlayerBackground() {
        mSeekBar.setVisibility(View.VISIBLE);
        mTextureView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
        mPlayer = PlayerFactory.createSurfacePlayer();
        mPlayer.bindTextureView(mTextureView);
        // An empty path plays a bundled asset; if opening it fails the trace is printed and the
        // player is left without a source.
        if (TextUtils.isEmpty(mMediaPath)) {
            // 无路径时播放内置示例视频
            if (getContext() != null) {
                try {
                    mPlayer.setFileSource(getContext().getAssets().openFd("edit_trim.mp4"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            mPlayer.setDataSource(mMediaPath);
        }
        mPlayer.setOnMediaStatusChangeListener(new SurfacePlayer.StatusListener() {
            @Override
            public void onPrepared2() {
                // Once prepared, the player jumps to the position the dialog was opened at,
                // truncated to whole milliseconds.
                mPlayer.seekTo((int)mCurMs);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError2() {

            }
        });

        // Same fit rule as the bitmap branch, but fitVideo sizes the picture, so no view scale is
        // kept.
        mPlayer.setSizeListener((videoWidth, videoHeight) -> {
            mWidth = mTextureView.getWidth() - ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 40);
            mHeight = mTextureView.getHeight() - mIvBack.getHeight() - ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 60);
            mPlayer.fitVideo(mWidth, mHeight, videoWidth, videoHeight);
            float lastWidth;
            float lastHeight;
            if (mWidth / videoWidth < mHeight / videoHeight) {
                lastWidth = mWidth;
                lastHeight = mWidth * videoHeight / videoWidth;
            } else {
                lastWidth = mHeight * videoWidth / videoHeight;
                lastHeight = mHeight;
            }
            mMinLimitWidth = lastWidth;
            mMinLimitHeight = lastHeight;
            mCropView.setupCrop(mMinLimitWidth, mMinLimitHeight, mWidth, mHeight,
                    (float)mEditCrop.x, (float)mEditCrop.y, (float)mEditCrop.width, (float)mEditCrop.height,
                    1.0f, 0.0f, mFormat);
        });
    }

    /**
     * Time of the last seek made while dragging, used to allow at most one seek per 200 ms.
     */
    public long mLastSeekTime;
    private void initProgress() {
        // Progress is the position as a fraction of 10000: start 0, end 20000 and current 5000
        // give 2500.
        mSeekBar.setProgress((int)((mCurMs - mStartMs) * 10000 / (mEndMs - mStartMs)));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeks while dragging are throttled to every 200 ms; onStopTrackingTouch seeks
                // again so the final position is not lost to the throttle.
                if (fromUser && mPlayer != null) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - mLastSeekTime > 200) {
                        // Maps progress back to absolute time: 2500 in a 0 to 20000 clip seeks to
                        // 5000 ms.
                        mPlayer.seekTo((int) (mStartMs + (mEndMs - mStartMs) * progress / 10000));
                        mTvStartTime.setText(formatTime((mEndMs - mStartMs) * progress / 10000));
                        mLastSeekTime = curTime;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar != null && mPlayer != null) {
                    mPlayer.seekTo((int)(mStartMs + (mEndMs - mStartMs) * seekBar.getProgress() / 10000));
                    mTvStartTime.setText(formatTime((mEndMs - mStartMs) * seekBar.getProgress() / 10000));
                }
                // Analytics hook for the seek bar, run whether or not a seek happened.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Binds the views and routes every button, including OK and back, to onClick.
     */
    private void initView(View view) {
        mIvBack = view.findViewById(R.id.iv_clip_edit_back);
        mCropView = view.findViewById(R.id.mcv_clip_edit_crop);
        mTextureView = view.findViewById(R.id.tv_clip_edit_player);
        mImageView = view.findViewById(R.id.iv_clip_edit_image);
        mSeekBar = view.findViewById(R.id.sb_clip_edit_seekbar);
        ImageView ivOk = view.findViewById(R.id.iv_clip_edit_ok);

        mTvFormatNone = view.findViewById(R.id.tv_clip_edit_format_none);
        mTvFormat11 = view.findViewById(R.id.tv_clip_edit_format_11);
        mTvFormat45 = view.findViewById(R.id.tv_clip_edit_format_45);
        mTvFormat54 = view.findViewById(R.id.tv_clip_edit_format_54);
        mTvFormat916 = view.findViewById(R.id.tv_clip_edit_format_916);
        mTvFormat169 = view.findViewById(R.id.tv_clip_edit_format_169);

        mTvStartTime = view.findViewById(R.id.tv_start_time);
        mTvEndTime = view.findViewById(R.id.tv_end_time);

        mIvBack.setOnClickListener(this);
        ivOk.setOnClickListener(this);
        mTvFormatNone.setOnClickListener(this);
        mTvFormat11.setOnClickListener(this);
        mTvFormat45.setOnClickListener(this);
        mTvFormat54.setOnClickListener(this);
        mTvFormat916.setOnClickListener(this);
        mTvFormat169.setOnClickListener(this);
    }

    // Clip 坐标->View Crop 坐标
    private RectF getClipCropToEditCrop(RectF src) {
        RectF rectF = new RectF(0.5, 0.5, 1.0, 1.0);
        if (src != null) {
            rectF.x = src.x + src.width / 2;
            rectF.y = src.y + src.height / 2;
            rectF.width = src.width;
            rectF.height = src.height;
        }
        return rectF;
    }

    // View Crop 坐标->Clip 坐标
    private RectF getEditCropToClipCrop(RectF src) {
        RectF rectF = new RectF();
        rectF.x = src.x - src.width / 2;
        rectF.y = src.y - src.height / 2;
        rectF.width = src.width;
        rectF.height = src.height;
        return rectF;
    }

    // 00:00时间格式
    private String formatTime(float offset) {
        offset = offset / 1000;
        int minute = (int) (offset / 60);
        int sec = (int) (offset % 60);
        String minutes = String.valueOf(minute);
        String seconds = String.valueOf(sec);
        if (minute < 10) {
            minutes = "0" + minutes;
        }
        if (sec < 10) {
            seconds = "0" + seconds;
        }
        return minutes + ":" + seconds;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clip_edit_format_none) {
            mFormat = AspectRatio.FORMAT_RESET;
            mCropView.updateCropFormat(true, mFormat);
        } else if (v.getId() == R.id.tv_clip_edit_format_11) {
            mFormat = AspectRatio.FORMAT_11;
            mCropView.updateCropFormat(true, mFormat);
        } else if (v.getId() == R.id.tv_clip_edit_format_916) {
            mFormat = AspectRatio.FORMAT_916;
            mCropView.updateCropFormat(true, mFormat);
        } else if (v.getId() == R.id.tv_clip_edit_format_169) {
            mFormat = AspectRatio.FORMAT_169;
            mCropView.updateCropFormat(true, mFormat);
        } else if (v.getId() == R.id.tv_clip_edit_format_45) {
            mFormat = AspectRatio.FORMAT_45;
            mCropView.updateCropFormat(true, mFormat);
        } else if (v.getId() == R.id.tv_clip_edit_format_54) {
            mFormat = AspectRatio.FORMAT_54;
            mCropView.updateCropFormat(true, mFormat);
        } else if (v.getId() == R.id.iv_clip_edit_ok) {
            saveEdit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (v.getId() == R.id.iv_clip_edit_back) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        updateFormatSelect(mFormat);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    public void setOnClipEditCropResultListener(OnClipEditCropResultListener callback) {
        mCallback = callback;
    }

    /**
     * The listener is optional; the dialog closes whether or not one is set.
     */
    private void saveEdit() {
        if (mCallback != null) {
            mCallback.onCropResult(getEditCropToClipCrop(mEditCrop), mFormat.getWidth(), mFormat.getHeight());
        }
        dismiss();
    }

    private void updateFormatSelect(AspectRatio format) {
        // The "none" button stands for both the free and reset presets, so either keeps it
        // selected.
        mTvFormatNone.setSelected(format.matches(AspectRatio.FORMAT_FREE) || format.matches(AspectRatio.FORMAT_RESET));
        mTvFormat11.setSelected(format.matches(AspectRatio.FORMAT_11));
        mTvFormat45.setSelected(format.matches(AspectRatio.FORMAT_45));
        mTvFormat169.setSelected(format.matches(AspectRatio.FORMAT_169));
        mTvFormat916.setSelected(format.matches(AspectRatio.FORMAT_916));
        mTvFormat54.setSelected(format.matches(AspectRatio.FORMAT_54));
    }

}

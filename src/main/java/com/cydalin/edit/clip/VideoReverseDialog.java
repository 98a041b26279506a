/*
 * Modal dialog that reverses a media clip's video with NvsMediaFileConvertor and shows progress
 * while the conversion runs. Callers pass the clip and the pip flag through setData before
 * showing. onCreateView configures the window, inflates the layout and starts the conversion in
 * initData. The converter writes to a fixed temporary file; on success that file is renamed to the
 * reversed path derived from the source, the clip is pointed at it and VideoHelper is notified.
 * The back key and the close button both cancel the task, the finish callback dismisses the
 * dialog, and onDestroy releases the converter.
 */
package com.cydalin.edit.clip;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meicam.sdk.NvsMediaFileConvertor;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.common.helper.VideoHelper;

import app.base.AppDelegate;
import app.base.common.log.LogUtil;
import app.common.ResourceUtils;
import app.common.edit.path.PathManager;
import app.common.ToastUtils;
import java.io.File;
import java.util.Hashtable;

public class VideoReverseDialog extends DialogFragment {
    public static final String TAG = VideoReverseDialog.class.getSimpleName();
    public AppCompatImageView closeBtn;
    public AppCompatTextView tvLoadingProgress;
    public MediaClipInfo mMediaClipInfo;
    /**
     * Created in initData when absent and released only in onDestroy.
     */
    public NvsMediaFileConvertor mMediaFileConverter;
    /**
     * Passed unchanged to VideoHelper.reverseNotify when the reversal succeeds.
     */
    public boolean mIsPip;
    /**
     * Id returned when the conversion starts; the back key and the close button cancel this task.
     */
    public long mCurrentTaskId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Outside taps do not close the dialog. The key listener consumes Back and only
            // cancels the task; a cancelled task still reaches onFinish, which dismisses the
            // dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mMediaFileConverter != null) {
                        mMediaFileConverter.cancelTask(mCurrentTaskId);
                    }
                    return true;
                }
                return false;
            });
        }
        View view = inflater.inflate(R.layout.dialog_video_reverse, null);
        tvLoadingProgress = view.findViewById(R.id.tv_loading_progress);
        closeBtn = view.findViewById(R.id.btn_dialog_close);
        // initData runs after the views are found because it writes to tvLoadingProgress and sets
        // the listener on closeBtn.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaFileConverter != null) {
            mMediaFileConverter.release();
        }
    }

    /**
     * Must be called before the dialog is shown; if no clip is set, initData dismisses the dialog
     * at once.
     */
    public void setData(MediaClipInfo clipInfo, boolean isPip) {
        mMediaClipInfo = clipInfo;
        mIsPip = isPip;
    }

    private void initData() {
        // The converter is created even when no clip was set, and onDestroy releases it either
        // way.
        if (mMediaFileConverter == null) {
            mMediaFileConverter = new NvsMediaFileConvertor();
        }
        if (mMediaClipInfo == null) {
            dismiss();
            return;
        }

        String srcPath = mMediaClipInfo.getPath();

        // The converter writes to a fixed temporary file, which is deleted first if one is left
        // over. The result is moved to reversePath only after success.
        String destPath = getReverseTempPath();
        final String reversePath = VideoHelper.getReversePath(srcPath);

        File tempFile = new File(destPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        final String reversing = ResourceUtils.getString(R.string.reversing);
        // Progress starts at 0%, and onProgress replaces it with the fraction times 100,
        // truncated: 0.456 shows 45%.
        tvLoadingProgress.setText(reversing + "...0%");

        mMediaFileConverter.setMeidaFileConvertorCallback(new NvsMediaFileConvertor.MeidaFileConvertorCallback() {
            @Override
            public void notifyAudioMuteRage(long taskId, long startPts, long endPts) {
                LogUtil.d(TAG, "taskId:" + taskId + " startPts:" + startPts);
            }

            @Override
            public void onProgress(long taskId, float progress) {
                if (tvLoadingProgress != null) {
                    tvLoadingProgress.setText(reversing + "..." + (int) (100 * progress) + "%");
                }
                LogUtil.d(TAG, "taskId:" + taskId + " progress:" + progress);
            }

            @Override
            public void onFinish(long taskId, String srcFile, String dstFile, int errorCode) {
                if (errorCode == 0) {
                    File reverseFile = new File(reversePath);
                    File dstFileResult = new File(dstFile);
                    // renameTo returns false instead of throwing, so a failed move shows the
                    // failure toast and the clip keeps its original path.
                    if (dstFileResult.renameTo(reverseFile)) {
                        // The source path is stored as the reverse-before path before the clip's
                        // path is switched to the reversed file.
                        mMediaClipInfo.setReverseBeforePath(srcPath);
                        mMediaClipInfo.setPath(reversePath);
                        VideoHelper.reverseNotify(mMediaClipInfo, true, mIsPip);
                    } else {
                        ToastUtils.showToast(AppDelegate.getInstance().getContext(), ResourceUtils.getString(R.string.reverse_failed));
                    }
                }
                // error code 1 is a cancelled task and shows no failure message
                if (errorCode != 0 && errorCode != 1) {
                    ToastUtils.showToast(AppDelegate.getInstance().getContext(), ResourceUtils.getString(R.string.reverse_failed));
                }
                // Dismisses the dialog for every error code, including success and cancellation.
                dismiss();
                LogUtil.d(TAG, "taskId:" + taskId + "srcFile:" + srcFile + " reversePath:" + reversePath + " errorCode" + errorCode);
            }
        }, null);
        Hashtable<String, Object> mConvertorVideoOption = new Hashtable<>();
        // Asks the converter to reverse the audio as well and passes the value held in
        // compressionRate as the bitrate option.
        mConvertorVideoOption.put("convertor-reverse-audio", true);
        double compressionRate = 0.200000;
        mConvertorVideoOption.put("bitrate", compressionRate);
        // Converts the range from 0 to the clip's duration; the returned id is kept for
        // cancelling.
        mCurrentTaskId = mMediaFileConverter.convertMeidaFile(srcPath, destPath, true, 0, mMediaClipInfo.getDuration(), mConvertorVideoOption);
        closeBtn.setOnClickListener(view -> {
            mMediaFileConverter.cancelTask(mCurrentTaskId);
        });
    }

    private String getReverseTempPath() {
        return PathManager.getRootPath() + File.separator + "reverse_temp.mp4";
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        // Returns quietly if this fragment is already added, rather than adding it again.
        if (isAdded()) {
            return;
        }
        super.showNow(manager, tag);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss lets the converter callback close the dialog even after the
        // host has saved its state.
        super.dismissAllowingStateLoss();
    }
}

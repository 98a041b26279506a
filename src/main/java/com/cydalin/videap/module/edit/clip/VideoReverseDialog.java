/*
 * Modal dialog that reverses the selected media clip's video with NvsMediaFileConvertor and shows
 * the percentage done. setData must supply the clip before the dialog shows, because onCreateView
 * runs initData, which starts the conversion into a temporary cache file. On success, the
 * temporary file is renamed to the clip's reverse path, the clip is pointed at it, and VideoHelper
 * is notified. The close button and the back key cancel the task. The dialog dismisses itself when
 * the task finishes, and the converter is released in onDestroy.
 */
package com.cydalin.videap.module.edit.clip;

import android.app.Dialog;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.file.PathHelper;
import com.cydalin.videap.module.common.helper.VideoHelper;

import java.io.File;
import java.util.Hashtable;

public class VideoReverseDialog extends DialogFragment {
    /**
     * Id returned by convertMeidaFile; the close button and the back key need it to cancel this
     * exact task.
     */
    long mCurrentTaskId;
    private static final String TAG = VideoReverseDialog.class.getSimpleName();
    private MediaClipInfo mMediaClipInfo;
    /**
     * Created lazily in initData and released in onDestroy.
     */
    private NvsMediaFileConvertor mMediaFileConverter;
    AppCompatTextView tvLoadingProgress;
    private AppCompatImageView closeBtn;
    /**
     * Passed through to VideoHelper.reverseNotify with the clip once the reverse succeeds.
     */
    private boolean mIsPip;

    /**
     * The same path is used for every run, so any leftover file is deleted before a new conversion
     * starts.
     */
    private String getReverseTempPath() {
        return PathHelper.getCacheDir() + File.separator + "reverse_temp.mp4";
    }

    private void initData() {
        if (mMediaFileConverter == null) {
            mMediaFileConverter = new NvsMediaFileConvertor();
        }

        // Without data from setData there is nothing to reverse, so the dialog closes at once.
        if (mMediaClipInfo == null) {
            dismiss();
            return;
        }

        String srcFile = mMediaClipInfo.getPath();
        String reverseTempPath = getReverseTempPath();
        String reversePath = VideoHelper.getReversePath(srcFile);
        File file1 = new File(reverseTempPath);
        if (file1.exists()) {
            file1.delete();
        }
        String loadingText = ResourceUtils.getString(R.string.reversing);
        tvLoadingProgress.setText(loadingText + "...0%");

        mMediaFileConverter.setMeidaFileConvertorCallback(new NvsMediaFileConvertor.MeidaFileConvertorCallback() {
            @Override
            public void notifyAudioMuteRage(long taskId, long audioMuteStartTimestamp, long audioMuteStartDuration) {
                LogUtils.log(TAG, "taskId:" + taskId + " startPts:" + audioMuteStartTimestamp);
            }

            @Override
            public void onProgress(long taskId, float progress) {
                if (tvLoadingProgress != null) {
                    // Progress arrives as 0–1; 0.42 is shown as "42%". The null check covers
                    // updates that arrive when the view field is unset.
                    tvLoadingProgress.setText(loadingText + "..." + (int) (progress * 100) + "%");
                }
                LogUtils.log(TAG, "taskId:" + taskId + " progress:" + progress);
            }

            @Override
            public void onFinish(long taskId, String inputFile, String outFile, int errorCode) {
                // The output is only moved into place after a successful finish, so a failed or
                // cancelled run leaves the clip's path unchanged.
                if (errorCode == 0) {
                    File oldFile = new File(outFile);
                    File newFile = new File(reversePath);
                    if (oldFile.renameTo(newFile)) {
                        // The original path is kept on the clip before it is switched to the
                        // reversed file.
                        mMediaClipInfo.setReverseBeforePath(srcFile);
                        mMediaClipInfo.setPath(reversePath);
                        VideoHelper.reverseNotify(mMediaClipInfo,true, mIsPip);
                    } else {
                        ToastUtils.showToast(AppContext.getInstance().getContext(), ResourceUtils.getString(R.string.reverse_failed));
                    }
                }

                // 0: finished, 1: cancelled by the user
                if (errorCode != 0 && errorCode != 1) {
                    ToastUtils.showToast(AppContext.getInstance().getContext(), ResourceUtils.getString(R.string.reverse_failed));
                }
                // Runs for every error code, so a cancelled or failed task also closes the dialog.
                dismiss();
                LogUtils.log(TAG, "taskId:" + taskId + "srcFile:" + inputFile + " reversePath:" + reversePath + " errorCode" + errorCode);
            }
        }, null);

        Hashtable<String, Object> miscParams = new Hashtable<>();
        // Audio is reversed together with video, and bitrate is passed as 0.2.
        miscParams.put("convertor-reverse-audio", true);
        miscParams.put("bitrate", 0.2);
        // Converts the whole clip, from 0 to its duration, with the reverse flag set to true.
        mCurrentTaskId = mMediaFileConverter.convertMeidaFile(srcFile, reverseTempPath, true, 0, mMediaClipInfo.getDuration(), miscParams);

        closeBtn.setOnClickListener(view -> {
            mMediaFileConverter.cancelTask(mCurrentTaskId);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void dismiss() {
        // Dismissing with state loss allowed keeps a dismiss from the converter callback from
        // failing after the activity has saved its state.
        super.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                //去掉Dialog默认的padding
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            // The dialog can only close through the converter finishing: outside taps are
            // disabled, and back cancels the task while consuming the key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mMediaFileConverter != null) {
                        mMediaFileConverter.cancelTask(mCurrentTaskId);
                    }
                    return true;
                }
                return false;
            });
        }
        // initData needs the progress text and the close button, so it runs only after both are
        // found.
        View view = inflater.inflate(R.layout.dialog_video_reverse, null);
        tvLoadingProgress = view.findViewById(R.id.tv_loading_progress);
        closeBtn = view.findViewById(R.id.btn_dialog_close);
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
     * Must be called before the dialog is shown; onCreateView reads these values at once.
     */
    public void setData(MediaClipInfo mediaClipInfo, boolean isPip) {
        this.mMediaClipInfo = mediaClipInfo;
        this.mIsPip = isPip;
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        // Showing an already added fragment again would throw, so a repeated call is ignored.
        if (isAdded()) {
            return;
        }
        super.showNow(manager, tag);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards fragment lifecycle events to SensorsData analytics; the overrides below do the
        // same for their own events.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}

/*
 * Reverses one timeline clip by exporting a backwards copy and then having ClipEditManager reverse
 * the clip. setLayout binds the views, registers the dialog as the ExportManager callback and
 * calls startReverse, which fills a clone of the native timeline with a reversed native copy of
 * the clip, sets encode preferences and exports to a temp file. Export reports are posted to the
 * UI thread through loadingText: onSuccess runs finishReverse to move the file and update the
 * clip, onFail shows the error state, and the cancelled flag silences progress and success after a
 * cancel.
 */
package edit.reverse;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.AppDelegate;
import app.common.CodecUtils;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.file.FileUtils;
import app.json.JsonUtils;
import app.storage.StoragePaths;
import app.dialog.BaseDialog;
import app.clip.stats.ExportManager;
import app.media.album.MediaScanner;
import app.project.ProjectManager;
import app.clip.edit.ClipEditManager;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.reverse.bean.ReverseSaveBean;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeClipFactory;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;

import java.io.File;

public class ReverseDialog extends BaseDialog implements ExportCallBack, View.OnClickListener {

    public interface ReverseCallback {
        void onResult(boolean hasChange);
    }

    /**
     * Volatile because it is read both in export callbacks and in the runnables they post; set by
     * the cancel button and reset in setLayout.
     */
    public volatile boolean cancelled = false;
    public TextView loadingText;
    public ImageView iconView;
    public TextView okButton;
    public TextView cancelButton;
    public ReverseCallback callback;

    /**
     * Looked up with getClipById at start and again at finish, so a clip removed meanwhile ends
     * the job with a false result.
     */
    public final int clipIndex;
    public Project project;


    public ReverseDialog(final int clipIndex, Context context) {
        super(context);
        this.clipIndex = clipIndex;
    }

    /**
     * Depends only on the clip's source path, so reversing the same source again targets the same
     * output file.
     */
    public final String getOutputPath(Clip clip) {
        return StoragePaths.getReverseDir() + File.separator + getTempFileName(clip);
    }

    // 将素材设置进工程
    public final void setupComposite(long timelineHandle, NativeMediaClip nativeMeidaClip) {
        // The clone is resized to the clip's video size, given background color 0 and emptied, so
        // after addClip it holds only the reversed clip.
        NativeClipComposite timeline = new NativeClipComposite(timelineHandle);
        NativeClipFactory.setProjectSize(timeline, nativeMeidaClip.getVideoSize().mWidth, nativeMeidaClip.getVideoSize().mHeight);
        timeline.setBackgroundColor(0);
        timeline.removeAllClip(null);

        // 将素材加入导出的工程
        timeline.addClip(nativeMeidaClip.getNativeRef());
    }

    public void setCallback(ReverseCallback callback) {
        this.callback = callback;
    }

    public final void notifyCallback(boolean hasChange) {
        if (callback != null) {
            callback.onResult(hasChange);
        }
    }

    /**
     * Digest of the source path plus .mp4; the same name also keys the preference written in
     * finishReverse.
     */
    public final String getTempFileName(Clip clip) {
        return CodecUtils.digestPath(clip.getPath()) + ".mp4";
    }

    public final void showProgress(long progressValue) {
        loadingText.setText(ResourceUtils.getFormattedString(R.string.revers_dialog_loading, progressValue));
    }

    public final NativeMediaClip createNativeClip(Clip clip){
        // 素材的native层对象，剪辑及倒放的参数会设置到该对象上
        NativeMediaClip nativeMeidaClip = NativeClipFactory.createNativeMediaClip(clip.getPath());
        // Passes one over the app frame rate, e.g. Rational(1, 30) for 30.
        nativeMeidaClip.setFramerate(new Rational(1, AppDelegate.getInstance().getFrameRate()));
        nativeMeidaClip.setReverse(true); // 开启倒放

        return nativeMeidaClip;
    }

    public final void setupExportPreference(Clip clip){
        // 导出音频参数
        AudioEncodePreference audioEncodePreference = new AudioEncodePreference();
        audioEncodePreference.setmChannels(2);
        audioEncodePreference.setmSampleRete(44100);
        audioEncodePreference.setDecoderFourcc("AAC ");
        audioEncodePreference.setmEnabled(true);

        // 导出视频参数
        VideoEncodePreference videoEncodePreference = new VideoEncodePreference();
        videoEncodePreference.setDecoderFourcc("H264");
        videoEncodePreference.setmEnabled(true);
        int videoFrameRate = MediaScanner.getVideoFrameRate(clip.getPath());
        // The source rate is rounded up to 30, 50 or 60: 25 gives 30, 48 gives 50, anything above
        // 50 gives 60.
        if (videoFrameRate <= 30) {
            videoEncodePreference.setmFrameRate(30);
        } else if (videoFrameRate <= 50) {
            videoEncodePreference.setmFrameRate(50);
        } else {
            videoEncodePreference.setmFrameRate(60.0f);
        }

        videoEncodePreference.setmKeyFrameInteval(20480000);

        // The cast requires a MediaClip; any other clip type throws ClassCastException here.
        // Output width and height match the source video.
        videoEncodePreference.setmHeight(((MediaClip)clip).getVideoSize().mHeight);
        videoEncodePreference.setmWidth(((MediaClip)clip).getVideoSize().mWidth);

        ExportManager.getInstance().setEncodePreference(videoEncodePreference, audioEncodePreference);
        // The export writes to the temp path; finishReverse later renames that file to the output
        // path.
        ExportManager.getInstance().setExportPath(getTempPath());
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setLayout() {
        // Without an open project the dialog dismisses itself before any view is bound, which
        // leaves loadingText null for the export callbacks.
        project =  ProjectManager.getInstance().getCurrentProject();
        if(project == null){
            dismiss();
            return;
        }

        // Reset so a dialog shown again after a cancel reports progress again.
        cancelled = false;
        setContentView(R.layout.dialog_revers);

        loadingText = (TextView) findViewById(R.id.tv_reverse_loading_content);
        iconView = (ImageView) findViewById(R.id.iv_revers_icon);

        okButton = (TextView) findViewById(R.id.tv_reverse_ok);
        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.tv_reverse_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.vector_dialog_revers_loading);

        // Registered before startReverse so every report of this export reaches the dialog.
        ExportManager.getInstance().setExportCallback(this);
        showProgress(0);
        startReverse();
    }

    @Override
    public boolean isDimEnabled() {
        return true;
    }

    /**
     * Cancels and releases the export and deletes the temp file; used by the cancel button and by
     * onFail.
     */
    public final void releaseExport() {
        ExportManager.getInstance().cancelExport();
        ExportManager.getInstance().releaseExport();
        FileUtils.deleteAnyPath(getTempPath());
    }

    public final String getTempPath() {
        return StoragePaths.getReverseDir() + File.separator + "temp";
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_reverse_ok) {
            notifyCallback(false);
            dismiss();
        } else if (id == R.id.tv_reverse_cancel) {
            // Set before releasing so progress or success runnables already posted return without
            // acting.
            cancelled = true;
            releaseExport();
            notifyCallback(false);
            dismiss();
        }
    }

    @Override
    public void onCoverPicture(byte[] bytes) {

    }

    @Override
    public void onFail() {
        if (loadingText == null) {
            return;
        }

        // The failure is reported as false here, and pressing the OK button that showErrorState
        // reveals reports false again.
        loadingText.post(() -> {
            if (loadingText == null) {
                return;
            }
            releaseExport();
            showErrorState();
            if (callback != null) {
                callback.onResult(false);
            }
        });
    }

    @Override
    public void onProgress(long progress) {

        if (loadingText == null || cancelled) {
            return;
        }
        loadingText.post(() -> {
            if (loadingText == null || cancelled) {
                return;
            }

            // Shows a tenth of the reported value, e.g. 500 becomes 50.
            showProgress((progress / 10));
        });

    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public void onSuccess(long state) {
        if (loadingText == null || cancelled) {
            return;
        }
        loadingText.post(() -> {
            // Checked again because a cancel can land between the post and the run.
            if (cancelled) {
                return;
            }
            finishReverse();
            dismiss();
        });

    }

    /**
     * The callback gets true whenever the temp file was renamed, even if reverseClip returns
     * false; a missing clip or a failed rename reports false.
     */
    public final void finishReverse() {
        Clip clip = ClipEditManager.getInstance().getClipById(clipIndex);
        if (clip == null) {
            ExportManager.getInstance().releaseExport();
            notifyCallback(false);
            return;
        }

        String newFileName = getTempFileName(clip);
        File targetfile = new File(getOutputPath(clip));// 倒放输出文件
        File sourcefile = new File(getTempPath()); // 倒放临时文件
        if (sourcefile.renameTo(targetfile)) { // 文件移动到输出目录

            // Read before reverseClip, so the saved bean keeps the path the clip had before
            // reversing.
            String originPath = clip.getPath();
            ExportManager.getInstance().releaseExport();
            if(ClipEditManager.getInstance().reverseClip(clip)){
                ReverseSaveBean reverseSaveBean = new ReverseSaveBean(originPath); // 将倒放原素材的路径记录到配置中
                // Stored under key_reverse_from_ plus the output file name, so the source path can
                // be found from the reversed file's name.
                PrefsStore.putString("key_reverse_from_" + newFileName, JsonUtils.toJson(reverseSaveBean));
                ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_reverse_clip));
                ClipEditManager.getInstance().syncTimelineNow();
            }
            notifyCallback(true);

        } else {
            ExportManager.getInstance().releaseExport();
            notifyCallback(false);
        }
    }

    // 显示任务失败的状态
    public final void showErrorState() {
        loadingText.setTextColor(ResourceUtils.getColor(R.color.public_color_white));
        loadingText.setText(ResourceUtils.getString(R.string.revers_dialog_err_content));
        iconView.setImageResource(R.drawable.vector_dialog_revers_err);
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each early return (an export already running, a missing clip, no native root) leaves the
     * dialog on its zero-progress screen with no callback.
     */
    public final void startReverse() {
        if (ExportManager.getInstance().isExporting()) {
            return;
        }

        final Clip clip = ClipEditManager.getInstance().getClipById(clipIndex);
        if (clip == null) {
            return;
        }
        NativeMediaClip nativeMediaClip = createNativeClip(clip);

        // 获取工程
        NativeClipComposite nativeRoot = ClipEditManager.getInstance().getNativeRoot();
        if (nativeRoot == null) {
            return;
        }

        // The export runs on this cloned handle, which setupComposite empties and refills; the
        // root itself is not passed on.
        long nativeProjHandle = nativeRoot.cloneTimeline(); // 克隆一份工程
        setupComposite(nativeProjHandle, nativeMediaClip); // 将素材设置进工程

        // 准备导出
        ExportManager.getInstance().prepareExport(nativeProjHandle);
        setupExportPreference(clip);

        // 开始导出
        ExportManager.getInstance().startExport();
    }
}

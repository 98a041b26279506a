/*
 * Lets the user pick the project cover inside a bottom pop-up, either as a frame of the edit
 * timeline or as an image from the album. onBeforeShow builds the thumbnail strip first and the
 * preview second, because the mode switch at the end of initPreview uses timelineEditor. Scrolling
 * the strip updates scrollPosition, selectedClip2 and the preview, and a picked album path arrives
 * through onAlbumResult. Save and reset write into the shared CoverInfo of EditManager's data
 * source. Save also stores an image file under the directory of the project given by setProject.
 * On detach the preview goes back to the position it had when the dialog opened.
 */
package com.cydalin.videap.module.edit.timelineview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.edit.timelineEditor.NvsTimelineEditor;
import com.veltatix.sdk.utils.dataInfo.CoverInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.sticker.ImportMaterialActivity;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.project.ProjectCoverStore;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.io.File;
import java.util.ArrayList;

public class BottomSelectCoverDialog extends BaseBottomPopView implements View.OnClickListener {

    private NvsLiveWindow liveWindow;
    private NvsTimelineEditor timelineEditor;
    private ConstraintLayout coverLayout;
    private ImageView coverPreview;
    private TextView tipsView;
    private TextView frameModeView;
    private TextView albumModeView;
    private ImageView editCoverIcon;
    private TextView editCoverText;
    private View indicatorView;
    private View cursorView;
    private NvsMultiThumbnailSequenceView thumbnailView;

    private ArrayList<MediaClipInfo> clips;

    /**
     * True while the album tab is shown; btn_save uses it to choose between saveAlbumCover and
     * saveFrameCover.
     */
    private boolean fromAlbum;
    /**
     * Clip under the current scroll position, used to turn scrollPosition into a source-file
     * frame. It starts as the first clip, or as the clip whose path matches the saved cover
     * source.
     */
    private MediaClipInfo selectedClip2;
    /**
     * Last timeline position reported by the scroll listener; it stays 0 until the strip is
     * scrolled.
     */
    private long scrollPosition;
    private long initialScrollPosition;
    private Project project;

    /**
     * Image path returned by the picker in this session; null until a pick is made and again after
     * reset.
     */
    private String albumPath;

    public BottomSelectCoverDialog(Context context) {
        super(context);
    }

    /**
     * The same image goes into both the large preview and the small replace-cover icon.
     */
    private void loadCoverImage(String filePath) {
        Glide.with(this).load(filePath).into(coverPreview);
        Glide.with(this).load(filePath).into(editCoverIcon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_cover;
    }

    @Override
    protected long getAnimationDuration() {
        return 300L;
    }

    @Override
    protected int getBottomMargin() {
        return 0;
    }

    @Override
    protected void onBeforeShow() {
        coverLayout = findViewById(R.id.cl_cover);
        tipsView = findViewById(R.id.tv_tips);
        frameModeView = findViewById(R.id.tv_frame);
        albumModeView = findViewById(R.id.tv_album);
        editCoverIcon = findViewById(R.id.iv_edit_cover);
        editCoverText = findViewById(R.id.tv_edit_cover);
        indicatorView = findViewById(R.id.view_indicator);
        cursorView = findViewById(R.id.view_cursor);
        frameModeView.setOnClickListener(this);
        albumModeView.setOnClickListener(this);
        editCoverIcon.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        initTimeline();
        initPreview();
        // Restored by onDetachedFromWindow, so the editor preview returns to where it was before
        // the dialog opened.
        initialScrollPosition = EditManager.getInstance().getCurrentPosition();
    }

    private void initPreview() {
        liveWindow = findViewById(R.id.liveWindowCover);
        coverPreview = findViewById(R.id.iv_cover_preview);

        // Sizes the album preview to the larger of the host's player container and its live
        // window, so a picked image covers the same area as the main player.
        ViewGroup coverPreviewLayout = (ViewGroup) ((Activity) getContext()).findViewById(R.id.player_layout);
        TextureView livePlayer = (NvsLiveWindowExt) ((Activity) getContext()).findViewById(R.id.liveWindow);
        ViewGroup.LayoutParams coverLayoutParams = coverPreview.getLayoutParams();
        coverLayoutParams.width = Math.max(coverPreviewLayout.getWidth(), livePlayer.getWidth());
        coverLayoutParams.height = Math.max(coverPreviewLayout.getHeight(), livePlayer.getHeight());
        coverPreview.requestLayout();

        liveWindow.setFillMode(1);
        // Binds the dialog's own live window to the shared timeline, so the seeks made while
        // scrolling render here.
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(EditManager.getInstance().getTimeline(), liveWindow);
        PreviewRefresher.refresh();

        // The opening tab follows the saved cover: the album tab if the current cover came from
        // the album, otherwise the frame tab.
        fromAlbum = EditManager.getInstance().getDataSource().getCoverInfo().isCoverSelectFromAlbum();
        if (fromAlbum) {
            showAlbumMode();
        } else {
            showFrameMode();
        }
    }

    private void initTimeline() {
        timelineEditor = (NvsTimelineEditor) findViewById(R.id.timelineEditor);
        // scrollX is a timeline position, since it is compared to clip in and out points and
        // passed to seekTo. The first clip with inPoint <= scrollX < outPoint becomes selected; if
        // none matches, the previous selection stays.
        timelineEditor.setOnScrollListener(scrollX -> {
            scrollPosition = scrollX;
            for (int i = 0; i < clips.size(); i++) {
                if (clips.get(i).getInPoint() <= scrollX && scrollX < clips.get(i).getOutPoint()) {
                    selectedClip2 = clips.get(i);
                    break;
                }
            }
            PreviewRefresher.seekTo(scrollX, false);
        });

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray = new ArrayList<>();
        clips = EditManager.getInstance().getDataSource().getClipInfoData(0);
        // With no clips there is nothing to scroll, so the dialog removes itself.
        if (CollectionUtils.isEmpty(clips)) {
            removeFromActivity();
            return;
        }
        selectedClip2 = clips.get(0);

        CoverInfo coverInfo = EditManager.getInstance().getDataSource().getCoverInfo();
        for (MediaClipInfo info : clips) {
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = info.getPath();
            desc.trimIn = info.getTrimIn();
            desc.trimOut = info.getTrimOut();
            desc.inPoint = info.getInPoint();
            desc.outPoint = info.getOutPoint();
            desc.stillImageHint = false;
            desc.thumbnailAspectRatio = 1;
            descArray.add(desc);
            // A clip whose path equals the saved cover source path replaces the default first
            // clip; if several clips share that path, the last one wins.
            if (TextUtils.equals(coverInfo.getCoverSourceFilePath(), info.getPath())) {
                selectedClip2 = info;
            }
        }
        // Half the screen width minus the editor's own padding puts timeline position 0 at the
        // horizontal centre of the screen when the editor starts at the screen's left edge. For
        // example, width 1080 and paddingStart 20 give 540 - 20 = 520.
        int halfScreenWidth = DpUtil.getScreenWidth(getContext()) >> 1;
        int sequenceLeftPadding = halfScreenWidth - timelineEditor.getPaddingStart();
        int sequenceRightPadding = halfScreenWidth - timelineEditor.getPaddingEnd();
        timelineEditor.setSequencLeftPadding(sequenceLeftPadding);
        timelineEditor.setSequencRightPadding(sequenceRightPadding);
        timelineEditor.initTimelineEditor(descArray, EditManager.getInstance().getTimeline().getDuration());
        thumbnailView = timelineEditor.getMultiThumbnailSequenceView();
        thumbnailView.setThumbnailImageFillMode(1);
        // Inverse of the frame formula in saveFrameCover. Source frame 1,500,000 of a clip with
        // inPoint 2,000,000 and trimIn 500,000 maps to timeline 3,000,000, and that position's x
        // minus the left padding is the scroll offset. Unless the cover was picked by hand, the
        // strip starts at 0.
        final int scrollX = coverInfo.isCoverManualSelected() && selectedClip2 != null
                      ? thumbnailView.mapXFromTimelinePos(selectedClip2.getInPoint() + coverInfo.getCoverSourceFileFrame() - selectedClip2.getTrimIn()) - sequenceLeftPadding : 0;
        ViewTreeObserver vto = thumbnailView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the thumbnails have a width, so the scroll can take effect, then
                // unregisters itself so this runs only once.
                if (thumbnailView.getChildAt(0).getWidth() > 0) {
                    thumbnailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    thumbnailView.setScrollX(scrollX);
                    // Setting scrollX to an unchanged 0 does not move the view, so the preview is
                    // seeked to 0 directly.
                    if (scrollX == 0) {
                        PreviewRefresher.seekTo(0, false);
                    }
                }
            }
        });
    }

    private void openAlbumPicker() {
        // 666 is the request code of the cover image pick
        ImportMaterialActivity.start((Activity) getContext(), 666);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            hideWithAnimation();
        } else if (v.getId() == R.id.btn_save) {
            if (fromAlbum) {
                saveAlbumCover();
            } else {
                saveFrameCover();
            }
            // The dialog closes after every save, even when the save step returned early.
            hideWithAnimation();
        } else if (v.getId() == R.id.btn_reset) {
            resetCover();
        } else if (v.getId() == R.id.tv_frame) {
            showFrameMode();
        } else if (v.getId() == R.id.tv_album) {
            // The album tab opens directly if an album cover already exists or an image was picked
            // in this session; otherwise the picker is launched first.
            if (EditManager.getInstance().getDataSource().getCoverInfo().isCoverSelectFromAlbum() || !TextUtils.isEmpty(albumPath)) {
                showAlbumMode();
            } else {
                openAlbumPicker();
            }
        } else if (v.getId() == R.id.iv_edit_cover) {
            openAlbumPicker();
            TrackEventUtil.trackEvent("edit_page", "edit_cover_replace_click",null, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Puts the editor preview back at the position recorded in onBeforeShow.
        PreviewRefresher.seekTo(initialScrollPosition, false);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Re-binds the timeline to this live window each time the dialog's window becomes visible
        // again, for example on return from the picker activity.
        if (this.liveWindow != null && visibility == View.VISIBLE) {
            NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(EditManager.getInstance().getTimeline(), this.liveWindow);
            PreviewRefresher.refresh();
        }
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Takes effect at once, without waiting for save. It shows the frame tab, scrolls the strip to
     * 0 and points CoverInfo at frame 0 of the first clip, with both the manual and album flags
     * cleared.
     */
    private void resetCover() {
        if (fromAlbum) {
            showFrameMode();
        }
        if (thumbnailView != null) {
            thumbnailView.setScrollX(0);
        }
        albumPath = null;
        CoverInfo coverInfo = EditManager.getInstance().getDataSource().getCoverInfo();
        coverInfo.setCover(null);
        coverInfo.setCoverSourceFilePath(clips.get(0).getPath());
        coverInfo.setCoverSourceFileFrame(0L);
        coverInfo.setCoverSelectFromAlbum(false);
        coverInfo.setCoverManualSelected(false);
    }

    private void saveAlbumCover() {
        CoverInfo coverInfo = EditManager.getInstance().getDataSource().getCoverInfo();
        // Skips when the picked image is already the cover source, or when nothing was picked.
        if (TextUtils.equals(coverInfo.getCoverSourceFilePath(), albumPath)) {
            return;
        }
        if (TextUtils.isEmpty(albumPath)) {
            return;
        }
        // The file name is the current time in milliseconds plus "cover.png" inside the project
        // directory, so each save makes a new file. The project must have been set through
        // setProject before saving.
        String fileName = ProjectCoverStore.getProjectDir(project.getProjectId()) + File.separator + System.currentTimeMillis() + "cover.png";
        coverInfo.setCover(fileName);
        coverInfo.setCoverManualSelected(true);
        coverInfo.setCoverSelectFromAlbum(true);
        coverInfo.setCoverSourceFilePath(albumPath);
        coverInfo.setCoverSourceFileFrame(0L);
        project.setCoverInfo(coverInfo);
        ProjectCoverStore.copyFile(albumPath, fileName);
        TrackEventUtil.trackEvent("edit_page", "edit_cover_apply", "edit_cover_apply_type", "pic");
    }

    /**
     * Only RESULT_OK with data stores the "select_path" extra and switches to the album tab; a
     * cancelled pick keeps the earlier albumPath.
     */
    public void onAlbumResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            albumPath = data.getStringExtra("select_path");
            showAlbumMode();
        }
    }

    private void saveFrameCover() {
        if (selectedClip2 == null || project == null) {
            return;
        }
        // Captures the frame currently rendered in the dialog's live window, which follows the
        // last seek made while scrolling.
        Bitmap bitmap = liveWindow.takeScreenshot();
        String fileName = ProjectCoverStore.getProjectDir(project.getProjectId()) + File.separator + System.currentTimeMillis() + "cover.png";
        CoverInfo coverInfo = EditManager.getInstance().getDataSource().getCoverInfo();
        coverInfo.setCover(fileName);
        coverInfo.setCoverSelectFromAlbum(false);
        // A cover counts as hand-picked only when the strip was scrolled away from 0.
        coverInfo.setCoverManualSelected(scrollPosition != 0);
        coverInfo.setCoverSourceFilePath(selectedClip2.getPath());
        // Converts the timeline position into a frame of the clip's source file: 3,000,000 -
        // inPoint 2,000,000 + trimIn 500,000 = 1,500,000.
        coverInfo.setCoverSourceFileFrame(scrollPosition - selectedClip2.getInPoint() + selectedClip2.getTrimIn());
        project.setCoverInfo(coverInfo);
        ProjectCoverStore.saveBitmap(bitmap, fileName);
        TrackEventUtil.trackEvent("edit_page", "edit_cover_apply", "edit_cover_apply_type", "video");
    }

    private void showAlbumMode() {
        fromAlbum = true;
        liveWindow.setVisibility(INVISIBLE);
        timelineEditor.setVisibility(INVISIBLE);
        cursorView.setVisibility(INVISIBLE);
        coverPreview.setVisibility(VISIBLE);
        editCoverIcon.setVisibility(VISIBLE);
        editCoverText.setVisibility(VISIBLE);
        tipsView.setText(R.string.select_cover_album_tips);

        // Moves the tab indicator under the album label with an animated constraint change.
        ConstraintSet tcs = new ConstraintSet();
        tcs.clone(coverLayout);
        tcs.connect(indicatorView.getId(), ConstraintSet.START, albumModeView.getId(), ConstraintSet.START);
        tcs.connect(indicatorView.getId(), ConstraintSet.END, albumModeView.getId(), ConstraintSet.END);
        TransitionManager.beginDelayedTransition(coverLayout);
        tcs.applyTo(coverLayout);
        // An image picked in this session takes priority over the stored cover file.
        loadCoverImage(TextUtils.isEmpty(albumPath) ? EditManager.getInstance().getDataSource().getCoverInfo().getCover() : albumPath);
    }

    /**
     * Mirror of showAlbumMode, but it loads no image because the live window shows the frame.
     */
    private void showFrameMode() {
        fromAlbum = false;
        liveWindow.setVisibility(VISIBLE);
        timelineEditor.setVisibility(VISIBLE);
        cursorView.setVisibility(VISIBLE);
        coverPreview.setVisibility(INVISIBLE);
        editCoverIcon.setVisibility(INVISIBLE);
        editCoverText.setVisibility(INVISIBLE);
        tipsView.setText(R.string.select_cover_frame_tips);

        ConstraintSet tcs = new ConstraintSet();
        tcs.clone(coverLayout);
        tcs.connect(indicatorView.getId(), ConstraintSet.START, frameModeView.getId(), ConstraintSet.START);
        tcs.connect(indicatorView.getId(), ConstraintSet.END, frameModeView.getId(), ConstraintSet.END);
        TransitionManager.beginDelayedTransition(coverLayout);
        tcs.applyTo(coverLayout);
    }
}

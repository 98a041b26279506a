/*
 * Lets the user choose a project cover from a video frame or from an album image, in a bottom
 * popup. onBeforeShow binds the views, builds a scrollable thumbnail strip of the clips and
 * connects the shared timeline to a local live window; scrolling the strip seeks that window and
 * tracks the clip under the centre cursor. showFrameCover and showAlbumCover switch tabs by
 * setting coverFromAlbum, and the save button uses that flag to choose saveFrameCover or
 * saveAlbumCover, which write the shared CoverInfo and the Project given to setProject. The
 * editor's cursor is remembered on show and restored on detach.
 */
package com.cydalin.edit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.edit.timelineEditor.NvsTimelineEditor;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.CoverInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.sticker.ImportMaterialActivity;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.project.project.Project;

import com.cydalin.mid.utils.CollectionUtils;
import app.core.foundation.utils.StatusBarUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import com.app.module.edit.file.util.ImageFileUtils;
import app.core.track.EventTracker;
import java.io.File;
import java.util.ArrayList;

public class BottomSelectCoverDialog extends BaseBottomPopView implements View.OnClickListener {

    public TextView tipsText;
    public TextView frameText;
    public TextView albumText;
    public ImageView editCoverImage;
    public TextView editCoverText;
    public View indicatorView;
    public View cursorView;
    public NvsLiveWindow liveWindow;
    public ImageView coverPreview;
    public NvsTimelineEditor timelineEditor;
    public NvsMultiThumbnailSequenceView thumbnailSequenceView;
    public ArrayList<MediaClipInfo> clipInfoList;
    public MediaClipInfo selectedClip;
    public ConstraintLayout coverLayout;

    /**
     * Timeline position last reported by the scroll listener. It stays 0 until the strip is
     * scrolled, and saveFrameCover both converts it to a source frame and treats 0 as a cover that
     * was not chosen by hand.
     */
    public long scrollPosition;
    /**
     * True while the album tab is shown; the save button branches on it.
     */
    public boolean coverFromAlbum;
    /**
     * Image path returned by the album picker in this session. When set, it is shown in preference
     * to the stored cover and lets the album tab open without relaunching the picker.
     */
    public String selectedAlbumPath;
    /**
     * Editor cursor position captured on show, so onDetachedFromWindow can seek back to it after
     * the strip has moved the playhead.
     */
    public long cursorTime;
    public Project project;

    public BottomSelectCoverDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_select_cover;
    }

    @Override
    public long getAnimationDuration() {
        return 300;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public void onBeforeShow() {
        coverLayout = findViewById(R.id.cl_cover);
        tipsText = findViewById(R.id.tv_tips);
        frameText = findViewById(R.id.tv_frame);
        albumText = findViewById(R.id.tv_album);
        editCoverImage = findViewById(R.id.iv_edit_cover);
        editCoverText = findViewById(R.id.tv_edit_cover);
        indicatorView = findViewById(R.id.view_indicator);
        cursorView = findViewById(R.id.view_cursor);
        frameText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        editCoverImage.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        // initTimeline must run before initCoverPreview, because initCoverPreview ends in
        // showFrameCover or showAlbumCover, which change the visibility of timelineEditor.
        initTimeline();
        initCoverPreview();
        cursorTime = EditManager.getInstance().getCursorPosition();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            dismissWithAnimation();
        } else if (view.getId() == R.id.btn_save) {
            if (coverFromAlbum) {
                saveAlbumCover();
            } else {
                saveFrameCover();
            }
            dismissWithAnimation();
        } else if (view.getId() == R.id.btn_reset) {
            resetCover();
        } else if (view.getId() == R.id.tv_frame) {
            showFrameCover();
        } else if (view.getId() == R.id.tv_album) {
            // The picker opens only when the stored cover did not come from the album and no image
            // was picked in this session. Otherwise the tab switches straight to the existing
            // album image, and the edit-cover image is the way to replace it.
            if (!(EditManager.getInstance().getTimelineDataSource().getCoverInfo().isCoverSelectFromAlbum() || !TextUtils.isEmpty(selectedAlbumPath))) {
                openAlbumPicker();
            } else {
                showAlbumCover();
            }
        } else if (view.getId() == R.id.iv_edit_cover) {
            openAlbumPicker();
            EventTracker.track("edit_page", "edit_cover_replace_click", null, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scrolling the strip seeks the shared timeline, so on leaving, the playhead goes back to
        // where the editor had it.
        TimelineRefresher.seekTo(cursorTime, false);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (liveWindow == null) {
            return;
        }
        // On becoming visible again, the shared timeline is reattached to this popup's live window
        // and refreshed, so the preview shows the current frame.
        if (visibility == View.VISIBLE) {
            NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(EditManager.getInstance().getTimeline(), liveWindow);
            TimelineRefresher.refresh();
        }
    }

    public final void initCoverPreview() {
        liveWindow = findViewById(R.id.liveWindowCover);
        coverPreview = findViewById(R.id.iv_cover_preview);
        // Requires the context to be an Activity that holds player_layout and liveWindow. The
        // album preview takes the larger width and the larger height of those two views, so it
        // covers at least the player's area.
        ViewGroup parent = (ViewGroup) ((Activity) getContext()).findViewById(R.id.player_layout);
        NvsLiveWindowExt originLiveWindow = (NvsLiveWindowExt) ((Activity) getContext()).findViewById(R.id.liveWindow);
        coverPreview.getLayoutParams().width = Math.max(parent.getWidth(), originLiveWindow.getWidth());
        coverPreview.getLayoutParams().height = Math.max(parent.getHeight(), originLiveWindow.getHeight());
        coverPreview.requestLayout();
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(EditManager.getInstance().getTimeline(), liveWindow);
        TimelineRefresher.refresh();
        // The initial tab follows how the saved cover was made.
        coverFromAlbum = EditManager.getInstance().getTimelineDataSource().getCoverInfo().isCoverSelectFromAlbum();
        if (coverFromAlbum) {
            showAlbumCover();
        } else {
            showFrameCover();
        }
    }

    public final void initTimeline() {
        timelineEditor = findViewById(R.id.timelineEditor);
        // The listener's value is used as a timeline position: it is compared with clip in and out
        // points and passed to seekTo. The first clip with inPoint <= position < outPoint becomes
        // selectedClip. With clips [0, 3000000) and [3000000, 5000000), position 3000000 selects
        // the second. A position that matches no clip keeps the previous one.
        timelineEditor.setOnScrollListener((scrollX) -> {
            this.scrollPosition = scrollX;
            for (int i = 0; i < clipInfoList.size(); i++) {
                MediaClipInfo clipInfo = clipInfoList.get(i);
                if (clipInfo.getInPoint() <= scrollX && scrollX < clipInfo.getOutPoint()) {
                    selectedClip = clipInfoList.get(i);
                    break;
                }
            }
            TimelineRefresher.seekTo(scrollX, false);
        });

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumdesList = new ArrayList<>();
        TimelineDataSource dataSource = EditManager.getInstance().getTimelineDataSource();
        clipInfoList = dataSource.getClipInfoData(0);
        // With no clips there is no frame to pick from, so the popup removes itself.
        if (CollectionUtils.isEmpty(clipInfoList)) {
            removeFromActivity();
            return;
        }
        selectedClip = clipInfoList.get(0);
        CoverInfo cover = EditManager.getInstance().getTimelineDataSource().getCoverInfo();
        // selectedClip starts at the first clip and moves to a clip whose path matches the stored
        // cover source. With no break, the last match wins.
        for (MediaClipInfo clipInfo : clipInfoList) {
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc des = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            des.mediaFilePath = clipInfo.getPath();
            des.trimIn = clipInfo.getTrimIn();
            des.trimOut = clipInfo.getTrimOut();
            des.inPoint = clipInfo.getInPoint();
            des.outPoint = clipInfo.getOutPoint();
            des.stillImageHint = false;
            des.thumbnailAspectRatio = 1f;
            thumdesList.add(des);
            if (TextUtils.equals(cover.getCoverSourceFilePath(), clipInfo.getPath())) {
                selectedClip = clipInfo;
            }
        }
        // Each side of the strip is padded by half the screen width less the editor's own padding,
        // so timeline position 0 lines up with the centre cursor. On a 1080 px screen with
        // paddingStart 20, the left padding is 540 - 20 = 520.
        int screenWidth = StatusBarUtils.getScreenWidth(getContext());
        int width = screenWidth >> 1;
        final int startPadding = width - timelineEditor.getPaddingStart();
        int endPadding = width - timelineEditor.getPaddingEnd();
        timelineEditor.setSequencLeftPadding(startPadding);
        timelineEditor.setSequencRightPadding(endPadding);
        timelineEditor.initTimelineEditor(thumdesList, EditManager.getInstance().getTimeline().getDuration());
        thumbnailSequenceView = timelineEditor.getMultiThumbnailSequenceView();
        thumbnailSequenceView.setThumbnailImageFillMode(1);
        int scrollX = 0;
        // For a cover chosen by hand, the stored source frame is mapped back to a timeline
        // position, the inverse of saveFrameCover. Source frame 2500000 in a clip with trimIn
        // 1000000 and inPoint 3000000 gives 2500000 - 1000000 + 3000000 = 4500000. Subtracting
        // startPadding from its x turns it into a scroll offset.
        if (cover.isCoverManualSelected() && selectedClip != null) {
            long frameIndex = cover.getCoverSourceFileFrame() - selectedClip.getTrimIn() + selectedClip.getInPoint();
            scrollX = thumbnailSequenceView.mapXFromTimelinePos(frameIndex) - startPadding;
        }
        final int finalScrollX = scrollX;
        // The initial scroll waits until the thumbnails have a real width. The listener then
        // removes itself, so the scroll is applied only once.
        thumbnailSequenceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //表示绘制完成
                if (thumbnailSequenceView.getChildAt(0).getWidth() > 0) {
                    thumbnailSequenceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    thumbnailSequenceView.setScrollX(finalScrollX);
                    // A scroll of 0 leaves the view where it is, so the preview is sought to 0
                    // directly instead of relying on a scroll event.
                    if (finalScrollX == 0) {
                        TimelineRefresher.seekTo(0, false);
                    }
                }
            }
        });
    }

    public final void openAlbumPicker() {
        // Request code 666. selectedAlbumPath is set only when the result reaches
        // handleActivityResult.
        ImportMaterialActivity.launchFromActivity(((Activity) getContext()), 666);
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Writes the default cover into the shared CoverInfo at once, without waiting for save: no
     * cover image, the first clip at frame 0, not from the album and not chosen by hand. It relies
     * on clipInfoList being non-empty.
     */
    public final void resetCover() {
        if (coverFromAlbum) {
            showFrameCover();
        }
        if (thumbnailSequenceView != null) {
            thumbnailSequenceView.setScrollX(0);
        }
        selectedAlbumPath = null;
        CoverInfo cover = EditManager.getInstance().getTimelineDataSource().getCoverInfo();
        cover.setCover(null);
        cover.setCoverSourceFilePath(clipInfoList.get(0).getPath());
        cover.setCoverSourceFileFrame(0);
        cover.setCoverSelectFromAlbum(false);
        cover.setCoverManualSelected(false);
    }

    public final void saveAlbumCover() {
        CoverInfo cover = EditManager.getInstance().getTimelineDataSource().getCoverInfo();
        // Nothing is saved when the picked image is already the stored source, or when no image
        // was picked in this session.
        if (TextUtils.equals(cover.getCoverSourceFilePath(), selectedAlbumPath)) {
            return;
        }
        if (TextUtils.isEmpty(selectedAlbumPath)) {
            return;
        }
        // The file name carries the current time in milliseconds, so each save makes a new file in
        // the project's cover directory. The picked image is copied there, and CoverInfo points at
        // the copy while keeping the album path as its source. This needs setProject to have been
        // called.
        String coverPath = ImageFileUtils.getProjectCoverDir(project.getProjectId()) + File.separator + "" + System.currentTimeMillis() + "cover.png";
        cover.setCover(coverPath);
        cover.setCoverManualSelected(true);
        cover.setCoverSelectFromAlbum(true);
        cover.setCoverSourceFilePath(selectedAlbumPath);
        cover.setCoverSourceFileFrame(0);
        project.setCoverInfo(cover);
        ImageFileUtils.copyFile(selectedAlbumPath, coverPath);
        EventTracker.track("edit_page", "edit_cover_apply", "edit_cover_apply_type", "pic");
    }

    /**
     * Captures the live window, which the strip keeps sought to scrollPosition, as the cover
     * image, and records where that frame sits inside its source file.
     */
    public final void saveFrameCover() {
        if (selectedClip == null || project == null) {
            return;
        }
        Bitmap bitmap = liveWindow.takeScreenshot();
        String coverPath = ImageFileUtils.getProjectCoverDir(project.getProjectId()) + File.separator + "" + System.currentTimeMillis() + "cover.png";
        CoverInfo cover = EditManager.getInstance().getTimelineDataSource().getCoverInfo();
        cover.setCover(coverPath);
        cover.setCoverSelectFromAlbum(false);
        // Only a strip scrolled away from 0 counts as chosen by hand, and that flag is what makes
        // initTimeline restore the scroll next time.
        cover.setCoverManualSelected(scrollPosition != 0);
        cover.setCoverSourceFilePath(selectedClip.getPath());
        // Maps the timeline position to a source frame. Scroll 4500000 in a clip with inPoint
        // 3000000 and trimIn 1000000 gives 4500000 - 3000000 + 1000000 = 2500000.
        cover.setCoverSourceFileFrame(scrollPosition - selectedClip.getInPoint() + selectedClip.getTrimIn());
        project.setCoverInfo(cover);
        ImageFileUtils.saveBitmap(bitmap, coverPath);
        EventTracker.track("edit_page", "edit_cover_apply", "edit_cover_apply_type", "video");
    }

    public final void loadCover(String coverPath) {
        // The same image fills both the large preview and the small replace button.
        Glide.with(this).load(coverPath).into(coverPreview);
        Glide.with(this).load(coverPath).into(editCoverImage);
    }

    /**
     * Hides the frame preview, strip and cursor, and shows the image preview and replace control.
     * The tab indicator slides under the album label by constraining its start and end to that
     * label inside a delayed transition.
     */
    public final void showAlbumCover() {
        coverFromAlbum = true;
        liveWindow.setVisibility(View.INVISIBLE);
        timelineEditor.setVisibility(View.INVISIBLE);
        cursorView.setVisibility(View.INVISIBLE);
        coverPreview.setVisibility(View.VISIBLE);
        editCoverImage.setVisibility(View.VISIBLE);
        editCoverText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.select_cover_album_tips);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(coverLayout);
        constraintSet.connect(indicatorView.getId(), ConstraintSet.START, albumText.getId(), ConstraintSet.START);
        constraintSet.connect(indicatorView.getId(), ConstraintSet.END, albumText.getId(), ConstraintSet.END);
        TransitionManager.beginDelayedTransition(coverLayout);
        constraintSet.applyTo(coverLayout);
        // An image picked in this session is shown in preference to the saved cover file.
        loadCover(TextUtils.isEmpty(selectedAlbumPath)
                ? EditManager.getInstance().getTimelineDataSource().getCoverInfo().getCover()
                : selectedAlbumPath);
    }

    /**
     * The mirror of showAlbumCover: brings back the live window, strip and cursor, and moves the
     * indicator under the frame label. It leaves the scroll and selectedAlbumPath as they are.
     */
    public final void showFrameCover() {
        coverFromAlbum = false;
        liveWindow.setVisibility(View.VISIBLE);
        timelineEditor.setVisibility(View.VISIBLE);
        cursorView.setVisibility(View.VISIBLE);
        coverPreview.setVisibility(View.INVISIBLE);
        editCoverImage.setVisibility(View.INVISIBLE);
        editCoverText.setVisibility(View.INVISIBLE);
        tipsText.setText(R.string.select_cover_frame_tips);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(coverLayout);
        constraintSet.connect(indicatorView.getId(), ConstraintSet.START, frameText.getId(), ConstraintSet.START);
        constraintSet.connect(indicatorView.getId(), ConstraintSet.END, frameText.getId(), ConstraintSet.END);
        TransitionManager.beginDelayedTransition(coverLayout);
        constraintSet.applyTo(coverLayout);
    }

    /**
     * A cancelled pick or a missing Intent leaves the state unchanged. Otherwise the "select_path"
     * extra becomes the pending album cover and the album tab is shown; nothing is stored until
     * save.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            selectedAlbumPath = data.getStringExtra("select_path");
            showAlbumCover();
        }
    }
}

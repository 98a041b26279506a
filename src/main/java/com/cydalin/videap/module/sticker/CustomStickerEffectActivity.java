/*
 * Lets the user pick an animated effect for a custom sticker image, preview it, and save it. The
 * image path arrives in the cropSrcPath extra. onCreate shows it as a static image, requests
 * assets of type 12, and builds a preview timeline sized from the image's dimensions. Clicking an
 * effect either downloads it or adds it as the single animated sticker on that timeline and plays
 * it, while the custom view clears the selection and swaps back to the static image. The complete
 * button saves with the selected effect, or with a built-in package when none is selected, and
 * returns RESULT_OK or 204.
 */
package com.cydalin.videap.module.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.cydalin.videap.R;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsRequest;
import com.cydalin.videap.core.edit.manager.EditManager;
import com.cydalin.videap.core.timeline.TimelineRefresher;
import com.cydalin.videap.module.track.TrackEventUtil;

import downloader.core.api.DownloadCallback;
import downloader.core.api.DownloadTask;

import java.util.Collection;
import java.util.List;

/**
 * 自定义贴纸特效
 *
 */
public class CustomStickerEffectActivity extends AppCompatActivity implements
        AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {
    private ImageView backButton;
    private ImageView completeButton;
    private NvsLiveWindow liveWindow;
    private ImageView customStickerImage;
    private RecyclerView effectsRecyclerView;

    private StickerAdapter stickerAdapter;

    private NvsTimeline timeline;
    /**
     * The one sticker currently on the timeline. applySticker removes it before adding a new one,
     * so at most one is attached through this field.
     */
    private NvsTimelineAnimatedSticker animatedSticker;

    /**
     * Path of the image to turn into a sticker, read from the cropSrcPath extra. The static
     * preview, the timeline resolution and both save calls all use it.
     */
    private String sourcePath;
    /**
     * Shape code set by getResolutionFromMedia: 1 for landscape, 2 for square, 4 for portrait.
     * adjustLiveWindowSize turns it into a view size. It stays 1 when the file has no readable
     * media info.
     */
    private int aspectMode = 1;
    /**
     * Guards the complete button so that a second tap during a save does not start another save.
     * The failure branches clear it again.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_sticker_effect);
        backButton = findViewById(R.id.iv_toolbar_back);
        completeButton = findViewById(R.id.iv_complete);
        liveWindow = findViewById(R.id.live_window);
        customStickerImage = findViewById(R.id.iv_custom_sticker);
        effectsRecyclerView = findViewById(R.id.rv_custom_sticker_effects);

        // Back returns RESULT_CANCELED without saving anything.
        backButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        completeButton.setOnClickListener(v -> {
            if (!saving) {
                saving = true;
                saveSticker();
            }
        });

        // The adapter receives showCustomStickerView as a view callback, and item clicks go to
        // onEffectItemClick with the clicked position.
        stickerAdapter = new StickerAdapter(this, view -> showCustomStickerView());
        stickerAdapter.setOnItemClickListener((adapter, view, position) -> onEffectItemClick(position));
        effectsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectsRecyclerView.setAdapter(stickerAdapter);

        // sourcePath must be set here, before initTimeline, because getResolutionFromMedia reads
        // it to size the timeline.
        sourcePath = getIntent().getStringExtra("cropSrcPath");
        Glide.with(this).load(sourcePath).into(customStickerImage);

        // Assets are requested as type 12 with no category. Results arrive later in
        // onLoadAssetsSuccess or onLoadAssetsFailure.
        AssetsRequest assetsRequest = new AssetsRequest();
        assetsRequest.setAssetsType(12);
        AssetsLoadManager.getInstance().loadNoCategoryAssets(12, assetsRequest, this);

        initTimeline();
    }

    @Override
    protected void onDestroy() {
        // Hands the timeline to TimelineRefresher.removeTimeline, then records which effect was
        // applied before teardown. A selection of -1 is recorded as none.
        TimelineRefresher.removeTimeline(timeline);
        String applyType;
        if (stickerAdapter.getSelectedPosition() == -1) {
            applyType = "none";
        } else {
            applyType = stickerAdapter.h(stickerAdapter.getSelectedPosition()).getName();
        }
        TrackEventUtil.trackEvent(
                "sticker_data",
                "sticker_pic_animation_apply",
                "sticker_pic_animation_apply_type",
                applyType);
        super.onDestroy();
    }

    @Override
    public void onLoadAssetsSuccess(int taskId, String assetPath, int assetType, List<AssetsItem> assetsItems) {
        if (stickerAdapter != null) {
            stickerAdapter.a((Collection) assetsItems);
        }
    }

    /**
     * On failure the list is left as it is, so no new effects appear.
     */
    @Override
    public void onLoadAssetsFailure(int taskId, String assetPath, int assetType, Throwable throwable) {
        // ignore
    }

    /**
     * Chooses between applying and downloading the clicked effect. A finished download does not
     * apply the effect, so a later click is needed to apply it.
     */
    private void onEffectItemClick(int position) {
        AssetsItem item = stickerAdapter.h(position);
        if (item.isDownloaded()) {
            applySticker(position);
        } else {
            downloadAsset(12, item.getId(), position);
        }
    }

    private void applySticker(int position) {
        // Out-of-range positions return before any view or selection changes.
        if (position < 0 || position >= stickerAdapter.b()) {
            return;
        }

        // Any apply swaps the static image out for the live preview window.
        if (customStickerImage.getVisibility() != View.GONE) {
            customStickerImage.setVisibility(View.GONE);
        }

        if (liveWindow.getVisibility() != View.VISIBLE) {
            liveWindow.setVisibility(View.VISIBLE);
        }

        // Clicking the already selected effect only replays the preview from the start instead of
        // rebuilding the sticker.
        int oldPosition = stickerAdapter.getSelectedPosition();
        if (oldPosition >= 0 && oldPosition == position) {
            playTimeline();
            return;
        }
        // The selection is recorded before the timeline check, so saveSticker still uses this
        // effect even when no preview timeline could be built.
        stickerAdapter.setSelectedPosition(position);
        if (timeline == null) {
            return;
        }

        // Removing the previous sticker first keeps only one effect on the timeline at a time.
        if (animatedSticker != null) {
            timeline.removeAnimatedSticker(animatedSticker);
            animatedSticker = null;
        }

        String builtinPackageId = stickerAdapter.h(position).getId();
        // The new sticker spans from 0 to the edit duration. It is built from the id read for this
        // position together with the source image.
        animatedSticker = timeline.addCustomAnimatedSticker(0, EditManager.getInstance().getDuration(), builtinPackageId, sourcePath);
        playTimeline();
    }

    /**
     * Returns to the plain image view. Clearing the selection to -1 makes saveSticker fall back to
     * the built-in package and makes onDestroy record none.
     */
    private void showCustomStickerView() {
        stickerAdapter.setSelectedPosition(-1);
        if (customStickerImage.getVisibility() != View.VISIBLE) {
            customStickerImage.setVisibility(View.VISIBLE);
        }

        if (liveWindow.getVisibility() != View.GONE) {
            liveWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves timeline null when the source has no readable media info. In that case no preview is
     * connected, and applySticker stops after recording the selection.
     */
    private void initTimeline() {
        NvsVideoResolution videoEditRes = getResolutionFromMedia();
        if (videoEditRes != null) {
            timeline = TimelineRefresher.createTimeline(videoEditRes, "assets:/custom.png");
        }
        if (timeline == null) {
            return;
        }

        // adjustLiveWindowSize reads aspectMode, which getResolutionFromMedia has just set, so
        // these calls must stay in this order.
        adjustLiveWindowSize(aspectMode);
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(timeline, liveWindow);
    }

    private NvsVideoResolution getResolutionFromMedia() {
        // Classifies the source by the dimensions of its first video stream. For example, a
        // 1080x1920 image is taller than wide, so it gets 720x1280 and aspectMode 4. A 1920x1080
        // image gets 1280x720 and mode 1.
        NvsAVFileInfo nvsAVFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(sourcePath);
        if (nvsAVFileInfo != null) {
            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            NvsSize nvsSize = nvsAVFileInfo.getVideoStreamDimension(0);
            if (nvsSize.width > nvsSize.height) {
                videoEditRes.imageWidth = 1280;
                videoEditRes.imageHeight = 720;
                aspectMode = 1;
            } else if (nvsSize.width == nvsSize.height) {
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 720;
                aspectMode = 2;
            } else {
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 1280;
                aspectMode = 4;
            }
            return videoEditRes;
        }
        return null;
    }

    private void adjustLiveWindowSize(int xpRatio) {
        ViewGroup.LayoutParams layoutParams = liveWindow.getLayoutParams();
        // The resize is posted so it runs after layout, when the measured width and height are
        // set. Reading them directly during onCreate would give zero.
        liveWindow.post(() -> {
            int lvHeight = liveWindow.getMeasuredHeight();
            int lvWidth = liveWindow.getMeasuredWidth();
            switch (xpRatio) {
                // Square mode uses the smaller side for both dimensions, so a 1080x1500 window
                // yields a 1080x1080 preview.
                case 2:
                    if (lvWidth < lvHeight) {
                        layoutParams.width = lvWidth;
                        layoutParams.height = lvWidth;
                    } else {
                        layoutParams.width = lvHeight;
                        layoutParams.height = lvHeight;
                    }
                    break;

                // Portrait 9:16 is taken from the full height. A 1500-pixel-high window gives a
                // width of 1500*9/16 = 843.75, truncated to 843.
                case 4:
                    layoutParams.width = (int) (lvHeight * 9.0F / 16.0F);
                    layoutParams.height = lvHeight;
                    break;

                // The remaining cases size 4:3, 3:4, 18:9, 9:18, 21:9 and 9:21. Wide shapes are
                // taken from the full width, tall shapes from the full height.
                case 8:
                    layoutParams.width = lvWidth;
                    layoutParams.height = (int) (lvWidth * 3.0F / 4.0F);
                    break;

                case 16:
                    layoutParams.width = (int) (lvHeight * 3.0F / 4.0F);
                    layoutParams.height = lvHeight;
                    break;

                case 128:
                    layoutParams.width = lvWidth;
                    layoutParams.height = (int) (lvWidth * 9.0F / 18.0F);
                    break;

                case 256:
                    layoutParams.width = (int) (lvHeight * 9.0F / 18.0F);
                    layoutParams.height = lvHeight;
                    break;

                case 512:
                    layoutParams.width = lvWidth;
                    layoutParams.height = (int) (lvWidth * 9.0F / 21.0F);
                    break;

                case 1024:
                    layoutParams.width = (int) (lvHeight * 9.0F / 21.0F);
                    layoutParams.height = lvHeight;
                    break;

                // Mode 1 and any unlisted value fall through to 16:9 landscape, so a 1080-wide
                // window gets a height of 607.
                default:
                    layoutParams.width = lvWidth;
                    layoutParams.height = (int) (lvWidth * 9.0F / 16.0F);
                    break;
            }
            liveWindow.setLayoutParams(layoutParams);
            liveWindow.setFillMode(1);
        });
    }

    /**
     * Plays from 0 to the edit duration, the same span the sticker covers, so the whole effect is
     * shown.
     */
    private void playTimeline() {
        NvsStreamingContext.getInstance().playbackTimeline(timeline, 0,
                EditManager.getInstance().getDuration(), 1,
                true, 0);
    }

    /**
     * Saves the chosen effect with the source image. Each save callback finishes the activity,
     * with RESULT_OK on success and 204 when the result is an Exception.
     */
    private void saveSticker() {
        int index = stickerAdapter.getSelectedPosition();
        if (index < 0) {
            //如果用户没有选择贴纸，就读取默认的
            String localPath = AssetsLoadManager.getInstance().installAssets("assets:/D00F5294-C0A8-4F0D-937A-1F458D340792.1.animatedsticker", 12);
            if (localPath != null) {
                AssetsLoadManager.getInstance().saveCustomSticker(sourcePath, null, localPath, result -> {
                    if (result instanceof Exception) {
                        saving = false;
                        setResult(204);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                });
            } else {

                // If the built-in package cannot be installed, the save fails at once with 204.
                saving = false;
                setResult(204);
                finish();
            }
            return;
        }

        // A selected item is saved under its id. The callback chooses between RESULT_OK and 204
        // exactly as in the default case.
        AssetsItem item = stickerAdapter.h(index);
        if (item != null) {
            AssetsLoadManager.getInstance().saveCustomSticker(sourcePath, null, item.getId(), result -> {
                if (result instanceof Exception) {
                    saving = false;
                    setResult(204);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            });
        }
    }

    /**
     * Downloads one effect and writes each download event into the list entry at pos, which is
     * fixed when the download starts.
     */
    private void downloadAsset(@AssetsType int assetsType, final String id, final int pos) {
        AssetsDownloadTask task = new AssetsDownloadTask(assetsType, id, null, new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadComplete(DownloadTask queue, AssetsItem downloadResult) {
                // On completion the entry takes the downloaded id and local path, so a later apply
                // uses the downloaded id.
                AssetsItem item = stickerAdapter.h(pos);
                item.setId(downloadResult.getId());
                item.setDownloadStatus(8);
                item.setProgress(100);
                item.setLocalPath(downloadResult.getLocalPath());
                stickerAdapter.c(pos + stickerAdapter.m());
            }

            @Override
            public void onDownloadCanceled(DownloadTask queue) {
                AssetsItem item = stickerAdapter.h(pos);
                item.setDownloadStatus(1);
                item.setProgress(1);
                stickerAdapter.c(pos + stickerAdapter.m());
            }

            @Override
            public void onDownloadError(DownloadTask queue, Throwable downloadError) {
                AssetsItem item = stickerAdapter.h(pos);
                item.setDownloadStatus(1);
                item.setProgress(0);
                stickerAdapter.c(pos + stickerAdapter.m());
            }

            @Override
            public void onDownloadStart(DownloadTask queue) {
                AssetsItem itemModel = stickerAdapter.h(pos);
                itemModel.setDownloadStatus(2);
                stickerAdapter.c(pos + stickerAdapter.m());
            }

            @Override
            public void onDownloading(DownloadTask queue, int downloadProgress) {
                AssetsItem itemModel = stickerAdapter.h(pos);
                itemModel.setDownloadStatus(2);
                itemModel.setProgress(downloadProgress);
                stickerAdapter.c(pos + stickerAdapter.m());
            }
        });

        AssetsLoadManager.getInstance().download(assetsType, task);
    }

    /**
     * Starts this screen for a result. The caller gets RESULT_OK after a save, RESULT_CANCELED
     * from the back button, or 204 when saving fails.
     */
    public static void start(Activity activity, String srcPath, int requestCode) {
        Intent intent = new Intent(activity, CustomStickerEffectActivity.class);
        intent.putExtra("cropSrcPath", srcPath);
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Previews and saves an animated effect for a cropped sticker image. onCreate() reads the cropped
 * path from the intent, shows it as a still image, requests type-12 assets into a horizontal list
 * and builds a preview timeline whose size follows the source's aspect. Tapping an item downloads
 * it if needed; a downloaded item is added to the timeline as a custom animated sticker that uses
 * the cropped image, and the timeline is played in the live window. The complete button saves the
 * sticker with the chosen asset, or with a bundled asset when nothing is chosen. It then finishes
 * with RESULT_OK or 204. The adapter's selected index, the timeline, the single animatedSticker
 * and the submitting flag are shared across these steps.
 */
package com.cydalin.videap.module.edit.sticker;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.videap.R;
import com.cydalin.videap.core.download.AssetsDownloadTask;
import com.cydalin.videap.core.download.AssetsQuery;
import com.cydalin.videap.core.editor.manager.EditManager;
import com.cydalin.videap.core.timeline.PreviewRefresher;
import com.cydalin.videap.module.track.TrackEventUtil;

import downloader.core.task.DownloadCallback;
import downloader.core.task.DownloadTask;

import java.util.List;

public class CustomStickerEffectActivity extends AppCompatActivity implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {

    private ImageView mIvBack;
    private ImageView mIvComplete;
    private NvsLiveWindow mLiveWindow;
    private ImageView mIvCustomSticker;
    private RecyclerView mRvCustomStickerEffects;

    /**
     * Stays null when the source has no readable file info or createTimeline() returns none; each
     * use of it has to be skipped in that case.
     */
    private NvsTimeline timeline;
    /**
     * At most one sticker sits on the timeline; applySticker() removes the old one before adding
     * the next.
     */
    private NvsTimelineAnimatedSticker animatedSticker;

    private String sourcePath;
    private StickerEffectAdapter stickerAdapter;
    /**
     * Aspect code for adjustLiveWindow(), set by resolveResolution(): 1 for landscape, 2 for
     * square, 4 for portrait.
     */
    private int ratioType = 1;
    /**
     * Blocks repeat taps on the complete button while saveSticker() waits for its callback.
     */
    private boolean submitting = false;

    /**
     * Picks a fixed preview size from the first video stream's dimensions and records the matching
     * ratioType. For example, a 1080x1920 source is taller than wide, so it gets 720x1280 and
     * ratioType 4. Returns null when the file info cannot be read, leaving ratioType at its
     * previous value.
     */
    private NvsVideoResolution resolveResolution() {

        NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(sourcePath);
        if (fileInfo == null) {
            return null;
        }
        NvsVideoResolution outPutVideoEditRes = new NvsVideoResolution();
        NvsSize nvsSize = fileInfo.getVideoStreamDimension(0);
        if (nvsSize.width > nvsSize.height) {
            // 横屏
            outPutVideoEditRes.imageWidth = 1280;
            outPutVideoEditRes.imageHeight = 720;
            ratioType = 1;
        } else if (nvsSize.width == nvsSize.height) {
            // 方屏
            outPutVideoEditRes.imageWidth = 720;
            outPutVideoEditRes.imageHeight = 720;
            ratioType = 2;
        } else {
            // 竖屏
            outPutVideoEditRes.imageWidth = 720;
            outPutVideoEditRes.imageHeight = 1280;
            ratioType = 4;
        }

        return outPutVideoEditRes;
    }

    private void setupTimeline() {
        NvsVideoResolution videoResolution = resolveResolution();
        if (videoResolution != null) {
            timeline = PreviewRefresher.createTimeline(videoResolution, "assets:/custom.png");
        }

        if (timeline == null) {
            return;
        }

        // The live window is sized before it is connected; the sizing itself runs later, posted to
        // the view.
        adjustLiveWindow(ratioType);

        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(timeline, mLiveWindow);
    }

    private void saveSticker() {
        int checkedIndex = stickerAdapter.getSelectedIndex();
        // A negative index means no effect is chosen, since selectNone() sets -1. A bundled
        // type-12 animated sticker is then installed and its returned path is used as the
        // template. If the install returns null, the screen finishes with result 204.
        if (checkedIndex < 0) {
            String path = AssetsLoadManager.getInstance().installAssets("assets:/D00F5294-C0A8-4F0D-937A-1F458D340792.1.animatedsticker", 12);
            if (path != null) {
                // Both callbacks end the screen: result 204 when the callback receives an
                // Exception, RESULT_OK otherwise.
                AssetsLoadManager.getInstance().saveCustomSticker(sourcePath, null, path, t -> {
                    if (t instanceof Exception) {
                        submitting = false;
                        CustomStickerEffectActivity.this.setResult(204);
                    } else {
                        CustomStickerEffectActivity.this.setResult(Activity.RESULT_OK);

                    }
                    CustomStickerEffectActivity.this.finish();
                });
            } else {
                submitting = false;
                CustomStickerEffectActivity.this.setResult(204);
                CustomStickerEffectActivity.this.finish();
            }

        }
        else {
            // With an effect chosen, its asset id is the template; a null item skips saving.
            AssetsItem assetsItem = stickerAdapter.h(checkedIndex);
            if (assetsItem != null) {
                AssetsLoadManager.getInstance().saveCustomSticker(sourcePath, null, assetsItem.getId(), t -> {
                    if (t instanceof Exception) {
                        submitting = false;
                        CustomStickerEffectActivity.this.setResult(204);
                    } else {
                        CustomStickerEffectActivity.this.setResult(Activity.RESULT_OK);
                    }
                    CustomStickerEffectActivity.this.finish();
                });
            }
        }
    }

    private void selectNone() {
        // Clears the selection and swaps the preview so the still cropped image shows and the live
        // window is hidden, the reverse of the swap in applySticker().
        stickerAdapter.setSelectedIndex(-1);
        if (mIvCustomSticker.getVisibility() != View.VISIBLE)
            mIvCustomSticker.setVisibility(View.VISIBLE);
        if (mLiveWindow.getVisibility() != View.GONE)
            mLiveWindow.setVisibility(View.GONE);
    }

    private void playTimeline() {
        // Plays from 0 to the edit's duration, the same span the sticker is added over.
        NvsStreamingContext.getInstance().playbackTimeline(timeline, 0, EditManager.getInstance().getDuration(), 1, true, 0);
    }

    private void selectItem(int index) {
        AssetsItem assetsItem = stickerAdapter.h(index);
        // Taps on items whose cover is still loading are ignored. A downloaded item is applied at
        // once; any other item starts a type-12 download, and its callbacks do not apply it, so
        // another tap is needed once it finishes.
        if (assetsItem != null && !assetsItem.isCoverLoading()) {
            if (assetsItem.isDownloaded()) {
                applySticker(index);
            } else
                downloadSticker(12, assetsItem.getId(), index);
        }
    }

    private void applySticker(int index) {
        // Indices outside 0 up to b() are ignored.
        if (index < 0 || index >= stickerAdapter.b()) return;

        if (mIvCustomSticker.getVisibility() != View.GONE)
            mIvCustomSticker.setVisibility(View.GONE);
        if (mLiveWindow.getVisibility() != View.VISIBLE)
            mLiveWindow.setVisibility(View.VISIBLE);

        int selected = stickerAdapter.getSelectedIndex();
        // Tapping the effect that is already selected only replays the preview.
        if (selected >= 0 && selected == index) {//同一个特效无需应用
            playTimeline();
            return;
        }
        // The selection is recorded before the null-timeline check, so it changes even when no
        // preview can be built.
        stickerAdapter.setSelectedIndex(index);
        if (timeline == null) return;
        // Removing the previous sticker keeps a single effect on the timeline.
        if (animatedSticker != null) {
            timeline.removeAnimatedSticker(animatedSticker);
            animatedSticker = null;
        }
        String assetId = stickerAdapter.h(index).getId();
        // Adds the chosen asset with the cropped file as its custom image, spanning 0 to the edit
        // duration.
        animatedSticker = timeline.addCustomAnimatedSticker(0, EditManager.getInstance().getDuration(), assetId, sourcePath);

        playTimeline();
    }

    // type is the aspect-ratio code set in resolveResolution()
    private void adjustLiveWindow(int type) {
        ViewGroup.LayoutParams liveWindowParams = mLiveWindow.getLayoutParams();
        // Posted so the measured size is read after layout; before layout it would be 0.
        mLiveWindow.post(() -> {
            int windowHeight = mLiveWindow.getMeasuredHeight();
            int windowWidth = mLiveWindow.getMeasuredWidth();
            // Each case fits the ratio into the measured box. For example, code 4 in a 1080x1600
            // box gives a width of 1600*9/16 = 900 and a height of 1600, and code 2 uses the
            // shorter side for both. resolveResolution() only yields 1, 2 or 4, and 1 falls to the
            // 16:9 default, where a width of 1080 gives a height of 607.
            switch (type) {
                case 2:
                    if (windowWidth < windowHeight) {
                        liveWindowParams.width = windowWidth;
                        liveWindowParams.height = windowWidth;
                    } else {
                        liveWindowParams.width = windowHeight;
                        liveWindowParams.height = windowHeight;
                    }
                    break;
                case 4:
                    liveWindowParams.width = (int) (1.0F * windowHeight * 9 / 16);
                    liveWindowParams.height = windowHeight;
                    break;
                case 8:
                    liveWindowParams.width = windowWidth;
                    liveWindowParams.height = (int) (1.0F * windowWidth * 3 / 4);
                    break;
                case 16:
                    liveWindowParams.width = (int) (1.0F * windowHeight * 3 / 4);
                    liveWindowParams.height = windowHeight;
                    break;
                case 128:
                    liveWindowParams.width = windowWidth;
                    liveWindowParams.height = (int) (1.0F * windowWidth * 9 / 18);
                    break;
                case 256:
                    liveWindowParams.width = (int) (1.0F * windowHeight * 9 / 18);
                    liveWindowParams.height = windowHeight;
                    break;
                case 512:
                    liveWindowParams.width = windowWidth;
                    liveWindowParams.height = (int) (1.0F * windowWidth * 9 / 21);
                    break;
                case 1024:
                    liveWindowParams.width = (int) (1.0F * windowHeight * 9 / 21);
                    liveWindowParams.height = windowHeight;
                    break;
                default:
                    liveWindowParams.width = windowWidth;
                    liveWindowParams.height = (int) (1.0F * windowWidth * 9 / 16);
                    break;
            }
            mLiveWindow.setLayoutParams(liveWindowParams);
            mLiveWindow.setFillMode(1);
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_sticker_effect);

        mIvBack = findViewById(R.id.iv_toolbar_back);
        mIvComplete = findViewById(R.id.iv_complete);
        mLiveWindow = findViewById(R.id.live_window);
        mIvCustomSticker = findViewById(R.id.iv_custom_sticker);
        mRvCustomStickerEffects = findViewById(R.id.rv_custom_sticker_effects);

        mIvBack.setOnClickListener(v -> {
            CustomStickerEffectActivity.this.setResult(Activity.RESULT_CANCELED);
            CustomStickerEffectActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mIvComplete.setOnClickListener(v -> {
            if (!submitting) {
                submitting = true;
                saveSticker();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The listener passed to the adapter runs selectNone(), returning to the still image.
        stickerAdapter = new StickerEffectAdapter(this, v -> {
            selectNone();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        stickerAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectItem(position);
        });

        mRvCustomStickerEffects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvCustomStickerEffects.setAdapter(stickerAdapter);

        // Path from the extra set in start(); setupTimeline() below needs both it and the live
        // window, so it runs last.
        sourcePath = getIntent().getStringExtra("cropSrcPath");

        Glide.with(this).load(sourcePath).into(mIvCustomSticker);

        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setType(12);
        // Results come back through onLoadAssetsSuccess() and onLoadAssetsFailure() below.
        AssetsLoadManager.getInstance().loadNoCategoryAssets(12, assetsQuery, this);

        setupTimeline();
    }

    @Override
    protected void onDestroy() {
        // Releases the preview timeline, then tracks the name of the selected effect, or "none"
        // when the index is -1.
        PreviewRefresher.removeTimeline(timeline);
        String type;
        if (stickerAdapter.getSelectedIndex() == -1) type = "none";
        else type = stickerAdapter.h(stickerAdapter.getSelectedIndex()).getName();

        TrackEventUtil.trackEvent("sticker_data", "sticker_pic_animation_apply", "sticker_pic_animation_apply_type", type);

        super.onDestroy();
    }

    /**
     * Puts the cropped path in the "cropSrcPath" extra that onCreate() reads; the caller gets
     * RESULT_OK, 204 or RESULT_CANCELED for requestCode.
     */
    public static void start(Activity activity, String coverPath, int requestCode) {
        Intent intent = new Intent(activity, CustomStickerEffectActivity.class);
        intent.putExtra("cropSrcPath", coverPath);


        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLoadAssetsSuccess(int type, String categoryId, int page, List<AssetsItem> data) {
        // Skipped if the adapter is not built yet; a failed load leaves the list unchanged.
        if (stickerAdapter != null) stickerAdapter.a(data);
    }

    @Override
    public void onLoadAssetsFailure(int type, String categoryId, int page, Throwable t) {

    }

    /**
     * Each callback looks up the item at the captured index and sets its download status. The
     * status is 2 while running, 8 with progress 100 and the local path on completion, and 1 with
     * progress 0 on error or cancel. Each callback then calls c() with the index plus m(). The
     * index is fixed when the download starts, so it must still point at the same item when the
     * callback fires.
     */
    private void downloadSticker(@AssetsType int type, String id, final int index) {
        AssetsDownloadTask downloadTask = new AssetsDownloadTask(type, id, null, new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                AssetsItem parent = stickerAdapter.h(index);

                parent.setDownloadStatus(2);
                stickerAdapter.c(index + stickerAdapter.m());
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem entry) {
                AssetsItem assetsItem = stickerAdapter.h(index);
                // Copies the downloaded entry's id and local path, so the item carries them for
                // later taps and for saveSticker().
                assetsItem.setId(entry.getId());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(entry.getLocalPath());
                stickerAdapter.c(index + stickerAdapter.m());
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                AssetsItem parent = stickerAdapter.h(index);
                parent.setDownloadStatus(1);
                parent.setProgress(0);
                stickerAdapter.c(index + stickerAdapter.m());
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                AssetsItem parent = stickerAdapter.h(index);
                parent.setDownloadStatus(1);
                parent.setProgress(0);
                stickerAdapter.c(index + stickerAdapter.m());
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                AssetsItem parent = stickerAdapter.h(index);

                parent.setDownloadStatus(2);
                parent.setProgress(progress);
                stickerAdapter.c(index + stickerAdapter.m());
            }
        });

        AssetsLoadManager.getInstance().download(type, downloadTask);
    }
}

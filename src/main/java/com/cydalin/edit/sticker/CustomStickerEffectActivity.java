/*
 * Lets the user preview animated effects on a cropped sticker image and save the result. onCreate
 * shows the image as a static preview, requests the category-12 effect list (delivered to
 * onLoadAssetsSuccess) and builds a timeline sized to the image's shape. Tapping an undownloaded
 * effect starts a download whose progress is written back into that list item; tapping a
 * downloaded one swaps the static image for the live window and plays a sticker built from the
 * image and that effect. Complete saves the sticker with the chosen effect id, or with a bundled
 * default, and finishes with RESULT_OK or 204. onDestroy releases the timeline and tracks the
 * chosen effect name.
 */
package com.cydalin.edit.sticker;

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
import com.cydalin.edit.R;

import app.download.DownloadListener;
import app.download.DownloadTask;
import shared.base.edit.adapter.EffectAdapter;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.core.track.EventTracker;
import java.util.List;

public class CustomStickerEffectActivity extends AppCompatActivity implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {
    public ImageView backButton;
    public ImageView completeButton;
    public NvsLiveWindow liveWindow;
    public RecyclerView effectsList;
    public EffectAdapter effectAdapter;
    public NvsTimeline timeline;
    /**
     * Starts at 1 and is overwritten by getVideoResolution with 1, 2 or 4. createTimeline then
     * passes it to adjustLiveWindowSize.
     */
    public int resolutionType = 1;
    public ImageView stickerPreview;
    public NvsTimelineAnimatedSticker animatedSticker;
    /**
     * Blocks repeated taps on complete while a save is running. Failure paths reset it; success
     * paths finish the activity instead.
     */
    public boolean saving = false;
    public String srcPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_sticker_effect);
        backButton = findViewById(R.id.iv_toolbar_back);
        completeButton = findViewById(R.id.iv_complete);
        liveWindow = findViewById(R.id.live_window);
        stickerPreview = findViewById(R.id.iv_custom_sticker);
        effectsList = findViewById(R.id.rv_custom_sticker_effects);
        backButton.setOnClickListener(v -> {
            setResult(0);
            finish();
        });
        completeButton.setOnClickListener(v -> {
            if (saving) {
                return;
            }
            saving = true;
            saveCustomSticker();
        });
        // This extra adapter callback returns to the static image preview and clears the
        // selection.
        effectAdapter = new EffectAdapter(this, v -> {
            showPreview();
        });
        effectAdapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            onEffectSelected(position);
        });
        effectsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        effectsList.setAdapter(effectAdapter);
        Intent intent = getIntent();
        // The key "cropSrcPath" must match the extra written in start.
        srcPath = intent.getStringExtra("cropSrcPath");
        Glide.with(this).load(srcPath).into(stickerPreview);
        AssetsQuery query = new AssetsQuery();
        query.setCategory(12);
        //请求自定义贴纸特效列表
        AssetsLoadManager.getInstance().loadNoCategoryAssets(AssetsType.ASSET_CUSTOM_ANIMATED_STICKER, query, this);
        // Runs after srcPath is read, because getVideoResolution reads the image's file info from
        // that path.
        createTimeline();
    }

    @Override
    public void onDestroy() {
        // The timeline is released before super.onDestroy. The tracked label is the selected
        // item's name, or "none" when the selection is -1.
        TimelineRefresher.release(timeline);
        String stickerEffectLabel;
        if (effectAdapter.getSelectedPosition() == -1) {
            stickerEffectLabel = "none";
        } else {
            AssetsItem assetsItem = effectAdapter.getItem(effectAdapter.getSelectedPosition());
            stickerEffectLabel = assetsItem.getName();
        }
        EventTracker.trackEvent("sticker_data", "sticker_pic_animation_apply", "sticker_pic_animation_apply_type", stickerEffectLabel);
        super.onDestroy();
    }

    /**
     * 保存并设置自定义动画贴纸
     */
    public final void saveCustomSticker() {
        int position = effectAdapter.getSelectedPosition();
        // A negative position means no effect is selected; showPreview sets -1 and so does the
        // initial state.
        if (position < 0) {
            // 未选择特效时，安装并使用内置的默认特效
            String defaultId = AssetsLoadManager.getInstance().installAssets("assets:/D00F5294-C0A8-4F0D-937A-1F458D340792.1.animatedsticker", 12);
            if (defaultId != null) {
                // The callback signals failure by passing an Exception; any other result counts as
                // success. The activity finishes in both cases.
                AssetsLoadManager.getInstance().saveCustomSticker(srcPath, null, defaultId, result -> {
                    if (result instanceof Exception) {
                        saving = false;
                        setResult(204);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                });
            } else {
                saving = false;
                setResult(204);
                finish();
            }
        } else {
            AssetsItem item = effectAdapter.getItem(position);
            // The save is attempted only when the adapter returns a non-null item for the selected
            // position.
            if (item != null) {
                AssetsLoadManager.getInstance().saveCustomSticker(srcPath, null, item.getId(), result -> {
                    if (result instanceof Exception) {
                        saving = false;
                        setResult(204);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                });
            }
        }
    }

    /**
     * 显示底图预览
     */
    public final void showPreview() {
        // Clearing the selection means the next tap on an effect applies it again instead of only
        // replaying it.
        effectAdapter.setSelectedPosition(-1);
        if (stickerPreview.getVisibility() != View.VISIBLE) {
            stickerPreview.setVisibility(View.VISIBLE);
        }
        if (liveWindow.getVisibility() != View.GONE) {
            liveWindow.setVisibility(View.GONE);
        }
    }

    /**
     * 播放时间线
     */
    public final void playTimeline() {
        // Plays from time 0 to the edit manager's timeline duration, the same span the sticker is
        // added over in applyEffect.
        NvsStreamingContext.getInstance().playbackTimeline(timeline, 0,
                EditManager.getInstance().getTimelineDuration(), 1, true, 0);
    }

    /**
     * 选中添加的特效，展示被应用的时间线预览动画
     */
    public final void onEffectSelected(int position) {
        AssetsItem item = effectAdapter.getItem(position);
        // Taps are ignored while the item's cover is still loading.
        if (item != null && !item.isCoverLoading()) {
            if (item.isDownloaded()) {
                applyEffect(position);
            } else {
                // 点击未下载的，进行下载
                downloadAsset(AssetsType.ASSET_CUSTOM_ANIMATED_STICKER, item.getId(), position);
            }
        }
    }

    /**
     * 应用特效
     */
    public final void applyEffect(int position) {
        // Positions outside the adapter range are ignored; a download callback could otherwise
        // pass a stale position.
        if (position < 0 || position >= effectAdapter.getItemCount()) {
            return;
        }
        // 展示时间线预览
        if (stickerPreview.getVisibility() != View.GONE) {
            stickerPreview.setVisibility(View.GONE);
        }
        if (liveWindow.getVisibility() != View.VISIBLE) {
            liveWindow.setVisibility(View.VISIBLE);
        }
        // 选中的同一个特效不再应用
        int selectedPos = effectAdapter.getSelectedPosition();
        // Tapping the already-selected effect only replays the timeline. With 3 selected, tapping
        // 3 again replays it; tapping 5 rebuilds the sticker.
        if (selectedPos >= 0 && selectedPos == position) {
            playTimeline();
            return;
        }
        String assetPackageId;
        // The selection is set before the null check, so the highlight moves even when no timeline
        // could be created.
        effectAdapter.setSelectedPosition(position);
        if (timeline == null) {
            return;
        }
        // 移除之前的贴纸，再以底图作为特效源添加新贴纸
        if (animatedSticker != null) {
            // Only one animated sticker stays on the timeline: the previous one is removed before
            // the new one is added.
            timeline.removeAnimatedSticker(animatedSticker);
            animatedSticker = null;
        }
        assetPackageId = effectAdapter.getItem(position).getId();
        // The sticker spans 0 to the timeline duration and uses the cropped image at srcPath as
        // its custom picture.
        animatedSticker = timeline.addCustomAnimatedSticker(0, EditManager.getInstance().getTimelineDuration(), assetPackageId, srcPath);
        playTimeline();
    }

    /**
     * 创建时间线
     */
    public final void createTimeline() {
        NvsVideoResolution videoEditRes = getVideoResolution();
        if (videoEditRes != null) {
            // The timeline is built from the computed resolution and a bundled asset path. If the
            // image's file info is unavailable, no timeline is made and nothing is connected to
            // the live window.
            timeline = TimelineRefresher.createTimeline(videoEditRes, "assets:/custom.png");
        }

        if (timeline == null) {
            return;
        }
        // The window is sized before the timeline is connected to it. The sizing itself runs
        // later, in a posted task.
        adjustLiveWindowSize(resolutionType);
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(timeline, liveWindow);
    }

    /**
     * 根据底图文件信息，计算时间线的分辨率
     */
    public final NvsVideoResolution getVideoResolution() {
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(srcPath);
        if (info != null) {
            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            NvsSize dimension = info.getVideoStreamDimension(0);
            int width = dimension.width;
            int height = dimension.height;
            // Only stream 0's dimensions are used. For example, 1920x1080 gives 1280x720 with type
            // 1, 1080x1080 gives 720x720 with type 2, and 1080x1920 gives 720x1280 with type 4.
            if (width > height) {
                // 宽屏
                videoEditRes.imageWidth = 1280;
                videoEditRes.imageHeight = 720;
                resolutionType = 1;
            } else if (width == height) {
                // 方屏
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 720;
                resolutionType = 2;
            } else {
                // 竖屏
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 1280;
                resolutionType = 4;
            }
            return videoEditRes;
        }
        return null;
    }

    /**
     * 此方法根据当前时间线所需要的类型调整窗口大小
     *
     * @param resolutionType 分辨率类型
     */
    public final void adjustLiveWindowSize(int resolutionType) {
        ViewGroup.LayoutParams layoutParams = liveWindow.getLayoutParams();
        // The work is posted so it runs after layout, when the measured width and height are
        // known.
        liveWindow.post(() -> {
            int h = liveWindow.getMeasuredHeight();
            int w = liveWindow.getMeasuredWidth();
            switch (resolutionType) {
                case 2:
                    // The square case takes the smaller side. For w=1080 and h=1500 the window
                    // becomes 1080x1080.
                    if (w < h) {
                        layoutParams.width = w;
                        layoutParams.height = w;
                    } else {
                        layoutParams.width = h;
                        layoutParams.height = h;
                    }
                    break;
                case 8:
                    layoutParams.width = w;
                    layoutParams.height = (int) (3.0f * w / 4);
                    break;
                case 16:
                    layoutParams.width = (int) (3.0f * h / 4);
                    layoutParams.height = h;
                    break;
                case 4:
                    // For type 4 the width is 9/16 of the height; h=1600 gives a width of 900.
                    layoutParams.width = (int) (9.0f * h / 16);
                    layoutParams.height = h;
                    break;
                case 128:
                    layoutParams.width = w;
                    layoutParams.height = (int) (9.0f * w / 18);
                    break;
                case 256:
                    layoutParams.width = (int) (9.0f * h / 18);
                    layoutParams.height = h;
                    break;
                case 1024:
                    layoutParams.width = (int) (9.0f * h / 21);
                    layoutParams.height = h;
                    break;
                case 512:
                    layoutParams.width = w;
                    layoutParams.height = (int) (9.0f * w / 21);
                    break;
                // This case handles type 1. For w=1080 the height becomes (int) 607.5 = 607.
                default:
                    layoutParams.width = w;
                    layoutParams.height = (int) (9.0f * w / 16);
                    break;
            }
            liveWindow.setLayoutParams(layoutParams);
            // Preserve-aspect-fit keeps the whole frame visible inside the resized window.
            liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        });
    }

    @Override
    public void onLoadAssetsSuccess(int category, String key, int type, List<AssetsItem> assetsItems) {
        // The loaded effect list replaces the adapter's items.
        if (effectAdapter != null) {
            effectAdapter.setList(assetsItems);
        }
    }

    @Override
    public void onLoadAssetsFailure(int category, String key, int type, Throwable e) {
        //请求自定义贴纸特效失败
    }

    /**
     * The request code is supplied by the caller and comes back in its onActivityResult.
     */
    public static void start(Activity activity, String srcPath, int requestCode) {
        Intent intent = new Intent(activity, CustomStickerEffectActivity.class);
        intent.putExtra("cropSrcPath", srcPath);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void downloadAsset(@AssetsType int category, String id, final int position) {
        // Every callback looks up the item at the position captured when the download was
        // requested. Each one notifies position plus the header count, because adapter positions
        // include header views.
        AssetsDownloadRequest request = new AssetsDownloadRequest(category, id, null, new DownloadListener<AssetsItem>() {

            @Override
            public void onDownloadStart(DownloadTask task) {
                AssetsItem assetsItem = effectAdapter.getItem(position);
                // The start and progress callbacks both set status 2; the progress callback also
                // copies the reported progress into the item.
                assetsItem.setDownloadStatus(2);
                effectAdapter.notifyItemChanged(position + effectAdapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                AssetsItem assetsItem = effectAdapter.getItem(position);
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                effectAdapter.notifyItemChanged(position + effectAdapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem item) {
                AssetsItem assetsItem = effectAdapter.getItem(position);
                // On completion, the downloaded id and local path are copied into the list item,
                // with status 8 and progress 100.
                assetsItem.setId(item.getId());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(item.getLocalPath());
                effectAdapter.notifyItemChanged(position + effectAdapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                AssetsItem assetsItem = effectAdapter.getItem(position);
                // Cancel and error reset the item identically, to status 1 and progress 0.
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                effectAdapter.notifyItemChanged(position + effectAdapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable error) {
                AssetsItem assetsItem = effectAdapter.getItem(position);
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                effectAdapter.notifyItemChanged(position + effectAdapter.getHeaderLayoutCount());
            }
        });
        AssetsLoadManager.getInstance().download(category, request);
    }
}

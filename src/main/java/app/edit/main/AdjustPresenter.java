/*
 * Builds the adjust and toolbar menus, loads the adjust-argument JSON into its singleton manager
 * once, and changes the canvas proportion of the open project. changeCanvasProportion turns a
 * proportion type and the project's original width and height into a canvas size, sets it,
 * rescales the clips through applyCanvasSize, syncs the editor and records the type on the
 * project. No state is kept in the presenter; everything is read from and written to singleton
 * managers.
 */
package app.edit.main;

import app.base.AppDelegate;
import app.common.FileUtils;
import app.common.PrefsStore;
import app.log.LogManager;
import app.storage.StoragePaths;
import app.player.PlayerManager;
import app.project.ProjectManager;
import app.project.VideoSizeUtils;
import app.clip.edit.ClipEditManager;
import app.clip.edit.ClipFactory2;
import app.timeline.sollaren.SollaRenAdjustArgumentManager;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 调节编辑
 */
public class AdjustPresenter extends EditMainPresenter {
    public static final String TAG = "AdjustPresenter";

    /**
     * Does nothing once the manager reports itself initialized. Otherwise it reads the JSON file
     * and hands it to init. A failure is only logged, so a later call reads the file again for as
     * long as the manager stays uninitialized.
     */
    public void loadTemplateAdjustArgument() {
        if (SollaRenAdjustArgumentManager.getInstance().isInitialized()) {
            return;
        }

        // The emitter lambda reads the file and emits its text, the second lambda passes that text
        // to init, and the third only logs the throwable.
        this.<String>subscribeWithError(e -> {
            final String json = FileUtils.readFileToString(new File(StoragePaths.getJsonDir(), "template_effect_adjust_argument.json"));
            e.onNext(json);
        }, json -> SollaRenAdjustArgumentManager.getInstance().init(json), t -> LogManager.error(TAG,  "convertSollaRenAdjustArgument(), exception: " + t.toString()));
    }

    /**
     * 计算文件比例
     */
    public int computeProportion() {
        // Returns 0 when no project is open; otherwise VideoSizeUtils maps the current canvas
        // size, against the project's original width and height, to a size type.
        Project project = ProjectManager.getInstance().getCurrentProject();
        if (project == null) {
            return 0;
        }

        return VideoSizeUtils.getSizeType(ClipEditManager.getInstance().getDataSource().getCanvas().getSize(), project.getOriginalWidth(), project.getOriginalHeight());
    }

    /**
     * 更新画布比例
     */
    public void refreshValues() {
        Project project = ProjectManager.getInstance().getCurrentProject();
        if (project == null) {
            return;
        }

        // The field is assigned directly with the type recomputed from the canvas, whereas
        // changeCanvasProportion records the requested type through setProportion.
        project.mProportion = computeProportion();
    }

    /**
     * 添加片段及静默音频，并异步保存工程
     */
    public void addMediaResource(MediaResourceInfo mediaResourceInfo) {
        // addClips takes a list, so the single resource goes into a one-element list.
        List<MediaResourceInfo> list = new ArrayList<>();
        list.add(mediaResourceInfo);
        ClipFactory2.getInstance().addClips(list, false);
        ClipFactory2.getInstance().addSilentClip(mediaResourceInfo);
        // Saving runs on the app executor, so it may finish after this method returns.
        AppDelegate.getInstance().getExecutor().execute(() -> ProjectManager.getInstance().saveCurrentProject());
    }

    /**
     * Gives each MediaClip on the main track, plus the human media clip, one common scale derived
     * from the new size and centers it at (0.5, 0.5). A null size or an empty main track returns
     * with nothing changed; a null human clip fails instanceof and is skipped.
     */
    public final void applyCanvasSize(final Size size) {
        if (size == null) {
            return;
        }
        List<Clip> clipList = new ArrayList<>();
        List<Clip> clips = ClipEditManager.getInstance().getMainTrack().getClip();
        if (CollectionUtils.isEmpty(clips)) {
            return;
        }
        clipList.addAll(clips);
        clipList.add(ClipEditManager.getInstance().getHumanMediaClip());

        // Zero means not computed yet: the first MediaClip with a known video size sets it, and
        // every later MediaClip reuses it whatever its own video size.
        float scaleF = 0;
        for (Clip clip : clipList) {
            if (clip instanceof MediaClip) {
                if (scaleF > 0) {
                    clip.setTransformScale(new SizeF(scaleF, scaleF));
                    clip.setTransformCenter(new PointF(0.5F, 0.5F));
                } else {
                    final Size videoSize = ((MediaClip) clip).getVideoSize();
                    if (videoSize == null) {
                        continue;
                    }

                    int max;
                    // max is the video's height once its width is fitted to the canvas width (or
                    // the mirrored case), and scaleF stretches that to the full canvas side.
                    // Example: canvas 1080x1920, video 1920x1080; the height ratio 1.78 beats the
                    // width ratio 0.56, so max = (int)(1080*1080/1920) = 607 and scaleF = 1920/607
                    // ≈ 3.16.
                    if (size.mHeight * 1f / videoSize.mHeight * 1f > size.mWidth * 1f / videoSize.mWidth * 1f) {
                        max = (int) (size.mWidth * 1f * videoSize.mHeight * 1f / videoSize.mWidth * 1f);
                        scaleF = size.mHeight * 1f / max* 1f;
                    } else {
                        max = (int) (size.mHeight * 1f * videoSize.mWidth * 1f / videoSize.mHeight * 1f);
                        scaleF = size.mWidth * 1f / max * 1f;
                    }

                    clip.setTransformScale(new SizeF(scaleF, scaleF));
                    clip.setTransformCenter(new PointF(0.5F, 0.5F));
                }
            }
        }
    }

    /**
     * Ids 2800 to 2806 in this order; indexOfMenuId maps the same ids to positions 0 to 6, so both
     * must change together.
     */
    @Override
    public List<BottomMenu> buildAdjustMenu() {
        List<BottomMenu> bottomMenuList = new ArrayList<>();
        bottomMenuList.add(new BottomMenu(2800, R.drawable.module_edit_selector_adjust_none, R.string.bottom_adjust_none));
        bottomMenuList.add(new BottomMenu(2801, R.drawable.module_edit_selector_adjust_brightness, R.string.bottom_adjust_brightness));
        bottomMenuList.add(new BottomMenu(2802, R.drawable.module_edit_selector_adjust_contrast, R.string.bottom_adjust_contrast));
        bottomMenuList.add(new BottomMenu(2803, R.drawable.module_edit_selector_adjust_color_temperature, R.string.bottom_adjust_color_temperature));
        bottomMenuList.add(new BottomMenu(2804, R.drawable.module_edit_selector_adjust_vignetting, R.string.bottom_adjust_vignetting));
        bottomMenuList.add(new BottomMenu(2805, R.drawable.module_edit_selector_adjust_saturation, R.string.bottom_adjust_saturation));
        bottomMenuList.add(new BottomMenu(2806, R.drawable.module_edit_selector_adjust_clarity, R.string.bottom_adjust_clarity));
        return bottomMenuList;
    }

    /**
     * Without a project nothing happens. Otherwise the canvas size is set, the image background is
     * resized when needed, the clips are rescaled, syncQuiet pushes the edits, and then the type
     * is stored and playback paused.
     */
    public void changeCanvasProportion(int type) {
        Project project = ProjectManager.getInstance().getCurrentProject();
        if (project == null) {
            return;
        }

        // Types 5007 and 5008 also store false under the project path plus "_proEditFlag".
        if (type == 5007 || type == 5008) {
            PrefsStore.putBoolean(project.getPath() + "_proEditFlag", false);
        }
        Size size = VideoSizeUtils.sizeForType(type, project.getOriginalWidth(), project.getOriginalHeight());
        EditorCanvas canvas = ClipEditManager.getInstance().getDataSource().getCanvas();
        ClipEditManager.getInstance().getDataSource().getCanvas().setSize(size);
        // Only background mode 2 needs the image background clip resized to the new size.
        if (canvas.getBackgroundMode() == 2) {
            ClipEditManager.getInstance().getDataSource().refreshImageBgClipSize(size);
        }
        applyCanvasSize(size);

        ClipEditManager.getInstance().syncQuiet(false);

        project.setProportion(type);
        PlayerManager.getInstance().pause();
    }

    /**
     * Inverse of the order in buildAdjustMenu; any other id gives -1.
     */
    public int indexOfMenuId(int menuId) {
        switch (menuId) {
            case 2800: {
                return 0;
            }
            case 2801: {
                return 1;
            }
            case 2802: {
                return 2;
            }
            case 2803: {
                return 3;
            }
            case 2804: {
                return 4;
            }
            case 2805: {
                return 5;
            }
            case 2806: {
                return 6;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Shows four toolbar entries in the order effect, filter, adjust, canvas, with ids 1007, 1005,
     * 1008, 1009; nothing happens when no view is attached.
     */
    public void showToolbar() {
        if (getView() == null) {
            return;
        }

        final List<BottomMenu> menus = new ArrayList<>();
        menus.add(new BottomMenu(1007, R.drawable.module_edit_shape_toolbar_effect, R.string.bottom_toolbar_effect));
        menus.add(new BottomMenu(1005, R.drawable.module_edit_shape_toolbar_filter, R.string.bottom_toolbar_filter));
        menus.add(new BottomMenu(1008, R.drawable.module_edit_shape_toolbar_adjust, R.string.bottom_toolbar_adjust));
        menus.add(new BottomMenu(1009, R.drawable.module_edit_shape_toolbar_canvas, R.string.bottom_toolbar_canvas));
        getView().showMenus(menus);
    }
}

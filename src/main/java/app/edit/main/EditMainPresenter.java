/*
 * Drives the editor's main screen: it builds the bottom menus the view shows, applies single-clip
 * edits, and prepares a video export. The native editing engine is loaded once, when the class is
 * first loaded, through a static field initializer. Most edits follow one pattern: look up or use
 * the selected clip, change it, then either push an undo item and sync, or do a quiet sync for
 * live slider changes. ClipEditManager is the shared singleton for all of these. The selection
 * state is held in fields that the view sets: currentClip, selectedStartIndex and
 * selectedEndIndex, and splitEnabled. Menu builders read these fields to decide which entries are
 * enabled. Export runs in a fixed order inside prepareExport: build fresh encode preferences, pick
 * the frame rate and resolution, get a timeline handle, check free storage, then set the output
 * path. The resolution setters must run after initEncoders, because they write into
 * videoPreference.
 */
package app.edit.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.jni.NativeAlgorithm;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeCore;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipEditHelper;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.VideoEncodePreference;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextLayoutParams;
import com.cydalin.mid.text.TextShadow;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.clip.stats.ExportManager;
import app.common.FeatureFlags;
import app.common.FileUtils;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.edit.bottom.ClipKeyFrameHelper;
import app.event.ClipEvent;
import app.event.FloatEvent;
import app.font.detail.FontManager;
import app.log.LogManager;
import app.player.PlayerManager;
import app.project.DeviceUtil;
import app.project.FeatureToggle;
import app.project.PrefsUtils;
import app.project.ProjectManager;
import app.project.StorageUtils;
import app.project.VideoSizeUtils;
import app.render.gl.GlManager;
import app.resource.local.GroupLoader;
import app.resource.local.ResourceGroup;
import app.resource.transition.impl.MarketDownloadItem;
import app.storage.StoragePaths;
import app.timeline.core.view.TimelineView;
import app.ui.ToastUtils;
import editor.audio.volume.VolumeUtils;
import app.video.edit.editor.ui.tools.fade.FadeUtils;
import app.video.edit.editor.ui.tools.speed.SpeedUtils;
import app.video.edit.editor.ui.tools.transform.TransformUtils;
import edit.transition.ui.TransitionApplier;
import edit.transition.ui.TransitionRangeUtils;
import ui.edit.blend.BlendOpacity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Observer<TextLayoutParams>, but onChanged has an empty body, so layout updates
 * delivered to it are dropped. The view is cast to AdjustView wherever menus, loading state or
 * reverse progress are shown, so the attached view must implement that interface.
 */
public class EditMainPresenter extends AdjustPresenterBase implements Observer<TextLayoutParams> {
    /**
     * Runs initNleEngine exactly once, during static initialization, before any instance exists.
     * It stays false if the native library fails to link or any setup step throws; the value is
     * never recomputed.
     */
    public static boolean nleLoaded = initNleEngine();
    public String tag = "MainPresenter";
    /**
     * Target of most one-clip operations: flip, mirror, rotate, speed, mute, fade, volume, blend
     * and animation. Menu builders treat null as "nothing selected" and disable the clip-dependent
     * entries.
     */
    public Clip currentClip;
    /**
     * Together with selectedEndIndex this marks the two clips around a transition. -1 means unset,
     * and the transition methods return early on a negative value. transitionDurationFor passes
     * both values to getClipById, so they are used as clip ids.
     */
    public int selectedStartIndex = -1;
    public int selectedEndIndex = -1;
    /**
     * Decides whether every Split entry in the bottom menus and submenus gets state 0 or -2.
     */
    public boolean splitEnabled;
    /**
     * Maps the generated motion menu ids (3202 and up) to their resource groups. It is created
     * lazily on the first load and never cleared, so a reload overwrites matching ids and leaves
     * any extra older entries in place.
     */
    public SparseArray<ResourceGroup> menuItemsById;
    /**
     * Cache of the motion submenu built by loadMotionMenu. When it is null or empty, loadSubMenu
     * starts a load instead of showing the menu.
     */
    public ArrayList<BottomMenu> bottomMenus;
    /**
     * Read only by the "original proportion" branch (5101) of the four resolution setters, which
     * divide by it and by projectHeight. A zero here makes that branch throw ArithmeticException.
     * prepareExport assigns both fields from its frameRate and interval arguments.
     */
    public int projectWidth;
    public int projectHeight;
    /**
     * Estimated export size from getExportSize, compared against freeStorageBytes in
     * isExportSpaceEnough. Both are refreshed on every prepareExport.
     */
    public long exportSizeEstimate;
    public long freeStorageBytes;
    public VideoEncodePreference videoPreference;
    public AudioEncodePreference audioPreference;
    /**
     * Proportion code that picks the resolution branch; 5101 is the default. initCache replaces it
     * with the current project's value; with no project, the previous value is kept.
     */
    public int proportion = 5101;

    /**
     * Steps run in order: load the native library, set the engine resource and cache paths, report
     * device memory, initialise the algorithm module with the native library dir and model dir,
     * then start the GL manager. It returns true only if every step finishes. Any throw stops the
     * remaining steps and returns false after logging.
     */
    public static boolean initNleEngine() {
        try {
            System.loadLibrary("NLE5x");
            NativeCore.setResourcePath(AppDelegate.getInstance().getNleDir());
            // External cache is preferred. getExternalCacheDir returns null when external storage
            // is unavailable, so the app's internal cache dir is used instead.
            File externalCacheDir = AppDelegate.getInstance().getApplication().getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = AppDelegate.getInstance().getApplication().getCacheDir();
            }
            NativeCore.setCachePath(externalCacheDir.getPath());

            // The total is divided by 1024 twice before the int cast, so 4294967296 becomes 4096.
            int totalMemory = (int)(DeviceUtil.getTotalMemory(AppDelegate.getInstance().getAppContext())/1024/1024);
            NativeCore.setSystemARM(totalMemory);

            //初始化文件路径
            String cachePath = StoragePaths.getNleAlgorithmCacheDir().getPath() + File.separator;
            String modelPath = StoragePaths.getAlgorithmDir() + File.separator;

            // The algorithm module gets the APK's native library directory plus the model
            // directory. Its cache dir is set on the next line, after this init call.
            NativeAlgorithm.nativeInit(AppDelegate.getInstance().getAppContext().getApplicationInfo().nativeLibraryDir, modelPath);
            NativeAlgorithm.nativeSetAlgCacheDir(cachePath);

            GlManager.getInstance().start();
            return true;
        } catch(UnsatisfiedLinkError e) {
            LogManager.error("1718test", "initNle: UnsatisfiedLinkError == " + Log.getStackTraceString(e));
            return false;
        } catch(Exception e) {
            LogManager.error("1718test", "initNle: Exception == " + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Empty hook; calling it has no effect.
     */
    public void onViewReady() {

    }

    /**
     * 动效菜单
     */
    public final void loadMotionMenu() {
        // GroupLoader delivers the groups through a callback. The result is dropped if the view is
        // gone or the list is empty. On success, bottomMenus is rebuilt from scratch: a fixed
        // "none" entry 3201, then one entry per non-null group with id 3202 plus its list index.
        // Null groups leave gaps in the ids: for [A, null, B] the ids are 3202 and 3204. The
        // finished list is always shown under group 2508, whichever event asked for it.
        GroupLoader.startLoad(list -> {
            if (getView() != null && !CollectionUtils.isEmpty(list)) {
                if (menuItemsById == null) {
                    menuItemsById = new SparseArray<>();
                }

                bottomMenus = new ArrayList<>();
                bottomMenus.add(new BottomMenu(3201, R.drawable.selector_toolbar_none, R.string.none));
                for (int i = 0; i < list.size(); i++) {
                    ResourceGroup group = list.get(i);
                    if (group != null) {
                        int menuId = 3202 + i;
                        // list.get(i) is the same element as group, so the entry's name comes from
                        // the non-null group just checked.
                        bottomMenus.add(new BottomMenu(menuId, group.getIcon(), list.get(i).getGroupName()));
                        menuItemsById.put(menuId, group);
                    }
                }
                ((AdjustView)getView()).showMenuGroup(2508, bottomMenus);
            }
        });
    }

    /**
     * 时间轴中没有类型为5的片段就返回true
     */
    public boolean hasNoTextClips() {
        // Counts only TYPE_CLIP_TEXT clips across the whole data source, so text template clips do
        // not count. An empty clip list returns true.
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        int count = 0;
        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).type == ClipType.TYPE_CLIP_TEXT) {
                count++;
            }
        }
        return count == 0;
    }


    /**
     * 重置动效
     */
    public void resetMotion() {
        if (currentClip == null) {
            return;
        }
        currentClip.clearAnimation();
        if (currentClip.getType() == ClipType.TYPE_CLIP_TEXT || currentClip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            ClipEditManager.getInstance().syncQuiet(true);
        } else {
            String label = ResourceUtils.formatString(R.string.edit_operation_set_motion, ResourceUtils.getString(R.string.none));
            ClipEditManager.getInstance().pushUndoItem(label);
            ClipEditManager.getInstance().syncTimelineNow();
        }
    }

    /**
     * Asks TransitionApplier to refresh the transition at the start index. Returns at once while
     * the range is unset (-1).
     */
    public void openStartTransition() {
        if (selectedStartIndex < 0) {
            return;
        }
        TransitionApplier.refreshClipTransition(selectedStartIndex);
    }

    /**
     * 打开当前选中的转场
     */
    public void openSelectedTransition() {
        if (selectedStartIndex < 0) {
            return;
        }
        // The transition at the start index is reapplied when one exists. When the lookup returns
        // null, applyProToAll is called instead.
        ClipTransition transition = ClipEditManager.getInstance().getTransition(selectedStartIndex, true);
        if (transition != null) {
            TransitionApplier.applyTransition(transition);
        } else {
            TransitionApplier.applyProToAll();
        }
    }

    /**
     * 翻转片段
     */
    public void flipCurrentClip() {
        // Uses the vertical flip. The undo step is pushed only when flipVertical reports a change,
        // so a failed or no-op flip leaves the undo history untouched.
        if (TransformUtils.flipVertical(currentClip)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_flip));
        }
    }

    /**
     * 镜像片段
     */
    public void mirrorCurrentClip() {
        // Horizontal counterpart of flipCurrentClip. Same rule: undo is pushed only on a reported
        // change.
        if (TransformUtils.flipHorizontal(currentClip)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_mirror));
        }
    }

    /**
     * Maps a clip's transform center back to the sticker position id that applyPositionPreset
     * would have written. It uses exact double equality, so only the literal preset coordinates
     * match: (0.5, 0.75) gives 6013, and (0.5001, 0.4999) gives 6014, the value written for 6014.
     * The plain center (0.5, 0.5) gives 0, which is not a menu id. Any other point gives 6012. The
     * parameter hides the field of the same name, and a null transform center throws.
     */
    public int positionCodeOf(Clip currentClip) {
        double x = currentClip.getTransformCenter().x;
        double y = currentClip.getTransformCenter().y;
        int posCode;
        if (x == 0.5 && y == 0.75) {
            posCode = 6013;
        } else if (x == 0.5 && y == 0.5) {
            posCode = 0;
        } else if (x == 0.5001 && y == 0.4999) {
            posCode = 6014;
        } else if (x == 0.5 && y == 0.25) {
            posCode = 6015;
        } else if (x == 0.25D && y == 0.25D) {
            posCode = 6016;
        } else if (x == 0.25D && y == 0.75D) {
            posCode = 6017;
        } else if (x == 0.75D && y == 0.25D) {
            posCode = 6018;
        } else if (x == 0.75D && y == 0.75D) {
            posCode = 6019;
        } else {
            // 自由
            posCode = 6012;
        }
        return posCode;
    }

    /**
     * Text version of positionCodeOf. It matches the coordinates written by
     * applyTextPositionPreset, including the left-middle (0.25, 0.5 gives 2239) and right-middle
     * (0.75, 0.5 gives 2240) points. Plain center gives 0 and unmatched points give 2231.
     */
    public int textPositionCodeOf(TextClip currentClip) {
        double x = currentClip.getTransformCenter().x;
        double y = currentClip.getTransformCenter().y;
        int posCode;
        if (x == 0.5 && y == 0.75) {
            posCode = 2232;
        } else if (x == 0.5 && y == 0.5) {
            posCode = 0;
        } else if (x == 0.5001 && y == 0.4999) {
            posCode = 2233;
        } else if (x == 0.5 && y == 0.25) {
            posCode = 2234;
        } else if (x == 0.25D && y == 0.25D) {
            posCode = 2235;
        } else if (x == 0.25D && y == 0.75D) {
            posCode = 2236;
        } else if (x == 0.75D && y == 0.25D) {
            posCode = 2237;
        } else if (x == 0.75D && y == 0.75D) {
            posCode = 2238;
        } else if (x == 0.25D && y == 0.5D) {
            posCode = 2239;
        } else if (x == 0.75D && y == 0.5D) {
            posCode = 2240;
        } else {
            // 自由
            posCode = 2231;
        }
        return posCode;
    }

    /**
     * Result is the smaller of two values. The first is implTime times getFrameRate() halved,
     * rounded by adding 0.5 before the int cast. The second is 150 or half the shorter trim
     * length, whichever is less. E.g. trims of 400 and 120 cap the result at min(150, 60) = 60.
     */
    public long transitionDurationFor(float implTime) {
        // Either id missing yields 0, which includes an unset range of -1.
        Clip startClip = ClipEditManager.getInstance().getClipById(selectedStartIndex);
        if (startClip == null) {
            return 0;
        }
        Clip endClip = ClipEditManager.getInstance().getClipById(selectedEndIndex);
        if (endClip == null) {
            return 0;
        }
        // Trace with implTime 1.0 and frame rate 30: 1.0 * 30 / 2 + 0.5 = 15.5. With trims of 400
        // and 120 the cap is min(150, 120 >> 1) = 60. min(15.5, 60) is then truncated to 15. The
        // shift halves and floors a non-negative trim.
        int result = (int) Math.min(implTime * AppDelegate.getInstance().getFrameRate() / 2F + 0.5, Math.min(150L, Math.min(startClip.getTrimLength(), endClip.getTrimLength()) >> 1));
        return result;
    }

    /**
     * 修改片段中心点位置
     */
    public final void setClipCenter(double x, double y, Clip clip, int menuId, boolean onlyLocalUpdate) {
        // An existing center is mutated in place, so anything holding that PointF sees the change.
        // A new PointF is made only when the clip has none.
        if (clip.getTransformCenter() != null) {
            clip.getTransformCenter().x = x;
            clip.getTransformCenter().y = y;
        } else {
            clip.setTransformCenter(new PointF(x, y));
        }
        // Local updates only refresh, with no undo, for use during a drag. Otherwise an undo item
        // is pushed, labelled by getString(menuId), which makes menuId a string resource id here:
        // applyPositionPreset passes labelResId. Then syncToNle(false) runs.
        if (onlyLocalUpdate) {
            ClipEditManager.getInstance().refresh();
        } else {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(menuId));
            ClipEditManager.getInstance().syncToNle(false);
        }
    }

    /**
     * 调整文本行距
     *
     * @param lineGap
     * @param itemId
     */
    public void setTextLineSpace(double lineGap, int itemId, boolean syncToTimeline) {
        // Clips that are neither TextClip nor TextTemplateClip, and unknown ids, are silent
        // no-ops. For both text kinds, playback is paused before the change and a quiet sync with
        // true follows. No undo step is pushed.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setLineSpace(lineGap);
            ClipEditManager.getInstance().syncQuiet(true);
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setLineSpace(lineGap);
            ClipEditManager.getInstance().syncQuiet(true);
        }
    }

    /**
     * 设置片段动画
     */
    public void applyClipAnimation(double duration, String name) {
        // Passes the currently selected clip, which may be null, to ClipKeyFrameHelper with the
        // given duration and name.
        ClipKeyFrameHelper.setAnimationDuration( getCurrentClip(), duration, name);
    }

    /**
     * 分割片段
     *
     * @param itemId
     * @param pos
     */
    public void splitClipAt(int itemId, float pos) {
        // Playback is paused first so the split point does not move while the clip is cut.
        PlayerManager.getInstance().pause();
        // Rounds the position to the nearest whole value by adding 0.5 and truncating: 12.6
        // becomes 13 and 12.4 becomes 12. Negatives truncate toward zero, so -0.7 becomes 0.
        int splitAt = (int) (pos + 0.5F);
        // The FloatEvent with the rounded position is posted before the split is tried, so
        // listeners get it even when splitClip fails.
        LiveEventBus.get(FloatEvent.class).post(new FloatEvent(splitAt));

        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        // The undo step and immediate timeline sync happen only when splitClip returns true. An
        // unknown id passes null on to splitClip.
        if (ClipEditManager.getInstance().splitClip(clip, (long) splitAt)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_split_clip));
            ClipEditManager.getInstance().syncTimelineNow();
        }
    }

    //------------------------导出信息
    public final void setExportResolution(int maxkeyFrameInterval, int secFrameRate) {
        //设置密钥帧率
        if (maxkeyFrameInterval <= 0) {
            // When no positive interval is given, it is derived as secFrameRate * 5120000;
            // applyExportResolution passes 4, which gives 20480000. Values of secFrameRate above
            // 419 overflow int.
            int keyFrameInterval = secFrameRate * 5120000;
            videoPreference.setmKeyFrameInteval(keyFrameInterval);
        } else {
            videoPreference.setmKeyFrameInteval(maxkeyFrameInterval);
        }

        // Fixed sizes for the preset proportions. Any proportion not listed leaves the width and
        // height exactly as the freshly built VideoEncodePreference had them.
        switch (proportion) {
            case 5003: {//9:16
                videoPreference.setmWidth(1088);
                videoPreference.setmHeight(1920);
                break;
            }
            case 5004: {
                videoPreference.setmWidth(1088);
                videoPreference.setmHeight(1344);
                break;
            }
            case 5008: {
                videoPreference.setmWidth(1344);
                videoPreference.setmHeight(1088);
                break;
            }
            case 5007: { // 16:9
                videoPreference.setmWidth(1920);
                videoPreference.setmHeight(1088);
                break;
            }
            case 5102: {// 1:1
                videoPreference.setmWidth(1088);
                videoPreference.setmHeight(1088);
                break;
            }
            case 5101: {//原始
                // Landscape: the height becomes 1088, the width scales to match, and the width is
                // capped at 1920. For 3840x2160 the width is 3840*1088/2160 = 1934, which is over
                // the cap, so the result is 1920 wide by 2160*1920/3840 = 1080 high. Portrait and
                // square sources take the else branch, with the roles of width and height swapped.
                if (projectWidth > projectHeight) {
                    videoPreference.setmWidth(projectWidth * 1088 / projectHeight);
                    videoPreference.setmHeight(1088);
                    if (videoPreference.getmWidth() > 1920) {
                        videoPreference.setmWidth(1920);
                        videoPreference.setmHeight(projectHeight * 1920 / projectWidth);
                    }
                } else {
                    videoPreference.setmHeight(projectHeight * 1088 / projectWidth);
                    videoPreference.setmWidth(1088);
                    if (videoPreference.getmHeight() > 1920) {
                        videoPreference.setmHeight(1920);
                        videoPreference.setmWidth(projectWidth * 1920 / projectHeight);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 贴纸位置预设
     */
    public void applyPositionPreset(int menuId, int itemId, int labelResId, double centerX, double centerY, boolean onlyLocalUpdate) {
        // Moves a clip to one of eight fixed centers. These are the same coordinates
        // positionCodeOf recognises. 6012 uses the caller's free center instead. An unknown menuId
        // or a missing clip changes nothing.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        switch (menuId) {
            case 6012:
                setClipCenter(centerX, centerY, clip, labelResId, onlyLocalUpdate);
                break;
            case 6013:
                setClipCenter(0.5, 0.75, clip, labelResId, onlyLocalUpdate);
                break;
            case 6014:
                setClipCenter(0.5001, 0.4999, clip, labelResId, onlyLocalUpdate);
                break;
            case 6015:
                setClipCenter(0.5, 0.25, clip, labelResId, onlyLocalUpdate);
                break;
            case 6016:
                setClipCenter(0.25, 0.25, clip, labelResId, onlyLocalUpdate);
                break;
            case 6017:
                setClipCenter(0.25, 0.75, clip, labelResId, onlyLocalUpdate);
                break;
            case 6018:
                setClipCenter(0.75, 0.25, clip, labelResId, onlyLocalUpdate);
                break;
            case 6019:
                setClipCenter(0.75, 0.75, clip, labelResId, onlyLocalUpdate);
                break;
            default:
                break;
        }
    }

    /**
     * 选择时间轴中的片段
     *
     * @param mid
     * @param timelineView
     */
    public void selectClipInTimeline(int mid, TimelineView timelineView) {
        // Copies the clip found by mid. If a copy is produced, the timeline is synced and a
        // ClipEvent carrying the copy is posted on LiveEventBus. The original clip, not the copy,
        // is then selected in the timeline view, and only if it was found.
        Clip targetClip = ClipEditManager.getInstance().getDataSource().getClipBy(mid);
        Clip cloneClip = ClipEditManager.getInstance().copyClip(targetClip);
        if (cloneClip != null) {
            ClipEditManager.getInstance().syncTimelineNow();
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(cloneClip, true));
        }
        if (targetClip != null) {
            timelineView.setSelectClip(targetClip.getMid());
        }
    }

    /**
     * 删除片段
     *
     * @param mid
     * @param label
     */
    public void deleteClip(int mid, String label) {
        Clip targetClip = ClipEditManager.getInstance().getDataSource().getClipBy(mid);
        if (targetClip != null) {
            targetClip.getMid();
        }
        // A missing clip is still passed to deleteClip. When the call reports failure, the user
        // gets a failure toast and no undo item is pushed.
        boolean result = ClipEditManager.getInstance().deleteClip(targetClip);
        if (result) {
            ClipEditManager.getInstance().pushUndoItem(label);
            ClipEditManager.getInstance().syncTimelineNow();
        } else {
            ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.delete_clip_failed_cause_at_least_one);
        }
    }

    /**
     * 设置片段旋转角度
     *
     * @param rotation
     * @param onlyLocalUpdate
     */
    public void setClipFlag(int rotation, boolean onlyLocalUpdate) {
        // Only delegates the rotation. Unlike rotateLeft and rotateRight, no undo item is pushed
        // here whatever the result.
        TransformUtils.setRotation(currentClip, rotation, onlyLocalUpdate);
    }

    /**
     * 设置timeline播放位置
     *
     * @param timelineHandle
     */
    public void setTimelinePosition(long timelineHandle) {
        // Passes the handle to ExportManager.prepareExport, which is what marks the export manager
        // as prepared for isEncoderReady.
        ExportManager.getInstance().prepareExport(timelineHandle);
    }

    /**
     * 设置导出路径
     *
     * @param exportFile
     */
    public void setExportPath(String exportFile) {
        ExportManager.getInstance().setExportPath(exportFile);
    }

    /**
     * 初始化导出参数
     */
    public void initCache(Context context) {
        // The order matters. proportion must be set before the resolution setters read it.
        // initEncoders must run before applyFrameRate and applyExportResolution, because they
        // write into the videoPreference it creates. Each call discards the previous preference
        // objects.
        Project project = ProjectManager.getInstance().getCurrentProject();
        if (project != null) {
            proportion = project.getProportion();
        }
        initEncoders();
        applyFrameRate(context);
        applyExportResolution(context);
    }

    public void applyEncodePreferences(VideoEncodePreference videoPre, AudioEncodePreference audioPre) {
        // Prepares the export against the root id only when nothing is prepared yet. After a
        // prepareExport with a timeline handle, the existing preparation is kept.
        if (!ExportManager.getInstance().isPrepared()) {
            ExportManager.getInstance().prepareExport(ClipEditManager.getInstance().getRootId());
        }
        ExportManager.getInstance().setEncodePreference(videoPre, audioPre);
    }

    /**
     * 文字描边
     *
     * @param textEdge
     * @param itemId
     */
    public void applyTextBorder(TextBorder textEdge, int itemId, boolean onlyLocalUpdate) {
        // The sync argument is inverted from the flag: a local-only change calls syncQuiet(false),
        // and a full change calls syncQuiet(true). Unlike the size and colour setters, playback is
        // not paused here.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            textClip.setBorder(textEdge);
            ClipEditManager.getInstance().syncQuiet(!onlyLocalUpdate);
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            textClip.setBorder(textEdge);
            ClipEditManager.getInstance().syncQuiet(!onlyLocalUpdate);
        }
    }

    /**
     * Receives TextLayoutParams updates but does nothing with them.
     */
    @Override
    public void onChanged(TextLayoutParams textLayoutParams) {
    }

    /**
     * 设置文字阴影
     *
     * @param textShadow
     * @param itemId
     */
    public void applyTextShadow(TextShadow textShadow, int itemId, boolean onlyLocalUpdate) {
        // Same flow as applyTextBorder, applied to the shadow of either text clip kind. A missing
        // clip returns early.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            textClip.setShadow(textShadow);
            ClipEditManager.getInstance().syncQuiet(!onlyLocalUpdate);
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            textClip.setShadow(textShadow);
            ClipEditManager.getInstance().syncQuiet(!onlyLocalUpdate);
        }
    }

    /**
     * 设置转场
     */
    public void applyTransition(MarketDownloadItem transitionItem, int transitionMid, float implTime) {
        // Both ends of the range must be set. Otherwise the call is ignored, and TransitionApplier
        // never sees a -1 index.
        if (selectedStartIndex < 0 || selectedEndIndex < 0) {
            return;
        }
        TransitionApplier.applyTransitionItem(transitionItem, transitionMid, selectedStartIndex, selectedEndIndex, implTime);
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public void deleteFile(String filePath) {
        // An IOException is only printed to the stack trace. Callers cannot tell whether the file
        // or directory was actually removed.
        File file = new File(filePath);
        try {
            FileUtils.deleteFileOrDirectory(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置片段动画时间
     *
     * @param filePath
     * @param implTime
     */
    public void applyClipAnimationWithTime(String filePath, double implTime,String name) {
        // Sets the current clip's animation from a file path, a duration and a name through
        // ClipKeyFrameHelper.
        ClipKeyFrameHelper.setClipAnimation( getCurrentClip(), filePath, implTime,name);
    }

    /**
     * 文字换字体
     *
     * @param fontName
     * @param itemId
     */
    public void setTextFont(String fontName, int itemId, boolean onlyLocalUpdate) {
        // An empty or null fontName is replaced by the font FontManager resolves for the clip's
        // own text. The replacement is stored in the local variable, so the clip gets a concrete
        // name.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            if (TextUtils.isEmpty(fontName)) {
                fontName = FontManager.getInstance().resolveFontForText(textClip.getText(), null);
            }
            textClip.setFontName(fontName);
            ClipEditManager.getInstance().syncQuiet(!onlyLocalUpdate);
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            if (TextUtils.isEmpty(fontName)) {
                fontName = FontManager.getInstance().resolveFontForText(textClip.getText(), null);
            }
            textClip.setFontName(fontName);
            ClipEditManager.getInstance().syncQuiet(!onlyLocalUpdate);
        }
    }

    /**
     * 设置是否静音
     *
     * @param mute
     */
    public void setMuted(boolean mute) {
        // The undo item is pushed only when VolumeUtils reports that the mute state changed.
        if (VolumeUtils.setMute(currentClip, mute)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_mute));
        }
    }

    /**
     * 请求权限
     *
     * @param requestCode
     * @return
     */
    public boolean requestRecordPermission(int requestCode) {
        // Request code 1 asks the view for RECORD_AUDIO. Any other code shows an empty permission
        // list. The method always returns false; the outcome reaches the view through its own
        // callback.
        String[] perms;
        if (requestCode == 1) {
            perms = new String[]{"android.permission.RECORD_AUDIO"};
        } else {
            perms = new String[]{};
        }
        getView().showOptions(perms, requestCode);
        return false;
    }

    /**
     * 是否存在某个类型编辑
     *
     * @param clipType
     * @return
     */
    public boolean hasTrackOfClipType(int clipType) {
        // Maps the clip type to a track type, then returns true at the first track of that type.
        // An empty track list returns false.
        final List<Track> tracks = ClipEditManager.getInstance().getDataSource().getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return false;
        }
        final int trackType = ClipEditHelper.getTrackTypeByClipType(clipType);
        for (Track track : tracks) {
            if (track.getTrackType() == trackType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 资源文件都存在
     *
     * @return
     */
    public boolean allClipFilesExist(Project project) {
        // Checks every clip in the data source and returns false at the first clip with an empty
        // path or a path with no file on disk. An empty clip list returns true.
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        for (Clip clip : clips) {
            String filePath = clip.getPath();
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            File file = new File(filePath);
            if(!file.exists()){
                return false;
            }
        }
        return true;
    }


    /**
     * Only TextClip is handled; text template and other clips return with no change. The center is
     * changed in place, so a null transform center throws. The clip's bold flag is always cleared,
     * and a quiet sync follows, with no undo step.
     */
    public final void resetTextPosition(double centerX, double centerY, Clip textClip, int labelResId, boolean onlyLocalUpdate) {
        if (!(textClip instanceof TextClip)) {
            return;
        }
        textClip.getTransformCenter().x = centerX;
        textClip.getTransformCenter().y = centerY;
        ((TextClip)textClip).setBold(false);
        ClipEditManager.getInstance().syncQuiet(true);
    }

    /**
     * 设置字体大小
     *
     * @param implTime
     * @param itemId
     */
    public void setTextSize(double implTime, int itemId, boolean onlyLocalUpdate) {
        // The implTime argument is used as the text size. Playback is paused before the change,
        // and the quiet sync always passes true, whatever onlyLocalUpdate is.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setTextSize(implTime);
            ClipEditManager.getInstance().syncQuiet(true);
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setTextSize(implTime);
            ClipEditManager.getInstance().syncQuiet(true);
        }
    }

    /**
     * 设置速度
     *
     * @param factor
     */
    public void applySpeed(float factor) {
        // The undo item is pushed only when SpeedUtils reports that the speed was applied.
        if (SpeedUtils.setSpeed(currentClip, factor)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_speed));
        }
    }


    public final void setLowResolution(int maxkeyFrameInterval, int secFrameRate) {
        //设置密钥帧率
        if (maxkeyFrameInterval <= 0) {
            // Derived interval is secFrameRate * 960000; applyExportResolution passes 4, which
            // gives 3840000.
            int keyFrameInterval = secFrameRate * 960000;
            videoPreference.setmKeyFrameInteval(keyFrameInterval);
        } else {
            videoPreference.setmKeyFrameInteval(maxkeyFrameInterval);
        }

        switch (proportion) {
            case 5003: {//9:16
                videoPreference.setmWidth(368);
                videoPreference.setmHeight(640);

                break;
            }
            case 5004: {
                videoPreference.setmWidth(368);
                videoPreference.setmHeight(448);

                break;
            }
            case 5008: {
                videoPreference.setmWidth(448);
                videoPreference.setmHeight(368);

                break;
            }
            case 5007: { // 16:9
                videoPreference.setmWidth(640);
                videoPreference.setmHeight(368);

                break;
            }
            case 5102: {// 1:1
                videoPreference.setmWidth(368);
                videoPreference.setmHeight(368);

                break;
            }
            // Sets the shorter side to 368 with no cap on the longer side. For 1920x1080 the width
            // is 1920*368/1080 = 654. applyExportResolution then keeps it even and, for this
            // proportion, aligns it: 654 % 16 = 14, so the width becomes 656.
            case 5101: {//原始
                if(projectWidth > projectHeight) {
                    videoPreference.setmWidth(projectWidth * 368 / projectHeight);
                    videoPreference.setmHeight(368);

                } else {
                    videoPreference.setmHeight(projectHeight * 368 / projectWidth);
                    videoPreference.setmWidth(368);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * The looked-up clip is not null-checked here; resetTextPosition's instanceof test turns a
     * missing clip into a no-op. 2231 restores the caller's previous center. The view's loading
     * state is set for every menuId, unknown ones included, as long as a view is attached.
     */
    public void applyTextPositionPreset(int menuId, int itemId, int labelResId, double oldCenterX, double oldCenterY, boolean onlyLocalUpdate) {
        Clip textClip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        switch (menuId) {
            case 2231:
                resetTextPosition(oldCenterX, oldCenterY, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2232:
                resetTextPosition(0.5, 0.75, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2233:
                resetTextPosition(0.5001, 0.4999, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2234:
                resetTextPosition(0.5, 0.25, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2235:
                resetTextPosition(0.25, 0.25, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2236:
                resetTextPosition(0.25, 0.75, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2237:
                resetTextPosition(0.75, 0.25, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2238:
                resetTextPosition(0.75, 0.75, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2239:
                resetTextPosition(0.25, 0.5, textClip, labelResId, onlyLocalUpdate);
                break;
            case 2240:
                resetTextPosition(0.75, 0.5, textClip, labelResId, onlyLocalUpdate);
                break;
            default:
                break;
        }
        if (getView() == null) {
            return;
        }
        ((AdjustView) getView()).setLoading(true);
    }



    /**
     * Reads the "Frame_choice" preference, default "30". Any value not listed leaves the frame
     * rate that initEncoders produced unchanged.
     */
    public final void applyFrameRate(Context context) {
        //应用帧率选择
        String ApplyFrame = PrefsUtils.getConfigString(context, "Frame_choice", "30");
        switch (ApplyFrame) {
            case "60":
                videoPreference.setmFrameRate(60f);
                break;
            case "50":
                videoPreference.setmFrameRate(50f);
                break;
            case "30":
                videoPreference.setmFrameRate(30f);
                break;
            case "25":
                videoPreference.setmFrameRate(25f);
                break;
            case "24":
                videoPreference.setmFrameRate(24f);
                break;
            default:
                break;
        }
    }

    /**
     * 开始导出视频
     */
    public void exportProject(Context context, Project project, int frameRate, int interval, boolean fromFrame) {

        // An empty path means prepareExport stopped on low storage, so the view is refreshed.
        // Otherwise the view gets the path and project id. With no view attached, the export is
        // still prepared but nothing is shown.
        String exportPath = prepareExport(context, project, frameRate, interval, fromFrame);
        if (getView() != null) {
            if (TextUtils.isEmpty(exportPath)) {
                ((AdjustView) getView()).refreshView();
            } else {
                ((AdjustView) getView()).setLabels(exportPath, project.mProjectId);
            }
        }
    }

    public final void applyExportResolution(Context context) {
        // Reads the "Qual_choice" preference, default "720", and calls one of the four resolution
        // setters. Each is called with 0 and 4, so the key frame interval always takes its derived
        // branch. An unknown quality leaves the size as initEncoders left it.
        String resolution = PrefsUtils.getConfigString(context, "Qual_choice", "720");
        switch (resolution) {
            case "360":
                setLowResolution(0, 4);
                break;
            case "480":
                setMidResolution(0, 4);
                break;
            case "720":
                setHighResolution(0, 4);
                break;
            case "1080":
                setExportResolution(0, 4);
                break;
            default:
                break;
        }
        // 宽高取偶数
        if ((videoPreference.getmHeight() & 1) == 1) {
            videoPreference.setmHeight(videoPreference.getmHeight() - 1);
        }
        if ((videoPreference.getmWidth() & 1) == 1) {
            videoPreference.setmWidth(videoPreference.getmWidth() - 1);
        }
        // 原始比例时宽高对齐到16
        if (proportion == 5101) {
            // Because the width is already even, a nonzero remainder is at least 2. A remainder of
            // 2 rounds down to the lower multiple of 16 (1090 becomes 1088), and larger remainders
            // round up (1934 becomes 1936). The 1080-quality trace of a 3840x2160 source ends at
            // 1920x1088.
            int widthRemainder = videoPreference.getmWidth() % 16;
            if (widthRemainder != 0) {
                if (widthRemainder <= 2) {
                    videoPreference.setmWidth(videoPreference.getmWidth() - 2);
                } else {
                    videoPreference.setmWidth(videoPreference.getmWidth() + 16 - widthRemainder);
                }
            }
            int heightRemainder = videoPreference.getmHeight() % 16;
            if (heightRemainder != 0) {
                if (heightRemainder <= 2) {
                    videoPreference.setmHeight(videoPreference.getmHeight() - 2);
                } else {
                    videoPreference.setmHeight(videoPreference.getmHeight() + 16 - heightRemainder);
                }
            }
        }
    }

    /**
     * Runs the full export setup and returns the output path, or "" when space is short. The
     * isReady flag skips only the storage check. The last steps set the export path, reapply the
     * preferences, store the path on the project and pass the project back to
     * ProjectManager.renameProject. projectWidth and projectHeight are taken from the frameRate
     * and interval arguments and feed the 5101 resolution branch.
     */
    public String prepareExport(Context context, Project project, int frameRate, int interval, boolean isReady) {

        projectWidth  = frameRate;
        projectHeight = interval;

        //初始化
        initCache(context);
        //产生新的播放timeline
        long timelineHandle = getTimelineHandle();
        setTimelinePosition(timelineHandle);
        //计算导出编码参数
        applyEncodePreferences(videoPreference, audioPreference);
        //计算导出工程大小
        exportSizeEstimate = getExportSize();
        freeStorageBytes = StorageUtils.getAvailableStorage();
        if(FeatureFlags.checkFlag()) {
            LogManager.debug(tag, "工程预估大小 == " + exportSizeEstimate/1024/1024 + "m, 手机剩余 == " + freeStorageBytes/1024/1024 + ", m");
        }
        // When isReady is true, the space check is skipped and the export goes ahead whatever the
        // estimate.
        if (!isReady) {
            if (!isExportSpaceEnough()) {
                ToastUtils.showShortToast(context, R.string.export_not_enough_rom);
                return "";
            }
        }
        //设置导出名和导出路径
        FileUtils.ensureNoMediaDirectory(new File(StoragePaths.VIDEAP_DIR), false);
        FileUtils.ensureNoMediaDirectory(new File(StoragePaths.AUDIO_DIR), false);
        // The project name plus the current time in milliseconds gives each export a distinct
        // name, so earlier files are not overwritten.
        String filePath = project.getName() + "_" + System.currentTimeMillis();
        String exportFile;
        // The audio-only .mp3 path needs video disabled and audio enabled. initCache has just
        // enabled both, so only a change made after that reaches the .mp3 branch.
        if (!videoPreference.ismEnabled() && audioPreference.ismEnabled()) {
            exportFile = StoragePaths.AUDIO_DIR + File.separator + filePath + ".mp3";
        } else {
            exportFile = StoragePaths.VIDEAP_DIR + File.separator + filePath + ".mp4";
        }

        // If the export manager still reports itself unprepared, a fresh timeline handle is
        // fetched and prepared again before the path and preferences are set.
        if (!isEncoderReady()) {
            //产生新的播放timeline
            timelineHandle = getTimelineHandle();
            setTimelinePosition(timelineHandle);
        }
        setExportPath(exportFile);
        applyEncodePreferences(videoPreference, audioPreference);
        project.setExportVideoPath(exportFile);
        ProjectManager.getInstance().renameProject(project.getName(), project);
        return exportFile;
    }

    /**
     * Changes which clip the one-clip edits and menu builders use; null clears the selection.
     */
    public void setCurrentClip(Clip clip) {
        this.currentClip = clip;
    }

    public void saveProject(Project project) {
        ProjectManager.getInstance().saveProject(project);
    }



    public void addBackgroundClip(String addPath) {
        // The factory result is cast to MediaClip, so a different clip type from createClip throws
        // ClassCastException. The clip is added to the effect track, and that track is shown.
        MediaClip bgClip = (MediaClip) ClipEditManager.getInstance().getClipFactory().createClip(addPath, ClipType.TYPE_CLIP_VIDEO);
        ClipEditManager.getInstance().getDataSource().addBgClipToEffectTrack(bgClip);
        ClipEditManager.getInstance().getDataSource().showBlurEffectTrack();
        // Background colour 0, blur 0 and mode 2 are set together. Mode 2 is also what
        // changeProportion checks before resizing the image background clip.
        ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundColor(0);
        ClipEditManager.getInstance().getDataSource().getCanvas().setBlur(0.0F);
        ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundMode(2);
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.bottom_canvas_format_album));
        // One undo step covers the whole background change, followed by syncToNle(true).
        ClipEditManager.getInstance().syncToNle(true);
    }

    /**
     * The canvas blur slider (CanvasEditDialog): the blur background (mode 1), its track shown and
     * its effect's size following the blur. The end of a drag is one undo step; the steps of the
     * drag are synced without one.
     */
    public void setCanvasBlur(float blur, boolean isEnd) {
        ClipEditManager.getInstance().getDataSource().getCanvas().setBlur(blur);
        ClipEditManager.getInstance().getDataSource().getCanvas().setBackgroundMode(1);
        ClipEditManager.getInstance().getDataSource().showBlurEffectTrack();
        ClipEditManager.getInstance().getDataSource().updateEffectTrackBlur(blur);
        if (isEnd) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.bottom_canvas_format_blur));
            ClipEditManager.getInstance().syncToNle(true);
        } else {
            ClipEditManager.getInstance().syncQuiet(true);
        }
    }

    /**
     * 向左转
     */
    public void rotateLeft(boolean onlyLocalUpdate) {
        // Subtracts 90 from the current rotation, so 0 becomes -90; any wrap-around is left to
        // TransformUtils. Undo is pushed only when setRotation reports a change.
        int rotation = TransformUtils.getRotation(currentClip) - 90;
        if (TransformUtils.setRotation(currentClip, rotation, onlyLocalUpdate)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_rotate_left));
        }
    }

    /**
     * Both ends are replaced together. Passing -1 for either one disables the transition actions
     * that check the range.
     */
    public void setSelectedRange(int selectedStartIndex, int selectedEndIndex) {
        this.selectedStartIndex = selectedStartIndex;
        this.selectedEndIndex = selectedEndIndex;
    }

    public void setSplitEnabled(boolean splitEnabled) {
        this.splitEnabled = splitEnabled;
    }
    /**
     * 向右转
     */
    public void rotateRight(boolean onlyLocalUpdate) {
        // Adds 90 to the current rotation, so 270 becomes 360 before TransformUtils handles it.
        // Undo is pushed only on a reported change.
        int rotation = TransformUtils.getRotation(currentClip) + 90;
        if (TransformUtils.setRotation(currentClip, rotation, onlyLocalUpdate)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_rotate_right));
        }
    }

    /**
     * 混合模型变化
     */
    public void applyBlendModeChange() {
        // Reads the current clip's blend mode and opacity, and gets 0 for the mode when no clip is
        // selected. Both are then applied across all clips through BlendOpacity.
        BlendOpacity.applyOpacityToAllClips(getBlendMode(), getBlendModeValue());
    }

    /**
     * UI层触发的菜单响应
     *
     * @param event
     */
    public void buildBottomMenu(int event) {
        // Builds the menu for a top-level event and always hands it to updateMenus, even when
        // empty for an unknown event. Entries with a fourth argument get 0 when the selection
        // allows the action and -2 otherwise. Entries without it use the three-argument
        // constructor.
        if (getView() == null) {
            return;
        }
        final List<BottomMenu> bottomMenus = new ArrayList<>();
        switch (event) {
            case 1001:
                //片段状态栏
                bottomMenus.add(new BottomMenu(2001, R.drawable.shape_toolbar_split, R.string.bottom_clip_segmentation,
                        splitEnabled ? 0 : -2));
                bottomMenus.add(new BottomMenu(2010, R.drawable.selector_toolbar_animation, R.string.bottom_text_animation,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2004, R.drawable.shape_toolbar_volume, R.string.bottom_clip_volume,
                        getCurrentClip() == null || getCurrentClip().getType() != ClipType.TYPE_CLIP_VIDEO ? -2 : 0));
                bottomMenus.add(new BottomMenu(2011, R.drawable.shape_toolbar_cut, R.string.bottom_clip_crop,
                        getCurrentClip() != null && (getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO || getCurrentClip().getType() == ClipType.TYPE_CLIP_IMAGE) ? 0 : -2));

                bottomMenus.add(new BottomMenu(2003, R.drawable.shape_toolbar_delete, R.string.bottom_clip_delete,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2007, R.drawable.shape_toolbar_speed, R.string.bottom_clip_speed,
                        getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO ? 0 : -2));
                bottomMenus.add(new BottomMenu(2012, R.drawable.selector_toolbar_mask, R.string.bottom_text_mask,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2005, R.drawable.shape_toolbar_rotate, R.string.bottom_clip_rotate));
                bottomMenus.add(new BottomMenu(2006, R.drawable.shape_toolbar_fade, R.string.bottom_clip_fade,
                       getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO ? 0 : -2));
                bottomMenus.add(new BottomMenu(2008, R.drawable.shape_toolbar_reverse, R.string.bottom_clip_reverse,
                       getCurrentClip() != null && getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO ? 0 : -2));
                bottomMenus.add(new BottomMenu(2002, R.drawable.shape_toolbar_copy, R.string.bottom_clip_copy,
                        getCurrentClip() != null ? 0 : -2));
                break;
            case 1002://音乐
                // Music entries are fixed and never depend on the selection.
                bottomMenus.add(new BottomMenu(2106, R.drawable.shape_toolbar_tracks, R.string.bottom_audio_online));
                bottomMenus.add(new BottomMenu(2102, R.drawable.selector_toolbar_local, R.string.bottom_audio_local));
                bottomMenus.add(new BottomMenu(2103, R.drawable.shape_toolbar_music_effects, R.string.bottom_audio_effect));
                bottomMenus.add(new BottomMenu(2104, R.drawable.shape_toolbar_extract, R.string.audio_extracting));
                bottomMenus.add(new BottomMenu(2105, R.drawable.shape_toolbar_record, R.string.bottom_audio_record));
                break;
            case 1003:
                //字体状态栏
                bottomMenus.add(new BottomMenu(2200, R.drawable.shape_toolbar_text, R.string.bottom_toolbar_text));
                bottomMenus.add(new BottomMenu(22010,R.drawable.shape_toolbar_text_template, R.string.temp_detail_title));
                break;
            case 1004:
                //贴纸
                bottomMenus.add(new BottomMenu(6001, R.drawable.selector_toolbar_sticker_add, R.string.bottom_sticker_add));
                bottomMenus.add(new BottomMenu(6007, R.drawable.selector_toolbar_animation, R.string.bottom_text_animation,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(6004, R.drawable.selector_toolbar_position, R.string.bottom_sticker_position,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(6006, R.drawable.shape_toolbar_rotate, R.string.bottom_sticker_rotate,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(6005, R.drawable.shape_toolbar_delete, R.string.bottom_sticker_delete,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(6002, R.drawable.shape_toolbar_split, R.string.bottom_sticker_split,
                        splitEnabled ? 0 : -2));
                bottomMenus.add(new BottomMenu(6003, R.drawable.shape_toolbar_copy, R.string.bottom_sticker_copy,
                        getCurrentClip() != null ? 0 : -2));
                break;
            case 1008:
                //色彩调整
                bottomMenus.addAll(buildAdjustMenu());
                break;
            case 1006:
                //画中画
                bottomMenus.add(new BottomMenu(2501, R.drawable.selector_pip_add, R.string.bottom_text_add));
                // Speed, volume, fade and reverse in this group are enabled only for a MediaClip
                // whose getIsImage() returns false.
                bottomMenus.add(new BottomMenu(2510, R.drawable.shape_toolbar_speed, R.string.bottom_clip_speed,
                       (currentClip instanceof MediaClip && !((MediaClip) currentClip).getIsImage()) ? 0 : -2));
                bottomMenus.add(new BottomMenu(2013, R.drawable.module_edit_shape_toolbar_effect, R.string.bottom_toolbar_effect));
                // Blend, mask, motion, delete, filter, rotate and copy only need some clip
                // selected. Crop uses the same video-or-image test as the clip group.
                bottomMenus.add(new BottomMenu(2505, R.drawable.selector_toolbar_blending, R.string.toolbar_blend,
                        currentClip == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2514, R.drawable.selector_toolbar_mask, R.string.bottom_text_mask,
                        currentClip == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2508, R.drawable.selector_toolbar_motion, R.string.bottom_clip_motion,
                        currentClip == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2504, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete,
                        currentClip == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2513, R.drawable.module_edit_shape_toolbar_filter, R.string.bottom_toolbar_filter,
                        currentClip == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2511, R.drawable.shape_toolbar_cut, R.string.bottom_clip_crop,
                        getCurrentClip() != null && (getCurrentClip().getType() == ClipType.TYPE_CLIP_VIDEO || getCurrentClip().getType() == ClipType.TYPE_CLIP_IMAGE) ? 0 : -2));

                bottomMenus.add(new BottomMenu(2506, R.drawable.shape_toolbar_volume, R.string.bottom_clip_volume,
                       (currentClip instanceof MediaClip && !((MediaClip) currentClip).getIsImage()) ? 0 : -2));
                bottomMenus.add(new BottomMenu(2507, R.drawable.shape_toolbar_rotate, R.string.bottom_clip_rotate,
                        currentClip == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2509, R.drawable.shape_toolbar_fade, R.string.bottom_clip_fade,
                       (currentClip instanceof MediaClip && !((MediaClip) currentClip).getIsImage()) ? 0 : -2));
                bottomMenus.add(new BottomMenu(2512, R.drawable.shape_toolbar_reverse, R.string.bottom_clip_reverse,
                         (currentClip instanceof MediaClip && !((MediaClip) currentClip).getIsImage()) ? 0 : -2));
                bottomMenus.add(new BottomMenu(2502, R.drawable.shape_toolbar_split, R.string.bottom_text_split,
                        splitEnabled ? 0 : -2));
                bottomMenus.add(new BottomMenu(2503, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy,
                        currentClip != null ? 0 : -2));
                break;
            case 1013:
                //打马赛克
                bottomMenus.add(new BottomMenu(10131, R.drawable.selector_toobar_effect, R.string.bottom_text_add, 0));
                // Edit needs a selected TYPE_CLIP_MOSAIC clip; copy and delete need any selected
                // clip.
                bottomMenus.add(new BottomMenu(10132, R.drawable.selector_toolbar_edit, R.string.bottom_text_edit,
                       currentClip != null && currentClip.getType() == ClipType.TYPE_CLIP_MOSAIC ? 0 : -2));
                bottomMenus.add(new BottomMenu(10133, R.drawable.shape_toolbar_split, R.string.bottom_text_split, splitEnabled ? 0 : -2));
                bottomMenus.add(new BottomMenu(10134, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy, currentClip == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(10135, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete, currentClip != null ? 0 : -2));
                break;
            case 1007:
                //特效
                bottomMenus.add(new BottomMenu(2701, R.drawable.selector_toobar_effect, R.string.bottom_text_add, 0));
                // Edit accepts TYPE_CLIP_EFFECT or TYPE_CLIP_EFFECT_VIDEO; adjust, copy and delete
                // need any clip selected.
                bottomMenus.add(new BottomMenu(2702, R.drawable.selector_toolbar_edit, R.string.bottom_text_edit,
                        getCurrentClip() != null && (getCurrentClip().getType() == ClipType.TYPE_CLIP_EFFECT || getCurrentClip().getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO) ? 0 : -2));
                bottomMenus.add(new BottomMenu(2703, R.drawable.selector_toolbar_edit, R.string.bottom_toolbar_adjust,
                        getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2704, R.drawable.shape_toolbar_split, R.string.bottom_text_split, splitEnabled ? 0 : -2));
                bottomMenus.add(new BottomMenu(2705, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy, getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2706, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete, getCurrentClip() != null ? 0 : -2));
                break;
            case 2110:
                //音乐剪辑菜单按钮
                bottomMenus.add(new BottomMenu(2111, R.drawable.shape_toolbar_split, R.string.bottom_audio_split, splitEnabled ? 0 : -2));
                bottomMenus.add(new BottomMenu(2115, R.drawable.shape_toolbar_volume, R.string.bottom_clip_volume, getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2116, R.drawable.shape_toolbar_speed, R.string.bottom_clip_speed, getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2114, R.drawable.shape_toolbar_fade, R.string.bottom_clip_fade, getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2113, R.drawable.shape_toolbar_delete, R.string.bottom_audio_delete, getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2117, R.drawable.shape_toolbar_mute, R.string.bottom_audio_mute, getCurrentClip() == null ? -2 : 0));
                bottomMenus.add(new BottomMenu(2112, R.drawable.shape_toolbar_copy, R.string.bottom_audio_copy, getCurrentClip() != null ? 0 : -2));
                break;
            case 1009:
                //画布
                bottomMenus.addAll(VideoSizeUtils.getBottomMenus(R.array.canvas_top_types,
                        R.array.canvas_drawable, R.array.canvas_name));
                break;

            default:
                break;
        }
        ((AdjustView) getView()).updateMenus(event, bottomMenus);
    }

    public final void setHighResolution(int maxkeyFrameInterval, int secondsForKeyFrame) {
        //设置密钥帧率
        if (maxkeyFrameInterval <= 0) {
            // Derived interval is secondsForKeyFrame * 2560000; applyExportResolution passes 4,
            // which gives 10240000.
            int keyFrameInterval = secondsForKeyFrame * 2560000;
            videoPreference.setmKeyFrameInteval(keyFrameInterval);
        } else {
            videoPreference.setmKeyFrameInteval(maxkeyFrameInterval);
        }

        switch (proportion) {
            case 5003: {//9:16
                videoPreference.setmWidth(720);
                videoPreference.setmHeight(1280);
                break;
            }
            case 5004: {
                videoPreference.setmWidth(720);
                videoPreference.setmHeight(896);


                break;
            }
            case 5008: {

                videoPreference.setmWidth(896);
                videoPreference.setmHeight(720);
                break;
            }

            case 5007: { // 16:9

                videoPreference.setmWidth(1280);
                videoPreference.setmHeight(720);
                break;
            }
            case 5102: {// 1:1

                videoPreference.setmWidth(720);
                videoPreference.setmHeight(720);
                break;
            }
            case 5101: {//原始
                // The shorter side becomes 720 with no cap. 1920x1080 gives 1920*720/1080 = 1280
                // by 720, and a portrait 1080x1920 gives 720 by 1280. Both are already multiples
                // of 16.
                if(projectWidth>projectHeight){
                    videoPreference.setmWidth(projectWidth * 720 / projectHeight);
                    videoPreference.setmHeight(720);
                }else{

                    videoPreference.setmHeight(projectHeight * 720 / projectWidth);
                    videoPreference.setmWidth(720);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * 二级菜单
     *
     * @param event
     */
    public void loadSubMenu(int event) {
        // Builds the second-level menu for an event and shows it under that event id. Rotate
        // events 2005 and 2507 share one list, and mask events 2012 and 2514 share another.
        // Unknown events show an empty list.
        if (getView() == null) {
            return;
        }
        final ArrayList<BottomMenu> subMenus = new ArrayList<>();
        switch (event) {
            case 2005:
            case 2507:
                subMenus.add(new BottomMenu(3001, R.drawable.selector_toolbar_rotate_right, R.string.bottom_clip_rotate_rotate_right));
                subMenus.add(new BottomMenu(3002, R.drawable.selector_toolbar_rotate_left, R.string.bottom_clip_rotate_rotate_left));
                subMenus.add(new BottomMenu(3003, R.drawable.selector_toolbar_rotate_mirror, R.string.bottom_clip_rotate_mirror));
                subMenus.add(new BottomMenu(3004, R.drawable.selector_toolbar_rotate_flip, R.string.bottom_clip_rotate_flip));
                break;
            case 2010:
            case 2508:
            case 6007:
                // 动画菜单未加载时先加载
                if (CollectionUtils.isEmpty(bottomMenus)) {
                  loadMotionMenu();
                  return;
                }
                subMenus.addAll(bottomMenus);

                break;
            case 2012:
            case 2514:
                subMenus.add(new BottomMenu(20120, R.drawable.selector_toolbar_none, R.string.none));
                subMenus.add(new BottomMenu(20121, R.drawable.selector_mask_line, R.string.mask_line));
                subMenus.add(new BottomMenu(20122, R.drawable.selector_mask_mirror, R.string.mask_mirror));
                subMenus.add(new BottomMenu(20123, R.drawable.selector_mask_circle, R.string.mask_circle));
                subMenus.add(new BottomMenu(20124, R.drawable.selector_mask_bounds, R.string.mask_bounds));
                subMenus.add(new BottomMenu(20125, R.drawable.selector_mask_circle_bounds, R.string.mask_circle_bounds));
                subMenus.add(new BottomMenu(20126, R.drawable.selector_mask_heart, R.string.mask_heart));
                subMenus.add(new BottomMenu(20127, R.drawable.selector_mask_star, R.string.mask_star));
                break;
            case 2105:
                // Single entry with state argument 1, so it differs from the 0 and -2 states used
                // elsewhere.
                subMenus.add(new BottomMenu(2106, R.drawable.module_edit_shape_toolbar_record_sub, R.string.bottom_clip_rotate_rotate_right, 1));
                break;
            case 2200://文字功能项
                subMenus.add(new BottomMenu(22001, R.drawable.selector_toolbar_add, R.string.bottom_text_add));
                subMenus.add(new BottomMenu(2202, R.drawable.selector_toolbar_text_edit, R.string.bottom_text_edit));
                subMenus.add(new BottomMenu(2206, R.drawable.selector_toolbar_font, R.string.bottom_text_font));
                subMenus.add(new BottomMenu(2208, R.drawable.selector_toolbar_color, R.string.bottom_text_color));
                subMenus.add(new BottomMenu(2205, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete));
                subMenus.add(new BottomMenu(2213, R.drawable.selector_toolbar_animation, R.string.bottom_text_animation));
                subMenus.add(new BottomMenu(2242, R.drawable.selector_toolbar_style, R.string.bottom_text_format));
                subMenus.add(new BottomMenu(2215, R.drawable.selector_toolbar_position, R.string.bottom_text_position));
                // Here the split check is written the other way round from the main menus, but it
                // gives the same result: -2 when splitEnabled is false.
                subMenus.add(new BottomMenu(2203, R.drawable.shape_toolbar_split, R.string.bottom_text_split, !splitEnabled ? -2 : 0));
                subMenus.add(new BottomMenu(2204, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy));
                break;
            case 2505://混合模式
                subMenus.add(new BottomMenu(3101, R.mipmap.blending_normal, R.string.toolbar_blend_normal));
                subMenus.add(new BottomMenu(3102, R.mipmap.blending_darken, R.string.toolbar_blend_darken));
                subMenus.add(new BottomMenu(3103, R.mipmap.blending_multiply, R.string.toolbar_blend_multiply));
                subMenus.add(new BottomMenu(3104, R.mipmap.blending_colorburn, R.string.toolbar_blend_color_burn));
                subMenus.add(new BottomMenu(3105, R.mipmap.blending_linearburn, R.string.toolbar_blend_linear_burn));
                subMenus.add(new BottomMenu(3106, R.mipmap.blending_screen, R.string.toolbar_blend_screen));
                subMenus.add(new BottomMenu(3107, R.mipmap.blending_colordodge, R.string.toolbar_blend_color_dodge));
                subMenus.add(new BottomMenu(3108, R.mipmap.blending_lineardodge, R.string.toolbar_blend_linear_dodge));
                subMenus.add(new BottomMenu(3109, R.mipmap.blending_overlay, R.string.toolbar_blend_overlay));
                subMenus.add(new BottomMenu(3110, R.mipmap.blending_softlight, R.string.toolbar_blend_soft_light));
                subMenus.add(new BottomMenu(3111, R.mipmap.blending_hardlight, R.string.toolbar_blend_hard_light));
                subMenus.add(new BottomMenu(3112, R.mipmap.blending_vividlight, R.string.toolbar_blend_vivid_light));
                break;
            case 5100:
                subMenus.addAll(VideoSizeUtils.getBottomMenus(R.array.canvas_format,
                        R.array.canvas_formats_drawable, R.array.canvas_format_name));
                break;
            case 5200:
                subMenus.addAll(VideoSizeUtils.getBottomMenus(R.array.canvas_background,
                        R.array.canvas_background_drawable, R.array.canvas_background_name));
                break;
            case 6004:
                // Ids 6012 to 6019 line up with the cases of applyPositionPreset and the results
                // of positionCodeOf.
                subMenus.add(new BottomMenu(6012, R.drawable.selector_toolbar_position_free, R.string.bottom_sticker_position_customize));
                subMenus.add(new BottomMenu(6013, R.drawable.selector_toolbar_position_dm, R.string.bottom_sticker_position_down_middle));
                subMenus.add(new BottomMenu(6014, R.drawable.selector_toolbar_position_m, R.string.bottom_sticker_position_middle));
                subMenus.add(new BottomMenu(6015, R.drawable.selector_toolbar_position_um, R.string.bottom_sticker_position_up_middle));
                subMenus.add(new BottomMenu(6016, R.drawable.selector_toolbar_position_lu, R.string.bottom_sticker_position_left_up));
                subMenus.add(new BottomMenu(6017, R.drawable.selector_toolbar_position_ld, R.string.bottom_sticker_position_left_down));
                subMenus.add(new BottomMenu(6018, R.drawable.selector_toolbar_position_ru, R.string.bottom_sticker_position_right_up));
                subMenus.add(new BottomMenu(6019, R.drawable.selector_toolbar_position_rd, R.string.bottom_sticker_position_right_down));
                break;
            case 6006:
                subMenus.add(new BottomMenu(6010, R.drawable.selector_toolbar_rotate_right, R.string.bottom_clip_rotate_rotate_right));
                subMenus.add(new BottomMenu(6011, R.drawable.selector_toolbar_rotate_left, R.string.bottom_clip_rotate_rotate_left));
                break;
            case 22010://文字模板功能项
                // Delete, copy and split reuse the plain text ids 2205, 2204 and 2203, so handlers
                // for those ids serve both text kinds.
                subMenus.add(new BottomMenu(22021, R.drawable.selector_toolbar_replace, R.string.bottom_text_replace));
                subMenus.add(new BottomMenu(22022, R.drawable.selector_toolbar_text_edit, R.string.bottom_text_edit));
                subMenus.add(new BottomMenu(22023, R.drawable.selector_toolbar_font, R.string.bottom_text_font));
                subMenus.add(new BottomMenu(22024, R.drawable.selector_toolbar_color, R.string.bottom_text_color));
                subMenus.add(new BottomMenu(2205, R.drawable.shape_toolbar_delete, R.string.bottom_text_delete));
                subMenus.add(new BottomMenu(22026, R.drawable.selector_toolbar_style, R.string.bottom_text_format));
                subMenus.add(new BottomMenu(2204, R.drawable.shape_toolbar_copy, R.string.bottom_text_copy));
                subMenus.add(new BottomMenu(2203, R.drawable.shape_toolbar_split, R.string.bottom_text_split, !splitEnabled ? -2 : 0));
                break;
            default:
                break;
        }
        ((AdjustView) getView()).showMenuGroup(event, subMenus);
    }

    /**
     * 顶层调整界面功能菜单
     *
     * @return
     */
    public List<BottomMenu> buildAdjustMenu() {
        // Six fixed entries, ids 2801 to 2806, built fresh on each call so callers may change the
        // returned list.
        List<BottomMenu> menuList = new ArrayList<>();
        menuList.add(new BottomMenu(2801, R.drawable.module_edit_selector_adjust_brightness, R.string.bottom_adjust_brightness));
        menuList.add(new BottomMenu(2802, R.drawable.module_edit_selector_adjust_contrast, R.string.bottom_adjust_contrast));
        menuList.add(new BottomMenu(2803, R.drawable.module_edit_selector_adjust_color_temperature, R.string.bottom_adjust_color_temperature));
        menuList.add(new BottomMenu(2804, R.drawable.module_edit_selector_adjust_vignetting, R.string.bottom_adjust_vignetting));
        menuList.add(new BottomMenu(2805, R.drawable.module_edit_selector_adjust_saturation, R.string.bottom_adjust_saturation));
        menuList.add(new BottomMenu(2806, R.drawable.module_edit_selector_adjust_clarity, R.string.bottom_adjust_clarity));
        return menuList;
    }



    /**
     * 获取融合模式
     */
    public int getBlendMode() {
        // Returns 0 when no clip is selected; otherwise the clip's own blend mode.
        return getCurrentClip() == null ? 0 : getCurrentClip().getBlendMode();
    }

    public void setBlendMode(int blendMode) {
        // Writes the blend mode to the selected clip through BlendOpacity; no undo step is pushed
        // here.
        BlendOpacity.setBlendMode(getCurrentClip(), blendMode);
    }

    /**
     * 融合模型参数
     */
    public int getBlendModeValue() {
        // Opacity of the current clip as a percentage, as BlendOpacity reports it.
        return BlendOpacity.getOpacityPercent(getCurrentClip());
    }

    public void setBlendModeValue(int opacity) {
        // Sets the current clip's opacity from a percentage; no undo step is pushed here.
        BlendOpacity.setOpacityPercent(getCurrentClip(), opacity);
    }

    /**
     * 调整textclip填充颜色
     *
     * @param color
     * @param itemId
     */
    public void setTextFillColor(int color, int itemId) {
        // Playback is paused before the colour changes. A quiet sync with true follows for both
        // text kinds, and no undo step is pushed.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setFillColor(color);
            ClipEditManager.getInstance().syncQuiet(true);
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setFillColor(color);
            ClipEditManager.getInstance().syncQuiet(true);
        }
    }

    /**
     * 设置文字对齐方式
     *
     * @param align
     * @param itemId
     */
    public void setTextAlign(int align, int itemId) {
        // This is the only text setter that calls syncQuiet(false), and it does not pause
        // playback.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            ((TextClip) clip).setAlign(align);
            ClipEditManager.getInstance().syncQuiet(false);
        }
        if (clip instanceof TextTemplateClip) {
            ((TextTemplateClip) clip).setAlign(align);
            ClipEditManager.getInstance().syncQuiet(false);
        }
    }

    /**
     * 倒放片段
     *
     * @param mid
     * @return
     */
    public boolean reverseClipBy(int mid) {
        // Only MediaClip instances whose file exists on disk are reversed. A direct reverse is
        // tried first, then a restore of an earlier reverse. Either success pushes undo, syncs the
        // timeline, shows the success toast and returns true. Otherwise the view shows reverse
        // progress and the method still returns true, so true does not mean the reverse has
        // finished. It returns false only when no view is attached.
        Clip clip = ClipEditManager.getInstance().getClipById(mid);
        if (!(clip instanceof MediaClip)) {
            return false;
        }
        if (!new File(clip.getPath()).exists()) {
            return false;
        }
        if (ClipEditManager.getInstance().reverseClip(clip)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_reverse_clip));
            ClipEditManager.getInstance().syncTimelineNow();
            ToastUtils.showToast(AppDelegate.getInstance().getContext(), R.string.edit_operation_reverse_suc);
            return true;
        }
        if (ClipEditManager.getInstance().restoreReverseClip(clip)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_reverse_clip));
            ClipEditManager.getInstance().syncTimelineNow();
            ToastUtils.showToast(AppDelegate.getInstance().getContext(), R.string.edit_operation_reverse_suc);
            return true;
        }
        AdjustView view = (AdjustView) getView();
        if (view == null) {
            return false;
        }
        view.showReverseProgress();
        return true;
    }

    /**
     * Same pause-then-quiet-sync flow as the other text setters. syncQuiet always gets true here.
     */
    public void setTextCharSpace(double charSpace, int itemId, boolean onlyLocalUpdate) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(itemId);
        if (clip == null) {
            return;
        }
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setCharSpace(charSpace);
            ClipEditManager.getInstance().syncQuiet(true);
        }
        if (clip instanceof TextTemplateClip) {
            TextTemplateClip textClip = (TextTemplateClip) clip;
            PlayerManager.getInstance().pause();
            textClip.setCharSpace(charSpace);
            ClipEditManager.getInstance().syncQuiet(true);
        }
    }

    /**
     * Copies the clip by mid and, when a copy results, syncs the timeline and posts a ClipEvent
     * with the copy. Unlike selectClipInTimeline, it does not touch a timeline view.
     */
    public void refreshClipSelection(int mid) {
        Clip targetClip = ClipEditManager.getInstance().getDataSource().getClipBy(mid);
        Clip cloneClip = ClipEditManager.getInstance().copyClip(targetClip);
        if (cloneClip != null) {
            ClipEditManager.getInstance().syncTimelineNow();
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(cloneClip, true));
        }
    }


    public final void setMidResolution(int maxkeyFrameInterval, int secondsForKeyFrame) {
        //设置密钥帧率
        if (maxkeyFrameInterval <= 0) {
            // Derived interval is secondsForKeyFrame * 1280000; applyExportResolution passes 4,
            // which gives 5120000.
            int keyFrameInterval = secondsForKeyFrame * 1280000;
            videoPreference.setmKeyFrameInteval(keyFrameInterval);
        } else {
            videoPreference.setmKeyFrameInteval(maxkeyFrameInterval);
        }
        switch (proportion) {
            case 5003: {//9:16
                videoPreference.setmWidth(480);
                videoPreference.setmHeight(848);

                break;
            }
            case 5004: {
                videoPreference.setmWidth(480);
                videoPreference.setmHeight(608);

                break;
            }
            case 5008: {
                videoPreference.setmWidth(608);
                videoPreference.setmHeight(480);

                break;
            }
            case 5007: { // 16:9
                videoPreference.setmWidth(848);
                videoPreference.setmHeight(480);

                break;
            }
            case 5102: {// 1:1
                videoPreference.setmWidth(480);
                videoPreference.setmHeight(480);

                break;
            }
            case 5101: {//原始
                // The shorter side becomes 480. For 1920x1080 the width is 1920*480/1080 = 853.
                // applyExportResolution then makes it 852, and since 852 % 16 = 4 it rounds up to
                // 864.
                if(projectWidth>projectHeight){
                    videoPreference.setmWidth(projectWidth * 480 / projectHeight);
                    videoPreference.setmHeight(480);
                }else{
                    videoPreference.setmHeight(projectHeight * 480 / projectWidth);
                    videoPreference.setmWidth(480);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 切换画面比例
     *
     * @param newProportion
     */
    public void changeProportion(int newProportion) {
        Project project = ProjectManager.getInstance().getCurrentProject();
        // With no current project, nothing changes, not even the canvas.
        if (project == null) {
            return;
        }
        if (newProportion == 5007 || newProportion == 5008) {
            // Choosing 5007 or 5008 stores false under the key made of the project path plus
            // "_proEditFlag".
            PrefsStore.putBoolean(project.getPath() + "_proEditFlag", false);
        }
        // The new canvas size is computed from the project's original dimensions, not the current
        // canvas size.
        Size size = VideoSizeUtils.sizeForType(newProportion, project.getOriginalWidth(), project.getOriginalHeight());
        EditorCanvas canvas = ClipEditManager.getInstance().getDataSource().getCanvas();
        ClipEditManager.getInstance().getDataSource().getCanvas().setSize(size);
        // Only in background mode 2, the one addBackgroundClip sets, is the image background clip
        // resized to match the new canvas.
        if (canvas.getBackgroundMode() == 2) {
            ClipEditManager.getInstance().getDataSource().refreshImageBgClipSize(size);
        }
        ClipEditManager.getInstance().syncToNle(false);
        // The project records the new proportion only after the engine sync. initCache later reads
        // it back from the project.
        project.setProportion(newProportion);
        PlayerManager.getInstance().pause();
    }

    /**
     * 导出大小信息
     *
     * @return
     */
    public long getExportSize() {
        // A null videoPreference passes 0. Otherwise the value is the key frame interval converted
        // by ExportManager.toFrameTime.
        return ExportManager.getInstance().toFrameTime(videoPreference == null ? 0 : videoPreference.getmKeyFrameInteval());
    }

    /**
     * 手机剩余内存大于可导出视频大小
     *
     * @return
     */
    public boolean isExportSpaceEnough() {
        // Strictly less than, so an estimate equal to the free space counts as not enough.
        return exportSizeEstimate < freeStorageBytes;
    }

    /**
     * 初始化编码器设置参考编码率
     */
    public final void initEncoders() {
        // Fresh preference objects on each call drop any frame rate, size or interval set earlier.
        // Video is H264; audio is 2-channel AAC at 44100 Hz, and both streams are enabled. The
        // audio code "AAC " has a trailing space to fill four characters, the usual fixed length
        // of a fourcc.
        videoPreference = new VideoEncodePreference();
        audioPreference = new AudioEncodePreference();
        //参考编码率
        videoPreference.setDecoderFourcc("H264");
        videoPreference.setmEnabled(true);
        audioPreference.setmChannels(2);
        audioPreference.setmSampleRete(44100);
        audioPreference.setDecoderFourcc("AAC ");
        audioPreference.setmEnabled(true);
    }

    /**
     * 当前片段静音
     *
     * @return
     */
    public boolean isClipMuted() {
        // Asks VolumeUtils whether the selected clip is muted.
        return VolumeUtils.isMuted(currentClip);
    }

    /**
     * 当前片段动画
     *
     * @return
     */
    public String getCurrentAnimation() {
        // Returns "" when no clip is selected; otherwise the clip's animation, which may itself be
        // empty.
        return getCurrentClip() == null ? "" : getCurrentClip().getAnimation();
    }

    /**
     * 当前片段动画时长参数
     *
     * @return
     */
    public double getAnimationTime() {
        // Returns 0.0 when there is no clip or its animation is empty, so a stale time left on a
        // clip with no animation is not reported.
        return currentClip == null || TextUtils.isEmpty(currentClip.getAnimation()) ? 0.0 : currentClip.getAnimationTime();
    }

    public List<BottomMenu> getBottomMenus() {
        // Returns the cached motion list itself, which may be null before the first load.
        return bottomMenus;
    }

    /**
     * 当前片段旋转角度
     *
     * @return
     */
    public int getClipRotation() {
        // Passes the selected clip, null included, to TransformUtils.
        return TransformUtils.getRotation(currentClip);
    }

    /**
     * 当前动画
     *
     * @return
     */
    public String getAnimationName() {
        return currentClip == null ? "" : currentClip.getAnimation();
    }

    /**
     * 获取当前选中的转场
     */
    public ClipTransition getTransition() {
        // Passes the start index straight through, so an unset range asks for index -1.
        return ClipEditManager.getInstance().getTransition(selectedStartIndex, true);
    }

    public float getTransitionProgress() {
        // The slider's upper bound comes from TransitionRangeUtils for the selected range.
        return TransitionRangeUtils.getMaxTransitionDuration(selectedStartIndex, selectedEndIndex);
    }

    /**
     * 文字位置菜单
     *
     * @return
     */
    public List<BottomMenu> buildTextPositionMenu() {
        // Ten entries, 2231 to 2240, in the same order as the cases in applyTextPositionPreset.
        List<BottomMenu> menuList = new ArrayList<>(9);
        menuList.add(new BottomMenu(2231, R.drawable.selector_toolbar_position_free, R.string.bottom_text_position_free));
        menuList.add(new BottomMenu(2232, R.drawable.selector_toolbar_position_dm, R.string.bottom_text_position_dm));
        menuList.add(new BottomMenu(2233, R.drawable.selector_toolbar_position_m, R.string.bottom_text_position_m));
        menuList.add(new BottomMenu(2234, R.drawable.selector_toolbar_position_um, R.string.bottom_text_position_um));
        menuList.add(new BottomMenu(2235, R.drawable.selector_toolbar_position_lu, R.string.bottom_text_position_lu));
        menuList.add(new BottomMenu(2236, R.drawable.selector_toolbar_position_ld, R.string.bottom_text_position_ld));
        menuList.add(new BottomMenu(2237, R.drawable.selector_toolbar_position_ru, R.string.bottom_text_position_ru));
        menuList.add(new BottomMenu(2238, R.drawable.selector_toolbar_position_rd, R.string.bottom_text_position_rd));
        menuList.add(new BottomMenu(2239, R.drawable.selector_toolbar_position_lm, R.string.bottom_text_position_lm));
        menuList.add(new BottomMenu(2240, R.drawable.selector_toolbar_position_rm, R.string.bottom_text_position_rm));
        return menuList;
    }

    /**
     * 首级菜单
     */
    public void buildMainMenu() {
        // Builds the fixed top-level menu. The picture-in-picture entry 1006 appears only when
        // FeatureToggle is enabled, which shifts the position of every later entry.
        if (getView() == null) {
            return;
        }
        ArrayList<BottomMenu> mainMenus = new ArrayList<>();
        mainMenus.add(new BottomMenu(1001, R.drawable.shape_toolbar_clip, R.string.bottom_toolbar_clip));
        mainMenus.add(new BottomMenu(1002, R.drawable.shape_toolbar_music, R.string.bottom_toolbar_music));
        mainMenus.add(new BottomMenu(1003, R.drawable.shape_toolbar_text, R.string.bottom_toolbar_text));
        mainMenus.add(new BottomMenu(1004, R.drawable.shape_toolbar_sticker, R.string.bottom_toolbar_sticker));
        mainMenus.add(new BottomMenu(1005, R.drawable.module_edit_shape_toolbar_filter, R.string.bottom_toolbar_filter));
        if (FeatureToggle.isEnabled()) {
            mainMenus.add(new BottomMenu(1006, R.drawable.shape_toolbar_pip, R.string.bottom_toolbar_pip));
        }
        mainMenus.add(new BottomMenu(1007, R.drawable.module_edit_shape_toolbar_effect, R.string.bottom_toolbar_effect));
        mainMenus.add(new BottomMenu(1013, R.drawable.selector_toobar_mosaic, R.string.bottom_toolbar_mosaic));
        mainMenus.add(new BottomMenu(1008, R.drawable.module_edit_shape_toolbar_adjust, R.string.bottom_toolbar_adjust));
        mainMenus.add(new BottomMenu(1009, R.drawable.module_edit_shape_toolbar_canvas, R.string.bottom_toolbar_canvas));
        mainMenus.add(new BottomMenu(1011, R.drawable.shape_toolbar_watermark, R.string.watermark_customize_watermark));
        ((AdjustView) getView()).showMenus(mainMenus);
    }

    public float getClipDuration() {
        if(currentClip != null && currentClip.getFrameRate() != null) {
            // Trim length divided by getFrameRate(), floored to one decimal: with a divisor of 30,
            // 95 gives 3.1. A divisor of 0 yields Infinity, which BigDecimal.valueOf rejects with
            // NumberFormatException. A null frame rate returns 0 even though the rate is not used
            // in the math.
            return BigDecimal.valueOf(currentClip.getTrimLength() * 1.0f / AppDelegate.getInstance().getFrameRate()).setScale(1, RoundingMode.FLOOR).floatValue();
        }
        // Returned when there is no clip or its frame rate is null.
        return 0;
    }
    // 淡入淡出操作
    public void fadeIn(int progress) {
        // Undo is pushed only when FadeUtils reports that the fade-in range was applied.
        if (FadeUtils.setFadeInRange(currentClip, progress)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_fade_in));
        }
    }

    public void fadeOut(int progress) {
        // Undo is pushed only when FadeUtils reports that the fade-out range was applied.
        if (FadeUtils.setFadeOutRange(currentClip, progress)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_fade_out));
        }
    }

    public void setVolume(int progress) {
        // Undo is pushed only when VolumeUtils reports that the volume changed.
        if (VolumeUtils.setVolumePercent(currentClip, progress)) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_volume));
        }
    }

    public Clip getCurrentClip() {
        return currentClip;
    }

    /**
     * 主轨timeline句柄
     *
     * @return
     */
    public long getTimelineHandle() {
        // Returns 0 when there is no native root. In legacy mode each call clones the timeline, so
        // every call returns a new handle. Otherwise the root's own native reference is returned
        // every time.
        NativeClipComposite root = ClipEditManager.getInstance().getNativeRoot();
        if (root == null) {
            return 0L;
        }

        if (ExportManager.isLegacyMode()) {
            return root.cloneTimeline();
        } else {
            return root.getNativeRef();
        }
    }

    /**
     * 编码器状态
     *
     * @return
     */
    public boolean isEncoderReady() {
        // Reports whether ExportManager has been prepared, either by setTimelinePosition or by
        // applyEncodePreferences.
        return ExportManager.getInstance().isPrepared();
    }
}

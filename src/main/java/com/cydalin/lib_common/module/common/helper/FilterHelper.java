/*
 * Applies, reads, adjusts and removes one filter per video clip through the clip's raw effect
 * list, and mirrors adds and removes into the edit data source keyed by clip id. Every lookup
 * treats a raw effect as the filter only when its built-in name is set and is not one of six fixed
 * names (Color Property, Vignette, Sharpen, Transform 2D, Mask Generator, Master Keyer), so those
 * six effects are never removed or changed here. The addFilter variants and addFilterToAll first
 * strip the existing filter through removeFilter(NvsVideoClip). They then append a built-in effect
 * (mode 0, with a special Cartoon case) or a packaged effect, set its intensity and store a
 * VideoClipFxInfo record.
 */
package com.cydalin.lib_common.module.common.helper;

import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;

import app.media.editor.util.ClipUtils;
import app.editor.module.edit.data.filter.FilterInfo;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.helper.CanvasClipUpdater;
import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜辅助类
 */
public class FilterHelper {

    /**
     * 添加滤镜
     *
     * @param clipId      剪辑ID
     * @param filterInfo  滤镜信息
     * @param fxIntensity 强度
     * @return true-> Success; false-> Fail
     *
     */
    public static boolean addFilter(String clipId, FilterInfo filterInfo, float fxIntensity) {
        // A null id returns false before any lookup, and so does a clip that CanvasClipUpdater
        // cannot resolve.
        if (clipId == null) {
            return false;
        }

        NvsVideoClip nvsVideoClip = CanvasClipUpdater.getClip(clipId);

        if (nvsVideoClip == null) {
            return false;
        }
        // Clears the previous filter effects and the clip's data-source record first; if the
        // append below then fails, the clip is left with neither the old filter nor a record.
        removeFilter(nvsVideoClip);
        NvsFx nvsFx = null;
        // Mode 0 uses built-in effects named by the package id; any other mode uses an installed
        // effect package.
        if (filterInfo.getFxMode() == 0) {
            if (filterInfo.isCartoon()) {
                // All Cartoon filters use the one built-in Cartoon effect and differ only by these
                // two boolean parameters, which getFilterPackageId later reads back to name the
                // variant.
                nvsFx = nvsVideoClip.appendRawBuiltinFx("Cartoon");
                if (nvsFx != null) {
                    nvsFx.setBooleanVal("Stroke Only", filterInfo.isStrokeOnly());
                    nvsFx.setBooleanVal("Grayscale", filterInfo.isGrayScale());
                } else {
                    Log.e("FilterHelper", "Failed to append builtInFx --> Cartoon");
                }
            } else {
                nvsFx = nvsVideoClip.appendRawBuiltinFx(filterInfo.getFxPackageId());
            }
            // Covers both a failed Cartoon append and a failed built-in append by id; the log line
            // shows the package id in both cases.
            if (nvsFx == null) {
                Log.e("FilterHelper", "Failed to append builtInFx --> " + filterInfo.getFxPackageId());
                return false;
            }
            nvsFx.setFilterIntensity(fxIntensity);
        } else {
            // A packaged effect can only be appended once its package is installed, so a failed
            // first append triggers an install from the asset path and one retry.
            nvsFx = nvsVideoClip.appendRawPackagedFx(filterInfo.getFxPackageId());
            if (nvsFx == null) {
                // An empty result from installAssets is taken as a failed install; nvsFx then
                // stays null and the method returns false.
                if (TextUtils.isEmpty(AssetsLoadManager.getInstance().installAssets(filterInfo.getAssetPath(),
                        2))) {
                    Log.e("FilterHelper", "Failed to append builtInFx --> " + filterInfo.getFxPackageId());
                } else {
                    nvsFx = nvsVideoClip.appendRawPackagedFx(filterInfo.getFxPackageId());
                }
                if (nvsFx == null) {
                    return false;
                }
            }
            nvsFx.setFilterIntensity(fxIntensity);
        }
        // The record takes the intensity argument rather than the value stored in filterInfo, so
        // later reads from the data source match what was applied to the effect.
        VideoClipFxInfo videoClipFxInfo = new VideoClipFxInfo();
        videoClipFxInfo.setCartoon(filterInfo.isCartoon());
        videoClipFxInfo.setFxIntensity(fxIntensity);
        videoClipFxInfo.setFxMode(filterInfo.getFxMode());
        videoClipFxInfo.setFxPackageId(filterInfo.getFxPackageId());
        videoClipFxInfo.setGrayScale(filterInfo.isGrayScale());
        videoClipFxInfo.setStrokeOnly(filterInfo.isStrokeOnly());
        videoClipFxInfo.setLockMode(filterInfo.getLockMode());
        videoClipFxInfo.setName(filterInfo.getName());
        // 使用Pro提示
        ProAssertHelper.notifyUseProTip(filterInfo.getLockMode());
        // 添加
        EditManager.getInstance().getDataSource().addVideoClipFxData(clipId, videoClipFxInfo);
        return true;
    }

    /**
     * 应用到所有轨道
     */
    public static boolean addFilterToAll(FilterInfo filterInfo) {
        // Applies one filter to every clip on every video track, using the intensity stored in
        // filterInfo rather than a separate argument.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return false;
        }
        List<String> clipIds = new ArrayList<>();
        for (int trackIndex = 0; trackIndex < timeline.videoTrackCount(); trackIndex++) {
            NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
            int clipCount = videoTrack.getClipCount();
            for (int j = 0; j < clipCount; j++) {
                NvsVideoClip nvsVideoClip = videoTrack.getClipByIndex(j);
                if (nvsVideoClip != null) {
                    // Each clip's old filter and record are cleared before its id is collected for
                    // the single bulk record write below.
                    removeFilter(nvsVideoClip);
                    String clipId = ClipUtils.getClipId(nvsVideoClip);
                    clipIds.add(clipId);
                    NvsFx nvsFx = null;
                    if (filterInfo.getFxMode() == 0) {
                        if (filterInfo.isCartoon()) {
                            nvsFx = nvsVideoClip.appendRawBuiltinFx("Cartoon");
                            if (nvsFx != null) {
                                nvsFx.setBooleanVal("Stroke Only", filterInfo.isStrokeOnly());
                                nvsFx.setBooleanVal("Grayscale", filterInfo.isGrayScale());
                            } else {
                                Log.e("FilterHelper", "Failed to append builtInFx --> Cartoon");
                            }
                        } else {
                            nvsFx = nvsVideoClip.appendRawBuiltinFx(filterInfo.getFxPackageId());
                        }
                        if (nvsFx == null) {
                            Log.e("FilterHelper", "Failed to append builtInFx --> " + filterInfo.getFxPackageId());
                            // Returns at the first clip whose append fails; clips handled before
                            // it keep their new effect, and no filter record is written for any
                            // clip.
                            return false;
                        }
                        nvsFx.setFilterIntensity(filterInfo.getFxIntensity());
                    } else {
                        // Unlike addFilter(String, FilterInfo, float), a missing package is not
                        // installed here, so the append simply fails.
                        nvsFx = nvsVideoClip.appendRawPackagedFx(filterInfo.getFxPackageId());
                        if (nvsFx == null) {
                            Log.e("FilterHelper", "Failed to append builtInFx --> " + filterInfo.getFxPackageId());
                            return false;
                        }
                        nvsFx.setFilterIntensity(filterInfo.getFxIntensity());
                    }
                }
            }
        }
        // Reached only when every clip succeeded; one shared record is stored for all the
        // collected ids.
        VideoClipFxInfo videoClipFxInfo = new VideoClipFxInfo();
        videoClipFxInfo.setCartoon(filterInfo.isCartoon());
        videoClipFxInfo.setFxIntensity(filterInfo.getFxIntensity());
        videoClipFxInfo.setFxMode(filterInfo.getFxMode());
        videoClipFxInfo.setFxPackageId(filterInfo.getFxPackageId());
        videoClipFxInfo.setGrayScale(filterInfo.isGrayScale());
        videoClipFxInfo.setStrokeOnly(filterInfo.isStrokeOnly());
        videoClipFxInfo.setName(filterInfo.getName());
        videoClipFxInfo.setLockMode(filterInfo.getLockMode());
        EditManager.getInstance().getDataSource().addAllVideoClipFxData(clipIds, videoClipFxInfo);
        return true;
    }

    /**
     * 添加LUT滤镜
     *
     * @param lutIntensity 强度
     * @return true-> Success; false-> Fail
     */
    public static boolean addLutFilter(NvsVideoClip nvsVideoClip, String fxPackageId, float lutIntensity) {
        // Appends without removing an existing filter, so a clip that already has one ends up with
        // both in its effect list; nothing is written to the data source.
        NvsFx nvsFx = nvsVideoClip.appendRawBuiltinFx(fxPackageId);
        if (nvsFx != null) {
            nvsFx.setFilterIntensity(lutIntensity);
            return true;
        }
        Log.e("FilterHelper", "Failed to append builtInFx --> " + fxPackageId);
        return false;
    }

    /**
     * 获取滤镜强度
     *
     * @return 滤镜强度；未找到时返回0.0f
     */
    public static float getFilterIntensity(String clipId) {
        if (clipId == null) {
            return 0.0f;
        }
        NvsVideoClip nvsVideoClip = CanvasClipUpdater.getClip(clipId);

        if (nvsVideoClip == null) {
            return 0.0f;
        }
        // Scans effects in list order and returns the intensity of the first one outside the six
        // excluded names; 0.0f when none exists, the same as for a null id or an unresolved clip.
        int rawFxCount = nvsVideoClip.getRawFxCount();
        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);
            if (rawFxByIndex != null) {
                String name = rawFxByIndex.getBuiltinVideoFxName();
                if (name != null && !name.equals("Color Property") && !name.equals("Vignette")
                        && !name.equals("Sharpen") && !name.equals("Transform 2D") && !name.equals("Mask Generator")
                        && !name.equals("Master Keyer")) {
                    return rawFxByIndex.getFilterIntensity();
                }
            }
        }
        return 0.0f;
    }

    /**
     * 获取滤镜类型
     */
    public static String getFilterPackageId(String clipId) {
        if (clipId == null) return "";
        NvsVideoClip nvsVideoClip = CanvasClipUpdater.getClip(clipId);
        if (nvsVideoClip == null) return "";

        int rawFxCount = nvsVideoClip.getRawFxCount();
        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);

            if (rawFxByIndex != null) {
                String name = rawFxByIndex.getBuiltinVideoFxName();

                if (name != null) {
                    // Cartoon variants are named from the two parameters set in addFilter: both on
                    // gives Cartoon_Ink, both off gives Cartoon_Comics, grayscale only gives
                    // Cartoon_Single.
                    if (name.equals("Cartoon")) {
                        boolean strokeOn = rawFxByIndex.getBooleanVal("Stroke Only");
                        boolean gray = rawFxByIndex.getBooleanVal("Grayscale");

                        if (strokeOn && gray) {
                            return "Cartoon_Ink";
                        } else if (!strokeOn && !gray) {
                            return "Cartoon_Comics";
                        } else if (!strokeOn && gray) {
                            return "Cartoon_Single";
                        }
                    }
                    // A stroke-only Cartoon without grayscale matches none of the variants above,
                    // so it falls through to here and returns the effect's package id.
                    if (!name.equals("Color Property") && !name.equals("Vignette") && !name.equals("Sharpen") && !name.equals("Transform 2D") && !name.equals("Mask Generator") && !name.equals("Master Keyer")) {
                        return rawFxByIndex.getVideoFxPackageId();
                    }
                }
            }
        }
        // An empty string means the clip has no filter, the id is null or the clip was not found.
        return "";
    }

    /**
     * 移除滤镜
     *
     * @return true-> Success; false-> Fail
     */
    public static boolean removeFilter(NvsVideoClip nvsVideoClip) {
        // The count is read once before the loop and is not updated as effects are removed.
        int rawFxCount = nvsVideoClip.getRawFxCount();

        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);

            if (rawFxByIndex != null) {
                String name = rawFxByIndex.getBuiltinVideoFxName();

                if (name != null && !name.equals("Color Property") && !name.equals("Vignette") && !name.equals("Sharpen") && !name.equals("Transform 2D") && !name.equals("Mask Generator") && !name.equals("Master Keyer")) {
                    nvsVideoClip.removeRawFx(i);
                    // Removing an effect shifts the later ones down by one, so the index steps
                    // back to test the effect that now sits at i.
                    --i;
                }
            }
        }
        // The clip's record is cleared whether or not any effect was removed, and the method
        // returns true in every case.
        EditManager.getInstance().getDataSource().removeVideoClipFxData(ClipUtils.getClipId(nvsVideoClip));
        return true;
    }

    /**
     * 清除所有轨道滤镜
     *
     * @return true-> Success; false-> Fail
     */
    public static boolean removeFilterFromAll() {
        // Each removeFilter call drops that clip's record, and the final call empties every
        // remaining filter record in the data source.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return false;
        }
        for (int trackIndex = 0; trackIndex < timeline.videoTrackCount(); trackIndex++) {
            NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
            int clipCount = videoTrack.getClipCount();
            for (int j = 0; j < clipCount; j++) {
                NvsVideoClip nvsVideoClip = videoTrack.getClipByIndex(j);
                if (nvsVideoClip != null) {
                    removeFilter(nvsVideoClip);
                }
            }
        }
        EditManager.getInstance().getDataSource().removeAllVideoClipFxData();
        return true;
    }

    /**
     * 更新所有轨道滤镜强度
     */
    public static void updateAllFilterIntensity(float progress) {
        // Changes intensity only on the engine effects of the first video track's clips; unlike
        // updateFilterIntensity, the data source is not updated.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }
        for (int j = 0; j < videoTrack.getClipCount(); j++) {
            NvsVideoClip nvsVideoClip = videoTrack.getClipByIndex(j);
            if (nvsVideoClip != null) {
                // Every effect outside the six excluded names gets the new value, not only the
                // first one.
                for (int i = 0; i < nvsVideoClip.getRawFxCount(); i++) {
                    NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);
                    if (rawFxByIndex != null) {
                        String name = rawFxByIndex.getBuiltinVideoFxName();

                        if (name != null && !name.equals("Color Property") && !name.equals("Vignette") && !name.equals("Sharpen") && !name.equals("Transform 2D")
                                && !name.equals("Mask Generator") && !name.equals("Master Keyer")) {
                            rawFxByIndex.setFilterIntensity(progress);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新滤镜强度
     *
     * @param filterIntensity 滤镜强度
     * @return true-> Success; false-> Fail
     */
    public static boolean updateFilterIntensity(String clipId, float filterIntensity) {
        if (clipId == null) {
            return false;
        }

        NvsVideoClip nvsVideoClip = CanvasClipUpdater.getClip(clipId);
        if (nvsVideoClip == null) {
            return false;
        }
        int rawFxCount = nvsVideoClip.getRawFxCount();
        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);
            if (rawFxByIndex != null) {
                String name = rawFxByIndex.getBuiltinVideoFxName();
                // Only the first effect outside the excluded names is changed, and the stored
                // intensity is updated along with it; false when no such effect exists.
                if (name != null && !name.equals("Color Property") && !name.equals("Vignette") && !name.equals("Sharpen") && !name.equals("Transform 2D") && !name.equals("Mask Generator") && !name.equals("Master Keyer")) {
                    rawFxByIndex.setFilterIntensity(filterIntensity);
                    EditManager.getInstance().getDataSource().setVideoClipFxIntensity(clipId, filterIntensity);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移除滤镜
     *
     * @param clipId 剪辑ID
     * @return true-> Success; false-> Fail
     */
    public static boolean removeFilter(String clipId) {
        // Removes effects the same way as removeFilter(NvsVideoClip), but finds the clip by id and
        // clears the record under the given id.
        NvsVideoClip nvsVideoClip = CanvasClipUpdater.getClip(clipId);
        if (nvsVideoClip == null) {
            return false;
        }
        int rawFxCount = nvsVideoClip.getRawFxCount();
        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);
            if (rawFxByIndex != null) {
                String name = rawFxByIndex.getBuiltinVideoFxName();
                if (name != null && !name.equals("Color Property") && !name.equals("Vignette") && !name.equals("Sharpen") && !name.equals("Transform 2D") && !name.equals("Mask Generator") && !name.equals("Master Keyer")) {
                    nvsVideoClip.removeRawFx(i);
                    --i;
                }
            }
        }
        EditManager.getInstance().getDataSource().removeVideoClipFxData(clipId);
        return true;
    }

    /**
     * 移除指定滤镜
     *
     * @param filterInfo 滤镜信息
     * @return true-> Success; false-> Fail
     */
    public static boolean removeFilter(NvsVideoClip nvsVideoClip, FilterInfo filterInfo) {
        if (nvsVideoClip == null) {
            return false;
        }
        if (filterInfo == null) {
            return false;
        }
        int rawFxCount = nvsVideoClip.getRawFxCount();
        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);
            if (rawFxByIndex != null) {
                String name = rawFxByIndex.getBuiltinVideoFxName();
                if (name != null && !name.equals("Color Property") && !name.equals("Vignette") && !name.equals("Sharpen")
                        && !name.equals("Transform 2D") && !name.equals("Mask Generator") && !name.equals("Master Keyer")) {
                    // Removes only the first matching effect and returns at once. A Cartoon filter
                    // matches any effect named Cartoon whatever its parameters; any other filter
                    // needs the effect's package id to equal filterInfo's. The data source is left
                    // unchanged.
                    if (filterInfo.isCartoon() && name.equals("Cartoon")) {
                        nvsVideoClip.removeRawFx(i);
                        return true;
                    }
                    String lutId = rawFxByIndex.getVideoFxPackageId();
                    if (filterInfo.getFxPackageId().equals(lutId)) {
                        nvsVideoClip.removeRawFx(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 移除指定滤镜
     *
     * @return true-> Success; false-> Fail
     */
    public static boolean removeFilter(String clipId, FilterInfo filterInfo) {
        // Uses the same matching as removeFilter(NvsVideoClip, FilterInfo) but resolves the clip
        // from its id first.
        NvsVideoClip nvsVideoClip = CanvasClipUpdater.getClip(clipId);
        if (nvsVideoClip == null) {
            return false;
        }
        int rawFxCount = nvsVideoClip.getRawFxCount();
        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx rawFxByIndex = nvsVideoClip.getRawFxByIndex(i);
            if (rawFxByIndex != null) {
                String name = rawFxByIndex.getBuiltinVideoFxName();
                if (name != null && !name.equals("Color Property") && !name.equals("Vignette") && !name.equals("Sharpen")
                        && !name.equals("Transform 2D") && !name.equals("Mask Generator") && !name.equals("Master Keyer")) {
                    if (filterInfo.isCartoon() && name.equals("Cartoon")) {
                        nvsVideoClip.removeRawFx(i);
                        return true;
                    }
                    String lutId = rawFxByIndex.getVideoFxPackageId();
                    if (filterInfo.getFxPackageId().equals(lutId)) {
                        nvsVideoClip.removeRawFx(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 添加滤镜
     *
     * @param nvsVideoClip 剪辑
     * @param videoClipFxInfo 滤镜信息
     * @return true-> Success; false-> Fail
     */
    public static boolean addFilter(NvsVideoClip nvsVideoClip, VideoClipFxInfo videoClipFxInfo) {
        if (nvsVideoClip == null || videoClipFxInfo == null) {
            return false;
        }
        // Restores a filter from a stored VideoClipFxInfo with the same steps as addFilter(String,
        // FilterInfo, float), but it installs no package on failure and shows no Pro tip.
        removeFilter(nvsVideoClip);
        int fxMode = videoClipFxInfo.getFxMode();
        boolean isCartoon = videoClipFxInfo.isCartoon();
        boolean isGrayScale = videoClipFxInfo.isGrayScale();
        boolean isStrokeOnly = videoClipFxInfo.isStrokeOnly();
        String fxPackageId = videoClipFxInfo.getFxPackageId();
        float fxIntensity = videoClipFxInfo.getFxIntensity();
        NvsFx nvsFx = null;
        if (fxMode == 0) {
            if (isCartoon) {
                nvsFx = nvsVideoClip.appendRawBuiltinFx("Cartoon");
                if (nvsFx != null) {
                    nvsFx.setBooleanVal("Stroke Only", isStrokeOnly);
                    nvsFx.setBooleanVal("Grayscale", isGrayScale);
                } else {
                    Log.e("FilterHelper", "Failed to append builtInFx --> Cartoon");
                }
            } else {
                nvsFx = nvsVideoClip.appendRawBuiltinFx(fxPackageId);
            }
            if (nvsFx == null) {
                Log.e("FilterHelper", "Failed to append builtInFx --> " + fxPackageId);
                return false;
            }
            nvsFx.setFilterIntensity(fxIntensity);
        } else {
            nvsFx = nvsVideoClip.appendRawPackagedFx(fxPackageId);
            if (nvsFx == null) {
                Log.e("FilterHelper", "Failed to append builtInFx --> " + fxPackageId);
                return false;
            }
            nvsFx.setFilterIntensity(fxIntensity);
        }
        // Builds a new record instead of storing the one passed in, and files it under the id read
        // from the clip itself.
        VideoClipFxInfo info = new VideoClipFxInfo();
        info.setCartoon(isCartoon);
        info.setFxIntensity(fxIntensity);
        info.setFxMode(fxMode);
        info.setFxPackageId(fxPackageId);
        info.setGrayScale(isGrayScale);
        info.setStrokeOnly(isStrokeOnly);
        info.setLockMode(videoClipFxInfo.getLockMode());
        info.setName(videoClipFxInfo.getName());
        EditManager.getInstance().getDataSource().addVideoClipFxData(ClipUtils.getClipId(nvsVideoClip), info);
        return true;
    }
}

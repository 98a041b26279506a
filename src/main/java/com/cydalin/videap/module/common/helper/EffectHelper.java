/*
 * Builds the list of three built-in cartoon presets and manages video effects on the editing
 * timeline. createEffect turns an asset item into an effect on the timeline, either a built-in
 * effect or an installed package. addEffect and updateType pair that effect with an
 * FxEffectClipInfo record kept by the clip info manager, and removeEffect deletes both. The
 * timeline effect and its clip record share one id, so every edit looks up the effect and its
 * record by that id. Intensity, in point and out point changes go to the live effect, and some of
 * them are also copied into the record.
 */
package com.cydalin.videap.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackVideoFx;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.FilterItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.b;
import com.veltatix.sdk.utils.c;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.cydalin.libcommon.utils.ColorUtils;
import com.cydalin.libcommon.utils.LanguageUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.editor.EditManager;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.module.common.helper.impl.EffectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效工具类
 */

public class EffectHelper {
    static final String TAG = "EffectHelper";

    /*************************************************************************************视频特效****************************************************************************/
    //<editor-fold desc="视频特效"

    /**
     * 获取内置滤镜
     *
     * @param context 上下文
     * @return 内置滤镜列表
     */
    public static List<AssetsItem> getBuiltinEffect(Context context) {
        // A missing context gives null rather than an empty list; getBuiltinEffectCount turns that
        // null into 0.
        if (context == null) {
            return null;
        }

        // All three presets are built-in cartoon effects that differ only in two flags: ink is
        // stroke-only and grayscale, comic book has neither, and single is grayscale only.
        // createEffect applies these flags to one "Cartoon" effect.
        List<AssetsItem> oriFilters = new ArrayList<>();
        AssetsItem item1 = new AssetsItem();
        item1.setCartoon(true);
        // The language is checked once and used for all three display names. Ids, category names
        // and slugs stay in English whatever the language.
        boolean isCN = LanguageUtils.isChinese(context);
        if (isCN) {
            item1.setName("水墨");
        } else {
            item1.setName("Ink painting");
        }
        // Unlike the other two presets, this id is the same as the English display name.
        item1.setId("Ink painting");
        item1.setPreset(true);
        item1.setImageResId(R.drawable.comic_ink);
        item1.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        item1.setStrokeOnly(true);
        item1.setGrayScale(true);
        item1.setSpecialFilter(true);
        item1.setBackgroundColor(b.a);
        item1.setCoverUrl("file:///android_asset/particle/Comic-Ink.gif");
        // Every preset uses "Preset" as its category name, slug and category slug.
        item1.setCategoryName("Preset");
        item1.setSlug("Preset");
        item1.setCategorySlug("Preset");
        oriFilters.add(item1);

        AssetsItem item2 = new AssetsItem();
        item2.setCartoon(true);
        if (isCN) {
            item2.setName("漫画书");
        } else {
            item2.setName("The comic book");
        }
        item2.setId("Comic-Pure");
        item2.setPreset(true);
        item2.setImageResId(R.drawable.comic_pure);
        item2.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        item2.setStrokeOnly(false);
        item2.setGrayScale(false);
        item2.setSpecialFilter(true);
        item2.setBackgroundColor(b.b);
        item2.setCoverUrl("file:///android_asset/particle/Comic-Pure.gif");
        item2.setCategoryName("Preset");
        item2.setSlug("Preset");
        item2.setCategorySlug("Preset");
        oriFilters.add(item2);

        AssetsItem item3 = new AssetsItem();
        item3.setCartoon(true);
        if (isCN) {
            item3.setName("单色");
        } else {
            item3.setName("Single");
        }
        item3.setPreset(true);
        item3.setId("Single");
        item3.setImageResId(R.drawable.comic_comic);
        item3.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        item3.setStrokeOnly(false);
        item3.setGrayScale(true);
        item3.setSpecialFilter(true);
        item3.setBackgroundColor(b.c);
        item3.setCoverUrl("file:///android_asset/particle/Comic-Comic.gif");
        item3.setCategoryName("Preset");
        item3.setSlug("Preset");
        item3.setCategorySlug("Preset");
        oriFilters.add(item3);

        return oriFilters;
    }

    /**
     * 获取内置滤镜数量
     *
     * @param context 上下文
     * @return 内置滤镜数量
     */
    public static int getBuiltinEffectCount(Context context) {
        // The full list is built just to count it, so the result is 3 with a context and 0 without
        // one.
        List<AssetsItem> builtinEffect = getBuiltinEffect(context);
        if (builtinEffect == null) {
            return 0;
        }
        return builtinEffect.size();
    }

    /**
     * 获取内置滤镜分类
     *
     * @param context 上下文
     * @return 内置滤镜分类
     */
    public static AssetsCategory getBuiltinEffectCategory(Context context) {
        if (context == null) {
            return null;
        }
        // The category only gets a localized name; the preset items are not attached to it here.
        AssetsCategory assetsCategory = new AssetsCategory();
        assetsCategory.setName(context.getString(R.string.featured));

        return assetsCategory;
    }


    //</editor-fold>

    /*************************************************************************************时间轴特效操作****************************************************************************/
    //<editor-fold desc="时间轴特效操作">

    /**
     * 移除特效
     *
     * @param fxId 特效ID
     */
    public static void removeEffect(String fxId) {
        // 从时间轴删除
        removeEffectFromTimeline(fxId);
        // The selection is cleared because the selected id no longer exists. The preview is
        // refreshed before commit so that the commit records the state after removal.
        EditManager.getInstance().selectEffect((String) null);
        PreviewRefresher.refresh();
        EditManager.getInstance().commit();
    }

    /**
     * 从时间轴移除指定特效
     */
    private static void removeEffectFromTimeline(String clipId) {
        // The timeline effect and its clip record are removed under the same id, so neither one is
        // left behind without the other.
        EffectManager.removeEffect(clipId);
        EditManager.getInstance().getClipInfoManager().removeEffectVxData(clipId);
    }

    /**
     * 设置特效入点
     *
     * @param fxId   特效ID
     * @param inPoint 入点位置
     */
    public static boolean setInPoint(String fxId, long inPoint) {
        // Returns true only when both the clip record and the timeline effect exist. Only the
        // effect's in point is moved here; the record's in point is left as it was.
        FxEffectClipInfo clipInfo = EditManager.getInstance().getClipInfoManager().getEffectClipInfoById(fxId);
        if (clipInfo == null) {
            return false;
        }
        NvsTrackVideoFx nvsTrackVideoFx = EffectManager.findEffectById(fxId);
        if (nvsTrackVideoFx != null) {
            nvsTrackVideoFx.changeInPoint(inPoint);
            return true;
        }
        return false;
    }

    /**
     * 设置特效出点
     *
     * @param fxId    特效ID
     * @param outPoint 出点位置
     */
    public static boolean setOutPoint(String fxId, long outPoint) {
        // Unlike setInPoint, this does not check for a clip record and only needs the timeline
        // effect.
        NvsTrackVideoFx nvsTrackVideoFx = EffectManager.findEffectById(fxId);
        if (nvsTrackVideoFx != null) {
            nvsTrackVideoFx.changeOutPoint(outPoint);
            return true;
        }
        return false;
    }

    /**
     * 设置特效入出点
     *
     * @param fxId    特效ID
     * @param inPoint 入点位置
     * @param outPoint 出点位置
     */
    public static void setPoints(String fxId, long inPoint, long outPoint) {
        NvsTrackVideoFx nvsTrackVideoFx = EffectManager.findEffectById(fxId);
        if (nvsTrackVideoFx != null) {
            // The in point is changed before the out point. The method returns nothing, so a
            // caller cannot tell whether the id was found.
            nvsTrackVideoFx.changeInPoint(inPoint);
            nvsTrackVideoFx.changeOutPoint(outPoint);
        }
    }

    /**
     * 设置特效强度
     *
     * @param fxId     特效ID
     * @param progress 强度值
     */
    public static void updateFxIntensity(String fxId, float progress) {
        // The intensity goes to the live effect first and then to the record if one exists. If no
        // effect matches the id, nothing changes and the preview is not refreshed.
        NvsFx nvsFx = EffectManager.findEffectById(fxId);
        if (null != nvsFx) {
            nvsFx.setFilterIntensity(progress);
            FxEffectClipInfo clipInfoById = EditManager.getInstance().getClipInfoManager()
                    .getEffectClipInfoById(fxId);
            if (null != clipInfoById) {
                clipInfoById.setFxIntensity(progress);
            }
            PreviewRefresher.refresh();
        }
    }

    /**
     * 通过filterMode来分别判断
     *
     * @param fxId       特效ID
     * @param assetsItem 滤镜item
     */
    public static FxEffectClipInfo updateType(String fxId, AssetsItem assetsItem) {
        // The new effect is created before the old one is removed. If creation returns null, the
        // old effect and its clip data are left as they were.
        FxEffectClipInfo clipInfo = EditManager.getInstance().getClipInfoManager().getEffectClipInfoById(fxId);
        if (clipInfo == null) {
            return null;
        }
        // 添加新滤镜
        NvsTrackVideoFx nvsTrackVideoFx = createEffect(assetsItem,
                clipInfo.getInPoint(), clipInfo.getDuration());
        if (nvsTrackVideoFx == null) {
            return null;
        }
        // 删除旧滤镜
        EffectManager.removeEffect(fxId);
        c.a(clipInfo, nvsTrackVideoFx);
        // The identity fields are overwritten from the new asset, while the in point, duration and
        // intensity keep the old record's values.
        clipInfo.setName(assetsItem.getName());
        clipInfo.setCartoon(assetsItem.isCartoon());
        clipInfo.setFxMode(assetsItem.getFilterMode());
        clipInfo.setFxPackageId(assetsItem.getId());
        clipInfo.setFxCategoryId(assetsItem.getCategorySlug());
        clipInfo.setLockMode(assetsItem.getLockMode());

        if (null != nvsTrackVideoFx) {
            clipInfo.setBuiltInName(nvsTrackVideoFx.getBuiltinTrackVideoFxName());
            // The old intensity is applied again to the new effect so that swapping the effect
            // type keeps its strength.
            nvsTrackVideoFx.setFilterIntensity(clipInfo.getFxIntensity());
        }
        clipInfo.setGrayScale(assetsItem.isGrayScale());
        clipInfo.setStrokeOnly(assetsItem.isStrokeOnly());
        return clipInfo;
    }
    //</editor-fold>

    //数据相关
    /*************************************************************************************时间轴特效操作****************************************************************************/
    //<editor-fold desc="时间轴特效操作">

    /**
     * 创建时间轴特效
     *
     * @param assetsItem 滤镜item
     */
    public static NvsTrackVideoFx createEffect(AssetsItem assetsItem) {
        NvsTimeline nvsTimeline = EditManager.getInstance().getTimeline();
        if (nvsTimeline == null) {
            return null;
        }
        NvsStreamingContext instance = NvsStreamingContext.getInstance();
        // A new effect starts at the playhead.
        long timelineCurrentPosition = instance.getTimelineCurrentPosition(nvsTimeline);
        // A fixed length of 3000000 timeline units; for example, a playhead at 2000000 gives an
        // effect covering 2000000 to 5000000.
        long duration = 3000000;
        return createEffect(assetsItem, timelineCurrentPosition, duration);
    }

    /**
     * 创建时间轴特效
     *
     * @param assetsItem 滤镜item
     * @param inPoint     入点
     * @param duration   时长
     */
    public static NvsTrackVideoFx createEffect(AssetsItem assetsItem, long inPoint, long duration) {
        NvsTrackVideoFx trackVideoFx = null;
        // Built-in mode creates an effect from the engine's own catalogue; any other mode treats
        // the item id as an asset package id.
        int type = assetsItem.getFilterMode();
        String name = assetsItem.getName();

        if (type == FilterItem.FILTERMODE_BUILTIN) {
            // Cartoon items always use the "Cartoon" built-in effect and set its two flags; the
            // display name is ignored. A non-cartoon item with an empty name gets no effect and
            // returns null.
            if (assetsItem.isCartoon()) {
                trackVideoFx = EffectManager.addBuiltinEffect("Cartoon", inPoint, duration);
                if (trackVideoFx != null) {
                    trackVideoFx.setBooleanVal("Stroke Only", assetsItem.isStrokeOnly());
                    trackVideoFx.setBooleanVal("Grayscale", assetsItem.isGrayScale());
                }
            } else if (!TextUtils.isEmpty(name)) {
                trackVideoFx = EffectManager.addBuiltinEffect(name, inPoint, duration);
            }
        } else {
            String packageId = assetsItem.getId();
            if (!TextUtils.isEmpty(packageId)) {
                trackVideoFx = EffectManager.addPackagedEffect(packageId, inPoint, duration);
                // A null result is taken to mean the package is not installed yet. If the item has
                // a local path, the package is installed from it and the add is tried once more;
                // otherwise null is returned.
                if (trackVideoFx == null) {
                    // 素材包尚未安装时，先安装本地素材再重新添加
                    String localPath = assetsItem.getLocalPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        AssetsLoadManager.getInstance().installAssets(localPath, 9);
                        trackVideoFx = EffectManager.addPackagedEffect(packageId, inPoint, duration);
                    }
                }
            }
        }
        return trackVideoFx;
    }

    /**
     * 添加视频特效
     *
     * @param assetsItem 滤镜item
     */
    public static FxEffectClipInfo addEffect(AssetsItem assetsItem) {
        // A clip record is made and registered only when the timeline effect was created;
        // otherwise the method returns null and nothing is stored.
        NvsTrackVideoFx trackVideoFx = createEffect(assetsItem);
        if (trackVideoFx != null) {
            FxEffectClipInfo clipInfo = new FxEffectClipInfo();
            clipInfo.setName(assetsItem.getName());
            clipInfo.setCartoon(assetsItem.isCartoon());
            // New effects start at full intensity 1, which updateType later carries over when the
            // type changes.
            clipInfo.setFxIntensity(1);
            clipInfo.setFxMode(assetsItem.getFilterMode());
            clipInfo.setFxPackageId(assetsItem.getId());
            clipInfo.setFxCategoryId(assetsItem.getCategorySlug());
            clipInfo.setBuiltInName(trackVideoFx.getBuiltinTrackVideoFxName());
            clipInfo.setGrayScale(assetsItem.isGrayScale());
            clipInfo.setStrokeOnly(assetsItem.isStrokeOnly());
            clipInfo.setTrimIn(0);
            clipInfo.setInPoint(trackVideoFx.getInPoint());
            clipInfo.setOutPoint(trackVideoFx.getOutPoint());
            // The duration comes from the effect's actual points, not from the requested 3000000.
            // For example, in 5000000 and out 8000000 give a duration and trim-out of 3000000,
            // with trim-in 0.
            long duration = trackVideoFx.getOutPoint() - trackVideoFx.getInPoint();
            clipInfo.setTrimOut(duration);
            clipInfo.setDuration(duration);
            clipInfo.setLockMode(assetsItem.getLockMode());
            c.a(clipInfo, trackVideoFx);
            // The record is registered before the paid-asset tip, so the effect is already in the
            // data when the tip is shown.
            EditManager.getInstance().getClipInfoManager().addEffectVxData(clipInfo);

            // 根据素材锁定类型提示付费素材
            ProAssertHelper.notifyUseProTip(assetsItem.getLockMode());
            return clipInfo;
        }
        return null;
    }

    /**
     * 根据特效数据添加时间轴特效
     *
     * @param fxEffectClipInfo 特效数据
     */
    public static void addEffect(FxEffectClipInfo fxEffectClipInfo) {
        // Rebuilds a timeline effect from a stored record, placing it at the record's in point for
        // its duration. There is no install-and-retry step on the package path, and nothing is
        // registered with the clip info manager here.
        NvsFx nvsFx = null;
        int fxMode = fxEffectClipInfo.getFxMode();
        // The stored display name also serves as the built-in effect name. In built-in mode, an
        // empty name creates no effect even for a cartoon record.
        String builtInName = fxEffectClipInfo.getName();

        if (fxMode == FilterItem.FILTERMODE_BUILTIN) {
            // Unlike createEffect, the cartoon branch here also requires a non-empty name before
            // it adds the "Cartoon" effect.
            if (!TextUtils.isEmpty(builtInName) && fxEffectClipInfo.isCartoon()) {
                nvsFx = EffectManager.addBuiltinEffect("Cartoon", fxEffectClipInfo.getInPoint(), fxEffectClipInfo.getDuration());
                if (nvsFx != null) {
                    nvsFx.setBooleanVal("Stroke Only", fxEffectClipInfo.isStrokeOnly());
                    nvsFx.setBooleanVal("Grayscale", fxEffectClipInfo.isGrayScale());
                }
            } else if (!TextUtils.isEmpty(builtInName)) {
                nvsFx = EffectManager.addBuiltinEffect(builtInName, fxEffectClipInfo.getInPoint(), fxEffectClipInfo.getDuration());
            }
        } else {
            String packageId = fxEffectClipInfo.getFxPackageId();
            if (!TextUtils.isEmpty(packageId)) {
                nvsFx = EffectManager.addPackagedEffect(packageId, fxEffectClipInfo.getInPoint(), fxEffectClipInfo.getDuration());
            }
        }

        c.a(fxEffectClipInfo, nvsFx);
    }

    //</editor-fold>
}

/*
 * Builds a fixed list of three cartoon presets and turns preset or package items into video
 * effects on the current timeline, each paired with an FxEffectClipInfo record in the project
 * data. createEffect does the timeline work: a cartoon item becomes the builtin "Cartoon" effect
 * with its stroke and grayscale switches, any other builtin item is added under its name, and a
 * packaged item is added by its id, with one install from its local path and a retry when the
 * first add gives nothing. addEffect(AssetsItem) and updateType wrap that call and copy the item's
 * fields into a record, while addEffect(FxEffectClipInfo) rebuilds an effect from a saved record.
 * The other methods find an effect by id through EffectManager to move its points, change its
 * intensity, or remove it together with its record.
 */
package com.cydalin.lib_common.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackVideoFx;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.common.helper.impl.EffectManager;

import app.editor.module.edit.data.filter.FilterInfo;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.common.ColorUtils;
import app.common.LanguageUtils;
import common.media.effect.preset.FxAttachHelper;
import common.media.effect.preset.PresetColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效辅助类
 */
public class EffectHelper {
    public final static String TAG = "EffectHelper";

    /**
     * 获取内置特效列表
     */
    public static List<AssetsItem> getBuiltinEffect(Context context) {
        // Returns null, not an empty list, for a null context; otherwise the context is never
        // read, and getBuiltinEffectCount turns the null into 0.
        if (context == null) {
            return null;
        }
        List<AssetsItem> cartoon = new ArrayList<>();
        //水墨
        AssetsItem ink = new AssetsItem();
        ink.setCartoon(true);
        // The language is read once and picks the display name of all three presets, while the ids
        // stay the same fixed strings in every language.
        boolean isCh = LanguageUtils.isChinese();
        if (isCh) {
            ink.setName("水墨");
        } else {
            ink.setName("Ink painting");
        }
        ink.setId("Ink painting");
        ink.setPreset(true);
        ink.setImageResId(R.drawable.comic_ink);
        ink.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        // The three presets differ in these two switches as well as in name, id, image, color and
        // cover: ink sets both stroke-only and grayscale, comic book sets neither, and single sets
        // grayscale alone. createEffect copies the two switches onto the Cartoon effect.
        ink.setStrokeOnly(true);
        ink.setGrayScale(true);
        ink.setSpecialFilter(true);
        ink.setBackgroundColor(PresetColors.INK);
        ink.setCoverUrl("file:///android_asset/particle/Comic-Ink.gif");
        // All three presets share "Preset" as category name, slug and category slug, and addEffect
        // stores the category slug as the record's category id.
        ink.setCategoryName("Preset");
        ink.setSlug("Preset");
        ink.setCategorySlug("Preset");
        cartoon.add(ink);
        //漫画书
        AssetsItem comic = new AssetsItem();
        comic.setCartoon(true);
        if (isCh) {
            comic.setName("漫画书");
        } else {
            comic.setName("The comic book");
        }
        comic.setId("Comic-Pure");
        comic.setPreset(true);
        comic.setImageResId(R.drawable.comic_comic);
        comic.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        comic.setStrokeOnly(false);
        comic.setGrayScale(false);
        comic.setSpecialFilter(true);
        comic.setBackgroundColor(PresetColors.COMIC);
        comic.setCoverUrl("file:///android_asset/particle/Comic-Comic.gif");
        comic.setCategoryName("Preset");
        comic.setSlug("Preset");
        comic.setCategorySlug("Preset");
        cartoon.add(comic);

        AssetsItem single = new AssetsItem();
        single.setCartoon(true);
        if (isCh) {
            single.setName("单色");
        } else {
            single.setName("Single");
        }
        single.setPreset(true);
        single.setId("Single");
        single.setImageResId(R.drawable.comic_pure);
        single.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        single.setStrokeOnly(false);
        single.setGrayScale(true);
        single.setSpecialFilter(true);
        single.setBackgroundColor(PresetColors.SINGLE);
        single.setCoverUrl("file:///android_asset/particle/Comic-Pure.gif");
        single.setCategoryName("Preset");
        single.setSlug("Preset");
        single.setCategorySlug("Preset");
        cartoon.add(single);

        return cartoon;
    }

    /**
     * Gives a category with only its name set, taken from the featured string resource, or null
     * for a null context.
     */
    public static AssetsCategory getBuiltinEffectCategory(Context context) {
        if (context == null) {
            return null;
        }
        AssetsCategory category = new AssetsCategory();
        category.setName(context.getString(R.string.featured));
        return category;
    }

    /**
     * 获取特效的数量
     */
    public static int getBuiltinEffectCount(Context context) {
        // The list is built fresh on each call, so this is 3 for any non-null context.
        List<AssetsItem> effect = getBuiltinEffect(context);
        if (effect == null) {
            return 0;
        }

        return effect.size();
    }

    /**
     * Returns null when a non-cartoon builtin item has an empty name, when a packaged item has an
     * empty id, or when the add still fails after the install attempt. The second and third
     * arguments go unchanged to EffectManager.
     */
    public static NvsTrackVideoFx createEffect(AssetsItem item, long inPoint, long outPointer) {
        int type = item.getFilterMode();
        NvsTrackVideoFx fx = null;
        String builtinName = item.getName();
        // Only FilterInfo.BUILTIN_MODE takes the builtin branch; every other mode is treated as a
        // packaged effect.
        if (type == FilterInfo.BUILTIN_MODE) {
            if (item.isCartoon()) {
                // Every cartoon item uses the one builtin "Cartoon" effect and its name is ignored
                // here, so the look differs only through the two switches set below, which are set
                // only when the add succeeds.
                fx = EffectManager.addBuiltinEffect("Cartoon", inPoint, outPointer);
                if (null != fx) {
                    //如果selectedLinesOnly参数是true，表示边框，否则表示彩色的边框
                    boolean selectedLinesOnly = item.isStrokeOnly();
                    fx.setBooleanVal("Stroke Only", selectedLinesOnly);
                    //是否为灰色(单色)
                    boolean grayScale = item.isGrayScale();
                    fx.setBooleanVal("Grayscale", grayScale);
                }
            } else if (!TextUtils.isEmpty(builtinName)) {
                fx = EffectManager.addBuiltinEffect(builtinName, inPoint, outPointer);
            }
        } else {
            //取滤镜的packageId
            String fxPackageId = item.getId();
            if (!TextUtils.isEmpty(fxPackageId)) {
                fx = EffectManager.addPackagedEffect(fxPackageId, inPoint, outPointer);
                // When the first add gives null and the item has a local path, the package is
                // installed from that path and the add is tried once more. Without a path, null is
                // returned at once.
                if (fx == null) {
                    String filterLocalPath = item.getLocalPath();
                    if (TextUtils.isEmpty(filterLocalPath)) {
                        return fx;
                    }
                    // 安装资产
                    AssetsLoadManager.getInstance().installAssets(filterLocalPath, 9);
                    fx = EffectManager.addPackagedEffect(fxPackageId, inPoint, outPointer);
                }
            }
        }
        return fx;
    }

    /**
     * 添加特效
     */
    public static NvsTrackVideoFx createEffect(AssetsItem effectItem) {
        //得到当前时间线
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return null;
        }
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        // The effect starts at the playhead's current position on the timeline. With no timeline,
        // nothing is created and null is returned.
        long timestamp = streamingContext.getTimelineCurrentPosition(timeline);
        //设置inpoint和outpoint的时候，是相对于timeline的
        return createEffect(effectItem, timestamp, 3000000);
    }

    /**
     * 增加一个特效
     *
     * @param effectInfo 特效信息
     */
    public static void addEffect(FxEffectClipInfo effectInfo) {
        // Rebuilds a timeline effect from a saved record, using its stored in point and duration.
        // Unlike createEffect, the cartoon branch also needs a non-empty name, and a packaged
        // effect that fails to add is not installed and retried.
        int type = effectInfo.getFxMode();
        NvsFx fx = null;
        String builtinName = effectInfo.getName();
        if (type == FilterInfo.BUILTIN_MODE) {
            if (!TextUtils.isEmpty(builtinName) && effectInfo.isCartoon()) {
                fx = EffectManager.addBuiltinEffect("Cartoon", effectInfo.getInPoint(), effectInfo.getDuration());
                if (null != fx) {
                    //如果selectedLinesOnly参数是true，表示边框，否则表示彩色的边框
                    boolean selectedLinesOnly = effectInfo.isStrokeOnly();
                    fx.setBooleanVal("Stroke Only", selectedLinesOnly);
                    //是否为灰色(单色)
                    boolean grayScale = effectInfo.isGrayScale();
                    fx.setBooleanVal("Grayscale", grayScale);
                }
            } else if (!TextUtils.isEmpty(builtinName)) {
                fx = EffectManager.addBuiltinEffect(builtinName, effectInfo.getInPoint(), effectInfo.getDuration());
            }
        } else {
            //取滤镜的packageId
            String fxPackageId = effectInfo.getFxPackageId();
            if (!TextUtils.isEmpty(fxPackageId)) {
                fx = EffectManager.addPackagedEffect(fxPackageId, effectInfo.getInPoint(), effectInfo.getDuration());
            }
        }
        // fx is still null here when nothing was added, and it goes to bind in either case. The
        // cast matches the NvsTrackVideoFx type that createEffect gives the same EffectManager
        // results.
        FxAttachHelper.bind(effectInfo, (NvsTrackVideoFx) fx);
    }

    public static FxEffectClipInfo addEffect(AssetsItem effect) {
        // When createEffect gives null, nothing is recorded and null is returned.
        NvsTrackVideoFx fx = createEffect(effect);
        FxEffectClipInfo effectClipInfo = null;
        if (fx != null) {
            effectClipInfo = new FxEffectClipInfo();
            effectClipInfo.setName(effect.getName());
            effectClipInfo.setCartoon(effect.isCartoon());
            // A new record starts at intensity 1 and trim in 0.
            effectClipInfo.setFxIntensity(1);
            effectClipInfo.setFxMode(effect.getFilterMode());
            effectClipInfo.setFxPackageId(effect.getId());
            effectClipInfo.setFxCategoryId(effect.getCategorySlug());
            effectClipInfo.setBuiltInName(fx.getBuiltinTrackVideoFxName());
            //是否灰色(单色)
            effectClipInfo.setGrayScale(effect.isGrayScale());
            //边框
            effectClipInfo.setStrokeOnly(effect.isStrokeOnly());
            effectClipInfo.setTrimIn(0);
            effectClipInfo.setInPoint(fx.getInPoint());
            effectClipInfo.setOutPoint(fx.getOutPoint());
            // The span is read back from the created effect, not from the arguments. For example,
            // in 2000000 and out 5000000 give a duration and trim out of 3000000.
            long duration = fx.getOutPoint() - fx.getInPoint();
            effectClipInfo.setTrimOut(duration);
            effectClipInfo.setDuration(duration);
            effectClipInfo.setLockMode(effect.getLockMode());
            FxAttachHelper.bind(effectClipInfo, fx);
            // The record joins the project data only after bind, and then the pro tip is refreshed
            // from the item's lock mode.
            EditManager.getInstance().getProjectData().addEffectVxData(effectClipInfo);
            //刷新升级图标
            ProAssertHelper.notifyUseProTip(effect.getLockMode());
        }
        return effectClipInfo;
    }

    /*
     * 删除滤镜
     */
    public static void removeEffect(String fxId) {
        // The effect and its record are removed first. Then the selection is cleared, the timeline
        // view refreshed and the project saved, so the saved project no longer holds the record.
        removeEffectFromTimeline(fxId);
        //清空数据
        EditManager.getInstance().setSelectedId(null);
        //刷新界面
        TimelineRefresher.refresh();
        //保存工程
        EditManager.getInstance().saveProject();
    }

    /**
     * 将滤镜从时间线移除
     */
    public static void removeEffectFromTimeline(String fxId) {
        // Removes the timeline effect and the project record under the same id, but neither
        // refreshes the view nor saves; those steps are left to the caller.
        EffectManager.removeEffect(fxId);
        EditManager.getInstance().getProjectData().removeEffectVxData(fxId);
    }

    public static boolean setInPoint(String id, long inPoint) {
        // A project record with this id must exist before the timeline effect is touched, and
        // false is returned if either is missing. Only the effect's in point changes; the record's
        // stored in point does not.
        FxEffectClipInfo curEffectClipInfo = EditManager.getInstance().getProjectData().getEffectClipInfoById(id);
        if (curEffectClipInfo == null) {
            return false;
        } else {
            NvsTrackVideoFx curVideoFx = EffectManager.findEffectById(id);
            if (curVideoFx != null) {
                curVideoFx.changeInPoint(inPoint);
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean setOutPoint(String id, long outPoint) {
        // Unlike setInPoint, only the timeline effect is looked up, and the project record is
        // neither checked nor updated.
        NvsTrackVideoFx curVideoFx = EffectManager.findEffectById(id);
        if (curVideoFx != null) {
            curVideoFx.changeOutPoint(outPoint);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The in point is set before the out point. Nothing is returned, so a missing id leaves
     * everything unchanged without notice.
     */
    public static void setPoints(String id, long inPoint, long outPoint) {
        NvsTrackVideoFx curVideoFx = EffectManager.findEffectById(id);
        if (curVideoFx != null) {
            curVideoFx.changeInPoint(inPoint);
            curVideoFx.changeOutPoint(outPoint);
        }
    }

    public static void updateFxIntensity(String id, float intensity) {
        NvsFx curEffect = EffectManager.findEffectById(id);
        if (curEffect != null) {
            // The record's intensity is updated, and the view refreshed, only when the timeline
            // effect exists. A record whose effect is not found keeps its old intensity.
            curEffect.setFilterIntensity(intensity);
            FxEffectClipInfo curEffectClipInfo;
            curEffectClipInfo = EditManager.getInstance().getProjectData().getEffectClipInfoById(id);
            if (curEffectClipInfo != null) {
                curEffectClipInfo.setFxIntensity(intensity);
            }
            TimelineRefresher.refresh();
        }
    }

    /**
     * The new effect is created over the stored in point and duration before the old one is
     * removed. When no new effect is made, the old effect and the record are left as they were.
     * Returns null when no record has this id or no new effect was made.
     */
    public static FxEffectClipInfo updateType(String id, AssetsItem effect) {
        FxEffectClipInfo curEffectClipInfo;
        curEffectClipInfo = EditManager.getInstance().getProjectData().getEffectClipInfoById(id);
        if (curEffectClipInfo == null) {
            return null;
        }
        // The record's in point and stored duration are passed as the second and third arguments,
        // the same way addEffect(FxEffectClipInfo) passes them. The record's in point, out point
        // and duration are left as they are.
        NvsTrackVideoFx fx = createEffect(effect, curEffectClipInfo.getInPoint(), curEffectClipInfo.getDuration());
        if (fx == null) {
            return null;
        }
        // Only the old timeline effect is removed. The record stays in the project data and is
        // passed with the new effect to bind.
        EffectManager.removeEffect(id);
        FxAttachHelper.bind(curEffectClipInfo, fx);
        curEffectClipInfo.setName(effect.getName());
        curEffectClipInfo.setCartoon(effect.isCartoon());
        curEffectClipInfo.setFxMode(effect.getFilterMode());
        curEffectClipInfo.setFxPackageId(effect.getId());
        curEffectClipInfo.setFxCategoryId(effect.getCategorySlug());
        curEffectClipInfo.setLockMode(effect.getLockMode());
        if (fx != null) {
            curEffectClipInfo.setBuiltInName(fx.getBuiltinTrackVideoFxName());
            // The stored intensity is applied to the new effect, so changing the type keeps the
            // intensity the record already had.
            fx.setFilterIntensity(curEffectClipInfo.getFxIntensity());
        }
        //是否灰色(单色)
        curEffectClipInfo.setGrayScale(effect.isGrayScale());
        //边框
        curEffectClipInfo.setStrokeOnly(effect.isStrokeOnly());
        return curEffectClipInfo;
    }
}

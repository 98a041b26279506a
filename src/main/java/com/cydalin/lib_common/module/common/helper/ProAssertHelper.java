/*
 * Finds, reports and strips locked assets held in the edit data source, meaning any with a lock
 * mode above the free level: effects, stickers, filters, and the transitions on clip track 0.
 * getProAssert groups locked names by category into display entries, and isNotLimitAssert and
 * needGoPro combine that with the licence state and VIP status. notifyUseProTip shows a toast when
 * a locked asset is used. removeProAssert deletes the same locked entries in place, refreshes the
 * timeline and clips, clears the edit manager and records an undo step.
 */
package com.cydalin.lib_common.module.common.helper;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.TransitionInfo;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.bean.ProAssert;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.core.module.account.license.LicenseManager;
import purchase.google.VipManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.common.ToastUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 专业资产辅助类
 */
public class ProAssertHelper {

    /**
     * 获取专业资产
     */
    public static ArrayList<ProAssert> getProAssert() {
        ArrayList<ProAssert> proList = new ArrayList<>();
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        // 高级效果
        StringBuilder effectBuilder = new StringBuilder();
        // Each category builds a comma-joined list of locked names. A name is skipped when the
        // joined text already contains it, which is a substring test, so a name found inside an
        // earlier longer name is skipped too. With names A, B, A the text becomes "A,B," and the
        // trailing comma is cut to give "A,B".
        ArrayList<FxEffectClipInfo> effectList = dataSource.getFxEffectClipInfoList();
        if (effectList != null) {
            for (FxEffectClipInfo info : effectList) {
                String name = info.getName();
                long lockMode = info.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE && !effectBuilder.toString().contains(name)) {
                    effectBuilder.append(name).append(",");
                }
            }
            String str = effectBuilder.toString();
            // A category appears in the result only when it has at least one locked name.
            if (str.length() > 0) {
                proList.add(new ProAssert(ResourceUtils.getString(R.string.advanced_effect), str.substring(0, str.length() - 1), R.drawable.ic_icon24_pro_effect));
            }
        }
        // 贴纸
        StringBuilder stickerBuilder = new StringBuilder();
        ArrayList<StickerInfo> stickerList = dataSource.getStickerData();
        if (stickerList != null) {
            for (StickerInfo info : stickerList) {
                String name = info.getName();
                long lockMode = info.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE && !stickerBuilder.toString().contains(name)) {
                    stickerBuilder.append(name).append(",");
                }
            }
            String str = stickerBuilder.toString();
            if (str.length() > 0) {
                proList.add(new ProAssert(ResourceUtils.getString(R.string.advanced_sticker), str.substring(0, str.length() - 1), R.drawable.ic_icon24_pro_sticker));
            }
        }
        // 滤镜
        StringBuilder filterBuilder = new StringBuilder();
        // Filter records are keyed by clip id, so a filter used on several clips still yields one
        // name because of the contains check.
        ConcurrentHashMap<String, VideoClipFxInfo> videoClipFxMap = dataSource.getVideoClipFxMap();
        if (videoClipFxMap != null) {
            for (Map.Entry<String, VideoClipFxInfo> entry : videoClipFxMap.entrySet()) {
                VideoClipFxInfo value = entry.getValue();
                String name = value.getName();
                long lockMode = value.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE && !filterBuilder.toString().contains(name)) {
                    filterBuilder.append(name).append(",");
                }
            }
            String str = filterBuilder.toString();
            if (str.length() > 0) {
                proList.add(new ProAssert(ResourceUtils.getString(R.string.profession_filter), str.substring(0, str.length() - 1), R.drawable.ic_icon24_pro_filter));
            }
        }
        // 转场
        StringBuilder transitionBuilder = new StringBuilder();
        // Only transitions on the clips of track 0 are checked; clips without a transition are
        // skipped.
        ArrayList<MediaClipInfo> clipInfoList = dataSource.getClipInfoData(0);
        if (clipInfoList != null) {
            for (MediaClipInfo mediaClipInfo : clipInfoList) {
                TransitionInfo transitionInfo = mediaClipInfo.getTransitionInfo();
                if (transitionInfo == null) {
                    continue;
                }
                String transitionName = transitionInfo.getTransitionName();
                long lockMode = transitionInfo.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE && !transitionBuilder.toString().contains(transitionName)) {
                    transitionBuilder.append(transitionName).append(",");
                }
            }
            String str = transitionBuilder.toString();
            if (str.length() > 0) {
                proList.add(new ProAssert(ResourceUtils.getString(R.string.feature_transition), str.substring(0, str.length() - 1), R.drawable.ic_icon24_pro_transitions));
            }
        }
        return proList;
    }

    /**
     * 是否无限资产
     */
    public static boolean isNotLimitAssert() {
        // True when the licence state is 0, the user is VIP, or the project uses no locked asset;
        // the last test rebuilds the whole list through getProAssert on every call.
        return LicenseManager.getLicenseState() == 0L || VipManager.getInstance().isVip() || getProAssert().isEmpty();
    }

    /**
     * 是否需要购买Pro
     */
    public static boolean needGoPro(long lockMode) {
        // All three conditions must hold: a locked asset, licence state 0 and no VIP; a free asset
        // always returns false.
        return lockMode > AssetsItem.lOCK_MODE_FREE
                && LicenseManager.getLicenseState() == 0L
                && !VipManager.getInstance().isVip();
    }

    /**
     * 通知使用Pro提示
     */
    public static void notifyUseProTip(long lockMode) {
        boolean needGoPro = lockMode > AssetsItem.lOCK_MODE_FREE;
        boolean isVip = VipManager.getInstance().isVip();
        // The toast needs licence state 1, while needGoPro checks for 0, so the two never both
        // hold for the same licence state.
        if (needGoPro && !isVip
                && LicenseManager.getLicenseState() == 1L) {
            ToastUtils.showToast(AppDelegate.getInstance().getContext(),
                    R.string.you_are_trying_pro);
        }
    }

    /**
     * 移除专业资产
     */
    public static void removeProAssert() {
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        // 高级效果
        ArrayList<FxEffectClipInfo> effectList = dataSource.getFxEffectClipInfoList();
        if (effectList != null) {
            // Iterator.remove deletes entries in place during the loop; removing through the
            // ArrayList itself inside a for-each loop would throw ConcurrentModificationException.
            Iterator<FxEffectClipInfo> iterator = effectList.iterator();
            while (iterator.hasNext()) {
                FxEffectClipInfo info = iterator.next();
                long lockMode = info.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE) {
                    iterator.remove();
                }
            }
        }
        // 贴纸
        ArrayList<StickerInfo> stickerList = dataSource.getStickerData();
        if (stickerList != null) {
            Iterator<StickerInfo> iterator = stickerList.iterator();
            while (iterator.hasNext()) {
                StickerInfo next = iterator.next();
                long lockMode = next.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE) {
                    iterator.remove();
                }
            }
        }
        // 滤镜
        ConcurrentHashMap<String, VideoClipFxInfo> videoClipFxMap = dataSource.getVideoClipFxMap();
        if (videoClipFxMap != null) {
            // Only the locked filter records are removed; the filter effects already on the engine
            // clips are not touched here.
            Iterator<Map.Entry<String, VideoClipFxInfo>> iterator = videoClipFxMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, VideoClipFxInfo> next = iterator.next();
                VideoClipFxInfo value = next.getValue();
                long lockMode = value.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE) {
                    iterator.remove();
                }
            }
        }
        // 转场
        ArrayList<MediaClipInfo> clipInfoList = dataSource.getClipInfoData(0);
        if (clipInfoList != null) {
            for (MediaClipInfo mediaClipInfo : clipInfoList) {
                TransitionInfo transitionInfo = mediaClipInfo.getTransitionInfo();
                if (transitionInfo == null) {
                    continue;
                }
                long lockMode = transitionInfo.getLockMode();
                if (lockMode > AssetsItem.lOCK_MODE_FREE) {
                    // A transition is dropped by nulling the clip's reference to it; the clip
                    // itself stays in the list.
                    mediaClipInfo.setTransitionInfo(null);
                }
            }
        }
        // 刷新时间线
        TimelineRefresher.refreshTimeline();
        // 刷新剪辑
        TimelineRefresher.refreshClips();
        // Clearing and the undo entry come after both refreshes; the undo entry passes null as its
        // second argument, along with the operation key and the localized delete label.
        EditManager.getInstance().clear();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_assert_clip_mod", null, ResourceUtils.getString(R.string.delete)));
    }
}

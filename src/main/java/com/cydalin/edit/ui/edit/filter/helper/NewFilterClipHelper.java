/*
 * Static helpers apply, adjust, read and remove the filter on media clips, taking the filter
 * description from a FilterItem with local file paths. A clip is looked up by id in the edit
 * manager's data source, and work happens only for IMediaClip instances, or MediaClip for removal.
 * add builds a filter EffectClip one level above the main track, fills in name, material and
 * tracking fields, attaches a JSON ProTrailInfo, and then syncs quietly. applyAll shares one such
 * clip across the main track. Strength reads are capped at 100, and updateFilterValue picks
 * syncToNle or syncAll.
 */
package com.cydalin.edit.ui.edit.filter.helper;

import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.edit.ui.edit.filter.bean.FilterItem;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;

import app.json.JsonUtils;
import app.clip.edit.ClipEditManager;

/**
 * 旧版filterclip移除后新filterclip的工具类
 */
public final class NewFilterClipHelper {
    public static String TAG = "FilterClipHelper";

    /**
     * Read-back cap for strength: a stored 120 is reported as 100, while values of 100 or less,
     * including -1 after removal, are returned unchanged.
     */
    public static final int MAX_FILTER_VALUE = 100;
    public static final int DEFAULT_FILTER_VALUE = 50;

    /**
     * Returns the strength capped at 100, or 0 when the id is not a media clip.
     */
    public static int getFilterValue(int clipId) {
        int value;
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipId);
        if (clip instanceof IMediaClip) {
            value = ((IMediaClip) clip).getFilterValue();
            value = Math.min(value, MAX_FILTER_VALUE);
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Writes the value as given, without the cap. updateManager selects syncToNle(false) over
     * syncAll(false), and no sync happens when the clip is not a media clip.
     */
    public static void updateFilterValue(int clipId, int value, boolean updateManager) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipId);
        if (clip instanceof IMediaClip) {
            ((IMediaClip) clip).setFilterValue(value);
            if (updateManager) {
                ClipEditManager.getInstance().syncToNle(false);
            } else {
                ClipEditManager.getInstance().syncAll(false);
            }
        }
    }

    /**
     * 添加或者替换原有滤镜
     *
     * @param useType 滤镜使用埋点用类型
     * @param id      id
     */
    public static void add(FilterItem downloadItem, int useType, int id, int filterValue) {
        // The id must resolve to a media clip before the filter clip is built.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (!(clip instanceof IMediaClip)) {
            return;
        }

        //滤镜生效
        IMediaClip mediaClip = (IMediaClip) clip;

        //传入滤镜的本地路径
        EffectClip filterClip = (EffectClip) ClipEditManager.getInstance().getClipFactory().createClip(downloadItem.getLocalPath(), ClipType.TYPE_CLIP_FILTER);
        // Main-track level plus one: a main track at level 0 puts the filter at level 1 for both
        // engine and UI ordering.
        int clipLevel = ClipEditManager.getInstance().getDataSource().getMainTrack().getLevel() + 1;
        filterClip.setLevel(clipLevel);
        filterClip.setUiLevel(clipLevel);
        filterClip.setCoverImageUri(downloadItem.getLocalImagePath());
        filterClip.setEffectName(downloadItem.getFilterName());

        //设置埋点使用参数,格式：filterid-filtername-stance
        filterClip.setBuryPoint(downloadItem.getFilterId() + "-" + downloadItem.getFilterName() + "-" + useType);
        filterClip.setMaterialId(downloadItem.getFilterId());
        filterClip.setMaterialName(downloadItem.getFilterName());
        filterClip.setMaterialPro(false);

        // Attaching replaces any earlier filter on the clip, and the strength is set in the same
        // pass.
        mediaClip.setFilter(filterClip);
        mediaClip.setFilterValue(filterValue);
        ProTrailInfo info = new ProTrailInfo();
        // Only lockMode 1 is treated as not pro; any other value, 0 included, marks the resource
        // as pro.
        info.setPro(downloadItem.getLockMode() != 1L);
        info.setResourceName(downloadItem.getFilterName());
        info.setIconPath(downloadItem.getImageUrl());
        info.setSourceType(6);
        // The trail info is serialized to JSON and stored on the filter clip after the clip is
        // attached. It is still included in the sync below because the sync comes last.
        filterClip.setProTrailData(JsonUtils.toJson(info));

        ClipEditManager.getInstance().syncQuiet(true);
    }

    /**
     * Builds one EffectClip and hands the same instance to every media clip on the main track. No
     * effect name or pro trail data is set, and each clip keeps its own filter strength.
     */
    public static void applyAll(FilterItem downloadItem, int useType, int id) {
        if (downloadItem == null) {
            return;
        }
        ClipEditManager editManager = ClipEditManager.getInstance();
        editManager.getMainTrack().getClip();

        EffectClip filterClip = (EffectClip) editManager.getClipFactory().createClip(downloadItem.getLocalPath(), ClipType.TYPE_CLIP_FILTER);
        int clipLevel = editManager.getDataSource().getMainTrack().getLevel() + 1;
        filterClip.setLevel(clipLevel);
        filterClip.setUiLevel(clipLevel);
        filterClip.setCoverImageUri(downloadItem.getLocalImagePath());
        //埋点
        filterClip.setBuryPoint(downloadItem.getFilterId() + "-" + downloadItem.getFilterName() + "-" + useType);

        //素材Id和名称
        filterClip.setMaterialId(downloadItem.getFilterId());
        filterClip.setMaterialName(downloadItem.getFilterName());
        filterClip.setMaterialPro(false);

        // Non-media clips on the main track are passed over.
        for (Clip clip : editManager.getMainTrack().getClip()) {
            if (clip instanceof IMediaClip) {
                ((IMediaClip) clip).setFilter(filterClip);
            }
        }

        editManager.syncQuiet(true);
    }

    public static boolean checkFilterUsable(FilterItem mDownloadItem) {
        return true;
    }

    /**
     * 移除滤镜
     */
    public static void remove(int id) {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (!(clip instanceof MediaClip)) {
            return;
        }

        IMediaClip mediaClip = (IMediaClip) clip;
        //取消当前视频片段上使用的滤镜设置
        mediaClip.setFilter(null);
        // -1 stands for "no strength", which getFilterValue returns as -1 since it is already
        // below the cap.
        mediaClip.setFilterValue(-1);

        ClipEditManager.getInstance().syncQuiet(true);
    }

    /**
     * 移除全部滤镜
     */
    public static void removeAll() {
        // Strips filter and strength from each MediaClip of the main track without syncing, so the
        // engine refresh is up to the caller.
        for (Clip clip : ClipEditManager.getInstance().getMainTrack().getClip()) {
            if (clip instanceof MediaClip) {
                IMediaClip mediaClip = (IMediaClip) clip;
                //取消之前视频片段上使用的滤镜设置
                mediaClip.setFilter(null);
                mediaClip.setFilterValue(-1);
            }
        }
    }

    /**
     * 获取已选滤镜路径
     */
    public static String getSelectFilterPath(int id) {
        // null comes back when there is no data source, the id is not a media clip, or no filter
        // is attached.
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource == null) {
            return null;
        }
        String filterPath = null;
        Clip clip = dataSource.getClipBy(id);
        if (clip instanceof IMediaClip) {
            EffectClip effectClip = ((IMediaClip) clip).getFilter();
            if (effectClip != null) {
                filterPath = effectClip.getPath();
            }
        }
        return filterPath;
    }

    /**
     * 0 without a data source or media clip; otherwise the stored strength capped at 100, so -1
     * after removal and 100 for a stored 150.
     */
    public static int getSelectFilterValue(int id) {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource == null) {
            return 0;
        }
        int filterValue = 0;
        Clip clip = dataSource.getClipBy(id);
        if (clip instanceof IMediaClip) {
            IMediaClip mediaClip = (IMediaClip) clip;
            if (mediaClip != null) {
                filterValue = mediaClip.getFilterValue();
                filterValue = Math.min(filterValue, MAX_FILTER_VALUE);
            }
        }
        return filterValue;
    }

    /**
     * 获取滤镜处理工具类的单例
     */
    private NewFilterClipHelper() {

    }

    /**
     * Returns the holder's instance, which is built lazily on first access to the nested class.
     */
    public static NewFilterClipHelper getInstance() {
        return FilterClipHelperHolder.INSTANCE;
    }

    public static class FilterClipHelperHolder {
        public static final NewFilterClipHelper INSTANCE = new NewFilterClipHelper();
    }


}

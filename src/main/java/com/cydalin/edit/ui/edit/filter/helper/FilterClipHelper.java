/*
 * Static helpers read and write the filter attached to a media clip in the edit manager's data
 * source. Each helper looks the clip up by id and acts only when it is an IMediaClip, or a
 * MediaClip for the removal paths. add and applyAll build a filter-type EffectClip from a
 * downloaded market item, place it one level above the main track, tag it with material and
 * tracking fields, attach it, and then call syncQuiet(true). Strength reads are capped at
 * MAX_FILTER_VALUE. A private constructor and a holder class give a lazily created single
 * instance, while every operation is a static method.
 */
package com.cydalin.edit.ui.edit.filter.helper;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;

import resource.ResourceHelper;
import app.clip.edit.ClipEditManager;
import app.market.filter2.MarketDownloadItem;

/**
 * 滤镜处理类
 */
public final class FilterClipHelper {
    public static String TAG = "FilterClipHelper";

    /**
     * Cap applied when a stored strength is read back: a stored 85 is reported as 70, while 70 or
     * less, including the -1 left by removal, passes through unchanged.
     */
    public static final int MAX_FILTER_VALUE = 70;
    public static final int DEFAULT_FILTER_VALUE = 50;

    /**
     * Returns the clip's filter strength capped at 70, or 0 when the id does not resolve to an
     * IMediaClip.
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
     * Stores the raw value without capping it. updateManager true pushes the change with
     * syncToNle(false), false refreshes through syncAll(false), and an id that is not a media clip
     * changes and syncs nothing.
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
     * @param useType   滤镜使用埋点用类型
     * @param id        id
     */
    public static void add(MarketDownloadItem downloadItem, int useType, int id,int filterValue) {
        // The clip must be a media clip before any EffectClip is created, so an id that does not
        // resolve leaves nothing half built.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(id);
        if (!(clip instanceof IMediaClip)) {
            return;
        }

        //滤镜生效
        IMediaClip mediaClip = (IMediaClip)clip;

        //传入滤镜的本地路径
        EffectClip filterClip = (EffectClip) ClipEditManager.getInstance().getClipFactory().createClip(downloadItem.getSelectedKey(), ClipType.TYPE_CLIP_FILTER);
        // The filter sits one level above the main track: a main-track level of 2 gives both level
        // and UI level 3.
        int clipLevel = ClipEditManager.getInstance().getDataSource().getMainTrack().getLevel() + 1;
        filterClip.setLevel(clipLevel);
        filterClip.setUiLevel(clipLevel);
        filterClip.setCoverImageUri(downloadItem.getCoverUrl());
        filterClip.setEffectName(downloadItem.getLocale());

        //设置埋点使用参数,格式：filterid-filtername-stance
        filterClip.setBuryPoint(downloadItem.getZipUrl() + "-" + downloadItem.getLocale() + "-" + useType);
        filterClip.setMaterialId(downloadItem.getZipUrl());
        filterClip.setMaterialName(downloadItem.getLocale());
        filterClip.setMaterialPro(false);

        // Setting the filter replaces whatever filter the clip held, and the strength is written
        // next so both reach the engine in the single syncQuiet call below.
        mediaClip.setFilter(filterClip);
        mediaClip.setFilterValue(filterValue);

        ClipEditManager.getInstance().syncQuiet(true);
    }

    /**
     * One EffectClip instance is shared by every media clip on the main track. Unlike add, this
     * sets no effect name and leaves each clip's existing filter strength as it was.
     */
    public static void applyAll(MarketDownloadItem downloadItem,int useType,int id){
        if (downloadItem==null){
            return;
        }
        ClipEditManager editManager=ClipEditManager.getInstance();
        editManager.getMainTrack().getClip();

        EffectClip filterClip = (EffectClip) editManager.getClipFactory().createClip(downloadItem.getSelectedKey(), ClipType.TYPE_CLIP_FILTER);
        int clipLevel = editManager.getDataSource().getMainTrack().getLevel() + 1;
        filterClip.setLevel(clipLevel);
        filterClip.setUiLevel(clipLevel);
        filterClip.setCoverImageUri(downloadItem.getCoverUrl());
        //埋点
        filterClip.setBuryPoint(downloadItem.getZipUrl() + "-" + downloadItem.getLocale() + "-" + useType);

        checkFilterUsable(downloadItem);

        ResourceHelper.getInstance().getSourceManager().findResource(downloadItem.getName());
        //素材Id和名称
        filterClip.setMaterialId(downloadItem.getZipUrl());
        filterClip.setMaterialName(downloadItem.getLocale());
        filterClip.setMaterialPro(false);

        // Clips on the main track that are not media clips are skipped and keep their current
        // filter.
        for (Clip clip : editManager.getMainTrack().getClip()) {
            if (clip instanceof IMediaClip) {
                ((IMediaClip) clip).setFilter(filterClip);
            }
        }

        editManager.syncQuiet(true);
    }

    public static boolean checkFilterUsable(MarketDownloadItem mDownloadItem){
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
        // -1 marks "no strength". getFilterValue then reports -1, because min(-1, 70) is -1.
        mediaClip.setFilterValue(-1);

        ClipEditManager.getInstance().syncQuiet(true);
    }

    /**
     * 移除全部滤镜
     */
    public static void removeAll() {
        // Clears the filter and strength on each MediaClip of the main track. No sync call is made
        // here, so refreshing the engine is left to the caller.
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
        // Returns null when there is no data source, when the id is not a media clip, or when the
        // clip carries no filter.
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
     * Gives 0 without a data source or media clip; otherwise the stored strength capped at 70, so
     * a stored 90 reads 70 and a removed filter reads -1.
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
                filterValue=mediaClip.getFilterValue();
                filterValue = Math.min(filterValue, MAX_FILTER_VALUE);
            }
        }
        return filterValue;
    }

    /**
     * 获取滤镜处理工具类的单例
     */
    private FilterClipHelper(){

    }
    /**
     * Returns the instance held by the nested holder, which the JVM creates only when the holder
     * class is first loaded.
     */
    public static FilterClipHelper getInstance(){
        return FilterClipHelperHolder.INSTANCE;
    }

    public static class FilterClipHelperHolder{
        public static final FilterClipHelper INSTANCE=new FilterClipHelper();
    }


}

/*
 * Reads the clips of the current editing data source from ClipEditManager and works with the JSON
 * pro-trail data each clip carries. getProTrailInfos parses that data into a list of ProTrailInfo
 * entries for display. removeProClips deletes clips whose data is marked pro, or clears just the
 * filter of a media clip, and then refreshes the manager. timestampMs is static state shared by
 * all callers: setTimestamp writes it and getTimestampSeconds reads it back in whole seconds.
 */
package edit.pro.removal;

import android.text.TextUtils;

import app.clip.edit.ClipEditManager;
import app.json.JsonUtils;
import app.log.LogManager;

import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProTrailHelper {
    public static final String TAG = "a";

    /**
     * Holds milliseconds exactly as passed to setTimestamp, with no conversion on write.
     */
    public static long timestampMs;

    /**
     * 获取所有appPro tail资源
     */
    public static ArrayList<ProTrailInfo> getProTrailInfos() {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        // Returns null rather than an empty list when there is no data source or no clips, so
        // callers must null-check the result.
        if (dataSource == null) {
            return null;
        }
        List<Clip> clips = dataSource.getClips();
        if (CollectionUtils.isEmpty(clips)) {
            return null;
        }
        ArrayList<ProTrailInfo> infos = new ArrayList<>();
        for (Clip clip : clips) {
            // Only effect clips and media clips are considered; every other clip type is skipped.
            if (!(clip instanceof EffectClip || clip instanceof MediaClip)) {
                continue;
            }

            ProTrailInfo info = JsonUtils.fromJson(clip.getProTrailData(), ProTrailInfo.class);
            // An entry is kept if it is pro or an adjust item. contains relies on ProTrailInfo
            // equality, so several clips with equal info yield a single entry.
            if (info != null && (info.isPro() || info.isAdjustItem()) && !infos.contains(info)) {
                infos.add(info);
                LogManager.debug(TAG, info.toString());
            }
        }
        // A watermark entry is appended last whenever clips exist, even if none of them qualified,
        // so a non-null result always holds at least this entry. RemoveProAdapter checks its
        // source type 11 to pick the bundled watermark icon.
        ProTrailInfo watermarkProTrailInfo = new ProTrailInfo();
        watermarkProTrailInfo.setPro(true);
        watermarkProTrailInfo.setResourceName("watermark");
        watermarkProTrailInfo.setIconPath("watermark");
        watermarkProTrailInfo.setSourceType(11);
        infos.add(watermarkProTrailInfo);
        return infos;
    }

    public static void setTimestamp(long ts) {
        timestampMs = ts;
    }

    public static long getTimestampSeconds() {
        // Integer division truncates, so 1999 ms gives 1 and 999 ms gives 0.
        return timestampMs / 1000;
    }

    /**
     * 删除pro素材
     * 带pro滤镜的媒体片段只移除滤镜
     */
    public static void removeProClips() {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource == null) {
            return;
        }
        List<Clip> clips = dataSource.getClips();
        if (CollectionUtils.isEmpty(clips)) {
            return;
        }
        List<Clip> proClips = new ArrayList<>();
        for (Clip clip : clips) {
            // Clips at level -9998 are left untouched.
            if (clip.getLevel() == -9998){
                continue;
            }
            // A clip with no trail data of its own is skipped here. This includes a media clip
            // whose filter alone carries pro data.
            if (TextUtils.isEmpty(clip.getProTrailData())) {
                continue;
            }
            // For a media clip that has a filter, only the filter's data decides the outcome.
            // Every path through this branch ends in continue, so the clip itself is never queued
            // for removal.
            if (clip instanceof MediaClip && ((MediaClip) clip).getFilter() != null) {
                String proTrailData = ((MediaClip) clip).getFilter().getProTrailData();
                if (TextUtils.isEmpty(proTrailData)) {
                    continue;
                }
                ProTrailInfo proTrailInfo = JsonUtils.fromJson(proTrailData, ProTrailInfo.class);
                if (proTrailInfo == null || !proTrailInfo.isPro()) {
                    continue;
                }
                ((MediaClip) clip).setFilter(null);
                continue;
            }
            if (TextUtils.isEmpty(clip.getProTrailData())) {
                continue;
            }
            String proTrailData = clip.getProTrailData();
            if (TextUtils.isEmpty(proTrailData)) {
                continue;
            }
            ProTrailInfo proTrailInfo = JsonUtils.fromJson(proTrailData, ProTrailInfo.class);
            if (proTrailInfo == null || !proTrailInfo.isPro()) {
                continue;
            }
            // Removal is deferred to a second pass keyed by getMid, so the loop over the clip list
            // does not remove clips mid-walk.
            proClips.add(clip);
        }
        if (!CollectionUtils.isEmpty(proClips)) {
            for (Clip clip : proClips) {
                dataSource.removeClipById(clip.getMid());
            }
        }
        // The refresh runs even when nothing was removed or cleared.
        ClipEditManager.getInstance().refresh();
    }
}

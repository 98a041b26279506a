/*
 * Builds and sends analytics events for the editor: import and export results, menu actions,
 * adjustments, subscription state, orders, login outcomes and delayed page exposures. Most methods
 * fill a string map or a JSONObject and pass it to EventTracker.track. Helpers turn raw counts,
 * durations, codec ids and media sizes into coarse bucket labels or JSON array strings, so reports
 * carry fixed ranges instead of raw numbers. Several helpers read the current timeline from
 * EditManager and walk its captions, stickers, picture-in-picture clips and track 0 clips. They
 * use these to count key frames or to collect effect, filter, transition and speed details for
 * export reports. All methods are static; the nested lifecycle observer keeps one handler and one
 * task for each page it is registered on.
 */
package com.cydalin.lib_common.module.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsSize;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.TransitionInfo;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;

import com.cydalin.mid.utils.CollectionUtils;
import app.common.PrefsStore;
import app.base.common.utils.DebugUtils;
import app.base.common.utils.DateUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.base.module.edit.media.info.MediaSizeHelper;
import app.core.track.EventTracker;
import app.base.track.TrackLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述：公共埋点类
 * <p>
 */
public class CommonTrackHelper {

    /**
     * 导入成功
     */
    public static void reportImportSuccess(int clipSum, int videoSum, int pictureSum, int materialSum, long startTime) {
        // Each count is bucketed by getCountRange, and the time elapsed since startTime, in
        // milliseconds, by getDurationRange; for example clipSum 7 is sent as "6-10" and 4500 ms
        // as "3-6s".
        Map<String, String> map = new HashMap<>();
        //时间单位毫秒
        long costTime = System.currentTimeMillis() - startTime;

        //素材总数量
        map.put("im_suc_clips", getCountRange(clipSum));
        //视频数量
        map.put("im_suc_clips_video", getCountRange(videoSum));
        //图片数量
        map.put("im_suc_clips_pic", getCountRange(pictureSum));
        //其他素材数量
        map.put("im_suc_clips_material", getCountRange(materialSum));
        //导入耗时
        map.put("im_cost_time", getDurationRange(costTime));

        EventTracker.track("im_suc", map);
    }


    /**
     * 导出成功
     */
    public static void reportExportSuccess(String frame, String resolution, long durationMs, long costTimeMs) {
        // Delegates with the fixed result "success"; the cancel and failure variants differ only
        // in this label, so all three outcomes share the ex_suc event name.
        reportExportResult("success", frame, resolution, durationMs, costTimeMs);


    }

    /**
     * 取消导出
     */
    public static void reportExportCancel(String frame, String resolution, long durationMs, long costTimeMs) {
        // Same payload as the success report, labelled "cancel".
        reportExportResult("cancel", frame, resolution, durationMs, costTimeMs);
    }

    /**
     * 导出失败
     */
    public static void reportFailed(String frame, String resolution, long durationMs, long costTimeMs) {
        // Same payload as the success report, labelled "failed".
        reportExportResult("failed", frame, resolution, durationMs, costTimeMs);
    }

    /**
     * Shared by the three export reporters: frame and resolution are sent exactly as given, while
     * both durations are bucketed so the event carries ranges rather than raw numbers.
     */
    public static void reportExportResult(String result, String frame, String resolution, long durationMs, long costTimeMs) {
        Map<String, String> map = new HashMap<>();
        //導出結果
        map.put("ex_suc_result", result);
        //帧率
        map.put("ex_suc_frame", frame);
        //分辨率
        map.put("ex_suc_resolution", resolution);
        //时长
        long durationSeconds = durationMs / 1000;
        // The clip duration was converted to whole seconds by integer division before this call,
        // so for example 2999 ms became 2 before bucketing.
        map.put("ex_suc_clips_time", getDurationRange(durationSeconds));
        //耗时
        map.put("ex_cost_time", getDurationRange(costTimeMs));
        EventTracker.track("ex_suc", map);
    }


    /**
     * 关键帧总个数范围
     */
    public static String getKeyFrameCountRange() {
        // Sums the key frame map sizes of every caption, sticker, picture-in-picture clip and
        // track 0 clip of the current timeline, then maps the total into one of six labels.
        long keyFrameTotal = 0;

        TimelineDataSource dataSource = EditManager.getInstance().getTimelineData();
        // Without a timeline the lowest bucket is returned, the same label a total of zero or one
        // produces.
        if (dataSource == null) {
            return "0-1";
        }
        ArrayList<CaptionInfo> captions = dataSource.getCaptionData();
        // Each list is checked for null separately, so a missing list contributes nothing while
        // the other sources are still counted.
        if (captions != null) {
            for (CaptionInfo captionInfo : dataSource.getCaptionData()) {
                keyFrameTotal += captionInfo.getKeyFrameInfoHashMap().size();
            }
        }

        ArrayList<StickerInfo> stickers = dataSource.getStickerData();
        if (stickers != null) {
            for (StickerInfo stickerInfo : stickers) {
                keyFrameTotal += stickerInfo.getKeyFrameInfoHashMap().size();
            }
        }

        //画中画关键帧
        List<MediaClipInfo> pipClips = dataSource.getPipClipInfoList();
        if (pipClips != null) {
            for (MediaClipInfo pipClipInfo : pipClips) {
                keyFrameTotal += pipClipInfo.getKeyFrameInfoHashMap().size();
            }
        }

        // Only track index 0 is read for main clips; clips on other track indexes are not added to
        // the total.
        ArrayList<MediaClipInfo> videoClips = dataSource.getClipInfoData(0);
        if (videoClips != null) {
            for (MediaClipInfo videoClipInfo : videoClips) {
                keyFrameTotal += videoClipInfo.getKeyFrameInfoHashMap().size();
            }
        }


        // Upper bounds are inclusive: 5 gives "2-5", 6 gives "6-10", 50 gives "21-50", and
        // anything above 50 falls through to "50+".
        if (keyFrameTotal <= 1) {
            return "0-1";
        } else if (keyFrameTotal <= 5) {
            return "2-5";
        } else if (keyFrameTotal <= 10) {
            return "6-10";
        } else if (keyFrameTotal <= 20) {
            return "11-20";
        } else if (keyFrameTotal <= 50) {
            return "21-50";
        }

        return "50+";
    }

    /**
     * 数量范围
     */
    public static String getCountRange(int count) {
        // Counts below 2 are reported as their own digits, so 0 gives "0" and 1 gives "1"; larger
        // counts use inclusive ranges, for example 7 gives "6-10" and 16 gives "15+".
        if (count < 2) {
            return String.valueOf(count);
        } else if (count >= 2 && count <= 3) {
            return "2-3";
        } else if (count >= 4 && count <= 5) {
            return "4-5";
        } else if (count >= 6 && count <= 10) {
            return "6-10";
        } else if (count >= 11 && count <= 15) {
            return "11-15";
        } else if (count > 15) {
            return "15+";
        }
        return "0";
    }

    /**
     * 时长范围（毫秒）
     */
    public static String getDurationRange(long millis) {
        // Each branch tests an inclusive upper bound in milliseconds, so exactly 3000 gives "0-3s"
        // and 3001 gives "3-6s"; values above ten minutes get the last label.
        String durationRange = null;
        if (millis <= 3 * 1000) {
            durationRange = "0-3s";
        } else if (millis <= 6 * 1000) {
            durationRange = "3-6s";
        } else if (millis <= 10 * 1000) {
            durationRange = "6-10s";
        } else if (millis <= 15 * 1000) {
            durationRange = "10-15s";
        } else if (millis <= 20 * 1000) {
            durationRange = "15-20s";
        } else if (millis <= 30 * 1000) {
            durationRange = "20-30s";
        } else if (millis <= 60 * 1000) {
            durationRange = "30-60s";
        } else if (millis <= 3 * 60 * 1000) {
            // 3 * 60 * 1000 is 180000 ms, so 120000 ms gives "1-3min" and 200000 ms gives
            // "4-10min".
            durationRange = "1-3min";
        } else if (millis <= 10 * 60 * 1000) {
            durationRange = "4-10min";
        } else {
            durationRange = "10min以上";
        }

        return durationRange;  
    }  
  
    /**
     * Same buckets as getCountRange expressed as a chain of inclusive upper bounds; zero and
     * negative counts both give "0", and for example 12 gives "11-15".
     */
    public static String getCountBucket(int count) {  
        if (count <= 0) return "0";  
        if (count <= 1) return "1";  
        if (count <= 3) return "2-3";  
        if (count <= 5) return "4-5";  
        if (count <= 10) return "6-10";  
        if (count <= 15) return "11-15";  
        return "15+";  
    }  
  
    /**
     * 主轨最后一个片段结束时间（秒）的范围
     */
    public static String getLastClipDurationRange() {
        // Returns null when there is no timeline or no track 0 clip list, and "0" when that list
        // is empty, so callers can receive null and "0" as well as the bucket labels.
        if (EditManager.getInstance().getTimelineData() == null || EditManager.getInstance().getTimelineData().getClipInfoData(0) == null) {
            return null;
        }

        String durationRange = null;

        int lastIndex = EditManager.getInstance().getTimelineData().getClipInfoData(0).size() - 1;
        if (lastIndex < 0) {
            return "0";
        }

        // The out point of the last track 0 clip is divided by one million and truncated to whole
        // seconds, so an out point of 12,500,000 gives 12 and the label "8-15s".
        int playSeconds = (int) (EditManager.getInstance().getTimelineData().getClipInfoData(0).get(lastIndex).getOutPoint() / Math.pow(10, 6));
        // Same inclusive second buckets as getDurationRangeSeconds, for example 60 gives "30-1min"
        // and 61 gives "1min-5min".
        if (playSeconds <= 8) {
            durationRange = "0-8s";
        } else if (playSeconds <= 15) {
            durationRange = "8-15s";
        } else if (playSeconds <= 30) {
            durationRange = "15-30s";
        } else if (playSeconds <= 60) {
            durationRange = "30-1min";
        } else if (playSeconds <= 5 * 60) {
            durationRange = "1min-5min";
        } else if (playSeconds <= 10 * 60) {
            durationRange = "5min-10min";
        } else if (playSeconds <= 15 * 60) {
            durationRange = "10min-15min";
        } else {
            durationRange = "15+";
        }

        return durationRange;  
    }  
  
  
    /**
     * 画布界面：开始导入
     */
    public static void reportImportCanvas() {
        // Sends a fixed import event for a single picture from the canvas scene; the type list is
        // a one-element JSON array, so im_clips_type holds ["pic"].
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_scene", "canvas");
        //视频数量
        map.put("im_clips_video", "0");
        //图片数量
        map.put("im_clips_pic", "1");
        //其他素材数量
        map.put("im_clips_material", "0");
        //导入时长范围
        map.put("im_clips_time", "0");
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("pic");
        map.put("im_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_clips", "1");
        EventTracker.track("import_data", "import", map);
    }

    /**
     * 画布界面：导入成功
     */
    public static void reportImportSuccessCanvas() {
        // Success counterpart of reportImportCanvas: the same fixed values under im_suc_ keys,
        // sent with the im_suc name instead of import within import_data.
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_suc_scene", "canvas");
        //视频数量
        map.put("im_suc_clips_video", "0");
        //图片数量
        map.put("im_suc_clips_pic", "1");
        //其他素材数量
        map.put("im_suc_clips_material", "0");
        //导入时长范围
        map.put("im_suc_clips_time", "0");
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("pic");
        map.put("im_suc_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_suc_clips", "1");

        EventTracker.track("import_data", "im_suc", map);
    }

    /**
     * 封面界面：开始导入
     */
    public static void reportImportCover() {
        // Same fixed single-picture payload as the canvas import report, differing only in the
        // scene value cover.
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_scene", "cover");
        //视频数量
        map.put("im_clips_video", "0");
        //图片数量
        map.put("im_clips_pic", "1");
        //其他素材数量
        map.put("im_clips_material", "0");
        //导入时长范围
        map.put("im_clips_time", "0");
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("pic");
        map.put("im_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_clips", "1");
        EventTracker.track("import_data", "import", map);
    }

    /**
     * 封面界面：导入成功
     */
    public static void reportImportSuccessCover() {
        // Success counterpart of reportImportCover, using the im_suc_ keys and the im_suc event
        // name.
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_suc_scene", "cover");
        //视频数量
        map.put("im_suc_clips_video", "0");
        //图片数量
        map.put("im_suc_clips_pic", "1");
        //其他素材数量
        map.put("im_suc_clips_material", "0");
        //导入时长范围
        map.put("im_suc_clips_time", "0");
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("pic");
        map.put("im_suc_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_suc_clips", "1");

        EventTracker.track("import_data", "im_suc", map);
    }

    /**
     * 贴纸界面：开始导入(贴纸图)
     */
    public static void reportImportStickerPic() {
        // Same fixed single-picture payload again, with scene sticker_pic.
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_scene", "sticker_pic");
        //视频数量
        map.put("im_clips_video", "0");
        //图片数量
        map.put("im_clips_pic", "1");
        //其他素材数量
        map.put("im_clips_material", "0");
        //导入时长范围
        map.put("im_clips_time", "0");
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("pic");
        map.put("im_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_clips", "1");
        EventTracker.track("import_data", "import", map);
    }

    /**
     * 贴纸界面：导入成功(贴纸图)
     */
    public static void reportImportSuccessStickerPic() {
        // Success counterpart of reportImportStickerPic, using the im_suc_ keys and the im_suc
        // event name.
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_suc_scene", "sticker_pic");
        //视频数量
        map.put("im_suc_clips_video", "0");
        //图片数量
        map.put("im_suc_clips_pic", "1");
        //其他素材数量
        map.put("im_suc_clips_material", "0");
        //导入时长范围
        map.put("im_suc_clips_time", "0");
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("pic");
        map.put("im_suc_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_suc_clips", "1");

        EventTracker.track("import_data", "im_suc", map);
    }

    /**
     * 音乐提取：开始导入
     */
    public static void reportMusicExtractImport(long duration) {
        // Reports one video; the duration is bucketed by getDurationRangeSeconds, so it must
        // already be in seconds, for example 45 gives "30-1min".
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_scene", "music_extract");
        //视频数量
        map.put("im_clips_video", "1");
        //图片数量
        map.put("im_clips_pic", "0");
        //其他素材数量
        map.put("im_clips_material", "0");
        //导入时长范围
        map.put("im_clips_time", getDurationRangeSeconds(duration));
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("video");
        map.put("im_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_clips", "1");
        EventTracker.track("import_data", "import", map);
    }

    /**
     * 音乐提取：导入成功
     */
    public static void reportMusicExtractImportSuccess(long duration) {
        // Success counterpart of reportMusicExtractImport, with the same second-based duration
        // bucket under im_suc_ keys.
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_suc_scene", "music_extract");
        //视频数量
        map.put("im_suc_clips_video", "1");
        //图片数量
        map.put("im_suc_clips_pic", "0");
        //其他素材数量
        map.put("im_suc_clips_material", "0");
        //导入时长范围
        map.put("im_suc_clips_time", getDurationRangeSeconds(duration));
        //导入媒体类型
        JSONArray arrayObject = new JSONArray();
        arrayObject.put("video");
        map.put("im_suc_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_suc_clips", "1");

        EventTracker.track("import_data", "im_suc", map);
    }

    /**
     * 时长范围（秒）
     */
    public static String getDurationRangeSeconds(long seconds) {
        // Inclusive upper bounds in seconds: 8 gives "0-8s", 9 gives "8-15s", 301 gives
        // "5min-10min", and anything past 900 gives "15+".
        String durationRange = null;
        if (seconds <= 8) {
            durationRange = "0-8s";
        } else if (seconds <= 15) {
            durationRange = "8-15s";
        } else if (seconds <= 30) {
            durationRange = "15-30s";
        } else if (seconds <= 60) {
            durationRange = "30-1min";
        } else if (seconds <= 5 * 60) {
            durationRange = "1min-5min";
        } else if (seconds <= 10 * 60) {
            durationRange = "5min-10min";
        } else if (seconds <= 15 * 60) {
            durationRange = "10min-15min";
        } else {
            durationRange = "15+";
        }

        return durationRange;
    }

    /**
     * Sends up to five events for one replaced media item: im_num with no value, the resolution,
     * the MIME type and codec for types 2 and 16, and finally the import event built from the map.
     * A null item sends nothing.
     */
    public static void reportReplaceImport(MediaResourceInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }

        JSONArray arrayObject = new JSONArray();
        // Only types 2 and 1 add an entry, so any other type leaves im_clips_type as the empty
        // array "[]".
        if (mediaInfo.type == 2) {
            arrayObject.put("video");
        } else if (mediaInfo.type == 1) {
            arrayObject.put("pic");
        }
        Map<String, String> map = new HashMap<>();
        //场景
        map.put("im_scene", "replace");
        //视频数量
        if (mediaInfo.type == 2) {
            map.put("im_clips_video", "1");
        } else {
            map.put("im_clips_video", "0");
        }
        //图片数量
        if (mediaInfo.type == 1) {
            map.put("im_clips_pic", "1");
        } else {
            map.put("im_clips_pic", "0");
        }
        //其他素材数量
        map.put("im_clips_material", "0");
        //导入时长范围
        map.put("im_clips_time", getDurationRangeSeconds(mediaInfo.duration / (1000)));
        //导入媒体类型
        map.put("im_clips_type", arrayObject.toString());
        //导入媒体总数
        map.put("im_clips", "1");
        // im_num goes out first; the map built above is tracked only at the end, after the
        // resolution and video detail events.
        EventTracker.track("import_data", "im_num", null, null);


        //导入媒体的分辨率
        String resolution = getResolution(mediaInfo);
        JSONArray resolutionArray = new JSONArray();
        resolutionArray.put(resolution);
        // The resolution is wrapped in a one-element array, so a measured video is sent as, for
        // example, ["1280*720"].
        EventTracker.track("import_data", "im_resolution", "im_resolution_value", resolutionArray.toString());
        //导入视频的视频类型
        if (mediaInfo.type == 2 || mediaInfo.type == 16) {
            JSONArray mimeTypeArray = new JSONArray();
            mimeTypeArray.put(mediaInfo.mimeType);
            EventTracker.track("import_data", "im_video_type", "im_video_type", mimeTypeArray.toString());
        }
        //导入视频的视频编码
        if (mediaInfo.type == 2 || mediaInfo.type == 16) {
            JSONArray codecArray = new JSONArray();
            codecArray.put(getCodecName(mediaInfo));
            EventTracker.track("import_data", "im_video_code", "im_video_code", codecArray.toString());
        }

        EventTracker.track("import_data", "import", map);


    }

    /**
     * Plain sum of each item's duration in whatever unit the items hold; the list must not be
     * null, and an empty list gives 0.
     */
    public static long getTotalDuration(List<MediaResourceInfo> selectMediaInfoList) {
        long durationSum = 0;
        for (MediaResourceInfo item : selectMediaInfoList) {
            durationSum += item.duration;
        }

        return durationSum;
    }

    /**
     * 视频素材的 MIME 子类型列表
     */
    public static String getVideoMimeSubtypes(List<MediaResourceInfo> mediaInfoList) {
        // Returns "" for a null list, otherwise a JSON array string of subtypes for type 2 and 16
        // items only, so a list with no such items gives "[]".
        if (mediaInfoList == null) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        for (MediaResourceInfo mediaInfo : mediaInfoList) {
            if (mediaInfo.type != 2 && mediaInfo.type != 16) {
                continue;
            }
            String mimeType = mediaInfo.mimeType;
            // A MIME type with exactly one slash keeps the part after it, so "video/mp4" adds
            // "mp4"; any other shape is added whole.
            String[] mimeSplits = mimeType.split("/");
            if (mimeSplits.length == 2) {
                jsonArray.put(mimeSplits[1]);
            } else {
                jsonArray.put(mimeType);
            }
        }

        return jsonArray.toString();
    }

    /**
     * 素材分辨率列表
     */
    public static String getResolutions(List<MediaResourceInfo> mediaInfoList) {
        // An empty list gives "" rather than "[]"; otherwise every item, whatever its type,
        // contributes one entry, and items that cannot be measured add "unknow".
        if (CollectionUtils.isEmpty(mediaInfoList)) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        for (MediaResourceInfo mediaInfo : mediaInfoList) {
            jsonArray.put(getResolution(mediaInfo));
        }

        return jsonArray.toString();
    }

    /**
     * 视频素材的编码列表
     */
    public static String getVideoCodecs(List<MediaResourceInfo> mediaInfoList) {
        // Returns "" for a null list, otherwise a JSON array of codec labels for type 2 and 16
        // items only, in list order, for example ["H264","VP9"].
        if (mediaInfoList == null) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        for (MediaResourceInfo mediaInfo : mediaInfoList) {
            if (mediaInfo.type != 2 && mediaInfo.type != 16) {
                continue;
            }
            jsonArray.put(getCodecName(mediaInfo));
        }

        return jsonArray.toString();
    }

    /**
     * Maps the numeric codecType to a codec label by exact match; any value not listed keeps the
     * default "unknow".
     */
    public static String getCodecName(MediaResourceInfo mediaResourceInfo) {
        String codecName = "unknow";
        if (mediaResourceInfo.codecType == 1) {
            codecName = "H264";
        } else if (mediaResourceInfo.codecType == 2) {
            codecName = "H265";
        } else if (mediaResourceInfo.codecType == 7) {
            codecName = "MPEG1";
        } else if (mediaResourceInfo.codecType == 8) {
            codecName = "MPEG2";
        } else if (mediaResourceInfo.codecType == 3) {
            codecName = "MPEG4";
        } else if (mediaResourceInfo.codecType == 4) {
            codecName = "VP8";
        } else if (mediaResourceInfo.codecType == 5) {
            codecName = "VP9";
        } else if (mediaResourceInfo.codecType == 9) {
            codecName = "MJPEG";
        } else if (mediaResourceInfo.codecType == 6) {
            codecName = "WMV";
        }
        return codecName;
    }


    /**
     * Types 1 and 4 are measured as images and types 2 and 16 as videos through MediaSizeHelper;
     * other types, or a lookup that returns null, leave "unknow".
     */
    public static String getResolution(MediaResourceInfo mediaResourceInfo) {
        String resolution = "unknow";

        NvsSize size = null;
        if (mediaResourceInfo.type == 1 || mediaResourceInfo.type == 4) {
            size = MediaSizeHelper.getInstance().getImageSize(mediaResourceInfo.path);
        } else if (mediaResourceInfo.type == 2 || mediaResourceInfo.type == 16) {
            //视频
            size = MediaSizeHelper.getInstance().getVideoSize(mediaResourceInfo.path);
        }

        if (size != null) {
            // A measured size is formatted as width*height, for example "1280*720".
            resolution = size.width + "*" + size.height;
        }

        return resolution;
    }


    /**
     * Each listed menu id selects one event in its own category with no value; ids not listed
     * report nothing.
     */
    public static void reportDeleteMenu(int id) {
        if (id == 2016) {
            EventTracker.track("clip_data", "clips_menu_delete", null, null);
        } else if (id == 2114) {
            EventTracker.track("audio_data", "audio_func_menu_delete", null, null);
        } else if (id == 6008) {
            //文字菜单-删除
            EventTracker.track("text_data", "text_menu_delete", null, null);
        } else if (id == 8006) {
            //贴纸菜单-删除
            EventTracker.track("sticker_data", "sticker_menu_delete", null, null);
        }
    }

    /**
     * Same pattern as reportDeleteMenu: one event per listed id, and nothing for any other id.
     */
    public static void reportSplitMenu(int id) {
        if (id == 2001) {
            //片段菜单-分割
            EventTracker.track("clip_data", "clips_menu_split", null, null);
        } else if (id == 2112) {
            //音频菜单-分割
            EventTracker.track("audio_data", "audio_func_menu_split", null, null);
        } else if (id == 6006) {
            //字幕菜单-拆分
            EventTracker.track("text_data", "text_menu_split", null, null);
        } else if (id == 8004) {
            //贴纸菜单-拆分
            EventTracker.track("sticker_data", "sticker_menu_split", null, null);
        }
    }

    /**
     * Maps an adjustment id to the lowercase name of its constant, such as "brightness"; an
     * unlisted id still sends the event, with a null type.
     */
    public static void reportAdjustMenu(int adjustId) {
        String type = null;
        if (adjustId == 2801) {
            type = "BRIGHTNESS".toLowerCase();
        } else if (adjustId == 2802) {
            type = "CONTRAST".toLowerCase();
        } else if (adjustId == 2803) {
            type = "TEMPERATURE".toLowerCase();
        } else if (adjustId == 2804) {
            type = "VIGNETTE".toLowerCase();
        } else if (adjustId == 2805) {
            type = "SATURATION".toLowerCase();
        } else if (adjustId == 2806) {
            type = "SHARPEN".toLowerCase();
        }

        EventTracker.track("adjust_data", "adjust_menu", "adjust_menu_type", type);
    }

    /**
     * One event per listed id in its own category; any other id reports nothing.
     */
    public static void reportCopyMenu(int id) {
        if (id == 2015) {
            EventTracker.track("clip_data", "clips_menu_copy", null, null);
        } else if (id == 6007) {
            //文字菜单-复制
            EventTracker.track("text_data", "text_menu_copy", null, null);
        } else if (id == 8005) {
            //贴纸菜单-复制
            EventTracker.track("sticker_data", "sticker_menu_copy", null, null);
        }
    }

    /**
     * Three ids report clip menu actions and one reports a sticker menu action; other ids report
     * nothing.
     */
    public static void reportEditMenu(int id) {
        if (id == 2013) {
            //淡入淡出
            EventTracker.track("clip_data", "clips_menu_fade", null, null);
        } else if (id == 2006) {
            //变换
            EventTracker.track("clip_data", "clips_menu_transform", null, null);
        } else if (id == 2014) {
            //调节
            EventTracker.track("clip_data", "clips_menu_adjust", null, null);
        } else if (id == 8003) {
            //贴纸菜单-变换
            EventTracker.track("sticker_data", "sticker_menu_transform", null, null);
        }
    }

    /**
     * Same id-to-name mapping as reportAdjustMenu, sent under adjust_apply_all; an unlisted id
     * also sends a null type.
     */
    public static void reportAdjustApplyAll(int adjustId) {
        String type = null;
        if (adjustId == 2801) {
            type = "BRIGHTNESS".toLowerCase();
        } else if (adjustId == 2802) {
            type = "CONTRAST".toLowerCase();
        } else if (adjustId == 2803) {
            type = "TEMPERATURE".toLowerCase();
        } else if (adjustId == 2804) {
            type = "VIGNETTE".toLowerCase();
        } else if (adjustId == 2805) {
            type = "SATURATION".toLowerCase();
        } else if (adjustId == 2806) {
            type = "SHARPEN".toLowerCase();
        }

        EventTracker.track("adjust_data", "adjust_apply_all", "adjust_apply_all_type", type);
    }

    public static void reportVipOrderInfoGoogle() {
        // The stored expiry defaults to 0 when absent. -1 means permanent, a time still in the
        // future means active, and anything else, including 0, is reported as not pro or expired.
        long vipExpireTime = PrefsStore.getLong("pro_vip_expire_time", 0L);
        boolean isPro;
        String vipType;
        String vipExpireTimeValue;
        if (vipExpireTime == -1) {
            isPro = true;
            vipType = "permanent";
            vipExpireTimeValue = "-1";
        } else if (vipExpireTime > System.currentTimeMillis()) {
            isPro = true;
            vipType = "not_expired";
            vipExpireTimeValue = DateUtils.formatDate(vipExpireTime);
        } else {
            isPro = false;
            vipType = "not_pro_or_expired";
            vipExpireTimeValue = DateUtils.formatDate(vipExpireTime);
        }


        // The expiry value is prefixed with "expire:", so a permanent subscription is sent as
        // "expire:-1"; any exception while building or sending the event is only printed.
        try {
            Map<String, String> map = new HashMap<>();
            //是否 pro 状态的用户 1 是 0 否
            map.put("vip_is_pro", isPro ? "1" : "0");
            //vip 是否过期
            map.put("vip_type", vipType);
            //vip 过期时间
            map.put("vip_expiration_time", "expire:" + vipExpireTimeValue);
            EventTracker.track("order_data", "order_info_google", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same classification as the Google variant, but checks login first: a logged-out
     * user is reported as not_login with expiry "0", whatever time is stored.
     */
    public static void reportVipOrderInfoWsid() {
        long vipExpireTime = PrefsStore.getLong("user_id_vip_expire_time", 0L);
        boolean isLogin = app.user.UserManager.getInstance().isLoggedIn();
        boolean isPro;
        String vipType;
        String vipExpireTimeValue;

        if (!isLogin) {
            isPro = false;
            vipType = "not_login";
            vipExpireTimeValue = "0";
        } else if (vipExpireTime == -1) {
            isPro = true;
            vipType = "permanent";
            vipExpireTimeValue = "-1";
        } else if (vipExpireTime > System.currentTimeMillis()) {
            isPro = true;
            vipType = "not_expired";
            vipExpireTimeValue = DateUtils.formatDate(vipExpireTime);
        } else {
            isPro = false;
            vipType = "not_pro_or_expired";
            vipExpireTimeValue = DateUtils.formatDate(vipExpireTime);
        }


        try {
            Map<String, String> map = new HashMap<>();
            //是否 pro 状态的用户 1 是 0 否
            map.put("vip_is_pro", isPro ? "1" : "0");
            //vip 是否过期
            map.put("vip_type", vipType);
            //vip 过期时间
            map.put("vip_expiration_time", "expire:" + vipExpireTimeValue);
            EventTracker.track("order_data", "order_info_wsid", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects name and slug pairs for effects, for stickers plus emoji captions, for filters and
     * for track 0 transitions into four optional keys; each key is added only when its array is
     * non-empty.
     */
    public static Map<String, String> getTrackEffectParams() {
        Map<String, String> map = new HashMap<>();

        /* 添加特效 */
        try {
            TimelineDataSource dataSource = EditManager.getInstance().getTimelineData();
            JSONArray fxEffectNameArray = new JSONArray();
            ArrayList<FxEffectClipInfo> fxEffectClipInfoList = dataSource.getFxEffectClipInfoList();
            if (fxEffectClipInfoList != null) {
                for (FxEffectClipInfo fxEffect : fxEffectClipInfoList) {
                    String fxEffectName = fxEffect.getName();
                    JSONObject effectNameObj = new JSONObject();
                    effectNameObj.put("name", fxEffectName);
                    effectNameObj.put("slug", fxEffect.getFxPackageId());
                    fxEffectNameArray.put(effectNameObj);
                }

                if (fxEffectNameArray.length() > 0) {
                    map.put("ex_suc_effect_name", fxEffectNameArray.toString());
                }
            }

            /* 添加贴纸 */
            JSONArray effectNameArray = new JSONArray();
            ArrayList<StickerInfo> stickerData = dataSource.getStickerData();
            if (stickerData != null) {
                for (StickerInfo stickerInfo : stickerData) {
                    String fxEffectName = stickerInfo.getName();
                    JSONObject stickerNameObj = new JSONObject();
                    stickerNameObj.put("name", fxEffectName);
                    stickerNameObj.put("slug", stickerInfo.getPackageId());
                    effectNameArray.put(stickerNameObj);
                }
            }

            // Captions join the sticker array only when flagged as emoji; they use the fixed name
            // "emoji" with the caption text as the slug.
            ArrayList<CaptionInfo> captions = dataSource.getCaptionData();
            if (captions != null) {
                for (CaptionInfo captionInfo : captions) {
                    if (captionInfo.isEmoji()) {
                        JSONObject emojiNameObj = new JSONObject();
                        emojiNameObj.put("name", "emoji");
                        emojiNameObj.put("slug", captionInfo.getText());
                        effectNameArray.put(emojiNameObj);
                    }
                }
            }
            if (effectNameArray.length() > 0) {
                map.put("ex_suc_clips_sticker_name", effectNameArray.toString());
            }

            /* 添加滤镜 */
            JSONArray filterNameArray = new JSONArray();
            // Entries come from a ConcurrentHashMap, so the filter array follows the map's
            // iteration order, not timeline order.
            ConcurrentHashMap<String, VideoClipFxInfo> videoClipFxMap = dataSource.getVideoClipFxMap();
            if (videoClipFxMap != null) {
                for (ConcurrentHashMap.Entry<String, VideoClipFxInfo> clipFxInfoEntry : videoClipFxMap.entrySet()) {
                    VideoClipFxInfo videoClipFxInfo = clipFxInfoEntry.getValue();
                    String videoClipFxInfoName = videoClipFxInfo.getName();
                    JSONObject filterNameObj = new JSONObject();
                    filterNameObj.put("name", videoClipFxInfoName);
                    filterNameObj.put("slug", videoClipFxInfo.getFxPackageId());
                    filterNameArray.put(filterNameObj);
                }
                if (filterNameArray.length() > 0) {
                    map.put("ex_suc_clips_filter_name", filterNameArray.toString());
                }
            }

            /* 添加转场 */
            JSONArray transitionNameArray = new JSONArray();
            // Only track 0 clips are scanned, and clips without a transition are skipped.
            ArrayList<MediaClipInfo> videoClipList = dataSource.getClipInfoData(0);
            if (videoClipList != null) {
                for (MediaClipInfo clipInfo : videoClipList) {
                    TransitionInfo transitionInfo = clipInfo.getTransitionInfo();
                    if (transitionInfo == null) {
                        continue;
                    }
                    String transitionName = transitionInfo.getTransitionName();
                    JSONObject transitionNameObj = new JSONObject();
                    transitionNameObj.put("name", transitionName);
                    transitionNameObj.put("slug", transitionInfo.getTransitionId());
                    transitionNameArray.put(transitionNameObj);
                }
                if (transitionNameArray.length() > 0) {
                    map.put("ex_clips_transition_name", transitionNameArray.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Walks the track 0 clips, then the picture-in-picture clips. Each clip goes into the curve
     * list as name_pointCount if it has a curve name, otherwise into the normal list as its speed.
     * Both keys are always put, as empty strings when nothing was added; the timeline must not be
     * null here.
     */
    public static Map<String, String> getSpeedGraphParams() {
        final HashMap<String, String> map = new HashMap<>();
        TimelineDataSource mTimelineData = EditManager.getInstance().getTimelineData();
        ArrayList<MediaClipInfo> videoClipList = mTimelineData.getClipInfoData(0);
        StringBuilder speedCurveBuilder = new StringBuilder();
        StringBuilder speedBuilder = new StringBuilder();

        if (videoClipList != null) {
            for (MediaClipInfo clipInfo : videoClipList) {
                String curveSpeedName = clipInfo.getCurveSpeedName();
                //有曲线变速时记录曲线名称和点数，否则记录普通变速
                if (!TextUtils.isEmpty(curveSpeedName)) {
                    String curveSpeed = clipInfo.getCurveSpeed();
                    // The point count is the number of pieces from splitting on ')' divided by 3
                    // with integer division. A string with six ')' each preceded by other text
                    // gives six pieces and a count of 2.
                    int speedPointNumCount = curveSpeed.split("\\)").length / 3;
                    speedCurveBuilder.append(curveSpeedName + "_" + speedPointNumCount);
                    speedCurveBuilder.append(",");
                } else {
                    float speed = clipInfo.getSpeed();
                    // A float speed is appended through its string form, so 1.5 adds "1.5" and 1
                    // adds "1.0".
                    speedBuilder.append(speed);
                    speedBuilder.append(",");
                }
            }
        }


        List<MediaClipInfo> pipClipList = mTimelineData.getPipClipInfoList();
        if (pipClipList != null) {
            for (MediaClipInfo clipInfo : pipClipList) {
                String curveSpeedName = clipInfo.getCurveSpeedName();
                //有曲线变速时记录曲线名称和点数，否则记录普通变速
                if (!TextUtils.isEmpty(curveSpeedName)) {
                    String curveSpeed = clipInfo.getCurveSpeed();
                    // Same point-count rule as for the track 0 clips, so entries from both lists
                    // share one format.
                    int speedPointNumCount = curveSpeed.split("\\)").length / 3;
                    speedCurveBuilder.append(curveSpeedName + "_" + speedPointNumCount);
                    speedCurveBuilder.append(",");
                } else {
                    float speed = clipInfo.getSpeed();
                    speedBuilder.append(speed);
                    speedBuilder.append(",");
                }
            }
        }

        String speedCurveStr = speedCurveBuilder.toString();
        if (speedCurveStr.length() > 0) {
            // Removes the single trailing comma left by the loops, so "1.0,2.0," becomes
            // "1.0,2.0".
            speedCurveStr = speedCurveStr.substring(0, speedCurveStr.length() - 1);
        }

        String speedStr = speedBuilder.toString();
        if (speedStr.length() > 0) {
            speedStr = speedStr.substring(0, speedStr.length() - 1);
        }

        map.put("ex_suc_speed_graph", speedCurveStr);
        map.put("ex_suc_speed_normal", speedStr);


        return map;
    }

    /**
     * Registers a new observer on the owner's lifecycle. The exposure event fires one second after
     * each resume unless the page pauses or stops first, and the observer removes itself on
     * destroy.
     */
    public static void addExposeObserver(LifecycleOwner owner, String eventName, String value, String params) {
        owner.getLifecycle().addObserver(new TrackExposeEventLifecycleObserver(eventName, value, params));
    }

    /**
     * Single-item form of getVideoMimeSubtypes without the type filter: returns "" for a null item
     * or a null MIME type, otherwise a one-element JSON array such as ["mp4"].
     */
    public static String getMimeSubtype(MediaResourceInfo mediaInfo) {
        if (mediaInfo == null) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        String mimeType = mediaInfo.mimeType;
        if (mimeType == null) {
            return "";
        }
        String[] mimeSplits = mimeType.split("/");
        if (mimeSplits.length == 2) {
            jsonArray.put(mimeSplits[1]);
        } else {
            jsonArray.put(mimeType);
        }

        return jsonArray.toString();
    }

    /**
     * Sends a one-key JSON object; in debug builds the pair is also logged as event->{key=value}.
     * If put throws a JSONException, it is printed and the event is not sent.
     */
    public static void reportKeyValue(String eventName, String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            if (DebugUtils.isDebug()) {
                TrackLogger.log(eventName + "->{" + key + "=" + value + "}");
            }
            EventTracker.track(eventName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The product type is taken from the first substring that matches, in the order annual,
     * monthly, weekly, quarter. An unmatched id leaves it empty, so the second event's key becomes
     * "order_expiration_".
     */
    public static void reportOrderNewProduct(String productId) {
        if (productId == null) {
            return;
        }

        String productType = "";
        if (productId.contains("pro_annual")) {
            productType = "annual";
        } else if (productId.contains("pro_monthly")) {
            productType = "monthly";
        } else if (productId.contains("pro_weekly")) {
            productType = "weekly";
        } else if (productId.contains("pro_quarter")) {
            productType = "quarter";
        }

        Map<String, String> orderParams = new HashMap<>();
        //产品类型周期
        orderParams.put("order_new_product_type", productType);
        //产品到期时间
        long vipExpireTime = PrefsStore.getLong("pro_vip_expire_time", 0L);
        // The stored expiry defaults to 0 when absent and is formatted as yyyy/MM/dd; both the
        // order_new and the order_expiration events carry this same string.
        String expireTime = DateUtils.formatDate(vipExpireTime, "yyyy/MM/dd");
        orderParams.put("order_new_expire_time", expireTime);

        //商品标识
        orderParams.put("order_new_product_name", productId);
        EventTracker.track("order_data", "order_new", orderParams);

        EventTracker.track("order_data", "order_expiration", "order_expiration_" + productType, expireTime);
    }

    /**
     * Sends the failure message and channel exactly as given; null values go into the map
     * unchanged.
     */
    public static void reportLoginFail(String errorMsg, String type) {
        Map<String, String> params = new HashMap<>();
        //失败原因
        params.put("fail_msg", errorMsg);
        //登录渠道
        params.put("platform_type", type);
        EventTracker.track("login_data", "login_fail", params);

    }

    /**
     * Each known scene number maps to a fixed scene label under login_expose; any other number
     * sends nothing.
     */
    public static void reportLoginExpose(int scene) {
        switch (scene) {
            case 2:
                //设置页
                EventTracker.track("login_data", "login_expose", "scene", "set_center_pro");
                break;
            case 3:
                //恢复购买
                EventTracker.track("login_data", "login_expose", "scene", "restore");
                break;
            case 4:
                //pro 页
                EventTracker.track("login_data", "login_expose", "scene", "pro_page");
                break;
            case 5:
                //pro 页推广
                EventTracker.track("login_data", "login_expose", "scene", "promotion_pro");
                break;
            case 1:
                //APP 启动
                EventTracker.track("login_data", "login_expose", "scene", "app_launch");
                break;
            default:
                break;
        }

    }


    /**
     * Sends login_fail with the given channel, then a login event with a scene mapped from the
     * number. Scene 3 is labelled set_restore_pro here rather than restore, an unknown number
     * gives a null scene, and the platform is fixed to "google".
     */
    public static void reportLoginFailWithScene(String errorMsg, int scene, String googleChannel) {
        Map<String, String> params = new HashMap<>();
        //失败原因
        params.put("fail_msg", errorMsg);
        //登录渠道
        params.put("platform_type", googleChannel);
        EventTracker.track("login_data", "login_fail", params, true);


        String loginScene = null;
        if (scene == 1) {//app 启动
            loginScene = "app_launch";
        } else if (scene == 5) {//pro 页推广
            loginScene = "promotion_pro";
        } else if (scene == 4) { //pro 页
            loginScene = "pro_page";
        } else if (scene == 2) {//设置页
            loginScene = "set_center_pro";
        } else if (scene == 3) { //设置页恢复购买
            loginScene = "set_restore_pro";
        }

        reportLoginEvent(loginScene, "failed", "google", errorMsg, false);

    }

    /**
     * Packs the five fields into one JSON object sent as the login event, with the boolean sent as
     * 1 or 0; with org.json, putting a null value removes the key, so a null scene or message is
     * left out.
     */
    public static void reportLoginEvent(String loginScene, String loginResult, String loginType, String errorMsg, boolean result) {
        // 登录场景、结果、渠道、错误码，以及是否强制
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scene", loginScene);
            jsonObject.put("login_result", loginResult);
            jsonObject.put("platform_type", loginType);
            jsonObject.put("error_code", errorMsg);
            jsonObject.put("is_forced", result ? 1 : 0);
            EventTracker.track("login", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 订单请求结果
     */
    public static void reportOrderRequest(String platformType, String result) {
        // Sends the request result and platform channel as a two-entry map under
        // order_info_request.
        Map<String, String> params = new HashMap<>();
        //请求结果
        params.put("result", result);
        params.put("platform_type", platformType);
        EventTracker.track("order_data", "order_info_request", params);
    }


    /**
     * Keeps one main-thread handler and one reusable task for each observer. Repeated resumes post
     * the same Runnable, so removeCallbacks in pause or stop can cancel whichever post is pending.
     */
    public static class TrackExposeEventLifecycleObserver implements DefaultLifecycleObserver {
        /**
         * Created lazily on the first resume and set to null on destroy.
         */
        public Handler handler;
        /**
         * Built once on the first resume and reused, so the same instance is always the one posted
         * and removed.
         */
        public Runnable exposeTask;
        public final String eventName;
        public final String eventValue;
        public final String eventParam;

        public TrackExposeEventLifecycleObserver(String eventName, String eventValue, String eventParam) {
            this.eventName = eventName;
            this.eventValue = eventValue;
            this.eventParam = eventParam;
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            // Detaches the observer from the lifecycle and drops the handler reference when the
            // page is destroyed.
            owner.getLifecycle().removeObserver(this);
            this.handler = null;
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            // Posting on every resume means a page that returns to the foreground reports its
            // exposure again, once per visit that lasts at least one second.
            if (exposeTask == null) {
                exposeTask = () -> EventTracker.track("expose_data", eventName, eventValue, eventParam);
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // 延迟 1 秒上报曲光，页面停止时取消
            handler.postDelayed(exposeTask, 1000);
        }

        @Override
        public void onPause(LifecycleOwner owner) {
            // Cancels a pending post, so a page left within one second sends nothing for that
            // visit.
            if (handler != null) {
                handler.removeCallbacks(exposeTask);
            }
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            // Repeats the pause cancellation; when nothing is pending, removeCallbacks does
            // nothing.
            if (handler != null) {
                handler.removeCallbacks(exposeTask);
            }
        }
    }
}

/*
 * Gathers statistics about the current editing project into singleton fields and sends them as
 * string maps through TrackEventManager. collectProjectStats reads the project and its visible
 * clips to fill duration, canvas ratio, filter, adjustment and template state. reportExportStart
 * runs that collection before sending. reportExportSuccess, reportTemplateUse and reportFilterUse
 * only read whatever the last collection left behind. Because this is an object, its fields carry
 * over from one export to the next; a field is overwritten only when a later collection reaches
 * it.
 */
package app.export.stats

import app.base.AppDelegate
import app.clip.edit.ClipEditManager
import app.common.DurationFormatter
import app.file.FileUtils
import app.project.ProjectManager
import app.track2.TrackEventManager
import app.track2.TrackEvents
import com.google.gson.Gson
import com.cydalin.edit.track.bean.TrackProperty
import com.cydalin.mid.media.MediaClip
import edit.pro.removal.ProTrailHelper
import java.math.BigDecimal
import org.json.JSONException

/**
 * 统计工程数据
 */
object ExportStatistics : TrackEvents() {

    // 工程统计信息
    private var compileVideoPath: String? = null //文件路径
    private var videoDuration: Long = 0 // 视频时长
    private var canvasSize: String? = null // 画布比例
    private var useCanvas: Boolean = false // 是否使用过画布
    private var useFilter: Boolean = false // 是否设置过滤镜
    private var filterName: String? = null // 滤镜名称
    private var useAdjust: Boolean = false // 是否设置过，调节
    private var hasTemplate: Boolean = false // 是否使用过模板
    private var templateCount: Int = 0 // 使用模板数量
    /**
     * Keyed by each clip's raw trackProperty JSON, so clips with identical JSON share one entry;
     * nothing in this object removes entries.
     */
    private val templateUsage: MutableMap<String, HashMap<String, String>> = HashMap()

    /**
     * 导出成功
     */
    @JvmStatic
    fun reportExportSuccess(compileVideoPath: String, exportTakeTime: Long) {
        this.compileVideoPath = compileVideoPath
        // exportTakeTime is treated as the export start in epoch milliseconds: a start of 1000 and
        // a current time of 4500 give 3500.
        val elapsedRealtime = System.currentTimeMillis() - exportTakeTime

        val fileSize = FileUtils.getFileLength(compileVideoPath)

        val param = HashMap<String, String>()
        param["video_duration"] = videoDuration.toString()
        // Kotlin's toString on a null String yields "null", so an unset canvas ratio is sent as
        // that text.
        param["canvas_size"] = canvasSize.toString()
        param["use_canvas"] = useCanvas.toString()
        param["use_filter"] = useFilter.toString()
        param["use_adjust"] = useAdjust.toString()
        param["use_template"] = hasTemplate.toString()
        param["template_num"] = templateCount.toString()

        val fileSizeMb = fileSize / 1024.0 / 1024
        // Bytes become megabytes rounded half-up to one decimal: 3,670,016 bytes is exactly 3.5,
        // giving "3.5M".
        val fileSizeSum = BigDecimal(fileSizeMb).setScale(1, BigDecimal.ROUND_HALF_UP)
        param["file_size"] = "${fileSizeSum}M"

        param["export_duration"] = elapsedRealtime.toString()
        param["recognition_duration"] = ProTrailHelper.getTimestampSeconds().toString()
        TrackEventManager.trackEvent("Import and Export", "export_success", param)
    }


    @JvmStatic
    fun reportTemplateUse() {
        try {
            // Sends one template_use event per stored entry. Only JSONException is caught, so
            // other failures propagate to the caller.
            for (mutableEntry in templateUsage.entries) {
                val value = mutableEntry.value
                TrackEventManager.trackEvent("Source", "template_use", value)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackExportPage(elementName: String) {
        tracker.reportToastView("导出进程页", elementName)
    }

    @JvmStatic
    fun reportFilterUse() {
        try {
            // Sends nothing when DurationFormatter.isEmpty reports the name empty. filterName
            // keeps the last value set during collection.
            if (!DurationFormatter.isEmpty(filterName)) {
                val map = HashMap<String, String>()
                map["filter_name"] = filterName.toString()
                TrackEventManager.trackEvent("Source", "filter_use", map)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackExportDonePage(elementName: String) {
        tracker.reportToastView("导出完成页", elementName)
    }

    @JvmStatic
    fun reportExportStart() {
        // Collection must come first so the event carries the current project's values;
        // reportExportSuccess later reuses the same fields without recollecting.
        collectProjectStats()
        val paraMap = HashMap<String, String>()
        paraMap["video_duration"] = videoDuration.toString()
        paraMap["canvas_size"] = canvasSize.toString()
        paraMap["use_canvas"] = useCanvas.toString()
        paraMap["use_filter"] = useFilter.toString()
        paraMap["use_adjust"] = useAdjust.toString()
        paraMap["use_template"] = hasTemplate.toString()
        paraMap["template_num"] = templateCount.toString()
        TrackEventManager.trackEvent("Import and Export", "export_start", paraMap)
    }

    /**
     * 上报跳转专业工具
     */
    @JvmStatic
    fun reportProTools(sourceName: String) {
        //使用专业工具
        val trailInfos = ProTrailHelper.getProTrailInfos()
        // A null list sends no event. Otherwise names and type labels are joined with a trailing
        // "_", so names A (type 6) and B (any other type) give source_name "A_B_" and source_type
        // "滤镜_模板_".
        if (trailInfos != null) {
            var sourceType = ""
            var resourceNames = ""
            for (proTrailInfo in trailInfos) {
                resourceNames = (resourceNames + proTrailInfo.resourceName + "_")
                if (proTrailInfo.sourceType == 6) {
                    sourceType = sourceType + "滤镜_"
                } else {
                    sourceType = sourceType + "模板_"
                }
            }
            val map = HashMap<String, String>()
            map.put("element_name", sourceName)
            map.put("source_type", sourceType)
            map.put("source_name", resourceNames)
            TrackEventManager.trackEvent("Import and Export", "pro_tools", map)
        }
    }

    /**
     * 上报分享
     */
    @JvmStatic
    fun reportShare(platform: String) {
        TrackEventManager.trackEvent("Payment", "share", "share_platform", platform)
    }

    /**
     * useCanvas starts as true and only 5101 sets it back to false. A code not listed leaves
     * canvasSize at its previous value while still marking the canvas as used.
     */
    fun applyCanvasRatio(proportion: Int) {
        useCanvas = true
        when (proportion) {
            5101 -> {
                canvasSize = "free"
                useCanvas = false
            }
            5102 -> {
                canvasSize = "1:1"
            }
            5003 -> {
                canvasSize = "9:16"
            }
            5007 -> {
                canvasSize = "16:9"
            }
            5004 -> {
                canvasSize = "4:5"
            }
            5008 -> {
                canvasSize = "5:4"
            }
        }
    }

    /**
     * 图片调色是否处理过的
     */
    fun hasColorAdjustment(clip: MediaClip): Boolean {
        // Values are summed, not checked one by one, so opposite-signed settings can cancel:
        // brightness 0.2 with saturation −0.2 sums to 0 and returns false.
        return clip.colorBrightness + clip.colorConstrast + clip.autoWhiteTemperature +
                clip.vignette + clip.colorVibrance + clip.colorSaturation > 0
    }

    fun collectProjectStats() {
        val instance = ClipEditManager.getInstance()
        // Early returns leave every field at its previous value; returns after the canvas step
        // keep the new duration and ratio but older filter and template data.
        val dataSource = instance.dataSource ?: return

        val projectManager = ProjectManager.getInstance()
        val project = projectManager.currentProject ?: return

        //视频时长
        val duration = project.duration
        // Project duration divided by the app frame rate, for example 300 / 30 = 10.
        videoDuration = duration / AppDelegate.getInstance().getFrameRate()

        //画布比例
        val propertyValues = project.proportion
        applyCanvasRatio(propertyValues)

        val mainTrack = dataSource.mainTrack ?: return
        if (mainTrack.clip.isNullOrEmpty()) {
            return
        }

        // Filter and adjustment state come from the first main-track clip only.
        val clip = mainTrack[0] as MediaClip

        //是否设置过滤镜
        val filter = clip.filter
        if (filter != null) {
            // Only set when a filter exists; with no filter, useFilter and filterName keep
            // whatever an earlier collection stored.
            useFilter = true
            filterName = filter.effectName
        }

        //是否设置过 调节
        useAdjust = hasColorAdjustment(clip)

        //是否使用模板
        val clips = ClipEditManager.getInstance().filterVisibleClips(dataSource)
        val clipIds = LinkedHashSet<String>()
        for (mediaClip in clips) {
            // The id is recorded before the trackProperty check, so every visible clip counts
            // toward templateCount, even one with no template data. Ids a, a, b give a count of 2.
            clipIds.add(mediaClip.sollaRenId)

            val property = HashMap<String, String>()
            val data = mediaClip.trackProperty
            if (data.isNullOrEmpty()) {
                continue
            }

            // Gson throws on malformed JSON, which is not caught here and aborts the rest of the
            // collection.
            val trackProperty = Gson().fromJson(data, TrackProperty::class.java)
            property["source_name"] = trackProperty.sourceName.toString()
            property["source_index"] = trackProperty.sourceIndex.toString()
            property["source_tab"] = trackProperty.sourceTab.toString()
            property["source_miantab"] = trackProperty.sourceMainTab.toString()
            property["is_apply_all"] = trackProperty.applyAll.toString()

            templateUsage[data] = property
        }

        if (clipIds.size > 0) {
            hasTemplate = true
            templateCount = clipIds.size
        } else {
            //当为0 的时候
            hasTemplate = false
            templateCount = 0
        }
    }
}

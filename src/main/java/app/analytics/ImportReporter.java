/*
 * Builds and sends analytics events for the import flow. reportMaterialSelect forwards a click on
 * the selection page to the inherited tracker. reportImportOperate and reportImportSuccess map a
 * numeric source code to a label, fold the chosen media list into a combined type string, total
 * size and total duration, and send these as string fields through TrackEventManager. Both send
 * nothing for a source code other than 1, 2, 8 or 10.
 */
package app.analytics;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.mid.utils.CollectionUtils;

import app.file.FileUtils;
import app.track2.TrackEventManager;
import app.track2.TrackEvents;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ImportReporter extends TrackEvents {

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private ImportReporter () {

    }

    public static final void reportMaterialSelect(String elementName) {

        TrackEvents.tracker.reportElementClick("素材选择页", elementName);

    }

    /**
     * Returns without sending for an empty list or an unknown source code. Example: two clips of
     * 1,000,000 and 572,864 bytes with durations 5,400 and 6,945 ms give file_size "1.5M" and
     * file_duration "12s", since 12,345 ms is truncated to whole seconds.
     */
    public static final void reportImportOperate(ArrayList<MediaResourceInfo> mediaClipList, int sourceType) {
        if (CollectionUtils.isEmpty(mediaClipList)) {
            return;
        }
        String source = null;
        switch (sourceType) {
            case 1:
                source = "new";
                break;
            case 2:
                source = "banner";
                break;
            case 8:
                source = "feed";
                break;
            case 10:
                source = "create_one_more";
                break;
        }

        if (source == null) {
            return;
        }

        mediaClipList.size();
        String fileType = "";
        long duration = 0;
        double fileSize = 0.0;
        for (MediaResourceInfo resourceInfo : mediaClipList) {
            // Entries named thumbnail.jpg contribute that name instead of a MIME type, and parts
            // are joined with no separator, so a video followed by an image gives
            // "video/mp4image/jpeg".
            if ("thumbnail.jpg".equals(resourceInfo.name)) {
                fileType += "thumbnail.jpg";
            } else {
                fileType += resourceInfo.mimeType;
            }
            duration += resourceInfo.duration;
            fileSize += FileUtils.getFileLength(resourceInfo.path);
        }
        // Any exception while building or sending the event is printed and swallowed, so a failure
        // here does not propagate to the caller.
        try {
            Map<String, String> data = new HashMap<String, String>();
            data.put("file_type", fileType);
            // The summed length is treated as bytes, turned into megabytes and rounded half-up to
            // one decimal.
            data.put("file_size", new BigDecimal(fileSize / 1024 / 1024).setScale(1, BigDecimal.ROUND_HALF_UP) + "M");
            data.put("file_source", String.valueOf(source));
            data.put("file_duration", (duration / 1000) + "s");
            TrackEventManager.INSTANCE.trackEvent("Import and Export","import_operate",data);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as reportImportOperate plus import_duration, the whole seconds elapsed
     * since startTime, which must be on the System.currentTimeMillis clock; a start 7,900 ms ago
     * gives "7".
     */
    public static final void reportImportSuccess(ArrayList<MediaResourceInfo> mediaClipList, int sourceType, long startTime) {
        String source = null;
        if (sourceType != 1) {
            if (sourceType != 2) {
                if (sourceType != 8) {
                    if (sourceType == 10) {
                        source = "create_one_more";
                    }
                } else {
                    source = "feed";
                }
            } else {
                source = "banner";
            }
        } else {
            source = "new";
        }
        String fileSource = source;
        if (fileSource == null) {
            return;
        }
        mediaClipList.size();
        String fileType = "";
        long duration = 0;
        double fileSize = 0.0;
        for (MediaResourceInfo resourceInfo : mediaClipList) {
            if ("thumbnail.jpg".equals(resourceInfo.name)) {
                fileType = fileType + "thumbnail.jpg";
            } else {
                fileType = fileType + resourceInfo.mimeType;
            }
            duration += resourceInfo.duration;
            fileSize += FileUtils.getFileLength(resourceInfo.path);
        }
        try {
            Map<String, String> data = new HashMap<String, String>();
            data.put("file_type", fileType);
            // Rounding is the same as in reportImportOperate.
            String fileSizeText =new BigDecimal(fileSize / 1024 / 1024).setScale(1, BigDecimal.ROUND_HALF_UP) + "M";
            data.put("file_size", fileSizeText);
            data.put("file_source", fileSource + "");
            data.put("file_duration", (duration / 1000) + "s");
            data.put("import_duration", (System.currentTimeMillis() - startTime) / 1000 + "");
            TrackEventManager.INSTANCE.trackEvent("Import and Export","import_success",data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

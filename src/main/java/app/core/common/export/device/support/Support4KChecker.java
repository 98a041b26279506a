/*
 * Walks the device's regular codecs, skips decoders, and for each AVC type asks its video
 * capabilities whether a 3840 x 2160 frame fits, stopping at the first yes.
 */
package app.core.common.export.device.support;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Whether this device has an H.264 encoder that takes 3840 x 2160 frames. */
public class Support4KChecker {

    public static boolean isSupport4K() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                    // Capabilities can be null for a type, so such encoders are passed over.
                    if (caps != null && caps.isSizeSupported(3840, 2160)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

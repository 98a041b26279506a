package com.app.main;

import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Clips of the older project model for picked or shot media (photos become picture clips): each
 * takes its whole length as its trim and follows the one before it on the timeline.
 */
public class ClipInfoConverter {

    public static ArrayList<MediaClipInfo> toClipInfoList(List<MediaResourceInfo> media) {
        return toMediaClipInfos(media);
    }

    public static ArrayList<MediaClipInfo> toMediaClipInfos(List<MediaResourceInfo> media) {
        ArrayList<MediaClipInfo> list = new ArrayList<>();
        if (media == null) {
            return list;
        }
        long inPoint = 0;
        for (MediaResourceInfo info : media) {
            MediaClipInfo clip = new MediaClipInfo();
            clip.setPath(info.path);
            clip.setType(info.type == MediaResourceInfo.TYPE_IMAGE ? ClipType.TYPE_CLIP_IMAGE : ClipType.TYPE_CLIP_VIDEO);
            clip.setDuration(info.duration * 1000);
            clip.setTrimIn(0);
            clip.setTrimOut(clip.getDuration());
            clip.setInPoint(inPoint);
            inPoint += clip.getDuration();
            clip.setOutPoint(inPoint);
            NvsAVFileInfo file = NvsStreamingContext.getAVInfoFromFile(info.path, 0);
            if (file != null && file.getVideoStreamDimension(0) != null && file.getVideoStreamDimension(0).height > 0) {
                int w = file.getVideoStreamDimension(0).width;
                int h = file.getVideoStreamDimension(0).height;
                if (file.getVideoStreamRotation(0) % 2 == 1) {
                    int t = w;
                    w = h;
                    h = t;
                }
                clip.setFileRatio(w * 1f / h);
            }
            list.add(clip);
        }
        return list;
    }

    /** Clips for the newer editor's media items, as the media picker holds them (type, path and duration in ms carry over). */
    public static ArrayList<MediaClipInfo> fromEditorResources(List<com.cydalin.common.bean.MediaResourceInfo> media) {
        ArrayList<MediaResourceInfo> list = new ArrayList<>();
        for (com.cydalin.common.bean.MediaResourceInfo info : media) {
            MediaResourceInfo item = new MediaResourceInfo();
            item.type = info.type;
            item.path = info.path;
            item.duration = info.duration;
            list.add(item);
        }
        return toMediaClipInfos(list);
    }
}

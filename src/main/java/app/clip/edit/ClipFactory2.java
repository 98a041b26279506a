/*
 * Builds editor clips from picked media resources and hands them to ClipEditManager. createClip
 * asks the manager's native clip factory for a clip of the right kind. It then sets the clip's
 * content and trim ranges in frames through timeToFrames, which reads the app frame rate.
 * addSilentClip and addClips wrap createClip and pass the results to the manager for insertion.
 * Instances keep no state of their own, and the shared instance is reached through getInstance.
 */
package app.clip.edit;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import app.base.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class ClipFactory2 {
    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, on the first
     * getInstance call, so class loading gives thread-safe lazy creation.
     */
    public static class ClipFactoryHolder {
        public static final ClipFactory2 INSTANCE = new ClipFactory2();

        public static ClipFactory2 getInstance() {
            return INSTANCE;
        }
    }

    public static ClipFactory2 getInstance() {
        return ClipFactoryHolder.getInstance();
    }

    public ClipFactory2() {

    }

    /**
     * Converts a time in thousandths of a second to frames, rounding half up for non-negative
     * input; at 30 fps, 5000 gives 150.0 + 0.5, which truncates to 150.
     */
    public int timeToFrames(long time){
        float frames = time * AppDelegate.getInstance().getFrameRate() * 0.001f;
        return (int) (frames + 0.5f);
    }

    public Clip createClip(MediaResourceInfo resource, boolean isMask) {
        Clip newClip = null;
        // Returns null when the manager has no native factory yet; callers below treat null as a
        // resource to skip.
        if (ClipEditManager.getInstance().getClipFactory() == null) {
            return null;
        }
        switch (resource.type) {
            case MediaResourceInfo.TYPE_IMAGE:
            case MediaResourceInfo.TYPE_COLOR:
            {
                boolean isGif = "image/gif".equals(resource.mimeType);
                // Stills and colors get a fixed five-second trim; at 30 fps that is frames 0..149,
                // the end being the frame count minus one.
                long longTime = 5 * 1000;
                newClip = ClipEditManager.getInstance().getClipFactory().createClip(resource.path, !isMask ? ClipType.TYPE_CLIP_IMAGE : ClipType.TYPE_CLIP_PIP);
                newClip.setTrimRange(new TimeRange(0, timeToFrames(longTime) - 1));
                // A GIF keeps the full five-second content span so its frames can advance. Any
                // other image has a single content frame 0..0 while its trim still spans five
                // seconds.
                newClip.setContentRange(new TimeRange(0, isGif ? (timeToFrames(longTime) - 1) : 0));
                newClip.setDes(resource.name);
                if (newClip instanceof MediaClip) {
                    MediaClip item = (MediaClip) newClip;
                    item.setOrgPath(resource.orgPath);
                }
                break;
            }
            case MediaResourceInfo.TYPE_VIDEO:
            case 16:
            {
                newClip = ClipEditManager.getInstance().getClipFactory().createClip(resource.path, !isMask ? ClipType.TYPE_CLIP_VIDEO : ClipType.TYPE_CLIP_PIP);

                // Content covers the whole media duration and trim covers startUs..endUs; both go
                // through timeToFrames, with the end made inclusive by the minus one.
                newClip.setContentRange(new TimeRange(0, timeToFrames(resource.duration) - 1));
                newClip.setTrimRange(new TimeRange(timeToFrames(resource.startUs), timeToFrames(resource.endUs) - 1));
                newClip.setDes(resource.name);
                if (newClip instanceof MediaClip) {
                    MediaClip item = (MediaClip) newClip;
                    item.setOrgPath(resource.orgPath);
                    // Mask clips are built with the picture-in-picture type and here also get
                    // algorithm 3 with only-human turned on.
                    if (isMask) {
                        item.setAlgorithm(3);
                        item.setOnlyHuman(true);
                    }
                }
                // Only non-mask video copies the main track's mute state; the cast needs the
                // factory to return a MediaClip for a video path.
                if (!isMask) {
                    ((MediaClip) newClip).setMute(ClipEditManager.getInstance().getMainTrack().getMute());
                }

                break;
            }
            case MediaResourceInfo.TYPE_MUSIC:
            {
                // Music ignores isMask and always becomes an audio clip, and no original path is
                // set on it.
                newClip = ClipEditManager.getInstance().getClipFactory().createClip(resource.path, ClipType.TYPE_CLIP_AUDIO);

                newClip.setContentRange(new TimeRange(0, timeToFrames(resource.duration) - 1));
                newClip.setTrimRange(new TimeRange(timeToFrames(resource.startUs), timeToFrames(resource.endUs) - 1));
                newClip.setDes(resource.name);
                break;
            }
            // Any other resource type leaves newClip null.
            default:
                break;
        }
        return newClip;
    }

    public boolean addSilentClip(MediaResourceInfo info) {
        // Builds the clip as a mask, then mutes it and turns its audio off before handing it to
        // the manager. The result is false when no clip could be built, otherwise the manager's
        // add result.
        MediaClip addableClip = (MediaClip) createClip(info, true);
        if (addableClip == null) {
            return false;
        }
        addableClip.setMute(true);
        addableClip.setAudioEnable(false);
        return ClipEditManager.getInstance().addClip(addableClip);
    }

    public boolean addClips(List<MediaResourceInfo> resources, boolean isMask) {
        List<Clip> addableClips = new ArrayList<>();
        for (MediaResourceInfo resource : resources) {

            // Every clip here is built as non-mask, and resources that produce null are dropped
            // without failing the batch.
            Clip addableClip = createClip(resource, false);
            if (addableClip == null) {
                continue;
            }
            addableClips.add(addableClip);
        }

        if (addableClips.size() <= 0){
            return false;
        }

        // isMask only picks the manager call: addClips when true, addClipsAndNotify otherwise.
        return isMask ? ClipEditManager.getInstance().addClips(addableClips) : ClipEditManager.getInstance().addClipsAndNotify(addableClips);
    }
}

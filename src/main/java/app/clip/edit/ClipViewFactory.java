/*
 * Chooses which timeline view draws a clip, first by the clip's runtime class and then by its type
 * code. It also builds the ruler, track icon, clip handle and per-track views that
 * TimelineDataBridge hands to the timeline. Every method is static and returns a new object on
 * each call, so nothing is shared or cached between calls.
 */
package app.clip.edit;

import android.content.Context;

import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;

import app.timeline.clip.ClipHandle;
import app.timeline.clip.ClipItemView;
import app.timeline.clip.TrackIconDrawer;
import app.timeline.clip.render.AudioClipDrawer;
import app.timeline.clip.render.EffectClipDrawer;
import app.timeline.clip.render.FilterClipDrawer;
import app.timeline.clip.render.FrameClipRenderer;
import app.timeline.clip.render.FrameStripClipView;
import app.timeline.clip.render.FrameStripRenderer;
import app.timeline.clip.render.MosaicClipView;
import app.timeline.clip.render.MusicTutorialClipDrawer;
import app.timeline.clip.render.StickerClipRenderer;
import app.timeline.clip.render.TextClipRenderer;
import timeline.ruler.RulerView;

public class ClipViewFactory {

    /**
     * Passes the index straight into the new drawer; TimelineDataBridge.createViewAt calls this
     * with the timeline's index argument.
     */
    public static MusicTutorialClipDrawer createTrackLayout(Context context, int i) {
        return new MusicTutorialClipDrawer(context, i);
    }

    /**
     * Returns null when no branch matches, for example a MediaClip whose type is not one of the
     * six listed, an EffectClip of another type, or a clip of any other class, so callers must
     * handle null.
     */
    public static ClipItemView createClipView(Clip clip, Context context) {
        if (clip instanceof MediaClip) {
            switch (clip.getType()) {
                case ClipType.TYPE_CLIP_VIDEO:
                    return new FrameStripRenderer(context);
                case ClipType.TYPE_CLIP_STICKER:
                    return new StickerClipRenderer(context);
                case ClipType.TYPE_CLIP_AUDIO:
                    return new AudioClipDrawer(context);
                case ClipType.TYPE_CLIP_IMAGE:
                    return new FrameStripClipView(context);
                case ClipType.TYPE_CLIP_PIP:
                    return new FrameClipRenderer(context);
                case ClipType.TYPE_CLIP_EFFECT_VIDEO:
                    return new EffectClipDrawer(context);
                default:
                    break;
            }
        } else if (clip instanceof TextClip || clip instanceof TextTemplateClip) {
            if (clip.getType() == ClipType.TYPE_CLIP_EMOJI) {
                return new StickerClipRenderer(context);
            }
            return new TextClipRenderer(context);
        } else if (clip instanceof EffectClip) {
            switch (clip.getType()) {
                case ClipType.TYPE_CLIP_EFFECT:
                    return new EffectClipDrawer(context);
                case ClipType.TYPE_CLIP_FILTER:
                    return new FilterClipDrawer(context);
                case ClipType.TYPE_CLIP_MOSAIC:
                    return new MosaicClipView(context);
            }
        }
        return null;
    }

    /**
     * The context argument is not used; the ruler is built without it.
     */
    public static RulerView createTimelineLayout(Context context) {
        return new RulerView();
    }

    public static TrackIconDrawer createPlayer(Context context) {
        return new TrackIconDrawer(context);
    }

    public static ClipHandle createToolbar(Context context) {
        return new ClipHandle(context);
    }
}

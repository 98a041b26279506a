/*
 * Keeps the single sticker, GIF or emoji clip being placed in the editor and swaps it as the user
 * picks new content. setSticker and setGif create a media clip on first use and add it through
 * ClipEditManager, or replace the current one in place through updateClip; updateEmoji edits or
 * replaces it with a text clip. Each of these posts a ClipEvent on LiveEventBus so listeners see
 * the change. The clip, the loading flag and the source fields are shared across calls, and reset
 * commits the clip as an undo step and clears that state so the next pick starts with a new clip.
 */
package app.sticker.edit;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.business.giphy.bean.GifDetailBean;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.edit.sticker.gif.GifCacheManager;
import app.event.ClipEvent;
import app.font.detail.FontManager;
import app.market.cloud.DownloadGroup;
import app.market.cloud.DownloadItem;
import app.common.ResourceUtils;
import app.video.editor.ui.edit.caption.ClipType;

/**
 * Normally reached through getInstance, but the public constructor also allows separate instances
 * that share no state with it.
 */
public final class StickerClipManager {
    /**
     * The clip this manager currently owns. When it is null, the next setSticker, setGif or
     * updateEmoji call creates and adds a new clip instead of replacing one.
     */
    public Clip clip;
    public DownloadGroup stickerItem;
    public DownloadItem stickerBean;
    public GifDetailBean gifDetail;
    public int index;
    /**
     * True while the picked item is still being fetched. isEditable reports false until a later
     * call clears it.
     */
    public boolean loading = false;

    public StickerClipManager() {
    }

    public static StickerClipManager getInstance() {
        return StickerClipManager.SingletonHolder.getInstance();
    }

    public void setSticker(boolean loading, DownloadItem sticker, DownloadGroup stickerItem, int index) {
        this.loading = loading;
        this.stickerItem = stickerItem;
        this.stickerBean = sticker;
        this.index = index;
        // Clearing the GIF detail means a later reset will not cancel a GIF download that belonged
        // to an earlier pick.
        this.gifDetail = null;
        if (null == clip) {
            // On the first pick, the sticker's version is passed as the media path and its label
            // as the cover image URI. The clip is then tagged as non-pro material with the
            // sticker's key and file name.
            this.clip = createMediaClip(sticker.getVersion(), sticker.getLabel(), index, false);
            clip.setMaterialId(this.stickerBean.getKey());
            clip.setMaterialName(this.stickerBean.getFileName());
            clip.setMaterialPro(false);

            ClipEditManager clipEditManager = ClipEditManager.getInstance();
            // refresh runs only when ClipEditManager accepts the clip.
            if (clipEditManager.addClip(clip)) {
                clipEditManager.refresh();
            }
        } else {
            // Later picks replace the existing clip at the same level and position rather than
            // adding a second clip.
            updateClip(sticker.getVersion(), sticker.getLabel(), index, false);
        }

        notifyClipChanged();
    }

    public void setGif(boolean loading, GifDetailBean gif, int index) {
        this.loading = loading;
        this.index = index;
        this.gifDetail = gif;
        if (null == clip) {
            // The GIF is read from the local path that GifCacheManager reports for it, and no
            // cover image is set.
            this.clip = createMediaClip(GifCacheManager.getInstance().getCachedPath(gif), null, index, true);
            clip.setMaterialId("");
            clip.setMaterialName("gipjy");
            clip.setMaterialPro(false);

            ClipEditManager clipEditManager = ClipEditManager.getInstance();
            if (clipEditManager.addClip(clip)) {
                clipEditManager.refresh();
            }
        } else {
            updateClip(GifCacheManager.getInstance().getCachedPath(gif), null, index, true);
        }

        notifyClipChanged();
    }

    public void updateEmoji(int index, String text) {
        this.loading = false;
        this.index = index;
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        // An existing text clip is edited in place and keeps its position. Any other clip kind is
        // deleted and a new text clip is added instead.
        if (clip instanceof TextClip) {
            ((TextClip) clip).setText(text);
            clip.setMaterialId("");
            clip.setMaterialName("emoji");
            clip.setMaterialPro(false);
            clipEditManager.syncQuiet(false);
        } else {
            if (null != clip) {
                clipEditManager.deleteClip(clip);
            }

            // createEmojiClip reads this.index for its description, so index must be assigned
            // above before this call.
            this.clip = createEmojiClip(text);
            clip.setMaterialId("");
            clip.setMaterialName("emoji");
            clip.setMaterialPro(false);

            if (clipEditManager.addClip(clip)) {
                clipEditManager.syncQuiet(false);
            }
        }

        // Unlike notifyClipChanged, this event is built with true as its second argument and sets
        // no selected or playing flags.
        LiveEventBus.get(ClipEvent.class)
                .post(new ClipEvent(clip, true));
    }

    /**
     * For example, while a download runs with loading set to true, this returns false even if a
     * clip already exists.
     */
    public boolean isEditable() {
        return !loading && clip != null;
    }

    /**
     * The text is set only when it is non-null, but the font lookup always runs, even with a null
     * text. The trim is fixed to frames 0 through 89, and the description uses the index field
     * rather than a parameter.
     */
    public final Clip createEmojiClip(String text) {
        TextClip clip = (TextClip) ClipEditManager.getInstance().getClipFactory().createClip(ClipType.TEXT, 14);
        clip.setDes("emoji-" + index);
        clip.setTemplate(false);
        clip.setTrimRange(new TimeRange(0, 89));

        if (null != text) {
            clip.setText(text);
        }
        //emoji图片的则先获取默认字体
        clip.setFontName(FontManager.getInstance().resolveFontForText(text, null));
        return clip;
    }

    /**
     * The content range is the source's length in frames from getClipTimeRange. At 30 fps the
     * 15-second threshold is 450 frames. A 20-second file has end 600, and 601 >= 450, so the trim
     * becomes 0 to min(300, 210) = 210. A 10-second file with end 300 keeps its full range.
     */
    public final Clip createMediaClip(String path, String coverImageUri, int index, boolean gif) {
        Clip clip = (MediaClip) ClipEditManager.getInstance()
                .getClipFactory()
                .createClip(path, 2);
        TimeRange range = getClipTimeRange(path);
        clip.setContentRange(range);
        //单个素材超过15秒显示7秒
        if (range.getEnd() + 1 >= AppDelegate.getInstance().getFrameRate() * 15) {
            clip.setTrimRange(new TimeRange(0, Math.min(range.getEnd() / 2, AppDelegate.getInstance().getFrameRate() * 7)));
        } else {
            clip.setTrimRange(range);
        }
        // The description names the source: gif-<index> for GIFs, otherwise the sticker group's
        // label and group id plus the index, or sticker-unknown-<index> when no group is set.
        if (gif) {
            clip.setDes("gif-" + index);
        } else {
            if (null == stickerItem) {
                clip.setDes("sticker-unknown-" + index);
            } else {
                clip.setDes(stickerItem.getLabel() + "-" + stickerItem.getGroupId() + "-" + index);
            }
        }
        clip.setCoverImageUri(coverImageUri);

        return clip;
    }

    public final void updateClip(String path, String coverImageUri, int index, boolean gif) {
        // Nothing is replaced when there is no clip. A sticker replacement also needs stickerBean
        // for its material fields, while GIFs skip that requirement.
        if (null == clip || !gif && null == stickerBean) {
            return;
        }

        this.index = index;
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        clipEditManager.deleteClip(clip);
        Clip newClip = createMediaClip(path, coverImageUri, index, gif);
        // Level and position are read from the old clip object after it has been deleted, so the
        // replacement is added where the old clip was. this.clip still points to the old clip
        // until the new one is added.
        ClipLayoutParam layoutParam = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 3);

        // The material fields come from stickerBean for stickers. GIFs get empty values.
        newClip.setMaterialId(gif || null == stickerBean ? "" : stickerBean.getKey());
        newClip.setMaterialName(gif || null == stickerBean ? "" : stickerBean.getFileName());
        newClip.setMaterialPro(false);
        clipEditManager.addClipAt(newClip, layoutParam);
        this.clip = newClip;
        clipEditManager.refresh();
    }

    /**
     * Commits the current clip as an undoable add-sticker step, sends a ClipEvent with false to
     * listeners, stops any pending GIF download, and then clears the session state. stickerBean
     * and index are left as they are: setSticker overwrites both, while setGif overwrites only
     * index.
     */
    public void reset() {
        if (null != clip) {
            ClipEditManager clipEditManager = ClipEditManager.getInstance();
            clipEditManager.syncTimelineNow();
            clipEditManager.pushUndoItem(ResourceUtils.getString(R.string.edit_operation_add_sticker));

            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
            if (null != gifDetail) {
                GifCacheManager.getInstance().cancelDownload(gifDetail);
            }
        }
        this.gifDetail = null;
        this.clip = null;
        this.loading = false;
        this.stickerItem = null;
    }

    /**
     * Reads the source's duration with MediaExtractor and converts it to frames at the app's frame
     * rate. If the source cannot be opened, the exception is only printed and the default end of
     * 89 stays. Each video track overwrites the end, so the last one wins. A track without a
     * duration key reuses the earlier timeUs, which starts at 0. Example: 4,000,000 µs at 30 fps
     * gives 4.0 × 30 = 120.
     */
    public final TimeRange getClipTimeRange(String path) {
        MediaExtractor extractor = new MediaExtractor();
        long timeUs = 0;
        TimeRange timeRange = new TimeRange(0, 89);
        try {
            extractor.setDataSource(path);

            int trackCount = extractor.getTrackCount();
            for (int tt = 0; tt < trackCount; tt++) {
                MediaFormat mf = extractor.getTrackFormat(tt);
                String mime = mf.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (mf.containsKey(MediaFormat.KEY_DURATION)) {
                        timeUs = mf.getLong(MediaFormat.KEY_DURATION);
                    }
                    // duration in microseconds converted to frames
                    long end = (long) (1.0f * timeUs / 1000 / 1000 * AppDelegate.getInstance().getFrameRate());
                    timeRange.setEnd(end);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the extractor is freed after both success and failure.
            extractor.release();
        }
        return timeRange;
    }

    /**
     * Posts the current clip as selected and playing, and does nothing when no clip is held.
     */
    public final void notifyClipChanged() {
        if (null != clip) {
            ClipEvent clipEvent = new ClipEvent(clip, false);
            clipEvent.setSelected(true);
            clipEvent.setPlaying(true);
            LiveEventBus.get(ClipEvent.class).post(clipEvent);
        }
    }

    /**
     * The static INSTANCE is created when the holder class is first initialized, which happens on
     * its first use through getInstance.
     */
    public static class SingletonHolder {
        public static final StickerClipManager INSTANCE = new StickerClipManager();

        public static StickerClipManager getInstance() {
            return INSTANCE;
        }
    }
}

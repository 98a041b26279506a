package app.video.editor.ui.edit.caption;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.event.ClipEvent;
import app.font.detail.FontManager;
import app.text.template.job.TemplateItem2;

/**
 * Puts the text panels' input on the timeline: a new text clip for text typed with no clip
 * selected, the typed text on the selected text or template clip, and a text template as a new
 * template clip or in place of the selected one. The changes are synced without an undo step;
 * the host records one when the panel closes.
 */
public class ClipType {
    /**
     * The selected clip id when no clip is selected.
     */
    public static final int NO_SELECTED_CLIP = -1;
    /**
     * The engine's source of a plain text clip: the text entry of its resource folder.
     */
    public static final String TEXT = AppDelegate.getInstance().getNleDir() + "text";

    /**
     * A new text clip of the typed text at the cursor, selected on the timeline. With a clip id
     * the text goes to that clip instead. commit records an undo step at once.
     */
    public static void applyText(int clipId, String text, boolean commit) {
        if (clipId != NO_SELECTED_CLIP) {
            setClipText(clipId, text);
            return;
        }
        ClipEditManager manager = ClipEditManager.getInstance();
        TextClip clip = (TextClip) manager.getClipFactory().createClip(TEXT, 5);
        clip.setTemplate(false);
        clip.setTrimRange(new TimeRange(0, AppDelegate.getInstance().getFrameRate() * 3L - 1));
        clip.setText(text);
        clip.setFontName(FontManager.getInstance().resolveFontForText(text, null));
        clip.setMaterialId("");
        clip.setMaterialName("text");
        clip.setMaterialPro(false);
        if (!manager.addClip(clip)) {
            return;
        }
        if (commit) {
            manager.syncTimelineNow();
        } else {
            manager.syncQuiet(true);
        }
        LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, true));
    }

    /**
     * The typed text on a text or template clip; the font follows the text's script.
     */
    public static void setClipText(int clipId, String text) {
        Clip clip = ClipEditManager.getInstance().getClipById(clipId);
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            textClip.setText(text);
            textClip.setFontName(FontManager.getInstance().resolveFontForText(text, textClip.getFontName()));
        } else if (clip instanceof TextTemplateClip) {
            TextTemplateClip templateClip = (TextTemplateClip) clip;
            templateClip.setText(text);
            templateClip.setFontName(FontManager.getInstance().resolveFontForText(text, templateClip.getFontName()));
        } else {
            return;
        }
        ClipEditManager.getInstance().syncQuiet(true);
    }

    /**
     * A new template clip of a downloaded template at the cursor, selected on the timeline.
     */
    public static void applyTemplateItem(TemplateItem2 item, String name) {
        String path = templatePath(item);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ClipEditManager manager = ClipEditManager.getInstance();
        TextTemplateClip clip = createTemplateClip(path, item, name);
        clip.setTrimRange(new TimeRange(0, AppDelegate.getInstance().getFrameRate() * 3L - 1));
        if (!manager.addClip(clip)) {
            return;
        }
        manager.syncQuiet(true);
        LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, true));
    }

    /**
     * The selected template clip becomes a clip of the given template in the same place, keeping
     * its length and the text typed in the panel.
     */
    public static void applyTemplateToClip(TextTemplateClip clip, TemplateItem2 item, String text, String name) {
        String path = templatePath(item);
        if (TextUtils.isEmpty(path) || clip == null) {
            return;
        }
        ClipEditManager manager = ClipEditManager.getInstance();
        TextTemplateClip target = createTemplateClip(path, item, name);
        target.setTrimRange(clip.getTrimRange());
        target.setTransformCenter(clip.getTransformCenter());
        ClipLayoutParam layoutParam = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 3);
        manager.deleteClip(clip);
        if (!manager.addClipAt(target, layoutParam)) {
            manager.addClipAt(clip, layoutParam);
            return;
        }
        // a sync makes the new clip's text layers; the typed text goes on them after it
        manager.syncAndNotify(true, false);
        if (!TextUtils.isEmpty(text)) {
            target.setText(text);
        }
        manager.syncQuiet(true);
        LiveEventBus.get(ClipEvent.class).post(new ClipEvent(target, true));
    }

    private static TextTemplateClip createTemplateClip(String path, TemplateItem2 item, String name) {
        TextTemplateClip clip = (TextTemplateClip) ClipEditManager.getInstance().getClipFactory().createClip(path, 12);
        clip.setTemplate(true);
        clip.setMaterialId(item.getItemId());
        clip.setMaterialName(name);
        clip.setMaterialPro(false);
        // the template's own fonts (its Font folder, kept as the item's preview address)
        clip.setFontPath(item.getPreviewUrl());
        return clip;
    }

    /**
     * The installed template's folder (an item listed from the installed templates has no
     * downloader, only its folder), or null while it is not downloaded.
     */
    private static String templatePath(TemplateItem2 item) {
        return item == null ? null : item.getCoverPath();
    }
}

/*
 * Builds and duplicates timeline clips, taking every new id from the ClipIdHelper passed in.
 * createClip maps a ClipType code to a concrete clip class (MediaClip, EffectClip, TextClip or
 * TextTemplateClip) and stamps the type on the new instance. copyClip clones an existing clip
 * under a fresh id, recursing into text template children, and flags the copy for writeback.
 * Transitions draw their ids from a separate counter in the same helper.
 */
package com.cydalin.mid;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.ITextTemplateClip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.mid.transition.ClipTransition;

import app.base.AppDelegate;

import java.util.ArrayList;

/** @hide */
public class ClipFactory {

	public static float DEFAULT_PIP_SCALE = 0.5f;
	public static float DEFAULT_STICKER_SCALE = 0.45f;

	/** 分镜ID Generate */
	public final ClipIdHelper mClipGenerateHelp;
	
	public ClipFactory(ClipIdHelper clipGenerateHelp) {
		mClipGenerateHelp = clipGenerateHelp;
	}

	/**
	 * Chooses the concrete class by which clip interface the source implements, checked in the
	 * order media, effect, text, text template; a source matching none yields null. Each copy gets
	 * a new id from the clip counter instead of the source's id.
	 */
	public Clip copyClip(Clip srcClip) {
		Clip destClip = null;
		if (srcClip instanceof IMediaClip) {
			MediaClip clip = (MediaClip) srcClip;
			destClip = new MediaClip(getUniqueId(), clip);
		} else if (srcClip instanceof IEffectClip) {
			EffectClip clip = (EffectClip) srcClip;
			destClip = new EffectClip(getUniqueId(), clip);
		} else if (srcClip instanceof ITextClip) {
			TextClip clip = (TextClip) srcClip;
			destClip = new TextClip(getUniqueId(), clip);
		} else if ( srcClip instanceof ITextTemplateClip) {
			TextTemplateClip clip = (TextTemplateClip) srcClip;
			TextTemplateClip textTemplateClip = new TextTemplateClip(getUniqueId(), clip);
			// The copy's combined text list is emptied before refilling so it ends up holding only
			// fresh copies of the source's children, each made by recursing through copyClip and
			// so given its own new id.
			ArrayList<Clip> combineTextClipList = textTemplateClip.getCombineTextClipList();
			combineTextClipList.clear();
			// A source with a null child list leaves the copy with an empty list.
			if (clip.getCombineTextClipList()!=null) {
				for (Clip textClip : clip.getCombineTextClipList()) {
					combineTextClipList.add(copyClip(textClip));
				}
			}
			destClip = textTemplateClip;
		}
		// Writeback is marked only on an actual copy; the null result for an unrecognised source
		// is returned unchanged.
		if (destClip != null) {
			destClip.setWriteback(true);
		}
		return destClip;
	}

	/**
	 * Several codes share a class and differ only by the type set on them: video, audio, pip,
	 * image, sticker, effect video and water use MediaClip; effect, filter and mosaic use
	 * EffectClip; text and emoji use TextClip. Any other code throws IllegalArgumentException, so
	 * this method does not return null.
	 */
	public Clip createClip(String filePath, int clipType) {
		Clip clip = null;
		switch (clipType) {
		case ClipType.TYPE_CLIP_VIDEO:
			clip = createVideoClip(filePath);
			break;
		case ClipType.TYPE_CLIP_AUDIO:
			clip = createAudioClip(filePath);
			break;
		case ClipType.TYPE_CLIP_EFFECT:
			clip = createEffectClip(filePath);
			break;
		case ClipType.TYPE_CLIP_TEXT:
			clip = createTextClip(filePath);
			break;
		case ClipType.TYPE_CLIP_FILTER:
			clip = createFilterClip(filePath);
			break;
		case ClipType.TYPE_CLIP_PIP:
			clip = createPipClip(filePath);
			break;
		case ClipType.TYPE_CLIP_IMAGE:
			clip = createImageClip(filePath);
			break;
		case ClipType.TYPE_CLIP_STICKER:
			clip = createStickerClip(filePath);
			break;
		case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
			clip = createTextTemplateClip(filePath);
			break;
		case ClipType.TYPE_CLIP_EFFECT_VIDEO:
			clip = createEffectVideoClip(filePath);
			break;
		case ClipType.TYPE_CLIP_WATER:
			clip = createWaterClip(filePath);
			break;
		case ClipType.TYPE_CLIP_EMOJI:
			clip = createEmojiClip(filePath);
			break;
		case ClipType.TYPE_CLIP_MOSAIC:
			clip = createMosaicClip(filePath);
			break;
		default:
			throw new IllegalArgumentException("error clip type!");
		}
		return clip;
	}

	/**
	 * Draws from the clip-mid counter; if initMid has not been called for that counter on the
	 * helper, every clip gets -1.
	 */
	private int getUniqueId() {
		return mClipGenerateHelp.getMid(ClipIdHelper.TYPE_CLIP_MID);
	}

	private Clip createVideoClip(String filePath) {
		MediaClip clip = new MediaClip(getUniqueId(), filePath);
		clip.setType(ClipType.TYPE_CLIP_VIDEO);
		return clip;
	}
	
	private Clip createTextTemplateClip(String filePath) {
		TextTemplateClip tag = new TextTemplateClip(getUniqueId(), filePath);
		tag.setType(ClipType.TYPE_CLIP_TEXT_TEMPLATE);
		return tag;
	}
	
	private Clip createEffectVideoClip(String filePath) {
		MediaClip clip = new MediaClip(getUniqueId(), filePath);
		clip.setType(ClipType.TYPE_CLIP_EFFECT_VIDEO);
		return clip;
	}
	
	private Clip createWaterClip(String filePath) {
		MediaClip clip = new MediaClip(getUniqueId(), filePath);
		clip.setType(ClipType.TYPE_CLIP_WATER);
		return clip;
	}

	private Clip createAudioClip(String filePath) {
		MediaClip clip = new MediaClip(getUniqueId(), filePath);
		clip.setType(ClipType.TYPE_CLIP_AUDIO);
		// Only audio clips get a frame rate here, stored as one over the app-wide frame rate; with
		// a rate of 30 the clip holds 1/30.
		clip.setFrameRate(new Rational(1,
				AppDelegate.getInstance().getFrameRate()));
		return clip;
	}

	private Clip createFilterClip(String filePath) {
		EffectClip tag = new EffectClip(getUniqueId(), filePath);
		tag.setType(ClipType.TYPE_CLIP_FILTER);

		return tag;
	}

	private Clip createEffectClip(String filePath) {
		EffectClip tag = new EffectClip(getUniqueId(), filePath);
		tag.setType(ClipType.TYPE_CLIP_EFFECT);
		return tag;
	}
	
	private Clip createEmojiClip(String filePath) {
		TextClip tag = new TextClip(getUniqueId(), filePath);
		tag.setType(ClipType.TYPE_CLIP_EMOJI);
		return tag;
	}

	private Clip createTextClip(String filePath) {
		TextClip tag = new TextClip(getUniqueId(), filePath);
		tag.setType(ClipType.TYPE_CLIP_TEXT);
		return tag;
	}

	private Clip createImageClip(String filePath) {
		MediaClip clip = new MediaClip(getUniqueId(), filePath);
		clip.setType(ClipType.TYPE_CLIP_IMAGE);
		return clip;
	}

	private Clip createPipClip(String filePath) {
		MediaClip mediaClip = new MediaClip(getUniqueId(), filePath);
		mediaClip.setType(ClipType.TYPE_CLIP_PIP);
		return mediaClip;
	}

	private Clip createStickerClip(String filePath) {
		MediaClip tag = new MediaClip(getUniqueId(), filePath);
		tag.setType(ClipType.TYPE_CLIP_STICKER);
		// Only stickers are created with the loop margin mode.
		tag.setMarginMode(Clip.MarginMode.MARGIN_MODE_LOOP);
		return tag;
	}

	/**
	 * Transition ids come from their own counter, so their values can coincide with ids already
	 * handed to clips.
	 */
	public ClipTransition createTransition() {
		return new ClipTransition(mClipGenerateHelp.getMid(ClipIdHelper.TYPE_TRANSITION_MID));
	}

	private Clip createMosaicClip(String filePath) {
        EffectClip clip = new EffectClip(getUniqueId(), filePath);
        clip.setType(ClipType.TYPE_CLIP_MOSAIC);
        return clip;
    }
}

/*
 * Maps the mask image path of a media clip to an integer mask type and back, working on clips
 * fetched by ID from the shared ClipEditManager. getMaskType only reads the path; setMaskType
 * writes it and resets the mask's scale, angle and centre. setMaskType and toggleMaskInvert each
 * push an undo entry labelled with the mask string and then sync the timeline. Clips that are not
 * MediaClip are left unchanged.
 */
package app.edit.mask;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.bridge.MediaClipBridge;
import com.cydalin.mid.media.MediaClip;

import app.clip.edit.ClipEditManager;
import app.common.ResourceUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mask process assistant
 */
public final class MaskHelper {

    /**
     * Holds only static helpers, so no instances are created.
     */
    private MaskHelper() {
    }


    /**
     * Get MaskType
     *
     * @param clipId clip Id
     * @return MaskType
     */
    public static final int getMaskType(int clipId) {
        // 20120 is returned for a missing or non-media clip and for a mask path that matches none
        // of the seven known paths.
        int maskType = 20120;
        Clip clip = ClipEditManager.getInstance().getClipById(clipId);
        if (clip instanceof MediaClip) {
            String path = ((MediaClip) clip).getMaskImage();
            // Paths are compared with Intrinsics.areEqual, which accepts null on either side; the
            // first matching path decides the type.
            if (Intrinsics.areEqual(path, MediaClipBridge.MASK_PNG_PATH_LINE)) {
                maskType = 20121;
            } else if (Intrinsics.areEqual(path, MediaClipBridge.MASK_PNG_PATH_MIRROR)) {
                maskType = 20122;
            } else if (Intrinsics.areEqual(path, MediaClipBridge.MASK_PNG_PATH_CIRCLE)) {
                maskType = 20123;
            } else if (Intrinsics.areEqual(path, MediaClipBridge.MASK_PNG_PATH_BOUNDS)) {
                maskType = 20124;
            } else if (Intrinsics.areEqual(path, MediaClipBridge.MASK_PNG_PATH_CIRCLE_BOUNDS)) {
                maskType = 20125;
            } else if (Intrinsics.areEqual(path, MediaClipBridge.MASK_PNG_PATH_HEART)) {
                maskType = 20126;
            } else if (Intrinsics.areEqual(path, MediaClipBridge.MASK_PNG_PATH_STAR)) {
                maskType = 20127;
            }
        }
        return (maskType);
    }

    /**
     * Set MaskType
     *
     * @param clipId   clip ID
     * @param maskType Mask type
     */
    public static final void setMaskType(int clipId, int maskType) {
        // Every accepted call resets the mask to scale 1, angle 0 and centre (0.5, 0.5), even when
        // switching to no mask.
        ClipEditManager editManager = ClipEditManager.getInstance();
        Clip clip = editManager.getClipById(clipId);

        // Non-media clips return before any change, so no undo entry is pushed for them.
        if (!(clip instanceof MediaClip)) {
            return;
        }

        switch (maskType) {
            // 20120 clears the mask image, and 20121 to 20127 set the same paths getMaskType
            // checks, so a value written here reads back unchanged.
            case 20120: {
                ((MediaClip) clip).setMaskImage(null);
                break;
            }
            case 20121: {
                ((MediaClip) clip).setMaskImage(MediaClipBridge.MASK_PNG_PATH_LINE);
                break;
            }
            case 20122: {
                ((MediaClip) clip).setMaskImage(MediaClipBridge.MASK_PNG_PATH_MIRROR);
                break;
            }
            case 20123: {
                ((MediaClip) clip).setMaskImage(MediaClipBridge.MASK_PNG_PATH_CIRCLE);
                break;
            }
            case 20124: {
                ((MediaClip) clip).setMaskImage(MediaClipBridge.MASK_PNG_PATH_BOUNDS);
                break;
            }
            case 20125: {
                ((MediaClip) clip).setMaskImage(MediaClipBridge.MASK_PNG_PATH_CIRCLE_BOUNDS);
                break;
            }
            case 20126: {
                ((MediaClip) clip).setMaskImage(MediaClipBridge.MASK_PNG_PATH_HEART);
                break;
            }
            case 20127: {
                ((MediaClip) clip).setMaskImage(MediaClipBridge.MASK_PNG_PATH_STAR);
                break;
            }
            // An unknown type leaves the mask image as it is, yet the transform reset, undo entry
            // and timeline sync below still run.
            default: {
                break;
            }
        }

        ((MediaClip) clip).setMaskScaleX(1.0);
        ((MediaClip) clip).setMaskScaleY(1.0);
        ((MediaClip) clip).setMaskAngle(0.0);
        ((MediaClip) clip).setMaskCenterX(0.5);
        ((MediaClip) clip).setMaskCenterY(0.5);

        // Update undo record
        editManager.pushUndoItem(ResourceUtils.getString(R.string.bottom_text_mask));
        editManager.syncTimelineNow();
    }

    /**
     * Toggle mask inversion
     *
     * @param clipId clip ID
     */
    public static final void toggleMaskInvert(int clipId) {
        // Get clip
        ClipEditManager editManager = ClipEditManager.getInstance();
        // Same lookup and media-clip check as setMaskType; the inversion flip is recorded under
        // the same undo label as a mask type change.
        Clip clip = editManager.getClipById(clipId);
        if (!(clip instanceof MediaClip)) {
            return;
        }

        // Set mask inversion
        boolean isMaskInvert = ((MediaClip) clip).getMaskInvert();
        ((MediaClip) clip).setMaskInvert(!isMaskInvert);

        // Update undo record
        editManager.pushUndoItem(ResourceUtils.getString(R.string.bottom_text_mask));
        editManager.syncTimelineNow();
    }
}

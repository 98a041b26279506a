package app.editor.module.edit.helper;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsMaskRegionInfo;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.sdk.utils.dataInfo.ClipMaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip's colour key (its built-in "Master Keyer" fx): reset removes it. The clip's mask (its
 * raw built-in "Mask Generator" fx): the region of the mask's shape, turned and moved as the mask is.
 */
public final class MaskHelper {
    public static final String COLOR_KEY_FX = "Master Keyer";
    public static final String MASK_FX = "Mask Generator";

    private MaskHelper() {
    }

    public static void resetColorKey(NvsClip clip) {
        if (!(clip instanceof NvsVideoClip)) {
            return;
        }
        NvsVideoClip video = (NvsVideoClip) clip;
        for (int i = video.getFxCount() - 1; i >= 0; i--) {
            NvsVideoFx fx = video.getFxByIndex(i);
            if (fx != null && COLOR_KEY_FX.equals(fx.getBuiltinVideoFxName())) {
                video.removeFx(i);
            }
        }
    }

    /** Puts this mask on the clip in place of the one it has; none (or type 0) takes it off. */
    public static void applyMask(NvsVideoClip clip, ClipMaskInfo mask) {
        if (clip == null) {
            return;
        }
        for (int i = clip.getRawFxCount() - 1; i >= 0; i--) {
            NvsVideoFx fx = clip.getRawFxByIndex(i);
            if (fx != null && MASK_FX.equals(fx.getBuiltinVideoFxName())) {
                clip.removeRawFx(i);
            }
        }
        if (mask == null || mask.getMaskType() == 0) {
            return;
        }
        mask.setMaskRegionInfo(regionOf(mask));
        NvsVideoFx fx = clip.appendRawBuiltinFx(MASK_FX);
        fx.setArbDataVal("Mask Region Info", mask.getMaskRegionInfo());
        fx.setBooleanVal("Reverse Region", mask.isReverse());
        fx.setFloatVal("Feather Width", mask.getFeatherWidth());
    }

    /**
     * The region of the mask around its centre: the ellipse of a circle mask, else the polygon of
     * its shape (the part below a line, the band between mirror lines, the rectangle, heart, star
     * or text box), turned by the mask's rotation and moved by its offset (y up).
     */
    public static NvsMaskRegionInfo regionOf(ClipMaskInfo mask) {
        float w = mask.getMaskWidth() * mask.getScale();
        float h = mask.getMaskHeight() * mask.getScale();
        NvsMaskRegionInfo.RegionInfo region;
        if (mask.getMaskType() == 3) {
            region = new NvsMaskRegionInfo.RegionInfo(NvsMaskRegionInfo.MASK_REGION_TYPE_ELLIPSE2D);
            region.setEllipse2D(new NvsMaskRegionInfo.Ellipse2D(new NvsPosition2D(0, 0), w / 2, h / 2, 0));
        } else {
            region = new NvsMaskRegionInfo.RegionInfo(NvsMaskRegionInfo.MASK_REGION_TYPE_POLYGON);
            region.setPoints(outline(mask.getMaskType(), w, h));
        }
        NvsMaskRegionInfo.Transform2D transform = new NvsMaskRegionInfo.Transform2D();
        transform.setRotation(-mask.getRotation());
        transform.setTranslation(new NvsPosition2D(mask.getTranslationX(), -mask.getTranslationY()));
        region.setTransform2D(transform);
        NvsMaskRegionInfo info = new NvsMaskRegionInfo();
        info.addRegionInfo(region);
        return info;
    }

    private static List<NvsPosition2D> outline(int type, float w, float h) {
        List<NvsPosition2D> points = new ArrayList<>();
        if (type == 5) {
            // heart: sampled along its curve, point down
            for (int i = 0; i < 36; i++) {
                double t = 2 * Math.PI * i / 36;
                double x = 16 * Math.pow(Math.sin(t), 3);
                double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
                points.add(new NvsPosition2D((float) (x / 32 * w), (float) (y / 32 * w)));
            }
        } else if (type == 6) {
            // star: five points on the circle of the width, five between them
            for (int i = 0; i < 10; i++) {
                double a = Math.toRadians(90 + i * 36);
                float r = (i % 2 == 0 ? 0.5f : 0.2f) * w;
                points.add(new NvsPosition2D((float) (r * Math.cos(a)), (float) (r * Math.sin(a))));
            }
        } else {
            // a line keeps what is below it: a box under the line, as wide as the line
            float top = type == 1 ? 0 : h / 2;
            float bottom = type == 1 ? -w : -h / 2;
            points.add(new NvsPosition2D(-w / 2, top));
            points.add(new NvsPosition2D(w / 2, top));
            points.add(new NvsPosition2D(w / 2, bottom));
            points.add(new NvsPosition2D(-w / 2, bottom));
        }
        return points;
    }
}

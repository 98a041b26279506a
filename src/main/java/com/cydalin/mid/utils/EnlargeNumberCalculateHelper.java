/*
 * Maps a canvas size value to a proportion code through getProportionByCanvasSize, and a
 * proportion code to a pair of doubles through calculateByProportion. Unlisted inputs fall back to
 * code 1 and the pair [1.0, 1.0]. getCanvasSizeByProportion returns a fixed display size.
 */
package com.cydalin.mid.utils;

import com.cydalin.mid.base.Size;

import java.util.Vector;

public class EnlargeNumberCalculateHelper {
    public static String TAG = "EnlargeNumberCalculateHelper";
    public static final int CANVAS_FORMAT_FREE = 5101;
    public static final int CANVAS_FORMAT_11 = 5102;
    public static final int CANVAS_FORMAT_45 = 5004;
    public static final int CANVAS_FORMAT_916 = 5003;
    public static final int CANVAS_FORMAT_169 = 5007;
    public static final int CANVAS_FORMAT_55 = 5008;
    public static final int CANVAS_FORMAT_54 = 5008;

    public static Vector<Double> calculateByProportion(int proportion) {
        // Index 0 is 1.0 in every case and only index 1 varies. For example, code 6 gives [1.0,
        // 16/9 ≈ 1.778], and any code not listed gives [1.0, 1.0].
        Vector<Double> result = new Vector<>(2);
        switch (proportion) {
            case 2:
                result.add(0, 1.0);
                result.add(1, 4.0 / 3.0);
                break;
            case 7:
                result.add(0, 1.0);
                result.add(1, 256.0 / 81.0);
                break;
            case 6:
                result.add(0, 1.0);
                result.add(1, 16.0 / 9.0);
                break;
            case 5:
                result.add(0, 1.0);
                result.add(1, 8.0 / 3.0);
                break;
            case 3:
                result.add(0, 1.0);
                result.add(1, 32.0 / 27.0);
                break;
            case 4:
                result.add(0, 1.0);
                result.add(1, 64.0 / 27.0);
                break;
            default:
                result.add(0, 1.0);
                result.add(1, 1.0);
                break;
        }
        return result;
    }

    public static int getProportionByCanvasSize(int proportion) {
        int result;
        // For example, 720 maps to 6, which calculateByProportion turns into [1.0, 16/9]. The
        // default 1 is not a listed case there, so it yields [1.0, 1.0].
        switch (proportion) {
            case 405:
                result = 7;
                break;
            case 960:
                result = 2;
                break;
            case 1080:
                result = 3;
                break;
            case 720:
                result = 6;
                break;
            case 480:
                result = 5;
                break;
            case 540:
                result = 4;
                break;
            default:
                result = 1;
                break;
        }
        return result;
    }

    //获取画布大小 canvasShowWidth, canvasShowHeight
    public static Size getCanvasSizeByProportion(int proportion) {

        // Returns 210 by 322 dp converted to pixels by SizeUtils.dpToPx, the same for every
        // proportion value.
        Size target = new Size();
        int canvasWidth = SizeUtils.dpToPx(210);
        int canvasHeight = SizeUtils.dpToPx(322);

        target.mWidth =  canvasWidth;
        target.mHeight =  canvasHeight;

        return target;
    }
}

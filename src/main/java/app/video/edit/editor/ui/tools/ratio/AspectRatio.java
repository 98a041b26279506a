/*
 * Lists the canvas ratios as width:height pairs and converts between pairs and constants.
 * fromRatio scans values() in declaration order and falls back to FORMAT_FREE. matches compares
 * both components, so each constant matches only the pair it was built with.
 */
package app.video.edit.editor.ui.tools.ratio;

import androidx.annotation.NonNull;

/**
 * 画布比例
 */
public enum AspectRatio {

    /**
     * 重置
     */
    FORMAT_RESET(-1, -1),

    /**
     * 自由
     */
    FORMAT_FREE(0, 0),

    /**
     * 1:1
     */
    FORMAT_11(1, 1),

    /**
     * 4:5
     */
    FORMAT_45(4, 5),

    /**
     * 16:9
     */
    FORMAT_169(16, 9),

    /**
     * 9:16
     */
    FORMAT_916(9, 16),

    /**
     * 5:4
     */
    FORMAT_54(5, 4);

    // 宽
    public final int ratioWidth;

    // 高
    public final int ratioHeight;

    AspectRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    /**
     * 根据宽高查找比例
     * @return 如果找不到的话，返回自由的比例
     */
    public static AspectRatio fromRatio(int ratioWidth, int ratioHeight) {
        for (AspectRatio value : values()) {
            // Needs an exact integer match: 16,9 finds FORMAT_169, but 32,18 finds nothing and
            // returns FORMAT_FREE, while -1,-1 finds FORMAT_RESET.
            if (value.getWidth() == ratioWidth && value.getHeight() == ratioHeight) {
                return value;
            }
        }
        return FORMAT_FREE;
    }

    public int getHeight() {
        return ratioHeight;
    }

    public boolean matches(@NonNull AspectRatio ratio) {
        return (ratioWidth == ratio.getWidth() && ratioHeight == ratio.getHeight());
    }

    public float getHeightOverWidth() {
        // Float division, so 16:9 gives 9/16 = 0.5625.
        return ratioHeight * 1.0f / ratioWidth;
    }


    public int getWidth() {
        return ratioWidth;
    }

    public float getWidthOverHeight() {
        return ratioWidth * 1.0f / ratioHeight;
    }


}

package app.core.common.export.config;

import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.bean.edit.AspectRatio;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import app.editor.module.edit.data.manager.EditManager;

/**
 * The older editor's export settings: resolution (index 0..4 for 360p, 480p, 720p, 1080p, 4K) and
 * frame rate, and the editor's own resolution kept while an export changes it.
 */
public class ExportConfig {
    public static final int[] HEIGHTS = {360, 480, 720, 1080, 2160};
    public static final String[] NAMES = {"360P", "480P", "720P", "1080P", "4K"};
    private static final ExportConfig INSTANCE = new ExportConfig();

    private int resolutionIndex = 2;
    private int frameRate = 30;
    private NvsVideoResolution videoResolution;

    public static ExportConfig getInstance() {
        return INSTANCE;
    }

    /** Remembers the editor's resolution of this project, to put back after the export. */
    public void init(TimelineDataSource data) {
        videoResolution = data == null ? null : data.cloneVideoResolution();
    }

    public NvsVideoResolution getVideoResolution() {
        return videoResolution;
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    public void setResolutionIndex(int index) {
        resolutionIndex = Math.max(0, Math.min(HEIGHTS.length - 1, index));
    }

    public int getResolution() {
        return resolutionIndex;
    }

    public void setResolution(int index) {
        setResolutionIndex(index);
    }

    public String getResolutionName() {
        return NAMES[resolutionIndex];
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * The frame size for a make ratio (an AspectRatio value): the short side is the chosen
     * resolution's height (720 for the editor's preview), both sides even. NO_FIT keeps the
     * project's media ratio (its origin ratio size), 16:9 when it has none.
     */
    public NvsVideoResolution getResolution(int ratio, boolean preview) {
        int shortSide = preview ? 720 : HEIGHTS[resolutionIndex];
        float w;
        float h;
        switch (ratio) {
            case AspectRatio.ASPECT_RATIO_1x1: w = 1; h = 1; break;
            case AspectRatio.ASPECT_RATIO_9x16: w = 9; h = 16; break;
            case AspectRatio.ASPECT_RATIO_4x3: w = 4; h = 3; break;
            case AspectRatio.ASPECT_RATIO_3x4: w = 3; h = 4; break;
            case AspectRatio.ASPECT_RATIO_5x4: w = 5; h = 4; break;
            case AspectRatio.ASPECT_RATIO_4x5: w = 4; h = 5; break;
            case AspectRatio.ASPECT_RATIO_18x9: w = 18; h = 9; break;
            case AspectRatio.ASPECT_RATIO_9x18: w = 9; h = 18; break;
            case AspectRatio.ASPECT_RATIO_21x9: w = 21; h = 9; break;
            case AspectRatio.ASPECT_RATIO_9x21: w = 9; h = 21; break;
            case AspectRatio.ASPECT_RATIO_239x100: w = 239; h = 100; break;
            default:
                double media = ratio == AspectRatio.ASPECT_RATIO_NO_FIT
                        ? EditManager.getInstance().getTimelineData().getOriginRatioSize() : 0;
                w = media > 0 ? (float) media : 16;
                h = media > 0 ? 1 : 9;
                break;
        }
        NvsVideoResolution res = new NvsVideoResolution();
        if (w >= h) {
            res.imageHeight = shortSide;
            res.imageWidth = even(shortSide * w / h);
        } else {
            res.imageWidth = shortSide;
            res.imageHeight = even(shortSide * h / w);
        }
        return res;
    }

    private static int even(float v) {
        int i = Math.round(v);
        return i - (i % 2);
    }
}

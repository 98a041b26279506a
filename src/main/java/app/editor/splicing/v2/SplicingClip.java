/*
 * One row of the splicing list, either a media clip or a transition slot, with its display state
 * and cached cover.
 */
package app.editor.splicing.v2;

import android.graphics.Bitmap;

import com.cydalin.mid.base.TimeRange;

/**
 * 拼接编辑Page定义
 */
public class SplicingClip {
    //媒体文件路径
    public String path;
    // 序号
    public String label;
    // 1: video、7: pic， 3: Transition
    public int type;

    //clip id
    public int clipId;

    public TimeRange trimRange;

    public TimeRange contentRange;

    // 在整体时间线上出现的时间
    public long position;

    //时长
    public long length;

    // 是否选中
    public boolean selected;

    //用于隐藏transition
    public boolean hidden;
    /**
     * Decoded first frame, reused on rebind.
     */
    public Bitmap cover;

    // 1: 视频，2: 图片，3: 其他
    public int getKind() {
        // Any type besides 1 and 7 maps to 3, transitions included.
        if (type == 1) {
            return 1;
        } else if (type == 7) {
            return 2;
        }

        return 3;
    }

    public boolean isTransition() {
        return type == 3;
    }
}

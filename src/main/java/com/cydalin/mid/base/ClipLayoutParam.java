package com.cydalin.mid.base;

/**
 * Where a clip goes when it is added: its track level, its position on the timeline (frames) and
 * the layout mode NonLinearEditingDataSource.addClip applies (0 and 3 insert as given, 1 pushes
 * overlapped clips behind it, 2 pushes the clips after the overlapped one, 6 places an effect).
 */
public class ClipLayoutParam {
    public int mLevel;
    public long mPosition;
    public int mLayoutMode;

    public ClipLayoutParam(int level, long position, int layoutMode) {
        this.mLevel = level;
        this.mPosition = position;
        this.mLayoutMode = layoutMode;
    }
}

package timeline.listener;

import com.cydalin.mid.base.Clip;

public interface SelectClipListener {
    void onSelectClip(boolean itemClick, int clipIndex, int absIndex);

    void onSelectClip(int index);

    void onSelectClip(Clip clip, boolean maskSelected, boolean multiSelected, int imageX, int imageY);
}

package timeline.listener;

public interface ClipTrimListener {
    void onClipTrim(int clipIndex, int leftOffsetFrames, int rightOffsetFrames);
}

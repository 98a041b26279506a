/*
 * Reports a trimmed clip by index with its left and right frame offsets.
 */
package timeline.listener;

public interface ClipTrimListener {
    void onClipTrimmed(int clipIndex, int leftOffsetFrames, int rightOffsetFrames);
}

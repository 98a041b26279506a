package com.cydalin.timeline;

/**
 * An item laid on the older editor's timeline (video, picture-in-picture, caption, sticker,
 * effect, music...): its id and type, its place on the timeline and its span in its source.
 * Times are in microseconds.
 */
public interface TimelineClip {
    String getId();

    int getType();

    int getIndex();

    void setIndex(int index);

    long getInPoint();

    void setInPoint(long inPoint);

    long getStart();

    void setStart(long start);

    long getEnd();

    void setEnd(long end);

    long getLength();

    long getDuration();

    boolean isInfiniteLength();

    long getLevel();

    long getSortKey();

    float getSpeed();

    String getPath();

    /** The span the clip takes on the timeline, from its in point to its out point. */
    default long getClipDuration() {
        return getTimelineDuration();
    }

    /** The span the clip takes on the timeline. */
    default long getTimelineDuration() {
        return getLength();
    }
}

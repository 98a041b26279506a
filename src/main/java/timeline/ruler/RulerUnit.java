package timeline.ruler;

import app.base.AppDelegate;

/**
 * The units of the timeline ruler, finest first: steps of frames, of seconds and of minutes.
 * getScale gives frames per unit at the timeline's frame rate.
 */
public enum RulerUnit {
    Frame(new int[]{1, 2, 5, 10}, 0),
    Second(new int[]{1, 2, 5, 10, 15, 30}, 1),
    Minute(new int[]{1, 2, 5, 10, 30}, 60);

    private final int[] values;
    private final int seconds;

    RulerUnit(int[] values, int seconds) {
        this.values = values;
        this.seconds = seconds;
    }

    public int[] getValues() {
        return values;
    }

    public int getScale() {
        return seconds == 0 ? 1 : seconds * AppDelegate.getInstance().getFrameRate();
    }
}

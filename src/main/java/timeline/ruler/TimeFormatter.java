/*
 * Formats frame counts as ruler labels. Whole seconds become MM:SS, or HH:MM:SS from one hour up,
 * and any other frame shows only its leftover frames as .Nf.
 */
package timeline.ruler;

public class TimeFormatter {
    public static String formatFrames(int frame, int frameRate) {
        // A zero rate would divide by zero, so it returns the label for 0 seconds.
        if (frameRate == 0) {
            return formatSeconds(0L);
        }

        // Frame 75 at 30 fps leaves 15 and gives .15f; frame 90 gives 3 seconds, 00:03.
        final int frames = frame % frameRate;
        if (frames == 0) {
            return formatSeconds(frame / frameRate);
        }
        return "." + frames + "f";
    }

    public static String formatSeconds(long timeInSeconds) {
        StringBuffer stringBuffer = new StringBuffer();
        // 3725 seconds gives 01:02:05; hours get a leading zero only below 10.
        if (timeInSeconds >= 3600) {
            long hour = timeInSeconds / 3600;
            stringBuffer.append((hour < 10) ? "0" + hour + ":" : hour + ":");
            int minute = (int) ((timeInSeconds % 3600) / 60);
            appendMinutesSeconds(timeInSeconds, minute, stringBuffer);
        } else {
            int minute = (int) ((timeInSeconds % 3600) / 60);
            appendMinutesSeconds(timeInSeconds, minute, stringBuffer);
        }
        return stringBuffer.toString();
    }

    public static void appendMinutesSeconds(long timeInSeconds, int minute, StringBuffer stringBuffer) {
        stringBuffer.append((minute < 10) ? "0" + minute + ":" : "" + minute + ":");
        int second = (int) ((timeInSeconds % 3600) % 60);
        stringBuffer.append((second < 10) ? "0" + second : "" + second);
    }
}

package lib.core.selection;

/** The two main-track clips a transition sits between (start clip, then the one after it). */
public class ClipSelection {
    private final String startClipId;
    private final String endClipId;

    public ClipSelection(String startClipId, String endClipId) {
        this.startClipId = startClipId;
        this.endClipId = endClipId;
    }

    public String getStartClipId() {
        return startClipId;
    }

    public String getEndClipId() {
        return endClipId;
    }
}

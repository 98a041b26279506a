package app.core.edit.track;

import com.app.edit.track.EditTrackUtils;

/** The music panel's name for the older editor's panel analytics. */
public class EditTrackHelper extends EditTrackUtils {
    public EditTrackHelper() {
        super();
    }

    public EditTrackHelper(Object owner) {
        super(owner);
    }
}

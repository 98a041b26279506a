/*
 * Three overloads report a dismissed guide by type, optionally with a second type and the clip
 * view or handle involved.
 */
package timeline.listener;

import app.timeline.clip.ClipHandle;
import app.timeline.clip.ClipItemView;

public interface UserGuideDismissListener {
    void onUserGuideDismiss(int guideType);

    void onUserGuideDismiss(int guideType, int type, ClipItemView view);

    void onUserGuideDismiss(int guideType, int type, ClipHandle view);

}

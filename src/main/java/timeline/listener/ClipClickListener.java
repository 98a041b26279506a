/*
 * Receives the Clip that was tapped or long-pressed.
 */
package timeline.listener;

import com.cydalin.mid.base.Clip;

public interface ClipClickListener {
    void onClipClick(Clip clip);

    void onClipLongClick(Clip clip);
}

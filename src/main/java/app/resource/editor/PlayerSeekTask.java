/*
 * Runs on demand to move the dialog's player to the position captured at construction; if the
 * dialog has no player at that moment, the run does nothing.
 */
package app.resource.editor;

import com.cydalin.resource.TrimVideoFragmentDialog;

public class PlayerSeekTask implements Runnable {
    public final int position;

    public final TrimVideoFragmentDialog dialog;

    public PlayerSeekTask(TrimVideoFragmentDialog dialog, int position) {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void run() {
        if (dialog.player != null) {
            dialog.player.seekTo(position);
        }
    }
}

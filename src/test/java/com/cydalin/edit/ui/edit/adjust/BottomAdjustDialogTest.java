/*
 * Drives a video draft through one brightness change and checks it persists. The adjust tool is
 * opened, the second row of its list is picked and its slider is dragged, after which the main
 * track's first clip must read brightness 30. Undo and redo must move that value between 0 and 30.
 * Closing and reopening the same draft must bring back 30, so the value has to reach the saved
 * draft.
 */
package com.cydalin.edit.ui.edit.adjust;

import static org.junit.Assert.assertEquals;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.mid.media.MediaClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.clip.edit.ClipEditManager;

@RunWith(RobolectricTestRunner.class)
public class BottomAdjustDialogTest {

    @Test
    public void brightensTheClipKeptOnReopenAndUndone() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();

        EditorDraft.tapTool(editor, 1008);
        BottomAdjustDialog adjust = editor.adjustDialog;
        // brightness, dragged to +30
        EditorDraft.tapRow(adjust.rvAdjustList, 1);
        EditorDraft.drag(adjust.sbAdjust, 130);
        assertEquals(30, (int) mainClip().getColorBrightness());

        editor.findViewById(R.id.btn_undo).performClick();
        EditorDraft.settle();
        assertEquals(0, (int) mainClip().getColorBrightness());
        editor.findViewById(R.id.btn_redo).performClick();
        EditorDraft.settle();
        assertEquals(30, (int) mainClip().getColorBrightness());

        EditorDraft.close(controller);
        ActivityController<EditActivity> reopened = draft.open();
        assertEquals(30, (int) mainClip().getColorBrightness());
        EditorDraft.close(reopened);
    }

    /**
     * Reads the first clip of the main track from the shared edit manager; the cast expects the
     * draft's video to be a media clip.
     */
    private static MediaClip mainClip() {
        return (MediaClip) ClipEditManager.getInstance().getMainTrack().getClip().get(0);
    }
}

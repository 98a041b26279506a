package com.cydalin.edit.ui.edit.adjust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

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
        adjust.rvAdjustList.findViewHolderForAdapterPosition(1).itemView.performClick();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(adjust.sbAdjust).getOnSeekBarChangeListener();
        adjust.sbAdjust.setProgress(130);
        listener.onProgressChanged(adjust.sbAdjust, 130, true);
        listener.onStopTrackingTouch(adjust.sbAdjust);
        EditorDraft.settle();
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

    private static MediaClip mainClip() {
        return (MediaClip) ClipEditManager.getInstance().getMainTrack().getClip().get(0);
    }
}

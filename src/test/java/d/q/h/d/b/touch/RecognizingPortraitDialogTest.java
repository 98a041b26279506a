/*
 * Opens a freshly picked video in the editor, records each progress text the portrait dialog shows
 * until it closes, and checks that recognition ran. It then reopens the same draft and checks that
 * no dialog is made and the stored draft keeps the flag.
 */
package d.q.h.d.b.touch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashSet;
import java.util.Set;

/** A new video's portrait is recognised once, with its progress shown, and not again on reopen. */
@RunWith(RobolectricTestRunner.class)
public class RecognizingPortraitDialogTest {

    @Test
    public void recognisesThePortraitOfANewVideoOnce() throws Exception {
        EditorDraft draft = EditorDraft.fresh();
        ActivityController<EditActivity> controller = draft.openPicked();
        EditActivity editor = controller.get();
        assertTrue(editor.portraitDialog.isShowing());
        // The set keeps each distinct text once, in the order seen, so a failing assertion prints
        // the progress steps that did show.
        Set<String> shown = new LinkedHashSet<>();
        EditorDraft.waitFor(() -> {
            shown.add(editor.portraitDialog.messageView.getText().toString());
            return !editor.portraitDialog.isShowing();
        });
        assertTrue(shown.toString(), shown.contains("50%"));
        assertTrue(editor.project.isHasAlgorithm());
        EditorDraft.close(controller);

        // The editor reopens from what was stored, so the flag checked below comes from the saved
        // draft.
        ActivityController<EditActivity> reopened = draft.open();
        assertNull(reopened.get().portraitDialog);
        assertTrue(draft.stored().isHasAlgorithm());
        EditorDraft.close(reopened);
    }
}

/*
 * Opens the editor from home, selects the first main-track clip and taps two bottom-navigation
 * items, then judges the reverse only by that clip's path: it must become an existing file in the
 * reverse directory, return to the source after one undo call, go back to the reversed file after
 * the call with true, and stay there after a reopen.
 */
package edit.reverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.edit.text.TextPanelTest;
import com.cydalin.videap.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.clip.edit.ClipEditManager;
import app.storage.StoragePaths;

/** The clip tool's reverse, from home: the clip plays a reversed copy the engine renders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReverseDialogTest {

    @After
    public void tearDown() {
        MainActivityTest.leave();
    }

    private static String clipPath() {
        return ClipEditManager.getInstance().getMainTrack().getClip().get(0).getPath();
    }

    @Test
    public void reverseSwapsInTheReversedCopy() throws Exception {
        MainActivityTest.deviceVideos();
        MainActivity editor = MainActivityTest.openFromHome();
        String source = clipPath();
        editor.setSelectClip(ClipEditManager.getInstance().getMainTrack().getClip().get(0).getMid());
        // Runs the queued main-thread work so the selection is applied before the taps.
        ShadowLooper.idleMainLooper();

        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1001);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2008);
        // Waits for the path to change, since the reversed copy is swapped in some time after the
        // tap rather than at once.
        Screens.waitUntil(() -> !source.equals(clipPath()));
        File reversed = new File(clipPath());
        assertEquals(StoragePaths.getReverseDir().getPath(), reversed.getParent());
        assertTrue(reversed.isFile());

        MainActivityTest.undo(editor, false);
        assertEquals(source, clipPath());
        MainActivityTest.undo(editor, true);
        assertEquals(reversed.getPath(), clipPath());
        MainActivityTest.reopen(editor);
        assertEquals(reversed.getPath(), clipPath());
    }
}

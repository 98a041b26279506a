/*
 * Checks that picking a photo in the media picker queues a tracked import_operate event carrying
 * the picked file's type and source. The test installs one device image and opens the picker
 * through ARouter. It then starts the activity from the intent Robolectric records, waits for the
 * photo grid to bind, clicks a photo and reads the event back from the queue file. After each
 * test, the project folder the pick writes is deleted.
 */
package app.track2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.resource.AddResourceActivity;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.resource.LocalAlbumFragment;
import com.cydalin.resource.ShowResourceFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import app.storage.StoragePaths;

/** An event a screen tracks reaches the tracker's queue, on its thread, with its properties. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTrackingTest {

    /** The pick makes a draft in the editor's project folder, which outlives a test: remove it. */
    @After
    public void removeTheDraft() throws Exception {
        // Deletes deepest paths first: reverse order puts each child before its parent, so every
        // folder is already empty when its turn comes.
        try (Stream<Path> files = Files.walk(new File(StoragePaths.getEffectProjectDir()).toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** The queued event with this name, waited for. */
    private static JSONObject queued(String event) throws Exception {
        // Polls up to 500 times with 10 ms sleeps, idling the main looper each round so queued
        // work can reach the file.
        File queue = crypto.SparrowApi.queueFile();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (queue.exists()) {
                // Each line of the queue file is one JSON object, and the first whose event field
                // matches is returned. A line without an event field makes getString throw, which
                // fails the test.
                for (String line : Files.readAllLines(queue.toPath(), StandardCharsets.UTF_8)) {
                    JSONObject json = new JSONObject(line);
                    if (event.equals(json.getString("event"))) {
                        return json;
                    }
                }
            }
            Thread.sleep(10);
        }
        fail("not tracked: " + event);
        // fail throws, so this return only closes the method.
        return null;
    }

    @Test
    public void aPickInTheMediaPickerIsTrackedWithWhatWasPicked() throws Exception {
        DeviceMedia.install().addImage("Camera", "dog.jpg", 64, 48);
        // Under Robolectric the started activity is recorded rather than launched; the next line
        // takes that intent and builds the picker from it.
        ARouter.getInstance().build("/module_resource/add_resource").withInt("add_resource_from", 1).navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddResourceActivity picker = Robolectric.buildActivity(AddResourceActivity.class, open).setup().get();
        // The photo grid is reached through the picker's first page and the album's second page.
        LocalAlbumFragment album = (LocalAlbumFragment) picker.pages.get(0).getBaseMvpFragment();
        RecyclerView photos = ((ShowResourceFragment) album.pageBeans.get(1).getBaseMvpFragment()).rvShowResource;
        // Waits, up to 500 rounds of 20 ms looper time and a 10 ms sleep, for position 1 to have a
        // bound view holder, since the click needs its view.
        for (int i = 0; i < 500 && photos.findViewHolderForAdapterPosition(1) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        photos.findViewHolderForAdapterPosition(1).itemView.performClick();

        JSONObject tracked = queued("import_operate");
        assertEquals("Import and Export", tracked.getString("category"));
        JSONObject properties = new JSONObject(tracked.getString("data"));
        assertEquals("image/jpeg", properties.getString("file_type"));
        assertEquals("new", properties.getString("file_source"));
        // Runs the looper until the picker finishes, so the pick's work completes before the test
        // ends and the @After step removes the draft.
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}

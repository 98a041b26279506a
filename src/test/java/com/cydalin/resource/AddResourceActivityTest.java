/*
 * Robolectric tests that drive the media picker from its real entry points against a media store
 * that each test fills itself. setUp installs a DeviceMedia provider, and each test adds video and
 * photo rows to it before the picker opens. The picker is opened either by its route
 * (openFromHome) or through home's create button with a chosen storage-permission answer
 * (createFromHome). idleUntil then waits for the grids to load, and the tests click cells, drag
 * the trim bar, or feed back camera and permission results. The picker's controller is kept in a
 * field so tearDown can destroy it and then empty the project folder that picks write drafts into.
 */
package com.cydalin.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.home.HomeActivity;
import com.cydalin.mid.project.Project;
import com.cydalin.resource.view.TrimTimelineBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.common.ClickGuard;
import app.project.ProjectManager;
import app.storage.StoragePaths;
import stubs.content.ContentServer;

/**
 * The media picker as home's create button opens it, on media the test puts on the device.
 * Images are decoded for real (native graphics), as the picker reads their type from the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddResourceActivityTest {

    /**
     * Installed fresh in setUp; tests add their media before opening the picker, so the rows
     * already exist when it first queries.
     */
    private DeviceMedia media;
    /**
     * Set by whichever helper opened a picker and left null when none opened, as with denied
     * storage, so tearDown checks for null first.
     */
    private ActivityController<AddResourceActivity> controller;

    @Before
    public void setUp() {
        media = DeviceMedia.install();
    }

    /** The drafts a pick makes lie in the editor's project folder, which outlives a test. */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Runs the picker back down its lifecycle before the project files it may still be
            // writing are removed.
            controller.pause().stop().destroy();
        }
        // Files.walk lists a folder before its contents, so the reverse sort puts deeper paths
        // first and each folder is deleted only after it has been emptied.
        try (Stream<Path> files = Files.walk(new File(StoragePaths.getEffectProjectDir()).toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** Opens the picker by its route, as home's create button does once storage is granted. */
    private AddResourceActivity openFromHome() {
        // Under Robolectric, navigation only records the start on the shadow application; the
        // value 1 is the source extra that the picker reads.
        ARouter.getInstance().build("/module_resource/add_resource").withInt("add_resource_from", 1).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its fragments and grids
        // exist once this returns.
        controller = Robolectric.buildActivity(AddResourceActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Taps home's create button; home asks for storage and the user answers. Returns the picker
     * home opened, if it opened one.
     */
    private AddResourceActivity createFromHome(int answer) throws Exception {
        // Points the shared content stub at an empty temporary folder before home is built, since
        // home loads from it during setup.
        ContentServer.shared().serve(Files.createTempDirectory("catalogue").toFile());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Resets the shared last-click time that clicks are checked against, so this tap is not
        // dropped as too soon after an earlier one.
        ClickGuard.lastClickTime = 0;
        home.findViewById(com.cydalin.home.R.id.iv_home_create_project).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // One answer per requested permission, all set to the same value.
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, answer);
        // Grants on the shadow too, so later permission checks also see the permission as granted,
        // not only this callback.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // Runs the work that the permission result posts, such as the navigation to the picker.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the queue of started intents and builds a picker from the first one that targets
        // AddResourceActivity; other starts are skipped, and null means home opened no picker.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && AddResourceActivity.class.getName().equals(next.getComponent().getClassName())) {
                controller = Robolectric.buildActivity(AddResourceActivity.class, next).setup();
                return controller.get();
            }
        }
        return null;
    }

    /**
     * Polls up to 500 rounds, each advancing the main looper's clock by 50 ms and sleeping 20 ms
     * of real time so background loaders can finish; that is at most 25 s of looper time before
     * the final assertion fails.
     */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Page 0 of the album shows the videos, page 1 the photos. */
    private static ShowResourceFragment page(AddResourceActivity activity, int page) {
        // Page 0 of the activity's pager is the local album; its own pageBeans hold the videos and
        // photos pages.
        LocalAlbumFragment album = (LocalAlbumFragment) activity.pages.get(0).getBaseMvpFragment();
        return (ShowResourceFragment) album.pageBeans.get(page).getBaseMvpFragment();
    }

    /** Its first cell is the camera tile, then one per item and a footer. */
    private static RecyclerView grid(AddResourceActivity activity, int page) {
        return page(activity, page).rvShowResource;
    }

    private static void click(RecyclerView list, int position) {
        ClickGuard.lastClickTime = 0;
        // findViewHolderForAdapterPosition returns null for a cell that has not been laid out, so
        // callers wait for the grid to fill before clicking.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The names are sorted so the assertions do not depend on the order in which the grid lists
     * its items.
     */
    private static List<String> names(List<MediaResourceInfo> items) {
        List<String> names = new ArrayList<>();
        for (MediaResourceInfo item : items) {
            names.add(item.name);
        }
        Collections.sort(names);
        return names;
    }

    /** The picker closes and opens the editor on a stored project, with the picked item. */
    private static Project assertEditorOpenedWith(AddResourceActivity activity, File picked) {
        // The editor is started only after the picker's asynchronous work, so the check waits
        // until the picker is finishing before reading the started intents.
        idleUntil(activity::isFinishing);
        Intent editor = null;
        // Drains every started intent and keeps the last one aimed at EditActivity.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && EditActivity.class.getName().equals(next.getComponent().getClassName())) {
                editor = next;
            }
        }
        assertNotNull(editor);
        assertEquals(1, editor.getIntExtra("edit_resource_from", 0));
        MediaResourceInfo info = (MediaResourceInfo) editor.getSerializableExtra("add_resource_info");
        assertEquals(picked.getPath(), info.path);
        // The project id in the extras has to resolve through ProjectManager, which shows that the
        // draft was stored and not only named.
        Project project = ProjectManager.getInstance().getProjectById(editor.getStringExtra("add_project_id"));
        assertNotNull(project);
        return project;
    }

    /** Opens the album list from the first tab and picks the album of that name. */
    private static void pickAlbum(AddResourceActivity activity, String name) {
        // The first tab of the activity's tab bar opens the album folder list.
        activity.tabLayout.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FolderFragment folders = activity.folderFragment;
        // If no album has that name, position stays -1 and the click finds no cell; if several
        // share the name, the last one wins.
        int position = -1;
        for (int i = 0; i < folders.albumFolderList.size(); i++) {
            if (name.equals(folders.albumFolderList.get(i).getBucketName())) {
                position = i;
            }
        }
        click(folders.rvResourceFolder, position);
        // The folder list's layout being hidden is the sign that the list has closed after a pick.
        idleUntil(() -> activity.fileLayout.getVisibility() == View.GONE);
        // Picking an album puts its bucket name on the first tab.
        assertEquals(name, activity.firstTabText.getText().toString());
    }

    @Test
    public void albumShowsTheDevicesVideosAndPhotosAndPicksAnAlbum() throws Exception {
        media.addVideo("Camera", "beach.mp4", 12000);
        media.addVideo("Holiday", "hike.mp4", 8000);
        media.addImage("Camera", "dog.jpg", 64, 48);
        media.addImage("Screenshots", "chart.jpg", 48, 64);
        AddResourceActivity activity = createFromHome(PackageManager.PERMISSION_GRANTED);
        // Two videos and two photos, so each grid holds 1 camera tile + 2 items + 1 footer = 4
        // cells.
        idleUntil(() -> grid(activity, 0).getAdapter().getItemCount() == 4 && grid(activity, 1).getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("beach.mp4", "hike.mp4"), names(page(activity, 0).mData));
        assertEquals(Arrays.asList("chart.jpg", "dog.jpg"), names(page(activity, 1).mData));

        // Holiday holds only hike.mp4, so the video page narrows to that one item.
        pickAlbum(activity, "Holiday");
        assertEquals(Arrays.asList("hike.mp4"), names(page(activity, 0).mData));

        // on the photos tab the album list holds the photo albums
        LocalAlbumFragment album = (LocalAlbumFragment) activity.pages.get(0).getBaseMvpFragment();
        // Switches the album to its photos tab, so the album list opened next lists the photo
        // buckets.
        album.tabLocalLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickAlbum(activity, "Screenshots");
        assertEquals(Arrays.asList("chart.jpg"), names(page(activity, 1).mData));
        // Picking a photo album leaves the video page filtered to the earlier Holiday pick.
        assertEquals(Arrays.asList("hike.mp4"), names(page(activity, 0).mData));
    }

    @Test
    public void longPressPreviewsAnItem() throws Exception {
        media.addImage("Camera", "dog.jpg", 64, 48);
        AddResourceActivity activity = openFromHome();
        // One photo gives 3 cells: the camera tile at position 0, the photo at 1, and the footer.
        idleUntil(() -> grid(activity, 1).getAdapter().getItemCount() == 3);

        // A long press on the photo's cell opens the preview, not the pick.
        grid(activity, 1).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreviewResourceDialog preview = page(activity, 1).previewResourceDialog;
        assertTrue(preview.getDialog().isShowing());
        assertEquals(View.VISIBLE, preview.ivPreview.getVisibility());
    }

    @Test
    public void aLongVideoIsTrimmedBeforeItIsAdded() throws Exception {
        // A 90000 ms video is longer than the 60000 window the trim dialog caps it to.
        media.addVideo("Camera", "concert.mp4", 90000);
        AddResourceActivity activity = openFromHome();
        idleUntil(() -> grid(activity, 0).getAdapter().getItemCount() == 3);

        // Clicking this long video opens the trim dialog instead of adding the video directly.
        click(grid(activity, 0), 1);
        TrimVideoFragmentDialog trim = page(activity, 0).trimVideoDialog;
        assertTrue(trim.getDialog().isShowing());
        // For the 90000 video the window starts out ending at 60000.
        assertEquals(60000L, trim.endUs);
        // drag the 60 s window to the right
        TrimTimelineBar bar = trim.trimTimelineBar;
        // Pressing in the middle of the clip window and moving a fifth of the bar's width to the
        // right drags the whole window, so both its start and its end move later.
        float x = bar.clipLayoutParams.leftMargin + bar.clipLayoutParams.width / 2f;
        float to = x + bar.getWidth() / 5f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
        long start = trim.startUs;
        long end = trim.endUs;
        assertTrue(start > 0 && end > 60000L);
        // Confirming copies the dialog's range onto the selected item.
        trim.getView().findViewById(R.id.iv_preview_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MediaResourceInfo picked = activity.selectedResources.get(0);
        assertEquals("concert.mp4", picked.name);
        assertEquals(start, picked.startUs);
        assertEquals(end, picked.endUs);
        // The item added carries the dragged range and is flagged for segmentation.
        assertTrue(picked.isNeedSegmentation);
    }

    @Test
    public void theStartHandleDraggedOntoTheEndKeepsTheEnd() throws Exception {
        media.addVideo("Camera", "concert.mp4", 90000);
        AddResourceActivity activity = openFromHome();
        idleUntil(() -> grid(activity, 0).getAdapter().getItemCount() == 3);

        click(grid(activity, 0), 1);
        TrimVideoFragmentDialog trim = page(activity, 0).trimVideoDialog;
        // the start handle dragged right up to the end handle: the range stops at its shortest
        TrimTimelineBar bar = trim.trimTimelineBar;
        // The press lands in the middle of the start handle, at the window's left edge.
        float x = bar.clipLayoutParams.leftMargin + bar.handleWidth / 2f;
        // The move target is one pixel left of where the end handle begins, pushing the start
        // handle against the end handle.
        float to = bar.clipLayoutParams.leftMargin + bar.clipLayoutParams.width - bar.handleWidth - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The end is read after the press but before the move, so the assertion shows that the
        // drag left it where it was.
        long end = trim.endUs;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
        assertEquals(end, trim.endUs);
        // The start moved off 0 but stayed below the unchanged end.
        assertTrue(trim.startUs > 0 && trim.startUs < end);
    }

    @Test
    public void pickingAPhotoCreatesAProjectAndOpensTheEditor() throws Exception {
        // 64 by 48 is wider than tall, so the draft's canvas should come out landscape.
        File photo = media.addImage("Camera", "dog.jpg", 64, 48);
        AddResourceActivity activity = openFromHome();
        idleUntil(() -> grid(activity, 1).getAdapter().getItemCount() == 3);

        // A photo has no trim step, so one click adds it and leads straight to the editor.
        click(grid(activity, 1), 1);
        Project project = assertEditorOpenedWith(activity, photo);
        // the new draft's canvas has the landscape photo's format
        assertTrue(project.getOriginalWidth() > project.getOriginalHeight());
        // The canvas size equals the original size recorded on the project.
        assertEquals(project.getOriginalWidth(), project.getDataSource().getCanvas().getSize().mWidth);
        assertEquals(project.getOriginalHeight(), project.getDataSource().getCanvas().getSize().mHeight);
    }

    @Test
    public void cameraTileTakesAPhotoAndAddsIt() throws Exception {
        // Both permissions are granted up front, so the camera tile starts the capture without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the device's camera roll lies on its external storage
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.CAMERA_DIR).getParentFile().getParentFile().toPath());
        AddResourceActivity activity = openFromHome();
        // Only the camera tile at position 0 is needed here, so the wait is for that cell rather
        // than for any media.
        idleUntil(() -> grid(activity, 1).findViewHolderForAdapterPosition(0) != null);

        // On the photos page the camera tile starts an image capture.
        click(grid(activity, 1), 0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera app writes its photo where it was asked to
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = File.createTempFile("shot", ".jpg");
        DeviceMedia.writeJpeg(shot, 80, 60);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // The result carries no data intent, so the picker relies on its own cameraFilePath, which
        // is what the editor is expected to receive.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEditorOpenedWith(activity, new File(activity.cameraFilePath));
    }

    @Test
    public void cameraTileRecordsAVideoAndAddsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AddResourceActivity activity = openFromHome();
        idleUntil(() -> grid(activity, 0).findViewHolderForAdapterPosition(0) != null);

        // On the videos page the same tile starts a video capture.
        click(grid(activity, 0), 0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // the camera app stores the recording in the media store and answers with its uri
        File clip = media.addVideo("Camera", "VID_0001.mp4", 4000);
        // The clip is the first row inserted into the fresh video table, so it gets _id 1, and
        // this uri resolves to it through the provider's single-row query.
        Uri recorded = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(recorded));
        assertEditorOpenedWith(activity, clip);
    }

    @Test
    public void deniedCameraShowsTheTip() {
        AddResourceActivity activity = openFromHome();
        idleUntil(() -> grid(activity, 1).findViewHolderForAdapterPosition(0) != null);

        // Without a prior grant, the tile requests only the camera permission.
        click(grid(activity, 1), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // Answers the request with a denial, which the picker reports with a toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from the content view inside it.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(com.cydalin.videap.R.id.content);
        assertEquals(activity.getString(R.string.granted_permissions_camera), tip.getText().toString());
    }

    @Test
    public void deniedStorageShowsHomesTip() throws Exception {
        // With storage denied, home starts no picker, so createFromHome returns null and home
        // shows its own tip.
        assertEquals(null, createFromHome(PackageManager.PERMISSION_DENIED));
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(com.cydalin.videap.R.id.content);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.cydalin.home.R.string.lib_common_tip_create_project_permission_setting),
                tip.getText().toString());
    }
}

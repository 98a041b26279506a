/*
 * Tests of using a template, run against a temporary folder that the shared content stub serves as
 * the catalogue, with storage granted and a DeviceMedia provider installed. The success test puts
 * a renamed copy of the bundled glow template into the catalogue. It then taps the first template
 * in home's discover list, waits in the picker for the download and the photo grid, picks the
 * photo, and checks the stored projects and the editor. The failure test opens the picker directly
 * on a template id the catalogue lacks and waits for the download-error toast. tearDown destroys
 * the picker and empties the project folder.
 */
package com.cydalin.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.home.HomeActivity;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import org.junit.After;
import org.junit.Before;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.videap.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.common.ClickGuard;
import app.storage.AppConstants;
import app.storage.StoragePaths;
import stubs.content.ContentServer;

/**
 * Using a template: discover's template opens the picker, which downloads the template from the
 * catalogue while the user picks a photo; the new project carries the template and the picker
 * hands it to the editor, which applies it. A template the catalogue refuses ends in the picker's error.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateUseTest {

    /**
     * The rule deletes its folder after each test, so every test starts with an empty catalogue.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceMedia media;
    private File catalogue;
    /**
     * Set by openPicker or by the refusal test, so tearDown can destroy the picker.
     */
    private ActivityController<AddResourceActivity> picker;

    @Before
    public void setUp() throws Exception {
        // Storage is granted before any activity starts, so neither home nor the picker stops to
        // ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        media = DeviceMedia.install();
        catalogue = folder.newFolder("content");
        // Everything the app downloads from the catalogue is then read from this folder.
        ContentServer.shared().serve(catalogue);
    }

    @After
    public void tearDown() throws Exception {
        if (picker != null) {
            picker.pause().stop().destroy();
        }
        File projects = new File(StoragePaths.getEffectProjectDir());
        // A test that stores no project leaves the folder absent, and Files.walk would fail on a
        // missing path.
        if (projects.exists()) {
            try (Stream<Path> files = Files.walk(projects.toPath())) {
                // Reverse order deletes the contents of each folder before the folder itself.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void aTemplateFromDiscoverIsDownloadedAndTheNewProjectUsesIt() throws Exception {
        // The 9 in the path is the same number later passed to findAsset, and "beach" becomes the
        // template's name.
        File zip = new File(catalogue, "9/Videap_homepage/beach.zip");
        zip.getParentFile().mkdirs();
        // the package of the shipped "glow" template, under another name
        try (ZipInputStream in = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("resources/templates/glow.zip"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry is copied with "glow" renamed in its name and content; ISO_8859_1 maps
            // every byte to one char and back, so binary data survives the round trip unchanged.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(entry.getName().replace("glow", "beach")));
                out.write(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).replace("glow", "beach")
                        .getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        File photo = media.addImage("Camera", "dog.jpg", 64, 48);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView templates = home.discoverFragment.mRvTemplateList;
        // Waits until discover lists the beach template first and the list has laid out a cell to
        // tap.
        idleUntil(() -> home.discoverFragment.mTemplateList.size() > 0 && "beach".equals(home.discoverFragment.mTemplateList.get(0).name)
                && templates.getChildCount() > 0);
        templates.getChildAt(0).performClick();
        // Tapping the template only records the start of the picker, so openPicker builds the
        // picker from that intent.
        AddResourceActivity activity = openPicker();
        String templateId = activity.templateId;
        // Waits until the template has been downloaded and registered under its id.
        idleUntil(() -> AssetsLoadManager.getInstance().findAsset(9, templateId) != null);

        RecyclerView photos = ((ShowResourceFragment) ((LocalAlbumFragment) activity.pages.get(0).getBaseMvpFragment())
                .pageBeans.get(1).getBaseMvpFragment()).rvShowResource;
        // One photo gives 3 cells on the photos page, with the photo at position 1.
        idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
        ClickGuard.lastClickTime = 0;
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker finishes once the pick has made the project and handed it on.
        idleUntil(activity::isFinishing);
        assertEquals(photo.getPath(), activity.selectedResources.get(0).path);
        // (home keeps its preset draft there too)
        int withTemplate = 0;
        for (File dir : new File(StoragePaths.getEffectProjectDir()).listFiles(File::isDirectory)) {
            Project project = ProjectUtil.getProjectById(StoragePaths.getEffectProjectDir(), dir.getName(), null);
            if (project != null && "beach".equals(project.getTemplateId())) {
                withTemplate++;
            }
        }
        assertEquals(1, withTemplate);
        // the editor opens on the new project (once the picker's writes of it are done) with the
        // template's effect on its clips
        Screens.waitForAppExecutor();
        ActivityController<EditActivity> editor = EditorDraft.started(activity);
        // The editor has applied the template once its draft holds clips with the beach effect.
        Screens.waitUntil(() -> !EditorDraft.effectClips("beach").isEmpty());
        EditorDraft.close(editor);
    }

    @Test
    public void aTemplateTheCatalogueRefusesShowsTheDownloadError() {
        // Source 8 with template id "42", which the empty catalogue cannot supply, so the download
        // fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddResourceActivity.class)
                .putExtra("add_resource_from", 8).putExtra("add_resource_template_id", "42");
        picker = Robolectric.buildActivity(AddResourceActivity.class, intent).setup();
        String failed = picker.get().getString(R.string.module_resource_failed_to_download_template);
        // Waits for a toast whose custom content view shows the picker's download-failure text.
        idleUntil(() -> ShadowToast.getLatestToast() != null
                && failed.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(com.cydalin.videap.R.id.content)).getText().toString()));
    }

    /**
     * Pops the next started intent and checks that it targets the picker before building the
     * picker from it.
     */
    private AddResourceActivity openPicker() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddResourceActivity.class.getName(), intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(AddResourceActivity.class, intent).setup();
        return picker.get();
    }

    /**
     * Polls up to 500 rounds of 50 ms looper time plus 20 ms real sleep before asserting, so
     * background downloads and loaders get real time to finish.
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
        assertTrue("timed out", done.getAsBoolean());
    }
}

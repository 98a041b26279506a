/*
 * Robolectric tests that drive the splice editor from the picker to export. openSplice goes from
 * the demo screen through the resource picker with two device videos and starts
 * SplicingEditActivity from the picker's next intent. It then hands the player a surface so the
 * clip list fills in. openPanel and pickTransition tap rows that row lays out, and transition()
 * reads the current transition from the shared ClipEditManager. Two tests serve zip packs from a
 * temporary folder through ContentServer. The tests check the transition, the exported text, the
 * saved draft and a reopened panel's listing. tearDown winds down the controller kept in splicing.
 */
package com.cydalin.edit.ui.edit.splicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.DemoActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.edit.fragment.PlayFragment;
import com.cydalin.edit.ui.edit.transition.BottomTransitionDialog;
import com.cydalin.edit.ui.export.ExportConfirmDialog;
import com.cydalin.edit.ui.export.ExportWaitingActivity;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.videap.testing.Screens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.concurrent.JobExecutor;
import app.project.ProjectManager;
import app.resource.transition.impl.MarketDownloadItem;
import stubs.content.ContentServer;

/**
 * The splice editor, from the picker's splice source: two picked videos are joined by the default
 * transition; the one between them is then one from the catalogue (downloaded when picked),
 * "none" takes it off, and the one picked again stays when the panel closes; the export writes
 * the joined clips with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicingEditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set only by openSplice, so tearDown skips the lifecycle calls when a test fails before the
     * editor is built.
     */
    private ActivityController<SplicingEditActivity> splicing;

    @After
    public void tearDown() {
        if (splicing != null) {
            splicing.pause().stop().destroy();
        }
    }

    /**
     * Looks up the transition by the mid of the main track's first clip (flag true); the tests
     * read null as no transition there.
     */
    private static ClipTransition transition() {
        Clip first = ClipEditManager.getInstance().getMainTrack().getClip().get(0);
        return ClipEditManager.getInstance().getTransition(first.getMid(), true);
    }

    @Test
    public void aCatalogueTransitionBetweenTwoClipsIsKeptTakenOffAndExported() throws Exception {
        File root = folder.newFolder("content");
        // Served under market/5/basic, this one item makes the panel list two rows: position 0
        // takes the transition off and position 1 is this pack's item.
        File zip = new File(root, "market/5/basic/slide/left.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Data/transition.xml"));
            out.write("<left/>".getBytes(StandardCharsets.UTF_8));
        }
        ContentServer.shared().serve(root);
        SplicingEditActivity splice = openSplice();
        // Before any pick, the joint already holds the default transition, whose source path ends
        // in nle/transition/splice.
        assertTrue(transition().getSourcePath().endsWith("nle/transition/splice"));

        // the joint between the two clips opens the transition panel
        BottomTransitionDialog panel = openPanel(splice);
        Screens.waitUntil(() -> panel.mTransitionAdapter.getItemCount() == 2);
        pickTransition(panel, 1);
        // The adapter's items leave out row 0, so the item at row 1 is getItems().get(0).
        MarketDownloadItem slide = panel.mTransitionAdapter.getItems().get(0);
        // The pick first downloads the pack; the test waits until the item says it is downloaded
        // and its path is the applied source.
        Screens.waitUntil(() -> slide.isDownloaded() && transition().getSourcePath().equals(slide.getResourcePath()));
        String picked = slide.getResourcePath();
        pickTransition(panel, 0);
        MainActivityTest.settle();
        // Row 0 removes the transition, so the lookup by the first clip's mid finds nothing.
        assertNull(transition());
        pickTransition(panel, 1);
        MainActivityTest.settle();
        // Picking the already downloaded item again applies the same resource path without a
        // second wait.
        assertEquals(picked, transition().getSourcePath());

        // the panel closes on Done and the joint keeps the transition
        MainActivityTest.click(panel.imComplete);
        // Done dismisses the panel, so no fragment is left under its tag.
        assertNull(splice.getSupportFragmentManager().findFragmentByTag("BottomDialog"));
        assertEquals(picked, transition().getSourcePath());

        // Export, the settings dialog's Continue: the waiting screen writes the video and closes
        MainActivityTest.click(splice.findViewById(R.id.btn_splicing_export));
        ExportConfirmDialog settings = (ExportConfirmDialog) splice.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog");
        MainActivityTest.click(settings.getView().findViewById(R.id.tv_exportconfirm_continue));
        ActivityController<ExportWaitingActivity> waiting =
                Robolectric.buildActivity(ExportWaitingActivity.class, shadowOf(splice).getNextStartedActivity()).setup();
        Screens.waitUntil(waiting.get()::isFinishing);
        waiting.pause().stop().destroy();
        // filePath is still readable after destroy; the stubbed export writes plain text.
        String out = new String(Files.readAllBytes(new File(waiting.get().filePath).toPath()));
        // (?s) lets .* run across lines, and Pattern.quote keeps characters in the path from
        // acting as regex. The middle line must be "transition <path> 15" between the trip and
        // beach clip lines.
        assertTrue(out, out.matches("(?s).*clip \\S*trip\\.mp4 .*\\ntransition " + Pattern.quote(picked) + " 15\\nclip \\S*beach\\.mp4 .*"));
        assertTrue(ProjectManager.getInstance().getCurrentProject().isExported());
    }

    @Test
    public void aNewSpliceIsSavedAsADraftWithItsClips() throws Exception {
        openSplice();
        String id = ProjectManager.getInstance().getCurrentProject().getProjectId();
        ThreadPoolExecutor executor = AppDelegate.getInstance().getExecutor();
        // Equal completed and total task counts mean every job queued on the app executor has run,
        // including the draft save.
        Screens.waitUntil(() -> executor.getCompletedTaskCount() == executor.getTaskCount());
        // The draft is reloaded by its id and must hold both picked clips on its main track.
        assertEquals(2, ProjectManager.getInstance().getProjectById(id).getDataSource().getMainTrack().getClipCount());
    }

    /** Two device videos picked from the picker's splice source open the splice editor. */
    private SplicingEditActivity openSplice() throws Exception {
        MainActivityTest.deviceVideos();
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        AddResourceActivity.startForResult(demo, 1105); // the splice source (MenuType.HOME_SPLICING)
        AddResourceActivity picker = Screens.follow(demo, AddResourceActivity.class);
        // Picks the first two device videos, in that order, which sets their order on the main
        // track.
        MainActivityTest.pick(picker, 0, 1);
        splicing = Robolectric.buildActivity(SplicingEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        SplicingEditActivity splice = splicing.get();
        PlayFragment player = (PlayFragment) splice.getSupportFragmentManager().findFragmentById(R.id.fl_player_container);
        // Gives the player a 720x1280 surface as if its view had made one. The list then reaches
        // three rows, row 1 holding the transition button that openPanel taps.
        player.playerView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Screens.waitUntil(() -> splice.mClipRecyclerView.getAdapter().getItemCount() == 3);
        MainActivityTest.settle();
        return splice;
    }

    /** The joint between the two clips opens the transition panel. */
    private static BottomTransitionDialog openPanel(SplicingEditActivity splice) {
        MainActivityTest.click(row(splice.mClipRecyclerView, 1).findViewById(R.id.im_splicing_tans));
        return (BottomTransitionDialog) splice.getSupportFragmentManager().findFragmentByTag("BottomDialog");
    }

    @Test
    public void aPanelOpenedAgainAfterDownloadsListsEachPackOnceWithItsItemsInTheirPlaces() throws Exception {
        File root = folder.newFolder("content");
        // Five items in two packs. Row n of the panel is items[n - 1], with row 0 the "none"
        // entry, hence the wait for six rows.
        String[] items = {"melt/a", "melt/b", "melt/c", "wipe/a", "wipe/b"};
        for (String item : items) {
            File zip = new File(root, "market/5/basic/" + item + ".zip");
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("Data/transition.xml"));
                out.write(("<" + item + "/>").getBytes(StandardCharsets.UTF_8));
            }
        }
        ContentServer.shared().serve(root);
        SplicingEditActivity splice = openSplice();
        BottomTransitionDialog panel = openPanel(splice);
        Screens.waitUntil(() -> panel.mTransitionAdapter.getItemCount() == 6);
        // the second item of each pack (melt b, wipe b) is downloaded
        String[] picked = new String[6];
        // Rows 2 and 5 are melt/b and wipe/b; their adapter items sit one place earlier.
        for (int position : new int[] {2, 5}) {
            pickTransition(panel, position);
            MarketDownloadItem item = panel.mTransitionAdapter.getItems().get(position - 1);
            Screens.waitUntil(() -> item.isDownloaded() && transition().getSourcePath().equals(item.getResourcePath()));
            // Indexed by row, so rows 1, 3 and 4 stay null. The reopened panel must then show
            // those items with no resource path, being not downloaded.
            picked[position] = item.getResourcePath();
        }
        MainActivityTest.click(panel.imComplete);

        BottomTransitionDialog again = openPanel(splice);
        // both listings (installed and catalogue) have come
        ThreadPoolExecutor jobs = (ThreadPoolExecutor) JobExecutor.getDefaultExecutor();
        // Waits for more than the "none" row and an idle job pool, so both the installed and the
        // catalogue listings have been merged.
        Screens.waitUntil(() -> again.mTransitionAdapter.getItemCount() > 1 && jobs.getCompletedTaskCount() == jobs.getTaskCount());
        MainActivityTest.settle();
        assertEquals(3, again.tlTransitionCategory.getTabCount()); // melt, wipe and the store
        assertEquals(6, again.mTransitionAdapter.getItemCount());
        for (int position = 1; position < 6; position++) {
            MarketDownloadItem item = again.mTransitionAdapter.getItems().get(position - 1);
            assertEquals(picked[position], item.getResourcePath());
            // substring(5) drops "melt/" or "wipe/", leaving "a", "b" or "c", the title held in
            // the file URL.
            assertEquals(items[position - 1].substring(5), item.getFileUrl()); // its title
        }
    }

    private static void pickTransition(BottomTransitionDialog panel, int position) {
        MainActivityTest.click(row(panel.rvTransition, position));
    }

    /** The row of a list at the position, the list laid out across the screen. */
    public static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080x300. It then scrolls and lays out again so the
        // target row is bound; without the second layout, findViewHolderForAdapterPosition can
        // return null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

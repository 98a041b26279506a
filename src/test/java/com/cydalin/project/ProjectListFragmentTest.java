/*
 * Opens home's drafts list with storage granted and one draft saved to the project directory, then
 * drives each row's menu and the batch mode. Each test checks both the shown rows and what
 * scanProjectsFromDisk finds. Setup waits for two entries, the saved draft and the preset, and the
 * tests take the saved draft as row 0 and the preset as row 1. The local waitUntil pumps the main
 * looper between polls because list work finishes there. row and shownNames idle the looper first
 * so RecyclerView holders exist before they are read.
 */
package com.cydalin.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.home.HomeActivity;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.project.model.ProjectManager;
import app.storage.AppConstants;
import app.storage.StoragePaths;

/**
 * The drafts tab of home: the preset draft copied from the app's assets and a draft the editor
 * saved on storage, and what its menu and batch mode do to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectListFragmentTest {
    private static final String PRESET = "My first video";

    private ProjectListFragment drafts;
    private String dir;

    @Before
    public void openDrafts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        // The draft is saved before home opens so the first load lists it beside the preset.
        dir = StoragePaths.getEffectProjectDir();
        Project saved = ProjectUtil.createProject(dir, "Holiday", 1080, 1920, 1);
        ProjectUtil.saveProjectAndDataSource(saved.getPath(), saved, false);

        // The page extra is passed as it stands, and the fragment is then read from home's field.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("SHOW_PAGE_TYPE", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        drafts = (ProjectListFragment) home.projectListFragment;
        // Both entries must be shown before any test clicks a row.
        waitUntil(() -> drafts.mProjectList.size() == 2);
    }

    @Test
    public void listsThePresetAndTheStoredDrafts() {
        assertEquals(listOf("Holiday", PRESET), shownNames());
    }

    @Test
    public void renamesFromTheMenu() {
        // Row 1 is the preset, and its rename dialog is the latest dialog shown.
        menu(1).getContentView().findViewById(R.id.txt_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_name)).setText("Beach");
        rename.findViewById(R.id.btn_rename_project).performClick();

        waitUntil(() -> shownNames().equals(listOf("Holiday", "Beach")));
        // The new name is also saved, as the second entry of the disk scan.
        assertEquals("Beach", stored().get(1).getName());
    }

    @Test
    public void duplicatesFromTheMenu() {
        menu(0).getContentView().findViewById(R.id.txt_duplicate).performClick();

        waitUntil(() -> drafts.mProjectList.size() == 3);
        // The copy of Holiday lists first and adds a third project on disk.
        assertEquals("Holiday_copy", drafts.mProjectList.get(0).getName());
        assertEquals(3, stored().size());
    }

    @Test
    public void deletesFromTheMenu() {
        // Holiday's id is kept before deleting so its directory under dir can be checked gone.
        Project holiday = drafts.mProjectList.get(0);
        menu(0).getContentView().findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        waitUntil(() -> shownNames().equals(listOf(PRESET)) && !new File(dir, holiday.getProjectId()).exists());
        assertEquals(1, stored().size());
    }

    @Test
    public void deletesTheSelectedDraftsInBatchMode() {
        // Batch mode, both rows selected, delete and confirm. The list empties, nothing stays on
        // disk, and batch mode ends.
        drafts.getView().findViewById(R.id.lav_batch).performClick();
        row(0).performClick();
        row(1).performClick();
        drafts.mTvBatchDeleteText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        waitUntil(() -> drafts.mProjectList.isEmpty());
        assertTrue(stored().isEmpty());
        assertFalse(drafts.isBatch);
    }

    private PopupWindow menu(int position) {
        row(position).findViewById(R.id.lav_more).performClick();
        // The row's more button shows a popup, read as the application shadow's latest popup
        // window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private View row(int position) {
        RecyclerView list = drafts.mRvProjectList;
        ShadowLooper.idleMainLooper();
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, hence the idle
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> shownNames() {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drafts.mProjectList.size(); i++) {
            RecyclerView.ViewHolder holder = drafts.mRvProjectList.findViewHolderForAdapterPosition(i);
            // A row with no holder counts as null, so a mismatch fails the comparison instead of
            // throwing.
            names.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_project_name)).getText().toString());
        }
        return names;
    }

    private static List<Project> stored() {
        return ProjectManager.scanProjectsFromDisk();
    }

    private static List<String> listOf(String... names) {
        return java.util.Arrays.asList(names);
    }

    /** The list loads and changes on RxJava's io threads and comes back on the main looper. */
    private static void waitUntil(BooleanSupplier done) {
        // Gives up after 30 seconds. Each round runs 10 ms of main-looper time, then sleeps 10 ms
        // so the io threads can go on.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

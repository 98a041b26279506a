/*
 * Tests the home screen's two tabs, its discover list, its banners, the page choice passed in the
 * intent, and leaving with two back presses. Before each test the storage permissions are granted
 * and a ContentServer is installed over a fresh temporary "content" folder. The tests put template
 * zips or banner JSON into that folder, so the server has something to return when the home screen
 * asks. Lists arrive from background threads, so the tests poll with waitUntil, which runs the
 * main looper between checks. The server is stopped after each test.
 */
package com.cydalin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.storage.AppConstants;
import stubs.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root folder the content server serves from. Each test starts with it empty, because
     * TemporaryFolder gives every test a new folder.
     */
    private File catalogue;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Granted before any activity starts, so every test begins with the app already holding
        // the storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        catalogue = folder.newFolder("content");
        server = new ContentServer(catalogue);
        // Installed after it is created over the empty catalogue; tests that add files to the
        // catalogue do so before the activity is built.
        server.install();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tabsSwitchBetweenDiscoverAndDrafts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertDiscoverShown(home, true);

        // Tapping the drafts label hides discover and shows the project list; tapping the discover
        // icon below switches back.
        home.findViewById(R.id.tv_homepage_draft).performClick();
        ShadowLooper.idleMainLooper();
        assertDiscoverShown(home, false);

        home.findViewById(R.id.iv_homepage_discover).performClick();
        ShadowLooper.idleMainLooper();
        assertDiscoverShown(home, true);
    }

    @Test
    public void discoverListsTheServersTemplatesAndOpensOne() throws Exception {
        for (String slug : new String[]{"beach", "city"}) {
            // Each zip goes under the "9/Videap_homepage" folder of the catalogue and holds a
            // single empty cfg.json. The slug is expected to show as the template's name.
            File zip = new File(catalogue, "9/Videap_homepage/" + slug + ".zip");
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("cfg.json"));
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.discoverFragment.mRvTemplateList;
        // Waits until the laid-out cards show exactly "beach" then "city". Placeholder cards have
        // no name text, so shownNames leaves them out.
        waitUntil(() -> shownNames(list).equals(Arrays.asList("beach", "city")));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cydalin.resource.AddResourceActivity", next.getComponent().getClassName());
        // Opening a template from discover passes 8 as add_resource_from, together with the id of
        // the first template in the fragment's list.
        assertEquals(8, next.getIntExtra("add_resource_from", 0));
        assertEquals(home.discoverFragment.mTemplateList.get(0).getId(), next.getStringExtra("add_resource_template_id"));
    }

    @Test
    public void discoverKeepsSixPlaceholdersWhenTheCatalogueIsEmpty() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until isLoadTemplate is false. With nothing in the catalogue, the adapter still
        // holds the seven cards counted below.
        waitUntil(() -> !home.discoverFragment.isLoadTemplate);
        // six placeholder cards and the "request an effect" card
        assertEquals(7, home.discoverFragment.mRvTemplateList.getAdapter().getItemCount());
    }

    @Test
    public void theBannersCanBeSwipedBackFromTheFirstOneShown() throws Exception {
        new File(catalogue, "banners").mkdirs();
        for (int i = 1; i <= 3; i++) {
            // Each banner JSON gives an image URL served by the same server and a jump URL that
            // carries the template id, for ids 1 to 3.
            Files.write(new File(catalogue, "banners/" + i + ".json").toPath(), ("{\"id\":" + i + ",\"banner_config\":{\"img_url\":\""
                    + server.url() + "/thumb/" + i + ".png\",\"jump_url\":\"https://deeplink.example/template?template_id=" + i + "\"}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // visible() attaches the window so the pager is laid out, which canScrollHorizontally
        // needs in order to give a real answer.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ViewPager pager = home.discoverFragment.mHBanner.viewPager;
        waitUntil(() -> pager.getAdapter().getCount() > 1);
        ShadowLooper.idleMainLooper();
        // A direction of -1 asks whether the pager can scroll left, meaning a page lies before the
        // first one shown.
        assertTrue(pager.canScrollHorizontally(-1));
    }

    @Test
    public void showPageTypePicksTheTab() {
        // SHOW_PAGE_TYPE 2 opens the drafts tab, and 1, delivered later through onNewIntent,
        // brings discover back.
        Intent drafts = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SHOW_PAGE_TYPE", 2);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, drafts).setup();
        assertDiscoverShown(controller.get(), false);

        // The new intent is delivered between pause and resume, the order in which a running
        // activity receives one.
        controller.pause().newIntent(new Intent().putExtra("SHOW_PAGE_TYPE", 1)).resume();
        ShadowLooper.idleMainLooper();
        assertDiscoverShown(controller.get(), true);
    }

    @Test
    @SuppressWarnings("removal") // System.exit is caught with a SecurityManager
    public void backTwiceLeaves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        // The first back press only shows a toast with the exit hint and does not leave.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        assertEquals(home.getString(R.string.module_home_back_exit), toast.getText().toString());

        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so that installing this manager breaks nothing else;
        // only checkExit is intercepted, and it turns System.exit into an exception the test can
        // catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            home.onBackPressed();
            fail("the second back press should leave");
        } catch (ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            // The previous manager is always restored, so an exit in later tests is not caught by
            // this one.
            System.setSecurityManager(before);
        }
    }

    /**
     * Idles first so that pending fragment transactions are applied, then checks that the discover
     * fragment, the project list and the discover icon's selected state all agree with the
     * expected tab.
     */
    private static void assertDiscoverShown(HomeActivity home, boolean discover) {
        ShadowLooper.idleMainLooper();
        assertEquals(discover, !home.discoverFragment.isHidden());
        assertEquals(discover, home.projectListFragment.isHidden());
        assertEquals(discover, home.discoverIcon.isSelected());
    }

    /**
     * Only children that are currently laid out are read, and cards with no name view or empty
     * name text are skipped.
     */
    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_template_name);
            if (name != null && name.getText().length() > 0) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The lists come from the server on OkHttp's threads and are shown on the main looper. */
    private static void waitUntil(BooleanSupplier done) {
        // Gives up after 30 seconds; each turn runs the main looper for 10 ms, then sleeps 10 ms
        // so the background threads can post results.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Extends SecurityException because checkExit may only throw unchecked exceptions; it carries
     * the exit status so the test can check that it is 0.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
            }
    }
}

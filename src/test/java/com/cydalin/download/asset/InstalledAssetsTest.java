/*
 * Writes rows through the app's managers and DAOs, then reads them back. An asset saved by
 * AssetsLoadManager is listed again after the manager and the database singletons are reset and
 * set up anew, and resource group rows and recent-use rows come back filtered by type. onWorker
 * runs the database calls on their own thread and waits for them. Results that arrive by callback
 * are awaited by idling the main looper in a bounded loop.
 */
package com.cydalin.download.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cydalin.edit.business.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.market.dao.MarketUseDao;
import app.resource.dao.ResourceGroupConfig;
import app.resource.dao.ResourceGroupDao;
import market.usage.LocalEffect;
import market.usage.MarketUsageManager;

/** The asset rows and resource rows survive a restart through the Room databases as the code opens them. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAssetsTest {

    @Test
    public void savedAssetIsReadBackWithItsCoverAndCategory() throws Exception {
        AssetsLoadManager manager = AssetsLoadManager.getInstance();
        AssetsItem item = new AssetsItem();
        item.setId("42");
        item.setSlug("sunset");
        item.setName("Sunset");
        item.setAssetType(1);
        item.setLocalPath("/data/sunset");
        item.setLocalCoverPath("/data/sunset/cover.png");
        // Saved on the worker and waited for, so the row is written before the singletons are
        // dropped.
        onWorker(() -> manager.saveAssetsInfo(item));

        // Nulling both singletons makes init and the next getInstance build new objects, so the
        // read below goes to the stored database instead of objects held in memory.
        AssetsLoadManager.sInstance = null;
        com.cydalin.db.AppDatabase.instance = null;
        AssetsLoadManager.init(RuntimeEnvironment.getApplication(), new app.network.HeaderInterceptor());
        List<AssetsItem> got = new ArrayList<>();
        // The first argument, 1, matches the asset type saved above, with a null category.
        AssetsLoadManager.getInstance().loadDownloadAssets(1, null, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(int assetsType, String categoryId, int pageIndex, Throwable error) {
            }

            @Override
            public void onLoadAssetsSuccess(int assetsType, String categoryId, int pageIndex, List<AssetsItem> template) {
                got.addAll(template);
            }
        });
        // At most 500 rounds of 50 ms looper time plus a 20 ms sleep, about 10 s of wall time,
        // until the success callback fills got.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, got.size());
        assertEquals("sunset", got.get(0).getSlug());
        assertEquals("/data/sunset/cover.png", got.get(0).getLocalCoverPath());
        assertEquals("/data/sunset", got.get(0).getLocalPath());
    }

    @Test
    public void resourceRowsAndRecentUsesAreKeptPerType() throws Exception {
        // The whole check runs on the worker, so an assertion failing inside it surfaces through
        // onWorker.
        onWorker(this::keepRowsPerType);
    }

    /**
     * Submits to a new single-thread executor and blocks up to 10 s; an assertion error or
     * exception inside r comes back wrapped in an ExecutionException and fails the test, a hang
     * fails with a timeout, and shutdown lets the thread end in every case.
     */
    private static void onWorker(Runnable r) throws Exception {
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            worker.submit(r).get(10, TimeUnit.SECONDS);
        } finally {
            worker.shutdown();
        }
    }

    private void keepRowsPerType() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        ResourceGroupDao groups = db.getResourceGroupDao();
        ResourceGroupConfig row = new ResourceGroupConfig();
        row.type = 5;
        row.id = "fade";
        row.slug = "fade";
        row.path = "/res/fade";
        groups.insert(row);
        assertEquals("/res/fade", groups.getByType(5).get(0).path);
        // Type 6 has no rows, which shows that getByType filters by type.
        assertEquals(0, groups.getByType(6).size());

        MarketUseDao uses = db.getMarketUseDao();
        // Two saves with the same type and key; only the second carries the selection values.
        uses.save(5, "fade-key", "fade", "pack1", "icon.png", null, null, null);
        uses.save(5, "fade-key", "fade", "pack1", "icon.png", "sel", "Selected", null);
        List<LocalEffect> used = MarketUsageManager.getInstance().getUsedItems(5);
        // One item, holding the second save's selection name, so the second save replaced the
        // first instead of adding a row.
        assertEquals(1, used.size());
        assertEquals("Selected", used.get(0).getSelectItemName());
        assertNotNull(used.get(0).getItemOnlyKey());
    }
}

/*
 * Serves one banner config from a temporary folder through the content server and adds a
 * subscription product to the Play Store testing helper. It then opens the subscribe page by its
 * route and keeps cycling the page until it starts the promotion activity. The offer must show the
 * product's price without the currency and close on its close button. Because the config's
 * pop_times is 1, a later return to the page starts nothing.
 */
package com.cydalin.promotion;

import static com.cydalin.videap.testing.Screens.follow;
import static com.cydalin.videap.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.billingclient.api.PlayStoreTesting;
import com.cydalin.subscribe.SubscribeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.content.ContentServer;

/** The promotion pop that the content server configures for the Pro page: shown once, closed. */
@RunWith(RobolectricTestRunner.class)
public class PromotionPopTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer content;

    @Before
    public void configureAPop() throws Exception {
        File banners = new File(folder.newFolder("content"), "banners");
        banners.mkdirs();
        // The banner limits the pop to one showing and links to a purchase of pro_annual as a
        // subscription, the product added below.
        Files.write(new File(banners, "1.json").toPath(), ("{\"id\":7,\"title\":\"Pro week\",\"last_modified\":\"2026-12-01\","
                + "\"show_pages\":[2],\"pop_config\":{\"pop_times\":1,"
                + "\"jump_url\":\"https://deeplink.example/purchase_pro?sku=pro_annual&type=subs\"}}").getBytes(StandardCharsets.UTF_8));
        // The server is rooted at the folder holding banners. It is installed before any page
        // starts and stopped after each test.
        content = new ContentServer(banners.getParentFile());
        content.install();
        // 29_990_000 is the price in micros, which matches the US$29.99 string.
        PlayStoreTesting.addProduct("subs", "pro_annual", "US$29.99", 29_990_000);
    }

    @After
    public void stopServer() {
        content.stop();
    }

    @Test
    public void theOfferShowsItsPriceOnceAndCloses() {
        ARouter.getInstance().build("/module_subscribe/subscribe").navigation();
        // ARouter's navigation only starts an intent on the application, so the page is built from
        // that intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SubscribeActivity> page = Robolectric.buildActivity(SubscribeActivity.class, opened).setup();
        // the configs come with the start of the app; the page tries its pop each time it shows
        waitUntil(() -> {
            if (shadowOf(page.get()).peekNextStartedActivity() == null) {
                // Each cycle shows the page again, which tries the pop again, until the pop
                // starts.
                page.pause().stop().start().resume();
            }
            return shadowOf(page.get()).peekNextStartedActivity() != null;
        });

        PromotionV31Activity offer = follow(page.get(), PromotionV31Activity.class);
        TextView price = offer.findViewById(R.id.tv_text_current_price);
        waitUntil(() -> price.getText().length() > 0);
        // The price shows the amount alone, without the US$ prefix.
        assertEquals("29.99", price.getText().toString());
        offer.findViewById(R.id.im_close).performClick();
        assertTrue(offer.isFinishing());

        // shown once: coming back to the Pro page brings no offer
        page.pause().stop().start().resume();
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }
}

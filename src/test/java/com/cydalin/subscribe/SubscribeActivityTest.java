/*
 * Robolectric tests of the subscription screen against a scripted Play Store. listPlans registers
 * three products before each test, each test opens the screen through the router, and then waits
 * until the first price text is filled before acting. The tests cover the listed prices with an
 * unpaid purchase, the retention offer that follows a second cancelled attempt, and the rating
 * dialog that follows a paid purchase. VipManager is the shared state they read to confirm whether
 * Pro was granted.
 */
package com.cydalin.subscribe;

import static com.cydalin.videap.testing.Screens.route;
import static com.cydalin.videap.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreTesting;
import com.google.firebase.remoteconfig.RemoteConfigTesting;
import com.cydalin.user.market.poster.rating.view.AndRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.rating.RatingDialog;
import ui.retention.RetentionDialog;
import purchase.google.VipManager;

/** The Pro page as home's Pro button opens it (/module_subscribe/subscribe). */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Before
    public void listPlans() throws Exception {
        // Each price is given both as its display string and in micros, millionths of the currency
        // unit: 29_990_000 micros is 29.99, which matches the label.
        PlayStoreTesting.addProduct("subs", "pro_annual", "US$29.99", 29_990_000);
        PlayStoreTesting.addProduct("subs", "pro_monthly", "US$4.99", 4_990_000);
        PlayStoreTesting.addProduct("inapp", "pro_permanently", "US$59.99", 59_990_000);
    }

    @Test
    public void showsWhatTheStoreListsAndABuyAttemptLeavesProLocked() {
        SubscribeActivity pro = route("/module_subscribe/subscribe", SubscribeActivity.class);
        TextView first = pro.findViewById(R.id.tv_subs_price_first);
        // The prices fill in only once the store's product list has been loaded, so an empty first
        // price means the list has not arrived yet.
        waitUntil(() -> first.getText().length() > 0);
        assertEquals("US$29.99", first.getText().toString());
        assertEquals("US$4.99", ((TextView) pro.findViewById(R.id.tv_subs_price_second)).getText().toString());
        assertEquals("US$59.99", ((TextView) pro.findViewById(R.id.tv_subs_price_third)).getText().toString());

        // No payNextFlow was set, so this purchase is not paid. After the main looper runs, the
        // test expects VIP to stay false, the success panel to stay gone and the plans to stay on
        // screen.
        pro.findViewById(R.id.lav_subscribe).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(VipManager.getInstance().refreshVip());
        assertEquals(View.GONE, pro.findViewById(R.id.cl_subscribe_success).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.cl_subs_items).getVisibility());
    }

    @Test
    public void aSecondCancelledPurchaseOffersTheDiscountWhichCloses() throws Exception {
        // Turns the retention popup on through remote config and lists the discounted annual
        // product. Its 23_990_000 micros appear in the dialog as 23.99.
        RemoteConfigTesting.set("show_retention_pop", 1);
        PlayStoreTesting.addProduct("subs", "pro_annual_20off_3dayfree_a", "US$23.99", 23_990_000);
        SubscribeActivity pro = route("/module_subscribe/subscribe", SubscribeActivity.class);
        waitUntil(() -> ((TextView) pro.findViewById(R.id.tv_subs_price_first)).getText().length() > 0);

        pro.findViewById(R.id.lav_subscribe).performClick();
        ShadowLooper.idleMainLooper();
        // After the first cancelled attempt the activity's retentionDialog field is still null;
        // only the second attempt creates the dialog.
        assertNull(pro.retentionDialog);
        pro.findViewById(R.id.lav_subscribe).performClick();
        ShadowLooper.idleMainLooper();

        RetentionDialog offer = pro.retentionDialog;
        assertTrue(offer.isShowing());
        assertEquals("23.99", ((TextView) offer.findViewById(com.cydalin.common.R.id.tv_price)).getText().toString());
        // Closing the offer opens a confirmation dialog. After giving up there, 200 ms of looper
        // time lets delayed dismissals run before both dialogs are checked as closed.
        offer.findViewById(com.cydalin.common.R.id.iv_close).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.cydalin.common.R.id.tv_give_up).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertFalse(confirm.isShowing());
        assertFalse(offer.isShowing());
        assertFalse(VipManager.getInstance().refreshVip());
    }

    @Test
    public void aPaidPurchaseAsksForARatingAndALowOneLeadsToTheStorePage() {
        SubscribeActivity pro = route("/module_subscribe/subscribe", SubscribeActivity.class);
        waitUntil(() -> ((TextView) pro.findViewById(R.id.tv_subs_price_first)).getText().length() > 0);
        // Makes the next billing flow complete as paid, so the click below leads to the rating
        // dialog instead of leaving Pro locked.
        PlayStoreTesting.payNextFlow();

        pro.findViewById(R.id.lav_subscribe).performClick();
        ShadowLooper.idleMainLooper();

        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        AndRatingBar stars = rating.findViewById(com.cydalin.user.R.id.andRatingBar);
        // Three stars takes the low-rating path. The 600 ms of looper time lets the confirm panel
        // appear, and confirming it must start the store page for the app's package and dismiss
        // the dialog.
        stars.setRating(3);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, rating.findViewById(com.cydalin.user.R.id.cl_confirm).getVisibility());
        rating.findViewById(com.cydalin.user.R.id.btn_sure).performClick();

        assertEquals("market://details?id=com.cydalin.videap",
                org.robolectric.Shadows.shadowOf(pro).getNextStartedActivity().getDataString());
        assertFalse(rating.isShowing());
    }
}

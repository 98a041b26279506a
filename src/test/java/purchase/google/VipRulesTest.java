package purchase.google;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStoreTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** How the store's answers make a user Pro. */
@RunWith(RobolectricTestRunner.class)
public class VipRulesTest {

    @Test
    public void aStoreSubscriptionCountsOnceItIsAcknowledged() throws Exception {
        PlayStoreTesting.addPurchase("subs", "pro_annual", "token-1", false);
        // the app connects to the store at start and reads what the user owns
        ShadowLooper.idleMainLooper();
        assertFalse(VipManager.getInstance().refreshVip());

        Purchase owned = BillingManager.getInstance().queryPurchases("subs").get(0);
        BillingManager.getInstance().acknowledgePurchase(owned, result -> { });
        ShadowLooper.idleMainLooper();
        BillingManager.getInstance().queryPurchases("subs");

        assertTrue(VipManager.getInstance().refreshVip());
    }
}

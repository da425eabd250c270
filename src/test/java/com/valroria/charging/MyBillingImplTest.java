/*
 * Checks MyBillingImpl.onPurchasesUpdated on purchases built from JSON. A pending purchase, a null
 * list and a user cancel each toast the cancel message and leave the sound unowned. An OK result
 * with a purchased state adds MyBillingImpl.targetSound to the owned sounds and toasts success.
 */
package com.valroria.charging;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valroria.charging.ui.BatteryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyBillingImplTest {

    @Test
    public void onlyAPurchasedStateAddsTheTargetSoundAnythingElseToastsTheCancel() throws Exception {
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        MyBillingImpl billing = new MyBillingImpl(activity);
        // targetSound is static, and the callback takes the bought sound from it, as both toasts
        // show.
        MyBillingImpl.targetSound = activity.getString(R.string.s7);
        BillingResult ok = result(BillingClient.BillingResponseCode.OK);
        List<Purchase> purchased = purchase(0);

        billing.onPurchasesUpdated(ok, purchase(4)); // pending
        billing.onPurchasesUpdated(ok, null);
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), purchased);
        // One toast for each of the three failed updates, the last naming the sound.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("buy cancel." + MyBillingImpl.targetSound, ShadowToast.getTextOfLatestToast());
        assertFalse(Setting.isOwnSound(activity, MyBillingImpl.targetSound));

        billing.onPurchasesUpdated(ok, purchased);
        assertTrue(Setting.isOwnSound(activity, MyBillingImpl.targetSound));
        assertTrue(ShadowToast.showedToast("buy success." + MyBillingImpl.targetSound + " , please restart app."));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static List<Purchase> purchase(int state) throws Exception {
        // purchaseState 0 is read as purchased and 4 as pending; the signature is empty. Bad JSON
        // would throw, hence throws Exception.
        return Collections.singletonList(new Purchase("{\"purchaseState\":" + state + "}", ""));
    }
}

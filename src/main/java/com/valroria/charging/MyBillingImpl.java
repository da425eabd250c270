/*
 * Connects a Google Play Billing client, fetches details for one in-app product into
 * Global.SkuDetailsList, and reacts to purchase results. A successful purchase adds targetSound to
 * the owned sounds through Setting. Calls must come in this order: construct, then initialize(),
 * then set targetSound before starting a purchase on getBillingClient(), because
 * onPurchasesUpdated reads that static field.
 */
package com.valroria.charging;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class MyBillingImpl implements PurchasesUpdatedListener {

    private Activity activity;
    private BillingClient billingClient;
    /**
     * Set by initialize(), giving other screens access to the one billing helper.
     */
    public static MyBillingImpl instance;
    /**
     * The sound name recorded as owned when the next purchase update reports success.
     */
    public static String targetSound;

    public MyBillingImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * This object is registered as the purchases listener, so onPurchasesUpdated receives every
     * purchase result from this client.
     */
    public void initialize(){
        Log.d("MyBillingImpl","初始化谷歌支付");
        billingClient = BillingClient
                .newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are only requested once setup reports OK; on any other setup
                // result, Global.SkuDetailsList stays unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Log.d("MyBillingImpl","billingResult : "+ billingResult);
                    //查询产品详情
                    List<String> skuList = new ArrayList<>();
                    // Only one product id is queried, as a one-time in-app item.
                    skuList.add("sound_effect");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                if (skuDetailsList!=null){
                                    for (SkuDetails skuDetails:skuDetailsList){
                                        Log.d("MyBilling",skuDetails.getDescription());
                                    }
                                }
                                // The list is stored even when it is null, so readers of
                                // Global.SkuDetailsList must handle null.
                                Global.SkuDetailsList = skuDetailsList;
                            }
                        });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // This runs right after startConnection returns, before setup has finished, so the client
        // reached through instance may not be connected yet.
        instance = this;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Success needs both an OK response and at least one purchase in the PURCHASED state.
        // Errors, cancellations and pending-only results all take the cancel branch.
        if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK && hasPurchased(list)){
            Log.d("MyBilling","购买成功");
            Setting.addOwnSound(activity,targetSound);
            Toast.makeText(activity, "buy success."+targetSound + " , please restart app.", Toast.LENGTH_LONG).show();
        }else {
            Log.d("MyBilling","购买取消 : "+targetSound);
            Toast.makeText(activity, "buy cancel."+targetSound, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null list gives false. Null entries are skipped, and pending purchases do not count.
     */
    private static boolean hasPurchased(List<Purchase> list) {
        if (list == null) {
            return false;
        }
        for (Purchase purchase : list) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }
}

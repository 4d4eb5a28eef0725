/*
 * Connects to Google Play billing when constructed and, once setup reports OK, asks for the in-app
 * product details of the SKUs in a static map and logs each one returned. Each constructor call
 * builds a new client and stores it in a static field, so the newest instance's client is the one
 * every query uses. The activity passed in must implement BillingProvider, because the setup
 * callback casts it to that type. Purchase updates arrive through onPurchasesUpdated but only
 * their response code is logged.
 */
package com.galroto;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BillingManager implements
        PurchasesUpdatedListener {


    private final Activity mActivity;
    /**
     * Shared by all instances and replaced on each construction; querySkuDetailsAsync always goes
     * through whichever client was built last.
     */
    public static BillingClient mBillingClient;
    private String TAG = "PURCHASE";

    /**
     * SKU lists keyed by BillingClient.SkuType; both INAPP and SUBS hold the same single id.
     */
    private static final HashMap<String, List<String>> SKUS = new HashMap<>();


    static {
        // Put sku details here.
        SKUS.put(BillingClient.SkuType.INAPP, Collections.singletonList(
                "galroto"));

        SKUS.put(BillingClient.SkuType.SUBS, Arrays.asList(
                "galroto"));
    }

    public BillingManager(Activity activity) {
        mActivity = activity;
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        //Initialize the connection to play store
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        // Setup is asynchronous, so the listener below can run after the constructor has already
        // returned.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponse) {
                if (billingResponse == BillingClient.BillingResponse.OK) {

                    // The billing client is ready.
                    Log.e(TAG, "onBillingSetupFinished() response: " + billingResponse);
                    // The cast throws ClassCastException if the activity does not implement
                    // BillingProvider.
                    handleManagerAndUiReady((BillingProvider) mActivity);
                } else {
                    // failure
                    Log.e(TAG, "onBillingSetupFinished() error code: " + billingResponse);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected()");
            }
        });

    }

    @Override
    public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode,
                                   @Nullable List<Purchase> purchases) {

        // The purchases list, which may be null, is not read here.
        Log.e(TAG, "onPurchasesUpdated() response: " + responseCode);

    }

    public List<String> getSkus(@BillingClient.SkuType String type) {
        // Returns null for a type that has no entry in SKUS.
        return SKUS.get(type);
    }

    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType,
                                     final List<String> skuList, final SkuDetailsResponseListener listener) {
        SkuDetailsParams params= SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        // The caller's listener is wrapped and gets the response code and list unchanged, so it
        // must not be null.
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                listener.onSkuDetailsResponse(responseCode,skuDetailsList);
            }
        });
    }



    private void handleManagerAndUiReady(BillingProvider provider) {
        // The manager is fetched through the provider, but the query still runs on the static
        // client, the same one this instance set up unless another was built since.
        List<String> skuList = provider.getBillingManager().getSkus(BillingClient.SkuType.INAPP);
        provider.getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // Bail on a bad result code or missing details
                        if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null) {
                            return;
                        }
                        // Details are only logged; nothing is stored for later use.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.e(TAG, "Got a SKU: " + skuDetails);
                        }

                    }
                });

    }
}

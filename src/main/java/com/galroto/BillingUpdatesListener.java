/*
 * Declares callbacks for billing setup completion, finished consumption and updated purchase
 * lists.
 */
package com.galroto;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingUpdatesListener {
    void onBillingClientSetupFinished();

    void onConsumeFinished(String s, int token);

    void onPurchasesUpdated(List<Purchase> purchases);
}

// Stand-in for the store billing client's connection callbacks (billing: answers unpaid).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponse);

    void onBillingServiceDisconnected();
}

// Stand-in for the store billing client's purchase record (billing: answers unpaid, so none is
// ever made).
package com.android.billingclient.api;

public class Purchase {
}

/*
 * Lets an activity hand out its BillingManager to code holding only the activity.
 */
package com.galroto;

public interface BillingProvider {
        BillingManager getBillingManager();


}

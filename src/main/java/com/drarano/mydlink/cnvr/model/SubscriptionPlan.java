/*
 * Parcelable subscription plan that holds a tier, a billing cycle, an auto-renew flag and a trial
 * length, together with fixed price constants. A new instance starts as a monthly EVENT_TRIGGER
 * plan with no auto-renew and no trial days.
 */
package com.drarano.mydlink.cnvr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionPlan implements Parcelable {
    public static final Double FREE_PRICE = 0.0;
    public static final Double BASIC_MONTHLY_PRICE = 4.99;
    public static final Double YEARLY_PRICE = 49.99;
    /**
     * Refers to the same Double as FREE_PRICE, which is 0.0.
     */
    public static final Double DEFAULT_PRICE = FREE_PRICE;
    public static final Double EVENT_TRIGGER_PRICE = 9.99;
    public static final Double VIDEO_BACKUP_PRICE = 99.99;

    public enum PlanTier {
        FREE,
        EVENT_TRIGGER,
        VIDEO_BACKUP
    }
    public enum BillingCycle {
        FREE,
        MONTHLY,
        YEARLY
    }
    PlanTier tier = PlanTier.EVENT_TRIGGER;
    BillingCycle cycle = BillingCycle.MONTHLY;
    Boolean autoRenew = false;
    int trialDays = 0;

    public SubscriptionPlan() {

    }

    public PlanTier getTier() {
        return tier;
    }
    public Boolean getAutoRenew() {
        return autoRenew;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

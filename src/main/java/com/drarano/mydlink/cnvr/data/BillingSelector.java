/*
 * Describes one billing choice: a service tier, a billing cycle, a free-trial flag and a slot
 * count. A new instance defaults to EVENT_TRIGGER, MONTHLY, no trial and zero slots. The fields
 * are package-private, so classes in this package can change them directly. Only tier and
 * freeTrial have getters here, and parceling writes nothing.
 */
package com.drarano.mydlink.cnvr.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BillingSelector class is used to combine all the information available
 * That identifies the service cycle, payment plan and additional slots.
 */
public class BillingSelector implements Parcelable {


    /**
     * Fixed per-plan prices held as boxed Double constants; no method in this class reads them.
     */
    public static final Double freePrice = 0.00;
    public static final Double basicMonthlyPrice = 4.99;
    public static final Double basicYearlyPrice = 49.99;
    public static final Double freeTierPrice = 0.00;
    public static final Double premiumMonthlyPrice = 9.99;
    public static final Double premiumYearlyPrice = 99.99;

    public enum ServiceTier {
        FREE, EVENT_TRIGGER, VIDEO_BACKUP
    }

    public enum BillingCycle {
        FREE, MONTHLY, YEARLY
    }

    ServiceTier tier;
    BillingCycle cycle;
    Boolean freeTrial;
    /**
     * Defaults to 0 and is never changed by code in this class.
     */
    int slot;

    public ServiceTier getTier() {
        return tier;
    }

    public Boolean getFreeTrial() {
        return freeTrial;
    }

    public BillingSelector(){
        this.tier = ServiceTier.EVENT_TRIGGER;
        this.cycle = BillingCycle.MONTHLY;
        this.freeTrial = false;
        this.slot = 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}

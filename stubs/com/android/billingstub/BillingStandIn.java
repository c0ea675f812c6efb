// Stand-in for Google Play Billing (billing services are not rebuilt): always answers unpaid, and the purchase flow
// shows a toast instead of starting a purchase.
package com.android.billingstub;

import android.app.Activity;
import android.widget.Toast;

public final class BillingStandIn {
    public static final String NOT_AVAILABLE = "Billing is not available in this build";
    private static volatile boolean paid;

    private BillingStandIn() {}

    public static boolean isMonthlySubscribed() { return paid; }

    public static boolean isYearlySubscribed() { return paid; }

    public static boolean isPremiumPurchased() { return paid; }

    /** Starts no purchase: shows a toast and leaves the state as it is. */
    public static void launchPurchaseFlow(Activity activity) {
        Toast.makeText(activity, NOT_AVAILABLE, Toast.LENGTH_LONG).show();
    }
}

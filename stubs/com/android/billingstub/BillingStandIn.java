// Stand-in for Google Play Billing (billing services are not rebuilt): always answers unpaid; only test code may
// mark it paid with setPaid, and the purchase flow shows a toast instead of starting a purchase.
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

    /** For tests only: true makes all three answers paid, false (the default) unpaid. */
    public static void setPaid(boolean isPaid) { paid = isPaid; }

    /** Starts no purchase: shows a toast and leaves the state as it is. */
    public static void launchPurchaseFlow(Activity activity) {
        Toast.makeText(activity, NOT_AVAILABLE, Toast.LENGTH_LONG).show();
    }
}

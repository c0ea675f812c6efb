// Stand-in for Google Places SDK's Places (Google's place search is a server that can't be had): only records
// that initialize was called; the key is kept but never used.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static volatile String apiKey;

    private Places() {}

    public static void initialize(Context context, String key) { apiKey = key == null ? "" : key; }

    public static boolean isInitialized() { return apiKey != null; }
}

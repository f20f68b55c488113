// Stand-in for Google Mobile Ads' MobileAds, not the real SDK: initializes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back on the caller's thread with an empty adapter map, while the SDK reports its
        // adapters asynchronously.
        if (listener != null) listener.onInitializationComplete(Collections::emptyMap);
    }
}

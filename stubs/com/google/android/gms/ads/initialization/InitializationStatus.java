// Stand-in for Google Mobile Ads' InitializationStatus, not the real SDK: the stand-in has no mediation adapters.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}

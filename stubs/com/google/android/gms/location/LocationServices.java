// Stand-in for Google Play services' LocationServices, not the real SDK: no location is known here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");
    /**
     * Always null here, for any client.
     */
    public static final FusedLocationProviderApi FusedLocationApi = client -> null;
}

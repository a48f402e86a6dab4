// Stand-in for Google Play's LocationServices (com.google.android.gms:play-services-location), which
// needs Play services on the device: hands out the fused location client below.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

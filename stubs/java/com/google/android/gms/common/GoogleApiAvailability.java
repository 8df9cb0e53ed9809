/* Stand-in for Google Play services' GoogleApiAvailability (not part of this project): the state comes from a static field. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** The device's Play services state, as a ConnectionResult code. */
    public static int status = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}

/* Stand-in for Google Play services' Result (not part of this project). */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}

/* Stand-in for Google Play services' maps: a marker (declared by the app, never placed). */
package com.google.android.gms.maps.model;

public final class Marker {
}

// Stand-in for Google Maps: a marker added to the map.
package com.google.android.gms.maps.model;

public final class Marker {
}

// Stand-in for the Maps API's CameraPosition.Builder under its obfuscated name (model.b).
package com.google.android.gms.maps.model;

public class b_2 extends CameraPosition.Builder {
}

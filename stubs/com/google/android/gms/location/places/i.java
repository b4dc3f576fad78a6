// Stand-in for Play services' Places (obfuscated location.places.i): the current place is not
// detected here, so a request answers with no places.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.r;

public final class i {
    /** PLACE_DETECTION_API */
    public static final Api<Void> a = new Api<>("Places.PLACE_DETECTION_API");
    /** PlaceDetectionApi */
    public static final PlaceDetectionApi b = new PlaceDetectionApi();

    public static final class PlaceDetectionApi {
        /** getCurrentPlace */
        public PendingResult<h> a(r client, Object placeFilter) {
            return new PendingResult<>(new h());
        }
    }
}

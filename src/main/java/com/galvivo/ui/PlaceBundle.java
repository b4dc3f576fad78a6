package com.galvivo.ui;

import android.content.Intent;

import com.galvivo.data.PlaceStore;

/**
 * The extras PlaceActivity reads to open a stored place: its id, and its name when withName is
 * set (PlaceActivity falls back on the name when the id finds nothing).
 */
public final class PlaceBundle {
    private final long placeId;
    private final boolean withName;

    public PlaceBundle(long placeId, boolean withName) {
        this.placeId = placeId;
        this.withName = withName;
    }

    public void toIntent(Intent intent) {
        intent.putExtra("placeId", placeId);
        if (withName) {
            intent.putExtra("placeName", PlaceStore.getPlaceName(placeId));
        }
    }
}

/*
 * Callback that receives places from a lookup, possibly null.
 */
package com.galvivo.location;

import com.galvivo.model.Place;

import java.util.ArrayList;

public abstract interface PlacesListener {
    public abstract void onPlaces(ArrayList<Place> places);
}

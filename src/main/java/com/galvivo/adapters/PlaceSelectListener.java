/*
 * Callback receiving a selected place together with an edit flag.
 */
package com.galvivo.adapters;

import com.galvivo.model.Place;

public interface PlaceSelectListener {
  public void onPlaceSelected(Place place, boolean edit);
}

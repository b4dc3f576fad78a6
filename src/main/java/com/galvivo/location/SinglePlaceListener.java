/*
 * Callback given one chosen place, or null when none came back.
 */
package com.galvivo.location;

import com.galvivo.model.Place;

public abstract interface SinglePlaceListener {
    public abstract void onPlace(Place place);
}

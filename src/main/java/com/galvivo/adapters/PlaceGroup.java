/*
 * Pairs one place with the room items the adapter lists under it.
 */
package com.galvivo.adapters;

import com.galvivo.model.Place;

import java.util.ArrayList;
import java.util.List;

public final class PlaceGroup
{
  public List<RoomItem> rooms = new ArrayList();
  
  public Place place;
  
  
  public PlaceGroup(Place place)
  {
    this.place = place;
  }
  
}

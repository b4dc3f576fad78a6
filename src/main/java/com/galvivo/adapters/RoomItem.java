/*
 * Holds a room name and, as duration, the note RoomCache returns for its id.
 */
package com.galvivo.adapters;

import com.galvivo.data.RoomCache;

public final class RoomItem
{
  public String name;
  public String duration;

  
  
  public RoomItem(String name, Long roomId){
	  this.name = name;
	  
	  this.duration = RoomCache.getRoomNote( roomId.longValue() );
  }


  
}

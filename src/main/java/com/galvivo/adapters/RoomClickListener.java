/*
 * Opens RoomActivity for a clicked room, passing the place name and room name as placeName and
 * roomName extras.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galvivo.ui.RoomActivity;

final class RoomClickListener implements OnClickListener {
  private MyPlacesAdapter adapter;
  private int position;
  private RoomItem room;

  RoomClickListener(MyPlacesAdapter adapter, int position, RoomItem room) {
    this.adapter = adapter;
    this.position = position;
    this.room = room;
  }
  
  @Override
  public final void onClick(View v) {
  

 Intent intent = new Intent( adapter.activity, RoomActivity.class );
 // The place is fetched by position from the adapter's visible groups at click time, not when the
 // row was bound.
 intent.putExtra("placeName", adapter.getGroupState(position).place.name);
 intent.putExtra("roomName", room.name);
 adapter.activity.startActivity(intent);
 
  }
}

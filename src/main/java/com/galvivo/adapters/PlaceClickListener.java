/*
 * Handles a click on a place title: it sends the APP_NAV / myplace_edit event through
 * a_2.analyticsEvents, opens PlaceActivity with the place's name, then tells the adapter its data
 * changed.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.support.design.b.a_2;
import android.view.View;
import android.view.View.OnClickListener;

import com.galvivo.ui.PlaceActivity;

final class PlaceClickListener implements OnClickListener {
  private MyPlacesAdapter adapter;
  private PlaceGroup group;

  PlaceClickListener(MyPlacesAdapter adapter, PlaceGroup group) {
    this.adapter = adapter;
    this.group = group;
  }
  
  @Override
  public final void onClick(View v) {
  

  
  a_2.analyticsEvents.sendEvent("APP_NAV", "myplace_edit" );

  Intent intent = new Intent(adapter.activity, PlaceActivity.class);
  // PlaceActivity receives the name under placeName, not an id.
  intent.putExtra("placeName", group.place.name);
  adapter.activity.startActivity(intent);


  
  
  adapter.notifyDataSetChanged();

 
    
  }
}

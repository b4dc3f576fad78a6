/*
 * Binds the map card's map view, transparent click image and waiting text as required views on top
 * of the generic bindings, and releases them on unbind.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.galvivo.R;

public class AssistantListHolderMap_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private com.galvivo.adapters.AssistantListHolderMap target;

  public AssistantListHolderMap_ViewBinding(final com.galvivo.adapters.AssistantListHolderMap target, View source) {
    super(target, source);
    this.target = target;

    // All three are required, which is why the holder constructor can use tvWaitingForLocation
    // without a null check.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.gmap, "field 'mapView'", MapView.class);
    target.ivTransparentClickImage = Utils.findRequiredViewAsType(source, R.id.assistant_map_transparent_click_image, "field 'ivTransparentClickImage'", ImageView.class);
    target.tvWaitingForLocation = Utils.findRequiredViewAsType(source, R.id.assistant_map_waiting_for_location, "field 'tvWaitingForLocation'", TextView.class);
  }

  @Override
  public final void unbind() {
    com.galvivo.adapters.AssistantListHolderMap target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling the fields a second
    // time.
    this.target = null;

    target.mapView = null;
    target.ivTransparentClickImage = null;
    target.tvWaitingForLocation = null;

    super.unbind();
  }
}

/*
 * Map marker adapter that fills a map_marker view with the title and snippet text taken from the
 * marker passed in.
 */
package com.galvivo.ui.customUI;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.R;

public final class MarkerInfoAdapter implements com.google.android.gms.maps.c_2 {
  private View markerView = null;
  private LayoutInflater inflater = null;

  public MarkerInfoAdapter(LayoutInflater inflater) {
    this.inflater = inflater;
  }

  @Override
  @SuppressLint("InflateParams")
  public final View a(final com.google.android.gms.maps.model.d marker) {
    // Inflated on the first call only; later calls reuse and overwrite the same view, so each
    // returned view reflects only the latest marker.
    if (markerView == null) markerView = inflater.inflate(R.layout.map_marker, null);
    ((TextView) markerView.findViewById(R.id.title)).setText(marker.c());
    ((TextView) markerView.findViewById(R.id.snippet)).setText(marker.d());
    return markerView;
  }
}

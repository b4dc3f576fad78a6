/*
 * Shows the movement map card. The constructor hides the map view, registers this holder with it
 * and shows a waiting message. When the map is ready, on the N_ callback, and on bind when refresh
 * decides to, updateMap first calls a() on any earlier lines and marker. It may then add a
 * position marker, draws the route and trail from the shared movement points, and centres the
 * camera on the last nonzero point. With no points it hides the map and shows a message that
 * depends on location permission and device geolocation. Clicks open the full map activity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.MovementMapCard;
import com.galvivo.location.GeolocStatus;
import com.galvivo.model.GpsPoint;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.MapActivity;

import java.util.ArrayList;

public class AssistantListHolderMap extends AssistantListHolderGenericItem implements com.google.android.gms.maps.g,
        com.google.android.gms.maps.s {

    // Linked views
    @BindView MapView mapView;
    @BindView ImageView ivTransparentClickImage;
    @BindView TextView tvWaitingForLocation;

    private com.google.android.gms.maps.b_2 googleMap;

    // Items that need to be manage internally
    private MovementMapCard mapItem;
    private com.google.android.gms.maps.model.d positionMarker;
    /**
     * Kept so that each update can call a() on the earlier marker and lines before drawing again.
     */
    private com.google.android.gms.maps.model.e trailLine, routeLine;
    public AssistantListHolderMap(AssistantListAdapter adapter, View itemView) {
        super(adapter, itemView);

        ButterKnife.bind(this, itemView);

        // The map stays hidden until updateMap finds movement points to draw.
        if (mapView != null) {
            mapView.setVisibility(View.GONE);
            mapView.a((Bundle) null);
            mapView.a(this);
            mapView.setClickable(true);
        }
        if (ivTransparentClickImage != null) {
            ivTransparentClickImage.setOnClickListener(this);
        }
        // Starts in the waiting state; updateMap replaces the text once it has checked permission
        // and geolocation.
        tvWaitingForLocation.setVisibility(View.VISIBLE);
        tvWaitingForLocation.setText("waiting for location data");
    }

    /**
     * Link elements present on this object with the presented data, the given position and inform
     * the given adapter for state saving and reuse
     */
    @Override
    final
    void bind(AssistantItem item, int position) {
        super.bind(item, position);
        mapItem = (MovementMapCard) item;
        // refresh runs here rather than updateMap, so a rebound holder redraws only if no route is
        // drawn yet and the state is 1, or if its data is flagged ready.
        refresh();

    }

    @Override
    public final void a(com.google.android.gms.maps.b_2 googleMap) {
        this.googleMap = googleMap;

        googleMap.b().a(false);
        googleMap.a(this); //Callback to say that map is ready for content and manipulation
        googleMap.a(new com.google.android.gms.maps.f() {
            @Override
            public final void a() {
                // The listener forwards to onClick with a null view, which the base onClick and
                // this override both accept.
                onClick(null);
            }
        });
        updateMap();
    }

    @Override
    public final void N_() {
        updateMap();
    }

    /**
     * Updates content from the presented data
     */
    private void updateMap() {
        // Nothing is drawn before bind has set mapItem, since the map may become ready first.
        if (mapItem == null) return;
        if (trailLine != null)
            trailLine.a();
        if (routeLine != null)
            routeLine.a();
        if (positionMarker != null)
            positionMarker.a();
        // The position step runs only once a route has been drawn, so the first successful update
        // draws the lines without it.
        if (routeDrawn && googleMap != null) {
            if (GalviVoService.locationTracker != null) {
                if (PermissionUtils.locationPermissionState(null) == 1) {
                    googleMap.a(true);
                    googleMap.a(GalviVoService.locationTracker);
                } else {
                    googleMap.a(false);
                }
            } else {
                // Exactly 0,0 counts as no known fix, so no marker is added in that case.
                if (GeolocStatus.getLastLat() == 0 && GeolocStatus.getLastLon() == 0) {
                    googleMap.a(false);
                } else {
                    // Show position marker, based on last available coordinates.
                    googleMap.a(false);
                    LatLng pos = new LatLng(GeolocStatus.getLastLat(), GeolocStatus.getLastLon());
                    positionMarker = googleMap.a(new MarkerOptions().position(pos).a("Your position")
                            .a(android.support.design.b.a_2.defaultMarker(180.0F)));
                }
            }
        }

        if (mapItem != null) {
            ArrayList<GpsPoint> mm = MovementMapCard.getMovementMaps();
            if (googleMap != null && mm != null && !mm.isEmpty()) {
                mapView.setVisibility(View.VISIBLE);
                tvWaitingForLocation.setVisibility(View.GONE);

                PolylineOptions rectOptions = new PolylineOptions().a(ActivityIconManager.purpleColor).a((float) ActivityIconManager.dp4);
                PolylineOptions trailOptions = new PolylineOptions().a(ActivityIconManager.blueColor).a((float) ActivityIconManager.dp2);
                // The camera target starts at the last known fix and moves to each nonzero point,
                // so it ends on the last point that is not 0,0; for example (1,2),(3,4),(0,0)
                // centres on (3,4). Zero points are still added to both lines.
                LatLng pos = new LatLng(GeolocStatus.getLastLat(), GeolocStatus.getLastLon());
                for (GpsPoint p : mm) {
                    LatLng point = new LatLng(p.latitude, p.longitude);
                    rectOptions.add(point);
                    trailOptions.add(point);
                    if (point.latitude == 0 && point.longitude == 0) {
                        continue;
                    }
                    pos = point;
                }
                routeLine = googleMap.a(rectOptions);
                trailLine = googleMap.a(trailOptions);
                CameraPosition camPosition = new com.google.android.gms.maps.model.b_2().a(pos).a(16.0F).a();

                googleMap.a(com.google.android.gms.maps.a_2.a(camPosition));
                // Marking the route drawn enables the position step on later updates and ends
                // refresh's state-1 trigger.
                routeDrawn = true;
            } else {
                mapView.setVisibility(View.GONE);
                tvWaitingForLocation.setVisibility(View.VISIBLE);
                // Any result other than 1 counts as geolocation being on.
                boolean geoEnabled = android.support.design.b.a_2.deviceProvider.a() != 1;
                boolean locationPermissionEnabled = PermissionUtils.locationPermissionState(super.getActivity()) == 1;
                // Missing permission is reported before disabled geolocation. When both are fine,
                // the text goes back to waiting and its click listener is cleared, so an earlier
                // prompt no longer fires.
                if (!geoEnabled || !locationPermissionEnabled) {
                    if (!locationPermissionEnabled) {
                        tvWaitingForLocation.setText("Location disabled, click to allow");
                        tvWaitingForLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionUtils.requestLocation(getActivity());
                            }
                        });
                    } else {
                        tvWaitingForLocation.setText("Geolocation disabled, click to enable");
                        tvWaitingForLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                android.support.design.b.a_2.deviceProvider.j();
                            }
                        });
                    }
                } else {
                    tvWaitingForLocation.setText("Waiting for location data");
                    tvWaitingForLocation.setOnClickListener(null);
                }
            }
        }
        // Clearing the ready flag means a later refresh redraws only after new data is flagged
        // again, or while the route is still undrawn in state 1.
        mapItem.setDataReady(false);
    }

    @Override
    final void refresh(){
        if (!routeDrawn && mapItem.getState() == 1){
            updateMap();
        }else if(mapItem.isDataReady()){
            updateMap();
        }
    }

    /**
     * Init some necessary setting for Assistant card
     */
    @Override
    final void prepareData() {
    }

    @Override
    final void updateViews() {
    }

    @Override protected final int getIconResId() {
        return R.drawable.ic_place_grey600_24dp;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent openMapTrack = new Intent(context, MapActivity.class);

        openMapTrack.putExtra("INTENT_PERIOD_START", mapItem.getMapSize(true));
        openMapTrack.putExtra("INTENT_PERIOD_END", mapItem.getMapSize(false));
        openMapTrack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openMapTrack);
        // The runnable passed here with 200L refreshes the registered banner view's map when one
        // exists.
        android.support.design.b.a_2.deviceProvider.a(new Runnable() {
            @Override
            public void run() {
                if (ActivityRegistry.bannerView != null) {
                    ActivityRegistry.bannerView.refreshMap();
                }
            }
        }, 200L);
    }
}

// Stand-in for the Maps API's SupportMapFragment (a support-library fragment): an empty frame in
// place of the map; the map it hands out (on the main looper) keeps what is added to it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map = new GoogleMap(null);

    /** newInstance */
    public static SupportMapFragment a(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.map = new GoogleMap(options.camera);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** getMapAsync */
    public void a(final OnMapReadyCallback callback) {
        b_2.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    map.setSize(getView().getWidth(), getView().getHeight());
                }
                callback.onMapReady(map);
            }
        });
    }
}

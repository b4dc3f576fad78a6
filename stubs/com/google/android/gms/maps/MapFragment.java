// Stand-in for the Maps API's MapFragment (a platform fragment): an empty frame in place of the
// map; the map it hands out (on the main looper) keeps what is added to it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        b_2.post(new Runnable() {
            @Override
            public void run() {
                sizeMap();
                callback.onMapReady(map);
            }
        });
    }

    /** getMapAsync */
    public void a(final s callback) {
        b_2.post(new Runnable() {
            @Override
            public void run() {
                sizeMap();
                callback.a(map);
            }
        });
    }

    private void sizeMap() {
        if (getView() != null) {
            map.setSize(getView().getWidth(), getView().getHeight());
        }
    }
}

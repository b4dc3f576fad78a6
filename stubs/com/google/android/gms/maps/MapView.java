// Stand-in for the Maps API's MapView: an empty frame in place of the map; the map it hands out
// (on the main looper) keeps what is added to it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(null);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** getMapAsync */
    public void a(final s callback) {
        b_2.post(new Runnable() {
            @Override
            public void run() {
                map.setSize(getWidth(), getHeight());
                callback.a(map);
            }
        });
    }
}

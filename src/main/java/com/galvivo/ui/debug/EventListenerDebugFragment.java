/*
 * Debug screen that moves a PlaceTracker forward on each button press and shows each place change
 * in a text view. The tracker is created once in onCreate, but the views are bound and the
 * listener is registered in onCreateView, so the tracker outlives each view. A press calls
 * createEvent, which sets the next place id, and the listener rewrites the text with the old and
 * new values.
 */
package com.galvivo.ui.debug;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galvivo.R;
import com.galvivo.model2.PlaceTracker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EventListenerDebugFragment extends Fragment {

    @BindView(R.id.el_create_event_button)
    Button createEventButton;
    @BindView(R.id.el_text_view)
    TextView textView;

    private Unbinder unbinder;
    private PlaceTracker tracker;
    /**
     * Id passed to the tracker on the next press. It starts at 4 and grows by one per press, so
     * presses set places 4, 5, 6 and so on.
     */
    private long nextId = 4L;

    @OnClick(R.id.el_create_event_button)
    public void createEvent() {
        tracker.setPlace(nextId);
        nextId++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new PlaceTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_eventlistener, container, false);
        unbinder = ButterKnife.bind(this, view);

        tracker.addListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("place".equals(evt.getPropertyName())) {
                    // Both values are cast to long, so a "place" event must carry non-null Long
                    // old and new values or the cast throws.
                    long fromPlace = (long) evt.getOldValue();
                    long toPlace = (long) evt.getNewValue();

                    textView.setText("went from " + fromPlace + " to " + toPlace);
                }
            }
        });

        // This runs after the listener is registered, so any change event this call fires already
        // reaches the text view.
        tracker.clearPlace(0L);

        return view;
    }

    @Override
    public void onDestroyView() {
        // unbinder is only set once onCreateView has bound the view, so the check skips unbinding
        // when that never happened.
        if(unbinder!=null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}

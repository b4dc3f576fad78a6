/*
 * Binds the fragment's button and text view from an inflated layout and sends debounced clicks to
 * createEvent. unbind undoes this once by clearing the fragment fields and the click listener.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.R;

public class EventListenerDebugFragment_ViewBinding implements Unbinder {
    private EventListenerDebugFragment target;

    private View createEventView;

    public EventListenerDebugFragment_ViewBinding(final EventListenerDebugFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception that names the field and the method if the id is
        // absent, so a layout without this button cannot bind.
        view = Utils.findRequiredView(source, R.id.el_create_event_button, "field 'createEventButton' and method 'createEvent'");
        target.createEventButton = Utils.castView(view, R.id.el_create_event_button, "field 'createEventButton'", Button.class);
        createEventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.createEvent();
            }
        });
        target.textView = Utils.findRequiredViewAsType(source, R.id.el_text_view, "field 'textView'", TextView.class);
    }

    @Override
    public final void unbind() {
        EventListenerDebugFragment target = this.target;
        // target is cleared first, so a second unbind throws instead of working on views that are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createEventButton = null;
        target.textView = null;

        createEventView.setOnClickListener(null);
        createEventView = null;
    }
}

/*
 * Wraps a PropertyChangeSupport so subclasses can broadcast named events to registered listeners.
 * fire passes its old and new values through. fireBoolean and fireInt send fixed unequal values,
 * so their events are never dropped as no-change.
 */
package com.galvivo.model2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ObservableModel {
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    public final void addListener(PropertyChangeListener newListener) {
        support.addPropertyChangeListener(newListener);
    }

    public final void removeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * Only this method is synchronized; listeners run on the calling thread while the model lock
     * is held, and PropertyChangeSupport drops events whose old and new values are equal and
     * non-null.
     */
    public final synchronized void fire(String property, Object oldValue, Object newValue) {
        support.firePropertyChange(property, oldValue, newValue);
    }

    // Always fires a change from false to true.
    public final void fireBoolean(String propertyName, boolean oldValue, boolean newValue) {
        support.firePropertyChange(propertyName, false, true);
    }

    // Always fires a change from -1 to 1.
    public final void fireInt(String propertyName, int oldValue, int newValue) {
        support.firePropertyChange(propertyName, -1, 1);
    }

}

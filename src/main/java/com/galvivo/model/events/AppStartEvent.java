package com.galvivo.model.events;

import com.galvivo.place.event.Event;

/** Logged when the app process starts. */
public final class AppStartEvent extends Event {
    public AppStartEvent() {
        super();
        this.type = ST_START;
        this.text = "app start";
        this.visible = false;
    }
}

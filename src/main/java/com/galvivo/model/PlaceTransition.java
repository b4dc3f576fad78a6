/*
 * Holds a typed transition between a start and an end date with their names; non-null dates are
 * stored through copy(), and null ones leave the field null.
 */
package com.galvivo.model;

public final class PlaceTransition {
    public int type;
    public CalendarDate startPlace;
    public CalendarDate endPlace;
    public String startName;
    public String endName;

    public PlaceTransition(int type, CalendarDate startPlace, CalendarDate endPlace,
                           String startName, String endName) {
        this.type = type;

        if(startPlace != null)
            this.startPlace = startPlace.copy();
        if(endPlace != null)
            this.endPlace = endPlace.copy();

        this.startName = startName;
        this.endName = endName;
    }
}

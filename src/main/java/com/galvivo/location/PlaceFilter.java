/*
 * Collects into candidates the guessed places first seen within the last three days, optionally
 * leaving out the place of the current timeslot. When both slots are given, it keeps only places
 * whose id appears as appId somewhere in the next-chain from someTimeSlot through allSlots
 * inclusive. If allSlots is never reached, the walk runs to the end of the chain.
 */
package com.galvivo.location;

import com.galvivo.data.PlaceStore;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;

import java.util.ArrayList;

public final class PlaceFilter {
    public ArrayList<Place> candidates;

    public PlaceFilter(TimeSlot someTimeSlot, TimeSlot allSlots, boolean withoutCurrentPlace) {
        // Three days is 259,200,000 ms; the long literal keeps the final multiplication in long
        // arithmetic.
        long late = System.currentTimeMillis() - 3 * 24 * 3600 * 1000l;
        ArrayList<Place> recentAppPlaces = new ArrayList<>();
        for (Place p : PlaceStore.getAllPlaces()) {
            // With withoutCurrentPlace set, TimeslotHistory.current must be non-null.
            if (p.timestampFirst >= late && p.isGuessed() && (!withoutCurrentPlace || (p.id != TimeslotHistory.current.appId))) {
                recentAppPlaces.add(p);
            }
        }
        candidates = new ArrayList<>();
        if (someTimeSlot != null && allSlots != null) {
            for (Place p : recentAppPlaces) {
                TimeSlot s = someTimeSlot;
                while (s != null) {
                    if (s.appId == p.id) {
                        candidates.add(p);
                        break;
                    }
                    if (s == allSlots) {
                        s = null;
                    } else {
                        s = s.next;
                    }
                }
            }
        } else {
            candidates.addAll(recentAppPlaces);
        }
    }
}

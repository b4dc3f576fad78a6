/*
 * Receives batches of fused location results and forwards each location, in list order, to
 * LocationTracker.onLocationReceived.
 */
package com.galvivo.service;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

import java.util.Iterator;
import java.util.List;

final class FusedLocationCallback extends com.google.android.gms.location.j
{

    @Override
    public final void a(LocationResult locationresult)
    {
        super.a(locationresult);
        Location lastLocation = locationresult.a();
        List list = locationresult.b();
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
            {
                break;
            }
            Location resultLocation = (Location)iterator.next();
            // The second argument is true only for the entry that is the same object as the one
            // locationresult.a() returns; every other entry in the batch is passed with false.
            tracker.onLocationReceived(resultLocation, resultLocation == lastLocation);
        } while(true);
    }

    private LocationTracker tracker;

    FusedLocationCallback(LocationTracker locationtracker)
    {
        super();
        tracker = locationtracker;
    }
}

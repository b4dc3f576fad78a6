/*
 * Applies a manual or automatic place and room assignment to tracked timeslots. Along the way it
 * decides whether the phone was left behind, how far the correction should spread, whether the
 * assignment matches where the device is now, and how the place's stored position should change. A
 * caller builds a LocationInput, may call setTimeslot, setOldPlace and forceUpdate, then calls
 * process. process runs a chain of nested Runnables: the forgotten check, then the range search
 * and current-context score, then the geolocation snapshot, then the writes in the innermost step,
 * which include updateTimeslots. Any step can stop on a dialog whose callbacks resume the chain,
 * so instance fields carry state between steps, and static fields remember the previous input for
 * three minutes.
 */
package com.galvivo.location;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.display.GroupDisplay;
import com.galvivo.display.IdleTask;
import com.galvivo.history.FastSaveManager;
import com.galvivo.history.RoomHistory;
import com.galvivo.history.TrackGroup;
import com.galvivo.history.WifiScan;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging.MessageLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Contact;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Pair;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance handles one input; its fields are filled by the constructor and setters, then read
 * and rewritten by the steps of process and by updateTimeslots.
 */
public final class LocationInput {

    /**
     * Count returned by the wifi scan correction in the innermost step; it is only reported in the
     * summary.
     */
    int wifiCorrectedCount;
    /**
     * 0, 1 and 2 select the edit, add and silent behaviour set up in the constructor and named in
     * the first log line of process.
     */
    private int mode;
    /**
     * forgotten is set by the forgotten step and currentContext by the proximity step. changed is
     * true when the new place or room differs from the old one, or after forceUpdate. edited comes
     * from setOldPlace and, when true, skips the range search.
     */
    boolean forgotten, currentContext, hasEditedSlot, hasRecentGeoloc, hasRange, homogenous, changed = false, edited;
    /**
     * These can be replaced mid-chain when the user chooses to create a new place, so every later
     * step reads the new ids.
     */
    public long placeId, roomId;
    /**
     * inputTime holds the timeLabelId passed to the constructor and is written into slot labelIds.
     * inputStart and editEnd bound the edited span; modes 1 and 2 preset inputStart to now, and
     * setTimeslot overwrites both.
     */
    long inputTime, editEnd, inputStart, oldPlaceId, oldRoomId;
    /**
     * Holds the oldTimeLabelId given to setOldPlace; updateTimeslots compares slot labelIds
     * against it to decide which labels to replace.
     */
    private long oldRoomEnd;
    private ArrayList<WifiScan> scans;
    /**
     * firstToUpdate and lastToUpdate bound the linked-list walk in updateTimeslots; they start at
     * the edited slot and the range search can widen them.
     */
    TimeSlot editedTimeslot, firstToUpdate, lastToUpdate;
    boolean askUser, autoInput, forced, stillIn, locationUpdated, unusedPlaceCleaned, oldPlaceSaved;
    /**
     * Proposed new weight (total), radius (count), position and confirmed flag (flagE) for
     * placeRecord. It is built in the geolocation step and is null when there is no saved place or
     * the user declines the change.
     */
    StatusSnapshot pendingPlace;
    /**
     * placeRecord is the target place and oldPlace the place being replaced; either can be null,
     * and later steps check for that before use.
     */
    Place placeRecord, oldPlace;
    WifiScan currentScan;
    Runnable onDone;
    /**
     * Copied from the last fix only when currentContext is true and the fix is under ten minutes
     * old; hasRecentGeoloc records whether that happened.
     */
    double recentLat, recentLng;
    float recentAccuracy;

    String summary;
    /**
     * Shared by all instances: the time and ids of the last completed input, used to stop range
     * walks at a previous input and reset after three minutes.
     */
    static long lastUpdateTime, lastEditPlaceId, lastEditRoomId;

    /**
     * Mode 0 only sets askUser. Mode 1 also marks an automatic input still in progress that starts
     * now. Mode 2 is automatic and never asks. Any other mode leaves askUser false and inputStart
     * 0.
     */
    public LocationInput(int mode, long placeId, long roomId, long timeLabelId, Runnable onDone) {

        this.mode = mode;
        if (mode == 0) {
            askUser = true;

        } else if (mode == 1) {
            autoInput = true;
            askUser = true;
            stillIn = true;
            inputStart = System.currentTimeMillis();

        } else if (mode == 2) {
            autoInput = true;
            askUser = false;
            inputStart = System.currentTimeMillis();
        }

        this.placeId = placeId;
        this.placeRecord = PlaceStore.getPlace(placeId);
        this.roomId = roomId;
        this.inputTime = timeLabelId;
        this.onDone = onDone;
    }

    /**
     * Makes one slot the edited input and the initial update range; hasEditedSlot enables the wifi
     * checks in process and the range search.
     */
    public final void setTimeslot(TimeSlot timeslot, long inputStart, long inputEnd, boolean stillIn) {
        hasEditedSlot = true;
        this.editedTimeslot = timeslot;
        this.firstToUpdate = timeslot;
        this.lastToUpdate = timeslot;
        this.inputStart = inputStart;
        this.editEnd = inputEnd;
        this.stillIn = stillIn;
    }

    /**
     * changed compares against this.placeId and this.roomId, so the constructor must have set
     * them. askUser is cleared when nothing changed, which suppresses every dialog. oldPlaceSaved
     * is true only for an existing old place whose isGuessed is true; it gates range widening, the
     * two-day pass in updateTimeslots and deletion of the old place.
     */
    public final void setOldPlace(long placeId, long oldRoomId, long oldTimeLabelId, boolean edited) {
        hasRange = true;
        oldPlaceId = placeId;
        oldPlace = PlaceStore.getPlace(placeId);
        oldPlaceSaved = (oldPlace != null) && oldPlace.isGuessed();
        this.oldRoomId = oldRoomId;
        oldRoomEnd = oldTimeLabelId;
        this.edited = edited;
        changed = (this.placeId != oldPlaceId) || (this.roomId != oldRoomId);
        askUser = askUser && changed;
    }

    /**
     * Must follow setOldPlace, which would otherwise overwrite changed. forced makes
     * calculateProximity return 1, so the input is always treated as the current context.
     */
    public final void forceUpdate() {
        forced = true;
        changed = true;
    }

    /**
     * Decides forgotten first, then runs proceed, either directly or from a dialog answer. proceed
     * decides the range and currentContext and then runs afterPeriod. afterPeriod builds
     * pendingPlace and then runs afterGeoloc, which writes everything and finally calls onDone.
     */
    public final void process() {

        // Builds a one-line trace such as "00. Start Edit : OldPlace, OldRoom > NewPlace,
        // NewRoom", leaving out any part whose id is 0.
        String message = "00. Start";
        if (mode == 0) {
            message += " Edit";
        } else if (mode == 1) {
            message += " Add";
        } else if (mode == 2) {
            message += " Silent";
        }

        message += " : ";
        if (oldPlaceId != 0) {
            message += PlaceStore.getPlaceName(oldPlaceId);
        }
        if (oldRoomId != 0) {
            message += ", " + RoomCache.getRoomName(oldRoomId);
        }
        message += " > ";
        if (placeId != 0) {
            message += PlaceStore.getPlaceName(placeId);
        }
        if (roomId != 0) {
            message += ", " + RoomCache.getRoomName(roomId);
        }
        LogCategories.locationInputLog.add(message);
        // A null edited slot means a new input rather than a correction of an existing period.
        if (editedTimeslot == null) {
            LogCategories.locationInputLog.add("- added");
        } else {
            LogCategories.locationInputLog.add("- period " +
                    TimeFormat.format(editedTimeslot.start, editedTimeslot.offset, false)
                    + " - " + TimeFormat.format(editedTimeslot.getEndTime(a_2.todayKey), editedTimeslot.offset, false));
        }

        // 180000 ms is three minutes; an older previous input no longer stops the range walks or
        // counts as a recent edit of this place.
        if ((System.currentTimeMillis() - lastUpdateTime) >= 180000) {
            lastEditPlaceId = 0;
            lastEditRoomId = 0;
        }

        // Re-entering the same place and room clears the memory, so the previous input neither
        // interrupts the range walks nor makes recentEditedPlace true.
        if (lastEditPlaceId == placeId && lastEditRoomId == roomId) {
            lastEditRoomId = lastEditPlaceId = 0;
        }

        // Runs once forgotten is decided; everything below reads that field.
        final Runnable proceed = new Runnable() {
            public void run() {
                String message;

                // Runs once currentContext is decided, either by score or by the user's answer.
                final Runnable afterPeriod = new Runnable() {
                    public void run() {
                        String message;

                        // Final step: applies pendingPlace, rewrites history and timeslots, logs
                        // the summary and calls onDone.
                        final Runnable afterGeoloc = new Runnable() {
                            public void run() {
                                String message;

                                // When the phone was forgotten, neither the place's position nor
                                // the geolocation history is changed, because the device was not
                                // where the user was.
                                if (!forgotten) {
                                    if ((placeRecord != null) && (pendingPlace != null)) {
                                        message = "08. updateLocationDataGeoloc";
                                        LogCategories.locationInputLog.add(message);
                                        locationUpdated = true;

                                        // Moves the place type code to a follow-up code. For codes
                                        // 5, 20 and 1, the result depends on whether the place is
                                        // the same as the old one. Codes not listed stay as they
                                        // are.
                                        if (placeRecord.type == -1) {
                                            placeRecord.type = 0;
                                        } else if ((placeRecord.type == 5) && (placeId == oldPlaceId)) {
                                            placeRecord.type = 6;
                                        } else if (placeRecord.type == 5) {
                                            placeRecord.type = 7;
                                        } else if ((placeRecord.type == 20) && (placeId == oldPlaceId)) {
                                            placeRecord.type = 21;
                                        } else if (placeRecord.type == 20) {
                                            placeRecord.type = 22;
                                        } else if ((placeRecord.type == 1) && (placeId == oldPlaceId)) {
                                            placeRecord.type = 2;
                                        } else if (placeRecord.type == 1) {
                                            placeRecord.type = 3;
                                        } else if (placeRecord.type == 8) {
                                            placeRecord.type = 9;
                                        }

                                        // Logs each stored value against the value about to
                                        // replace it, in the same order as the assignments below.
                                        message = "- " + placeRecord.weight + " > " + pendingPlace.total;
                                        LogCategories.locationInputLog.add(message);
                                        message = "- " + placeRecord.radius + " > " + pendingPlace.count;
                                        LogCategories.locationInputLog.add(message);
                                        message = "- " + placeRecord.latitude + " > " + pendingPlace.latitude;
                                        LogCategories.locationInputLog.add(message);
                                        message = "- " + placeRecord.longitude + " > " + pendingPlace.longitude;
                                        LogCategories.locationInputLog.add(message);
                                        message = "- " + placeRecord.confirmed + " > " + pendingPlace.flagE;
                                        LogCategories.locationInputLog.add(message);

                                        // Snapshot total becomes the weight, count the radius, and
                                        // flagE the confirmed flag.
                                        placeRecord.weight = pendingPlace.total;
                                        placeRecord.radius = pendingPlace.count;
                                        placeRecord.latitude = pendingPlace.latitude;
                                        placeRecord.longitude = pendingPlace.longitude;
                                        placeRecord.confirmed = pendingPlace.flagE;

                                        if (currentContext) {
                                            // update from wifi
                                            placeRecord.updateTimestamp(DeviceState2.getLastBssid());
                                        }

                                        PlaceStore.updatePlace(placeRecord);

                                        // message is set only by the new-place choice, and only
                                        // when the subtitle has a non-empty part in parentheses.
                                        if (pendingPlace.message != null) {
                                            PlaceStore.renamePlace(placeRecord.id, pendingPlace.message, placeRecord.type);
                                        }

                                    }

                                    // Both bounds are set only by setTimeslot or, for inputStart,
                                    // by modes 1 and 2; without both, the geolocation history is
                                    // left alone.
                                    if ((inputStart != 0) && (editEnd != 0)) {
                                        // update geoloc history
                                        message = "17 updateGeolocHistory";
                                        LogCategories.locationInputLog.add(message);
                                        GeolocHistory.replaceGroup(oldPlaceId, placeId, inputStart, editEnd);
                                    }

                                }

                                // Automatic inputs still save timeslots and the current context
                                // even when nothing changed.
                                if (changed || autoInput) {
                                    if (changed) {
                                        if (!forgotten) {
                                            // update wifi history
                                            if ((editedTimeslot != null) && (!editedTimeslot.isOff()) && (!editedTimeslot.isPlaceholder)) {
                                                message = "13. updateWrongLocationDataWifi";
                                                LogCategories.locationInputLog.add(message);
                                                // Compares against the tracker's current ids rather
                                                // than the currentContext field decided earlier.
                                                boolean isCurrentContext = (placeId == PlaceTracker.currentPlaceId) && (roomId == PlaceTracker.currentSpotId);
                                                wifiCorrectedCount = a_2.correctWifiScans(oldPlaceId, placeId,
                                                        oldRoomId, roomId, editedTimeslot.start,
                                                        editedTimeslot.start + editedTimeslot.duration, isCurrentContext);
                                            }
                                        }
                                    }

                                    // Save timeslots
                                    updateTimeslots();

                                    // Save actual context
                                    if (currentContext) {
                                        message = "15. updateCurrentContext";
                                        LogCategories.locationInputLog.add(message);
                                        // Records the new place, room and activity as the live
                                        // context only when the proximity step judged the input
                                        // current.
                                        FastSaveManager.saveInput(placeId, roomId, inputTime);
                                    }

                                    // Update old place
                                    if (hasRange && (oldPlaceId != placeId) && (oldPlaceId != 0) && oldPlaceSaved) {
                                        long junkPlaceId = oldPlaceId;
                                        // Checked after updateTimeslots, so the slots just moved
                                        // off the old place count when deciding whether any
                                        // records remain.
                                        if ((junkPlaceId != 0) && !DataCache.hasRecords(junkPlaceId, 0, Long.MAX_VALUE)) {
                                            // Clean unused places
                                            message = "18 cleanUnused place " + PlaceStore.getPlaceName(junkPlaceId);
                                            LogCategories.locationInputLog.add(message);
                                            unusedPlaceCleaned = true;
                                            DataMaintenance.deletePlace(junkPlaceId);
                                        }
                                    }

                                }

                                // Saved only after all writes, so the next input within three
                                // minutes can stop its range walks at this one.
                                lastUpdateTime = System.currentTimeMillis();
                                lastEditPlaceId = placeId;
                                lastEditRoomId = roomId;

                                // One line with every decision made in the chain, written to both
                                // logs.
                                summary = "Location input : "
                                        + "homogenous " + homogenous
                                        + ", forgotten " + forgotten
                                        + ", currentContext " + currentContext
                                        + ", updateLocationDataGeoloc " + locationUpdated
                                        + ", updateWrongLocationDataWifi " + wifiCorrectedCount
                                        + ", cleanUnused " + unusedPlaceCleaned;

                                if (firstToUpdate != null) {
                                    summary += ", firstToUpdate " + TimeFormat.format(firstToUpdate.start, firstToUpdate.offset, false);
                                }
                                if (lastToUpdate != null) {
                                    summary += ", lastToUpdate " + TimeFormat.format(lastToUpdate.getEndTime(a_2.todayKey), lastToUpdate.offset, false);
                                }

                                LogCategories.locationInputLog.add(summary);

                                MessageLog.add(summary);

                                // Runs at the end of every completed chain, whether or not dialogs
                                // were shown.
                                if (onDone != null) {
                                    onDone.run();
                                }

                            }
                        };

                        // A forgotten input leaves pendingPlace null, so afterGeoloc skips the
                        // place update.
                        if (!forgotten) {

                            if (currentContext) {
                                // Keep the current position when it is recent enough
                                long lastFixTime = GeolocStatus.lastGoodTime;
                                // While tracking is on, the last position counts as taken now;
                                // otherwise lastGoodTime is used. 600000 ms is ten minutes, and a
                                // 0,0 position counts as no fix.
                                long fixTime = GeolocStatus.isTrackingOn() ? System.currentTimeMillis() : lastFixTime;
                                double lat = GeolocStatus.getLastLat();
                                double lng = GeolocStatus.getLastLon();
                                float accuracy = GeolocStatus.lastAccuracy;
                                if (((lat != 0) || (lng != 0)) && (System.currentTimeMillis() - fixTime < 600000)) {
                                    hasRecentGeoloc = true;
                                    recentLat = lat;
                                    recentLng = lng;
                                    recentAccuracy = accuracy;
                                }
                            }

                            // GEOLOC
                            final Place place = placeRecord;
                            // Copies of the fields at decision time; the dialog callbacks further
                            // down read the fields themselves.
                            final long oldPid = oldPlaceId;
                            final boolean hasRecentGeoloc$ = hasRecentGeoloc;
                            final double recentLat$ = recentLat;
                            final double recentLng$ = recentLng;
                            final float recentAccuracy$ = recentAccuracy;
                            final boolean currentContext$ = currentContext;

                            message = "06. calculateUpdateLocationDataGeoloc";
                            LogCategories.locationInputLog.add(message);

                            StatusSnapshot snapshot = new StatusSnapshot();

                            // A null place or id 0 yields a null snapshot, which skips both the
                            // place update and its dialogs.
                            if ((place != null) && (place.id != 0)) {

                                // A stored position of exactly 0,0 means the place has none.
                                boolean geolocAvailable = !((place.latitude == 0) && (place.longitude == 0));
                                int placeWeight = Place.getAccuracyLevel(recentAccuracy$);

                                if (hasRecentGeoloc$ && geolocAvailable) {
                                    // Weighted mean of stored and new position. With weight 3, fix
                                    // level 1, stored latitude 48.0 and fix 48.4, total is 4 and
                                    // latitude is (144.0 + 48.4) / 4 = 48.1. The radius is kept.
                                    snapshot.total = place.weight + placeWeight;
                                    snapshot.latitude = ((place.latitude * place.weight) + (recentLat$ * placeWeight)) / snapshot.total;
                                    snapshot.longitude = ((place.longitude * place.weight) + (placeWeight * recentLng$)) / snapshot.total;
                                    snapshot.count = place.radius;

                                } else if (hasRecentGeoloc$) {
                                    message = "0. No saved place geoloc";
                                    LogCategories.locationInputLog.add(message);

                                    // With no stored position, the fix is used alone with a 25 m
                                    // radius and the fix's accuracy level as weight.
                                    snapshot.total = placeWeight;
                                    snapshot.latitude = recentLat$;
                                    snapshot.longitude = recentLng$;
                                    snapshot.count = 25;

                                } else if (geolocAvailable) {
                                    message = "0. No input geoloc";
                                    LogCategories.locationInputLog.add(message);

                                    // Without a recent fix, the snapshot repeats the stored
                                    // values, so applying it changes only the type and confirmed
                                    // flag.
                                    snapshot.total = place.weight;
                                    snapshot.latitude = place.latitude;
                                    snapshot.longitude = place.longitude;
                                    snapshot.count = place.radius;

                                } else {
                                    message = "0. No input and place geoloc";
                                    LogCategories.locationInputLog.add(message);

                                    snapshot.total = place.weight;
                                    snapshot.latitude = place.latitude;
                                    snapshot.longitude = place.longitude;
                                    snapshot.count = place.radius;
                                }

                                // Nearby-place questions below set flagE to true, so confirming
                                // marks the place confirmed.
                                snapshot.flagE = place.confirmed;

                                // Nearby places can only be searched around a recent fix.
                                if (hasRecentGeoloc$) {

                                    // Get nearby places
                                    message = "";
                                    int otherPlacesCount = 0;
                                    long firstNearbyPlace = 0;

                                    // The search radius is the fix accuracy capped at 100 m;
                                    // results are sorted ascending by value, which is read as the
                                    // distance, so the first other place is the closest.
                                    HashMap<Long, Long> closePlaceCandidates = PlaceStore.findNearbyPlaces(recentLat$, recentLng$, Math.min(recentAccuracy$, 100));

                                    Map<Long, Long> closePlaces = StringMathUtil.sortLongByValueAsc(closePlaceCandidates);
                                    for (Map.Entry<Long, Long> pair : closePlaces.entrySet()) {

                                        long candidateId = pair.getKey();
                                        long distance = pair.getValue();

                                        // The target place itself is skipped. message collects the
                                        // other names, and firstNearbyPlace keeps the first of
                                        // them.
                                        if (candidateId != place.id) {

                                            otherPlacesCount += 1;

                                            if (otherPlacesCount > 1) {
                                                message += ", " + PlaceStore.getPlaceName(candidateId);
                                            } else {
                                                message += PlaceStore.getPlaceName(candidateId);
                                                firstNearbyPlace = candidateId;
                                            }

                                        }
                                    }

                                    // When no other place was found this looks up id 0. Fusing
                                    // needs a found record of type 11 or one that isGuessed.
                                    Place nearbyPlaceRecord = PlaceStore.getPlace(firstNearbyPlace);
                                    boolean canFuseNearby = (nearbyPlaceRecord != null)
                                            && ((nearbyPlaceRecord.type == 11) || nearbyPlaceRecord.isGuessed());

                                    if (place.type == -1) {

                                        // With nothing nearby, the place gets a 25 m radius and
                                        // fix-based weight without asking.
                                        if (otherPlacesCount == 0) {
                                            snapshot.flagN = false;
                                            snapshot.count = 25;
                                            snapshot.total = Place.getAccuracyLevel(recentAccuracy$);

                                        } else if ((otherPlacesCount == 1) && canFuseNearby) {

                                            // A single fusable neighbour is merged into the place
                                            // immediately without a question.
                                            PlaceStore.mergePlaces(firstNearbyPlace, place.id, place.type);
                                            message = "Fusioning " + message + " into " + place.name;
                                            LogCategories.locationInputLog.add(message);
                                            MessageLog.add(message);


                                        } else if (otherPlacesCount == 1) {
                                            // startTime carries the neighbour's id for the fuse
                                            // choice in the dialog step.
                                            snapshot.flagN = true;
                                            snapshot.setNearby(true);
                                            snapshot.startTime = firstNearbyPlace;
                                            snapshot.subtitle = place.name;
                                            snapshot.flagE = true;
                                            snapshot.title = "Are you sure you want to save the place " + place.name
                                                    + " ? There is another place nearby : " + message;

                                        } else {
                                            snapshot.flagN = true;
                                            snapshot.setOtherPlaces(true);
                                            snapshot.flagE = true;
                                            snapshot.title = "Are you sure you want to save the place " + place.name
                                                    + " ? There are other places nearby : " + message;
                                        }

                                    } else {

                                        // Existing place: may grow its radius and may ask when the
                                        // fix is far away or another place is close.
                                        long distToRef = 0;
                                        long distToLoc = 0;

                                        boolean farFromRef = false;
                                        boolean askOtherPlaces = false;

                                        int minRadius = place.radius;

                                        // With no stored position both distances stay 0, so the
                                        // place is never far and the radius never grows.
                                        if (!((place.latitude == 0) && (place.longitude == 0))) {
                                            // distToRef measures to the raw fix; distToLoc
                                            // measures to the blended snapshot position computed
                                            // above.
                                            distToRef = StringMathUtil.haversineMeters(place.latitude, place.longitude, recentLat$, recentLng$);
                                            distToLoc = StringMathUtil.haversineMeters(place.latitude, place.longitude, snapshot.latitude, snapshot.longitude);
                                        }

                                        snapshot.count = minRadius;
                                        // Grows the radius toward a blended position outside it.
                                        // Radius 30, distance 80 and accuracy 20 give (80 − 20) /
                                        // 2 = 30, capped at 50, so the new radius is 60.
                                        if ((distToLoc > snapshot.count) && (distToLoc > recentAccuracy$)) {
                                            // Consider new radius
                                            float extendRadius = (distToLoc - recentAccuracy$) / 2;
                                            extendRadius = Math.min(50, extendRadius);
                                            snapshot.count = (int) (snapshot.count + extendRadius);
                                        }

                                        // Neighbours only prompt a question when the place is not
                                        // yet confirmed.
                                        if ((otherPlacesCount > 0) && !place.confirmed) {
                                            askOtherPlaces = true;
                                        }

                                        // Radius 30 and accuracy 20 give a threshold of 30 × 2 +
                                        // 25 + 20 = 105 m.
                                        if (distToRef > (minRadius * 2 + 25 + recentAccuracy$)) {
                                            farFromRef = true;
                                        }

                                        // Asks only when the place differs from the old one;
                                        // re-saving the same place never asks about distance.
                                        if (farFromRef && (oldPid != place.id)) {
                                            message = "Very far distance to ref = " + distToRef;
                                            LogCategories.locationInputLog.add(message);

                                            snapshot.flagN = true;
                                            snapshot.setDistant(true);
                                            snapshot.endTime = place.id;

                                            snapshot.title = "Your position ";
                                            if (currentContext$) {
                                                snapshot.title += "is";
                                            } else {
                                                snapshot.title += "was";
                                            }
                                            // Stored as "name (text)"; the new-place choice later
                                            // reads the text between the parentheses.
                                            snapshot.subtitle = place.name + " (" +
                                                    a_2.deviceProvider.a(recentLat$, recentLng$) + ")";
                                            snapshot.title += " " + distToRef + " meters away from your place " +
                                                    place.name + ". Are you sure you want to save it as your existing place ?";


                                        } else if ((otherPlacesCount == 1) && canFuseNearby && (oldPid != place.id)) {

                                            PlaceStore.mergePlaces(firstNearbyPlace, place.id, place.type);
                                            message = "Fusioning " + message + " into " + place.name;
                                            LogCategories.locationInputLog.add(message);
                                            MessageLog.add(message);

                                        } else if (askOtherPlaces && (otherPlacesCount == 1) && (oldPid != place.id)) {
                                            LogCategories.locationInputLog.add("askOtherPlaces && otherPlaces == 1");

                                            snapshot.flagN = true;
                                            snapshot.setNearby(true);
                                            snapshot.startTime = firstNearbyPlace;
                                            snapshot.subtitle = place.name;
                                            snapshot.flagE = true;
                                            snapshot.title = "Are you sure you want to save the place " + place.name
                                                    + " ? There is another place nearby : " + message;

                                        } else {
                                            // No question; the snapshot is applied as computed.
                                            snapshot.flagN = false;
                                        }
                                    }
                                }

                            } else {
                                message = "0. No saved place";
                                LogCategories.locationInputLog.add(message);
                                snapshot = null;
                            }

                            pendingPlace = snapshot;
                        }

                        // A question is needed, the user may be asked, and a place is selected;
                        // otherwise the snapshot is applied as it stands.
                        if ((pendingPlace != null) && pendingPlace.flagN && askUser && (placeId != 0)) {

                            message = "07. askUpdateLocationDataGeoloc";
                            LogCategories.locationInputLog.add(message);

                            // Keeps the snapshot exactly as computed.
                            final Runnable confirm = new Runnable() {
                                public void run() {
                                    LogCategories.locationInputLog.add("- choosed confirm");
                                    afterGeoloc.run();
                                }
                            };

                            // Drops the snapshot, so the place record is untouched while timeslots
                            // are still rewritten.
                            final Runnable follow = new Runnable() {
                                public void run() {
                                    LogCategories.locationInputLog.add("- follow");
                                    pendingPlace = null;
                                    afterGeoloc.run();
                                }
                            };

                            // Three dialog variants, chosen by flags on the snapshot; each of
                            // their callbacks ends by running afterGeoloc.
                            if (pendingPlace.flagF) {
                                a_2.saveDialogController.showDecision("Save place",
                                        pendingPlace.title,
                                        confirm, follow);

                            } else if (pendingPlace.flagJ) {

                                // Keeps the computed weight and radius but moves the place to the
                                // recent fix.
                                final Runnable move = new Runnable() {
                                    public void run() {
                                        LogCategories.locationInputLog.add("- choosed move");
                                        pendingPlace.latitude = recentLat;
                                        pendingPlace.longitude = recentLng;
                                        afterGeoloc.run();
                                    }
                                };

                                // Creates a new place at the fix with a 25 m radius and fix-based
                                // weight, copying the source fields of the old record. It then
                                // rebinds placeId, placeRecord and roomId, so afterGeoloc and
                                // updateTimeslots act on the new place.
                                IdleTask newLoc = new IdleTask() {
                                    public void run() {
                                        LogCategories.locationInputLog.add("- choosed new place");
                                        pendingPlace.latitude = recentLat;
                                        pendingPlace.longitude = recentLng;
                                        pendingPlace.count = 25;
                                        pendingPlace.total = Place.getAccuracyLevel(recentAccuracy);

                                        // For a subtitle "Gym (x)", the text between the
                                        // parentheses is "x"; being non-empty, the whole subtitle
                                        // becomes the new place's name.
                                        int iBegin = pendingPlace.subtitle.indexOf("(");
                                        int iEnd = pendingPlace.subtitle.indexOf(")");
                                        String address = pendingPlace.subtitle.substring(iBegin + 1, iEnd);
                                        if ((address != null) && !address.isEmpty()) {
                                            pendingPlace.message = pendingPlace.subtitle;
                                        } else {
                                            pendingPlace.message = null;
                                        }
                                        placeId = PlaceStore.createPlace(pendingPlace.message, pendingPlace.latitude,
                                                pendingPlace.longitude, recentAccuracy, placeRecord.foursquareId,
                                                placeRecord.foursquareCategory, placeRecord.sourceId);
                                        placeRecord = PlaceStore.getPlace(placeId);
                                        // The room is recreated under the new place by name,
                                        // because room ids belong to one place.
                                        if (roomId != 0) {
                                            Contact room = RoomCache.getRoom(roomId);
                                            roomId = RoomCache.findOrCreateRoomId(placeId, room.name);
                                        }

                                        afterGeoloc.run();
                                    }
                                };

                                a_2.saveDialogController.showOptionsDialog("Save place",
                                        pendingPlace.title,
                                        PlaceStore.getPlaceName(pendingPlace.endTime), pendingPlace.subtitle,
                                        confirm, move, newLoc, follow);

                            } else if (pendingPlace.flagG) {

                                // Fuses the neighbour whose id was stored in startTime with the
                                // selected place, then continues.
                                final Runnable fuse = new Runnable() {
                                    public void run() {
                                        LogCategories.locationInputLog.add("- choosed rename");
                                        DataMaintenance.fusePlaces(pendingPlace.startTime, placeId, null);
                                        afterGeoloc.run();
                                    }
                                };

                                a_2.saveDialogController.showTripleDialog("Save place",
                                        pendingPlace.title,
                                        PlaceStore.getPlaceName(pendingPlace.startTime), pendingPlace.subtitle,
                                        confirm, fuse, follow);
                            }

                        } else {
                            afterGeoloc.run();
                        }
                    }
                };

                // The range search runs only for a changed, non-forgotten correction of an
                // existing slot that was not marked as edited.
                if (hasEditedSlot && hasRange && changed && !forgotten && !edited) {

                    message = "04. calculateUpdatePeriod";
                    LogCategories.locationInputLog.add(message);

                    long oldEditedPlace = oldPlaceId;
                    long oldEditedRoom = oldRoomId;
                    TimeSlot centerTimeSlot = editedTimeslot;

                    TimeSlot startSlot = centerTimeSlot, endSlot = centerTimeSlot;

                    // Without oldPlaceSaved or preference 27, the range stays the single edited
                    // slot.
                    if (oldPlaceSaved && AppPreferences.getBoolean(27)) {

                        // Set range to the same area

                        if (lastEditPlaceId != 0) {
                            message = "Previous edit place " + PlaceStore.getPlaceName(lastEditPlaceId)
                                    + ", room " + RoomCache.getRoomName(lastEditRoomId);
                            LogCategories.locationInputLog.add(message);
                        }

                        // Wifi similarity needed for long slots is 50, or 70 when the old place
                        // was unknown (id 0).
                        int minProximity = 50;
                        if (oldEditedPlace == 0) {
                            minProximity = 70;
                        }

                        // 720000 ms, or twelve minutes, is the total length of non-matching slots
                        // the walk may step over before it stops.
                        long maxTime = 720000;

                        // Go back

                        TimeSlot next = centerTimeSlot.previous;
                        loop1:
                        while (next != null) {

                            // A slot carrying the previous input's place and room ends the walk,
                            // so this correction does not undo that input.
                            if ((lastEditPlaceId != 0) && (next.appId == lastEditPlaceId) && (next.titleId == lastEditRoomId)) {
                                message = "Update period interrupted by previous input";
                                LogCategories.locationInputLog.add(message);
                                next = null;
                                break loop1;
                            }

                            boolean inRange = false;

                            // Matching slots of 60 s or less join the range directly. Longer ones
                            // join only if the summary of their scans is at least minProximity
                            // from the edited span's summary and preference 27 is on.
                            if ((next.appId == oldEditedPlace) && (next.titleId == oldEditedRoom)) {

                                inRange = true;

                                if (next.computeDuration(a_2.todayKey) > (2 * 30 * 1000)) {

                                    inRange = false;
                                    ArrayList<WifiScan> scans = a_2.getWifiScans(next.start, next.getEndTime(a_2.todayKey));
                                    if ((scans.size() > 0) && AppPreferences.getBoolean(27)) {

                                        WifiScan scan = TrackGroup.summarize(0, 0, scans);
                                        int proximityForTimeslot = scan.proximityTo(currentScan);

                                        message = "proximityForTimeslot = " + proximityForTimeslot;
                                        LogCategories.locationInputLog.add(message);

                                        if (proximityForTimeslot >= minProximity) {
                                            inRange = true;
                                        }
                                    }
                                }
                            }

                            if (inRange) {

                                if (next.start <= startSlot.start) {
                                    startSlot = next;
                                }
                                if (next.start >= endSlot.start) {
                                    endSlot = next;
                                }

                                next = next.previous;

                            } else {
                                // Non-matching slots use up the budget: 12 minutes minus a
                                // 5-minute slot leaves 7, and a following 10-minute slot ends the
                                // walk.
                                if (next.duration > maxTime) {
                                    next = null;
                                } else {
                                    maxTime -= next.duration;
                                    next = next.previous;
                                }
                            }
                        }

                        // Go forward

                        maxTime = 720000;

                        // The forward walk repeats the same rules with a fresh twelve-minute
                        // budget.
                        next = centerTimeSlot.next;
                        loop2:
                        while (next != null) {

                            if ((lastEditPlaceId != 0) && (next.appId == lastEditPlaceId) && (next.titleId == lastEditRoomId)) {
                                message = "Update period interrupted by previous input";
                                LogCategories.locationInputLog.add(message);
                                next = null;
                                break loop2;
                            }

                            boolean inRange = false;

                            if ((next.appId == oldEditedPlace) && (next.titleId == oldEditedRoom)) {
                                inRange = true;

                                if (next.computeDuration(a_2.todayKey) > (2 * 30 * 1000)) {

                                    inRange = false;
                                    ArrayList<WifiScan> scans = a_2.getWifiScans(next.start, next.getEndTime(a_2.todayKey));
                                    if ((scans.size() > 0) && AppPreferences.getBoolean(27)) {

                                        WifiScan scan = TrackGroup.summarize(0, 0, scans);
                                        int proximity = scan.proximityTo(currentScan);

                                        message = "proximity = " + proximity;
                                        LogCategories.locationInputLog.add(message);

                                        if (proximity >= minProximity) {
                                            inRange = true;
                                        }
                                    }
                                }
                            }

                            if (inRange) {

                                if (next.start <= startSlot.start) {
                                    startSlot = next;
                                }

                                if (next.start >= endSlot.start) {
                                    endSlot = next;
                                }

                                next = next.next;

                            } else {
                                if (next.duration > maxTime) {
                                    next = null;
                                } else {
                                    maxTime -= next.duration;
                                    next = next.next;
                                }
                            }

                        }
                    }

                    message = "Correct from " + TimeFormat.format(startSlot.start, startSlot.offset, false);
                    LogCategories.locationInputLog.add(message);
                    message = "Correct to " + TimeFormat.format(endSlot.getEndTime(a_2.todayKey), endSlot.offset, false);
                    LogCategories.locationInputLog.add(message);

                    // The range found here bounds the last pass of updateTimeslots and the period
                    // scored by calculateProximity.
                    Pair<TimeSlot, TimeSlot> timeRange = new Pair<>(startSlot, endSlot);
                    firstToUpdate = timeRange.first;
                    lastToUpdate = timeRange.second;

                }

                // recentEditedPlace is true when the previous input had the same place but another
                // room; geolocation is then ignored in the score.
                float proximity = calculateProximity(forgotten, firstToUpdate, lastToUpdate,
                        forced, (lastEditPlaceId == placeId) && (lastEditRoomId != roomId), stillIn,
                        oldPlace, placeRecord);
                // An input still in progress is pushed 0.1 toward being current.
                if (stillIn && !forgotten) {
                    proximity += 0.1f;
                }

                // 0.5 or below means not current and 0.9 or above means current. In between, the
                // user is asked if allowed, and otherwise the input is treated as not current.
                if (proximity <= 0.5f) {
                    currentContext = false;
                    afterPeriod.run();

                } else if (proximity >= 0.9f) {
                    currentContext = true;
                    afterPeriod.run();

                } else if (askUser) {

                    String state = (roomId != 0) ? RoomCache.getRoomName(roomId) : PlaceStore.getPlaceName(placeId);
                    final Runnable yes = new Runnable() {
                        public void run() {
                            currentContext = true;
                            afterPeriod.run();
                        }
                    };
                    final Runnable no = new Runnable() {
                        public void run() {
                            currentContext = false;
                            afterPeriod.run();
                        }
                    };

                    a_2.saveDialogController.showAlert("Are you still at " + state + " right now ?", yes, no);

                } else {
                    currentContext = false;
                    afterPeriod.run();
                }
            }
        };

        // Stays 0, meaning not forgotten, unless the wifi comparison below finds the span closer
        // to the old place.
        float forgottenProbability = 0;
        if (hasEditedSlot) {

            // Get edited input

            scans = a_2.getWifiScans(inputStart, editEnd);
            currentScan = TrackGroup.summarize(0, 0, scans);

            // Check homogenous

            homogenous = isHomogenous(editedTimeslot, scans, currentScan);

            message = "- homogenous = " + homogenous;
            LogCategories.locationInputLog.add(message);

            // The forgotten check needs a uniform span and a real change between two known places.
            // That means a different place, or different rooms when both rooms are set, on an
            // active slot whose new place is not type −1.
            if (homogenous && hasRange && changed && (oldPlaceId != 0) && (placeId != 0)
                    && ((oldRoomId != 0) && (roomId != 0) && (roomId != oldRoomId) || (placeId != oldPlaceId))
                    && (editedTimeslot != null) && !editedTimeslot.isOff() && (placeRecord != null)
                    && (placeRecord.type != -1)) {

                long newPlaceId = placeId;
                long newRoomId = roomId;
                long oldPlaceId$ = oldPlaceId;
                long oldRoomId$ = oldRoomId;
                ArrayList<WifiScan> scans$ = scans;
                WifiScan currentScan$ = currentScan;

                message = "02. calculateForgotten";
                LogCategories.locationInputLog.add(message);
                if (AppPreferences.getBoolean(27) && (scans$.size() > 0)) {

                    // Proximity of the span to the old place's cache, for the old room when one is
                    // set, or else the best over its rooms.
                    RoomHistory cachedOldRoom = WifiScanManager.getLocationCache(oldPlaceId$);
                    int proximityForOldCache;
                    if (oldRoomId$ != 0) {
                        proximityForOldCache = cachedOldRoom.proximityInRoom(oldRoomId$, currentScan$);
                    } else {
                        proximityForOldCache = cachedOldRoom.bestProximity(currentScan$);
                    }

                    RoomHistory cachedNewRoom = WifiScanManager.getLocationCache(newPlaceId);
                    int proximityForNewCache;
                    if (newRoomId != 0) {
                        proximityForNewCache = cachedNewRoom.proximityInRoom(newRoomId, currentScan$);
                    } else {
                        proximityForNewCache = cachedNewRoom.bestProximity(currentScan$);
                    }

                    message = "checkForgotten old : " + proximityForOldCache;
                    LogCategories.locationInputLog.add(message);
                    message = "checkForgotten new : " + proximityForNewCache;
                    LogCategories.locationInputLog.add(message);
                    if (proximityForOldCache > proximityForNewCache) {

                        // Relative excess of old over new similarity: old 80 and new 50 give (80 −
                        // 50) / 50 = 0.6.
                        float ratio = (float) (proximityForOldCache - proximityForNewCache) / proximityForNewCache;
                        message = "checkForgotten ratio : " + ratio;
                        LogCategories.locationInputLog.add(message);

                        forgottenProbability = ratio;
                    }

                }
            }

        }

        // An input still in progress is less likely to be a forgotten phone.
        if (stillIn) {
            forgottenProbability -= 0.1f;
        }

        // 0.1 or below is not forgotten. Above it the user is asked, or, when asking is off, the
        // phone is assumed forgotten.
        if (forgottenProbability <= 0.1f) {
            forgotten = false;
            proceed.run();

        } else if (askUser) {

            message = "03. askForgotten";
            LogCategories.locationInputLog.add(message);

            // Wording depends on whether the input is still in progress; the old and new names use
            // the room name when a room is set.
            String question = (stillIn) ? "Are you still in " : "Was your phone in ";
            String oldState = (oldRoomId != 0) ? RoomCache.getRoomName(oldRoomId) : PlaceStore.getPlaceName(oldPlaceId);
            String newState = (roomId != 0) ? RoomCache.getRoomName(roomId) : PlaceStore.getPlaceName(placeId);
            question += newState;
            question += " ?";

            String yesAnswer = (stillIn) ? "Yes, I am in " + newState : "Yes, my phone was in " + newState;
            String noAnswer = (stillIn) ? "No, I am in " + oldState : "No, I left my phone in " + oldState;

            final Runnable yes = new Runnable() {
                public void run() {
                    forgotten = true;
                    proceed.run();
                }
            };
            final Runnable no = new Runnable() {
                public void run() {
                    forgotten = false;
                    proceed.run();
                }
            };

            a_2.saveDialogController.showDetailedDialog("Correct location", question, noAnswer, yesAnswer, yes, no);

        } else {
            // Silent inputs and inputs with nothing changed accept the wifi evidence without
            // asking.
            forgotten = true;
            proceed.run();
        }
    }

    /**
     * Rewrites timeslots in up to three passes: the edited slot, every slot within two days of
     * inputStart when oldPlaceSaved, and the range from firstToUpdate to lastToUpdate. A place
     * first seen within 48 hours also gets its unlabeled slots filled.
     */
    final void updateTimeslots() {

        String message = "14. updateTimeslots";
        LogCategories.locationInputLog.add(message);

        // Activity labels are copied into slots only when inputTime names an activity that
        // ActivityCache reports as generic.
        boolean isTimeActivity = (inputTime != 0) && ActivityCache.isGeneric(inputTime);

        // The edited slot is changed in memory only; this method calls DataCache.saveRow just for
        // the slots of the later passes.
        if (editedTimeslot != null) {

            editedTimeslot.appId = placeId;
            editedTimeslot.titleId = roomId;

            if (editedTimeslot.unsaved && isTimeActivity) {
                editedTimeslot.labelId = inputTime;

                editedTimeslot.unsaved = false;
                editedTimeslot.synced = true;
            }

            editedTimeslot.durationChanged = false;

            message = "Updated edited timeslot " + editedTimeslot.toDebugString();
            LogCategories.locationInputLog.add(message);
        }

        // Scans the whole history list and reassigns every old place and room slot starting within
        // 2 × 24 × 3600 × 1000 = 172,800,000 ms either side of inputStart.
        if (hasRange && oldPlaceSaved) {

            // Save other updated timeslots
            long rangeFrom = inputStart - 2 * 24 * 3600 * 1000;
            long rangeTo = inputStart + 2 * 24 * 3600 * 1000;

            TimeSlot timeSlot = TimeslotHistory.first;
            while (timeSlot != null) {

                if ((timeSlot.start >= rangeFrom) && (timeSlot.start <= rangeTo)) {

                    if ((timeSlot.appId == oldPlaceId) && (timeSlot.titleId == oldRoomId)) {
                        timeSlot.appId = placeId;
                        timeSlot.titleId = roomId;

                        // A label is replaced only if it equals the old label, or is empty, and
                        // activity guessing is on; either way the slot is marked synced.
                        if ((timeSlot.labelId == oldRoomEnd) && timeSlot.unsaved
                                && AppPreferences.guessActivities && isTimeActivity) {

                            timeSlot.labelId = inputTime;
                            timeSlot.unsaved = false;
                            timeSlot.synced = true;

                        } else if ((timeSlot.labelId == 0) && AppPreferences.guessActivities && isTimeActivity) {

                            timeSlot.labelId = inputTime;
                            timeSlot.unsaved = false;
                            timeSlot.synced = true;
                        }

                        timeSlot.durationChanged = false;

                        // Each reassigned slot is stored and its display group refreshed one by
                        // one.
                        DataCache.saveRow(timeSlot, false);
                        GroupDisplay.refreshFor(timeSlot);

                        message = "Updated timeslot " + timeSlot.toDebugString();
                        LogCategories.locationInputLog.add(message);
                    }

                }

                timeSlot = timeSlot.next;
            }
        }

        // Smart new place features
        if ((placeId != 0) && (placeRecord != null) && (inputTime != 0)) {

            // For a place first seen within the last 48 hours the place's slots without an
            // activity get inputTime, stored and in memory. Both calls take the place id and the
            // activity id.
            if ((System.currentTimeMillis() - placeRecord.timestampFirst) <= 48 * 3600 * 1000) {

                long start$ = placeId;
                long end$ = inputTime;

                DataCache.splitRange(start$, end$);
                TimeslotHistory.fillActivity(start$, end$);
            }
        }

        // Process rest of elements

        if (hasRange && (firstToUpdate != null) && (lastToUpdate != null)) {

            // Walks the linked list from firstToUpdate and stops after lastToUpdate. Slots already
            // synced, including those labelled by the two-day pass, are left alone.
            TimeSlot timeSlot = firstToUpdate;
            while (timeSlot != null) {

                if ((timeSlot.appId == oldPlaceId) && (timeSlot.titleId == oldRoomId)) {
                    if (!timeSlot.synced) {

                        timeSlot.appId = placeId;
                        timeSlot.titleId = roomId;

                        if ((timeSlot.labelId == oldRoomEnd) && timeSlot.unsaved
                                && AppPreferences.guessActivities && isTimeActivity) {

                            timeSlot.labelId = inputTime;
                            timeSlot.unsaved = false;
                            timeSlot.synced = true;

                        } else if ((timeSlot.labelId == 0) && AppPreferences.guessActivities && isTimeActivity) {

                            timeSlot.labelId = inputTime;
                            timeSlot.unsaved = false;
                            timeSlot.synced = true;
                        }

                        timeSlot.durationChanged = false;

                        DataCache.saveRow(timeSlot, false);
                        GroupDisplay.refreshFor(timeSlot);

                        message = "Updated timeslot " + timeSlot.toDebugString();
                        LogCategories.locationInputLog.add(message);

                    }
                }

                // Stops at lastToUpdate by identity; if that slot is never reached, the walk runs
                // to the end of the list.
                if (timeSlot == lastToUpdate) {
                    timeSlot = null;
                } else {
                    timeSlot = timeSlot.next;
                }
            }
        }

    }

    /**
     * Returns a score for how likely the input is the device's present context. The early exits
     * return 0 (forgotten, other room or place) or 1 (forced, added, recent current slot).
     * Otherwise it returns a weighted blend of wifi, geolocation, edit and time agreement, reduced
     * by recent corrections.
     */
    static float calculateProximity(boolean forgotten, TimeSlot firstUpdatedSlot, TimeSlot lastUpdatedSlot,
                                    boolean forced, boolean recentEditedPlace, boolean stillIn, Place oldPlaceRecord,
                                    Place placeRecord) {

        String message = "05. calculateCurrentContext";
        LogCategories.locationInputLog.add(message);

        if (forgotten) {
            message = "- forgotten";
            LogCategories.locationInputLog.add(message);
            return 0;
        }

        if (forced) {
            message = "- force";
            LogCategories.locationInputLog.add(message);
            return 1;
        }

        // A null last slot means a new input, which always counts as current.
        if (lastUpdatedSlot == null) {
            message = "- added";
            LogCategories.locationInputLog.add(message);
            return 1;
        }

        // The last updated slot must carry the tracker's current room and place; otherwise the
        // input is about the past.
        if (lastUpdatedSlot.titleId != PlaceTracker.currentSpotId) {
            message = "- not current room";
            LogCategories.locationInputLog.add(message);
            return 0;
        }

        if (lastUpdatedSlot.appId != PlaceTracker.currentPlaceId) {
            message = "- not current place";
            LogCategories.locationInputLog.add(message);
            return 0;
        }

        // 120000 ms is two minutes; the current slot, when it started less than two minutes ago,
        // counts as current without scoring.
        if ((lastUpdatedSlot != TimeslotHistory.current) || (TimeslotHistory.current.start <= System.currentTimeMillis() - 1 * 60 * 2 * 1000)) {

            long periodStart = firstUpdatedSlot.start;
            long periodEnd = lastUpdatedSlot.getEndTime(a_2.todayKey);

            float wifiProximity = 0, wifiWeight = 0;
            // Wifi counts only if the device's scan is under 30 s old.
            if ((DeviceState2.wifiScan != null) && (DeviceState2.wifiScan.scanTime > System.currentTimeMillis() - 30 * 1000)) {

                int validScansCount = 0;
                int rawProximity = 0;
                int rawScanCount = 0;
                ArrayList<WifiScan> periodScans = a_2.getWifiScans(periodStart, periodEnd);
                for (WifiScan scan : periodScans) {
                    validScansCount += 1;
                    rawProximity += DeviceState2.wifiScan.proximityTo(scan);
                    rawScanCount += scan.networkCount;
                }
                if (validScansCount > 0) {
                    // Proximities are summed, then divided by 100 per scan: two scans at 80 and 60
                    // give 140 / 200 = 0.7.
                    wifiProximity = rawProximity / (100.0f * validScansCount);
                    float networkCount = rawScanCount / (float) validScansCount;
                    int deviceScanCount = DeviceState2.wifiScan.networkCount;
                    networkCount = Math.max(networkCount, deviceScanCount);
                    int maxNetworks = 12;
                    networkCount += 1;
                    // Weight grows with network count up to 3 at twelve. An average of 5 against a
                    // device count of 8 takes 8, adds 1 to get 9, and gives 3 × 9 / 12 = 2.25.
                    wifiWeight = (networkCount >= maxNetworks) ? 3 : (3 * networkCount / maxNetworks);
                } else {
                    message = "- no scans for period";
                    LogCategories.locationInputLog.add(message);
                }
            }

            float geolocProximity = 0, geolocWeight = 0;
            // Geolocation is skipped for a recent edit of the same place or when there is no last
            // fix.
            if (!recentEditedPlace && ((GeolocStatus.getLastLat() != 0) || (GeolocStatus.getLastLon() != 0))) {

                ArrayList<GpsPoint> periodSamples = android.support.customtabs.GeoSampleStore.getLocationsBetween(periodStart, periodEnd);
                float rawGeolocProximity = 0;
                int validSamplesCount = 0;
                // Samples within 50 m count fully, and the credit fades to 0 at accuracy + 75 m.
                // With accuracy 25, maxDistance is 100 and fadeDistance 50, so a sample at 75 m
                // adds (100 − 75) / 50 = 0.5.
                int maxDistance = (int) GeolocStatus.lastAccuracy + 75;
                int fadeDistance = maxDistance - 50;
                for (GpsPoint sample : periodSamples) {
                    if ((sample.latitude != 0) || (sample.longitude != 0)) {
                        validSamplesCount += 1;
                        long distance = StringMathUtil.haversineMeters(GeolocStatus.getLastLat(), GeolocStatus.getLastLon(), sample.latitude, sample.longitude);
                        if (distance <= 50) {
                            rawGeolocProximity += 1;
                        } else if (distance >= maxDistance) {
                            rawGeolocProximity += 0;
                        } else {
                            rawGeolocProximity += (float) (maxDistance - distance) / fadeDistance;
                        }
                    }
                }
                if (validSamplesCount > 0) {
                    geolocProximity = rawGeolocProximity / validSamplesCount;
                    // Weight is 1 up to 50 m accuracy, 0 from 200 m, and linear between: 110 m
                    // gives (200 − 110) / 150 = 0.6.
                    if (GeolocStatus.lastAccuracy <= 50) {
                        geolocWeight = 1;
                    } else if (GeolocStatus.lastAccuracy >= 200) {
                        geolocWeight = 0;
                    } else {
                        geolocWeight = (200 - GeolocStatus.lastAccuracy) / 150;
                    }
                } else {
                    message = "- no geoloc for period";
                    LogCategories.locationInputLog.add(message);
                }
            }

            // An input still in progress adds 2 to the numerator but only 1 to the denominator, so
            // it can push the score above 1.
            float edit = 0;
            if (stillIn) {
                edit += 2;
            }

            float time = 0;
            // 1 when the period reaches now, 0 past 30 minutes or when the slot is not current,
            // linear between: ending 15 minutes ago gives 1 − 15/30 = 0.5.
            if (periodEnd >= System.currentTimeMillis()) {
                time = 1;
            } else if ((periodEnd < System.currentTimeMillis() - 1 * 60 * 30 * 1000) || (lastUpdatedSlot.appId != PlaceTracker.currentPlaceId) || (lastUpdatedSlot.titleId != PlaceTracker.currentSpotId)) {
                time = 0;
            } else {
                time = 1 - ((float) (System.currentTimeMillis() - periodEnd) / (float) (1 * 60 * 30 * 1000));
            }

            // Each place adds a tenth per recent correction, capped at 0.5: 3 corrections give 0.3
            // and 7 give 0.5.
            float corrections = 0;
            if (oldPlaceRecord != null) {
                if (oldPlaceRecord.recentCorrections >= 5) {
                    corrections += 0.5f;
                } else {
                    corrections += oldPlaceRecord.recentCorrections / 10.0f;
                }
            }
            if (placeRecord != null) {
                if (placeRecord.recentCorrections >= 5) {
                    corrections += 0.5f;
                } else {
                    corrections += placeRecord.recentCorrections / 10.0f;
                }
            }

            // Full wifi and geolocation agreement with weights 3 and 1, time 1, no edit and no
            // corrections gives (3 + 1 + 2) / 7 ≈ 0.86, which falls in the range where the user is
            // asked.
            float weightedProximity = ((wifiProximity * wifiWeight)
                    + (geolocProximity * geolocWeight)
                    + (time * 2)
                    + edit)
                    / (wifiWeight + geolocWeight + 2 + 1 + corrections);
            message = "- weightedProximity = " + weightedProximity + " = ";
            if (wifiWeight > 0) {
                message += "wifi " + wifiProximity + " * " + wifiWeight + " + ";
            }
            if (geolocWeight > 0) {
                message += "geo " + geolocProximity + " * " + geolocWeight + " + ";
            }
            message += "current edit " + edit + " + ";
            message += "time " + time + " - ";
            message += "corrections " + corrections;
            LogCategories.locationInputLog.add(message);
            return weightedProximity;

        } else {

            message = "- recent current timeslot";
            LogCategories.locationInputLog.add(message);
            return 1;
        }

    }

    /**
     * Returns false only when the slot lasts over three minutes, its summary has at least three
     * networks, preference 27 is on, and the scans disagree with the summary; every other case is
     * treated as uniform.
     */
    private static boolean isHomogenous(TimeSlot timeslot, ArrayList<WifiScan> scans, WifiScan timeSpan) {
        String message = "01. calculateHomogenous";
        LogCategories.locationInputLog.add(message);

        long tsDuration = timeslot.computeDuration(a_2.todayKey);
        if (tsDuration > 3 * 60 * 1000) {
            if ((timeSpan.networkCount > 1) && AppPreferences.getBoolean(27)) {
                int maxNetworks = 3;
                if (timeSpan.networkCount >= maxNetworks) {

                    int proximitySum = 0, scanCount = 0, weakScans = 0;
                    // Scans with no networks count as weak, and so do scans below 70 similarity.
                    for (WifiScan scan : scans) {
                        if (scan.networkCount > 0) {
                            int proximity = timeSpan.proximityTo(scan);
                            proximitySum += proximity;

                            if (proximity < 70) {
                                weakScans += 1;
                            }
                        } else {
                            weakScans += 1;
                        }

                        scanCount += 1;
                    }

                    // Integer averages: with scores 80, 75, 65 and 50, the average is 270 / 4 = 67
                    // and 2 scans are weak, so the span stays uniform. One or two scans need an
                    // average of at least 70.
                    if (scanCount >= 3) {
                        if (((proximitySum / scanCount) < 60) || (weakScans > 2)) {
                            return false;
                        }

                    } else if ((scanCount > 0) && ((proximitySum / scanCount) < 70)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

}

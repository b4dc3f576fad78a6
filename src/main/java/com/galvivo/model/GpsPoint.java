/*
 * A location sample with accuracy and timing, stored through GeoSampleStore. save inserts only
 * samples that pass isValid. checkBearing takes three consecutive points (prevPrev, this, next)
 * and acts on the turn angle at this point. It either deletes prevPrev, handing its lastSavedTime
 * to this point, or moves this point to an accuracy-weighted average and writes it back through
 * saveIfNeeded. Each decision is logged to LocationLog as a GpsPoint that carries only a
 * description.
 */
package com.galvivo.model;

import com.galvivo.location.GeolocStatus;
import com.galvivo.logging.LocationLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import java.util.Date;

/**
 * A geolocation sample.
 */
public final class GpsPoint {

    public int sequence;

    public long dbId;
    public int  type;
    public long timestamp;
    /**
     * Starts equal to timestamp and takes over the value of any predecessor deleted through
     * markDeleted. The 15-minute gap in checkBearing is therefore measured from the oldest point
     * in a run of removals.
     */
    public long lastSavedTime;

    public double latitude;
    public double longitude;
    public long   lastCheck;

    public boolean flagged;
    public long    time;
    public boolean unmerged;
    public long  lastSeen;
    public String description;
    public double accuracy;

    /**
     * Set by the bearing check, cleared once the update has been stored.
     */
    public boolean smoothed;
    public boolean deleted;
    public long movedMeters;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public GpsPoint(int type, long time) {
        this.type = type;
        this.timestamp = System.currentTimeMillis();
        this.lastSavedTime = this.timestamp;
        this.time = time;
    }

    /**
     * Copies every field except movedMeters, which stays 0 in the new instance.
     */
    public final GpsPoint copy() {
        final GpsPoint i = new GpsPoint(type, time);
        i.dbId = dbId;
        i.type = type;
        i.timestamp = timestamp;
        i.lastSavedTime = lastSavedTime;
        i.latitude = latitude;
        i.longitude = longitude;
        i.lastCheck = lastCheck;
        i.sequence = sequence;
        i.flagged = flagged;
        i.time = time;
        i.accuracy = accuracy;
        i.smoothed = smoothed;
        i.deleted = deleted;
        i.unmerged = unmerged;
        i.lastSeen = lastSeen;
        i.description = description;
        return i;
    }

    /**
     * Inserts the point if it is valid.
     */
    public final void save() {
        if (!isValid()) {
            return;
        }

        android.support.customtabs.GeoSampleStore.saveLocation(this);
    }

    /**
     * Valid means an accuracy strictly between 0 and 120, non-zero latitude and longitude, and a
     * positive epoch day for the timestamp.
     */
    private boolean isValid() {
        if (this != null) {
            int dayOfYear = TimeFormat.epochDay(this.timestamp, android.support.design.b.a_2.zoneOffset);
            return (this.accuracy < 120) && (this.accuracy > 0) &&
                   (this.latitude != 0) && (this.longitude != 0) && (dayOfYear > 0);
        }
        return false;
    }

    public final void saveIfNeeded() {
        // Only points changed by checkBearing are written. Clearing the flag afterwards keeps a
        // second call from storing them again.
        if (!this.smoothed || !isValid()) {
            return;
        }

        android.support.customtabs.GeoSampleStore.updateLocation(this);
        this.smoothed = false;
    }

    /**
     * Compares the bearing from prevPrev to this point with the bearing from this point to next,
     * then deletes prevPrev or smooths this point. Returns the bearing difference, or -1 when the
     * points are too far apart in time.
     */
    public final double checkBearing(GpsPoint prevPrev, GpsPoint next) {
        // A gap over 15 minutes (900000 ms) between prevPrev's last saved time and next returns -1
        // and changes nothing.
        if (next.timestamp - prevPrev.lastSavedTime > (15 * 60 * 1000)) {
            return -1;
        }

        double bearingIn = StringMathUtil.bearingDegrees(prevPrev.latitude, prevPrev.longitude,
                this.latitude, this.longitude);
        double bearingOut = StringMathUtil.bearingDegrees(this.latitude, this.longitude,
                next.latitude, next.longitude);
        double bearingDiff = Math.abs(bearingIn - bearingOut);
        // Folds the difference into 0 to 180. For example, an incoming bearing of 350 and an
        // outgoing one of 10 differ by 340, which becomes 20.
        if (bearingDiff > 180.0D) {
            bearingDiff = 360.0D - bearingDiff;
        }

        // Set on every path past the time check, so a later saveIfNeeded writes this point even
        // when only prevPrev was deleted.
        this.smoothed = true;
        this.unmerged = false;
        long distance;
        // Below 2.5 degrees the path is almost straight, so prevPrev is removed with no distance
        // test.
        if (bearingDiff < 2.5D) {
            GpsPoint t = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
            t.description = "Bearing dif = " + bearingDiff + ", delete";
            LocationLog.add(t);
            // delete prev
            markDeleted(prevPrev);
        } else if (bearingDiff < 5.0D) {
            distance = StringMathUtil.haversineMeters(this.latitude, this.longitude,
                    prevPrev.latitude, prevPrev.longitude);
            long nextDistance = StringMathUtil.haversineMeters(this.latitude, this.longitude,
                    next.latitude, next.longitude);
            // Between 2.5 and 5 degrees, prevPrev is removed only when either neighbour is within
            // 1000 m of this point.
            if (nextDistance <= 1000L || distance <= 1000L) {
                // delete prev
                GpsPoint t = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                t.description = "Bearing dif = " + bearingDiff + ", delete";
                LocationLog.add(t);
                this.markDeleted(prevPrev);
            }
        } else if (bearingDiff <= 180.0D - GeolocStatus.maxAccuracyLimit) {
            distance = StringMathUtil.haversineMeters(this.latitude, this.longitude,
                    prevPrev.latitude, prevPrev.longitude) +
                       StringMathUtil.haversineMeters(this.latitude, this.longitude,
                        next.latitude, next.longitude);
            // the longer the path, the more weight this point keeps
            double weight = 3.0D;
            if (distance >= 10000L) {
                weight = 6.0D;
            } else if (distance >= 1000L) {
                weight = 5.0D;
            } else if (distance >= 500L) {
                weight = 4.0D;
            } else if (distance <= 10L) {
                weight = 1.0D;
            } else if (distance <= 50L) {
                weight = 2.0D;
            }

            // Smoothing runs only when this point is worse than 50 m and both neighbours have
            // positive accuracy, which keeps every divisor non-zero.
            if (prevPrev.accuracy > 0.0D && this.accuracy > 50.0D && next.accuracy > 0.0D) {
                GpsPoint t = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                t.description = "Bearing dif = " + bearingDiff + ", smooth";
                LocationLog.add(t);

                // Each point is weighted by the inverse of its accuracy, with this point's weight
                // multiplied in. With accuracies 10, 100 and 10 and weight 3, this point's share
                // is 0.03 / 0.23, about 13%, and the new accuracy is (10 + 300 + 10) / 5 = 64.
                double tot = 1.0D / prevPrev.accuracy + weight / this.accuracy +
                             1.0D / next.accuracy;
                this.latitude = (this.latitude * weight / this.accuracy +
                                            prevPrev.latitude / prevPrev.accuracy +
                                            next.latitude / next.accuracy) / tot;
                this.longitude = (this.longitude * weight / this.accuracy +
                                              prevPrev.longitude / prevPrev.accuracy +
                                              next.longitude / next.accuracy) / tot;
                this.accuracy = (prevPrev.accuracy + this.accuracy * weight + next.accuracy) /
                                (weight + 2.0D);
                this.saveIfNeeded();
            }
        } else {
            distance = StringMathUtil.haversineMeters(this.latitude, this.longitude,
                    prevPrev.latitude, prevPrev.longitude);
            long prevDist = StringMathUtil.haversineMeters(this.latitude, this.longitude,
                    next.latitude, next.longitude);
            // For a sharp turn, prevPrev goes when either distance reaches 25 minus this point's
            // accuracy. An accuracy of 10 gives 15 m, and an accuracy of 25 or more makes every
            // distance qualify.
            long minDistance = 25L - (long) this.accuracy;
            if (prevDist >= minDistance || distance >= minDistance) {
                GpsPoint t = new GpsPoint(android.support.design.b.a_2.todayKey, android.support.design.b.a_2.zoneOffset);
                t.description = "Bearing dif = " + bearingDiff + ", delete";
                LocationLog.add(t);

                markDeleted(prevPrev);
            }
        }

        return bearingDiff;
    }


    /**
     * Marks this point as deleted, hands its last saved time over to the given point and removes it from storage.
     */
    private void markDeleted(GpsPoint next) {
        // The given point inherits this point's lastSavedTime, so its later gap checks reach back
        // over the removed sample.
        this.deleted = true;
        next.lastSavedTime = this.lastSavedTime;
        android.support.customtabs.GeoSampleStore.deleteLocation(this);
    }

    @Override
    public final String toString() {
        // Log entries have no coordinates and print only time and description; a non-zero
        // movedMeters adds the moved suffix.
        if (this.latitude != 0.0D || this.longitude != 0.0D) {
            String s;
            if (this.movedMeters == 0L) {
                s = TimeFormat.formatTimestamp(new Date(this.timestamp)) + " " + this.description +
                    " : " + this.latitude + ", " + this.longitude + " (+- " +
                    Math.round(this.accuracy) + "m)";
            } else {
                s = TimeFormat.formatTimestamp(new Date(this.timestamp)) + " " + this.description +
                    " : " + this.latitude + ", " + this.longitude + " (+- " +
                    Math.round(this.accuracy) + "m)(moved " + this.movedMeters + "m)";
            }

            return s;
        } else {
            return TimeFormat.formatTimestamp(new Date(this.timestamp)) + " " + this.description;
        }
    }
}

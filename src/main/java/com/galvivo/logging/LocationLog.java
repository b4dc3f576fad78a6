/*
 * Records GPS points and measures how far each moved since the last known location. Points sit
 * newest-first in the public history and queue in pending until save appends their toString lines
 * to a file. A point at exactly latitude 0 and longitude 0 counts as having no fix, so it is
 * neither measured nor remembered as the last location. addNote wraps a note in a new point built
 * from a_2 fields and records it like any other point.
 */
package com.galvivo.logging;

import android.support.design.b.a_2;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.GpsPoint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class LocationLog {
    public static ArrayList<GpsPoint> history = new ArrayList<GpsPoint>(100);

    private static ArrayList<GpsPoint> pending = new ArrayList<GpsPoint>(8);
    private static GpsPoint lastLocation;

    public static void add(GpsPoint p) {
        // The distance needs both the previous and the new point to have a fix; otherwise
        // movedMeters keeps whatever value the point already had.
        if (lastLocation != null && (lastLocation.latitude != 0.0 || lastLocation.longitude != 0.0) && (p.latitude != 0.0 || p.longitude != 0.0)) {
            p.movedMeters = StringMathUtil.haversineMeters(lastLocation.latitude, lastLocation.longitude, p.latitude, p.longitude);
        }
        if (p.latitude != 0.0 || p.longitude != 0.0) {
            lastLocation = p;
        }
        // At 100 points the history is emptied rather than trimmed, so it holds between 1 and 100
        // points after each add.
        if (history.size() >= 100) {
            history.clear();
        }
        history.add(0, p);
        pending.add(p);
        a_2.activityRegistry.startTimer();
    }

    public static void addNote(String note) {
        GpsPoint p = new GpsPoint(a_2.todayKey, a_2.zoneOffset);
        p.description = note;
        LocationLog.add(p);
    }

    public static void save(String path) throws IOException {
        if (!pending.isEmpty()) {
            File f = new File(path);
            if (!f.exists()) f.createNewFile();
            FileOutputStream fs = new FileOutputStream(f, true);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fs, Charset.forName("UTF-8").newEncoder()));
            for (GpsPoint i : pending) {
                out.append(i.toString());
                out.newLine();
            }
            pending.clear();
            out.close();
        }
    }
}

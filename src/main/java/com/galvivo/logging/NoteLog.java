/*
 * Stamps each note with the current time and keeps it in two places. The public history holds up
 * to 100 of these lines, newest first. pending queues them until save appends them to a file in
 * UTF-8. Each add also calls startTimer on a_2's activityRegistry.
 */
package com.galvivo.logging;

import android.support.design.b.a_2;
import com.galvivo.logging2.TimeFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

public final class NoteLog {
    public static ArrayList<String> history = new ArrayList<String>(100);

    private static ArrayList<String> pending = new ArrayList<String>(8);

    public static void add(String s) {
        // Reaching 100 empties the history entirely, so it then restarts from the single new line.
        if (history.size() >= 100) {
            history.clear();
        }
        String withTime = TimeFormat.format(new Date()) + " " + s;
        history.add(0, withTime);
        pending.add(withTime);
        a_2.activityRegistry.startTimer();
    }

    public static void save(String path) throws IOException {
        if (!pending.isEmpty()) {
            File f = new File(path);
            // A missing file is created, and then the file is opened in append mode so earlier
            // lines stay.
            if (!f.exists()) f.createNewFile();
            FileOutputStream fs = new FileOutputStream(f, true);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fs, Charset.forName("UTF-8").newEncoder()));
            for (String i : pending) {
                out.append(i);
                out.newLine();
            }
            // pending is cleared only after every line was written, so an IOException leaves them
            // for the next save.
            pending.clear();
            out.close();
        }
    }
}

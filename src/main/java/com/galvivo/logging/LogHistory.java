/*
 * Keeps LogEntry objects in two lists. recentEntries holds up to 100 of them, newest first.
 * pendingEntries queues every entry until save appends their toString lines, in UTF-8, to a file
 * and empties the queue.
 */
package com.galvivo.logging;

import com.galvivo.service2.LogEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class LogHistory {
    private static ArrayList<LogEntry> recentEntries = new ArrayList<LogEntry>(100);
    private static ArrayList<LogEntry> pendingEntries = new ArrayList<LogEntry>(8);

    public static void add(LogEntry e) {
        // At 100 entries the list is emptied, not trimmed, so it restarts with just the new entry.
        if (recentEntries.size() >= 100) {
            recentEntries.clear();
        }
        recentEntries.add(0, e);
        pendingEntries.add(e);
    }

    public static void save(String path) throws IOException {
        if (!pendingEntries.isEmpty()) {
            File f = new File(path);
            // The file is created if missing and then opened for appending, so earlier saves are
            // kept.
            if (!f.exists()) f.createNewFile();
            FileOutputStream fs = new FileOutputStream(f, true);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fs, Charset.forName("UTF-8").newEncoder()));
            for (LogEntry i : pendingEntries) {
                out.append(i.toString());
                out.newLine();
            }
            // Clearing comes after all appends, so a failed write keeps the entries queued.
            pendingEntries.clear();
            out.close();
        }
    }
}

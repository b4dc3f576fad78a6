/*
 * Buffers log entries about scored rooms and appends them to a file on save. addScored turns a map
 * of RoomScore values into a single multi-line entry: a timestamp and the source on the first
 * line, then one line per score in ScoreComparator order. add buffers a plain timestamped line.
 * save writes every entry in UTF-8 and clears the buffer.
 */
package com.galvivo.logging;

import com.galvivo.history.RoomScore;
import com.galvivo.history.ScoreComparator;
import com.galvivo.logging2.TimeFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public final class ScoredPlaceLog {
    private static ArrayList<String> entries = new ArrayList<String>(8);

    public static void addScored(String source, HashMap<Long, RoomScore> scored) {
        // Sort the scores; with more than 10 of them, only those of at least 1 are written.
        ArrayList<RoomScore> sortedScored = new ArrayList<RoomScore>(scored.values());
        Collections.sort(sortedScored, new ScoreComparator());
        StringBuilder sb = new StringBuilder(TimeFormat.format(new Date()) +  " " + source);
        // The cutoff tests the map's full size, not how many scores pass the filter.
        long scoredSize = scored.size();
        for(RoomScore score : sortedScored) {
            // The test is negated, so a NaN total is skipped as well. For example, 12 scores of
            // which 3 reach 1.0 give the header and 3 lines, while 8 scores give all 8 lines
            // whatever their values.
            if(!(score.totalScore >= 1.0F) && scoredSize > 10) {
                continue;
            }
            sb.append("\n");
            sb.append(score.toString());
        }
        // The whole block is one entry, so its embedded newlines end up in the file as a single
        // multi-line record.
        entries.add(sb.toString());
    }

    public static void add(String s) {
        String withTime = TimeFormat.format(new Date()) + " " + s;
        entries.add(withTime);
    }

    public static void save(String path) throws IOException {
        if (!entries.isEmpty()) {
            File f = new File(path);
            if (!f.exists()) f.createNewFile();
            FileOutputStream fs = new FileOutputStream(f, true);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fs, Charset.forName("UTF-8").newEncoder()));
            for (String i : entries) {
                out.append(i);
                out.newLine();
            }
            // Entries are cleared only after a complete write.
            entries.clear();
            out.close();
        }
    }
}

package com.galvivo.platform;

import android.support.design.b.a_2;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * The app's export folder, and the export of one day's timeline as a CSV file named after its day
 * key.
 */
public final class ExportFiles {
    private ExportFiles() {
    }

    public static String getDirectory() {
        File folder = new File(a_2.appContext.getFilesDir(), "export");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Writes folder/DAYKEY.csv: one line per timeslot with its start, duration in ms, activity and
     * place. Returns false when the file cannot be written.
     */
    public static boolean export(String folder, CalendarDate day) {
        File file = new File(folder, day.toInt() + ".csv");
        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8")));
            try {
                out.append("start;duration;activity;place");
                out.newLine();
                for (TimeSlot slot : DBTimeslots.getHistoryTimeslots(day.toInt(), day.toInt(), true)) {
                    out.append(Long.toString(slot.start)).append(';').append(Long.toString(slot.duration)).append(';')
                            .append(csv(ActivityCache.getName(slot.labelId))).append(';').append(csv(PlaceStore.getPlaceName(slot.appId)));
                    out.newLine();
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String csv(String text) {
        return text == null ? "" : text.replace(';', ',').replace('\n', ' ');
    }
}

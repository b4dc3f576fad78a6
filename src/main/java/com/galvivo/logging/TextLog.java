/*
 * A named log that buffers timestamped lines in memory until flush appends them to a file. The
 * constructor registers the log in LogCategories.all, which is how flushAll finds it, and gets
 * target from a_2.crashLogger using the tag. record is the only method that also passes the line
 * to target; the others only buffer it. flush clears the buffer only after every line was written.
 */
package com.galvivo.logging;

import android.support.design.b.a_2;
import com.galvivo.logging2.ErrorLogger;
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
import java.util.List;

public final class TextLog {
    private final ErrorLogger target;
    private boolean changed;
    /**
     * A synchronized list keeps single add and clear calls from different threads from corrupting
     * it.
     */
    private List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    final String tag;

    TextLog(String tag) {
        this.tag = tag;
        target = a_2.crashLogger.withTag(tag);
        // Registration happens during construction, so every TextLog ever created is flushed by
        // LogCategories.flushAll.
        LogCategories.all.add(this);
    }

    /** The tag names the log, in its file name among others. */
    @Override
    public final String toString() {
        return tag;
    }

    public final void log(String s) {
        add(s);
    }

    public final void record(String s) {
        add(s);
        // target receives the text without the timestamp that add puts on the buffered copy.
        target.d(s);
    }

    /**
     * Adds a line under a sub-tag.
     */
    public final void withTag(String subTag) {
        // For example, withTag("sync") buffers the timestamp followed by "[sync]".
        add("[" + subTag + "]");
    }

    public final void addAll(List<String> moreLines) {
        for(String l : moreLines) {
            add(l);
        }
    }

    public final void add(String s) {
        String withTime = TimeFormat.format(new Date()) + " " + s;
        lines.add(withTime);
    }

    public final void markChanged(boolean alert) {
        changed = true;
    }

    /**
     * This is the live list, not a copy, so callers see later additions and the clearing by flush.
     */
    public final List<String> getLines() {
        return lines;
    }

    public final void flush(String filepath) {
        FileOutputStream fs = null;
        BufferedWriter out = null;
        try {
            if (lines.isEmpty()) return;
            File f = new File(filepath);
            // When the file is missing and cannot be created, the lines stay buffered for a later
            // flush.
            if (!f.exists() && !f.createNewFile()) return;
            fs = new FileOutputStream(f, true);
            out = new BufferedWriter(new OutputStreamWriter(fs, Charset.forName("UTF-8").newEncoder()));
            for (String i : lines) {
                out.append(i);
                out.newLine();
            }
            // Clearing happens only after every line was appended, so an exception thrown while
            // writing keeps the lines.
            lines.clear();
            out.close();
            fs.close();
        } catch (Exception e) {
            new StringBuilder(" ").append(e.getMessage());
        } finally {
            // Closes whatever was opened when an exception skipped the closes in the try block. On
            // the normal path both streams are already closed.
            if (fs != null) {
                try { fs.close(); } catch (IOException e) { e.getMessage(); }
            }
            if (out != null) {
                try { out.close(); } catch (IOException e) { e.getMessage(); }
            }
        }
    }
}

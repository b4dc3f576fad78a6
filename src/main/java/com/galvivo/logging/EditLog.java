/*
 * Buffers readable lines about schedule edits and added events in a static list, then appends them
 * to a file when saved. addEvent opens a pending event by remembering its toString. While an event
 * is pending, add and addWithDetail swap their timestamp for padding, and further addEvent calls
 * write only a short nested line. endEvent closes the pending event and writes its final slot
 * after a ">" marker.
 */
package com.galvivo.logging;

import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.Event;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

public final class EditLog {
    private static ArrayList<String> entries = new ArrayList<String>(8);
    private static String pendingEdit;

    public static void add(String s) {
        // When an event is pending, eleven spaces take the place of the timestamp, which nests
        // this line under the event's ADD_EVENT line.
        String time = pendingEdit != null ? "           " : TimeFormat.format(new Date()) + " ";
        String withTime = new StringBuilder(time).append(s).toString();
        entries.add(withTime);
    }

    public static void addWithDetail(String s, TimeSlot slot) {
        String time = pendingEdit != null ? "           " : TimeFormat.format(new Date()) + " ";
        String withTime = new StringBuilder(time).append(s).append(" :\n           ").append(slot.toDebugString()).toString();
        entries.add(withTime);
    }

    public static void addEdit(String name, TimeSlot oldSlot, TimeSlot newSlot) {
        String basic = TimeFormat.format(new Date()) + " EDIT_EDIT";
        // Each part is added only when present. For example, name "Gym", an old slot and a null
        // new slot give the header line plus one padded line holding the old slot.
        String longer = (name != null && !name.isEmpty()) ? basic + " : " + name : basic;
        String old = oldSlot != null ? longer + "\n           " + oldSlot.toDebugString() : longer;
        String withNew = newSlot != null ? old + "\n           > " + newSlot.toDebugString() : old;
        entries.add(withNew);
    }

    public static void addEvent(Event pending, TimeSlot slot) {
        String pendingDebug = pending.toString();
        String pre = TimeFormat.format(new Date()) + " ";
        String name = Event.getTypeName(pending.type);
        if (pending.text != null && !pending.text.isEmpty()) {
            name += "/" + pending.text;
        }
        String withPending;
        if (pendingEdit == null) {
            pendingEdit = pendingDebug;
            // With a null slot, a "-" goes on the padded second line so the entry keeps its
            // two-line shape.
            String firstSlot = slot != null ? pre + "ADD_EVENT : " + name + "\n           " + slot.toDebugString() : pre + "ADD_EVENT : " + name + "\n           -";
            withPending = firstSlot;
        } else {
            withPending = pre + "  ADD_EVENT : " + name;
        }
        entries.add(withPending);
    }

    public static void endEvent(Event pending, TimeSlot slot) {
        String pendingDebug = pending.toString();
        // Returns without change when a different event is pending, judged by toString equality.
        // With none pending, the slot is still written.
        if (pendingEdit != null && !pendingEdit.equals(pendingDebug)) return;
        pendingEdit = null;
        if (slot != null) {
            String slotString = "           > " + slot.toDebugString();
            entries.add(slotString);
        }
    }

    public static void save(String path) throws IOException {
        if (!entries.isEmpty()) {
            File f = new File(path);
            if (!f.exists()) f.createNewFile();
            // Append mode keeps the lines from earlier saves.
            FileOutputStream fs = new FileOutputStream(f, true);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fs, Charset.forName("UTF-8").newEncoder()));
            for (String i : entries) {
                out.append(i);
                out.newLine();
            }
            // Entries are cleared only after every line was appended, so an append error leaves
            // them buffered for the next save.
            entries.clear();
            out.close();
        }
    }
}

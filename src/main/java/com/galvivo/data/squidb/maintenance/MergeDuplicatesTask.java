/*
 * Collapses devices in v.entriesById that share a non-empty systemName into one kept device. Each
 * removed device's data ranges and timeslot history are moved to the kept id, and then the removed
 * devices are deleted from the map and from DevicesDB.
 */
package com.galvivo.data.squidb.maintenance;

import android.arch.lifecycle.v;

import com.galvivo.data.DataCache;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Device;
import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;

final class MergeDuplicatesTask implements Runnable {
    @Override
    public final void run() {
        // first retrieve all duplicates id
        ArrayList<String> addresses = new ArrayList<>();
        // Removals are deferred to the end so v.entriesById is not changed while it is being iterated.
        ArrayList<Long> ids_to_remove = new ArrayList<>();
        for(Device d1 : v.entriesById.values()) {
            // The addresses list makes each name be processed once, by the first device with it in
            // iteration order, and empty names are never merged.
            if (!d1.systemName.isEmpty() && !addresses.contains(d1.systemName)) {
                addresses.add(d1.systemName);
                ArrayList<Device> duplicates = new ArrayList<>();
                Device d_keep = d1;
                for (Device d2 : v.entriesById.values()) {
                    if (StringMathUtil.areEqual(d1.systemName, d2.systemName)) {
                        duplicates.add(d2);
                        // keep a device whose type is neither Phone nor Computer
                        if(!StringMathUtil.areEqual(d2.type, "Phone") && !StringMathUtil.areEqual(d2.type, "Computer")) {
                            // The last matching device of another type wins, and if every
                            // duplicate is Phone or Computer, d1 itself is kept; for example
                            // Phone, Watch and Tablet sharing one name keep Tablet.
                            d_keep = d2;
                        }
                    }
                }
                // then fusion data
                for (Device d_remove : duplicates) {
                    // The kept device is also in duplicates, since d2 meets d1 itself, so this
                    // skips it.
                    if (d_remove.id != d_keep.id) {
                        String msg = "removing " + d_remove.id + " " + d_remove.systemName + " " + d_remove.type + ", fusioned into " + d_keep.id + " " + d_keep.type;

                        DataCache.moveRange(d_remove.id, d_keep.id);
                        TimeslotHistory.replacePhone(d_remove.id, d_keep.id);

                        ids_to_remove.add(d_remove.id);
                    }
                }
            }
        }
        // then remove devices
        for(long id : ids_to_remove) {
            v.entriesById.remove(id);
            DevicesDB.removeDevice(id);
        }
    }
}

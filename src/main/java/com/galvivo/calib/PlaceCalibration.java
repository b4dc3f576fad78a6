/*
 * Turns a list of time slots into per-place calibration data. The constructor filters the slots,
 * cuts each into hour and half-hour pieces, makes one TrainingSample per piece, then groups the
 * samples by place into DayGroup objects. While grouping it records which places have samples
 * dated one or two days before android.support.design.b.a_2.today and the largest timeslot id per
 * place. flush must be called afterwards to write every bucket of every group to disk.
 */
package com.galvivo.calib;

import com.galvivo.data.ActivityCache;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

final class PlaceCalibration {
    private boolean ready = false;
    private NeuralNetManager calibrator;
    /**
     * One DayGroup per place id that has at least one sample.
     */
    HashMap<Long, DayGroup> groups;
    /**
     * Place id to the largest timeslotId among its samples.
     */
    HashMap<Long, Long> latestTimes;
    /**
     * Place ids with a sample dated one or two days before android.support.design.b.a_2.today.
     */
    private TreeSet<Long> matchedIds;

    public PlaceCalibration(ArrayList<TimeSlot> arrayList, NeuralNetManager neuralNetManager) {
        this.matchedIds = new TreeSet<>();
        this.latestTimes = new HashMap<>();
        this.calibrator = neuralNetManager;
        ArrayList<TimeSlot> filterActivities = filterActivities(arrayList);
        new StringBuilder("after raw filter length = ").append(filterActivities.size());
        ArrayList arrayList2 = new ArrayList();
        Iterator<TimeSlot> it = filterActivities.iterator();
        // Pre-incremented before each use, so the first sample gets 1 and the final value equals
        // the number of samples.
        int i = 0;
        while (it.hasNext()) {
            TimeSlot next = it.next();
            HashMap<Integer, ArrayList<Integer>> splitIntoSlots = splitIntoSlots(next);
            Iterator<Integer> it2 = splitIntoSlots.keySet().iterator();
            while (it2.hasNext()) {
                int intValue = it2.next().intValue();
                Iterator<Integer> it3 = splitIntoSlots.get(Integer.valueOf(intValue)).iterator();
                while (it3.hasNext()) {
                    int intValue2 = it3.next().intValue();
                    i++;
                    // A slot covering 9:40 to 10:40 yields samples for hour 9 index 1 and hour 10
                    // indices 0 and 1.
                    arrayList2.add(new TrainingSample(next, intValue, intValue2, i));
                }
            }
        }
        new StringBuilder("final counter = ").append(i);
        new StringBuilder("after nonDbRegisteredActivities filter length = ").append(arrayList2.size());
        CalendarDate c = android.support.design.b.a_2.today.minusDays(1);
        CalendarDate c2 = android.support.design.b.a_2.today.minusDays(2);
        HashMap hashMap = new HashMap();
        Iterator it4 = arrayList2.iterator();
        while (it4.hasNext()) {
            TrainingSample trainingSample = (TrainingSample) it4.next();
            // Only the date is compared, so any sample from either day marks its place.
            if (CalendarDate.areEqual(trainingSample.date, c) || CalendarDate.areEqual(trainingSample.date, c2)) {
                this.matchedIds.add(Long.valueOf(trainingSample.placeId));
            }
            if (!this.latestTimes.containsKey(Long.valueOf(trainingSample.placeId))) {
                this.latestTimes.put(Long.valueOf(trainingSample.placeId), Long.valueOf(trainingSample.timeslotId));
            } else if (trainingSample.timeslotId >= this.latestTimes.get(Long.valueOf(trainingSample.placeId)).longValue()) {
                this.latestTimes.put(Long.valueOf(trainingSample.placeId), Long.valueOf(trainingSample.timeslotId));
            }
            if (hashMap.get(Long.valueOf(trainingSample.placeId)) == null) {
                hashMap.put(Long.valueOf(trainingSample.placeId), new ArrayList());
            }
            ((ArrayList) hashMap.get(Long.valueOf(trainingSample.placeId))).add(trainingSample);
        }
        HashMap hashMap2 = new HashMap();
        for (Map.Entry entry : (java.util.Set<Map.Entry>) hashMap.entrySet()) {
            hashMap2.put((Long) entry.getKey(), new DayGroup((ArrayList) entry.getValue(), this.calibrator, ((Long) entry.getKey()).longValue()));
        }
        this.groups = hashMap2;
    }

    /**
     * Writes the fallback bucket, then each room bucket, for every place, each save overwriting
     * its file; a DayGroup built from a non-empty list always has a fallback.
     */
    public final void flush() {
        for (Map.Entry<Long, DayGroup> entry : this.groups.entrySet()) {
            DayGroup value = entry.getValue();
            if (value.fallback != null) {
                value.fallback.save();
            }
            for (Map.Entry<Integer, Bucket> entry2 : value.buckets.entrySet()) {
                entry2.getValue().save();
            }
        }
    }

    /**
     * Keeps a slot only if it needs recalculation, is not phone, computer, off, categorized or
     * merged, has nonzero label and app ids, has a label available in ActivityCache, and has a
     * label that is not one of six excluded activities looked up by code.
     */
    private ArrayList<TimeSlot> filterActivities(ArrayList<TimeSlot> arrayList) {
        ArrayList<TimeSlot> arrayList2 = new ArrayList<>();
        HashMap hashMap = new HashMap();
        // Used as a set: the keys are the excluded label ids and the values are null, so only
        // containsKey is consulted.
        hashMap.put(Long.valueOf(ActivityCache.getIdByCode(98)), null);
        hashMap.put(Long.valueOf(ActivityCache.getIdByCode(4)), null);
        hashMap.put(Long.valueOf(ActivityCache.getIdByCode(96)), null);
        hashMap.put(Long.valueOf(ActivityCache.getIdByCode(75)), null);
        hashMap.put(Long.valueOf(ActivityCache.getIdByCode(80)), null);
        hashMap.put(Long.valueOf(ActivityCache.getIdByCode(54)), null);
        Iterator<TimeSlot> it = arrayList.iterator();
        while (it.hasNext()) {
            TimeSlot next = it.next();
            if (next.needsRecalc && !next.isPhone && !next.isComputer && !next.isOff() && next.categoryId == 0 && !next.isMerged && next.labelId != 0 && next.appId != 0 && ActivityCache.isAvailable(next.labelId) && !hashMap.containsKey(Long.valueOf(next.labelId))) {
                arrayList2.add(next);
            }
        }
        return arrayList2;
    }

    // Maps each hour covered by the time slot to the half-hour indices (0 or 1) it overlaps
    private static HashMap<Integer, ArrayList<Integer>> splitIntoSlots(TimeSlot timeSlot) {
        // secondsOfDay is used as minutes since midnight: dividing by 60 gives the start hour and
        // the remainder gives the start minute, and the end hour adds the duration converted from
        // milliseconds to minutes.
        long j = timeSlot.secondsOfDay / 60;
        long j2 = (timeSlot.secondsOfDay + (timeSlot.duration / 1000 / 60)) / 60;
        long j3 = timeSlot.secondsOfDay - (j * 60);
        HashMap<Integer, ArrayList<Integer>> hashMap = new HashMap<>();
        // Hours run from start to end inclusive and stop before 24, so any part of a slot past
        // midnight is dropped.
        for (long j4 = j; j4 <= j2 && j4 < 24; j4++) {
            // Start and end fall in the same hour. Example: start 545 (9:05) with 50 minutes ends
            // at 595, so hour 9 gets indices 0 and 1.
            if (j == j2) {
                ArrayList<Integer> arrayList = new ArrayList<>();
                int i = ((int) j3) / 30;
                for (int i2 = i; i2 <= ((int) (timeSlot.secondsOfDay + (timeSlot.duration / 60000) - (((int) j2) * 60))) / 30 && i2 < 2; i2++) {
                    arrayList.add(Integer.valueOf(i2));
                }
                int i3 = (int) j4;
                hashMap.put(Integer.valueOf(i3), arrayList);
            } else if (j4 == j) {
                ArrayList<Integer> arrayList2 = new ArrayList<>();
                for (int i4 = ((int) j3) / 30; i4 < 2; i4++) {
                    arrayList2.add(Integer.valueOf(i4));
                }
                hashMap.put(Integer.valueOf((int) j4), arrayList2);
            } else if (j4 == j2) {
                ArrayList<Integer> arrayList3 = new ArrayList<>();
                for (int i5 = 0; i5 <= ((int) (timeSlot.secondsOfDay + (timeSlot.duration / 60000) - (((int) j2) * 60))) / 30; i5++) {
                    if (i5 < 2) {
                        arrayList3.add(Integer.valueOf(i5));
                    }
                }
                hashMap.put(Integer.valueOf((int) j4), arrayList3);
            } else {
                ArrayList<Integer> arrayList4 = new ArrayList<>();
                for (int i6 = 0; i6 < 2; i6++) {
                    arrayList4.add(Integer.valueOf(i6));
                }
                hashMap.put(Integer.valueOf((int) j4), arrayList4);
            }
        }
        return hashMap;
    }
}

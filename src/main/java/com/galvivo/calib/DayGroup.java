/*
 * Splits one place's training samples into calibration buckets. Every sample goes into a fallback
 * bucket for the whole place, built with room 0, and samples with a nonzero roomId also go into a
 * bucket for that room. Room lists are shuffled before their bucket is built; the buckets only
 * hold data until PlaceCalibration.flush writes them.
 */
package com.galvivo.calib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DayGroup {
    /**
     * Keyed by roomId; room 0 never appears here.
     */
    public HashMap<Integer, Bucket> buckets = new HashMap<>();
    private NeuralNetManager calibrator;
    public Bucket fallback;

    public DayGroup(ArrayList<TrainingSample> arrayList, NeuralNetManager neuralNetManager, long j) {
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        this.calibrator = neuralNetManager;
        HashMap hashMap = new HashMap();
        ArrayList arrayList2 = new ArrayList();
        for (TrainingSample trainingSample : arrayList) {
            if (trainingSample.roomId != 0) {
                if (hashMap.get(Integer.valueOf(trainingSample.roomId)) == null) {
                    hashMap.put(Integer.valueOf(trainingSample.roomId), new ArrayList());
                }
                ((ArrayList) hashMap.get(Integer.valueOf(trainingSample.roomId))).add(trainingSample);
                arrayList2.add(trainingSample);
            } else {
                arrayList2.add(trainingSample);
            }
        }
        if (!arrayList2.isEmpty()) {
            // Built before the room buckets; each Bucket re-ranks slotIndex on the shared sample
            // objects, so the fallback builds its outputs from its own ranking before room buckets
            // overwrite those values.
            this.fallback = new Bucket(arrayList2, 0, CalibrationConfig.minRooms, this.calibrator);
        }
        for (Map.Entry entry : (java.util.Set<Map.Entry>) hashMap.entrySet()) {
            int intValue = ((Integer) entry.getKey()).intValue();
            if (!((ArrayList) hashMap.get(Integer.valueOf(intValue))).isEmpty()) {
                // Shuffles the list held in the map in place, which sets the order of that room's
                // entries in its file.
                Collections.shuffle((List) entry.getValue());
                this.buckets.put(Integer.valueOf(intValue), new Bucket((ArrayList) entry.getValue(), intValue, CalibrationConfig.minRooms, this.calibrator));
            }
        }
    }
}

/*
 * Builds one calibration data set for a place, or for one room of it, from training samples and
 * writes it to a text file. The constructor ranks the samples' distinct nonzero activity ids in
 * ascending order, registers that set with the NeuralNetManager, rewrites each sample's slotIndex
 * to its rank, and pairs every sample with a TrainingOutput sized by the number of distinct slot
 * indices. save later writes a header and those pairs to the place path or the room path, chosen
 * by room.
 */
package com.galvivo.calib;

import com.galvivo.apptracking.StorageUtils;
import com.galvivo.data.WeekendRules;
import com.galvivo.logging.LogCategories;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

final class Bucket {
    /**
     * Written as the second number of the file header; DayGroup passes CalibrationConfig.minRooms
     * here.
     */
    private int kind;
    private NeuralNetManager calibrator;
    private int room = 0;
    private ArrayList<SamplePair> entries = new ArrayList<>();
    private HashMap<Long, Integer> indexByTime = new HashMap<>();
    private long placeId;
    /**
     * Number of distinct slotIndex values after re-ranking; it sizes each TrainingOutput and is
     * written in the header.
     */
    private int count = 0;
    private boolean dirty = false;

    /**
     * A null or empty list returns at once, leaving calibrator null and entries empty, so such a
     * bucket must not be saved. The index i becomes room only when nonzero, so room 0 stands for
     * the whole-place bucket.
     */
    Bucket(ArrayList<TrainingSample> arrayList, int i, int i2, NeuralNetManager neuralNetManager) {
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        this.calibrator = neuralNetManager;
        this.kind = i2;
        this.placeId = arrayList.get(0).placeId;
        if (i != 0) {
            this.room = i;
        }
        // Re-ranking must come first, since count is taken over the rewritten slotIndex values.
        assignIndices(arrayList);
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Iterator<TrainingSample> it = arrayList.iterator();
        while (it.hasNext()) {
            linkedHashSet.add(Integer.valueOf(it.next().slotIndex));
        }
        // For raw activity ids 42, 7, 42 the ranks are 1, 0, 1, giving count 2.
        this.count = linkedHashSet.size();
        Iterator<TrainingSample> it2 = arrayList.iterator();
        while (it2.hasNext()) {
            TrainingSample next = it2.next();
            this.entries.add(new SamplePair(next, new TrainingOutput(this.count, next.slotIndex, CalibrationConfig.minSamples, 0)));
        }
    }

    /**
     * Mutates the samples passed in, and those objects are shared with other buckets built from
     * the same samples, so slotIndex is overwritten by each bucket built. Example: raw ids 42, 7,
     * 42, 0 give the sorted set {7, 42}, so 7 maps to 0 and 42 to 1.
     */
    private void assignIndices(ArrayList<TrainingSample> arrayList) {
        TreeSet treeSet = new TreeSet();
        Iterator<TrainingSample> it = arrayList.iterator();
        while (it.hasNext()) {
            TrainingSample next = it.next();
            if (next.activityRawId != 0) {
                treeSet.add(Long.valueOf(next.activityRawId));
            }
        }
        // The manager gets the sorted id set for this place and room before ranks are assigned, so
        // an id's position in that set equals the rank given below.
        this.calibrator.saveTrainingData(this.placeId, treeSet, this.room);
        Iterator it2 = treeSet.iterator();
        int i = 0;
        while (it2.hasNext()) {
            this.indexByTime.put((Long) it2.next(), Integer.valueOf(i));
            i++;
        }
        Iterator<TrainingSample> it3 = arrayList.iterator();
        while (it3.hasNext()) {
            TrainingSample next2 = it3.next();
            // A sample whose activityRawId is 0 is not in the map, so it keeps its slotIndex.
            Integer index = this.indexByTime.get(Long.valueOf(next2.activityRawId));
            if (index != null) {
                next2.slotIndex = index.intValue();
            }
        }
    }

    /**
     * Needs at least one entry, because entries.get(0) throws on an empty list; the place id comes
     * from the first sample, and all samples share it because PlaceCalibration groups them by
     * place.
     */
    public final synchronized void save() {
        this.entries.size();
        long j = this.entries.get(0).input.placeId;
        writeFile(j, this.room, this.entries);
        LogCategories.nnLog.log("calib: d file created for (place,room) (" + j + "," + this.room + ")");
    }

    /**
     * Overwrites any existing file. Layout: a header of entry count, kind and count, then two
     * lines per pair: hour, half-hour slot and a flag that is 1 on a non-weekend day and 0 on a
     * weekend day, then the output formatted with count.
     */
    private synchronized void writeFile(long j, int i, ArrayList<SamplePair> arrayList) {
        File file;
        if (i == 0) {
            file = new File(this.calibrator.paths.dataPath(j));
        } else {
            file = new File(this.calibrator.paths.roomDataPath(j, (long) i));
        }
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8").newEncoder()));
            bufferedWriter.append((CharSequence) (arrayList.size() + " " + this.kind + " " + this.count));
            bufferedWriter.newLine();
            Iterator<SamplePair> it = arrayList.iterator();
            while (it.hasNext()) {
                SamplePair next = it.next();
                TrainingSample trainingSample = next.input;
                bufferedWriter.append((CharSequence) (trainingSample.hour + " " + trainingSample.halfHourSlot + " " + (!WeekendRules.isWeekendDay(trainingSample.weekday) ? 1 : 0)));
                bufferedWriter.newLine();
                bufferedWriter.append((CharSequence) next.output.format(this.count));
                bufferedWriter.newLine();
            }
            bufferedWriter.flush();
            bufferedWriter.close();
            // Reached only when writing and closing succeeded.
            StorageUtils.scanMedia(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}

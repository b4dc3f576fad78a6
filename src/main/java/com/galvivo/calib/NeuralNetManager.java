/*
 * Builds, stores and queries per-place and per-room neural nets through FannCWrapper. reset
 * decides, from stored preference timestamps and the device state, whether to calibrate. When it
 * does, a new thread hands windowDays of wifi records to PlaceCalibration and builds a model from
 * each data file whose place is in the calibrator's latestTimes. That thread then clears the
 * activity-id cache and deletes data and aged files. predict loads a place or room model and feeds
 * it hour, slot and weekday inputs. It maps the outputs, ranked by score, onto activity ids read
 * from the files that saveTrainingData writes. While the instance-locked calibrating flag is set,
 * predict returns an empty list.
 */
package com.galvivo.calib;

import android.support.design.b.a_2;

import com.galvivo.core.neuralNetworks.FannCWrapper;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.WeekendRules;
import com.galvivo.location.DeviceState;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.ActivityPrediction;
import com.galvivo.service2.Predictor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates FANN neural nets for each place (and each room of a place), stores them
 * in the app folder and uses them to guess the activities of a timeslot with
 * their associated probabilities.
 */

public final class NeuralNetManager implements Predictor {
    private static final boolean DEBUG = false;
    private synchronized boolean isCalibrating() {return calibrating;}
    /**
     * Both accessors lock the instance, so predict sees the flag that the calibration thread sets.
     * Setting it true stamps preference 263 before any work. reset therefore measures from the
     * start of the last attempt, even one that found no data or threw.
     */
    private synchronized void setCalibrating(boolean b) {
        // preference 263 holds the time of the last calibration
        if (b) AppPreferences.setLong(263, System.currentTimeMillis());
        calibrating = b;}

    /**
     * Built once at construction from a_2.getModelFolder(); every path below is relative to that
     * folder.
     */
    public final ModelPaths paths = new ModelPaths(a_2.getModelFolder());
    private boolean calibrating = false;

    public NeuralNetManager() {}

    /**
     * Holds arrays from readLongArray, already sorted ascending, so predict reads each activity
     * file only once until the calibration thread clears the map.
     */
    HashMap<Long, HashMap<Integer, long[]>> cache = new HashMap<>();


    /**
     * Returns activities ranked by decreasing score, and never null. An empty list means no
     * prediction: calibrating, moving slot, place 0, room 0 with roomOnly, missing model or
     * activity file, unsupported input count, or a size mismatch. roomOnly selects the model of
     * the room in the slot's titleId instead of the place model.
     */
    @Override
    public final ArrayList<ActivityPrediction> predict(TimeSlot input, boolean roomOnly) {
        long start = 0;
        if (AppPreferences.profilePerformance) start = System.nanoTime();

        int minutesOfDay = (input.secondsOfDay / 60);
        int secondsFromClosestStart = (int) (input.secondsOfDay - (input.secondsOfDay/60) * 60);
        int halfHourSlot = (secondsFromClosestStart / 30);
        TrainingSample fakeSample = new TrainingSample(input, minutesOfDay, halfHourSlot, -1);
        // Current models take three inputs: the sample's hour, its halfHourSlot, and 1 on weekdays
        // or 0 on weekend days per WeekendRules.
        float[] netInput = {fakeSample.hour, fakeSample.halfHourSlot, WeekendRules.isWeekendDay(fakeSample.weekday) ? 0 : 1};
        long placeId = input.appId;
        int roomId = (int) input.titleId;
        boolean moving = input.moveType != 0;
        ArrayList<ActivityPrediction> out = new ArrayList<>();

        // no prediction while the nets are being calibrated
        if (isCalibrating()) {
            LogCategories.nnLog.log("predict: NN is currently calibrating");
            return out;
        }

        // reject moving timeslot
        if (input.moveType != 0) {
            LogCategories.nnLog.log("predict: We don't use NN with moving timeslot");
            return out;
        }

        // load the model of the room, or of the whole place
        int roomIdNN = -2;
        // roomIdNN stays -2 for the place model; roomActivityPath maps that key, like any negative
        // id, to the place's activity file.
        if (roomOnly) {
            LogCategories.nnLog.log("predict: NN using room model only of " + placeId + "," + roomId);
            if (placeId == 0) {
                LogCategories.nnLog.log("predict: NN don't work with placeId=0, return null");
                return out;
            } else if (roomId == 0) {
                LogCategories.nnLog.log("predict: timeslot is not associated with a room ID");
                return out;
            }
            // For place 12 and room 5 this is folder/n12_5. A negative room id resolves to
            // folder/n12, the place model, while roomIdNN still keeps the negative id as the cache
            // key.
            String nnPath = paths.roomModelPath(placeId, roomId);
            if (!fileExists(nnPath)) {
                LogCategories.nnLog.log("predict: Model of :" + placeId + "," + roomId + " does not exist");
                return out;
            } else {
                LogCategories.nnLog.log("predict: Loading model of :" + placeId + "," + roomId);
                FannCWrapper.loadModelAtPath(placeId, roomId, nnPath);
                roomIdNN = roomId;
            }
        } else {
            LogCategories.nnLog.log("predict: NN using place model only of " + placeId);
            if (placeId == 0) {
                LogCategories.nnLog.log("predict: NN don't work with placeId=0, return null");
                return out;
            }
            String nnPath = paths.modelPath(placeId);
            if (!fileExists(nnPath)) {
                LogCategories.nnLog.log("predict: Model of :(" + placeId + " without room) does not exist");
                return out;
            } else {
                LogCategories.nnLog.log("predict: Loading model of :" + placeId + " without room");
                // -2 marks the place model here, matching the default of roomIdNN.
                FannCWrapper.loadModelAtPath(placeId, -2, nnPath);
            }
        }

        // backward compatibility
        if (netInput.length != FannCWrapper.getLoadedModelNumberOfInputs()) {
            // Four-input models expect, in order: hour, a stationary flag (1 when the slot is not
            // locked), the weekday flag and the slot. Any other input count gives an empty list.
            if (FannCWrapper.getLoadedModelNumberOfInputs() == 4) {
                LogCategories.nnLog.log("predict: Using previous model with 4 inputs");
                minutesOfDay = (input.secondsOfDay / 60);
                secondsFromClosestStart = (int) (input.secondsOfDay - (input.secondsOfDay/60) * 60);
                halfHourSlot = (secondsFromClosestStart / 30);
                fakeSample = new TrainingSample(input, minutesOfDay, halfHourSlot, -1);
                netInput = new float[4];
                netInput[0] = fakeSample.hour;
                netInput[1] = fakeSample.stationary ? 1 : 0;
                netInput[2] = WeekendRules.isWeekendDay(fakeSample.weekday) ? 0 : 1;
                netInput[3] = fakeSample.halfHourSlot;
            } else {
                LogCategories.nnLog.log("predict: current model have " + +FannCWrapper.getLoadedModelNumberOfInputs() + " inputs only !");
                return out; // error
            }
        }

        // Output i scores the i-th activity id in ascending order, which is the order
        // readLongArray returns; a length mismatch with the id file is rejected below.
        final float[] modelPrediction = FannCWrapper.modelPrediction(netInput);
        final ActivityRank[] activityRanks = new ActivityRank[modelPrediction.length];
        for (int i = 0; i < modelPrediction.length; i++) {
            activityRanks[i] = new ActivityRank(i, modelPrediction);
        }
        // ActivityRank orders by decreasing score, so scores {0.2, 0.7, 0.1} give indices 1, 0, 2.
        // Sorting objects is stable, so equal scores keep index order.
        Arrays.sort(activityRanks);

        // load cached ids
        int id = moving ? Integer.MAX_VALUE : roomIdNN;
        // Keyed by place, then by room id (or -2); reset clears it after the models
        // are rebuilt.
        HashMap<Long, HashMap<Integer, long[]>> cacheCache = cache;
        HashMap<Integer, long[]> placeCache  = cacheCache.get(placeId);
        if( placeCache == null ) {
            placeCache = new HashMap<>();
            cacheCache.put(placeId,placeCache);
        }
        // Whatever is found is stored, even an empty array. An activity file that appears later is
        // only read once reset's calibration clears the cache.
        long[] activityIds = placeCache.get(id);
        if( activityIds == null )
        {
            // For the place model id is -2, which roomActivityPath turns into the place path, so
            // the fallback below reads that same file again.
            activityIds = readLongArray(paths.roomActivityPath(placeId, id));
            // fall back to the activity list of the place
            if (activityIds.length == 0) {
                activityIds = readLongArray(paths.activityPath(placeId));
            }
            placeCache.put(id,activityIds);
        }
        if (activityIds.length == 0) {
            LogCategories.nnLog.log("predict: model exist, but no results");
            return out;
        } else if (activityIds.length != modelPrediction.length) {
            LogCategories.nnLog.log("predict: incompatible activities and models, place " + placeId + " room " + roomIdNN);
            LogCategories.nnLog.log("predict: Reason :  modelPrediction.length=" + modelPrediction.length + " act.length=" + activityIds.length);
            return out;
        } else {

            // Predictions are added best first, each pairing an activity id with its raw net
            // output.
            for (ActivityRank r : activityRanks) {
                out.add(new ActivityPrediction(activityIds[r.index], modelPrediction[r.index]));
            }
            ActivityPrediction.found(out);

            // Time is recorded only on this path; the early returns record nothing.
            if (AppPreferences.profilePerformance)
                EventQueue.recordTimedEvent("NNManager.guessForTimeslot", System.nanoTime() - start);

            return out;
        }
    }

    /**
     * Decides from two stored timestamps and the device state whether to start a calibration
     * thread, then returns at once. The activity-id cache and the calibrating flag are changed
     * later, on that thread.
     */
    @Override
    public final void reset() {
        final long lastTimeGalviVoRan = AppPreferences.getLong(263);
        long lastTimeGalviVoRanWithNoNeedForUpdate = AppPreferences.getLong(323);
        final long currentTime = System.currentTimeMillis();
        boolean dontRun = false;
        final boolean shuttingDown = DeviceState.shuttingDown;
        final boolean highPriorityFor3min = DeviceState.highPriority;
        final int minutesSinceMidnight = TimeFormat.minutesSince(currentTime, a_2.today.toDate().getTime());

        // Nothing runs while shutting down or within two days of the time held in preference 323.
        if (!shuttingDown && currentTime - lastTimeGalviVoRanWithNoNeedForUpdate > 172800000L) { // 2 days
            final int hour = minutesSinceMidnight / 60;
            // with high priority, run when the last calibration is at least 8 hours old
            if (!highPriorityFor3min || currentTime - lastTimeGalviVoRan < 28800000L) {
                // Example: 26 hours after the last calibration, at 6 am, hour is 6 and the
                // interval is not under 24 hours, so it runs. At 10 am the same interval is still
                // under 32 hours and hour is above 7, so it waits. Once the outer check passes, 32
                // hours or more always runs, and under 8 hours never does, high priority or not.
                final long sinceLastCalibration = currentTime - lastTimeGalviVoRan;
                // otherwise run after 32 hours, or after 24 hours when it is before 8 am
                if ((sinceLastCalibration < 86400000L || hour > 7) && sinceLastCalibration < 115200000L) {
                    dontRun = true;
                }
            }
        } else {
            dontRun = true;
        }

        final boolean runNow = !dontRun;
        if (runNow) {
            // calibrate on a background thread
            new Thread() {
                public void run() {
                    try {
                        LogCategories.nnLog.log("calib: NN calibration start " + TimeFormat.dateFormat.format(System.currentTimeMillis()));
                        long start = 0;
                        if (AppPreferences.profilePerformance) start = System.nanoTime();
                        setCalibrating(true);
                        // Counts records since minDays before today. With none, the flag is
                        // cleared and no model or file changes, though preference 263 was already
                        // stamped.
                        long recordCount = DataCache.countRecordsSince(a_2.today.minusDays(CalibrationConfig.minDays).toDate().getTime());
                        if (recordCount <= 0) {
                            setCalibrating(false);
                            LogCategories.nnLog.log("calib: No data for NN to calibrate on in the last " + CalibrationConfig.minDays + " days");
                        } else {
                            final int windowSize = CalibrationConfig.windowDays;
                            final CalendarDate now = new CalendarDate();
                            final CalendarDate minWindow = now.minusDays(windowSize);
                            // PlaceCalibration gets the wifi records from windowDays before now up
                            // to now, together with this manager; latestTimes is read only after
                            // flush.
                            final ArrayList<TimeSlot> slots = DataCache.getWifiRecords(minWindow.toInt(), now.toInt(), false, false);
                            final PlaceCalibration calibrator = new PlaceCalibration(slots, NeuralNetManager.this);
                            calibrator.flush();
                            final HashMap<Long, Long> toUpdate = calibrator.latestTimes; // place => last visit timestamp
                            if (AppPreferences.debug) {
                                new StringBuilder("placeIds to last visit timestamp ").append(toUpdate);
                            }
                            // The cache is cleared after the models are rebuilt, so predict
                            // re-reads activity files. This happens while predict is still held
                            // off by the flag.
                            createModels(toUpdate);
                            cache.clear();   // clear cache

                            setCalibrating(false);

                            // Cleanup runs only outside debug mode, after the flag is cleared.
                            // First every data file goes, then any file in the folder older than
                            // maxModelAgeMillis.
                            if (!AppPreferences.debug) {
                                cleanStorage(CalibrationConfig.maxModelAgeMillis, paths);
                            }
                            if (AppPreferences.profilePerformance)
                                EventQueue.recordTimedEvent("NNManager.updateGalvivoApplicationNNsSync", System.nanoTime() - start);
                            LogCategories.nnLog.log("calib: NN calibration finished " + TimeFormat.dateFormat.format(System.currentTimeMillis()));
                        }

                    } catch (Exception e) {
                        // Any failure skips the rest; calibrating is cleared here so predict
                        // can return results again.
                        setCalibrating(false);
                        e.printStackTrace();
                    }                }
            }.start();
        }
    }

    // ===============================================================================================================
    // 								private functions
    // ===============================================================================================================

    private void createModels(HashMap<Long, Long> wifiIdsToLastLog ) {

        // The scan maps data file names to place ids, so d12 and d12_3 give place 12 with rooms
        // {3}. A place gets a place model from its d file, then one model per room, only when its
        // id is a key of wifiIdsToLastLog.
        HashMap<Long, TreeSet<Integer>> validPlaceAndRoom = listModelIds(ModelPaths.dataPrefix);
        for (Map.Entry<Long, TreeSet<Integer>> entry : validPlaceAndRoom.entrySet()) {

            long placeId = entry.getKey();
            Long lastLog = wifiIdsToLastLog.get(placeId);
            if (lastLog != null) {
                LogCategories.nnLog.log("calib: creating n file for placeId " + placeId);
                FannCWrapper.createModelCascadeOnData(paths.modelPath(placeId), paths.dataPath(placeId));
                LogCategories.nnLog.log("calib: placeId : " + placeId + " n file created !");

                for (Integer roomId : entry.getValue()) {
                    LogCategories.nnLog.log("calib: creating n file for  (placeId,roomId) = (" + placeId + "," + roomId + ")");
                    FannCWrapper.createModelCascadeOnData(paths.roomModelPath(placeId, roomId), paths.roomDataPath(placeId, roomId));
                    LogCategories.nnLog.log("calib: (placeId,roomId) : (" + placeId + "," + roomId + ") n file created !");
                }
                if(entry.getValue() != null) {
                    LogCategories.nnLog.log("calib: place " + placeId + " contains " + entry.getValue().size() + " rooms");
                } else
                {
                    LogCategories.nnLog.log("calib: place " + placeId + " contains no rooms");
                }
            }
        }
    }

    // lists all existing datasets: we return a structure where
    // for each place, we have associated rooms.
    private synchronized HashMap<Long, TreeSet<Integer>> listModelIds(String prefix) {

        // read the directory.
        File dir = new File(paths.getFolder());
        ArrayList<String> allFiles = new ArrayList<>();
        HashMap<Long, TreeSet<Integer>> out = new HashMap<>();
        // listFiles returns null when the folder is missing or cannot be read; this is handled
        // like an empty folder.
        final File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return out;
        }
        for (File f : files) {
            final String name = f.getName();
            if (name.startsWith(prefix)) {
                allFiles.add(name);
            }
        }
        // The place pattern needs digits straight after the prefix, up to the end of the name. So
        // d12 matches it, while d12_3 matches only the room pattern. find is not anchored at the
        // start, but the names were already filtered by startsWith.
        Pattern prefixPlacePattern = Pattern.compile("(" + prefix + ")-?(\\d+)$");
        Pattern prefixPlaceOneRoomPattern = Pattern.compile("(" + prefix + ")(\\d+)(_)(\\d+)$");

        for (String f : allFiles) {
            Matcher m1 = prefixPlacePattern.matcher(f);
            Matcher m2 = prefixPlaceOneRoomPattern.matcher(f);
            if (m1.find()) {
                final long place = Long.parseLong(m1.group(2));
                if (out.get(place) == null) {
                    out.put(place, new TreeSet<Integer>());
                }
            }
            // A room file registers its place as well, so a place can be listed even when only
            // room files exist for it.
            if (m2.find()) {
                final String roomRawId = m2.group(4);
                final String placeRawId = m2.group(2);

                final Integer room = Integer.parseInt(roomRawId);
                final long place = Long.parseLong(placeRawId);
                if (out.get(place) == null) {
                    out.put(place, new TreeSet<Integer>());
                }
                out.get(place).add(room);
            }
        }
        return out;
    }

    /**
     * Deletes every data file, then any file in the model folder last modified more than
     * storageTime ms ago, including models and activity lists.
     */
    public final void cleanStorage(long storageTime, ModelPaths paths) {
        deleteDataFiles(paths);
        deleteOldFiles(storageTime);
    }

    /**
     * Deletes the training data files (names starting with the data prefix).
     */
    private synchronized void deleteDataFiles(ModelPaths modelPaths) {
        File dir = new File(modelPaths.getFolder());
        TreeSet<File> deletedDataFiles = new TreeSet<>();
        // Matches names whose first letter is d, the same letter as ModelPaths.dataPrefix.
        Pattern patternSnapshotData = Pattern.compile("^d");
        final File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                final String name = f.getName();
                if (patternSnapshotData.matcher(name).find()) {
                    deletedDataFiles.add(f);
                }
            }
        }
        for (File f : deletedDataFiles) {
            boolean deletionSuccess = f.delete();
            if (!deletionSuccess) {
                StringBuilder builder = new StringBuilder();
                builder.append("failed to delete ");
                builder.append(f);
            }
        }
    }

    private synchronized void deleteOldFiles(long storageTime) {
        File dirNN = new File(paths.getFolder());
        final File[] nnFiles = dirNN.listFiles();
        TreeSet<File> deletedNNFiles = new TreeSet<>();
        if (nnFiles != null) {
            for (File f : nnFiles) {
                // Example: with the default 336-day limit, a file last written 337 days ago is
                // removed, whatever its prefix.
                final long age = System.currentTimeMillis() - f.lastModified();
                if (age > storageTime) {
                    deletedNNFiles.add(f);
                }
            }
        }
        for(File f : deletedNNFiles) {
            boolean deletionSuccess = f.delete();
            if( !deletionSuccess) {
                StringBuilder builder = new StringBuilder();
                builder.append("failed to delete ");
                builder.append(f);
            }
        }
    }

    private static boolean fileExists(String filename) {
        File f = new File(filename);
        return f.exists();
    }

    /**
     * Saves the activity ids of a place, or of a room when roomId is not 0.
     */
    public final void saveTrainingData(final long placeId, final TreeSet<Long> validActivities, final int roomId) {


        // A TreeSet yields ids in ascending order, the same order readLongArray sorts into, so net
        // output i maps to the i-th id.
        final long[] value = toLongArray(validActivities);
        // Room 0 writes the place file, a12 for place 12, while room 3 writes a12_3. Negative room
        // ids also end up in the place file through roomActivityPath.
        if (roomId == 0) {
            saveLongArray(value, paths.activityPath(placeId));
            LogCategories.nnLog.log("calib: a file created for place " + placeId);
        } else {
            saveLongArray(value, paths.roomActivityPath(placeId, roomId));
            LogCategories.nnLog.log("calib: a file created for (place,room) (" + placeId + "," + roomId + ")");
        }
    }

    /**
     * Writes one decimal id per line in UTF-8 and overwrites any existing file. Open or write
     * failures are only printed, so the caller cannot tell whether the file was written.
     */
    private static void saveLongArray(final long[] obj, final String path) {
        if (obj.length == 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("attempted to save array float to path \"");
            builder.append(path);
            builder.append("\"");
        }
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), Charset.forName("UTF-8").newEncoder()));
            for (long value : obj) {
                String s = Long.toString(value);
                writer.append(s);
                writer.newLine();
            }
            writer.flush();
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file gives an empty array, which predict treats as having no ids. Otherwise one
     * long is parsed per line and the result is sorted ascending, so the file's line order does
     * not matter.
     */
    private synchronized long[] readLongArray(final String path) {
        long[] out;
        if (!fileExists(path)) {
            return new long[0];
        } else {
            ArrayList<Long> longArray = new ArrayList<>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), Charset.forName("UTF-8").newDecoder()));
                String line;
                while ((line = reader.readLine()) != null) {
                    longArray.add(Long.parseLong(line));
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = toLongArray(longArray);
            Arrays.sort(out);
            return out;
        }
    }

    /**
     * Opens a UTF-8 reader on an asset, or returns null on failure.
     */
    @Override
    public final BufferedReader openReader(final String path) {
        // Opens through the Android AssetManager, so path is relative to the app's assets; the
        // caller must close the returned reader.
        InputStream stream = null;
        try {
            stream = a_2.appContext.getAssets().open(path);
            return new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // =========================================================================
    // 								Util class
    // =========================================================================

    final class ActivityRank implements Comparable {
        /**
         * index is the position of an output in the net. values is the output array passed in,
         * shared by every rank, so all ranks compare the same scores.
         */
        public int index;
        private float[] values;
        public  int compareTo(Object o) {
            final ActivityRank one = (ActivityRank) o;
            // Comparing the other's score to this one reverses the natural order, so Arrays.sort
            // puts the highest score first. Under Float.compare a NaN score sorts ahead of all
            // others.
            return Float.compare(this.values[one.index], values[this.index]);
        }
        @Override
        public String toString() {
            final StringBuilder out = new StringBuilder();
            out.append("indexActivity with value").append(index);
            return out.toString();
        }

        public ActivityRank(int activityIndex, float[] values) {
            this.values = values;
            this.index = activityIndex;
        }
    }

    /**
     * Copies in the collection's iteration order, so a TreeSet gives ascending ids; a null element
     * throws when unboxed.
     */
    private static long[] toLongArray(final Collection<Long> longs) {
        int i = 0;
        long[] ids = new long[longs.size()];
        for (Long id : longs) {
            ids[i] = id;
            i++;
        }
        return ids;
    }
}

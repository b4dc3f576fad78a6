/*
 * Decides which places seen in Wi-Fi time records are the user's home and work, keeps those
 * decisions as long values in AppPreferences, and renames places in PlaceStore to match.
 * checkPlace is the periodic entry point: it asks getPredictedType, which ranks place types from
 * calculateProbabilities (duration shares over recent days, or today's rules in
 * calculateDayProbabilities). A predicted place becomes a guess through guessHome or guessWork,
 * which store the id and time and raise a question flag; saveAfter48Hours later promotes a guess
 * that has waited long enough through setHome or setWork. User actions go straight to setHome or
 * setWork, and validateSettings repairs the stored keys against PlaceStore. Everything is static,
 * and all state lives in preference keys: 130/131 confirmed ids, 156/157 guessed ids, 164/165
 * guess times, 137 the question flag, 225/226 rejected lists and 233 the counts.
 */
package com.galvivo.model.util;

import android.support.design.b.a_2;

import com.galvivo.location.Subscription;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.WeekendRules;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.logging.LogCategories;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlacePredictor {
    private static final String TAG = "n";
    private static final ErrorLogger logger = a_2.crashLogger.getLogger(TAG);
    /**
     * Copied once when the class loads, so later changes to AppPreferences.debug are not seen
     * through this field; validateSettings reads AppPreferences.debug directly instead.
     */
    private static final boolean debugEnabled = AppPreferences.debug;

    /**
     * Only static members, so no instances are made.
     */
    private PlacePredictor() {
    }

    /**
     * True only for a stored place of type 18, the type renamePreviousPlace gives a replaced work
     * place; an id PlaceStore returns no place for gives false.
     */
    public static boolean isOldWorkPlace(long placeId) {
        Place place = PlaceStore.getPlace(placeId);
        return place != null && place.type == 18;
    }

    /**
     * Same test with type 19, the type renamePreviousPlace gives a replaced home.
     */
    public static boolean isOldHomePlace(long placeId) {
        Place place = PlaceStore.getPlace(placeId);
        return place != null && place.type == 19;
    }

    /**
     * Integer division truncates, so 10,799,999 ms reports 2 hours, not 3; used only to make the
     * log messages readable.
     */
    private static long toHours(Long millis) {
        return millis / 3600000L;
    }

    /**
     * Returns a map from place type (0 neither, 1 home, 2 work, as classifyActivity numbers them)
     * to its share of time. With recent history it weighs labelled time at the place over three
     * days; otherwise it defers to today's rules.
     */
    private static HashMap<Integer, Double> calculateProbabilities(long placeId) {
        // When the count for the day two days before a_2.today is zero, the three-day weighing has
        // no data to use, so today's rules decide.
        int labelCount = DataCache.countByType(a_2.today.minusDays(2).toInt());
        if (labelCount == 0) {
            return calculateDayProbabilities(placeId);
        }
        if (placeId != 0) {
            ArrayList<TimeSlot> recentTimeslots;
            ArrayList<TimeSlot> moreRelevantTimeslots;
            CalendarDate curday = new CalendarDate();
            // The window runs from three days back through today, both ends given as int day
            // values.
            recentTimeslots = DataCache.getWifiRecords(curday.minusDays(3).toInt(), curday.toInt(), false, false);
            moreRelevantTimeslots = new ArrayList<>();
            for (TimeSlot ts : recentTimeslots) {
                // Keeps only slots flagged needsRecalc, not phone or computer, not off, with
                // categoryId 0, not merged, carrying a label and recorded at this place.
                if (ts.needsRecalc && !ts.isPhone && !ts.isComputer && !ts.isOff() && ts.categoryId == 0L && !ts.isMerged && ts.labelId != 0 && (placeId == 0 || ts.appId == placeId)) {
                    moreRelevantTimeslots.add(ts);
                }
            }
            // Time under labels that classify as neither home nor work is summed under type 0 and
            // competes with the other two.
            HashMap<Integer, Long> durationsPerTypeOfActivity = sumDurationByType(moreRelevantTimeslots);
            if (!durationsPerTypeOfActivity.isEmpty()) {
                long totalDuration = 0L;
                for (Map.Entry<Integer, Long> e : durationsPerTypeOfActivity.entrySet()) {
                    totalDuration = totalDuration + e.getValue();
                }
                HashMap<Integer, Double> probabilities = new HashMap<>();
                for (Map.Entry<Integer, Long> e : durationsPerTypeOfActivity.entrySet()) {
                    int type = e.getKey();
                    // Held as a double so the division below is floating point; with two longs, 1h
                    // out of 4h would give 0 instead of 0.25.
                    double duration = e.getValue();
                    // If every summed duration is zero the map stays empty, and getPredictedType
                    // then returns -1.
                    if (totalDuration != 0) {
                        // Example: durations {home 2h, work 1h, neither 1h} give a total of 4h and
                        // shares {1: 0.5, 2: 0.25, 0: 0.25}.
                        probabilities.put(type, duration / totalDuration);
                    }
                }
                return probabilities;
            } else {
                // No slot passed the filter, so today's rules decide instead.
                return calculateDayProbabilities(placeId);
            }
        }
        // Reached only when the history count is non-zero and no place id was given; the result is
        // a certain "neither".
        LogCategories.placeModelLog.add("WeekOne, place id = 0");
        HashMap<Integer, Double> probabilities = new HashMap<>();
        probabilities.put(0, 1.0);
        return probabilities;
    }

    /**
     * Null slots and merged slots are skipped by every loop in calculateDayProbabilities.
     */
    private static boolean isValidTimeslot(TimeSlot timeSlot) {
        return timeSlot != null && !timeSlot.isMerged;
    }

    /**
     * Looks only at today's records and always answers with one type at probability 1.0. On a
     * weekend only home can be found; on a weekday the current time chooses between looking for
     * work (during work hours) and home (outside them). A slot whose label classifies as the
     * wanted type decides at once; otherwise the durations of matching slots are summed and at
     * least three hours decides.
     */
    private static HashMap<Integer, Double> calculateDayProbabilities(long placeId) {
        boolean isWeekend;
        boolean isWorkHours;
        int timeOfDay;
        CalendarDate curday = new CalendarDate();
        // Weekend days come from WeekendRules, not from a fixed pair of days.
        isWeekend = WeekendRules.isWeekendDay(curday.getDayOfWeek());
        // Current minute of the day in the a_2.zoneOffset zone, later passed to isWorkHours.
        timeOfDay = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset);
        // Start and end are both today, so only today's records are read.
        ArrayList<TimeSlot> moreRelevantTimeslots = DataCache.getWifiRecords(curday.toInt(), curday.toInt(), false, false);
        HashMap<Integer, Double> probabilities = new HashMap<>();
        // No records today means there is nothing to judge, so the answer is "neither".
        if (moreRelevantTimeslots != null && !moreRelevantTimeslots.isEmpty()) {
            if (placeId != 0) {
                if (isWeekend) {
                    long totalDuration = 0;
                    // Returns on the first home-labelled slot; the durations of later slots are
                    // then not needed.
                    for (TimeSlot ts : moreRelevantTimeslots) {
                        if (isValidTimeslot(ts) && ts.appId == placeId) {
                            if (classifyActivity(ts.labelId) == 1) {
                                LogCategories.placeModelLog.add("DayOne, home " + formatPlace(placeId) + " found by timeslot activity " + ActivityCache.getKey(ts.labelId));
                                probabilities.put(1, 1.0);
                                return probabilities;
                            }
                            // Slots labelled as work or as neither still add their duration here.
                            // Example: four 1h slots at the place with no home label sum to 4h,
                            // which reaches three hours and yields home.
                            totalDuration = totalDuration + ts.duration;
                        }
                    }
                    boolean moreThan60Min = isStayLongEnough(totalDuration);
                    if (moreThan60Min) {
                        LogCategories.placeModelLog.add("PlaceType:DayOne, (WE) home " + formatPlace(placeId) + " found by condition on timing ");
                        probabilities.put(1, 1.0);
                        return probabilities;
                    }
                    LogCategories.placeModelLog.add("DayOne, WE : not home yet since duration = " + toHours(totalDuration) + " hours");
                    probabilities.put(0, 1.0);
                } else {
                    // The branch follows the current time, but the loops below filter each slot by
                    // its own time of day.
                    isWorkHours = isWorkHours(timeOfDay);
                    long totalDuration = 0;
                    if (isWorkHours) {
                        for (TimeSlot ts : moreRelevantTimeslots) {
                            // Only slots whose secondsOfDay lies within the work-hours bounds
                            // count towards work.
                            if (isValidTimeslot(ts) && ts.appId == placeId && isWorkHours(ts.secondsOfDay)) {
                                if (classifyActivity(ts.labelId) == 2) {
                                    LogCategories.placeModelLog.add("DayOne, work " + formatPlace(placeId) + " found by timeslot activity " + ActivityCache.getKey(ts.labelId));
                                    probabilities.put(2, 1.0);
                                    return probabilities;
                                }
                                // Only slots inside work hours add up here; at 10:00 with 2.5h of
                                // such slots and no work label, the result is "neither".
                                totalDuration = totalDuration + ts.duration;
                            }
                        }

                        boolean workHours3 = isStayLongEnough(totalDuration);
                        if (workHours3) {
                            LogCategories.placeModelLog.add("PlaceType:DayOne, (WD) work " + formatPlace(placeId) + " found by condition on timing ");
                            probabilities.put(2, 1.0);
                            return probabilities;
                        }
                        LogCategories.placeModelLog.add("DayOne, WD : not work yet since duration = " + toHours(totalDuration) + " hours");
                        probabilities.put(0, 1.0);
                    } else {
                        // Outside work hours the same place is tested for home, using only slots
                        // outside the work-hours bounds.
                        for (TimeSlot ts : moreRelevantTimeslots) {
                            if (isValidTimeslot(ts) && ts.appId == placeId && !isWorkHours(ts.secondsOfDay)) {
                                if (classifyActivity(ts.labelId) == 1) {
                                    LogCategories.placeModelLog.add("DayOne, home " + formatPlace(placeId) + " found by timeslot activity " + ActivityCache.getKey(ts.labelId));
                                    probabilities.put(1, 1.0);
                                    return probabilities;
                                }
                                totalDuration = totalDuration + ts.duration;
                            }
                        }
                        boolean moreThan60min = isStayLongEnough(totalDuration);
                        if (moreThan60min) {
                            LogCategories.placeModelLog.add("PlaceType:DayOne, (WD) home " + formatPlace(placeId) + " found by condition on timing ");
                            probabilities.put(1, 1.0);
                            return probabilities;
                        }
                        LogCategories.placeModelLog.add("DayOne, WD : not home yet since duration = " + toHours(totalDuration) + " hours");
                        probabilities.put(0, 1.0);
                    }
                }
            } else {
                // Today has records but no place id was given, so no type can be chosen.
                LogCategories.placeModelLog.add("DayOne, place id = 0");
                probabilities.put(0, 1.0);
            }
        } else {
            LogCategories.placeModelLog.add("DayOne, not enough timeslots to decide");
            probabilities.put(0, 1.0);
        }
        return probabilities;
    }

    /**
     * Groups slot durations by classifyActivity result. Example: home-labelled slots of 30 and 90
     * units plus an unclassified slot of 60 give {1: 120, 0: 60}.
     */
    private static HashMap<Integer, Long> sumDurationByType(ArrayList<TimeSlot> timeslots) {
        HashMap<Integer, Long> durationPerType = new HashMap<>();
        for (TimeSlot ts : timeslots) {
            int type = classifyActivity(ts.labelId);
            if (durationPerType.containsKey(type)) {
                long newDuration = durationPerType.get(type) + ts.duration;
                durationPerType.put(type, newDuration);
            } else {
                durationPerType.put(type, ts.duration);
            }
        }
        return durationPerType;
    }

    // 1 = home activity, 2 = work activity, 0 = neither
    private static int classifyActivity(long activityId) {
        // Each check looks the code's id up again and the first match wins, so the home codes are
        // tested before the work codes; an id matching none of the codes gives 0.
        if (activityId == ActivityCache.getIdByCode(40)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(80)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(54)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(102)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(77)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(91)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(23)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(95)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(19)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(31)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(36)) {
            return 1;
        }
        if (activityId == ActivityCache.getIdByCode(100)) {
            return 2;
        }
        if (activityId == ActivityCache.getIdByCode(49)) {
            return 2;
        }
        if (activityId == ActivityCache.getIdByCode(55)) {
            return 2;
        }
        if (activityId == ActivityCache.getIdByCode(94)) {
            return 2;
        }
        if (activityId == ActivityCache.getIdByCode(56)) {
            return 2;
        }
        if (activityId == ActivityCache.getIdByCode(70)) {
            return 2;
        }
        return 0;
    }

    public static String getPredictionText(long placeId) {

        // Output starts with a newline so it can be appended after other text; each entry adds one
        // line.
        StringBuilder s = new StringBuilder();
        s.append("\n");

        // Probabilities are recomputed from storage on every call; nothing is cached.
        HashMap<Integer, Double> probabilities = calculateProbabilities(placeId);

        // An empty map, for instance when all durations summed to zero, gives this fixed message
        // instead.
        if (probabilities == null || probabilities.size() <= 0) {
            return "\nCan't predict place type.";
        }
        for (Map.Entry<Integer, Double> entry : probabilities.entrySet()) {
            int placeType = entry.getKey();
            double probability = entry.getValue();
            // String.format uses the default locale, so the decimal separator can be a comma; 0.5
            // prints as "0.50" in an English locale.
            String probabaility = String.format("%.2f", probability);
            // Lines follow HashMap iteration order, not the order of the types.
            s.append(placeTypeName(placeType)
                    + " : With probability = " + probabaility + "\n");
        }
        return s.toString();
    }

    /**
     * Returns the type with the highest share, -1 for an empty map. With {1: 0.5, 2: 0.25, 0:
     * 0.25} the result is 1; with a tie, the strict comparison keeps whichever entry the HashMap
     * iterates first.
     */
    public static Integer getPredictedType(long placeId) {
        HashMap<Integer, Double> probabilities = calculateProbabilities(placeId);
        if (probabilities != null && probabilities.size() > 0) {
            if (probabilities.size() > 1) {
                double maxProbability = -1;
                Integer predictedPlaceType = -1;
                if (probabilities != null && probabilities.size() > 0) {
                    for (Map.Entry<Integer, Double> entry : probabilities.entrySet()) {
                        int placeType = entry.getKey();
                        double probability = entry.getValue();
                        if (probability > maxProbability) {
                            maxProbability = probability;
                            predictedPlaceType = placeType;
                        }
                    }
                }
                return predictedPlaceType;

            } else {
                // A single entry is returned whatever its share; calculateDayProbabilities always
                // produces one entry.
                return probabilities.entrySet().iterator().next().getKey();
            }
        } else {
            return -1;
        }
    }

    // A guess is confirmed once it has been pending for 48 hours
    private static void saveAfter48Hours(int placeType, long placeId) {
        // 172800000 ms is 48 × 3600 × 1000. Example: a work guess stored at time T and checked at
        // T+47h only raises the flag again; at T+48h setWork confirms it. Types other than 1 and 2
        // do nothing.
        if (placeType == 2) {
            // Key 165 holds the time guessWork stored when the work guess was made.
            if (System.currentTimeMillis() - AppPreferences.getLong(165) >= 172800000L) {
                LogCategories.placeModelLog.add("saved as WORK " + formatPlace(placeId) + " after 48 hours");
                setPlaceByModel(2, placeId);
                return;
            }
            // Writes the same value setQuestion writes, so isQuestionPending stays true while the
            // guess waits.
            AppPreferences.setInt(137, 1);
        } else if (placeType == 1) {
            if (System.currentTimeMillis() - AppPreferences.getLong(164) >= 172800000L) {
                LogCategories.placeModelLog.add("saved as HOME " + formatPlace(placeId) + " after 48 hours");
                setPlaceByModel(1, placeId);
                return;
            }
            AppPreferences.setInt(137, 1);
        }
    }

    public static void checkPlace(long placeId) {
        // Work only runs when the minute of the day ends in 0 or 1: 14:20 is minute 860, giving 0,
        // so it runs; 14:23 gives 3 and returns without doing anything.
        int curMinutes = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset) % 10;
        if (curMinutes <= 1) {
            LogCategories.placeModelLog.add("Check");
            if (placeId != 0) {
                // The home half runs only for a place that is neither confirmed home nor confirmed
                // work, and only while no home is confirmed.
                if (placeId != 0 && AppPreferences.getLong(131) != placeId && AppPreferences.getLong(130) != placeId && AppPreferences.getLong(130) == 0) {
                    // When this place is already the stored home guess with a stored time, only
                    // the 48-hour wait is checked, so the guess time is not restarted.
                    if (placeId != 0 && AppPreferences.getLong(130) == 0 && AppPreferences.getLong(156) == placeId && AppPreferences.getLong(164) != 0) {
                        saveAfter48Hours(1, placeId);
                    } else {
                        // getPredictedType recomputes the probabilities; any result other than
                        // home, including -1, lowers the question flag.
                        if (getPredictedType(placeId) != 1) {
                            clearQuestion();
                        } else {
                            PlacePredictor.guessHome(placeId);
                        }
                    }

                } else {
                    clearQuestion();
                }
                // The work half runs after the home half whatever its outcome, so its
                // clearQuestion calls can lower the flag the home half has just raised in the same
                // call.
                if (placeId != 0 && AppPreferences.getLong(131) != placeId && AppPreferences.getLong(130) != placeId && AppPreferences.getLong(131) == 0) {
                    // When boolean preference 333 is true, work is never guessed here and the flag
                    // is lowered.
                    if (!AppPreferences.getBoolean(333)) {
                        if (placeId != 0 && AppPreferences.getLong(131) == 0 && AppPreferences.getLong(157) == placeId && AppPreferences.getLong(165) != 0) {
                            saveAfter48Hours(2, placeId);
                        } else {
                            if (getPredictedType(placeId) != 2) {
                                clearQuestion();
                            } else {
                                guessWork(placeId);
                            }
                        }
                    } else {
                        clearQuestion();
                    }
                } else {
                    clearQuestion();
                }
            }
        }
    }

    /**
     * Ids on the rejected-home list are ignored. Otherwise the guess id and the current time are
     * stored, so each call restarts the 48-hour wait that saveAfter48Hours measures.
     */
    public static void guessHome(long placeId) {
        boolean rejectedHome = isRejectedHome(placeId);
        if (!rejectedHome) {
            AppPreferences.setLong(156, placeId);
            AppPreferences.setLong(164, System.currentTimeMillis());
            setQuestion();
        }
    }

    /**
     * Same as guessHome, but with the rejected-work list and the work guess keys 157 and 165.
     */
    public static void guessWork(long placeId) {
        boolean rejectedWork = isRejectedWork(placeId);
        if (!rejectedWork) {
            AppPreferences.setLong(157, placeId);
            AppPreferences.setLong(165, System.currentTimeMillis());
            setQuestion();
        }
    }

    private static boolean isRejectedHome(long home_place_id) {
        String rejectedHomes = AppPreferences.getString(225);
        boolean rejected = false;
        // A list built by addRejectedHome starts with a comma, for example ",5,9": split gives an
        // empty first entry whose parse fails before any match, and then "5" sets the flag when 5
        // is asked for.
        if (!rejectedHomes.isEmpty()) {
            String[] homes = rejectedHomes.split(",");
            for (String home : homes) {
                try {
                    long place_id = Long.parseLong(home);
                    if (home_place_id == place_id) {
                        rejected = true;
                    }
                } catch (NumberFormatException e) {
                    // An entry that fails to parse sets the result back to false; all entries are
                    // visited and none ends the loop early.
                    rejected = false;
                }
            }
        }
        return rejected;
    }

    private static boolean isRejectedWork(long work_place_id) {
        // Reads key 226, the list addRejectedWork appends to, although the local variable is named
        // for homes.
        String rejectedHomes = AppPreferences.getString(226);
        boolean rejected = false;
        if (!rejectedHomes.isEmpty()) {
            String[] works = rejectedHomes.split(",");
            for (String work : works) {
                try {
                    long place_id = Long.parseLong(work);
                    if (work_place_id == place_id) {
                        rejected = true;
                    }
                } catch (NumberFormatException e) {
                    rejected = false;
                }
            }
        }
        return rejected;
    }

    public static boolean isQuestionPending() {
        // Any non-zero value counts as pending; setQuestion and saveAfter48Hours write 1 and
        // clearQuestion writes 0.
        return AppPreferences.getInt(137) != 0;
    }

    public static boolean isTimeslotAtPlace(TimeSlot timeSlot, long placeId) {
        // A place id of 0 never matches, and a slot with a non-zero titleId does not count as
        // being at the place.
        return timeSlot != null && placeId != 0 && timeSlot.appId == placeId && timeSlot.titleId == 0;
    }

    public static void resetPlace(int placeType) {
        // The question flag is lowered for any type, even one other than 1 or 2, which changes
        // nothing else.
        clearQuestion();

        // For the given type it zeros the guess time, the guessed id and the confirmed id, so
        // checkPlace can start guessing again.
        if (1 == placeType) {
            AppPreferences.setLong(164, 0);
            AppPreferences.setLong(156, 0);
            AppPreferences.setLong(130, 0);
        } else if (2 == placeType) {
            AppPreferences.setLong(165, 0);
            AppPreferences.setLong(157, 0);
            AppPreferences.setLong(131, 0);
        }
    }

    public static void reset(long placeId) {
        if (placeId == 0) {
            return;
        }
        // Work is tested first and returns, so a place stored as both a work id and a home id has
        // only its work state reset.
        boolean placeWasWork = (placeId == AppPreferences.getLong(157) || placeId == AppPreferences.getLong(131));
        if (placeWasWork) {
            resetPlace(2);
            return;
        }
        boolean placeWasHome = (placeId == AppPreferences.getLong(156) || placeId == AppPreferences.getLong(130));
        if (placeWasHome) {
            resetPlace(1);
        }
    }

    public static String formatPlace(long placeId) {
        // Produces "(name,id)", for example "(Office,42)", used in every log line of this class.
        return "(" + PlaceStore.getPlaceName(placeId) + "," + placeId + ")";
    }

    /**
     * Runs an ordered list of repairs on the stored keys; each later step reads the keys as the
     * earlier steps left them.
     */
    public static void validateSettings(int curMinute, int curSecond) {
        String log;
        if (AppPreferences.getLong(130) != 0) {
            Place home = PlaceStore.getPlace(AppPreferences.getLong(130));
            // A confirmed home with a non-empty name gets type 14, the type setHome gives a
            // user-set home, unless it is also the confirmed work place or is named "work".
            if (home != null && home.name != null && !home.name.isEmpty()) {
                long workPlaceId = AppPreferences.getLong(131);
                boolean isNullWorkPlace = home == null || (home.id != workPlaceId && !isWorkPlace(home));
                if (isNullWorkPlace) {
                    PlaceStore.setPlaceType(home.id, 14);
                }
            }

            // Once a home is confirmed, a pending home guess and its time are dropped.
            if (AppPreferences.getLong(156) != 0) {
                log = "forcing guessed home ";
                log += formatPlace(AppPreferences.getLong(156)) + " to 0";
                LogCategories.placeModelLog.add(log);
                AppPreferences.setLong(156, 0);
                AppPreferences.setLong(164, 0);
            }
            // A confirmed home whose name PlaceStore reports as empty is unset.
            if (PlaceStore.getPlaceName(AppPreferences.getLong(130)).isEmpty()) {
                log = "forcing confirmed home ";
                log += formatPlace(AppPreferences.getLong(130)) + " to 0, id deleted or name empty";
                LogCategories.placeModelLog.add(log);
                AppPreferences.setLong(130, 0);
            }
        }

        if (AppPreferences.getLong(131) != 0) {
            Place work = PlaceStore.getPlace(AppPreferences.getLong(131));
            // Mirror of the home step: the confirmed work place gets type 17, the type setWork
            // gives a user-set work place, unless it is also the confirmed home or is named
            // "home".
            if (work != null && work.name != null && !work.name.isEmpty()) {
                long homePlaceId = AppPreferences.getLong(130);
                boolean noHome = work == null || (work.id != homePlaceId && !isHomePlace(work));
                if (noHome) {
                    PlaceStore.setPlaceType(work.id, 17);
                }
            }
            if (AppPreferences.getLong(157) != 0) {
                log = "forcing guessed Work ";
                log += formatPlace(AppPreferences.getLong(157)) + " to 0";
                LogCategories.placeModelLog.add(log);
                AppPreferences.setLong(157, 0);
                AppPreferences.setLong(165, 0);
            }
            if (PlaceStore.getPlaceName(AppPreferences.getLong(131)).isEmpty()) {
                log = "forcing confirmed Work ";
                log += formatPlace(AppPreferences.getLong(131)) + " to NO_SPECIFIC_PLACE, place_id deleted or name empty";
                LogCategories.placeModelLog.add(log);
                AppPreferences.setLong(131, 0);
            }
        }

        // With both places confirmed there is nothing left to ask, so the flag is lowered.
        if (AppPreferences.getLong(131) != 0 && AppPreferences.getLong(130) != 0) {
            if (isQuestionPending()) {
                LogCategories.placeModelLog.add("forcing question to 0");
                clearQuestion();
            }
        }

        long workPlace = AppPreferences.getLong(131);
        if (workPlace != 0) {
            Place place = PlaceStore.getPlace(workPlace);
            if (place != null) {
                // compareTo is case-sensitive, so only the exact name "home" triggers this; the
                // work state is reset and, if no home is confirmed, the place becomes home through
                // the model path.
                if (place.name.compareTo("home") == 0) {
                    LogCategories.placeModelLog.add("WORK place named as home,re-init WORK model");
                    resetPlace(2);
                    if (AppPreferences.getLong(130) == 0) {
                        setHome(workPlace, "model");
                    }
                }
            }
        }
        long homePlace = AppPreferences.getLong(130);
        if (homePlace != 0) {
            Place place = PlaceStore.getPlace(homePlace);
            if (place != null) {
                // Runs after the work step above, so it sees any home that step just set.
                if (place.name.compareTo("work") == 0) {
                    LogCategories.placeModelLog.add("HOME place named as work,re-init HOME model");
                    resetPlace(1);
                    if (AppPreferences.getLong(131) == 0) {
                        setWork(homePlace, "model");
                    }
                }
            }
        }

        CalendarDate curDay = new CalendarDate();
        // On the weekday value 3, which the logs call Tuesday, other places named home or work get
        // old names and unvisited confirmed places are reset.
        if (curDay.getDayOfWeek() == 3) {
            renameHomesExceptConfirmed();
            renameWorksExceptConfirmed();
            // With no confirmed place the stored id is 0, so resetPlace also runs, clearing any
            // pending guess, unless some record has appId 0.
            Set<Long> timeslotsSet = getVisitedPlaceIds(curDay, 14);
            if (!timeslotsSet.contains(AppPreferences.getLong(130))) {
                LogCategories.placeModelLog.add("Tuesday fun ! re-init HOME since it was not visited the last 14 days");
                resetPlace(1);
            }
            if (!timeslotsSet.contains(AppPreferences.getLong(131))) {
                LogCategories.placeModelLog.add("Tuesday fun ! re-init WORK since it was not visited the last last 14 days");
                resetPlace(2);
            }
        }

        // Outside debug mode, a confirmed work place of type 17 whose name is "home" in any case
        // is renamed "work", but only while a home is confirmed and a work guess is stored.
        if (!AppPreferences.debug) {
            long placeId = AppPreferences.getLong(131);
            Place place = PlaceStore.getPlace(placeId);
            if (place != null && placeId != 0) {
                if ((place.type == 17) && ("home".equals(PlaceStore.getPlaceName(placeId).toLowerCase()))) {
                    if (AppPreferences.getLong(130) != 0 && AppPreferences.getLong(157) != 0) {
                        PlaceStore.renamePlace(placeId, "work", 17);
                    }
                }
            }
        }
    }

    private static Set<Long> getVisitedPlaceIds(CalendarDate curday, int days) {
        // Reads records from the given number of days back through the current day and collects
        // the distinct appId values.
        ArrayList<TimeSlot> timeslots2weeks = DataCache.getWifiRecords(curday.minusDays(days).toInt(),
                curday.toInt(), false, false);

        Set<Long> placeIdSet = new HashSet<>();
        for (TimeSlot timeslot : timeslots2weeks) {
            if (!placeIdSet.contains(timeslot.appId)) {
                placeIdSet.add(timeslot.appId);
            }
        }
        return placeIdSet;
    }

    /**
     * These accessors read and write the same keys checkPlace, setHome and setWork use, without
     * the checks, renaming or logging those apply.
     */
    public static void setGuessedWorkTime(long guessedWorkTime) {
        AppPreferences.setLong(165, guessedWorkTime);
    }

    public static void setGuessedHomeTime(long userHomeTime) {
        AppPreferences.setLong(164, userHomeTime);
    }

    public static void setGuessedWork(long workPlaceId) {
        AppPreferences.setLong(157, workPlaceId);
    }

    public static void setGuessedHome(long homePlaceId) {
        AppPreferences.setLong(156, homePlaceId);
    }

    public static void setConfirmedWork(long workPlaceId) {
        AppPreferences.setLong(131, workPlaceId);
    }

    public static void setConfirmedHome(long homePlaceId) {
        AppPreferences.setLong(130, homePlaceId);
    }

    public static long getGuessedWork() {
        return AppPreferences.getLong(157);
    }

    public static long getConfirmedWork() {
        return AppPreferences.getLong(131);
    }

    public static long getGuessedHome() {
        return AppPreferences.getLong(156);
    }

    public static long getConfirmedHome() {
        return AppPreferences.getLong(130);
    }

    /**
     * Clears the home state first, then appends ",id": starting from an empty list and rejecting
     * 42 then 7 gives ",42,7". Ids are not de-duplicated, and 0 is ignored.
     */
    public static void addRejectedHome(long placeId) {
        if (placeId != 0) {
            resetPlace(1);
            String rejectedHomes = AppPreferences.getString(225);
            rejectedHomes += "," + placeId;
            AppPreferences.setString(225, "" + rejectedHomes);
        }
    }

    /**
     * Same as addRejectedHome for work, using key 226 and resetPlace(2).
     */
    public static void addRejectedWork(long placeId) {
        if (placeId != 0) {
            resetPlace(2);
            String rejectedWorks = AppPreferences.getString(226);
            rejectedWorks += "," + placeId;
            AppPreferences.setString(226, "" + rejectedWorks);
        }
    }

    public static boolean shouldAskWork() {
        CalendarDate curDay = new CalendarDate();
        if (!WeekendRules.isWeekendDay(curDay.getDayOfWeek())) {
            // Hour of the day by integer division: 22:59 is hour 22 and still asks, 23:00 is hour
            // 23 and does not.
            int time = TimeFormat.minuteOfDay(System.currentTimeMillis(), a_2.zoneOffset) / 60;
            if ((time >= 8) && (time <= 22)) {
                // Asks only on a non-weekend day, from 08:00 through 22:59, while no work place is
                // confirmed.
                if (AppPreferences.getLong(131) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setHomeByModel(long placeId) {
        setHome(placeId, "model");
    }

    /**
     * Maps home to activity code 102 and work to code 100 and asks TimeslotHistory to relabel the
     * place's history with that activity's id. Other types do nothing.
     */
    public static void correctHistory(int placeType, long placeId) {
        int activityCode = 0;
        if (placeType == 1) {
            activityCode = 102;
        } else if (placeType == 2) {
            activityCode = 100;
        }
        if (activityCode != 0) {
            boolean enableCheckActivity = false;
            Place currentPlace = null;
            if (placeId != 0) {
                if (AppPreferences.guessActivities) {
                    currentPlace = PlaceStore.getPlace(placeId);
                    if (currentPlace != null) {
                        // Places whose type is in this list are left alone; setHome and setWork
                        // call this before renaming, so the place's earlier type is the one
                        // tested.
                        if (currentPlace.type != 9 && currentPlace.type != 6 &&
                                currentPlace.type != 2 && currentPlace.type != 0 &&
                                currentPlace.type != 14 && currentPlace.type != 17 &&
                                currentPlace.type != 18 && currentPlace.type != 19 &&
                                currentPlace.type != 24) {
                            enableCheckActivity = true;
                        }
                    } else {
                        StringBuilder log = new StringBuilder();
                        log.append("History not corrected because :");
                        // Reached only when the first lookup returned no place; the place is read
                        // again just to log its type name or that it is missing.
                        Place currentPlace2 = PlaceStore.getPlace(placeId);
                        if (currentPlace2 != null) {
                            log.append("currentPlace == " + Place.getTypeName(currentPlace2.type));
                        } else {
                            log.append("PlaceID: " + placeId + " have a null Place object");
                        }
                        LogCategories.placeModelLog.add(log.toString());
                    }
                } else {
                    LogCategories.placeModelLog.add("History not corrected because :Preferences.guessActivities == false");
                }
            } else {
                LogCategories.placeModelLog.add("History not corrected because :Place ID == 0");
            }
            if (enableCheckActivity) {
                TimeslotHistory.correctActivity(ActivityCache.getIdByCode(activityCode), placeId);
            }
        }
    }

    public static void setWorkByModel(long placeId) {
        setWork(placeId, "model");
    }

    /**
     * Works only while no home is confirmed; otherwise it just logs. History correction runs
     * before the rename, so it still sees the place's earlier type. renameOtherHomes also runs
     * first, while this place may still carry an old name, and skips this id.
     */
    private static void setHome(long placeId, String setBy) {
        long confirmedHome = AppPreferences.getLong(130);
        if (confirmedHome == 0) {
            LogCategories.placeModelLog.add("home " + formatPlace(placeId) + " set by " + setBy);
            correctHistory(1, placeId);
            clearQuestion();
            increaseCounts(true, false);
            boolean bSetByUser = setBy.equals("user");
            renameOtherHomes(placeId);
            if (placeId != 0) {
                Place place = PlaceStore.getPlace(placeId);
                if (place != null) {
                    // The foursquare fields and sourceId are cleared on the loaded object before
                    // it is renamed.
                    place.foursquareId = "";
                    place.foursquareCategory = "";
                    place.sourceId = 0;
                    String newHomeName = place.name;
                    // A user keeps the place's current name and gets type 14; the model gets the
                    // name from calculateHomeName, or "home" when that gives null, and type 13.
                    if (!bSetByUser) {
                        newHomeName = calculateHomeName(place);
                        if(newHomeName == null) {
                            newHomeName = "home";
                        }
                    }
                    place.creationTime = ActivityCache.getIdByCode(102);
                    PlaceStore.renamePlace(placeId, newHomeName, bSetByUser ? 14 : 13);
                }
            }
            // Stored last: the guess time and guessed id are zeroed and the place becomes the
            // confirmed home.
            AppPreferences.setLong(164, 0);
            AppPreferences.setLong(130, placeId);
            AppPreferences.setLong(156, 0);
        } else {
            LogCategories.placeModelLog.add(formatPlace(placeId) + " cannot be set as home by " + setBy +
                    ", current home: " + formatPlace(confirmedHome));
        }
    }

    /**
     * Same flow as setHome, with types 17 for a user and 16 for the model.
     */
    private static void setWork(long placeId, String setBy) {
        long confirmedWork = AppPreferences.getLong(131);
        if (confirmedWork == 0) {
            LogCategories.placeModelLog.add("work " + formatPlace(placeId) + " set by " + setBy);
            correctHistory(2, placeId);
            clearQuestion();
            increaseCounts(false, true);
            boolean bSetByUser = setBy.equals("user");
            renameOtherWorks(placeId);
            if (placeId != 0) {
                Place place = PlaceStore.getPlace(placeId);
                if (place != null) {
                    String newWorkName = place.name;
                    // Unlike setHome, the foursquare fields and sourceId are cleared only when
                    // calculateWorkName gives null and the name falls back to "work".
                    if (!bSetByUser) {
                        newWorkName = calculateWorkName(place);
                        if(newWorkName == null) {
                            newWorkName = "work";
                            place.foursquareId = "";
                            place.foursquareCategory = "";
                            place.sourceId = 0;
                        }
                    }
                    place.creationTime = ActivityCache.getIdByCode(100);
                    PlaceStore.renamePlace(placeId, newWorkName, bSetByUser ? 17 : 16);
                }
            }
            // Stored last: the guess time and guessed id are zeroed and the place becomes the
            // confirmed work place.
            AppPreferences.setLong(165, 0);
            AppPreferences.setLong(131, placeId);
            AppPreferences.setLong(157, 0);
        } else {
            LogCategories.placeModelLog.add(formatPlace(placeId) + " cannot be set as work by " + setBy +
                    ", current work: " + formatPlace(confirmedWork));
        }
    }

    private static void renameOtherHomes(long renamedHomeId) {
        // Does nothing until the stored home count is above zero; then only the first other place
        // named "home" is given an old name, and the loop stops there.
        int nHomes = getHomeCount();
        if (nHomes > 0) {
            for (Place place : PlaceStore.getAllPlaces()) {
                if (isHomePlace(place)) {
                    if (place.id != renamedHomeId) {
                        PlacePredictor.renamePreviousPlace(place, 1);
                        break;
                    }
                }
            }
        }
    }

    private static void renameOtherWorks(long renamedWorkId) {
        // Same as renameOtherHomes, using the work count and places named "work".
        int nWorks = getWorkCount();
        if (nWorks > 0) {
            for (Place place : PlaceStore.getAllPlaces()) {
                if (isWorkPlace(place)) {
                    if (place.id != renamedWorkId) {
                        PlacePredictor.renamePreviousPlace(place, 2);
                        break;
                    }
                }
            }
        }
    }

    // Preference 233 holds "homeCount,workCount"
    private static int getHomeCount() {
        // Example: "3,1" gives 3. A value that does not split into exactly two parts gives 0, as
        // does an unparsable first part, which is also logged.
        String s = AppPreferences.getString(233);
        String[] items = s.split(",");
        if (items.length == 2) {
            try {
                int nHomes = Integer.parseInt(items[0]);
                return nHomes;
            } catch (NumberFormatException e) {
                LogCategories.placeModelLog.add("Can't get HOME count");
            }
        }
        return 0;
    }

    private static int getWorkCount() {
        // Reads the second part of the same value: "3,1" gives 1.
        String s = AppPreferences.getString(233);
        String[] items = s.split(",");
        if (items.length == 2) {
            try {
                int nWorks = Integer.parseInt(items[1]);
                return nWorks;
            } catch (NumberFormatException e) {
                LogCategories.placeModelLog.add("Can't get WORK count");
            }
        }
        return 0;
    }

    public static void setUserHome(long placeId) {
        StringBuilder log = new StringBuilder();
        log.append("User trying to set " + formatPlace(placeId) + " as home");
        LogCategories.placeModelLog.add(log.toString());
        setHome(placeId, "user");
        // The analytics event is logged even when setHome refuses because a home is already
        // confirmed.
        a_2.analyticsEvents.logEvent("APP_NAV", "timeslot_edit_place_add_home");
    }

    public static void setUserWork(long placeId) {
        StringBuilder log = new StringBuilder();
        log.append("User trying to set " + formatPlace(placeId) + " as work");
        LogCategories.placeModelLog.add(log.toString());
        setWork(placeId, "user");
        a_2.analyticsEvents.logEvent("APP_NAV", "timeslot_edit_place_add_work");
    }

    public static void onPlaceAdded(Place place) {
        // Home is tested first, so a place is treated as home only when its name is "home" in any
        // case, and as work only when it is "work".
        String log = "onPlaceAdded called on " + formatPlace(place.id);
        LogCategories.placeModelLog.add(log);
        long placeId = place.id;
        boolean isHome = isHomePlace(place);
        if (isHome) {
            PlacePredictor.setUserHome(placeId);
            return;
        }
        boolean iSWork = isWorkPlace(place);
        if (iSWork) {
            PlacePredictor.setUserWork(placeId);
        }
    }

    public static void onPlaceAddedAs(Place place, int placeType) {
        String log = "onPlaceAddedUserSetPlaceAs called on " + formatPlace(place.id) + " type:" + placeType;
        LogCategories.placeModelLog.add(log);
        long placeId = place.id;
        // Uses the given type instead of the name; types other than 1 and 2 are only logged.
        if (placeType == 1) {
            PlacePredictor.setUserHome(placeId);
        } else if (placeType == 2) {
            PlacePredictor.setUserWork(placeId);
        }
    }

    public static boolean isRelevantTimeslot(TimeSlot timeSlot) {
        // Synced, phone, computer and movement slots are excluded.
        return !timeSlot.synced &&
                !timeSlot.isComputer && !timeSlot.isPhone &&
                !isMovementTimeslot(timeSlot);
    }

    public static boolean isMovementTimeslot(TimeSlot timeSlot) {
        // Activity codes 80 and 54 count as movement here, and any label whose parent id equals
        // a_2.getCategoryIdByCode(10); classifyActivity also counts codes 80 and 54 as home.
        return (timeSlot.labelId == ActivityCache.getIdByCode(80) ||
                timeSlot.labelId == ActivityCache.getIdByCode(54)) ||
                ActivityCache.getParentId(timeSlot.labelId) == a_2.getCategoryIdByCode(10);
    }

    private static void increaseCounts(boolean increaseHome, boolean increaseWork) {
        // Example: "2,1" with increaseHome becomes "3,1". A stored value that does not split into
        // exactly two parts is left unchanged, and unparsable parts are only logged.
        String s = AppPreferences.getString(233);
        String[] items = s.split(",");
        if (items.length == 2) {
            try {
                int nHomes = Integer.parseInt(items[0]);
                int nWorks = Integer.parseInt(items[1]);
                if (increaseHome) {
                    String str = "HOME count increased from " + nHomes;
                    str += " to plus One";
                    LogCategories.placeModelLog.add(str);
                    ++nHomes;
                }
                if (increaseWork) {
                    String str = "Work count increased from " + nWorks;
                    str += " to plus One";
                    LogCategories.placeModelLog.add(str);
                    ++nWorks;
                }
                AppPreferences.setString(233, nHomes + "," + nWorks);
            } catch (NumberFormatException e) {
                LogCategories.placeModelLog.add("Can't increase HOME/WORK count");
            }
        }
    }

    private static void renameHomesExceptConfirmed() {
        // Unlike renameOtherHomes, this renames every other place named "home", with no count
        // check, and does nothing while no home is confirmed.
        long confirmedHome = AppPreferences.getLong(130);
        if (confirmedHome != 0) {
            for (Place place : PlaceStore.getAllPlaces()) {
                if (isHomePlace(place) && place.id != confirmedHome) {
                    PlacePredictor.renamePreviousPlace(place, 1);
                }
            }
        }
    }

    private static void renameWorksExceptConfirmed() {
        // Renames every place named "work" except the confirmed one, and only while a work place
        // is confirmed.
        long confirmedWork = AppPreferences.getLong(131);
        if (confirmedWork != 0) {
            for (Place place : PlaceStore.getAllPlaces()) {
                if (isWorkPlace(place) && place.id != confirmedWork) {
                    PlacePredictor.renamePreviousPlace(place, 2);
                }
            }
        }
    }

    private static void renamePreviousPlace(Place place, int placeType) {
        if (place == null) {
            return;
        }
        if (placeType == 1) {
            // The stored count is read but not changed here; it is used in the name only when no
            // address comes back for the coordinates.
            int nHomes = getHomeCount();
            String oldAddress = a_2.deviceProvider.getAddress(place.latitude, place.longitude);
            if (oldAddress != null && !oldAddress.isEmpty()) {
                // Example: a returned address gives "home (old): <address>", and with none and a
                // count of 2 the name is "home (old): 2"; both get type 19.
                String newPlaceName = "home (old): " + oldAddress;
                LogCategories.placeModelLog.add("Old home " + formatPlace(place.id) + "renamed to " + newPlaceName);
                PlaceStore.renamePlace(place.id, newPlaceName, 19);
            } else {
                String newPlaceName = "home (old): " + nHomes;
                LogCategories.placeModelLog.add("Old home " + formatPlace(place.id) + " renamed to " + newPlaceName);
                PlaceStore.renamePlace(place.id, newPlaceName, 19);
            }
        } else if (placeType == 2) {
            int nWorks = getWorkCount();
            String oldAddress = a_2.deviceProvider.getAddress(place.latitude, place.longitude);
            if (oldAddress != null && !oldAddress.isEmpty()) {
                String newPlaceName = "work (old): " + oldAddress;
                LogCategories.placeModelLog.add("Old work " + formatPlace(place.id) + "renamed to " + newPlaceName);
                PlaceStore.renamePlace(place.id, newPlaceName, 18);
            } else {
                // Without an address the work name becomes "previous work (old): n", with type 18.
                String newPlaceName = "previous work (old): " + nWorks;
                LogCategories.placeModelLog.add("Old work " + formatPlace(place.id) + " renamed to work (old): " + nWorks);
                PlaceStore.renamePlace(place.id, newPlaceName, 18);
            }
        }
    }

    private static boolean isHomePlace(Place place) {
        String placeName = place.name;
        // Lower-cased before comparing, so "Home" matches but "home 2" does not.
        placeName = placeName.toLowerCase();
        return "home".equals(placeName);
    }

    private static boolean isWorkPlace(Place place) {
        String placeName = place.name;
        placeName = placeName.toLowerCase();
        return "work".equals(placeName);
    }

    // Type 0 keeps the place's own name, types 1-12 and 20-23 become "home", any other type gives null
    public static String calculateHomeName(Place place) {
        // Example: type 5 gives "home", type 0 gives the place's current name, and type 17 gives
        // null, which setHome replaces with "home".
        String result = "home";
        switch (place.type) {
            case 0:
                result = place.name;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 20:
            case 21:
            case 22:
            case 23:
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    // Some types become "work", some keep the place's own name, any other type gives null
    public static String calculateWorkName(Place place) {
        // Types -1, 1, 2, 3, 11 and 12 give "work"; 0, 4, 6, 7, 9, 10 and 21 to 23 keep the
        // place's name; setWork turns the null from any other type into "work".
        String result = "work";
        switch (place.type) {
            case -1:
            case 1:
            case 2:
            case 3:
            case 11:
            case 12:
                break;
            case 0:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
            case 21:
            case 22:
            case 23:
                result = place.name;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    public static String describeTimeslot(TimeSlot timeslot) {
        if (timeslot != null) {
            // Produces "(rowId,day:HH:MM,key)".
            StringBuilder timeslotString = new StringBuilder("(");
            timeslotString.append(timeslot.rowId ).append(",");
            timeslotString.append(timeslot.day).append(":");
            int minutes = timeslot.secondsOfDay;
            String minutesString;
            // The value is treated as minutes of the day; 1440 passes the check and prints as
            // "24:00".
            if ((minutes > 1440) || (minutes < 0)) {
                minutesString = ("Minutes out of range!");
            } else {
                // Example: 545 gives 9 hours and 5 minutes, which the padding below turns into
                // "09:05".
                int hours = minutes / 60;
                int minute = minutes - hours * 60;
                if (hours < 10 && minute >= 10) {
                    minutesString = ("0" + hours + ":" + minute);
                } else if (hours < 10 && minute < 10) {
                    minutesString = ("0" + hours + ":0" + minute);
                } else if (hours >= 10 && minute < 10) {
                    minutesString = (hours + ":0" + minute);
                } else {
                    minutesString = (hours + ":" + minute);
                }
            }
            timeslotString.append(minutesString).append(",");
            timeslotString.append(ActivityCache.getKey(timeslot.labelId)).append(")");
            return timeslotString.toString();
        }
        String timeslotString = "timeslot null";
        return timeslotString;
    }

    public static void clearQuestion() {
        // Lowering the flag makes isQuestionPending return false.
        AppPreferences.setInt(137, 0);
    }

    private static void setQuestion() {
        AppPreferences.setInt(137, 1);
    }

    public static boolean isNotSelectedPlace(long placeTimeSlot) {
        // True when the id is neither confirmed place. Passing 0 gives false while either
        // confirmed key is still 0.
        return ((AppPreferences.getLong(131) != placeTimeSlot) && (AppPreferences.getLong(130) != placeTimeSlot));
    }

    private static void setPlaceByModel(int mostRelevantPlaceType, long mostRelevantPlaceId) {
        // Types other than 1 and 2 change nothing.
        if (mostRelevantPlaceType == 1) {
            PlacePredictor.setHome(mostRelevantPlaceId, "model");
        } else if (mostRelevantPlaceType == 2) {
            PlacePredictor.setWork(mostRelevantPlaceId, "model");
        }
    }

    public static void clearRejectedHomes() {
        // After this, isRejectedHome returns false for every id until addRejectedHome appends
        // again.
        AppPreferences.setString(225, "");
    }

    public static void clearRejectedWorks() {
        AppPreferences.setString(226, "");
    }

    public static boolean hasNoHome() {
        return AppPreferences.getLong(130) == 0;
    }

    public static long getPendingHome() {
        long guessedHome = AppPreferences.getLong(156);
        // A guess is reported only while no home is confirmed; otherwise, or with no guess, the
        // result is 0.
        if (AppPreferences.getLong(130) == 0) {
            if (guessedHome != 0) {
                return guessedHome;
            }
        }
        return 0;
    }

    public static long getPendingWork() {
        // Same as getPendingHome for work: the guess is reported only while no work place is
        // confirmed.
        long l = AppPreferences.getLong(157);
        if (AppPreferences.getLong(131) == 0) {
            if (l != 0) {
                return l;
            }
        }
        return 0;
    }

    public static String placeTypeName(int type) {
        // Uses the numbering of classifyActivity and the probability maps; -1 from
        // getPredictedType prints "WRONG_CODE".
        if (type == 0) {
            return "TYPE_UNK";
        }
        if (type == 1) {
            return "TYPE_HOME";
        }
        if (type == 2) {
            return "TYPE_WORK";
        }
        return "WRONG_CODE";
    }

    public static String placeLabel(int type) {
        // Every value other than 1, including 0 and -1, gives "work".
        if (type == 1) {
            return "home";
        }
        return "work";
    }

    // Minutes of the day between 08:00 and 18:00
    private static boolean isWorkHours(int currentTime) {
        // 480 is 8 × 60 and 1080 is 18 × 60; both ends count, so 18:00 is inside and 18:01 is not.
        int workStart = 480;
        int workEnd = 1080;
        return currentTime >= workStart && currentTime <= workEnd;
    }

    // At least three hours
    private static boolean isStayLongEnough(long amount) {
        // 10800000 ms is 3 × 3600 × 1000; exactly three hours counts as long enough.
        long minStayTime = 10800000L;
        return amount >= minStayTime;
    }
}

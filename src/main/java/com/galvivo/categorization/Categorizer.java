/*
 * Picks a numeric activity or category id for a calendar event by trying several sources in turn
 * and keeping the first id that isUsableActivity accepts. The text source tokenizes a title or
 * description, weights the words from an inverted index read on every call, scores each category
 * by a cosine measure, ranks the best eight as "category=score" strings and maps the leader to a
 * small code. The history source builds a ranked frequency model of parent activity ids over
 * calendar events that share the current instance's categoryHint. That instance is static state
 * written by setInstance and read by getFrequencyModel, so setInstance must run before the history
 * steps. matchActivities and getMostProbActivity separately match span words against tracked
 * activity names and aliases.
 */
package com.galvivo.categorization;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.tokenizer.StopWordTokenizer;
import com.galvivo.tokenizer.Tokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class Categorizer {
    private static String stopWordsFile = "StopWords";
    /**
     * Caps how many ranked "category=score" strings categorize returns.
     */
    private static int maxResults = 8;
    /**
     * Used as N in log10(N / count) when weighting query words and category entries, so a count
     * equal to 8 gives weight 0.
     */
    private static int documentCount = 8;
    /**
     * Set only through setInstance and never reset to null there; getFrequencyModel filters the
     * calendar by its categoryHint.
     */
    private static CalendarEventInstance currentInstance = null;
    private static HashMap<String, Double> historyMap = new HashMap<String, Double>();
    /**
     * correspond to the number of events
     */
    private static int minEventCount = 3;
    /**
     * Each line is read as word, a count, and a comma-separated list of "category:value" pairs,
     * split on tabs; lines without exactly three fields are ignored.
     */
    private static String invertedCalendarCategoryFile = "invertedCalendarCategory";
    /**
     * Each line is read as key and number split on a tab; scoreCategories looks keys up as
     * category + ".poids".
     */
    private static String weightCalendarCategoryFile = "weightCalendarCategory";
    /**
     * A history step returns the top-ranked activity only when its share is strictly above this
     * value; the fallback step uses this minus 0.1.
     */
    private static Double historyThreshold = 0.6;

    /**
     * Sums, over query words found in the index, the query weight times the category's entry
     * weighted by log10(docCount / number of categories listing the word), then divides by
     * sqrt(weight) and by the Euclidean norm of all query weights.
     */
    private static double cosineScore(HashMap<String, Double> query, String category, HashMap<String, String> invertedIndex, Double weight, Double docCount) {
        //equal cosinescore between a query and a category
        double weightQuery;
        double weightDoc;
        double scoreQuery = 0;
        double scoreDoc = 0;
        HashMap<String, Double> vector = null;
        for (Entry<String, Double> word : query.entrySet()) {
            if (invertedIndex.containsKey(word.getKey())) {
                // Rebuilt for each matched word from its "cat:value,cat:value" string, so only
                // that word's entries are visible when testing the category.
                vector = new HashMap<String, Double>();
                String tempWordString = invertedIndex.get(word.getKey());
                String[] parts = tempWordString.split(",");
                for (String tempPart : parts) {
                    String newPart[] = tempPart.split(":");
                    vector.put(newPart[0], Double.parseDouble(newPart[1]));
                }
                // Example: docCount 8, word listed for 2 categories, value 3 for this category
                // gives 3 * log10(4), about 1.806; a category missing from the list adds 0.
                if (vector.containsKey(category))
                    weightDoc = vector.get(category) * Math.log10(docCount / parts.length);
                else weightDoc = 0;
                scoreDoc += weightDoc * word.getValue();
            }
            // Runs for every query word, matched or not, so unmatched words still enlarge the norm
            // and lower every category's score.
            weightQuery = Math.pow(word.getValue(), 2);
            scoreQuery += weightQuery;
        }
        scoreQuery = Math.sqrt(scoreQuery);
        // Example: dot product 1.2, category weight 4 and query norm 0.6 give 1.2 / (2 * 0.6) =
        // 1.0.
        scoreDoc = scoreDoc / (Math.sqrt(weight) * scoreQuery);
        return scoreDoc;
    }

    /**
     * Loads the category weights, then scores each category in keys against the query; categories
     * outside keys get no entry in the result.
     */
    private static HashMap<String, Double> scoreCategories(HashMap<String, Double> query, Set<String> keys, HashMap<String, String> invertedIndex, Double docCount) throws IOException {
        //compute score for all categories
        HashMap<String, Double> results = new HashMap<>();
        HashMap<String, Double> weightMap = new HashMap<>();
        double scoreDoc;
        try {
            // A read failure is swallowed, leaving weightMap with whatever lines were read before
            // it.
            BufferedReader weightReader = a_2.session.a(weightCalendarCategoryFile);
            String line;
            try {
                while ((line = weightReader.readLine()) != null) {
                    String[] calendar = line.split("\t");
                    weightMap.put(calendar[0], Double.parseDouble(calendar[1]));
                }
            } finally {
                weightReader.close();
            }
        } catch (IOException e) {
        }
        for (String category : keys) {
            // Weights are keyed by category name plus ".poids", not by the bare name.
            scoreDoc = cosineScore(query, category, invertedIndex, weightMap.get(category + ".poids"), docCount);
            results.put(category, scoreDoc);
        }
        return results;
    }

    /**
     * Sorts entries by value in descending order and returns at most n of them as strings; the
     * sort is stable, so equal scores keep the map's iteration order.
     */
    private static ArrayList topEntries(HashMap<?, Double> map, int n) {
        // maps give the scores, n is the number of values to retrieve
        ArrayList<Map.Entry<?, Double>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<?, Double>>() {
            @Override
            public int compare(final Map.Entry<?, Double> object1, final Map.Entry<?, Double> object2) {
                return object2.getValue().compareTo(object1.getValue());
            }
        });
        Iterator i = list.iterator();
        ArrayList res = new ArrayList();
        int j = 0;
        while ((i.hasNext()) && (j < n)) {
            // A map entry's toString gives "key=value", the form that getMostProbCategory and
            // getNormalizedCategorization split on "=".
            res.add("" + i.next());
            j++;
        }
        return res;

    }

    /**
     * Lowercases and tokenizes the span, reads the inverted index keeping only lines whose word is
     * in the span, turns each kept count into a query weight, gathers the categories those words
     * list, and returns the top maxResults scores; an IOException from tokenizing or scoring
     * yields an empty list.
     */
    private static List<String> categorize(String span) {
        //categorize a span and returns the scores in form "category=score"
        HashMap<String, Double> weigthWords;
        HashMap<String, String> invertedIndex;
        Map<String, Double> results;
        BufferedReader invertedReader;
        Set<String> keys;
        String line;
        String[] parts;
        ArrayList<String> tokens;
        try {
            span = span.toLowerCase();

            weigthWords = new HashMap<String, Double>();
            Tokenizer stopWordTokenizer = new StopWordTokenizer(stopWordsFile);
            tokens = stopWordTokenizer.tokenize(span);
            // Every token starts at weight 1.0; only tokens found in the index are reweighted
            // below, and duplicate tokens collapse into one key.
            for (String word : tokens)
                weigthWords.put(word.toLowerCase(), 1.0);
            keys = new HashSet<String>();
            invertedIndex = new HashMap<String, String>();
            try {
                //each time categorize is called read the file
                invertedReader = a_2.session.a(invertedCalendarCategoryFile);
                try {
                    //parse the file to keep only the matching keys
                    while ((line = invertedReader.readLine()) != null) {
                        parts = line.split("\t");
                        // Lines must split into exactly three tab fields; the first is compared in
                        // lower case with the span's tokens.
                        if (parts.length == 3) {
                            if (weigthWords.containsKey(parts[0].toLowerCase())) {
                                invertedIndex.put(parts[0].toLowerCase(), parts[2]);
                                Double weight = Double.parseDouble(parts[1]);
                                // The count becomes log10(8 / count); for example a count of 2
                                // gives about 0.602 and a count of 8 gives 0.
                                weight = Math.log10(documentCount / weight);
                                weigthWords.put(parts[0].toLowerCase(), weight);
                            }
                        }
                    }
                    // Candidate categories are the names before ":" in any kept word's list, so a
                    // span with no indexed words scores nothing and the result is empty.
                    for (Entry<String, String> w : invertedIndex.entrySet()) {
                        String[] cal = w.getValue().split(",");
                        for (int i = 0; i < cal.length; i++) {
                            keys.add(cal[i].split(":")[0]);
                        }
                    }
                } finally {
                    invertedReader.close();
                }
            } catch (IOException r) {
            }
            results = scoreCategories(weigthWords, keys, invertedIndex, (double) (documentCount));
            // Index read failures were caught above, so scoring still runs on the lines read so
            // far.
            return topEntries((HashMap<?, Double>) results, maxResults);
        } catch (IOException e) {
        }
        return Collections.emptyList();
    }

    /**
     * Returns 0 for a null or empty span or when no category scored, otherwise the code of the
     * top-ranked category from the switch below.
     */
    public static int getMostProbCategory(String titledesc) {
        //returns the ID of the most probable category, or zero if the span is empty
        int res = 0;
        if ((titledesc == null) || (titledesc.isEmpty())) {
            LogCategories.calendarLog.log("Categorization:getMostProbCategory: empty query");
            return Integer.valueOf(res);
        }
        List<String> vector = categorize(titledesc);
        if (vector.isEmpty()) {
            LogCategories.calendarLog.log("Categorization:getMostProbCategory: no results");
            return Integer.valueOf(res);
        }
        String firstCat = vector.get(0);
        // Only the first string's name is used; a name outside the listed cases leaves res at 0.
        switch (firstCat.split("=")[0]) {
            case "art":
                res = 1;
                break;
            case "chores":
                res = 2;
                break;
            case "health":
                res = 3;
                break;
            case "hobbies":
                res = 4;
                break;
            case "personal":
                res = 5;
                break;
            case "professional":
                res = 6;
                break;
            case "social":
                res = 8;
                break;
            case "sport":
                res = 9;
                break;
            case "transport":
                res = 10;
                break;
        }
        return res;
    }

    public static List<String> getNormalizedCategorization(String titledesc) {
        //be the d1, d2...dn the scores of n categories, return format * <Categoryi,wi= di/sum(dj)> * i,j in {1,n}
        //return empty list if the span is empty or there is no results
        if ((titledesc == null) || (titledesc.isEmpty())) {
            LogCategories.calendarLog.log("Categorization:getNormalizedCategorization: empty query");
            return Collections.emptyList();
        }
        List<String> vector = categorize(titledesc);
        if (vector.isEmpty()) {
            LogCategories.calendarLog.log("Categorization:getNormalizedCategorization: no results");
            return Collections.emptyList();
        }
        List<String> normResult = new ArrayList<String>();
        double sum = 0;
        for (String result : vector) {
            String[] score = result.split("=");
            sum += Double.parseDouble(score[1]);
        }
        for (String result : vector) {
            String[] score = result.split("=");
            String category = score[0];
            // Example: art=0.3 and sport=0.1 sum to 0.4 and become art=0.75 and sport=0.25; a zero
            // sum writes 0 for every category.
            if (sum != 0)
                normResult.add(category + "=" + Double.parseDouble(score[1]) / sum);
            else
                normResult.add(category + "=0");
        }
        return normResult;
    }
    /**
     * Counts, for each activity, how many span tokens match its name or an alias; an IOException
     * from the tokenizer returns an empty map.
     */
    public static Map<Activity2, Integer> matchActivities(String span){
        // return the occurrences of all 'Activity's that match the words contained in the span
        Map <Activity2, Integer> activOccurence = new HashMap<>();
        BufferedReader invertedReader;
        String line;
        String[] parts;
        String translation;
        try {
            span = span.toLowerCase();

            Set<Activity2> activities;
            Tokenizer stopWordTokenizer = new StopWordTokenizer(stopWordsFile);
            ArrayList<String> tokens = stopWordTokenizer.tokenize(span);
            for (String aToken : tokens) {
                translation = aToken;
                // The match result is a set, so one token adds at most 1 to each activity;
                // repeated tokens in the span add again.
                activities = findMatchingActivities(translation);
                if (activities != null) {
                    for (Activity2 activit : activities) {
                            if (!activOccurence.containsKey(activit)){
                                activOccurence.put(activit, 1);
                            }
                            else {
                                int value = activOccurence.get(activit).intValue();
                                activOccurence.put(activit,value+1);
                            }
                    }
                }
            }
        } catch (IOException e) {return Collections.emptyMap();
        }
        return activOccurence;
    }
    /**
     * Returns the tracked activities that one word matches, either through any token of the
     * activity's name or through the first token of an alias; a tokenizer IOException gives an
     * empty set.
     */
    private static Set<Activity2> findMatchingActivities(String word){
        Set<Activity2> matchingActivities = new HashSet<>();
        try {
            Tokenizer stopWordTokenizer = new StopWordTokenizer(stopWordsFile);
            for (Activity2 activit : ActivityCache.getTrackedActivities()) {
                // The name is tokenized with the same stop-word list as the span, so a stop word
                // in the name can never match.
                ArrayList<String> tokens = stopWordTokenizer.tokenize(activit.name);
                for (String aToken : tokens) {
                    String translation = aToken;
                    if (StringMathUtil.equalsIgnoreCaseNullable(translation, word)) {
                        LogCategories.calendarLog.log("Categorization:checkActivityName: found activity " + activit.name + " using " + word);
                        matchingActivities.add(activit);
                    }
                }
                if (activit.aliasString != null && !activit.aliasString.isEmpty()) {
                    // Aliases are split on comma followed by a space; only the first token of each
                    // alias is compared.
                    String aliasArray[] = activit.aliasString.split(", ");
                    for (int j = 0; j < aliasArray.length; j++) {
                        ArrayList<String> tokenAlias = stopWordTokenizer.tokenize(aliasArray[j]);
                        if (tokenAlias != null && !tokenAlias.isEmpty() && StringMathUtil.equalsIgnoreCaseNullable(tokenAlias.get(0), word)) {
                            LogCategories.calendarLog.log("Categorization:checkActivityAlias: found activity " + activit.name + " using " + word + " and alias " + tokenAlias.get(0));
                            // An alias match adds the activity only when its category equals
                            // a_2.getCategoryIdByCode(6); name matches have no such restriction.
                            if (activit.category == a_2.getCategoryIdByCode(6)) {
                                LogCategories.calendarLog.log("Professional activity added");
                                matchingActivities.add(activit);
                            } else
                                LogCategories.calendarLog.log("The alias is for non-professional activity");
                        }
                    }
                }
            }
            return matchingActivities;
        } catch (IOException e) {
        }
        return Collections.emptySet();
    }

    /**
     * Returns the activity matched by the most span tokens, the only match when there is one, and
     * null when nothing matched or all counts are equal.
     */
    public static Activity2 getMostProbActivity(String span){
        //return the most probable 'Activity' if it exists, or null if more than one 'Activity' matches all the words of the span
        Map<Activity2, Integer> activities = matchActivities(span);
        Activity2 finalActivity = null;
        boolean MarkAllEqual = true;
        Activity2 monActivity;
        Integer occurence;
        int maxValue = 0;
        int initialValue = 0;
        boolean first=true;
        if (activities == null || activities.size() == 0) {
        } else {
            // A single match is returned before the equal-count test, which would otherwise treat
            // one entry as all equal and return null.
            if (activities.size() == 1)
                for (Entry<Activity2, Integer> activity : activities.entrySet())
                    return activity.getKey();
            for (Entry<Activity2, Integer> activity : activities.entrySet()) {
                monActivity = activity.getKey();
                occurence = activity.getValue();
                // Strict comparison keeps the first entry to reach the maximum, so among tied
                // leaders the map's iteration order decides; for example {A:2, B:2, C:1} returns A
                // or B.
                if(occurence > maxValue){
                    maxValue = occurence; finalActivity = monActivity;
                }
                if(first){
                    initialValue = occurence;
                    first=false;
                }
                // Any count differing from the first entry's clears the flag; for example {A:1,
                // B:1} stays all-equal and returns null.
                if(occurence!=initialValue)
                    MarkAllEqual=false;

            }
        }
        if(MarkAllEqual==true) {
            LogCategories.calendarLog.log("Categorization:getMostProbActivity: equal weights," + " return null");
            return null;
        }
        else
            return finalActivity;
    }
    /**
     * Builds a map from parent activity id to its share of events, sorted so the largest share
     * comes first; with fewer than minEventCount events it returns an empty map.
     */
    public static Map<Long, Double> getFrequencyModel() {
        //list containing usual activities ranked by probability
        //UnighthistoryModel are empty if there is too few userActivities found
        Map<Long, Double> unigramModel;
        Double proba;
        ArrayList<CalendarEventInstance> calendar;
        // With a non-empty hint on the current instance, only calendar events whose categoryHint
        // is equal are counted.
        if (currentInstance != null && !currentInstance.categoryHint.isEmpty()) {
            calendar = new ArrayList<>();
            ArrayList<CalendarEventInstance> mainCalendar = CalendarCache.getCalendars();
            if (mainCalendar != null && mainCalendar.size() > 0 && currentInstance != null) {
                for (CalendarEventInstance instance : mainCalendar) {
                    if (instance.categoryHint.compareTo(currentInstance.categoryHint) == 0)
                        calendar.add(instance);
                }
            }
        } else {
            calendar = CalendarCache.getCalendars();
        }
        Map<Long, Integer> activityList;
        Integer occur;
        long activityIdParent;
        int numberOfwords;
        // A null calendar is treated as having no events.
        if (calendar == null || calendar.size() < minEventCount) {
            //If the user have less than minEventcount element is his calendar, the function don't do anything
            LogCategories.calendarLog.log("Categorizer : user only have " + (calendar == null ? 0 : calendar.size()) + " events" + ", can't use frequency model");
            activityList = null;
        } else {
            // The minimum-event check counts every event, but events whose parent id is 0 are left
            // out of the counts and the total.
            activityList = new HashMap<>();
            for (CalendarEventInstance instance : calendar) {
                activityIdParent = ActivityCache.getParentId(instance.activityId);
                occur = activityList.containsKey(activityIdParent) ? activityList.get(activityIdParent) + 1 : 1;
                if (activityIdParent != 0)
                    activityList.put(activityIdParent, occur);
            }
        }
        unigramModel = null;
        if (activityList != null && activityList.size() > 0) {
            unigramModel = new HashMap<>();
            //create a probability list,order by occurrence counts
            numberOfwords = 0;
            // The total is the sum of counts kept, so the shares always add to 1.
            for (Entry<Long, Integer> activity : activityList.entrySet()) {
                numberOfwords += activity.getValue();
            }
            for (Entry<Long, Integer> activity : activityList.entrySet()) {
                activityIdParent = activity.getKey();
                occur = activity.getValue();
                proba = 0.0;
                if (numberOfwords != 0)
                    proba = occur / ((double) numberOfwords);
                LogCategories.calendarLog.log(a_2.getCategoryName(activityIdParent) + ":" + proba);
                unigramModel.put(activityIdParent, proba);
            }
        }
        if (unigramModel == null || unigramModel.size() <= 0) {
            unigramModel = Collections.emptyMap();
        } else {
            // The sorted copy keeps insertion order, which getHistoryActivity relies on to read
            // the top entry first.
            unigramModel = sortByValue((Map) unigramModel);
        }
        return unigramModel;
    }
    /**
     * Copies the map into a LinkedHashMap ordered by value from largest to smallest; values must
     * be mutually Comparable.
     */
    private static HashMap sortByValue(Map map) {
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return (((Comparable) ((Map.Entry) (o2)).getValue())
                        .compareTo(((Map.Entry) (o1)).getValue()));
            }
        });
        HashMap result = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;

    }
    /**
     * Returns the top-ranked parent id from the frequency model when its share is strictly above
     * threshold, otherwise 0.
     */
    private static long getHistoryActivity(double threshold) {
        Map<Long, Double> historyActivity = getFrequencyModel();
        long activityIdParent;
        if (historyActivity != null) {
            int counter = 0;
            for (Entry<Long, Double> activity : historyActivity.entrySet()) {
                activityIdParent = activity.getKey();
                Double proba = activity.getValue();
                counter++;
                // Only the first entry can qualify; for example with threshold 0.6 a top share of
                // 0.75 returns its id, while 0.5 returns 0 even though later entries are checked.
                if (activityIdParent != 0 && proba > threshold && counter == 1) {
                    return activityIdParent;
                }
            }
        }
        return 0;
    }
    /**
     * Tries the instance title, then the event title, then the description, returning the first
     * non-zero category code from getMostProbCategory, or 0.
     */
    private static int categorizeEvent(CalendarEventInstance instance) {
        int userActivity = 0;
        // Also updates currentInstance, so later history steps filter by this instance's hint.
        setInstance(instance);
        if (instance != null) {
            if (instance.instanceTitle != null) {
                userActivity = getMostProbCategory(instance.instanceTitle);
                if (userActivity != 0) {
                    LogCategories.calendarLog.log("Categorizer : categorizeEvent : using instanceTitle, found "
                            + a_2.getCategoryIdByCode(userActivity));
                    return userActivity;
                }
            }
            if (instance.eventTitle != null) {
                userActivity = getMostProbCategory(instance.eventTitle);
                if (userActivity != 0) {
                    LogCategories.calendarLog.log("Categorizer : categorizeEvent : using eventTitle, found "
                            + a_2.getCategoryIdByCode(userActivity));
                    return userActivity;
                }
            }
            if (instance.description != null) {
                userActivity = getMostProbCategory(instance.description);
                if (userActivity != 0) {
                    LogCategories.calendarLog.log("Categorizer : categorizeEvent: using description, found "
                            + a_2.getCategoryIdByCode(userActivity));
                    return userActivity;
                }
            }
        }
        LogCategories.calendarLog.log("Categorizer : categorizeEvent: no title nor description found");
        return userActivity;
    }

    /**
     * Rejects 0 and the ids for codes 10 and 7; since "transport" maps to code 10, a transport
     * text result never passes here.
     */
    private static boolean isUsableActivity(long activityId) {
        return (activityId != 0) && (activityId != a_2.getCategoryIdByCode(10)) && (activityId != a_2.getCategoryIdByCode(7));
    }
    /**
     * A null instance is only logged, so the previous currentInstance stays in effect for the
     * frequency model.
     */
    private static void setInstance(CalendarEventInstance instance) {
        if (instance != null) {
            currentInstance = instance;
            LogCategories.calendarLog.log("Instance set to : " + instance.categoryHint);
        } else
            LogCategories.calendarLog.log("Instance is NULL");

    }
    /**
     * Tries six sources in order and returns the first id that isUsableActivity accepts, or 0;
     * setInstance must run first because the history steps read currentInstance.
     */
    public static long getActivityForEvent(CalendarEventInstance instance, long excludeActivityExternalId, long placeId) {
        setInstance(instance);
        long userActivity;
        //1) use usual activity for this event with probability > 80% (match the name of the event)
        userActivity = getHistoryActivity(historyThreshold);
        LogCategories.calendarLog.log("Categorizer : 1 Using history > 80% :" + a_2.getCategoryName(userActivity));
        // The threshold here is historyThreshold, 0.6, so the top share must exceed 0.6.
        if (isUsableActivity(userActivity)) {
            return userActivity;
        }
        //2) use the text categorization currently implemented
        userActivity = a_2.getCategoryIdByCode(categorizeEvent(instance));
        LogCategories.calendarLog.log("Categorizer : 2 Using vectors: " + a_2.getCategoryName(userActivity));
        if (isUsableActivity(userActivity)) {
            return userActivity;
        }
        //3)if no activity found, use usual activity for this event with probability > 70%
        userActivity = getHistoryActivity(historyThreshold - 0.1);
        LogCategories.calendarLog.log("Categorizer : 3 Using history > 70 % :" + a_2.getCategoryName(userActivity));
        // The threshold here is historyThreshold minus 0.1, about 0.5.
        if (isUsableActivity(userActivity)) {
            return userActivity;
        }
        //4) Use the past place activity
        userActivity = DataCache.getDominantId(placeId);
        LogCategories.calendarLog.log("Categorizer : 4 Using place " + PlaceStore.getPlaceName(placeId) + " : " + a_2.getCategoryName(userActivity));
        if (isUsableActivity(userActivity)) {
            return userActivity;
        }
        //5) Use the activity set by the user
        userActivity = a_2.predictActivity(TimeslotHistory.getState()
                , true, true, true).activityId;
        // The predicted id is compared with excludeActivityExternalId before mapping to its
        // parent, so excluding a child id does not exclude its parent.
        if (userActivity != 0 && userActivity != excludeActivityExternalId) {
            long setterActivityId = userActivity;
            userActivity = ActivityCache.getParentId(setterActivityId);
            LogCategories.calendarLog.log("Categorizer : 5 Using activity " + ActivityCache.getKey(setterActivityId)
                    + " from setter: " + a_2.getCategoryName(userActivity));
            if (isUsableActivity(userActivity)) {
                return userActivity;
            }
        }

        //6) Use the activity of the current timeslot
        userActivity = ActivityCache.getParentId(TimeslotHistory.current.labelId);
        LogCategories.calendarLog.log("Categorizer : 6 Using current timeslot " + a_2.getCategoryName(userActivity));
        if (isUsableActivity(userActivity)) {
            return userActivity;
        }
        //If no activity is found return nothing
        return 0;
    }

    /**
     * Runs only the one step chosen by methode, 0 for the activity extracted from the instance and
     * 1 to 6 as in getActivityForEvent; any other value, or a step that finds nothing usable,
     * returns 0.
     */
    public static long getActivityForEventDebug(CalendarEventInstance instance, long excludeActivityExternalId, long placeId, int methode) {
        setInstance(instance);
        long userActivity;
        //1) use usual activity for this event with probability > 80% (match the name of the event)
        if (methode == 0) {
            // Step 0 is available only here and in inferActivity, and maps the extracted id to its
            // parent before checking it.
            long activityExtracted = instance.getMostProbableActivity();
            if (activityExtracted != 0 && activityExtracted != 0) {
                userActivity = ActivityCache.getParentId(activityExtracted);
                LogCategories.calendarLog.log("Debug : 0 Using extracted activity " + ActivityCache.getKey(activityExtracted)
                        + " : " + a_2.getCategoryName(userActivity));
                if (isUsableActivity(userActivity)) {
                    return userActivity;
                }
            }
        }
        if (methode == 1) {
            userActivity = getHistoryActivity(historyThreshold);
            LogCategories.calendarLog.log("Debug : 1 Using history > 80% :" + a_2.getCategoryName(userActivity));
            if (isUsableActivity(userActivity)) {
                return userActivity;
            }
        }
        //2) use the text categorization currently implemented
        if (methode == 2) {
            userActivity = a_2.getCategoryIdByCode(categorizeEvent(instance));
            LogCategories.calendarLog.log("Debug : 2 Using vectors: " + a_2.getCategoryName(userActivity));
            if (isUsableActivity(userActivity)) {
                return userActivity;
            }
        }
        //3)if no activity found, use usual activity for this event with probability > 70%
        if (methode == 3) {
            userActivity = getHistoryActivity(historyThreshold - 0.1);
            LogCategories.calendarLog.log("Debug : 3 Using history > 70 % :" + a_2.getCategoryName(userActivity));
            if (isUsableActivity(userActivity)) {
                return userActivity;
            }
        }
        //4) Use the past place activity
        if (methode == 4) {
            userActivity = DataCache.getDominantId(placeId);
            LogCategories.calendarLog.log("Debug : 4 Using place " + PlaceStore.getPlaceName(placeId) + " : " + a_2.getCategoryName(userActivity));
            if (isUsableActivity(userActivity)) {
                return userActivity;
            }
        }
        //5) Use the activity set by the user
        if (methode == 5) {
            userActivity = a_2.predictActivity(TimeslotHistory.getState()
                    , true, true, true).activityId;
            if (userActivity != 0 && userActivity != excludeActivityExternalId) {
                long setterActivityId = userActivity;
                userActivity = ActivityCache.getParentId(setterActivityId);
                LogCategories.calendarLog.log("Debug : 5 Using activity " + ActivityCache.getKey(setterActivityId)
                        + " from setter: " + a_2.getCategoryName(userActivity));
                if (isUsableActivity(userActivity)) {
                    return userActivity;
                }
            }
        }

        //6) Use the activity of the current timeslot
        if (methode == 6) {
            userActivity = ActivityCache.getParentId(TimeslotHistory.current.labelId);
            LogCategories.calendarLog.log("Debug : 6 Using current timeslot " + a_2.getCategoryName(userActivity));
            if (isUsableActivity(userActivity))
                return userActivity;
        }
        return 0;
    }
    /**
     * Accepts an id only when ActivityCache reports it available and it is not the id for code 80
     * or 54.
     */
    public static boolean isAllowedActivity(long activityId) {
        return ActivityCache.isAvailable(activityId)
                && activityId != ActivityCache.getIdByCode(80)
                && activityId != ActivityCache.getIdByCode(54);
    }

    /**
     * Same cascade as getActivityForEvent with the extracted activity tried first, but without
     * logging.
     */
    public static long inferActivity(CalendarEventInstance instance, long excludeActivityExternalId, long placeId) {
        // The extracted activity is tried before the history steps, which read the instance set
        // here.
        setInstance(instance);
        long userActivity;
        // try the activity extracted from the event
        long activityExtracted = instance.getMostProbableActivity();
        // The extracted id is mapped to its parent before the usability check.
        if (activityExtracted != 0 && activityExtracted != 0) {
            userActivity = ActivityCache.getParentId(activityExtracted);
            if (isUsableActivity(userActivity))
                return userActivity;
        }
        userActivity = getHistoryActivity(historyThreshold);
        if (isUsableActivity(userActivity))
            return userActivity;
        userActivity = a_2.getCategoryIdByCode(categorizeEvent(instance));
        if (isUsableActivity(userActivity))
            return userActivity;
        userActivity = getHistoryActivity(historyThreshold - 0.1);
        if (isUsableActivity(userActivity))
            return userActivity;
        userActivity = DataCache.getDominantId(placeId);
        if (isUsableActivity(userActivity))
            return userActivity;
        userActivity = a_2.predictActivity(TimeslotHistory.getState()
                , true, true, true).activityId;
        // The exclusion is tested on the predicted id before it is replaced by its parent.
        if (userActivity != 0 && userActivity != excludeActivityExternalId) {
            userActivity = ActivityCache.getParentId(userActivity);
            if (isUsableActivity(userActivity))
                return userActivity;
        }
        // Same fallback as step 6 of getActivityForEvent: the current timeslot's label, mapped to
        // its parent.
        userActivity = TimeslotHistory.current.labelId;
        userActivity = ActivityCache.getParentId(userActivity);

        if (isUsableActivity(userActivity))
            return userActivity;
        
        return 0;
    }
}

/*
 * Keeps the activity records in static in-memory maps backed by an ActivityStore, answers lookups
 * from those maps, creates missing records and writes changes through to the store. init must run
 * first to set the store; load then fills the maps from it and seeds the built-in defaults when
 * the store held nothing. The getOrSave methods search the cached records by type and by name or
 * number, and insert a new row only when nothing matches. The setters change the cached object and
 * then call store.update. getSuggestions and buildCandidates rank activities for a time slot from
 * place, contact, calendar, selector and recent-use sources, and end with the remaining records
 * sorted by name.
 */
package com.galvivo.data;

import com.galvivo.categorization.PlaceInference;
import com.galvivo.data.squidb.dao.ActivityStore;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.location.CalendarStatus;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Category;
import com.galvivo.model.CategoryLookup;
import com.galvivo.model.Contact;
import com.galvivo.model.Labeled;
import com.galvivo.model.Pair;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.Selector;
import com.galvivo.model.util.SelectorRegistry;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Has no instance state: every member is static and works on the same maps, so all callers share
 * one cache.
 */
public final class ActivityCache {
    /**
     * Set only by init. Every persistence call except insertActivity and loadRows goes through
     * this field, so calling load before init throws a NullPointerException.
     */
    private static ActivityStore store;
    /**
     * Null until getAppCategories first runs; that call builds the map and later calls reuse it.
     */
    private static HashMap<String, Integer> appCategories;
    /**
     * Maps a built-in default code (a record's non-zero defaultId) to that record's row id. Only
     * load writes to it, so records added later by the getOrSave methods never appear here.
     */
    private static HashMap<Integer, Long> idByCode;
    /**
     * Row id to cached record. It starts empty, so lookups made before init return their not-found
     * values rather than failing. init and load each replace the whole map instead of clearing it.
     */
    private static HashMap<Long, Activity2> activities = new HashMap(0);

    static {
        // Capacity 128 is above the number of entries getDefaultActivities returns, which are the
        // records that carry codes.
        idByCode = new HashMap(128);
    }

    /**
     * Replaces the cache with every row from the store and rebuilds the code index. When the store
     * returned nothing, syncDefaults inserts the defaults into both the cache and the store. The
     * index pass is then repeated because syncDefaults never writes idByCode. Existing idByCode
     * entries are overwritten code by code but are not cleared first.
     */
    public static void load() {
        activities = store.loadAll();
        Iterator iterator = activities.values().iterator();
        while (iterator.hasNext()) {
            Activity2 activity = (Activity2) iterator.next();
            // A defaultId of 0 marks a record that is not a built-in default, so it gets no code
            // entry.
            if (activity.defaultId != 0) {
                idByCode.put(Integer.valueOf(activity.defaultId), Long.valueOf(activity.id));
            }
        }
        // Seeding happens only for a fully empty store. A store with even one row keeps its
        // contents and gets no defaults from load.
        if (activities.isEmpty()) {
            syncDefaults(true);
            iterator = activities.values().iterator();
            while (iterator.hasNext()) {
                Activity2 activity = (Activity2) iterator.next();
                if (activity.defaultId != 0) {
                    idByCode.put(Integer.valueOf(activity.defaultId), Long.valueOf(activity.id));
                }
            }
        }
    }

    /**
     * Must be called before load. It sets the store and empties the cache, so records cached
     * earlier are gone until load runs again.
     */
    public static void init(ActivityStore activityStore) {
        store = activityStore;
        activities = new HashMap();
    }

    /**
     * Returns the empty string, not null, for an id that is not cached. getLabel differs and
     * returns null in that case.
     */
    public static String getName(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.name;
        }
        return "";
    }

    /**
     * Unlike the neighbouring getters, a missing id gives null here, so callers must check the
     * result before using it.
     */
    public static String getLabel(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.getLabel();
        }
        return null;
    }

    /**
     * Returns the record's fullName field, or the empty string when the id is not cached.
     */
    public static String getKey(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.fullName;
        }
        return "";
    }

    /**
     * Returns the record's imageString. For type 4 records made by getOrSaveIdByPhoneNumber, this
     * is the ';'-terminated number list. Returns the empty string for an unknown id.
     */
    public static String getKeywords(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.imageString;
        }
        return "";
    }

    /**
     * Returns the normalizeName field, or the empty string when the id is not cached.
     */
    public static String getExtra(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.normalizeName;
        }
        return "";
    }

    /**
     * Scans every cached record and returns the first type 1 record whose imageString equals the
     * trimmed input ignoring case. HashMap iteration order decides which record wins when several
     * match. Null or empty input gives 0 at once. A blank string is not rejected: it is trimmed to
     * empty and still compared.
     */
    public static long findIdByNumber(String number) {
        if (number == null || number.isEmpty()) {
            return 0;
        }
        String trimmed = number.trim();
        for (Activity2 activity : activities.values()) {
            if (activity.type == 1 && StringMathUtil.equalsIgnoreCaseNullable(trimmed, activity.imageString)) {
                return activity.id;
            }
        }
        return 0;
    }

    /**
     * Uses the same linear scan as findIdByNumber, but compares against name and the caller's
     * type. 0 means not found, which every method here also treats as no activity.
     */
    public static long findIdByName(String name, int type) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String trimmed = name.trim();
        for (Activity2 activity : activities.values()) {
            if (activity.type == type && StringMathUtil.equalsIgnoreCaseNullable(trimmed, activity.name)) {
                return activity.id;
            }
        }
        return 0;
    }

    /**
     * Code 0 is never indexed, so it returns 0 without a lookup. An unknown code also gives 0.
     */
    public static long getIdByCode(int code) {
        if (code == 0) {
            return 0;
        }
        Long id = (Long) idByCode.get(Integer.valueOf(code));
        if (id != null) {
            return id.longValue();
        }
        return 0;
    }

    /**
     * Id 0 is the no-activity value and always gives null. Other ids return the cached object
     * itself, so changes to it affect the cache.
     */
    public static Activity2 getActivity(long id) {
        if (id == 0) {
            return null;
        }
        return (Activity2) activities.get(Long.valueOf(id));
    }

    /**
     * Returns the id of a type 0 record whose name matches the trimmed name ignoring case, or
     * creates and persists a new one. Unlike the other getOrSave methods it returns a match even
     * when that record is ignored. The new record is built with category 0.
     */
    public static long getOrSaveTagId(String name, boolean tracked) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String trimmed = name.trim();
        for (Activity2 activity : activities.values()) {
            if (activity.type == 0 && StringMathUtil.equalsIgnoreCaseNullable(trimmed, activity.name)) {
                return activity.id;
            }
        }
        Activity2 activity2 = new Activity2(0, trimmed, 0, "", 0, false);
        long id = insertActivity(activity2);
        // The record is cached only after the insert, because its map key is the id the store
        // assigns in insertActivity.
        activities.put(Long.valueOf(id), activity2);
        return id;
    }

    /**
     * Matches existing type 1 records by number against imageString, not by name; the name is used
     * only for a new record. The number is compared as passed, without trimming. A matching record
     * that is ignored makes the method return 0 instead of creating a second record for the same
     * number. A null or empty name returns 0 even when the number is known.
     */
    public static long getOrSaveContactId(String name, String number, long category) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String trimmed = name.trim();
        for (Activity2 a : activities.values()) {
            if (a.type == 1 && StringMathUtil.equalsIgnoreCaseNullable(number, a.imageString)) {
                return a.ignored ? 0 : a.id;
            }
        }
        Activity2 activity = new Activity2(1, trimmed, 3, number, category, true);
        long id = insertActivity(activity);
        activities.put(Long.valueOf(id), activity);
        return id;
    }

    /**
     * Finds a type 2 record by trimmed name and returns 0 when that record is ignored. Otherwise
     * it creates one whose parent category comes from the two lookups below.
     */
    public static long getOrSaveComputerId(String name) {
        long category = 0;
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String trimmed = name.trim();
        for (Activity2 a : activities.values()) {
            if (a.type == 2 && StringMathUtil.equalsIgnoreCaseNullable(trimmed, a.name)) {
                return a.ignored ? 0 : a.id;
            }
        }
        // Look the category up by package first, then by name
        int packageCode = CategoryLookup.findComputerCategory(trimmed, CategoryLookup.MODE_EXACT);
        // -1 is the not-found result of findComputerCategory. When both the exact lookup and the
        // word lookup miss, the new record keeps category 0.
        if (packageCode != -1) {
            category = android.support.design.b.a_2.getCategoryIdByCode(packageCode);
            // The log line records which of the two lookups supplied the category, so automatic
            // categorization can be traced per name.
            LogCategories.computerLog.log("computer: " + trimmed + ":" + Category.getName(category) + " mode package");
        } else {
            int nameCode = CategoryLookup.findComputerCategory(trimmed, CategoryLookup.MODE_WORDS);
            if (nameCode != -1) {
                category = android.support.design.b.a_2.getCategoryIdByCode(nameCode);
                LogCategories.computerLog.log("computer: " + trimmed + ":" + Category.getName(category) + " mode name");
            }
        }
        Activity2 activity = new Activity2(2, trimmed, 4, "", category, true);
        long id = insertActivity(activity);
        activities.put(Long.valueOf(id), activity);
        return id;
    }

    /**
     * Follows the same find-or-create pattern for type 6 records. categoryCode is consulted only
     * when a new record is made, so an existing record keeps its parent. A code that
     * getCategoryByCode cannot resolve leaves the parent at 0.
     */
    public static long getOrSaveType6Id(String name, int categoryCode) {
        long category = 0;
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String trimmed = name.trim();
        for (Activity2 a : activities.values()) {
            if (a.type == 6 && StringMathUtil.equalsIgnoreCaseNullable(trimmed, a.name)) {
                return a.ignored ? 0 : a.id;
            }
        }
        Category found = android.support.design.b.a_2.getCategoryByCode(categoryCode);
        long parent = found != null ? found.id : category;
        Activity2 activity = new Activity2(6, trimmed, 7, "", parent, true);
        long id = insertActivity(activity);
        activities.put(Long.valueOf(id), activity);
        return id;
    }

    /**
     * Finds or creates a type 3 record by trimmed name. New ones get category 0, and an ignored
     * match returns 0.
     */
    public static long getOrSaveType3Id(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String trimmed = name.trim();
        for (Activity2 a : activities.values()) {
            if (a.type == 3 && StringMathUtil.equalsIgnoreCaseNullable(trimmed, a.name)) {
                return a.ignored ? 0 : a.id;
            }
        }
        Activity2 activity = new Activity2(3, trimmed, 5, "", 0, false);
        long id = insertActivity(activity);
        activities.put(Long.valueOf(id), activity);
        return id;
    }

    /**
     * Resolves a caller to a type 4 record in one pass. For each type 4 record, a name match is
     * checked first and adds the number to that record's list if it is missing. Failing that, a
     * number match renames the record to the new name. Otherwise the record's category is counted.
     * The first record that passes either test ends the search, in HashMap order, so the counts
     * are complete only when nothing matched. A miss creates a new record whose category is chosen
     * from those counts.
     */
    public static long getOrSaveIdByPhoneNumber(String name, String number) {
        // Both values must be non-empty. A missing name or number is logged and gives 0 without
        // touching the cache or the store.
        if (number == null || number.isEmpty() || name == null || name.isEmpty()) {
            LogCategories.callsLog.log("getIdOrSaveContactFromPhoneNumber null value");
            return 0;
        }
        String trimmedNumber = number.trim();
        String trimmedName = name.trim();
        HashMap<Long, Integer> categoriesCount = new HashMap(8);
        for (Activity2 a : activities.values()) {
            if (a.type == 4) {
                if (StringMathUtil.equalsIgnoreCaseNullable(trimmedName, a.name)) {
                    // imageString is a ";"-separated list of numbers. Each entry is compared
                    // whole, so "123" does not count as present in "91234;".
                    if (!hasNumber(a.imageString, trimmedNumber)) {
                        // The list always ends with ';', so appending keeps entries apart: '555;'
                        // plus '777' becomes '555;777;'. setNumbersAndType persists the new list
                        // and keeps the current imageType.
                        a.imageString += trimmedNumber + ";";
                        setNumbersAndType(a.id, a.imageString, a.imageType);
                    }
                    LogCategories.callsLog.log("getIdOrSaveContactFromPhoneNumber found existing contact with name " + a.name);
                    return a.id;
                } else if (hasNumber(a.imageString, trimmedNumber)) {
                    // The record keeps its id and numbers; only its name changes. It is renamed in
                    // memory first, then through setName, which persists it and may refresh the
                    // history notification.
                    a.setName(trimmedName);
                    setName(a.id, a.name);
                    LogCategories.callsLog.log("getIdOrSaveContactFromPhoneNumber found existing contact with number " + a.imageString);
                    return a.id;
                } else {
                    // Counts how many non-matching type 4 records sit in each category. The loop
                    // below uses these counts to pick a category for the new record.
                    Integer catCount = (Integer) categoriesCount.get(Long.valueOf(a.category));
                    if (catCount != null) {
                        categoriesCount.put(Long.valueOf(a.category), Integer.valueOf(catCount.intValue() + 1));
                    } else {
                        categoriesCount.put(Long.valueOf(a.category), Integer.valueOf(1));
                    }
                }
            }
        }
        String numbers = "";
        // The stored list is built from the entries deviceProvider.b returns for the number, each
        // followed by ';'. A null or empty result leaves the new record with an empty list, and
        // the trimmed number itself is then not stored.
        ArrayList<String> nums = android.support.design.b.a_2.deviceProvider.b(trimmedNumber);
        if (nums == null || nums.isEmpty()) {
            numbers = "";
        } else {
            for (int i = 0; i < nums.size(); i++) {
                numbers = numbers + ((String) nums.get(i)) + ";";
            }
        }
        LogCategories.callsLog.log("getIdOrSaveContactFromPhoneNumber saving new activity " + trimmedName + ", numbers " + numbers);
        // Starts from the category getCategoryIdByCode gives for code 8. Another category can
        // replace it only under the threshold set next.
        long category = android.support.design.b.a_2.getCategoryIdByCode(8);
        int maxCount = 0;
        int totalCount = 0;
        // Another category needs at least 3 contacts to replace the default one
        int min = category != 0 ? 3 : 0;
        // Picks the category with the highest count that reaches min. The test is strictly
        // greater, so a tie keeps the category seen first in HashMap order. Example with a
        // non-zero default: counts {A=2, B=5} give B with maxCount 5, while counts {A=2} keep the
        // default. With a default of 0, min is 0, but maxCount starts at 0, so any category
        // holding at least one record is taken.
        for (Long cat : categoriesCount.keySet()) {
            int count = ((Integer) categoriesCount.get(cat)).intValue();
            if (count >= min && count > maxCount) {
                category = cat;
                maxCount = count;
            }
            totalCount += count;
        }
        new StringBuilder("Best category for calls : ").append(android.support.design.b.a_2.getCategoryName(category)).append(" : ")
                .append(maxCount).append(" / ").append(totalCount);
        Activity2 activity2 = new Activity2(4, trimmedName, 6, numbers, category, true);
        long id = insertActivity(activity2);
        activities.put(Long.valueOf(id), activity2);
        return id;
    }

    /**
     * Unlike findIdByNumber, this filters on imageType 3 instead of type 1, does not trim the
     * input, and returns the record itself. Returns null when nothing matches.
     */
    public static Activity2 findActivityByNumber(String number) {
        for (Activity2 a : activities.values()) {
            if (a.imageType == 3 && StringMathUtil.equalsIgnoreCaseNullable(number, a.imageString)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Returns the record's imageType and imageString. Both id 0 and an unknown id give -2 with an
     * empty string, so callers cannot tell the two cases apart.
     */
    public static Pair<Integer, String> getNameAndType(long id) {
        if (id == 0) {
            return new Pair(Integer.valueOf(-2), "");
        }
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return new Pair(Integer.valueOf(activity.imageType), activity.imageString);
        }
        return new Pair(Integer.valueOf(-2), "");
    }

    /**
     * Looks the color up through the record's category field. Ids that are not cached get the
     * fixed value returned below instead.
     */
    public static int getColor(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return android.support.design.b.a_2.getCategoryColor(activity.category);
        }
        return -3355444;
    }

    /**
     * Returns the category field, which getChildIds and deleteActivity also treat as the parent
     * link. Returns 0 for an unknown id.
     */
    public static long getParentId(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.category;
        }
        return 0;
    }

    /**
     * Ignored records report 0, the same as id 0 and unknown ids, so a hidden activity never
     * yields an interval through this method.
     */
    public static long getInterval(long id) {
        if (id == 0) {
            return 0;
        }
        Activity2 a = (Activity2) activities.get(Long.valueOf(id));
        if ((a == null || a.ignored) ? false : true) {
            return a.classification;
        }
        return 0;
    }

    /**
     * True for types 1, 2 and 6. isSupported adds type 3 to this set, and isComputerLike leaves
     * type 1 out.
     */
    public static boolean isTimed(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return (activity.type == 1 || activity.type == 2 || activity.type == 6) ? true : false;
        } else {
            return false;
        }
    }

    public static boolean isComputerLike(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return (activity.type == 2 || activity.type == 6) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Type 4 is the type getOrSaveIdByPhoneNumber gives the records it creates.
     */
    public static boolean isContact(long aid) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(aid));
        if (activity != null) {
            return activity.type == 4;
        } else {
            return false;
        }
    }

    /**
     * Checks defaultId 98, so only the record indexed under that default code answers true. This
     * is separate from the flagged field that setPinned sets.
     */
    public static boolean isFlagged(long aid) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(aid));
        if (activity != null) {
            return activity.defaultId == 98;
        } else {
            return false;
        }
    }

    public static boolean isSupported(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return (activity.type == 1 || activity.type == 2 || activity.type == 3 || activity.type == 6) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Type 0 is the type getOrSaveTagId gives the records it creates.
     */
    public static boolean isGeneric(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.type == 0;
        } else {
            return false;
        }
    }

    /**
     * Delegates to isAutoCategorizable, the same test buildCandidates applies to most of its
     * sources. Unknown ids count as unavailable.
     */
    public static boolean isAvailable(long id) {
        Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
        if (activity != null) {
            return activity.isAutoCategorizable();
        } else {
            return false;
        }
    }

    /**
     * Package-private. The name is trimmed first, so a null name throws a NullPointerException. A
     * blank name or id 0 skips the update, but the notification check below still runs. After the
     * rename, setType is applied again with the record's own type, before store.update.
     */
    static void setName(long id, String name) {
        name = name.trim();
        if (id != 0 && !name.isEmpty()) {
            Activity2 a = (Activity2) activities.get(Long.valueOf(id));
            if (a != null) {
                a.setName(name);
                a.setType(a.type);
                store.update(a);
            }
        }
        // Refreshes the history notification when the current timeslot's pendingEnd equals this
        // id, whether or not anything was renamed.
        if ((TimeslotHistory.current != null ? 1 : 0) != 0 && TimeslotHistory.current.pendingEnd == id) {
            android.support.design.b.a_2.appNotifier.updateHistoryNotification(true);
        }
    }

    /**
     * Replaces the number list and the type; it does not merge them. Callers that add a number
     * must build the full list first, as getOrSaveIdByPhoneNumber does.
     */
    public static void setNumbersAndType(long id, String numbers, int type) {
        if (id != 0) {
            Activity2 a = (Activity2) activities.get(Long.valueOf(id));
            if (a != null) {
                a.imageType = type;
                a.imageString = numbers;
                store.update(a);
            }
        }
    }

    /**
     * guessed is always overwritten, while a null forced keeps the record's current forced value.
     * Id 0 and unknown ids do nothing.
     */
    public static void updateParent(long child, long parent, boolean guessed, Boolean forced) {
        if (child != 0) {
            Activity2 a = (Activity2) activities.get(Long.valueOf(child));
            if (a != null) {
                a.category = parent;
                a.categoryGuessed = guessed;
                if (forced != null) {
                    a.forced = forced.booleanValue();
                }
                store.update(a);
            }
        }
    }

    /**
     * Asks the store to remove rows by category for this id, then sets the category of every
     * cached child to 0 so the cache matches. The entry for the id itself stays in activities;
     * removeActivity is the method that drops a cached record.
     */
    public static void deleteActivity(long id) {
        if (id != 0) {
            store.removeByCategory(id);
            for (Activity2 a : activities.values()) {
                if (a.category == id) {
                    a.category = 0;
                }
            }
        }
    }

    public static void setHidden(long id, boolean hidden) {
        if (id != 0) {
            Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
            if (activity != null) {
                activity.ignored = hidden;
                store.update(activity);
            }
        }
    }

    /**
     * Skips the store write when the record is unknown or its classification already equals
     * timeRange.
     */
    public static void setInterval(long id, long timeRange) {
        if (id != 0) {
            Activity2 a = (Activity2) activities.get(Long.valueOf(id));
            if (!(a == null || a.classification == timeRange)) {
                a.classification = timeRange;
                store.update(a);
            }
        }
    }

    /**
     * Sets the flagged field that getPinnedIds reads. This has no effect on isFlagged, which looks
     * at defaultId.
     */
    public static void setPinned(long id, boolean pinned) {
        if (id != 0) {
            Activity2 activity = (Activity2) activities.get(Long.valueOf(id));
            if (activity != null) {
                activity.flagged = pinned;
                store.update(activity);
            }
        }
    }

    /**
     * Removes the row from the store, then from the cache. Records whose category points at this
     * id keep that value.
     */
    public static void removeActivity(long id) {
        if (id != 0) {
            store.removeActivity(id);
            activities.remove(Long.valueOf(id));
        }
    }

    /**
     * Returns moveType. Id 0 and unknown ids give 0, because getActivity returns null for both.
     */
    public static int getWeight(long id) {
        Activity2 activity = getActivity(id);
        if (activity != null) {
            return activity.moveType;
        }
        return 0;
    }

    /**
     * Builds a new snapshot of child id to parent id for every cached record. The extra 0 to 0
     * entry means a lookup of the no-activity id finds a value instead of null.
     */
    public static HashMap<Long, Long> getParentMap() {
        HashMap<Long, Long> parentMap = new HashMap(activities.size());
        for (Activity2 a : activities.values()) {
            parentMap.put(Long.valueOf(a.id), Long.valueOf(a.category));
        }
        parentMap.put(Long.valueOf(0L), Long.valueOf(0L));
        return parentMap;
    }

    /**
     * Scans every record, so its cost grows with the cache. Passing 0 returns every record that
     * has no parent.
     */
    public static Set<Long> getChildIds(long id) {
        Set<Long> ids = new HashSet();
        for (Activity2 a : activities.values()) {
            if (a.category == id) {
                ids.add(Long.valueOf(a.id));
            }
        }
        return ids;
    }

    /**
     * Keeps records whose imageType is 1 or 2. The list is new, but its elements are the cached
     * objects, so changing them changes the cache.
     */
    public static ArrayList<Activity2> getTrackedActivities() {
        ArrayList<Activity2> trackedActivities = new ArrayList(activities.size());
        for (Activity2 a : activities.values()) {
            if (a.imageType == 1 || a.imageType == 2) {
                trackedActivities.add(a);
            }
        }
        return trackedActivities;
    }

    /**
     * Snapshots each record's classification, the value getInterval reads. Ignored records keep
     * their real value here instead of the 0 getInterval reports.
     */
    public static HashMap<Long, Long> getIntervalMap() {
        HashMap<Long, Long> intervalMap = new HashMap(activities.size());
        for (Activity2 a : activities.values()) {
            intervalMap.put(Long.valueOf(a.id), Long.valueOf(a.classification));
        }
        return intervalMap;
    }

    /**
     * Reconciles the cache and the store with getDefaultActivities. Each default is matched first
     * by defaultId and, failing that, by equal type and name ignoring case. Neither scan stops
     * early, so the last match in iteration order wins. A match is overwritten with the default's
     * fields, persisted, and renamed to the default name. When nothing matches, a fresh record is
     * inserted.
     */
    public static void mergeDefaults(boolean persistent) {
        Iterator defaults = getDefaultActivities().iterator();
        while (defaults.hasNext()) {
            Activity2 defaultActivity = (Activity2) defaults.next();
            Activity2 duplicate = null;
            for (Activity2 a : activities.values()) {
                if (a.defaultId == defaultActivity.defaultId) {
                    duplicate = a;
                }
            }
            if (duplicate == null) {
                for (Activity2 a : activities.values()) {
                    if (defaultActivity.type == a.type && StringMathUtil.equalsIgnoreCaseNullable(defaultActivity.name, a.name)) {
                        duplicate = a;
                    }
                }
            }
            if (duplicate != null) {
                // Type, moveType, defaultId, the image fields, category and aliases all revert to
                // the default. Fields not listed here, such as ignored, flagged and
                // classification, keep their values.
                duplicate.type = defaultActivity.type;
                duplicate.moveType = defaultActivity.moveType;
                duplicate.defaultId = defaultActivity.defaultId;
                duplicate.imageType = defaultActivity.imageType;
                duplicate.imageString = defaultActivity.imageString;
                duplicate.category = defaultActivity.category;
                duplicate.aliasString = defaultActivity.aliasString;
                store.update(duplicate);
                // setName persists the record a second time and may refresh the notification. It
                // runs after store.update, so the rename lands on the already updated record.
                setName(duplicate.id, defaultActivity.name);
            } else {
                // New defaults pass false as the constructor's last argument, whereas the
                // getOrSave methods for contacts, computers, type 6 and type 4 pass true.
                duplicate = new Activity2(defaultActivity.type, defaultActivity.name, defaultActivity.imageType, defaultActivity.imageString, defaultActivity.category, false);
                duplicate.moveType = defaultActivity.moveType;
                duplicate.defaultId = defaultActivity.defaultId;
                duplicate.aliasString = defaultActivity.aliasString;
                // insertActivity supplies the id that keys the cache entry. idByCode is not
                // updated here, which is why load indexes again after seeding.
                long id = insertActivity(duplicate);
                activities.put(Long.valueOf(id), duplicate);
            }
        }
    }

    /**
     * Runs the same reconciliation as mergeDefaults, step for step. load calls it only when the
     * cache is empty, so there every default ends up inserted as a new record.
     */
    public static void syncDefaults(boolean persistent) {
        Iterator defaults = getDefaultActivities().iterator();
        while (defaults.hasNext()) {
            Activity2 defaultActivity = (Activity2) defaults.next();
            Activity2 duplicate = null;
            for (Activity2 a : activities.values()) {
                if (a.defaultId == defaultActivity.defaultId) {
                    duplicate = a;
                }
            }
            if (duplicate == null) {
                for (Activity2 a : activities.values()) {
                    if (defaultActivity.type == a.type && StringMathUtil.equalsIgnoreCaseNullable(defaultActivity.name, a.name)) {
                        duplicate = a;
                    }
                }
            }
            if (duplicate != null) {
                duplicate.type = defaultActivity.type;
                duplicate.moveType = defaultActivity.moveType;
                duplicate.defaultId = defaultActivity.defaultId;
                duplicate.imageType = defaultActivity.imageType;
                duplicate.imageString = defaultActivity.imageString;
                duplicate.category = defaultActivity.category;
                duplicate.aliasString = defaultActivity.aliasString;
                store.update(duplicate);
                setName(duplicate.id, defaultActivity.name);
            } else {
                duplicate = new Activity2(defaultActivity.type, defaultActivity.name, defaultActivity.imageType, defaultActivity.imageString, defaultActivity.category, false);
                duplicate.moveType = defaultActivity.moveType;
                duplicate.defaultId = defaultActivity.defaultId;
                duplicate.aliasString = defaultActivity.aliasString;
                long id = insertActivity(duplicate);
                activities.put(Long.valueOf(id), duplicate);
            }
        }
    }

    /**
     * Builds a new list of default records on every call, so changing the returned objects does
     * not affect later calls. The third constructor argument differs between entries; 80 and 98,
     * which isSleepActivity and isFlagged use as codes, appear there on the sleep and walk
     * entries.
     */
    public static ArrayList<Activity2> getDefaultActivities() {
        ArrayList<Activity2> result = new ArrayList(128);
        result.add(new Activity2(0, 2, 2, "bath", "activity_bath", 3, "wash"));
        result.add(new Activity2(0, 2, 3, "beautician", "activity_beautician", 3, "esthetician, hair removal"));
        result.add(new Activity2(5, 3, 4, "bike", "activity_bicycle", 10, "biking, cycling, bicycle"));
        result.add(new Activity2(0, 1, 5, "boat", "activity_boat", 10, "ferry"));
        result.add(new Activity2(0, 1, 6, "bus", "activity_bus", 10, "coach"));
        result.add(new Activity2(0, 2, 7, "café", "activity_cafe", 8, "tea, coffee"));
        result.add(new Activity2(0, 0, 8, "call", "activity_call", 6, ""));
        result.add(new Activity2(0, 1, 9, "car", "activity_car", 10, ""));
        result.add(new Activity2(0, 2, 10, "card games", "activity_cardgames", 1, "cards"));
        result.add(new Activity2(0, 4, 12, "computer", "activity_computer", 0, "pc, mac, linux"));
        result.add(new Activity2(0, 2, 13, "concert", "activity_concert", 1, "gig"));
        result.add(new Activity2(0, 2, 14, "cook", "activity_cooking", 2, ""));
        result.add(new Activity2(0, 1, 16, "dance", "activity_dancing", 4, ""));
        result.add(new Activity2(0, 0, 17, "date", "activity_date", 5, "flirt, hug, cuddle, romantic, friend"));
        result.add(new Activity2(0, 2, 18, "design work", "activity_designwork", 6, ""));
        result.add(new Activity2(0, 2, 19, "wash dishes", "activity_dishwashing", 2, "dishes, washing dishes, washing up dishes"));
        result.add(new Activity2(0, 1, 20, "diy", "activity_diy", 2, ""));
        result.add(new Activity2(0, 0, 21, "doctor visit", "activity_doctorvisit", 3, "gp, therapy, dentist"));
        result.add(new Activity2(0, 2, 22, "draw", "activity_drawing", 4, ""));
        result.add(new Activity2(0, 0, 23, "get ready", "activity_dressingup", 3, "dress"));
        result.add(new Activity2(0, 2, 24, "drinks", "activity_drinks", 8, "beer, pint, pub, wine, cocktail, bar"));
        result.add(new Activity2(0, 2, 26, "eat", "activity_eating", 3, "food"));
        result.add(new Activity2(0, 2, 27, "eat out", "activity_eatingout", 8, "restaurant, fast-food, pizza"));
        result.add(new Activity2(0, 1, 29, "exhibition", "activity_exhibition", 1, "art"));
        result.add(new Activity2(0, 0, 30, "family time", "activity_familycare", 5, "mom, dad, grandma, grandpa, baby"));
        result.add(new Activity2(0, 1, 31, "garden", "activity_gardening", 2, "cut, grass, mow, lawn"));
        result.add(new Activity2(0, 1, 32, "groceries", "activity_groceriesshopping", 2, "shopping"));
        result.add(new Activity2(0, 0, 34, "gym", "activity_gym", 9, ""));
        result.add(new Activity2(0, 2, 35, "hairdresser", "activity_hairdresser", 3, "haircut"));
        result.add(new Activity2(0, 0, 36, "hanky-panky", "activity_hankypanky", 5, "sex, intercourse, porn, pr0n, fornication, foreplay, make love"));
        result.add(new Activity2(0, 1, 37, "hike", "activity_hiking", 9, "trekking"));
        result.add(new Activity2(0, 0, 38, "hospital visit", "activity_hospitalvisit", 3, "clinic, therapy"));
        result.add(new Activity2(0, 1, 40, "clean house", "activity_housecleaning", 2, ""));
        result.add(new Activity2(0, 2, 42, "iron", "activity_ironing", 2, ""));
        result.add(new Activity2(0, 2, 43, "learn language", "activity_languagelearning", 4, ""));
        result.add(new Activity2(0, 0, 44, "laundry", "activity_laundry", 2, ""));
        result.add(new Activity2(0, 2, 45, "lesson", "activity_lesson", 6, "seminar, class"));
        result.add(new Activity2(0, 0, 46, "make-up", "activity_makeup", 3, "pampering"));
        result.add(new Activity2(0, 0, 47, "mani, pedi", "activity_manipedi", 3, ""));
        result.add(new Activity2(0, 2, 48, "meditation", "activity_meditation", 5, ""));
        result.add(new Activity2(0, 2, 49, "meeting", "activity_meeting", 6, ""));
        result.add(new Activity2(0, 1, 50, "motorcycle", "activity_motorcycle", 10, "scooter, bike, motorbike"));
        result.add(new Activity2(0, 2, 51, "movies", "activity_movies", 1, "cinema, video"));
        result.add(new Activity2(0, 2, 52, "listen to music", "activity_musiclistening", 1, "spotify, deezer, radio"));
        result.add(new Activity2(0, 2, 53, "play music", "activity_musicplaying", 4, "piano, guitar"));
        result.add(new Activity2(0, 4, 54, "nap", "activity_nap", 7, "rest"));
        result.add(new Activity2(0, 0, 55, "network", "activity_networking", 6, ""));
        result.add(new Activity2(0, 0, 56, "browse news", "activity_newsreading", 1, "journal, magazine, pure player, info, news reading"));
        result.add(new Activity2(0, 0, 58, "paint", "activity_painting", 4, ""));
        result.add(new Activity2(0, 0, 59, "pamper", "activity_pampering", 3, "grooming"));
        result.add(new Activity2(0, 1, 60, "parks and recreation", "activity_parks", 1, "zoo, theme park"));
        result.add(new Activity2(0, 0, 61, "party", "activity_partying", 8, "night out"));
        result.add(new Activity2(0, 2, 62, "personal admin", "activity_personaladmin", 2, "personal accounting, paperwork, bills, pay"));
        result.add(new Activity2(0, 0, 63, "pet", "activity_pet", 5, ""));
        result.add(new Activity2(0, 0, 64, "phone", "activity_phone", 0, ""));
        result.add(new Activity2(0, 0, 66, "photography", "activity_photography", 4, ""));
        result.add(new Activity2(0, 1, 68, "plane", "activity_plane", 10, ""));
        result.add(new Activity2(0, 0, 69, "potty", "activity_potty", 3, "toilet, bathroom"));
        result.add(new Activity2(0, 2, 70, "programming", "activity_programming", 6, "coding, developing"));
        result.add(new Activity2(0, 2, 71, "read", "activity_reading", 1, "book, newspaper"));
        result.add(new Activity2(0, 2, 72, "relax", "activity_relax", 7, "chill out, unwind, chill, rest, idle, idling"));
        result.add(new Activity2(0, 2, 73, "religion", "activity_religion", 5, "prayer, church, mosque, synagogue, temple, spirituality"));
        result.add(new Activity2(5, 3, 75, "run", "activity_running", 9, "jogging"));
        result.add(new Activity2(0, 1, 76, "shopping", "activity_shopping", 4, "clothes, shoes"));
        result.add(new Activity2(0, 0, 77, "shower", "activity_shower", 3, "wash"));
        result.add(new Activity2(0, 0, 78, "sing", "activity_singing", 4, ""));
        result.add(new Activity2(0, 1, 79, "ski", "activity_skiing", 9, ""));
        result.add(new Activity2(0, 4, 80, "sleep", "activity_sleep", 7, "bed, bedtime"));
        result.add(new Activity2(0, 0, 82, "socializing", "activity_chatting", 8, "talk, conversation, chat, mail, message"));
        result.add(new Activity2(0, 0, 83, "spa", "activity_spa", 3, "pampering, jacuzzi, massage"));
        result.add(new Activity2(0, 1, 84, "sport", "activity_sport", 9, "exercise, workout, soccer, footable, tennis"));
        result.add(new Activity2(0, 2, 86, "study", "activity_studying", 6, "school, university, college"));
        result.add(new Activity2(0, 1, 87, "subway", "activity_tube", 10, "metro, tube, underground"));
        result.add(new Activity2(0, 0, 89, "swim", "activity_swimming", 9, ""));
        result.add(new Activity2(0, 2, 90, "theater", "activity_theatre", 1, "theatre"));
        result.add(new Activity2(0, 0, 91, "brush teeth", "activity_teethbrushing", 3, "cleaning"));
        result.add(new Activity2(0, 0, 92, "tourism", "activity_tourism", 1, "sight, see"));
        result.add(new Activity2(0, 1, 93, "train", "activity_train", 10, ""));
        result.add(new Activity2(0, 2, 94, "training seminar", "activity_trainingseminar", 6, "conference"));
        result.add(new Activity2(0, 2, 95, "tv", "activity_tv", 1, "television, telly"));
        result.add(new Activity2(5, 3, 96, "vehicle", "activity_vehicle", 10, "transport"));
        result.add(new Activity2(0, 2, 97, "video games", "activity_videogames", 1, "pc, xbox, playstation, wii"));
        result.add(new Activity2(5, 3, 98, "walk", "activity_walk", 10, "stroll, wander, amble, promenade"));
        result.add(new Activity2(0, 0, 99, "time waste", "activity_wastingtime", 5, "fuck, jerking, wanking, onanism"));
        result.add(new Activity2(0, 0, 100, "work", "activity_work", 6, "job"));
        result.add(new Activity2(0, 2, 101, "write", "activity_writing", 4, ""));
        result.add(new Activity2(0, 0, 102, "home time", "activity_home", 5, ""));
        result.add(new Activity2(0, 1, 103, "drive", "activity_drive", 10, ""));
        result.add(new Activity2(0, 2, 104, "wait", "activity_wait", 5, "idle"));
        return result;
    }

    /**
     * Builds a second fixed list on each call. Every entry passes 0 as its third constructor
     * argument, unlike the defaults, so these records carry no code that load would index.
     */
    public static ArrayList<Activity2> getOptionalActivities() {
        ArrayList<Activity2> result = new ArrayList(16);
        result.add(new Activity2(0, 0, 0, "ballet", "activity_ballet", 1, ""));
        result.add(new Activity2(0, 0, 0, "child care", "activity_childcare", 5, "baby, toddler, munchkin, monster, son, daughter, little one"));
        result.add(new Activity2(0, 0, 0, "cuddle", "activity_cuddle", 5, "romantic time, hug, boyfriend, girlfriend"));
        result.add(new Activity2(0, 0, 0, "drone flying", "activity_droneflying", 4, ""));
        result.add(new Activity2(0, 0, 0, "elephant riding", "activity_elephantriding", 4, ""));
        result.add(new Activity2(0, 2, 0, "guitar", "activity_guitar", 4, ""));
        result.add(new Activity2(0, 1, 0, "hot air balloon", "activity_hotairballoon", 10, ""));
        result.add(new Activity2(0, 2, 0, "ill", "activity_ill", 3, "sick, sickness, illness, unwell"));
        result.add(new Activity2(0, 2, 0, "opera", "activity_opera", 1, ""));
        result.add(new Activity2(0, 2, 0, "piano", "activity_piano", 4, ""));
        result.add(new Activity2(0, 1, 0, "rocket", "activity_rocket", 10, ""));
        result.add(new Activity2(0, 1, 0, "soccer", "activity_football", 9, "football"));
        result.add(new Activity2(0, 1, 0, "stroll", "activity_stroll", 4, "walk, wander, amble, promenade"));
        result.add(new Activity2(0, 0, 0, "superhero", "activity_superhero", 6, ""));
        result.add(new Activity2(0, 0, 0, "phone chat", "activity_phonecall", 8, "phone call"));
        return result;
    }

    /**
     * Returns calendar events first, then activities in ranked order. With exhaustive set, the
     * activities are all type 1 records sorted by name and no events are added. Otherwise
     * buildCandidates ranks them, and events are merged in unless includeAll is set.
     */
    public static ArrayList<Labeled> getSuggestions(Place place, Contact contact, long t0, long t1, long dropActivityId, boolean includeAll, int code, boolean pinnedOnly, int dayIndex, boolean exhaustive) {
        ArrayList<Labeled> mix = new ArrayList();
        ArrayList<Activity2> suggestions;
        if (exhaustive) {
            suggestions = getTypeOneActivities();
            // Sorts by name ignoring case; a null name would make compareToIgnoreCase throw a
            // NullPointerException.
            Collections.sort(suggestions, new Comparator<Activity2>() {
                @Override
                public int compare(Activity2 first, Activity2 second) {
                    return first.name.compareToIgnoreCase(second.name);
                }
            });
        } else {
            suggestions = buildCandidates(place, contact, t0, t1, dropActivityId, code, pinnedOnly, dayIndex);
        }
        // The first ranked activity, or null for an empty list. An event whose title equals its
        // name ignoring case is not added.
        Activity2 mainActivity = null;
        if (!suggestions.isEmpty()) {
            mainActivity = (Activity2) suggestions.get(0);
        }
        if (!exhaustive && !includeAll) {
            for (CalendarEventInstance event : CalendarStatus.events) {
                if (CalendarStatus.isAllowed(event.categoryHint)) {
                    boolean add = true;
                    String hint = event.eventTitle;
                    // An event whose title equals a label already in mix is skipped. A null title
                    // never counts as a match and passes this test.
                    if (containsSuggestion(mix, event)) {
                        add = false;
                    } else if (hint == null || mainActivity == null || !hint.equalsIgnoreCase(mainActivity.name)) {
                        add = true;
                    } else {
                        add = false;
                    }
                    // An event is kept only when a cached timeslot exists and it overlaps the
                    // event range widened on both sides. Example: an event from 14:00 to 15:00
                    // gives 12:00 to 17:00; a slot ending at 12:30 overlaps, and a slot starting
                    // at 17:30 does not.
                    if (add && TimeslotHistory.cached != null) {
                        TimeSlot slot = TimeslotHistory.cached;
                        boolean overlaps;
                        if (slot != null && event != null) {
                            // Two hours of slack on both sides of the event
                            long rangeStart = event.startTime - 7200000L;
                            long rangeEnd = event.endTime + 7200000L;
                            // Both comparisons are inclusive, so a slot that ends exactly at
                            // rangeStart still counts as overlapping. The slot's end comes from
                            // getEndTime with today's key.
                            overlaps = slot.getEndTime(android.support.design.b.a_2.todayKey) >= rangeStart && slot.start <= rangeEnd;
                        } else {
                            overlaps = false;
                        }
                        if (overlaps) {
                            mix.add(event);
                        }
                    }
                }
            }
        }
        // Activities are appended after the events in their ranked order, and any already in mix
        // is skipped.
        for (Activity2 a : suggestions) {
            if (!mix.contains(a)) {
                mix.add(a);
            }
        }
        return mix;
    }

    /**
     * Compares the event title with each label using case-sensitive equals, unlike the
     * case-insensitive check against the main activity. A null event or title is never reported as
     * contained.
     */
    private static boolean containsSuggestion(List<Labeled> mix, CalendarEventInstance event) {
        if (!(event == null || event.eventTitle == null)) {
            String eventLabel = event.eventTitle;
            for (Labeled suggestion : mix) {
                if (eventLabel.equals(suggestion.getLabel())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects candidate ids from several sources in priority order. Each source keeps its first
     * positions and skips ids already present, then the ids are resolved to records and the
     * remaining activities follow, sorted by name. The order is: t0 and t1, the activity stored
     * under preference 51, place-and-contact pairs when dayIndex is 0, then venue and place-type
     * selector ids and inferred ids. When nothing is inferred, the day selector, the pairs and
     * selector 2001 follow instead. Recent ids come last before the fillers.
     */
    private static ArrayList<Activity2> buildCandidates(Place place, Contact contact, long t0, long t1, long dropActivityId, int code, boolean pinnedOnly, int dayIndex) {
        Place p0 = place;
        Contact c0 = contact;
        long activity1 = t0;
        long activity2 = t1;
        long excludeId = dropActivityId;
        int dowCode = code;
        boolean filterQuickAccess = pinnedOnly;
        int recentLimit = dayIndex;
        ArrayList<Long> pairSuggestions = DataCache.getIdsForPair(p0, c0);
        ArrayList<Long> recentIds = DataCache.getRecentIds();
        // A code of 0 means none was given. The selectors are then queried with the value
        // TimeFormat.minuteOfDay returns for the current time in the app's zone offset.
        if (dowCode == 0) {
            dowCode = TimeFormat.minuteOfDay(System.currentTimeMillis(), android.support.design.b.a_2.zoneOffset);
        }
        Selector foursquareSelector = null;
        ArrayList<Long> foursquareIds = null;
        // Only a place with a non-empty foursquareCategory gets venue-based ids. An unrecognised
        // category leaves foursquareIds null, and its pass below is skipped.
        if (!(p0 == null || p0.foursquareCategory == null || p0.foursquareCategory.isEmpty())) {
            foursquareSelector = VenueCategories.categoryOf(p0.foursquareCategory);
            if (foursquareSelector != null) {
                foursquareIds = foursquareSelector.getIdByCode(dowCode);
            }
        }
        Selector placeTypeSelector = null;
        ArrayList<Long> placeTypeIds = null;
        // A sourceId of 0 means there is no place type to look up, so placeTypeIds stays null.
        if (!(p0 == null || p0.sourceId == 0)) {
            placeTypeSelector = PlaceTypes.getType(p0.sourceId);
            if (placeTypeSelector != null) {
                placeTypeIds = placeTypeSelector.getIdByCode(dowCode);
            }
        }
        long placeId = 0;
        String placeName = null;
        if (p0 != null) {
            placeId = p0.id;
            placeName = p0.name;
        }
        long contactId = 0;
        String contactName = null;
        if (c0 != null) {
            // The contact's parentId, not the contact itself, is passed to isSlotAvailable below.
            contactId = c0.parentId;
            contactName = c0.name;
        }
        // Either name may be null here when no place or contact was given.
        ArrayList<Long> inferred = PlaceInference.collectValues(placeName, contactName, dowCode);
        // Each contains call on this list scans it from the start, so building the list costs time
        // proportional to its length times the number of ids offered.
        ArrayList<Long> candidates = new ArrayList(activities.size());
        // The two explicit activities lead the list. t1 is added only when it differs from t0, and
        // neither goes through the isAutoCategorizable test the other sources apply.
        if (activity1 != 0) {
            candidates.add(Long.valueOf(t0));
        }
        if (activity2 != 0 && activity2 != activity1) {
            candidates.add(Long.valueOf(t1));
        }
        // The activity stored under preference 51 comes next. It is added only if it is not yet a
        // candidate, passes the icon manager's matchesId check, is available, and
        // DataCache.isSlotAvailable accepts it for this place and contact.
        long friendId = AppPreferences.getLong(51);
        if (friendId != 0 && (candidates.contains(Long.valueOf(friendId)) ^ true)) {
            if (android.support.design.b.a_2.activityIconManager.matchesId(friendId) && isAvailable(friendId)) {
                if (DataCache.isSlotAvailable(placeId, contactId, friendId, false, 0)) {
                    candidates.add(Long.valueOf(friendId));
                }
            }
        }
        // With dayIndex 0, the pair suggestions rank ahead of venue and place-type ids. Otherwise
        // they appear only in the fallback branch, and only when nothing was inferred.
        if (recentLimit == 0) {
            Iterator pairIterator = pairSuggestions.iterator();
            while (pairIterator.hasNext()) {
                long pid = ((Long) pairIterator.next()).longValue();
                if (!candidates.contains(Long.valueOf(pid))) {
                    Activity2 activity = (Activity2) activities.get(Long.valueOf(pid));
                    if (activity != null && activity.isAutoCategorizable()) {
                        candidates.add(Long.valueOf(pid));
                    }
                }
            }
        }
        if (foursquareIds != null) {
            Iterator foursquareIterator = foursquareIds.iterator();
            while (foursquareIterator.hasNext()) {
                long fid = ((Long) foursquareIterator.next()).longValue();
                if (!candidates.contains(Long.valueOf(fid))) {
                    Activity2 activity = (Activity2) activities.get(Long.valueOf(fid));
                    if (activity != null && activity.isAutoCategorizable()) {
                        candidates.add(Long.valueOf(fid));
                    }
                }
            }
        }
        if (placeTypeIds != null) {
            Iterator placeTypeIterator = placeTypeIds.iterator();
            while (placeTypeIterator.hasNext()) {
                long ptid = ((Long) placeTypeIterator.next()).longValue();
                if (!candidates.contains(Long.valueOf(ptid))) {
                    Activity2 activity3 = (Activity2) activities.get(Long.valueOf(ptid));
                    if (activity3 != null && activity3.isAutoCategorizable()) {
                        candidates.add(Long.valueOf(ptid));
                    }
                }
            }
        }
        // Inferred ids and the fallback branch exclude each other: a single inferred id skips the
        // day selector, the second pair pass and selector 2001.
        if (!inferred.isEmpty()) {
            Iterator inferredIterator = inferred.iterator();
            while (inferredIterator.hasNext()) {
                long aid = ((Long) inferredIterator.next()).longValue();
                if (!candidates.contains(Long.valueOf(aid))) {
                    Activity2 activity4 = (Activity2) activities.get(Long.valueOf(aid));
                    if (activity4 != null && activity4.isAutoCategorizable()) {
                        candidates.add(Long.valueOf(aid));
                    }
                }
            }
        } else {
            if (recentLimit != 0) {
                // forCode can return null, in which case this source adds nothing and the fallback
                // continues with the pairs.
                Selector daySelector = SelectorRegistry.forCode(recentLimit);
                if (daySelector != null) {
                    Iterator dayIterator = daySelector.getIdByCode(dowCode).iterator();
                    while (dayIterator.hasNext()) {
                        long did = ((Long) dayIterator.next()).longValue();
                        if (!candidates.contains(Long.valueOf(did))) {
                            Activity2 activity5 = (Activity2) activities.get(Long.valueOf(did));
                            if (activity5 != null && activity5.isAutoCategorizable()) {
                                candidates.add(Long.valueOf(did));
                            }
                        }
                    }
                }
            }
            // When dayIndex is 0 these ids were added earlier, so this pass adds something only
            // for a non-zero dayIndex.
            Iterator pairFallbackIterator = pairSuggestions.iterator();
            while (pairFallbackIterator.hasNext()) {
                long pid2 = ((Long) pairFallbackIterator.next()).longValue();
                if (!candidates.contains(Long.valueOf(pid2))) {
                    Activity2 activity6 = (Activity2) activities.get(Long.valueOf(pid2));
                    if (activity6 != null && activity6.isAutoCategorizable()) {
                        candidates.add(Long.valueOf(pid2));
                    }
                }
            }
            // The result of getOrCreate is used without a null check. Selector 2001 is the last
            // ranked source in this branch.
            Iterator defaultIterator = SelectorRegistry.getOrCreate(2001).getIdByCode(dowCode).iterator();
            while (defaultIterator.hasNext()) {
                long pid3 = ((Long) defaultIterator.next()).longValue();
                if (!candidates.contains(Long.valueOf(pid3))) {
                    Activity2 activity7 = (Activity2) activities.get(Long.valueOf(pid3));
                    if (activity7 != null && activity7.isAutoCategorizable()) {
                        candidates.add(Long.valueOf(pid3));
                    }
                }
            }
        }
        // Recent ids are filtered only on ignored, not on isAutoCategorizable. With pinnedOnly
        // set, records whose imageType is 3, 4 or 5 are left out.
        Iterator recentIterator = recentIds.iterator();
        while (recentIterator.hasNext()) {
            long rid = ((Long) recentIterator.next()).longValue();
            if (!candidates.contains(Long.valueOf(rid))) {
                Activity2 activity8 = (Activity2) activities.get(Long.valueOf(rid));
                if (activity8 != null && !activity8.ignored) {
                    if (!filterQuickAccess) {
                        candidates.add(Long.valueOf(activity8.id));
                    } else if (activity8.imageType != 3 && activity8.imageType != 4 && activity8.imageType != 5) {
                        candidates.add(Long.valueOf(activity8.id));
                    }
                }
            }
        }
        // Every other non-ignored record becomes a filler under the same imageType rule, so the
        // result covers the whole cache except ignored and filtered records.
        ArrayList<Activity2> fillers = new ArrayList();
        for (Activity2 a : activities.values()) {
            if (!a.ignored && !candidates.contains(Long.valueOf(a.id))) {
                if (!filterQuickAccess) {
                    fillers.add(a);
                } else if (a.imageType != 3 && a.imageType != 4 && a.imageType != 5) {
                    fillers.add(a);
                }
            }
        }
        Collections.sort(fillers, new Comparator<Activity2>() {
            @Override
            public int compare(Activity2 first, Activity2 second) {
                return first.name.compareToIgnoreCase(second.name);
            }
        });
        // Drops id 0 and excludeId from the candidates. Under pinnedOnly it keeps only t0, t1 and
        // records of type 0 or 5. Ids with no cached record are skipped.
        ArrayList<Activity2> ordered = new ArrayList(candidates.size());
        Iterator candidateIterator = candidates.iterator();
        while (candidateIterator.hasNext()) {
            long id = ((Long) candidateIterator.next()).longValue();
            if (id != 0 && id != excludeId) {
                Activity2 a2 = getActivity(id);
                if (a2 != null) {
                    if (!filterQuickAccess || id == activity1 || id == activity2 || a2.type == 0 || a2.type == 5) {
                        ordered.add(a2);
                    }
                } else {
                    new StringBuilder("No activity found for id ").append(id);
                }
            }
        }
        // Fillers follow the ranked ids in name order, under the same pinnedOnly rule.
        for (Activity2 a3 : fillers) {
            if (!filterQuickAccess || a3.id == activity1 || a3.id == activity2 || a3.type == 0 || a3.type == 5) {
                ordered.add(a3);
            }
        }
        return ordered;
    }

    /**
     * Compares against the id indexed under code 80. If that code is not indexed, getIdByCode
     * gives 0, and the guard above already ruled out 0, so the result is false.
     */
    public static boolean isSleepActivity(long activity) {
        if (activity == 0) {
            return false;
        }
        return activity == getIdByCode(80);
    }

    /**
     * Delegates to isTypeFive on the cached record; id 0 and unknown ids give false.
     */
    public static boolean isRecordable(long activity) {
        if (activity == 0) {
            return false;
        }
        Activity2 activity2 = getActivity(activity);
        if (activity2 != null) {
            return activity2.isTypeFive();
        }
        return false;
    }

    /**
     * Maps app package names to integer category codes. The map is built on the first call, and
     * each later call returns that same mutable map, so callers share it and can change it. A
     * package that is not listed is absent, and get returns null for it.
     */
    public static HashMap<String, Integer> getAppCategories() {
        if (appCategories == null) {
            appCategories = new HashMap(110);
            appCategories.put("bbc.iplayer.android", Integer.valueOf(1));
            appCategories.put("com.adobe.air", Integer.valueOf(1));
            appCategories.put("com.adobe.reader", Integer.valueOf(1));
            appCategories.put("com.airbnb.android", Integer.valueOf(5));
            appCategories.put("com.amazon.kindle", Integer.valueOf(1));
            appCategories.put("com.andrewshu.android.reddit", Integer.valueOf(1));
            appCategories.put("com.android.calculator2", Integer.valueOf(6));
            appCategories.put("com.android.chrome", Integer.valueOf(1));
            appCategories.put("com.android.contacts", Integer.valueOf(8));
            appCategories.put("com.android.dialer", Integer.valueOf(8));
            appCategories.put("com.android.documentsui", Integer.valueOf(6));
            appCategories.put("com.android.phone", Integer.valueOf(8));
            appCategories.put("com.android.server.telecom", Integer.valueOf(8));
            appCategories.put("com.android.vending", Integer.valueOf(1));
            appCategories.put("com.asana.app", Integer.valueOf(6));
            appCategories.put("com.bbm", Integer.valueOf(8));
            appCategories.put("com.creativemobile.DragRacing", Integer.valueOf(1));
            appCategories.put("com.devhd.feedly", Integer.valueOf(1));
            appCategories.put("com.duolingo", Integer.valueOf(4));
            appCategories.put("com.evernote", Integer.valueOf(6));
            appCategories.put("com.facebook.katana", Integer.valueOf(8));
            appCategories.put("com.facebook.orca", Integer.valueOf(8));
            appCategories.put("com.fingersoft.hillclimb", Integer.valueOf(1));
            appCategories.put("com.forthblue.pool", Integer.valueOf(1));
            appCategories.put("com.foursquare.robin", Integer.valueOf(5));
            appCategories.put("com.gameloft.android.ANMP.GloftDMHM", Integer.valueOf(1));
            appCategories.put("com.github.mobile", Integer.valueOf(6));
            appCategories.put("com.google.android.apps.books", Integer.valueOf(1));
            appCategories.put("com.google.android.apps.docs", Integer.valueOf(6));
            appCategories.put("com.google.android.apps.fitness", Integer.valueOf(9));
            appCategories.put("com.google.android.apps.inbox", Integer.valueOf(8));
            appCategories.put("com.google.android.apps.magazines", Integer.valueOf(1));
            appCategories.put("com.google.android.apps.maps", Integer.valueOf(5));
            appCategories.put("com.google.android.apps.photos", Integer.valueOf(5));
            appCategories.put("com.google.android.apps.plus", Integer.valueOf(8));
            appCategories.put("com.google.android.calendar", Integer.valueOf(8));
            appCategories.put("com.google.android.deskclock", Integer.valueOf(3));
            appCategories.put("com.google.android.dialer", Integer.valueOf(8));
            appCategories.put("com.google.android.gallery3d", Integer.valueOf(5));
            appCategories.put("com.google.android.gm", Integer.valueOf(8));
            appCategories.put("com.google.android.GoogleCamera", Integer.valueOf(1));
            appCategories.put("com.google.android.music", Integer.valueOf(1));
            appCategories.put("com.google.android.talk", Integer.valueOf(8));
            appCategories.put("com.google.android.tts", Integer.valueOf(8));
            appCategories.put("com.google.android.videos", Integer.valueOf(1));
            appCategories.put("com.google.android.youtube", Integer.valueOf(1));
            appCategories.put("com.halfbrick.fruitninjafree", Integer.valueOf(1));
            appCategories.put("com.ideashower.readitlater.pro", Integer.valueOf(1));
            appCategories.put("com.imangi.templerun", Integer.valueOf(1));
            appCategories.put("com.imangi.templerun2", Integer.valueOf(1));
            appCategories.put("com.instagram.android", Integer.valueOf(8));
            appCategories.put("com.joelapenna.foursquared", Integer.valueOf(5));
            appCategories.put("com.kakao.talk", Integer.valueOf(8));
            appCategories.put("com.kiloo.subwaysurf", Integer.valueOf(1));
            appCategories.put("com.king.candycrushsaga", Integer.valueOf(1));
            appCategories.put("com.lemonde.androidapp", Integer.valueOf(1));
            appCategories.put("com.meetup", Integer.valueOf(8));
            appCategories.put("com.minhphan.android.seven", Integer.valueOf(9));
            appCategories.put("com.mxtech.videoplayer.ad", Integer.valueOf(1));
            appCategories.put("com.netflix.mediaclient", Integer.valueOf(1));
            appCategories.put("com.netflix.ninja", Integer.valueOf(1));
            appCategories.put("com.nianticlabs.pokemongo", Integer.valueOf(1));
            appCategories.put("com.outfit7.mytalkingtomfree", Integer.valueOf(1));
            appCategories.put("com.outfit7.talkingtom", Integer.valueOf(1));
            appCategories.put("com.outfit7.talkingtom2free", Integer.valueOf(1));
            appCategories.put("com.pandora.android", Integer.valueOf(1));
            appCategories.put("com.picsart.studio", Integer.valueOf(4));
            appCategories.put("com.popularapp.sevenmins", Integer.valueOf(9));
            appCategories.put("com.rovio.angrybirds", Integer.valueOf(1));
            appCategories.put("com.rovio.angrybirdsgo", Integer.valueOf(1));
            appCategories.put("com.rovio.angrybirdsrio", Integer.valueOf(1));
            appCategories.put("com.rovio.angrybirdsseasons", Integer.valueOf(1));
            appCategories.put("com.sec.chaton", Integer.valueOf(8));
            appCategories.put("com.sgiggle.production", Integer.valueOf(8));
            appCategories.put("com.shazam.android", Integer.valueOf(1));
            appCategories.put("com.shootbubble.bubbledexlue", Integer.valueOf(1));
            appCategories.put("com.skype.raider", Integer.valueOf(8));
            appCategories.put("com.Slack", Integer.valueOf(6));
            appCategories.put("com.galvivo", Integer.valueOf(5));
            appCategories.put("com.galvivo.contactminder", Integer.valueOf(8));
            appCategories.put("com.Splitwise.SplitwiseMobile", Integer.valueOf(8));
            appCategories.put("com.spotify.music", Integer.valueOf(1));
            appCategories.put("com.tencent.mm", Integer.valueOf(8));
            appCategories.put("com.tripadvisor.tripadvisor", Integer.valueOf(5));
            appCategories.put("com.twitter.android", Integer.valueOf(8));
            appCategories.put("com.ubercab", Integer.valueOf(10));
            appCategories.put("com.urbandroid.sleep", Integer.valueOf(3));
            appCategories.put("com.viber.voip", Integer.valueOf(8));
            appCategories.put("com.whatsapp", Integer.valueOf(8));
            appCategories.put("com.withings.wiscale2", Integer.valueOf(3));
            appCategories.put("com.yelp.android", Integer.valueOf(5));
            appCategories.put("flipboard.app", Integer.valueOf(1));
            appCategories.put("jp.naver.line.android", Integer.valueOf(8));
            appCategories.put("me.pou.app", Integer.valueOf(1));
            appCategories.put("org.coursera.android", Integer.valueOf(4));
            appCategories.put("se.perigee.android.seven", Integer.valueOf(9));
            appCategories.put("com.supercell.clashofclans", Integer.valueOf(1));
            appCategories.put("com.supercell.clashroyale", Integer.valueOf(1));
            appCategories.put("com.zynga.wwf2.free", Integer.valueOf(1));
            appCategories.put("com.com2us.smon.normal.freefull.google.kr.android.common", Integer.valueOf(1));
            appCategories.put("com.king.candycrushsodasaga", Integer.valueOf(1));
            appCategories.put("com.machinezone.gow", Integer.valueOf(1));
            appCategories.put("com.snapchat.android", Integer.valueOf(8));
            appCategories.put("tv.periscope.android", Integer.valueOf(8));
            appCategories.put("deezer.android.app", Integer.valueOf(1));
            appCategories.put("com.waze", Integer.valueOf(10));
            appCategories.put("com.pinterest", Integer.valueOf(8));
            appCategories.put("com.bitstrips.imoji", Integer.valueOf(8));
            appCategories.put("com.king.farmheroessupersaga", Integer.valueOf(1));
            appCategories.put("com.mojang.minecraftpe", Integer.valueOf(1));
        }
        return appCategories;
    }

    /**
     * Delegates to the store's cleanUnsentDeleted; the cache is not changed.
     */
    public static void clearStore() {
        store.cleanUnsentDeleted();
    }

    /**
     * Delegates to the store's cleanSentDeleted for the given id; activities is left as it is.
     */
    public static void unlinkActivity(long cid) {
        store.cleanSentDeleted(cid);
    }

    /**
     * Delegates to the store's confirmSynchro for the id; no cached state changes.
     */
    public static void purgeActivity(long id) {
        store.confirmSynchro(id);
    }

    /**
     * Returns an empty list unless boolean preference 260 is set. When it is set, the list holds
     * every cached record with flagged set and a non-zero id, in HashMap order.
     */
    public static ArrayList<Long> getPinnedIds() {
        ArrayList<Long> result = new ArrayList();
        if (AppPreferences.getBoolean(260)) {
            for (Activity2 activity : activities.values()) {
                if (activity.flagged && activity.id != 0) {
                    result.add(Long.valueOf(activity.id));
                }
            }
        }
        return result;
    }

    /**
     * Feeds the exhaustive mode of getSuggestions, which sorts the result by name.
     */
    private static ArrayList<Activity2> getTypeOneActivities() {
        ArrayList<Activity2> result = new ArrayList();
        for (Activity2 activity : activities.values()) {
            if (activity.type == 1) {
                result.add(activity);
            }
        }
        return result;
    }

    /**
     * Drops the first 11 characters before storing, so name must have at least 11 characters or
     * substring throws StringIndexOutOfBoundsException. A null name throws NullPointerException.
     */
    public static void saveTagNamed(String name) {
        store.insertOrReplace(name.substring(11));
    }

    /**
     * Delegates to the store's cleanUnused; any cached entry for the id stays.
     */
    public static void discardActivity(long id) {
        store.cleanUnused(id);
    }

    /**
     * Splits on ';' and compares each trimmed entry exactly and case-sensitively, so '123' is not
     * found in '91234;'. split drops trailing empty strings, so '555;777;' yields only 555 and
     * 777. A null list throws NullPointerException.
     */
    private static boolean hasNumber(String numbers, String number) {
        for (String n : numbers.split(";")) {
            if (n.trim().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the store-assigned id into the record and returns it. It uses
     * ActivityStore.getInstance, not the store field set by init.
     */
    private static long insertActivity(Activity2 activity) {
        return activity.id = ActivityStore.getInstance().insert(activity);
    }

    /**
     * Also uses ActivityStore.getInstance rather than the store field, and returns the
     * fetchSyncBatch result for the id and codeSum without changing it.
     */
    public static List<ActivityRow> loadRows(long aid, int codeSum) {
        ActivityStore instance = ActivityStore.getInstance();
        return instance.fetchSyncBatch(aid, codeSum);
    }
}

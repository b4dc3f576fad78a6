/*
 * Combines a keyed view-model lookup with static helpers: per-day counters kept in a statistics
 * DAO, a semicolon-separated id list in preference slot 338, precondition and SDK-level checks,
 * calls passed through to a session DAO, and a snapshot of the last captured time slot. Every
 * counter updater follows the same path: getOrCreateStat fetches or inserts the day's row, one
 * field is changed, and the row is written back with update. setStatsDao and setSessionDao must
 * run before any method that uses those DAOs, or the call throws NullPointerException.
 * captureState fills the static snapshot and stores it as text in slot 38, loadState reads it
 * back, and findMatchingSession compares new slots against it.
 */
package android.arch.lifecycle;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvivo.model.TimeSlot;
import com.galvivo.model.DaySummary;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class t {

    private static com.galvivo.data.squidb.dao.DailyStatsDao statsDao;

    private static com.galvivo.data.squidb.dao.TrajectoryDao sessionDao;

    /**
     * factory builds an instance only when store has none for the key, and store keeps instances
     * between get calls.
     */
    private final u factory;
    private final v store;

    public t(v store, u factory) {
        this.factory = factory;
        this.store = store;
    }

    /**
     * Each class maps to one key, made from a fixed prefix plus the canonical name. If the stored
     * object under that key is not of the requested type, it is replaced, and putViewModel calls
     * a() on the replaced object.
     */
    public final <T extends s> T get(Class<T> modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        // getCanonicalName returns null for local and anonymous classes, which would leave no
        // stable key.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        s existing = store.getViewModel(key);
        // isInstance is false for null, so a missing entry also falls through to creation.
        if (modelClass.isInstance(existing)) {
            return (T) existing;
        }
        s created = factory.create();
        store.putViewModel(key, created);
        return (T) created;
    }

    public static void setStatsDao(com.galvivo.data.squidb.dao.DailyStatsDao dao) {
        statsDao = dao;
    }

    /**
     * Lets callers update a day without checking whether its row exists. A row missing for that
     * day key is created, has computeSummary run on it, and is inserted before it is returned.
     */
    private static com.galvivo.model.PeriodStats getOrCreateStat(int index) {
        com.galvivo.model.PeriodStats stats = statsDao.findByDay(index);
        if(stats!=null) return stats;
        stats = new com.galvivo.model.PeriodStats(index);
        stats.computeSummary();
        statsDao.insert(stats);
        return stats;
    }

    /**
     * Reads only and never creates a row, so a day without a row yields 0.
     */
    public static int getStatCount(int index) {
        com.galvivo.model.PeriodStats stats = statsDao.findByDay(index);
        return stats!=null ? stats.mainActivityStarts : 0;
    }

    /**
     * Recomputes the summary on the day's row and writes it back. If the row is absent it is
     * created first, so the summary is computed twice on that path.
     */
    public static void finishStat(int index) {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(index);
        stats.computeSummary();
        statsDao.update(stats);
    }

    public static void incrementCount(int index) {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(index);
        stats.appStarts++;
        statsDao.update(stats);
    }

    public static void addDuration(int index, long value) {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(index);
        stats.offTime += value;
        statsDao.update(stats);
    }

    /**
     * Adds one to mainActivityStarts and to mainActivityTime and raises active from 0 to 1, never
     * beyond: counts 3, 40, 0 become 4, 41, 1.
     */
    public static void recordEvent(int index) {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(index);
        stats.mainActivityStarts++;
        stats.mainActivityTime += 1L;
        if(stats.active==0) stats.active =1;
        statsDao.update(stats);
    }

    /**
     * Like recordEvent, but adds the given value to mainActivityTime and leaves mainActivityStarts as it
     * is.
     */
    public static void addEventValue(int index, long value) {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(index);
        stats.mainActivityTime += value;
        if(stats.active==0) stats.active =1;
        statsDao.update(stats);
    }

    /**
     * Increments editStarts for the day, which is the same field getLongestStreak reads back for
     * today.
     */
    public static void incrementLongestStreak(int index) {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(index);
        stats.editStarts++;
        statsDao.update(stats);
    }

    public static void addLongestDuration(int index, long l) {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(index);
        stats.editTime += l;
        statsDao.update(stats);
    }

    /**
     * Reads editStarts from today's row, keyed by todayKey. If that row is missing it is created,
     * so even this read can insert into the database.
     */
    public static int getLongestStreak() {
        com.galvivo.model.PeriodStats stats = getOrCreateStat(android.support.design.b.a_2.todayKey);
        return stats.editStarts;
    }

    public static void clearStats() {
        statsDao.deleteUnsentDeleted();
    }

    public static void deleteStats(long maxId) {
        statsDao.deleteSentDeleted(maxId);
    }

    public static void purgeStats(long max) { statsDao.confirmSynchro(max); }

    /**
     * Parses slot 338, so "12;7;" becomes [12, 7]. split drops the trailing empty piece, and any
     * other empty piece, such as one from ";;" or an empty string, is skipped. A non-numeric piece
     * throws NumberFormatException.
     */
    public static ArrayList<Long> loadIdList() {
        ArrayList<Long> sessionIdList = new ArrayList<>();
        String idsString = com.galvivo.data.AppPreferences.getString(338);
        String[] ids = idsString.split(";");
        for (String idString : ids) {
            if (!idString.equals("")) {
                long id = Long.parseLong(idString);
                sessionIdList.add(id);
            }
        }
        return sessionIdList;
    }

    /**
     * Compares each piece with the decimal text of id. With "12;7;", adding 7 returns false and
     * changes nothing, while adding 9 stores "12;7;9;" and returns true.
     */
    public static boolean addIdIfAbsent(long id) {
        String itIdsString = com.galvivo.data.AppPreferences.getString(338);
        String[] ids = itIdsString.split(";");
        for (String id2 : ids) {
            if (id2.equals(String.valueOf(id))) return false;
        }
        com.galvivo.data.AppPreferences.setString(338, itIdsString + id + ";");
        return true;
    }

    /**
     * Removes only the first equal entry and rewrites the whole string, each id followed by a
     * separator. For example, "12;7;12;" with 12 removed becomes "7;12;".
     */
    public static boolean removeId(long id) {
        ArrayList<Long> sessionIds = loadIdList();
        if (!sessionIds.contains(id)) return false;
        sessionIds.remove(Long.valueOf(id));
        String idsString = "";
        for (long value : sessionIds) {
            idsString += value + ";";
        }
        com.galvivo.data.AppPreferences.setString(338, idsString);
        return true;
    }

    /**
     * Each check that returns a value hands back its argument unchanged when it passes, so it can
     * wrap an expression inline.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static String checkNotEmpty(String string, Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static int checkNotZero(int value) {
        if (value == 0) {
            throw new IllegalArgumentException("Given Integer is zero");
        }
        return value;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * String.format runs only when the check fails, so passing checks pay no formatting cost.
     */
    public static void checkState(boolean expression, String messageFormat, Object... messageArgs) {
        if (!expression) {
            throw new IllegalStateException(String.format(messageFormat, messageArgs));
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean expression, String messageFormat, Object... messageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(messageFormat, messageArgs));
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Throws unless isMainThread reports true. checkConditionNotMet below throws in the opposite
     * case.
     */
    public static void checkConditionMet(String message) {
        if (!android.support.design.b.a_2.isMainThread()) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkConditionNotMet(String message) {
        if (android.support.design.b.a_2.isMainThread()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * myLooper is null on a thread without a Looper, which also fails this comparison.
     */
    public static void checkHandlerThread(Handler handler) {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }

    // Closes the stream and ignores any IOException
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Each of these tests compares SDK_INT with a fixed API level using >=, so a device at exactly
     * that level passes.
     */
    public static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * The last captured slot is kept in these fields and mirrored as text in slot 38. A
     * sessionStart of 0 or less means no snapshot, which makes findMatchingSession return null.
     */
    private static long ownerId;
    private static long deviceId;
    private static long sessionStart;
    private static long accumulatedTime;
    private static long lastEventTime;
    private static int pendingCount;
    private static boolean isLocked;
    private static boolean isPaused;
    private static long lastSyncTime;

    public static void setSessionDao(com.galvivo.data.squidb.dao.TrajectoryDao dao) {
        sessionDao = dao;
    }

    public static void saveSession(DaySummary session) { session.totalSeconds = sessionDao.insert(session); }

    public static void updateSession(DaySummary session) { sessionDao.update(session); }

    public static void deleteSession(DaySummary session) { sessionDao.delete(session); }

    public static void deleteSessionsOlderThan(long minId) { sessionDao.deleteById(minId); }

    public static ArrayList<DaySummary> getSessions(int startDay, int endDay) {
        return sessionDao.getByDateRange(startDay, endDay);
    }

    public static ArrayList<DaySummary> getSessionsForOwner(long ownerId) { return sessionDao.getById(ownerId); }

    public static ArrayList<DaySummary> getRecentSessions(int timestamp) { return sessionDao.getByMoveType(timestamp); }

    public static ArrayList<DaySummary> getAllSessions() { return sessionDao.getAll(); }

    public static void clearSessions() {
        sessionDao.clear();
    }

    public static int countSessions() {
        return sessionDao.count();
    }

    /**
     * Joins nine fields with semicolons in a fixed order that restoreState reads back by position,
     * with booleans written as integers through boolToInt. Reordering them would misread strings
     * that are already stored.
     */
    public static String serializeState() {
        return sessionStart+";"+ ownerId +";"+ deviceId +";"+ accumulatedTime +";"+ pendingCount +";"+ com.galvivo.logging2.StringMathUtil.boolToInt(isLocked) +";"+ com.galvivo.logging2.StringMathUtil.boolToInt(isPaused) +";"+ lastSyncTime +";"+ lastEventTime;
    }

    /**
     * Needs at least seven parts, otherwise it throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException. Parts eight and nine are optional; when they
     * are absent, lastSyncTime and lastEventTime keep their current values.
     */
    public static void restoreState(String data) {
        String[] parts = data.split(";");
        sessionStart = Long.valueOf(parts[0]);
        ownerId = Long.valueOf(parts[1]);
        deviceId = Long.valueOf(parts[2]);
        accumulatedTime = Long.valueOf(parts[3]);
        pendingCount = Integer.valueOf(parts[4]);
        // Any stored value above 0 reads as true.
        isLocked = Integer.valueOf(parts[5])>0;
        isPaused = Integer.valueOf(parts[6])>0;
        if(parts.length>=8) lastSyncTime = Long.valueOf(parts[7]);
        if(parts.length>=9) lastEventTime = Long.valueOf(parts[8]);
    }
    public static void loadState() {
        // An empty slot clears only sessionStart, and the other fields keep their values. That is
        // enough to stop findMatchingSession from matching.
        if(com.galvivo.data.AppPreferences.getString(38).isEmpty()) {
            sessionStart = 0L;
        }
        else restoreState(com.galvivo.data.AppPreferences.getString(38));
    }

    /**
     * Stamps the current time and persists at once, so a later loadState restores this same
     * snapshot.
     */
    public static void captureState(TimeSlot session) {
        sessionStart = System.currentTimeMillis();
        ownerId = session.appId;
        deviceId = session.titleId;
        accumulatedTime = session.labelId;
        lastEventTime = session.secondLabelId;
        pendingCount = session.moveType;
        isLocked = session.isPhone;
        isPaused = session.isComputer;
        lastSyncTime = session.categoryId;
        com.galvivo.data.AppPreferences.setString(38, serializeState());
    }

    /**
     * The zeroed snapshot is persisted too, so slot 38 then holds "0;0;0;0;0;0;0;0;0".
     */
    public static void resetState() {
        sessionStart = 0L;
        ownerId = 0;
        deviceId = 0;
        accumulatedTime = 0L;
        lastEventTime = 0L;
        pendingCount = 0;
        isLocked = false;
        isPaused = false;
        lastSyncTime = 0;
        com.galvivo.data.AppPreferences.setString(38, serializeState());
    }

    public static void resetIfMatches(long appId, long deviceId) {
        // The parameter deviceId shadows the field, hence t.deviceId. The reset happens only when
        // both ids match.
        if(appId== ownerId && deviceId== t.deviceId) resetState();
    }

    /**
     * Returns a new slot with the given start and day and the snapshot's labelId, secondLabelId
     * and categoryId. It does so only if the snapshot is at most 7200000 ms old and matches on
     * appId, titleId, isPhone and isComputer. An ownerId of 0 accepts any appId for the first
     * 300000 ms: a snapshot captured 3 minutes ago matches app 42, but at 6 minutes only appId 0
     * still matches.
     */
    public static TimeSlot findMatchingSession(TimeSlot slot) {
        if(sessionStart<=0) return null;
        long duration = System.currentTimeMillis()-sessionStart;
        if(duration>7200000L) return null;
        boolean isAppMatch = slot.appId== ownerId || (ownerId ==0&&duration<= 300000L);//5 min
        if(!isAppMatch) return null;
        if(slot.titleId!= deviceId) return null;
        if(slot.isPhone!=isLocked) return null;
        if(slot.isComputer!=isPaused) return null;
        TimeSlot body = new TimeSlot(slot.start, slot.day);
        body.labelId = accumulatedTime;
        body.secondLabelId = lastEventTime;
        body.categoryId = lastSyncTime;
        return body;
    }

    // The names the callers use for the members above.
    public static void a(int index, long value) { addDuration(index, value); }
    public static void a(long maxId) { deleteStats(maxId); }
    public static void a(TimeSlot session) { captureState(session); }
    public static void a(DaySummary session) { saveSession(session); }
    public static ArrayList<DaySummary> a(int startDay, int endDay) { return getSessions(startDay, endDay); }
    public static void b(int index, long value) { addEventValue(index, value); }
    public static void b(long max) { purgeStats(max); }
    public static void b(DaySummary session) { updateSession(session); }
    public static void c(int index) { finishStat(index); }
    public static void c(int index, long value) { addLongestDuration(index, value); }
    public static boolean c(long id) { return addIdIfAbsent(id); }
    public static void c(DaySummary session) { deleteSession(session); }
    public static boolean d(long id) { return removeId(id); }
    /**
     * Expects the format produced by l(), which is serializeState.
     */
    public static void d(String data) { restoreState(data); }
    public static void e(int index) { recordEvent(index); }
    public static void e(long minId) { deleteSessionsOlderThan(minId); }
    public static int f() { return getLongestStreak(); }
    public static void f(int index) { incrementLongestStreak(index); }
    public static ArrayList<DaySummary> f(long ownerId) { return getSessionsForOwner(ownerId); }
    public static void g() { clearStats(); }
    public static ArrayList<DaySummary> g(int moveType) { return getRecentSessions(moveType); }
    public static ArrayList<Long> h() { return loadIdList(); }
    public static ArrayList<DaySummary> i() { return getAllSessions(); }
    public static void j() { clearSessions(); }
    public static int k() { return countSessions(); }
    public static String l() { return serializeState(); }
    public static void n() { resetState(); }
}

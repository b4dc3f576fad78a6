/*
 * Maps the 'daily_stats' table for squidb with seventeen columns keyed by an auto-incremented day
 * column. A Table is built over a read-only view of the column list, and the class keeps one set
 * of zero defaults. Field initializers create table, then its descriptor, then the properties. The
 * static block then fills the list, seeds sixteen defaults and passes day to table. Instances
 * offer only getId, copy, clone and the c(long) override, and the upper-case fields at the end
 * repeat the properties under other names.
 */
package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.UnmodifiableValuesStorage;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.b.ad;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The data model class representation of a row from the &apos;daily_stats&apos; table */
public class DailyStatsRow extends AndroidTableModel {

    /**
     * Capacity 17, one per add call below.
     */
    private static final List<Property<?>> columns = new ArrayList<Property<?>>(17);

    private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);
    public static final Table table = new Table(DailyStatsRow.class, unmodifiableColumns, "daily_stats", null, null);

    private static TableModelName tableDescriptor = new TableModelName(DailyStatsRow.class, table.e());

    /**
     * The key property is day, on column '_day' with PRIMARY KEY AUTOINCREMENT; b() returns it,
     * and the static block passes it to table.
     */
    public static final ae day = new ae(tableDescriptor, "_day", "PRIMARY KEY AUTOINCREMENT");
    /**
     * Every column after day is an ad property declared NOT NULL DEFAULT 0, except syncTimestamp,
     * which is an ae; each one gets a zero default below.
     */
    public static final ad applicationStarts = new ad(tableDescriptor, "_application_starts", "NOT NULL DEFAULT 0");
    public static final ad offTime = new ad(tableDescriptor, "_off_time", "NOT NULL DEFAULT 0");
    public static final ad mainActivityStarts = new ad(tableDescriptor, "_main_activity_starts", "NOT NULL DEFAULT 0");
    public static final ad mainActivityTime = new ad(tableDescriptor, "_main_activity_time", "NOT NULL DEFAULT 0");
    public static final ad editStarts = new ad(tableDescriptor, "_edit_starts", "NOT NULL DEFAULT 0");
    public static final ad editTime = new ad(tableDescriptor, "_edit_time", "NOT NULL DEFAULT 0");
    public static final ad firstDay = new ad(tableDescriptor, "_first_day", "NOT NULL DEFAULT 0");
    public static final ad version = new ad(tableDescriptor, "_version", "NOT NULL DEFAULT 0");
    public static final ad installDays = new ad(tableDescriptor, "_install_days", "NOT NULL DEFAULT 0");
    public static final ad engagement = new ad(tableDescriptor, "_engagement", "NOT NULL DEFAULT 0");
    public static final ad premium = new ad(tableDescriptor, "_premium", "NOT NULL DEFAULT 0");
    public static final ad active = new ad(tableDescriptor, "_active", "NOT NULL DEFAULT 0");
    public static final ad deleted = new ad(tableDescriptor, "_deleted", "NOT NULL DEFAULT 0");
    public static final ad synchronizedFlag = new ad(tableDescriptor, "_synchronized", "NOT NULL DEFAULT 0");
    public static final ad syncSent = new ad(tableDescriptor, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final ae syncTimestamp = new ae(tableDescriptor, "_sync_timestamp", "NOT NULL DEFAULT 0");

    private static final ValuesStorage storage;

    private static final ValuesStorage storageAdapter;

    public static final Parcelable.Creator<DailyStatsRow> CREATOR;

    static {
        new DailyStatsRow();

        // The one defaults storage for the class, handed out read-only through storageAdapter from
        // a().
        storage = new ContentValuesStorage();
        storageAdapter = new UnmodifiableValuesStorage(storage);
        CREATOR = new ModelCreator<DailyStatsRow>(DailyStatsRow.class);

        columns.add(day);
        columns.add(applicationStarts);
        columns.add(offTime);
        columns.add(mainActivityStarts);
        columns.add(mainActivityTime);
        columns.add(editStarts);
        columns.add(editTime);
        columns.add(firstDay);
        columns.add(version);
        columns.add(installDays);
        columns.add(engagement);
        columns.add(premium);
        columns.add(active);
        columns.add(deleted);
        columns.add(synchronizedFlag);
        columns.add(syncSent);
        columns.add(syncTimestamp);

        // default values for the columns declared with a DEFAULT clause
        storage.a(DailyStatsRow.applicationStarts.e(), (Integer) 0);
        // Sixteen entries: an Integer zero for each ad column and a Long zero for syncTimestamp;
        // day gets none.
        storage.a(DailyStatsRow.offTime.e(), (Integer) 0);
        storage.a(DailyStatsRow.mainActivityStarts.e(), (Integer) 0);
        storage.a(DailyStatsRow.mainActivityTime.e(), (Integer) 0);
        storage.a(DailyStatsRow.editStarts.e(), (Integer) 0);
        storage.a(DailyStatsRow.editTime.e(), (Integer) 0);
        storage.a(DailyStatsRow.firstDay.e(), (Integer) 0);
        storage.a(DailyStatsRow.version.e(), (Integer) 0);
        storage.a(DailyStatsRow.installDays.e(), (Integer) 0);
        storage.a(DailyStatsRow.engagement.e(), (Integer) 0);
        storage.a(DailyStatsRow.premium.e(), (Integer) 0);
        storage.a(DailyStatsRow.active.e(), (Integer) 0);
        storage.a(DailyStatsRow.deleted.e(), (Integer) 0);
        storage.a(DailyStatsRow.synchronizedFlag.e(), (Integer) 0);
        storage.a(DailyStatsRow.syncSent.e(), (Integer) 0);
        storage.a(DailyStatsRow.syncTimestamp.e(), (Long) 0L);

        // Runs last and passes the key property day.
        table.a(day);
    }

    @Override
    public final ValuesStorage a() {
        return storageAdapter;
    }

    @Override
    public final ae b() {
        return day;
    }

    public final long getId() {
        return super.x();
    }

    public final DailyStatsRow copy() {
        return (DailyStatsRow) super.q();
    }

    /**
     * Calls super.c(id) and returns this as a TableModel.
     */
    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    /**
     * Same delegation and cast as copy().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (DailyStatsRow) super.q();
    }

    // The same columns under the names the DAOs use
    public static final Table TABLE = table;
    /**
     * ID is the day property itself, so it names '_day', and TABLE is the same Table object as
     * table.
     */
    public static final ae ID = day;
    public static final ad APPLICATION_STARTS = applicationStarts;
    public static final ad OFF_TIME = offTime;
    public static final ad MAIN_ACTIVITY_STARTS = mainActivityStarts;
    public static final ad MAIN_ACTIVITY_TIME = mainActivityTime;
    public static final ad EDIT_STARTS = editStarts;
    public static final ad EDIT_TIME = editTime;
    public static final ad VERSION = version;
    /**
     * FIRST_VERSION is the firstDay property on column '_first_day', and DAYS_SINCE_FIRST_INSTALL
     * is installDays on '_install_days'; only VERSION points at '_version'.
     */
    public static final ad FIRST_VERSION = firstDay;
    public static final ad DAYS_SINCE_FIRST_INSTALL = installDays;
    public static final ad ENGAGEMENT = engagement;
    public static final ad PREMIUM = premium;
    public static final ad ACTIVE = active;
    public static final ad DELETED = deleted;
    /**
     * The three SYNCHRONIZED fields are the same objects as synchronizedFlag, syncSent and
     * syncTimestamp, and none of them is added to columns.
     */
    public static final ad SYNCHRONIZED = synchronizedFlag;
    public static final ad SYNCHRONIZED_SENT = syncSent;
    public static final ae SYNCHRONIZED_TIMESTAMP = syncTimestamp;
}

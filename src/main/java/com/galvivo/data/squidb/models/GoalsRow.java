/*
 * Describes the goals table: an _id key and eighteen further columns, each a property object built
 * from tableInfo. Static setup runs in text order. The field initializers create the list, its
 * view, the table, tableInfo and rowId, and then the static block builds the other columns,
 * registers all nineteen and fills a shared store of defaults. Several defaults are not zero, so
 * the values in the store and the DEFAULT clauses must be kept equal by hand. The uppercase fields
 * at the end give every column and the table a second name.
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
import com.yahoo.squidb.sql.Property.StringProperty;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalsRow extends AndroidTableModel {

    /**
     * Capacity for the nineteen columns registered in the static block: rowId plus eighteen
     * others.
     */
    private static final List<Property<?>> fieldList = new ArrayList<>(19);
    private static List<Property<?>> unmodifiableFields = Collections.unmodifiableList(fieldList);

    /**
     * Receives the read-only view while fieldList is still empty. The columns added later in the
     * static block become visible through that same view.
     */
    public static final Table table = new Table(GoalsRow.class, unmodifiableFields, "goals", null, null);
    private static TableModelName tableInfo = new TableModelName(GoalsRow.class, table.e());

    /**
     * The only PRIMARY KEY AUTOINCREMENT column. b() returns it, and it is passed to table.a at
     * the end of the static block.
     */
    public static final ae rowId = new ae(tableInfo, "_id", "PRIMARY KEY AUTOINCREMENT");
    public static final ad type;
    public static final StringProperty name;
    public static final ae activityId;
    public static final ae categoryId;
    public static final ad more;
    public static final ae targetDuration;
    public static final ad frequency;
    public static final ad period;
    public static final ad enabled;
    public static final ad notificationEnabled;
    public static final ad notificationFrequency;
    public static final ad notificationMinutes;
    public static final ae lastNotifShown;
    public static final ad notificationDays;
    public static final ad deleted;
    public static final ad synchronizedFlag;
    public static final ad syncSent;
    public static final ae syncTimestamp;
    private static final ValuesStorage contentValuesStorage;
    private static final ValuesStorage valuesStorage;
    public static final Parcelable.Creator<GoalsRow> CREATOR;

    static {
        // type, frequency, period and notificationFrequency default to 1 rather than 0, and
        // notificationDays defaults to 127. The default store below repeats each of these numbers.
        type = new ad(tableInfo, "_type", "NOT NULL DEFAULT 1");
        // name is NOT NULL with no DEFAULT and is the one column left out of the default store, so
        // each new goal must set it.
        name = new StringProperty(tableInfo, "_name", "NOT NULL");
        activityId = new ae(tableInfo, "_activity_id", "NOT NULL DEFAULT 0");
        categoryId = new ae(tableInfo, "_category_id", "NOT NULL DEFAULT 0");
        more = new ad(tableInfo, "_more", "NOT NULL DEFAULT 0");
        targetDuration = new ae(tableInfo, "_target_duration", "NOT NULL DEFAULT 0");
        frequency = new ad(tableInfo, "_frequency", "NOT NULL DEFAULT 1");
        period = new ad(tableInfo, "_period", "NOT NULL DEFAULT 1");
        enabled = new ad(tableInfo, "_enabled", "NOT NULL DEFAULT 0");
        notificationEnabled = new ad(tableInfo, "_notification_enabled", "NOT NULL DEFAULT 0");
        notificationFrequency = new ad(tableInfo, "_notification_frequency", "NOT NULL DEFAULT 1");
        notificationMinutes = new ad(tableInfo, "_notification_minutes", "NOT NULL DEFAULT 0");
        lastNotifShown = new ae(tableInfo, "_last_notif_shown", "NOT NULL DEFAULT 0");
        notificationDays = new ad(tableInfo, "_notification_days", "NOT NULL DEFAULT 127");
        deleted = new ad(tableInfo, "_deleted", "NOT NULL DEFAULT 0");
        synchronizedFlag = new ad(tableInfo, "_synchronized", "NOT NULL DEFAULT 0");
        syncSent = new ad(tableInfo, "_sync_sent", "NOT NULL DEFAULT 0");
        syncTimestamp = new ae(tableInfo, "_sync_timestamp", "NOT NULL DEFAULT 0");
        new GoalsRow();
        contentValuesStorage = new ContentValuesStorage();
        valuesStorage = new UnmodifiableValuesStorage(contentValuesStorage);
        CREATOR = new ModelCreator<>(GoalsRow.class);
        // Registers the columns and their default values
        fieldList.add(rowId);
        fieldList.add(type);
        fieldList.add(name);
        fieldList.add(activityId);
        fieldList.add(categoryId);
        fieldList.add(more);
        fieldList.add(targetDuration);
        fieldList.add(frequency);
        fieldList.add(period);
        fieldList.add(enabled);
        fieldList.add(notificationEnabled);
        fieldList.add(notificationFrequency);
        fieldList.add(notificationMinutes);
        fieldList.add(lastNotifShown);
        fieldList.add(notificationDays);
        fieldList.add(deleted);
        fieldList.add(synchronizedFlag);
        fieldList.add(syncSent);
        fieldList.add(syncTimestamp);
        // The entries follow the DEFAULT clauses above, for example 1 for type and 127 for
        // notificationDays. A default changed in only one of the two places would leave them
        // disagreeing.
        contentValuesStorage.a(type.e(), Integer.valueOf(1));
        contentValuesStorage.a(activityId.e(), Long.valueOf(0));
        contentValuesStorage.a(categoryId.e(), Long.valueOf(0));
        contentValuesStorage.a(more.e(), Integer.valueOf(0));
        contentValuesStorage.a(targetDuration.e(), Long.valueOf(0));
        contentValuesStorage.a(frequency.e(), Integer.valueOf(1));
        contentValuesStorage.a(period.e(), Integer.valueOf(1));
        contentValuesStorage.a(enabled.e(), Integer.valueOf(0));
        contentValuesStorage.a(notificationEnabled.e(), Integer.valueOf(0));
        contentValuesStorage.a(notificationFrequency.e(), Integer.valueOf(1));
        contentValuesStorage.a(notificationMinutes.e(), Integer.valueOf(0));
        contentValuesStorage.a(lastNotifShown.e(), Long.valueOf(0));
        contentValuesStorage.a(notificationDays.e(), Integer.valueOf(127));
        contentValuesStorage.a(deleted.e(), Integer.valueOf(0));
        contentValuesStorage.a(synchronizedFlag.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncSent.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncTimestamp.e(), Long.valueOf(0));
        table.a(rowId);
    }

    /**
     * Shared by all GoalsRow instances. The store is built and filled once in the static block.
     */
    @Override
    public final ValuesStorage a() {
        return valuesStorage;
    }

    @Override
    public final ae b() {
        return rowId;
    }

    /**
     * The value comes from the inherited x(), not from any field of this class.
     */
    public final long getId() {
        return super.x();
    }

    /**
     * Narrows the result of q() to GoalsRow, the same result clone() returns.
     */
    public final GoalsRow copy() {
        return (GoalsRow) super.q();
    }

    /**
     * Returns this after the inherited call, so the result stays a GoalsRow.
     */
    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    /**
     * Same result as copy(), widened to Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (GoalsRow) super.q();
    }

    // The same columns under the names the DAOs use
    public static final Table TABLE = table;
    public static final ae ID = rowId;
    public static final ad TYPE = type;
    public static final StringProperty NAME = name;
    public static final ae ACTIVITY_ID = activityId;
    public static final ae CATEGORY_ID = categoryId;
    public static final ad MORE = more;
    public static final ae TARGET_DURATION = targetDuration;
    public static final ad FREQUENCY = frequency;
    public static final ad PERIOD = period;
    public static final ad ENABLED = enabled;
    public static final ad NOTIFICATION_ENABLED = notificationEnabled;
    public static final ad NOTIFICATION_FREQUENCY = notificationFrequency;
    public static final ad NOTIFICATION_MINUTES = notificationMinutes;
    public static final ae LAST_NOTIFICATION_SHOWN = lastNotifShown;
    public static final ad NOTIFICATION_DAYS = notificationDays;
    public static final ad DELETED = deleted;
    public static final ad SYNCHRONIZED = synchronizedFlag;
    public static final ad SYNC_SENT = syncSent;
    public static final ae SYNC_TIMESTAMP = syncTimestamp;
}

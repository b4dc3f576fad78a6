/*
 * Describes the phone_stats table as a squidb model: one property object per column, a shared
 * store of default values, a Parcelable creator and the primary-key column. All of this setup is
 * static, so it runs once, when the class is first loaded. It runs in the text order of the field
 * initializers and the static block. That order is why table and tableInfo exist before any column
 * is built from tableInfo. Every instance hands out the same default store through a(), and the
 * uppercase fields at the end are second names for the same column objects.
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

public class DetailedStatsRow extends AndroidTableModel {
    /**
     * Sized for the eleven columns added in the static block. The capacity only reserves room, so
     * the list is still empty when the table is built from its view.
     */
    private static final List<Property<?>> fieldList = new ArrayList<>(11);
    /**
     * A read-only view over fieldList, not a copy. The columns added later in the static block
     * therefore show up in the list the table was given.
     */
    private static List<Property<?>> unmodifiableFields = Collections.unmodifiableList(fieldList);
    public static final Table table = new Table(DetailedStatsRow.class, unmodifiableFields, "phone_stats", null, null);
    private static TableModelName tableInfo = new TableModelName(DetailedStatsRow.class, table.e());
    /**
     * The only column declared PRIMARY KEY AUTOINCREMENT. b() returns it, and it is the property
     * passed to table.a at the end of the static block.
     */
    public static final ae rowId = new ae(tableInfo, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final ad type;
    public static final ae startTime;
    public static final ae endTime;
    public static final ae activityId;
    public static final ae deviceId;
    public static final StringProperty details;
    public static final ad deleted;
    public static final ad synchronizedFlag;
    public static final ad syncSent;
    public static final ae syncTimestamp;
    private static final ValuesStorage contentValuesStorage;
    private static final ValuesStorage valuesStorage;
    public static final Parcelable.Creator<DetailedStatsRow> CREATOR;

    static {
        type = new ad(tableInfo, "_type", "NOT NULL DEFAULT 0");
        startTime = new ae(tableInfo, "_start_time", "NOT NULL DEFAULT 0");
        endTime = new ae(tableInfo, "_end_time", "NOT NULL DEFAULT 0");
        activityId = new ae(tableInfo, "_activity_id", "NOT NULL DEFAULT 0");
        deviceId = new ae(tableInfo, "_device_id", "NOT NULL DEFAULT 0");
        // Unlike every other column here, details has no DEFAULT in its definition and no entry in
        // the default store below, so each row needs a value for it before it is inserted.
        details = new StringProperty(tableInfo, "_details", "NOT NULL");
        deleted = new ad(tableInfo, "_deleted", "NOT NULL DEFAULT 0");
        synchronizedFlag = new ad(tableInfo, "_synchronized", "NOT NULL DEFAULT 0");
        syncSent = new ad(tableInfo, "_sync_sent", "NOT NULL DEFAULT 0");
        syncTimestamp = new ae(tableInfo, "_synctimestamp", "NOT NULL DEFAULT 0");
        new DetailedStatsRow();
        contentValuesStorage = new ContentValuesStorage();
        valuesStorage = new UnmodifiableValuesStorage(contentValuesStorage);
        CREATOR = new ModelCreator<>(DetailedStatsRow.class);
        // Registers the columns and their default values
        fieldList.add(rowId);
        fieldList.add(type);
        fieldList.add(startTime);
        fieldList.add(endTime);
        fieldList.add(activityId);
        fieldList.add(deviceId);
        fieldList.add(details);
        fieldList.add(deleted);
        fieldList.add(synchronizedFlag);
        fieldList.add(syncSent);
        fieldList.add(syncTimestamp);
        // Each default matches the DEFAULT clause of its column: zero, boxed as Integer for the ad
        // columns and as Long for the ae columns. When a default changes, change both places
        // together.
        contentValuesStorage.a(type.e(), Integer.valueOf(0));
        contentValuesStorage.a(startTime.e(), Long.valueOf(0));
        contentValuesStorage.a(endTime.e(), Long.valueOf(0));
        contentValuesStorage.a(activityId.e(), Long.valueOf(0));
        contentValuesStorage.a(deviceId.e(), Long.valueOf(0));
        contentValuesStorage.a(deleted.e(), Integer.valueOf(0));
        contentValuesStorage.a(synchronizedFlag.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncSent.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncTimestamp.e(), Long.valueOf(0));
        table.a(rowId);
    }

    /**
     * Every instance returns this one static store, which is filled once in the static block.
     */
    @Override
    public final ValuesStorage a() {
        return valuesStorage;
    }

    @Override
    public final ae b() {
        return rowId;
    }

    public final long getId() {
        return super.x();
    }

    public final DetailedStatsRow copy() {
        return (DetailedStatsRow) super.q();
    }

    /**
     * Runs the inherited c and then returns this instead of the parent's result, so the caller
     * keeps the DetailedStatsRow type.
     */
    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    /**
     * Gives the same result as copy(). The body never throws the declared
     * CloneNotSupportedException itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (DetailedStatsRow) super.q();
    }

    // The same columns under the names the DAOs use
    public static final Table TABLE = table;
    public static final ae ID = rowId;
    public static final ad TYPE = type;
    public static final ae START_TIME = startTime;
    public static final ae END_TIME = endTime;
    public static final ae ACTIVITY_ID = activityId;
    public static final ae DEVICE_ID = deviceId;
    public static final StringProperty DETAILS = details;
    public static final ad DELETED = deleted;
    public static final ad SYNCHRONIZED = synchronizedFlag;
    public static final ad SYNCHRONIZED_SENT = syncSent;
    public static final ae SYNCHRONIZED_TIMESTAMP = syncTimestamp;
}

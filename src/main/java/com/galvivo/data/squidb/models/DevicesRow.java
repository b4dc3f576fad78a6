/*
 * Describes the devices table: its columns as property objects, a store of their defaults, a
 * Parcelable creator and the primary-key column. Every static field is declared first and then
 * assigned inside one static block, which fixes the build order: the list, its read-only view, the
 * table, tableInfo, and then the columns that need tableInfo. Unlike the other row classes in this
 * package, the key column is _device_id rather than _id.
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

public class DevicesRow extends AndroidTableModel {

    private static final List<Property<?>> fieldList;
    private static List<Property<?>> unmodifiableFields;
    public static final Table table;
    private static TableModelName tableInfo;

    public static final ae deviceId;
    public static final StringProperty deviceExternalId;
    public static final StringProperty deviceName;
    public static final ad deviceType;
    public static final ad deleted;
    public static final ad synchronizedFlag;
    public static final ad syncSent;
    public static final ae syncTimestamp;
    private static final ValuesStorage contentValuesStorage;
    private static final ValuesStorage valuesStorage;
    public static final Parcelable.Creator<DevicesRow> CREATOR;

    static {
        // The capacity matches the eight columns added further down. The list is still empty when
        // the view and the table are created from it, and it fills in place afterwards.
        fieldList = new ArrayList<>(8);
        unmodifiableFields = Collections.unmodifiableList(fieldList);
        table = new Table(DevicesRow.class, unmodifiableFields, "devices", null, null);
        tableInfo = new TableModelName(DevicesRow.class, table.e());
        // The primary key. b() returns this column, and it is the property handed to table.a at
        // the end of the block.
        deviceId = new ae(tableInfo, "_device_id", "PRIMARY KEY AUTOINCREMENT");
        // Both string columns are NOT NULL with no DEFAULT and get no entry in the default store,
        // so each new device row must set them.
        deviceExternalId = new StringProperty(tableInfo, "_device_external_id", "NOT NULL");
        deviceName = new StringProperty(tableInfo, "_device_name", "NOT NULL");
        deviceType = new ad(tableInfo, "_device_type", "NOT NULL DEFAULT 0");
        deleted = new ad(tableInfo, "_deleted", "NOT NULL DEFAULT 0");
        synchronizedFlag = new ad(tableInfo, "_synchronized", "NOT NULL DEFAULT 0");
        syncSent = new ad(tableInfo, "_sync_sent", "NOT NULL DEFAULT 0");
        syncTimestamp = new ae(tableInfo, "_sync_timestamp", "NOT NULL DEFAULT 0");
        new DevicesRow();
        contentValuesStorage = new ContentValuesStorage();
        valuesStorage = new UnmodifiableValuesStorage(contentValuesStorage);
        CREATOR = new ModelCreator<>(DevicesRow.class);
        // Registers the columns and their default values
        fieldList.add(deviceId);
        fieldList.add(deviceExternalId);
        fieldList.add(deviceName);
        fieldList.add(deviceType);
        fieldList.add(deleted);
        fieldList.add(synchronizedFlag);
        fieldList.add(syncSent);
        fieldList.add(syncTimestamp);
        // Defaults are registered only for columns whose definition carries a DEFAULT, and they
        // use the same values, which are all zero here.
        contentValuesStorage.a(deviceType.e(), Integer.valueOf(0));
        contentValuesStorage.a(deleted.e(), Integer.valueOf(0));
        contentValuesStorage.a(synchronizedFlag.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncSent.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncTimestamp.e(), Long.valueOf(0L));
        table.a(deviceId);
    }

    /**
     * Shared by all instances. The read-only wrapper around contentValuesStorage is built once in
     * the static block.
     */
    @Override
    public final ValuesStorage a() {
        return valuesStorage;
    }

    @Override
    public final ae b() {
        return deviceId;
    }

    public final long getId() {
        return super.x();
    }

    public final DevicesRow copy() {
        return (DevicesRow) super.q();
    }

    /**
     * Returns this after the inherited call, so callers get the concrete DevicesRow back.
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
        return (DevicesRow) super.q();
    }
}

package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.a.s;
import com.yahoo.squidb.a.v;
import com.yahoo.squidb.a.w;
import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.c_2;
import com.yahoo.squidb.b.ab;
import com.yahoo.squidb.b.ad;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.b.ah;
import com.yahoo.squidb.b.an;
import com.yahoo.squidb.b.ao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row model for the "devices" table. Unlike the other tables, its key column is "_device_id", not
 * "_id".
 */
public class DevicesRow extends AndroidTableModel {

    private static final List<ab<?>> fieldList;
    private static List<ab<?>> unmodifiableFields;
    public static final an table;
    private static ao tableInfo;

    public static final ae deviceId;
    public static final ah deviceExternalId;
    public static final ah deviceName;
    public static final ad deviceType;
    public static final ad deleted;
    public static final ad synchronizedFlag;
    public static final ad syncSent;
    public static final ae syncTimestamp;
    private static final w contentValuesStorage;
    private static final w valuesStorage;
    public static final Parcelable.Creator<DevicesRow> CREATOR;

    static {
        // The capacity of 8 matches the eight columns added below.
        fieldList = new ArrayList<>(8);
        unmodifiableFields = Collections.unmodifiableList(fieldList);
        // The table receives the read-only view while it is empty. The adds later in this block
        // fill it through the backing list.
        table = new an(DevicesRow.class, unmodifiableFields, "devices", null, null);
        tableInfo = new ao(DevicesRow.class, table.e());
        // Serves as the primary key and is returned by b() and registered by table.a(deviceId).
        // There is no separate _id column.
        deviceId = new ae(tableInfo, "_device_id", "PRIMARY KEY AUTOINCREMENT");
        // The external id and the name are NOT NULL with no default, and nothing is registered for
        // them below. Both must be set before a row is written.
        deviceExternalId = new ah(tableInfo, "_device_external_id", "NOT NULL");
        deviceName = new ah(tableInfo, "_device_name", "NOT NULL");
        deviceType = new ad(tableInfo, "_device_type", "NOT NULL DEFAULT 0");
        deleted = new ad(tableInfo, "_deleted", "NOT NULL DEFAULT 0");
        synchronizedFlag = new ad(tableInfo, "_synchronized", "NOT NULL DEFAULT 0");
        syncSent = new ad(tableInfo, "_sync_sent", "NOT NULL DEFAULT 0");
        syncTimestamp = new ae(tableInfo, "_sync_timestamp", "NOT NULL DEFAULT 0");
        // Created only during class setup. The instance is discarded.
        new DevicesRow();
        contentValuesStorage = new ContentValuesStorage();
        valuesStorage = new v(contentValuesStorage);
        CREATOR = new c_2<>(DevicesRow.class);
        // Registers the columns and their default values
        fieldList.add(deviceId);
        fieldList.add(deviceExternalId);
        fieldList.add(deviceName);
        fieldList.add(deviceType);
        fieldList.add(deleted);
        fieldList.add(synchronizedFlag);
        fieldList.add(syncSent);
        fieldList.add(syncTimestamp);
        // Only columns with an SQL DEFAULT get a value here. The Integer and Long types follow the
        // column kinds.
        contentValuesStorage.a(deviceType.e(), Integer.valueOf(0));
        contentValuesStorage.a(deleted.e(), Integer.valueOf(0));
        contentValuesStorage.a(synchronizedFlag.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncSent.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncTimestamp.e(), Long.valueOf(0L));
        table.a(deviceId);
    }

    @Override
    public final w a() {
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

    @Override
    public final s c(long id) {
        super.c(id);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (DevicesRow) super.q();
    }
}

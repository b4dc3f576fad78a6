/*
 * Describes the geolocation_positions table: an _id key plus fourteen columns, each with a DEFAULT
 * in its definition and a matching entry in a shared default store. The field initializers before
 * the static block build the list, table, tableInfo and rowId. The block then builds the other
 * columns, registers all fifteen, fills the defaults and passes rowId to table.a. The uppercase
 * fields at the end alias only some of the columns.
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
import com.yahoo.squidb.sql.Property.DoubleProperty;
import com.yahoo.squidb.b.ad;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeolocationsRow extends AndroidTableModel {

    /**
     * Capacity for the fifteen columns registered below: rowId plus fourteen others.
     */
    private static final List<Property<?>> fieldList = new ArrayList<>(15);
    private static List<Property<?>> unmodifiableFields = Collections.unmodifiableList(fieldList);
    /**
     * Built from the read-only view while fieldList is still empty. The view reflects the columns
     * added later in the static block.
     */
    public static final Table table = new Table(GeolocationsRow.class, unmodifiableFields, "geolocation_positions", null, null);
    private static TableModelName tableInfo = new TableModelName(GeolocationsRow.class, table.e());
    public static final ae rowId = new ae(tableInfo, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final ad dateInt;
    public static final ae timestampFirst;
    public static final ae timestampLast;
    public static final DoubleProperty latitude;
    public static final DoubleProperty longitude;
    public static final ad placeId;
    public static final ad moveType;
    /**
     * Private and not final, unlike its neighbours. It is still added to fieldList and given a
     * default, just like the public columns.
     */
    private static ad discarded;
    public static final ad offset;
    public static final ad accuracy;
    public static final ad deleted;
    public static final ad synchronizedFlag;
    public static final ad syncSent;
    public static final ae syncTimestamp;
    private static final ValuesStorage contentValuesStorage;
    private static final ValuesStorage valuesStorage;
    public static final Parcelable.Creator<GeolocationsRow> CREATOR;

    static {
        dateInt = new ad(tableInfo, "_date_int", "NOT NULL DEFAULT 0");
        timestampFirst = new ae(tableInfo, "_timestamp_first", "NOT NULL DEFAULT 0");
        timestampLast = new ae(tableInfo, "_timestamp_last", "NOT NULL DEFAULT 0");
        // Latitude and longitude are the only DoubleProperty columns in these models. Their
        // default is 0.0 both in the column definition and in the store.
        latitude = new DoubleProperty(tableInfo, "_latitude", "NOT NULL DEFAULT 0.0");
        longitude = new DoubleProperty(tableInfo, "_longitude", "NOT NULL DEFAULT 0.0");
        placeId = new ad(tableInfo, "_place_id", "NOT NULL DEFAULT 0");
        moveType = new ad(tableInfo, "_move_type", "NOT NULL DEFAULT 0");
        discarded = new ad(tableInfo, "_discarded", "NOT NULL DEFAULT 0");
        offset = new ad(tableInfo, "_offset", "NOT NULL DEFAULT 0");
        accuracy = new ad(tableInfo, "_accuracy", "NOT NULL DEFAULT 0");
        deleted = new ad(tableInfo, "_deleted", "NOT NULL DEFAULT 0");
        synchronizedFlag = new ad(tableInfo, "_synchronized", "NOT NULL DEFAULT 0");
        syncSent = new ad(tableInfo, "_sync_sent", "NOT NULL DEFAULT 0");
        syncTimestamp = new ae(tableInfo, "_sync_timestamp", "NOT NULL DEFAULT 0");
        new GeolocationsRow();
        contentValuesStorage = new ContentValuesStorage();
        valuesStorage = new UnmodifiableValuesStorage(contentValuesStorage);
        CREATOR = new ModelCreator<>(GeolocationsRow.class);
        // Registers the columns and their default values
        fieldList.add(rowId);
        fieldList.add(dateInt);
        fieldList.add(timestampFirst);
        fieldList.add(timestampLast);
        fieldList.add(latitude);
        fieldList.add(longitude);
        fieldList.add(placeId);
        fieldList.add(moveType);
        fieldList.add(discarded);
        fieldList.add(offset);
        fieldList.add(accuracy);
        fieldList.add(deleted);
        fieldList.add(synchronizedFlag);
        fieldList.add(syncSent);
        fieldList.add(syncTimestamp);
        // Every non-key column gets a default that matches its DEFAULT clause. The doubles are
        // boxed as Double, the ad columns as Integer and the ae columns as Long.
        contentValuesStorage.a(dateInt.e(), Integer.valueOf(0));
        contentValuesStorage.a(timestampFirst.e(), Long.valueOf(0));
        contentValuesStorage.a(timestampLast.e(), Long.valueOf(0));
        contentValuesStorage.a(latitude.e(), Double.valueOf(0.0d));
        contentValuesStorage.a(longitude.e(), Double.valueOf(0.0d));
        contentValuesStorage.a(placeId.e(), Integer.valueOf(0));
        contentValuesStorage.a(moveType.e(), Integer.valueOf(0));
        contentValuesStorage.a(discarded.e(), Integer.valueOf(0));
        contentValuesStorage.a(offset.e(), Integer.valueOf(0));
        contentValuesStorage.a(accuracy.e(), Integer.valueOf(0));
        contentValuesStorage.a(deleted.e(), Integer.valueOf(0));
        contentValuesStorage.a(synchronizedFlag.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncSent.e(), Integer.valueOf(0));
        contentValuesStorage.a(syncTimestamp.e(), Long.valueOf(0));
        table.a(rowId);
    }

    /**
     * One shared store for every instance, filled once during class setup.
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

    /**
     * Narrows the result of q() to GeolocationsRow. clone() below returns the same kind of result.
     */
    public final GeolocationsRow copy() {
        return (GeolocationsRow) super.q();
    }

    /**
     * Returns this after the inherited call, so the caller keeps the GeolocationsRow type.
     */
    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (GeolocationsRow) super.q();
    }

    // The same columns under the names the DAOs use
    public static final Table TABLE = table;
    public static final ae ID = rowId;
    public static final ae _TIMESTAMP_LAST = timestampLast;
    public static final ad _DELETED = deleted;
    public static final ad _SYNCHRONIZED = synchronizedFlag;
    public static final ad _SYNC_SENT = syncSent;
    public static final ae _SYNC_TIMESTAMP = syncTimestamp;
}

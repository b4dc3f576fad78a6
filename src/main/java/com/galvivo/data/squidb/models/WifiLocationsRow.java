/*
 * Maps rows of the SQLite table "location_wifi_records" to a squidb AndroidTableModel with eleven
 * column properties, a shared defaults storage and a Parcelable creator. Static parts initialize
 * in text order: the field list and view, TABLE, TABLE_REFERENCE, the properties, a first
 * instance, the storage and creator. The block that fills FIELD_LIST and writes a default for each
 * column except ID comes last. copy and clone make the same superclass call.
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

public class WifiLocationsRow extends AndroidTableModel {

    /**
     * Capacity 11 matches the eleven properties added in the last static block.
     */
    private static final List<Property<?>> FIELD_LIST = new ArrayList<Property<?>>(11);
    private static List<Property<?>> UNMODIFIABLE_FIELD_LIST = Collections.unmodifiableList
            (FIELD_LIST);


    /**
     * The table name and elements
     */
    public static final Table TABLE = new Table(WifiLocationsRow.class,
            UNMODIFIABLE_FIELD_LIST, "location_wifi_records", null, null);

    /**
     * Built from TABLE, so it has to follow it, and every property below takes it as its first
     * argument.
     */
    private static TableModelName TABLE_REFERENCE = new TableModelName(WifiLocationsRow.class, TABLE.e());

    /**
     * The elements of the table
     */
    public static final ae ID = new ae(TABLE_REFERENCE, "_id", "PRIMARY KEY " +
            "AUTOINCREMENT");
    public static final ae PLACE_ID = new ae(TABLE_REFERENCE, "_place_id", "NOT NULL DEFAULT 0");
    public static final ae ROOM_ID = new ae(TABLE_REFERENCE, "_room_id", "NOT NULL DEFAULT 0");
    public static final ae TIMESTAMP = new ae(TABLE_REFERENCE, "_timestamp", "NOT NULL DEFAULT 0");
    public static final ae WIFI_BSSID_LONG = new ae(TABLE_REFERENCE, "_wifi_bssid_long",
            "NOT NULL DEFAULT 0");
    public static final ad INTENSITY = new ad(TABLE_REFERENCE, "_intensity", "NOT NULL DEFAULT 0");
    public static final ad SAVE_TYPE = new ad(TABLE_REFERENCE, "_save_type", "NOT NULL DEFAULT 0");
    public static final ad DELETED = new ad(TABLE_REFERENCE, "_deleted", "NOT NULL DEFAULT 0");
    public static final ad SYNCHRONIZED = new ad(TABLE_REFERENCE, "_synchronized",
            "NOT NULL DEFAULT 0");
    public static final ad SYNC_SENT = new ad(TABLE_REFERENCE, "_sync_sent", "NOT NULL DEFAULT " +
            "0");
    public static final ae SYNC_TIMESTAMP = new ae(TABLE_REFERENCE, "_sync_timestamp", "NOT NULL " +
            "DEFAULT 0");

    // One instance is built before the default values storage is set up
    static {
        // Runs while STORAGE, STORAGE_VIEW and CREATOR are still null, because their initializers
        // come later in the text.
        new WifiLocationsRow();
    }

    private static final ValuesStorage STORAGE = new ContentValuesStorage();
    private static final ValuesStorage STORAGE_VIEW = new UnmodifiableValuesStorage(STORAGE);
    /**
     * Lets Android rebuild a WifiLocationsRow from a Parcel.
     */
    public static final Parcelable.Creator<WifiLocationsRow> CREATOR = new ModelCreator<WifiLocationsRow>(WifiLocationsRow.class);

    @Override
    public final ValuesStorage a() {
        return STORAGE_VIEW;
    }

    public final long getId() {
        return super.x();
    }

    @Override
    public final ae b() {
        return ID;
    }

    /**
     * Makes the same superclass call as clone and casts the result, which throws
     * ClassCastException if another type comes back.
     */
    public final WifiLocationsRow copy() {
        return (WifiLocationsRow) super.q();
    }

    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (WifiLocationsRow) super.q();
    }

    static {
        // The add order here sets the order of properties seen through UNMODIFIABLE_FIELD_LIST and
        // so by TABLE.
        FIELD_LIST.add(ID);
        FIELD_LIST.add(PLACE_ID);
        FIELD_LIST.add(ROOM_ID);
        FIELD_LIST.add(TIMESTAMP);
        FIELD_LIST.add(WIFI_BSSID_LONG);
        FIELD_LIST.add(INTENSITY);
        FIELD_LIST.add(SAVE_TYPE);
        FIELD_LIST.add(DELETED);
        FIELD_LIST.add(SYNCHRONIZED);
        FIELD_LIST.add(SYNC_SENT);
        FIELD_LIST.add(SYNC_TIMESTAMP);
        // Ten defaults, one for each column except ID: ae properties get 0L and ad properties get
        // 0, matching DEFAULT 0 in each definition.
        STORAGE.a(PLACE_ID.e(), 0L);
        STORAGE.a(ROOM_ID.e(), 0L);
        STORAGE.a(TIMESTAMP.e(), 0L);
        STORAGE.a(WIFI_BSSID_LONG.e(), 0L);
        STORAGE.a(INTENSITY.e(), 0);
        STORAGE.a(SAVE_TYPE.e(), 0);
        STORAGE.a(DELETED.e(), 0);
        STORAGE.a(SYNCHRONIZED.e(), 0);
        STORAGE.a(SYNC_SENT.e(), 0);
        STORAGE.a(SYNC_TIMESTAMP.e(), 0L);

        // Runs last, once ID exists and FIELD_LIST is complete.
        TABLE.a(ID);
    }
}

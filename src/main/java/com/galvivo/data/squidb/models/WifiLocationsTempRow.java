/*
 * Maps rows of the SQLite table "location_wifi_records_temp" to a squidb AndroidTableModel with
 * four column properties, a shared read-only defaults storage and a Parcelable creator. Text order
 * fixes the setup: TABLE is built before its fields are added, and a first instance is made before
 * STORAGE exists. A final block then fills FIELD_LIST and the defaults.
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

public class WifiLocationsTempRow extends AndroidTableModel {

    /**
     * Capacity 4 matches the four properties added in the last static block.
     */
    private static final List<Property<?>> FIELD_LIST = new ArrayList<Property<?>>(4);
    private static List<Property<?>> UNMODIFIABLE_FIELD_LIST = Collections.unmodifiableList(FIELD_LIST);

    /**
     * The table name and elements
     */
    public static final Table TABLE = new Table(WifiLocationsTempRow.class,
            UNMODIFIABLE_FIELD_LIST, "location_wifi_records_temp", null, null);

    private static TableModelName TABLE_REFERENCE = new TableModelName(WifiLocationsTempRow.class, TABLE.e());

    /**
     * The elements of the table
     */
    private static ae ID = new ae(TABLE_REFERENCE, "_id", "PRIMARY KEY AUTOINCREMENT");
    public static final ae TIMESTAMP = new ae(TABLE_REFERENCE, "_timestamp", "NOT NULL DEFAULT 0");
    public static final ae WIFI_BSSID_LONG = new ae(TABLE_REFERENCE, "_wifi_bssid_long", "NOT NULL DEFAULT 0");
    public static final ad INTENSITY = new ad(TABLE_REFERENCE, "_intensity", "NOT NULL DEFAULT 0");

    // One instance is built before the default values storage is set up
    static {
        // STORAGE, STORAGE_VIEW and CREATOR are still null while this constructor runs.
        new WifiLocationsTempRow();
    }

    private static final ValuesStorage STORAGE = new ContentValuesStorage();
    private static final ValuesStorage STORAGE_VIEW = new UnmodifiableValuesStorage(STORAGE);

    public static final Parcelable.Creator<WifiLocationsTempRow> CREATOR = new ModelCreator<WifiLocationsTempRow>(WifiLocationsTempRow.class);

    @Override
    public final ValuesStorage a() {
        // Returns the read-only wrapper, so the shared defaults can't be changed through an
        // instance.
        return STORAGE_VIEW;
    }

    @Override
    public final ae b() {
        return ID;
    }

    @Override
    public final TableModel c(long id) {
        // Forwards id to the superclass and returns this instance for chaining.
        super.c(id);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The cast throws ClassCastException if the superclass copy is not a WifiLocationsTempRow.
        return (WifiLocationsTempRow) super.q();
    }

    static {
        FIELD_LIST.add(ID);
        FIELD_LIST.add(TIMESTAMP);
        FIELD_LIST.add(WIFI_BSSID_LONG);
        FIELD_LIST.add(INTENSITY);
        // Three defaults, one for each column except ID: 0L for the two ae properties and 0 for
        // INTENSITY.
        STORAGE.a(TIMESTAMP.e(), 0L);
        STORAGE.a(WIFI_BSSID_LONG.e(), 0L);
        STORAGE.a(INTENSITY.e(), 0);
        TABLE.a(ID);
    }
}

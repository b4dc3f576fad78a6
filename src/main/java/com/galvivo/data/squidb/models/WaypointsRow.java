/*
 * Maps rows of the SQLite table "waypoint" to a squidb AndroidTableModel with nine column
 * properties, two of them double coordinates, a shared defaults storage and a Parcelable creator.
 * Some properties are private, yet all nine go into FIELD_LIST, whose read-only view TABLE was
 * given. Initialization runs in text order and ends with the static block that fills the list and
 * the defaults.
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

public class WaypointsRow extends AndroidTableModel {

    private static final List<Property<?>> FIELD_LIST = new ArrayList<Property<?>>(9);
    private static List<Property<?>> UNMODIFIABLE_FIELD_LIST = Collections.unmodifiableList(FIELD_LIST);

    /**
     * The table name and elements
     */
    public static final Table TABLE = new Table(WaypointsRow.class,
        UNMODIFIABLE_FIELD_LIST, "waypoint", null, null);

    private static TableModelName TABLE_REFERENCE = new TableModelName(WaypointsRow.class, TABLE.e());

    /**
     * The elements of the table
     */
    private static ae ID = new ae(TABLE_REFERENCE, "_id", "PRIMARY KEY AUTOINCREMENT");
    private static ad DATE_INT = new ad(TABLE_REFERENCE, "_date_int", "NOT NULL DEFAULT 0");
    private static ae TIMESTAMP_FIRST = new ae(TABLE_REFERENCE, "_timestamp_first", "NOT NULL DEFAULT 0");
    private static ae TIMESTAMP_LAST = new ae(TABLE_REFERENCE, "_timestamp_last", "NOT NULL DEFAULT 0");
    /**
     * Both coordinate columns are doubles, and the column text and STORAGE each give 0.0 as their
     * default.
     */
    public static final DoubleProperty LATITUDE = new DoubleProperty(TABLE_REFERENCE, "_latitude", "NOT NULL DEFAULT 0.0");
    public static final DoubleProperty LONGITUDE = new DoubleProperty(TABLE_REFERENCE, "_longitude", "NOT NULL DEFAULT 0.0");
    public static final ae TRAJECTORY_ID = new ae(TABLE_REFERENCE, "_trajectory_id", "NOT NULL DEFAULT 0");
    public static final ad MOVE_TYPE = new ad(TABLE_REFERENCE, "_move_type", "NOT NULL DEFAULT 0");
    private static ad OFFSET = new ad(TABLE_REFERENCE, "_offset", "NOT NULL DEFAULT 0");

    // One instance is built before the default values storage is set up
    static {
        // STORAGE, STORAGE_VIEW and CREATOR are still null when this constructor runs, since they
        // are declared below.
        new WaypointsRow();
    }

    private static final ValuesStorage STORAGE = new ContentValuesStorage();
    private static final ValuesStorage STORAGE_VIEW = new UnmodifiableValuesStorage(STORAGE);
    public static final Parcelable.Creator<WaypointsRow> CREATOR = new ModelCreator<WaypointsRow>(WaypointsRow.class);

    @Override
    public final ValuesStorage a() {
        // Returns the read-only wrapper, so the shared defaults can't be changed through any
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
        // The cast throws ClassCastException if the superclass copy is not a WaypointsRow.
        return (WaypointsRow) super.q();
    }

    static {
        FIELD_LIST.add(ID);
        FIELD_LIST.add(DATE_INT);
        FIELD_LIST.add(TIMESTAMP_FIRST);
        FIELD_LIST.add(TIMESTAMP_LAST);
        FIELD_LIST.add(LATITUDE);
        FIELD_LIST.add(LONGITUDE);
        FIELD_LIST.add(TRAJECTORY_ID);
        FIELD_LIST.add(MOVE_TYPE);
        FIELD_LIST.add(OFFSET);
        // Eight defaults, one for each column except ID: LATITUDE and LONGITUDE take 0.0 to fit
        // their double type, ae properties take 0L and ad properties take 0.
        STORAGE.a(DATE_INT.e(), 0);
        STORAGE.a(TIMESTAMP_FIRST.e(), 0L);
        STORAGE.a(TIMESTAMP_LAST.e(), 0L);
        STORAGE.a(LATITUDE.e(), 0.0);
        STORAGE.a(LONGITUDE.e(), 0.0);
        STORAGE.a(TRAJECTORY_ID.e(), 0L);
        STORAGE.a(MOVE_TYPE.e(), 0);
        STORAGE.a(OFFSET.e(), 0);

        // Runs last, after every property exists and FIELD_LIST holds all nine.
        TABLE.a(ID);
    }
}

/*
 * Maps rows of the SQLite table "trajectory" to a squidb AndroidTableModel with nine column
 * properties, one static defaults storage shared by all instances, and a Parcelable creator.
 * Static initialization follows text order, so the list view, TABLE and TABLE_REFERENCE exist
 * before the properties. The final static block fills FIELD_LIST and the defaults after STORAGE
 * has been assigned.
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

public class TrajectoriesRow extends AndroidTableModel {

    /**
     * Capacity 9 matches the nine properties added in the last static block.
     */
    private static final List<Property<?>> FIELD_LIST = new ArrayList<Property<?>>(9);
    private static List<Property<?>> UNMODIFIABLE_FIELD_LIST = Collections.unmodifiableList(FIELD_LIST);

    /**
     * The table name and elements
     */
    public static final Table TABLE = new Table(TrajectoriesRow.class,
        UNMODIFIABLE_FIELD_LIST, "trajectory", null, null);

    private static TableModelName TABLE_REFERENCE = new TableModelName(TrajectoriesRow.class, TABLE.e());

    /**
     * The elements of the table
     */
    public static final ae ID = new ae(TABLE_REFERENCE, "_id", "PRIMARY KEY AUTOINCREMENT");

    /**
     * Has DEFAULT 0, which matches the int 0 written for it into STORAGE, so unlike a column with
     * no default it does not need to be set before insert.
     */
    public static final ad DATE_INT = new ad(TABLE_REFERENCE, "_date_int", "NOT NULL DEFAULT 0");
    public static final ad HOUR_INT = new ad(TABLE_REFERENCE, "_hour_int", "NOT NULL DEFAULT 0");
    public static final ae TIMESTAMP_FIRST = new ae(TABLE_REFERENCE, "_timestamp_first", "NOT NULL DEFAULT 0");
    public static final ae TIMESTAMP_LAST = new ae(TABLE_REFERENCE, "_timestamp_last", "NOT NULL DEFAULT 0");
    public static final ad DURATION_INT = new ad(TABLE_REFERENCE, "_duration_int", "NOT NULL DEFAULT 0");
    public static final ae DISTANCE = new ae(TABLE_REFERENCE, "_distance", "NOT NULL DEFAULT 0");
    public static final ad MOVE_TYPE = new ad(TABLE_REFERENCE, "_move_type", "NOT NULL DEFAULT 0");
    public static final ae ACTIVITY = new ae(TABLE_REFERENCE, "_activity", "NOT NULL DEFAULT 0");

    // One instance is built before the default values storage is set up
    static {
        // Runs while STORAGE, STORAGE_VIEW and CREATOR are still null, because their initializers
        // follow in the text.
        new TrajectoriesRow();
    }

    private static final ValuesStorage STORAGE = new ContentValuesStorage();
    private static final ValuesStorage STORAGE_VIEW = new UnmodifiableValuesStorage(STORAGE);
    public static final Parcelable.Creator<TrajectoriesRow> CREATOR = new ModelCreator<TrajectoriesRow>(TrajectoriesRow.class);

    @Override
    public final ValuesStorage a() {
        return STORAGE_VIEW;
    }

    @Override
    public final ae b() {
        return ID;
    }

    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (TrajectoriesRow) super.q();
    }

    static {
        FIELD_LIST.add(ID);
        FIELD_LIST.add(DATE_INT);
        FIELD_LIST.add(HOUR_INT);
        FIELD_LIST.add(TIMESTAMP_FIRST);
        FIELD_LIST.add(TIMESTAMP_LAST);
        FIELD_LIST.add(DURATION_INT);
        FIELD_LIST.add(DISTANCE);
        FIELD_LIST.add(MOVE_TYPE);
        FIELD_LIST.add(ACTIVITY);
        // Every column except ID gets a default here: 0L for ae properties and 0 for ad ones, in
        // line with DEFAULT 0 in each definition.
        STORAGE.a(DATE_INT.e(), 0);
        STORAGE.a(HOUR_INT.e(), 0);
        STORAGE.a(TIMESTAMP_FIRST.e(), 0L);
        STORAGE.a(TIMESTAMP_LAST.e(), 0L);
        STORAGE.a(DURATION_INT.e(), 0);
        STORAGE.a(DISTANCE.e(), 0L);
        STORAGE.a(MOVE_TYPE.e(), 0);
        STORAGE.a(ACTIVITY.e(), 0L);

        TABLE.a(ID);
    }
}

/*
 * Describes the events table: one property per column, a shared store of defaults, a Parcelable
 * creator and the _id key. The field initializers above the static block run first, so table,
 * tableInfo and rowId exist before the remaining columns are built from tableInfo. This class
 * defines no getId, copy or uppercase aliases, so only the lowercase column fields are available.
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

public class EventsRow extends AndroidTableModel {
    /**
     * Capacity for the seven columns added in the static block, rowId included.
     */
    private static final List<Property<?>> fieldList = new ArrayList<>(7);
    private static List<Property<?>> unmodifiableFields = Collections.unmodifiableList(fieldList);
    public static final Table table = new Table(EventsRow.class, unmodifiableFields, "events", null, null);
    private static TableModelName tableInfo = new TableModelName(EventsRow.class, table.e());
    /**
     * Private and not final, unlike the public key fields of the other row classes. Outside code
     * gets this column back through b().
     */
    private static ae rowId = new ae(tableInfo, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final ae timestamp;
    public static final ad dateInt;
    public static final ad type;
    public static final StringProperty detail;
    public static final ad changesHistory;
    public static final ae nanoTime;
    private static final ValuesStorage contentValuesStorage;
    private static final ValuesStorage valuesStorage;
    public static final Parcelable.Creator<EventsRow> CREATOR;

    static {
        timestamp = new ae(tableInfo, "_timestamp", "NOT NULL DEFAULT 0");
        // dateInt, type and detail are NOT NULL without a DEFAULT and get no registered default
        // below, so every new event must set all three.
        dateInt = new ad(tableInfo, "_date_int", "NOT NULL");
        type = new ad(tableInfo, "_type", "NOT NULL");
        detail = new StringProperty(tableInfo, "_detail", "NOT NULL");
        changesHistory = new ad(tableInfo, "_changes_history", "NOT NULL DEFAULT 0");
        nanoTime = new ae(tableInfo, "_nano_time", "NOT NULL DEFAULT 0");
        new EventsRow();
        contentValuesStorage = new ContentValuesStorage();
        valuesStorage = new UnmodifiableValuesStorage(contentValuesStorage);
        CREATOR = new ModelCreator<>(EventsRow.class);
        // Registers the columns and their default values
        fieldList.add(rowId);
        fieldList.add(timestamp);
        fieldList.add(dateInt);
        fieldList.add(type);
        fieldList.add(detail);
        fieldList.add(changesHistory);
        fieldList.add(nanoTime);
        // Only the three columns that carry a DEFAULT clause get a default here, with matching
        // values.
        contentValuesStorage.a(timestamp.e(), Long.valueOf(0));
        contentValuesStorage.a(changesHistory.e(), Integer.valueOf(0));
        contentValuesStorage.a(nanoTime.e(), Long.valueOf(0));
        table.a(rowId);
    }

    @Override
    public final ValuesStorage a() {
        return valuesStorage;
    }

    @Override
    public final ae b() {
        return rowId;
    }

    /**
     * Returns this after the inherited call, so the result stays an EventsRow.
     */
    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    /**
     * Same result as casting q() to EventsRow, widened to Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (EventsRow) super.q();
    }
}

/*
 * Describes the 'activities' table to squidb as a list of column properties, each with its SQL
 * column name and constraint text. It also holds a Table built over that list and one class-wide
 * set of zero defaults. Static setup runs in textual order: table, then tableDescriptor built from
 * it, then the properties, then the static block. That block fills the list, seeds the defaults
 * and passes rowId to table. Instances read columns through the typed getters and duplicate
 * themselves through copy or clone.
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

/** The data model class representation of a row from the &apos;activities&apos; table */
public class ActivityRow extends AndroidTableModel {

    /**
     * Capacity 19 equals the number of add calls in the static block, so a new column needs a
     * field above that block and its own add call there.
     */
    private static final List<Property<?>> columns = new ArrayList<Property<?>>(19);

    /**
     * This is a view rather than a copy, so the Table built on the next line sees the columns that
     * the static block appends afterwards, and holders of the view cannot change the list.
     */
    private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);
    public static final Table table = new Table(ActivityRow.class, unmodifiableColumns, "activities", null, null);

    /**
     * Must follow table, whose e() it reads, and must precede every property, since each one takes
     * this descriptor.
     */
    private static TableModelName tableDescriptor = new TableModelName(ActivityRow.class, table.e());

    public static final ae rowId = new ae(tableDescriptor, "_id", "PRIMARY KEY AUTOINCREMENT");
    public static final StringProperty name = new StringProperty(tableDescriptor, "_name", "NOT NULL");
    public static final StringProperty image = new StringProperty(tableDescriptor, "_image", "NOT NULL");
    public static final ad imageType = new ad(tableDescriptor, "_image_type", "NOT NULL DEFAULT 0");
    public static final ae categoryId = new ae(tableDescriptor, "_category_id", "NOT NULL DEFAULT 0");
    public static final StringProperty activityAliases = new StringProperty(tableDescriptor, "_activity_aliases", "NOT NULL");
    public static final ae classification = new ae(tableDescriptor, "_classification", "NOT NULL DEFAULT 0");
    public static final ad defaultId = new ad(tableDescriptor, "_default_id", "NOT NULL DEFAULT 0");
    public static final ae updateTimestamp = new ae(tableDescriptor, "_update_timestamp", "NOT NULL DEFAULT 0");
    public static final ad type = new ad(tableDescriptor, "_type", "NOT NULL DEFAULT 0");
    public static final ad guessedCategory = new ad(tableDescriptor, "_guessed_category", "NOT NULL DEFAULT 0");
    public static final ad moveType = new ad(tableDescriptor, "_move_type", "NOT NULL DEFAULT 0");
    public static final ad archived = new ad(tableDescriptor, "_archived", "NOT NULL DEFAULT 0");
    public static final ad privateFlag = new ad(tableDescriptor, "_private", "NOT NULL DEFAULT 0");
    public static final ad customCategories = new ad(tableDescriptor, "_custom_categories", "NOT NULL DEFAULT 0");
    public static final ad deleted = new ad(tableDescriptor, "_deleted", "NOT NULL DEFAULT 0");
    public static final ad synchronizedFlag = new ad(tableDescriptor, "_synchronized", "NOT NULL DEFAULT 0");
    public static final ad syncSent = new ad(tableDescriptor, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final ae syncTimestamp = new ae(tableDescriptor, "_sync_timestamp", "NOT NULL DEFAULT 0");

    private static final ValuesStorage storage;

    private static final ValuesStorage storageAdapter;

    public static final Parcelable.Creator<ActivityRow> CREATOR;

    static {
        new ActivityRow();

        // Filled once below and wrapped once in the adapter that a() returns to every instance, so
        // all rows share one defaults object.
        storage = new ContentValuesStorage();
        storageAdapter = new UnmodifiableValuesStorage(storage);
        CREATOR = new ModelCreator<ActivityRow>(ActivityRow.class);

        columns.add(rowId);
        columns.add(name);
        columns.add(image);
        columns.add(imageType);
        columns.add(categoryId);
        columns.add(activityAliases);
        columns.add(classification);
        columns.add(defaultId);
        columns.add(updateTimestamp);
        columns.add(type);
        columns.add(guessedCategory);
        columns.add(moveType);
        columns.add(archived);
        columns.add(privateFlag);
        columns.add(customCategories);
        columns.add(deleted);
        columns.add(synchronizedFlag);
        columns.add(syncSent);
        columns.add(syncTimestamp);

        // default values for the columns declared with a DEFAULT clause
        storage.a(ActivityRow.imageType.e(), (Integer) 0);
        // Each ad column gets an Integer zero and each ae column a Long zero, one entry per
        // 'DEFAULT 0' constraint; rowId, name, image and activityAliases have no DEFAULT, so they
        // get no entry.
        storage.a(ActivityRow.categoryId.e(), (Long) 0L);
        storage.a(ActivityRow.classification.e(), (Long) 0L);
        storage.a(ActivityRow.defaultId.e(), (Integer) 0);
        storage.a(ActivityRow.updateTimestamp.e(), (Long) 0L);
        storage.a(ActivityRow.type.e(), (Integer) 0);
        storage.a(ActivityRow.guessedCategory.e(), (Integer) 0);
        storage.a(ActivityRow.moveType.e(), (Integer) 0);
        storage.a(ActivityRow.archived.e(), (Integer) 0);
        storage.a(ActivityRow.privateFlag.e(), (Integer) 0);
        storage.a(ActivityRow.customCategories.e(), (Integer) 0);
        storage.a(ActivityRow.deleted.e(), (Integer) 0);
        storage.a(ActivityRow.synchronizedFlag.e(), (Integer) 0);
        storage.a(ActivityRow.syncSent.e(), (Integer) 0);
        storage.a(ActivityRow.syncTimestamp.e(), (Long) 0L);

        // Runs only after the column list and the defaults are complete, and it passes the same
        // property that b() returns.
        table.a(rowId);
    }

    @Override
    public final ValuesStorage a() {
        return storageAdapter;
    }

    @Override
    public final ae b() {
        return rowId;
    }

    public final long getId() {
        return super.x();
    }

    /**
     * setId, setRowId and the c(long) override share one body, super.c(id) and then return this;
     * setId and setRowId keep the ActivityRow type for chaining.
     */
    public final ActivityRow setId(long id) {
        super.c(id);
        return this;
    }

    public final String getName() {
        return a(name);
    }

    public final String getImage() {
        return a(image);
    }

    public final Integer getImageType() {
        return a(imageType);
    }

    public final Long getCategoryId() {
        return a(categoryId);
    }

    public final String getActivityAliases() {
        return a(activityAliases);
    }

    public final Long getClassification() {
        return a(classification);
    }

    public final Integer getDefaultId() {
        return a(defaultId);
    }

    public final Long getUpdateTimestamp() {
        return a(updateTimestamp);
    }

    public final Integer getType() {
        return a(type);
    }

    public final Integer getGuessedCategory() {
        return a(guessedCategory);
    }

    public final Integer getMoveType() {
        return a(moveType);
    }

    public final Integer getArchived() {
        return a(archived);
    }

    public final ActivityRow setRowId(long id) {
        super.c(id);
        return this;
    }

    public final ActivityRow copy() {
        return (ActivityRow) super.q();
    }

    /**
     * Same body as setId, but the declared return type is TableModel.
     */
    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    /**
     * Same delegation as copy(). The cast to ActivityRow throws ClassCastException if q() yields
     * another type, and nothing in this body throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (ActivityRow) super.q();
    }

    // The same columns under the names the DAOs use
    public static final ad syncConfirmed = synchronizedFlag;
    /**
     * synced, syncConfirmed and synchronizedFlag are one object, and _ID is rowId itself. These
     * fields are set after the static block, are not in columns and add no columns.
     */
    public static final ad synced = synchronizedFlag;
    public static final ae _ID = rowId;
}

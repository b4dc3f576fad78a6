/*
 * Maps the 'categories' table for squidb with eight columns, a Table over a read-only view of the
 * column list, and class-wide zero defaults. Properties are created in field order after table and
 * tableDescriptor. The static block then fills the list, seeds six zero defaults and passes rowId
 * to table. Instances expose getters for name, color and defaultId, plus several interchangeable
 * key setters.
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

/** The data model class representation of a row from the &apos;categories&apos; table */
public class CategoryRow extends AndroidTableModel {

    /**
     * Capacity 8 matches the eight add calls in the static block.
     */
    private static final List<Property<?>> columns = new ArrayList<Property<?>>(8);

    private static List<Property<?>> unmodifiableColumns = Collections.unmodifiableList(columns);
    public static final Table table = new Table(CategoryRow.class, unmodifiableColumns, "categories", null, null);

    private static TableModelName tableDescriptor = new TableModelName(CategoryRow.class, table.e());

    /**
     * The key column is '_category_id' rather than '_id', and the name column is '_category_name';
     * ActivityRow.categoryId uses the same '_category_id' column name.
     */
    public static final ae rowId = new ae(tableDescriptor, "_category_id", "PRIMARY KEY AUTOINCREMENT");
    public static final StringProperty name = new StringProperty(tableDescriptor, "_category_name", "NOT NULL");
    /**
     * color and defaultId are DEFAULT 0 columns seeded with an Integer zero below; name has no
     * DEFAULT and so no seeded value.
     */
    public static final ad color = new ad(tableDescriptor, "_category_color", "NOT NULL DEFAULT 0");
    public static final ad defaultId = new ad(tableDescriptor, "_default_id", "NOT NULL DEFAULT 0");
    public static final ad deleted = new ad(tableDescriptor, "_deleted", "NOT NULL DEFAULT 0");
    public static final ad synchronizedFlag = new ad(tableDescriptor, "_synchronized", "NOT NULL DEFAULT 0");
    public static final ad syncSent = new ad(tableDescriptor, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final ae syncTimestamp = new ae(tableDescriptor, "_sync_timestamp", "NOT NULL DEFAULT 0");

    private static final ValuesStorage storage;

    private static final ValuesStorage storageAdapter;

    public static final Parcelable.Creator<CategoryRow> CREATOR;

    static {
        new CategoryRow();

        storage = new ContentValuesStorage();
        storageAdapter = new UnmodifiableValuesStorage(storage);
        CREATOR = new ModelCreator<CategoryRow>(CategoryRow.class);

        columns.add(rowId);
        columns.add(name);
        columns.add(color);
        columns.add(defaultId);
        columns.add(deleted);
        columns.add(synchronizedFlag);
        columns.add(syncSent);
        columns.add(syncTimestamp);

        // default values for the columns declared with a DEFAULT clause
        storage.a(CategoryRow.color.e(), (Integer) 0);
        // There are six entries for the six DEFAULT 0 columns: an Integer zero for each ad column,
        // and a Long zero for syncTimestamp, the only ae column besides rowId.
        storage.a(CategoryRow.defaultId.e(), (Integer) 0);
        storage.a(CategoryRow.deleted.e(), (Integer) 0);
        storage.a(CategoryRow.synchronizedFlag.e(), (Integer) 0);
        storage.a(CategoryRow.syncSent.e(), (Integer) 0);
        storage.a(CategoryRow.syncTimestamp.e(), (Long) 0L);

        // Runs after all columns and defaults are in place, and it passes the property that b()
        // returns.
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
     * setId, setRowId, withRowId and the c(long) override all call super.c(id) and return this.
     */
    public final CategoryRow setId(long id) {
        super.c(id);
        return this;
    }

    public final String getName() {
        return a(name);
    }

    public final Integer getColor() {
        return a(color);
    }

    public final Integer getDefaultId() {
        return a(defaultId);
    }

    public final CategoryRow setRowId(long id) {
        super.c(id);
        return this;
    }

    public final CategoryRow copy() {
        return (CategoryRow) super.q();
    }

    @Override
    public final TableModel c(long id) {
        super.c(id);
        return this;
    }

    /**
     * Same as copy(): super.q() cast to CategoryRow, which fails with ClassCastException on any
     * other type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (CategoryRow) super.q();
    }

    // The same columns under the names the DAOs use
    public static final ad syncConfirmed = synchronizedFlag;

    public final CategoryRow withRowId(long id) {
        super.c(id);
        return this;
    }
}

// Stand-in for SquiDB's TableModel (com.yahoo.squidb.data.TableModel): one row of a
// table, with the values read from the database, the values set since, and the table's defaults.
package com.yahoo.squidb.data;

import android.database.Cursor;

import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.b.ae;
import com.yahoo.squidb.sql.Field;

import java.util.List;

public abstract class TableModel implements Cloneable {
    protected ValuesStorage values = new MapValuesStorage();
    protected ValuesStorage setValues = new MapValuesStorage();

    /** getDefaultValues */
    public abstract ValuesStorage a();

    /** getRowIdProperty */
    public abstract ae b();

    /** get */
    public <T> T a(Property<T> property) {
        return get(property);
    }

    public <T> T get(Property<T> property) {
        String key = property.e();
        if (setValues.containsKey(key)) return property.coerce(setValues.get(key));
        if (values.containsKey(key)) return property.coerce(values.get(key));
        ValuesStorage defaults = a();
        if (defaults != null && defaults.containsKey(key)) return property.coerce(defaults.get(key));
        return null;
    }

    /** set */
    public void a(Property<?> property, Object value) {
        set(property, value);
    }

    public void set(Property<?> property, Object value) {
        setValues.put(property.e(), property.coerce(value));
    }

    /** setRowId */
    public TableModel c(long id) {
        setValues.put(b().e(), id);
        return this;
    }

    /** setRowId */
    public TableModel a(long id) {
        return c(id);
    }

    /** getRowId: 0 for a row not saved yet */
    public long x() {
        Long id = get(b());
        return id == null ? 0L : id;
    }

    public long getRowId() {
        return x();
    }

    /** getRowId */
    public long c() {
        return x();
    }

    public boolean isSaved() {
        return x() != 0L;
    }

    /** clone */
    public TableModel q() {
        try {
            TableModel copy = (TableModel) super.clone();
            copy.values = new MapValuesStorage();
            copy.values.putAll(values);
            copy.setValues = new MapValuesStorage();
            copy.setValues.putAll(setValues);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** clone, typed as the caller's row class */
    @SuppressWarnings("unchecked")
    public <M extends TableModel> M d() {
        return (M) q();
    }

    /** clone, typed as the caller's row class */
    @SuppressWarnings("unchecked")
    public <M extends TableModel> M f() {
        return (M) q();
    }

    /** readPropertiesFromCursor */
    public void a(SquidCursor<?> cursor) {
        readPropertiesFromCursor(cursor);
    }

    public void readPropertiesFromCursor(SquidCursor<?> cursor) {
        values.clear();
        setValues.clear();
        List<Field<?>> fields = cursor.getFields();
        if (fields != null) {
            for (Field<?> field : fields) {
                if (field.e() == null) continue;
                int column = cursor.getColumnIndex(field.e());
                if (column < 0) continue;
                values.put(field.e(), field instanceof Property ? ((Property<?>) field).read(cursor, column) : readColumn(cursor, column));
            }
        } else {
            for (int column = 0; column < cursor.getColumnCount(); column++) {
                values.put(cursor.getColumnName(column), readColumn(cursor, column));
            }
        }
    }

    private static Object readColumn(Cursor cursor, int column) {
        switch (cursor.getType(column)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(column);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(column);
            default:
                return cursor.getString(column);
        }
    }

    /** The values set since the row was read or saved. */
    public ValuesStorage getSetValues() {
        return setValues;
    }

    /** After a save: what was set is now what the database holds. */
    public void markSaved(long rowId) {
        values.putAll(setValues);
        setValues.clear();
        values.put(b().e(), rowId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " values=" + describe(values) + " set=" + describe(setValues);
    }

    private static String describe(ValuesStorage storage) {
        StringBuilder out = new StringBuilder("{");
        for (String key : storage.keySet()) {
            if (out.length() > 1) out.append(", ");
            out.append(key).append('=').append(storage.get(key));
        }
        return out.append('}').toString();
    }
}

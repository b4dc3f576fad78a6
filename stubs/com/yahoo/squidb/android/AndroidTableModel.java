// Stand-in for SquiDB's AndroidTableModel (com.yahoo.squidb.android): a table row that is Parcelable.
package com.yahoo.squidb.android;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.ValuesStorage;

public abstract class AndroidTableModel extends TableModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(toContentValues(values), flags);
        dest.writeParcelable(toContentValues(setValues), flags);
    }

    void readFromParcel(Parcel source) {
        readInto(values, source.<ContentValues>readParcelable(ContentValues.class.getClassLoader()));
        readInto(setValues, source.<ContentValues>readParcelable(ContentValues.class.getClassLoader()));
    }

    private static ContentValues toContentValues(ValuesStorage storage) {
        ContentValues out = new ContentValues();
        for (String key : storage.keySet()) {
            Object value = storage.get(key);
            if (value == null) out.putNull(key);
            else if (value instanceof Long) out.put(key, (Long) value);
            else if (value instanceof Integer) out.put(key, (Integer) value);
            else if (value instanceof Double) out.put(key, (Double) value);
            else out.put(key, value.toString());
        }
        return out;
    }

    private static void readInto(ValuesStorage storage, ContentValues source) {
        storage.clear();
        if (source == null) return;
        for (String key : source.keySet()) storage.put(key, source.get(key));
    }
}

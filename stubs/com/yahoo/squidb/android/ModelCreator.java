// Stand-in for SquiDB's ModelCreator<T> (com.yahoo.squidb.android): the Parcelable.Creator of a row class.
package com.yahoo.squidb.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

public class ModelCreator<T extends AndroidTableModel> implements Parcelable.Creator<T> {
    private final Class<T> modelClass;

    public ModelCreator(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public T createFromParcel(Parcel source) {
        try {
            T model = modelClass.newInstance();
            model.readFromParcel(source);
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(modelClass, size);
    }
}

// Stand-in for SquiDB's ModelCreator under its obfuscated name (com.yahoo.squidb.android.c).
package com.yahoo.squidb.android;

public class c_2<T extends AndroidTableModel> extends ModelCreator<T> {
    public c_2(Class<T> modelClass) {
        super(modelClass);
    }
}

// Stand-in for SquiDB's TableModelName (com.yahoo.squidb.sql.TableModelName): the model
// class with its table name, as the properties of that table hold it.
package com.yahoo.squidb.sql;

public class TableModelName {
    public final Class<?> modelClass;
    public final String tableName;

    public TableModelName(Class<?> modelClass, String tableName) {
        this.modelClass = modelClass;
        this.tableName = tableName;
    }
}

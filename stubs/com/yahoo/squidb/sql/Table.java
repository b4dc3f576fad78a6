// Stand-in for SquiDB's Table (com.yahoo.squidb.sql.Table): a table with its model class,
// its columns and its row id column; writes its CREATE TABLE.
package com.yahoo.squidb.sql;

import java.util.List;
import com.yahoo.squidb.b.ae;

public class Table {
    private final Class<?> modelClass;
    private final List<Property<?>> properties;
    private final String name;
    private final String tableConstraint;
    private ae rowIdProperty;

    public Table(Class<?> modelClass, List<Property<?>> properties, String name, String databaseName, String tableConstraint) {
        this.modelClass = modelClass;
        this.properties = properties;
        this.name = name;
        this.tableConstraint = tableConstraint;
    }

    /** getName */
    public String e() {
        return name;
    }

    /** The table as it stands in SQL. */
    public String a() {
        return name;
    }

    /** setRowIdProperty */
    public void a(ae rowId) {
        this.rowIdProperty = rowId;
    }

    public ae getRowIdProperty() {
        return rowIdProperty;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    /** index(name, columns) */
    public Index a(String indexName, Property<?>... columns) {
        return new Index(indexName, this, columns);
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        boolean first = true;
        for (Property<?> property : properties) {
            if (!first) sql.append(", ");
            sql.append(property.columnDefinition());
            first = false;
        }
        if (tableConstraint != null && !tableConstraint.isEmpty()) sql.append(", ").append(tableConstraint);
        return sql.append(")").toString();
    }

    @Override
    public String toString() {
        return name;
    }
}

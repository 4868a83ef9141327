package com.bea.content.internal.server.common;

/**
 * The name and JDBC type (java.sql.Types) of one column of a query result.
 */
public class ColumnData {
    private final String columnName;
    private final int columnType;

    public ColumnData(String columnName, int columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getColumnType() {
        return columnType;
    }
}

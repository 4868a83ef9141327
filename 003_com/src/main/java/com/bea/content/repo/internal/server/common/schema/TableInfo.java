package com.bea.content.repo.internal.server.common.schema;

import java.util.HashMap;
import java.util.Map;

/**
 * Table information for a repository.
 *
 *
 */
public class TableInfo {
    /**
     * Name of table.
     */
    private String tableName;
    /**
     * Column info for table
     */
    private Map<String, ColumnInfo> tableColumns;

    public TableInfo(String tableName) {
        this.tableName = tableName;
        this.tableColumns = new HashMap<String, ColumnInfo>();
    }

    /**
     * Returns true if required data at least is present for a table.
     * @return true if any column has data.
     */
    public boolean hasData() {
        if (tableColumns == null) return false;
        if (tableColumns.size() == 0) return false;
        // One column with a dataType is enough; columns without one are skipped.
        for (ColumnInfo ci : tableColumns.values()) if (ci.hasData()) return true;
        return false;
    }

    public boolean hasColumn(String columnName) {
        return tableColumns.containsKey(columnName);
    }

    /**
     * A repeated name replaces the earlier entry, and the key need not equal the column's own
     * columnName.
     */
    public void setColumn(String columnName, ColumnInfo columnInfo) {
        tableColumns.put(columnName, columnInfo);
    }

    /**
     * This is the live map, so changes through it alter this table.
     */
    public Map<String, ColumnInfo> getColumnInfo() {
        return tableColumns;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TableInfo {");
        sb.append("tableName=").append(tableName).append(", ");
        sb.append("tableColumns=").append(tableColumns);
        sb.append(" }");
        return sb.toString();
    }

}

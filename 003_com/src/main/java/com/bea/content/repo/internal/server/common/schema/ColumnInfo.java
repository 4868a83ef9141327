package com.bea.content.repo.internal.server.common.schema;

/**
 * Column information for a table in a repository.
 *
 *
 */
public class ColumnInfo {
    /**
     * Name of schema in which table is defined.
     */
    String schemaName;
    /**
     * Name of table in which column is defined.
     */
    String tableName;
    /**
     * Name of column.
     */
    String columnName;
    /**
     * Data type name.
     */
    String typeName;
    /**
     * Data type code.
     */
    Integer dataType;
    /**
     * Size of column.
     */
    Integer columnSize;
    /**
     * Fixed decimal digits if appropriate for data type
     */
    Integer decimalDigits;

    /**
     * Only the column name is set here; the other fields stay null until assigned directly, which
     * their package-private access allows from this package.
     */
    public ColumnInfo(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns true if required data at least is present for a column.
     * @return true if dataType is not null.
     */
    public boolean hasData() {
        // Only the type code decides, so a column with a type name or size but no dataType still
        // counts as lacking data.
        if (dataType == null) return false;
        return true;
    }

    @Override
    public String toString() {
        // Fields never set print as null.
        StringBuilder sb = new StringBuilder("ColumnInfo {");
        sb.append("schemaName=").append(schemaName).append(", ");
        sb.append("tableName=").append(tableName).append(", ");
        sb.append("columnName=").append(columnName).append(", ");
        sb.append("dataType=").append(dataType).append(", ");
        sb.append("typeName=").append(typeName).append(", ");
        sb.append("columnSize=").append(columnSize).append(", ");
        sb.append("decimalDigits=").append(decimalDigits);
        sb.append(" }");
        return sb.toString();
    }
}

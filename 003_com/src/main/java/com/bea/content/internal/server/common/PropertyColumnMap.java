/*
 * Maps each property name to a JDBC column name and a column type. For a property whose column
 * lies in a second table, it also keeps join criteria: that table's name and alias, the two join
 * columns, the join type and a cast type for the first table's column. add and addJoin fill three
 * HashMaps keyed by property name in step, and the getters read them back, returning null for
 * unknown names. The join getters also return null unless a non-null JoinCriteria is stored.
 */
package com.bea.content.internal.server.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyColumnMap implements Serializable {

  private static final long serialVersionUID = 23982341201L;

  public enum ColumnType {
    VARCHAR, SMALLINT, BOOLEAN, INTEGER, SIGNED, TIMESTAMP;
    /**
     * The check compares name() strings; name() itself is unchanged, so valueOf("SIGNED") still
     * works while toString differs.
     */
    public String toString() {
      if (name().equals(SIGNED.name())) // SIGNED is rendered as SIGNED INTEGER
        return "SIGNED INTEGER";
      else
        return super.toString();
    }
  }

  public enum JoinType {
    STANDARD, OUTER;
  }

  private static class JoinCriteria {

    public String table1ColumnName;
    public String table2ColumnName;
    public String table2Name;
    public String table2Alias;
    public JoinType joinType;
    // type to cast the join column of table 1 to
    public ColumnType castType;

    JoinCriteria(String table1ColumnName, String table2ColumnName, String table2Name, String table2Alias,
        JoinType joinType, ColumnType castType) {
      this.table1ColumnName = table1ColumnName;
      this.table2ColumnName = table2ColumnName;
      this.table2Name = table2Name;
      this.table2Alias = table2Alias;
      this.joinType = joinType;
      this.castType = castType;
    }
  }

  private Map<String, String> propertyColumnNameMap = new HashMap<String, String>();
  private Map<String, ColumnType> propertyColumnTypeMap = new HashMap<String, ColumnType>();
  private Map<String, JoinCriteria> propertyJoinMap = new HashMap<String, JoinCriteria>();

  public PropertyColumnMap() {
  }

  /**
   * Writes all three maps for the name with a null join entry, so a later add for the same name
   * turns a join property back into a plain column.
   */
  public PropertyColumnMap add(String propName, String jdbcColumnName, ColumnType type) {
    propertyColumnNameMap.put(propName, jdbcColumnName);
    propertyColumnTypeMap.put(propName, type);
    propertyJoinMap.put(propName, null);
    return this;
  }

  public PropertyColumnMap addJoin(String propName, String table1ColumnName, String table2ColumnName, String table2Name,
      String table2Alias, String table2PropertyColumnName, JoinType joinType, ColumnType type, ColumnType castType) {
    // The column kept for a join property is table2PropertyColumnName, not the join column.
    // addJoin("p", "ID", "NODE_ID", "T2", "t", "VAL", OUTER, VARCHAR, SIGNED) makes getColumn("p")
    // return "VAL", while getJoinTable2ColumnName("p") returns "NODE_ID". add runs first because
    // it resets the join entry to null.
    add(propName, table2PropertyColumnName, type);
    propertyJoinMap.put(propName, new JoinCriteria(table1ColumnName, table2ColumnName, table2Name, table2Alias,
        joinType, castType));
    return this;
  }

  public String getColumn(String propName) {
    return propertyColumnNameMap.get(propName);
  }

  public ColumnType getColumnType(String propName) {
    return propertyColumnTypeMap.get(propName);
  }

  public boolean isJoinProperty(String propName) {
    return propertyJoinMap.get(propName) != null;
  }

  public String getJoinTable1ColumnName(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).table1ColumnName;
  }

  public String getJoinTable2ColumnName(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).table2ColumnName;
  }

  public String getJoinTable2Name(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).table2Name;
  }

  public JoinType getJoinType(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).joinType;
  }

  public String getJoinTable2Alias(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).table2Alias;
  }

  /**
   * Gives the type the first table's join column is cast to, which is null when addJoin was passed
   * null for castType.
   */
  public ColumnType getJoinTable1CastType(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).castType;
  }

  public String toString() {
    StringBuffer b = new StringBuffer(128);
    b.append("PropertyColumnMap[");
    for (Iterator<String> it = propertyColumnNameMap.keySet().iterator(); it.hasNext();) {
      String propName = it.next();
      b.append(propName);
      b.append("=");
      b.append(getColumn(propName));
      b.append("<");
      b.append(getColumnType(propName));
      b.append(">");
      // For the addJoin example this appends "p=VAL<VARCHAR> (join ID = T2 t.NODE_ID)". Join type
      // and cast type are not printed, and entries come in HashMap order.
      if (isJoinProperty(propName)) {
        b.append(" (join ");
        b.append(getJoinTable1ColumnName(propName));
        b.append(" = ");
        b.append(getJoinTable2Name(propName));
        b.append(" ");
        b.append(getJoinTable2Alias(propName));
        b.append(".");
        b.append(getJoinTable2ColumnName(propName));
        b.append(")");
      }
      if (it.hasNext()) {
        b.append(", ");
      }
    }
    b.append("]");
    return b.toString();
  }

  public Set<String> getProperties() {
    return new HashSet<String>(propertyColumnNameMap.keySet());
  }

}

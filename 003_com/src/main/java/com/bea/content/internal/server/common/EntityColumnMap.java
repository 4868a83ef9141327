/*
 * Records, per query property name, the entity property it stands for, its column type and, for
 * properties reached through a join, the join criteria. Three HashMaps keyed by property name hold
 * these, and add and addJoin fill them together. Callers build the map by chaining those calls,
 * then read it back through the getters, each of which returns null for a name never added. A
 * property counts as a join property only when its join entry is non-null, and every join getter
 * checks that first.
 */
package com.bea.content.internal.server.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EntityColumnMap implements Serializable {

  private static final long serialVersionUID = 239823746211L;

  public enum ColumnType {
    VARCHAR, SMALLINT, BOOLEAN, INTEGER,  TIMESTAMP;
  };
  
  public enum JoinType {
    INNER, OUTER;
  };

  /**
   * It sits inside maps of the serializable outer class, so it implements Serializable too; its
   * fields are set once here and are read only by the join getters.
   */
  private static class JoinCriteria implements Serializable {    
    public String entity1Property;
    public String entity2Property;
    public String entity2Alias;
    public JoinType joinType;
    
    JoinCriteria(String entity1Property, String entity2Property, 
                 String entity2Alias, JoinType joinType) {
      this.entity1Property = entity1Property;
      this.entity2Property = entity2Property;
      this.entity2Alias = entity2Alias;
      this.joinType = joinType;
    }
  }
  
  private Map<String, String> propertyEntityPropertyMap = new HashMap<String, String>();
  private Map<String, ColumnType> propertyColumnTypeMap = new HashMap<String, ColumnType>();
  private Map<String, JoinCriteria> propertyJoinMap = new HashMap<String, JoinCriteria>();

  public EntityColumnMap() {
  }
  
  /**
   * Each call writes all three maps, so their key sets stay equal; the null join entry marks a
   * plain column and drops any join an earlier addJoin gave the same name.
   */
  public EntityColumnMap add(String propName, String entityProperty, ColumnType type) {
    propertyEntityPropertyMap.put(propName, entityProperty);
    propertyColumnTypeMap.put(propName, type);
    propertyJoinMap.put(propName, null);
    return this;
  }

  public EntityColumnMap addJoin(String propName, String entity1Property, String entity2Property,
      String entity2Alias, JoinType joinType, ColumnType type) {
    // The entity property kept for a join property is the entity2 side: addJoin("p", "a.x", "b.y",
    // "b", INNER, VARCHAR) makes getEntityProperty("p") return "b.y". add must run first because
    // it resets the join entry to null.
    add(propName, entity2Property, type);
    propertyJoinMap.put(propName, new JoinCriteria(entity1Property, entity2Property,
        entity2Alias, joinType));
    return this;
  }
  
  public String getEntityProperty(String propName) {
    return propertyEntityPropertyMap.get(propName);
  }
  
  public ColumnType getColumnType(String propName) {
    return propertyColumnTypeMap.get(propName);
  }
  
  public boolean isJoinProperty(String propName) {
    return propertyJoinMap.get(propName) != null;
  }
  
  public String getJoinEntity1Property(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).entity1Property; 
  }

  public String getJoinEntity2Property(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).entity2Property; 
  }

  public String getJoinEntity2Alias(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).entity2Alias; 
  }

  public JoinType getJoinType(String propName) {
    if (!isJoinProperty(propName))
      return null;
    return propertyJoinMap.get(propName).joinType;
  }
      
  @Override
  public String toString() {
    // Keys come from a HashMap, so entry order is not fixed, and the join type is not printed.
    StringBuffer b = new StringBuffer(128);
    b.append("PropertyColumnMap[");
    for (Iterator<String> it = propertyEntityPropertyMap.keySet().iterator(); it.hasNext();) {
      String propName = it.next();
      b.append(propName);
      b.append("=");
      b.append(getEntityProperty(propName));
      b.append("<");
      b.append(getColumnType(propName));
      b.append(">");
      if(isJoinProperty(propName)) {
        b.append(" (join ");
        b.append(getJoinEntity1Property(propName));
        b.append(" = ");
        b.append(getJoinEntity2Property(propName));
        b.append(" ");
        b.append(getJoinEntity2Alias(propName));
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
    // Returns a copy of the key set, so changing it leaves the map untouched.
    return new HashSet<String>(propertyEntityPropertyMap.keySet());
  }
  
}

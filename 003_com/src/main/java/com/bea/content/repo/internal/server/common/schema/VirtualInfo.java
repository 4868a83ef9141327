/*
 * Wraps the per-table schema map for the virtual tables; TableSchemaHelper keys it by uppercase
 * table name and checks hasData to decide whether to log a load failure.
 */
package com.bea.content.repo.internal.server.common.schema;

import java.util.Map;

public class VirtualInfo
{

  private Map<String,TableInfo> tableInfo;

  public VirtualInfo(
    Map<String,TableInfo> tableInfo)
  {
    this.tableInfo = tableInfo;
  }
  
  public Map<String,TableInfo> getTableInfo() {
    return tableInfo;
  }

  /**
   * Returns false for a null or empty map, and also when no entry's TableInfo reports data.
   */
  public boolean hasData()
  {
    if (tableInfo == null)
      return false;
    else if (tableInfo.size() == 0)
      return false;
    else
    {
      for (TableInfo ti : tableInfo.values())
      {
        if (ti.hasData())
          return true;
      }
    }

    return false;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("VirtualInfo {tableInfo=")
      .append(tableInfo)
      .append(" }");
    
    return sb.toString();
  }
}

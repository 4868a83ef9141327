package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataAction;
import com.bea.p13n.util.HashCodeUtil;

/**
 * This is a simple DataAction
 */
public class DataActionImpl implements DataAction {
  String type = DataAction.NOOP;

  public DataActionImpl(String type) { this.type = type; }

  /**
   * Returns the type of this action
   * @return The dataAction type
   */
  public String getType() { return type; }

  /**
   * Returns a string representation of the type of this action
   * @return The dataAction Type string
   */
  public String getTypeString() {
    // Compares against the DataAction constants by equals, so any other type yields "UNKNOWN".
    if (DataAction.CREATE.equals(type)) { return "CREATE"; }
    else if (DataAction.UPDATE.equals(type)) { return "UPDATE"; }
    else if (DataAction.DELETE.equals(type)) { return "DELETE"; }
    else if (DataAction.NOOP.equals(type)) { return "NOOP"; }
    else { return "UNKNOWN"; }
  }

  /**
   * Returns a string representation of this object
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("DataAction: ");
    buffer.append( getTypeString() );
    return buffer.toString();
  }

  /**
   * @param obj Another DataAction
   * @return true if both objects are the same type else returns false (default implementation)
   */
  public boolean equals(Object obj) {
    // Matches any DataAction of the same type, not only DataActionImpl. hashCode hashes the type
    // alone, so equal actions share a hash.
    if ( obj instanceof DataAction) {
      DataAction action = ( DataAction ) obj;
      return type.equals( action.getType() );
    }
    return false;
  }

  /**
   * @return the hash code for this object.
   */
  public int hashCode() { return HashCodeUtil.hash(23, getType()); }

}

package com.bea.content.internal.server.common;

import com.bea.content.ID;
import com.bea.content.Property;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders properties by the uid of their ids. Properties with a null id
 * or a blank uid sort after all others.
 */
public class PropertyIdComparator implements Comparator<Property>, Serializable {

  private static final long serialVersionUID = 1928342L;

  /**
   * @param obj1
   * @param obj2
   */
  public int  compare(Property obj1, Property obj2) {

    
    // The properties themselves must not be null. Trimming below is used only to detect blank
    // uids.
    ID id1 = obj1.getId();
    ID id2 = obj2.getId();    
    
    // if id1 and id2 are both null, then
    // they are considered equal
    if ((id1 == null) && (id2 == null)) {
      return 0;
    }

    // null is after everything else
    if (id1 == null) {
      return 1;
    }

    // null is after everything else
    if (id2 == null) {
      return -1;
    }
    
    // At this point we know that ids are non-null,
    // but they could still return an empty string for uid.

    String uid1 = id1.getUid().trim();
    String uid2 = id2.getUid().trim();
    
    // Blank uids sort last. The final comparison uses the untrimmed uids, so " a" and "a" differ,
    // and two blank uids such as "" and " " are ordered rather than equal.
    if (uid1.equals("") && (!(uid2.equals(""))))
      return 1;
    
    if (uid2.equals("") && (!(uid1.equals(""))))
      return -1;

    // 2 non-null ids, compare uid ids for ordering

    return (id1.getUid()).compareTo(id2.getUid());

  }

}

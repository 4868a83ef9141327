/*
 * Holds an immutable description of a folder type: its ObjectClass, the repository it belongs to,
 * and, for badged folders, a display name and a view property name. The nested Choice enum lists
 * the ways a folder's contents can be viewed, each with a label and a sort property. Instances are
 * built by the folder factories, and equals(ObjectClass) matches a folder against a type by name
 * and repository.
 */
package com.bea.content.folder;

import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;

/**
 * A folder reference.
 */
public class Folder {
  private final String name;
  private final String repoName;
  private final ObjectClass objectClass;
  private final String viewPropertyName;
  private final String displayName;
  private final boolean isBadged;

  /**
   * Each choice pairs a user-facing label with the property name used for sorting.
   */
  public enum Choice {
    /**
     * ORDERED_POSITION has no sort property, so getSortName returns null for it.
     */
    ORDERED_POSITION ("Order", null),
    NODE_NAME        ("Name", "name"),
    MODIFIED_DATE    ("Last Modified", "modifiedDate");

    private final String displayName;
    private final String sortName;

    Choice(String displayName, String sortName) {
      this.displayName = displayName;
      this.sortName = sortName;
    }
    public String getDisplayName() {
      return displayName;
    }
    public String getSortName() {
      return sortName;
    }
    /**
     * Matches on the exact label, for example "Name" gives NODE_NAME. The method returns null when
     * nothing matches, including for a null argument. The loop does not stop early, so if two
     * labels were equal the later constant would win.
     */
    public static Choice getChoice(String displayName) {
      Choice choice = null;
      for (Folder.Choice c : values()) {
        if (c.getDisplayName().equals(displayName)) {
          choice = c;
        }
      }
      return choice;
    }
  }
  /**
   * Builds an unbadged folder whose view property and display name are null.
   */
  public Folder(ObjectClass objectClass, String repoName) {
    this.objectClass = objectClass;
    this.name = objectClass.getName();
    this.repoName = repoName;
    this.viewPropertyName = null;
    this.displayName = null;
    this.isBadged = false;
  }

  public Folder(ObjectClass objectClass, String repoName, boolean isBadged, String displayName, String viewPropertyName)  throws RepositoryException {
    this.objectClass = objectClass;
    this.name = objectClass.getName();
    this.repoName = repoName;
    this.displayName = displayName;
    this.viewPropertyName = viewPropertyName;
    this.isBadged = isBadged;
  }

  public String getName() {
    return name;
  }

  public ObjectClass getObjectClass() {
    return objectClass;
  }

  public boolean isBadged() {
    return isBadged;
  }

  public String getViewPropertyName() {
    return viewPropertyName;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * For debug purpose
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Folder name: ").append(name).append(", ")
      .append("display name: ").append(displayName != null ? displayName : "NULL");
    sb.append(", view property name: ").append(viewPropertyName != null ? viewPropertyName : "NULL");
    return sb.toString();
  }

  /**
   * True if the object class has this folder's name and repository.
   */
  public boolean equals(ObjectClass oc){
    if (oc == null) {
      return false;
    }
    // A type with a null name never matches. The repository comparison reads oc.getId(), so the
    // type must carry an id.
    if (oc.getName() != null &&
            oc.getName().equals(name) &&
            oc.getId().getRepositoryName().equals(repoName)){
      return true;
    }

    return false;
  }

}

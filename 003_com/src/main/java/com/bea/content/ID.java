package com.bea.content;

import java.io.Serializable;

/**
 * ID is a pointer within the ContentManager hierarchy, made of a repository
 * name and an optional uid.
 */
public class ID implements Serializable, Cloneable {
  /**
   * Creates an empty ID with empty,initialized fields.
   */
  public ID() {
  }

  /**
   * Construct the ID with a UID.  Assumes the repositoriy name is "".
   * @param uid
   */
  public ID(String uid) {
     // The repository name stays "".
     this.uid=uid;
  }

  /**
   * Creates an ID that contains the repositoryName and uid
   *
   * @param repositoryName
   * @param uid
   */
  public ID(String repositoryName, String uid) {
    // Constructors do not mark the ID dirty; the setters do.
    this.repositoryName = repositoryName;
    this.uid = uid;
  }

  /**
   * Returns the repositoryName stored in this ID.
   *
   * @return a repositoryName, "" by default
   */
  public String getRepositoryName() {
    return (repositoryName);
  }

  /**
   * Sets the repositoryName for this ID
   *
   * @param repositoryName
   */
  public void setRepositoryName(String repositoryName) {
    this.repositoryName = repositoryName;
    setDirty(true);
  }

  /**
   * Returns the UID for this ID.
   *
   * @return a UID, "" by default
   */
  public String getUid() {
    return (uid);
  }

  /**
   * Sets the UID for this ID
   *
   * @param uid
   */
  public void setUid(String uid) {
    this.uid = uid;
    setDirty(true);
  }

  /**
   * Returns true if the ID has a non-empty UID.
   *
   * @return true if a UID is set
   */
  public boolean hasUid() {
    // Null and "" both count as having no UID.
    if (uid == null)
      return false;
    if (uid.length() == 0)
      return false;
    return true;
  }


  /**
   * Returns an ID for the supplied id string. The id string must be
   * characterized as repositoryName[/uid]. For example,
   * id1="refmgr/1234deda-1bd0-12f6-b349-121c5719aeb2",or
   * id2="localhost/1234deda-1bd0-12f6-b349-121c5719aeb2"
   *
   * @param id an idString in the format /ReferenceManager/uid
   */
  public static ID fromString(String id) {
    // With zero or one "/", only the repository name is set and the UID stays "". Each setter call
    // marks the new ID dirty.
    ID newId = new ID();
    newId.setRepositoryName(PathHelper.getFirst(id));

    if (id.indexOf("/") == id.lastIndexOf("/"))
      return newId;

    String newUid = PathHelper.removeFirst(id);
    // Drops one leading "/" left on the remainder.
    if (newUid.startsWith("/")) {
      newUid = newUid.substring(1);
    }
    newId.setUid(newUid);

    return newId;
  }


  /**
   * Returns a string representation in the format /repositoryName/uid.
   */
  public String toString() {
    // Examples: repository "refmgr", UID "123" gives "/refmgr/123"; no UID gives "/refmgr"; both
    // null gives "/".
    String theRepositoryName = repositoryName;
    String theUid = uid;
    if (repositoryName == null) {
      theRepositoryName = "";
    }

    if (uid == null) {
      theUid = "";
    }

    if (theUid.length() == 0) {
      return "/" + theRepositoryName;
    }

    return "/" + theRepositoryName + "/" + theUid;
  }

  /**
   * Returns 0 when equal and -1 otherwise; it defines no ordering.
   */
  public int compareTo(Object obj) {
    if (!equals(obj))
      return -1;
    else
      return 0;
  }


  /*
    * ID version of equals.
    * @param o Object being compared against
    * @return true if o's instance variables are equal to "this"'s.
    */

  public boolean equals(Object o) {

    if (o == null)
      return false;

    if (o == this)
      return true;

    if (!(o instanceof ID))
      return false;

    ID lhs = this;

    ID rhs = (ID) o;

    // Repository names must match exactly, so null and "" differ here.
    String lhsRepoName = lhs.getRepositoryName();
    String rhsRepoName = rhs.getRepositoryName();

    if ((lhsRepoName == null && rhsRepoName != null) || (lhsRepoName != null && rhsRepoName == null)) {
      return false;
    }

    if (lhsRepoName != null && !lhsRepoName.equals(rhsRepoName)) {
      return false;
    }

    // Unlike the repository name, a null and an empty UID are equal.
    boolean lhsHasUid = lhs.hasUid();
    boolean rhsHasUid = rhs.hasUid();

    if ((lhsHasUid && !rhsHasUid) || (!lhsHasUid && rhsHasUid)) {
      return false;
    } else if (lhsHasUid) {
      if (!lhs.getUid().equals(rhs.getUid()))
        return false;
    }

    return true;

  }

  /**
   * Additional hashCode based on the instance fields
   */
  public int hashCode() {

    int repositoryHash = (getRepositoryName() == null) ? 0 : getRepositoryName().hashCode();
    // A null or empty UID hashes to 0, matching how equals treats it.
    int uidHash = (!hasUid()) ? 0 : getUid().hashCode();

    return repositoryHash + uidHash;
  }

  /**
   * Clones the ID object
   */
 public Object clone() throws CloneNotSupportedException {
   // super.clone already copies the fields; the setter calls also mark the clone dirty.
   ID clonedId = (ID)super.clone();
   clonedId.setRepositoryName(repositoryName);
   clonedId.setUid(uid);
   return clonedId;
 }

  /**
   * Defaults are "", not null.
   */
  private String repositoryName = "";
  private String uid = "";
  private boolean dirty = false; // a flag to indicate if the fields were recently modified

  /** serialVersionUID*/
  private static final long serialVersionUID = 238234987239L;

  protected boolean isDirty() {
    return dirty;
  }

  protected void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}

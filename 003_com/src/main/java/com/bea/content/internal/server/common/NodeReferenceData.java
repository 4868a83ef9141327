package com.bea.content.internal.server.common;

import java.io.Serializable;

/**
 * Persistent reference to a node, given by repository name and node uid.
 */
public class NodeReferenceData implements Cloneable, Serializable {

  private static final long serialVersionUID = 983247592L;

  // Persistent fields
  private String repositoryName;
  private String nodeUid;

  public NodeReferenceData() {
  }

  public NodeReferenceData(String repositoryName, String nodeUid) {
    this.repositoryName = repositoryName;
    this.nodeUid = nodeUid;
  }

  public String getRepositoryName() {
    return repositoryName;
  }

  public void setRepositoryName(String repositoryName) {
    this.repositoryName = repositoryName;
  }

  public String getNodeUid() {
    return nodeUid;
  }

  public void setNodeUid(String nodeUid) {
    this.nodeUid = nodeUid;
  }

  public String toString() {
    return "[DaoNodeReferenceData: repositoryName=" + repositoryName + ", "
        + "nodeUid=" + nodeUid + "]";
  }

  /**
   * Indicates this object being compared to an arg object are equal, regardless
   * of same or different instances. Both fields must be equal for overall
   * equality; two null fields count as equal.
   * 
   * @param obj
   * @return 
   */
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof NodeReferenceData))
      return false;
    NodeReferenceData t = (NodeReferenceData) obj;

    // Hash codes come from the same fields, so unequal hashes prove inequality; equal hashes still
    // need the field checks.
    if (hashCode() != t.hashCode())
      return false;

    if (!checkFieldEquals(this.repositoryName, t.repositoryName))
      return false;

    if (!checkFieldEquals(this.nodeUid, t.nodeUid))
      return false;

    return true;
  }

  /**
   * Hash code built from both fields, so that equal objects have the same
   * hash code. Since the fields are mutable, the hash code changes when they
   * are changed.
   */
  public int hashCode() {
    // A null field counts as 7 or 17, so a reference with both fields null hashes to 24. The
    // products may overflow and wrap, which keeps the result consistent.
    int hashCode = 0;
    if (repositoryName != null)
      hashCode = repositoryName.hashCode() * 7;
    else
      hashCode = 7;
    if (nodeUid != null)
      hashCode += nodeUid.hashCode() * 17;
    else
      hashCode += 17;
    return hashCode;
  }

  /**
   * Null-tolerant equality: two nulls match, a single null does not.
   */
  private boolean checkFieldEquals(Object t1, Object t2) {
    if (t1 != null) {
      if (t2 == null)
        return false;
      if (!t1.equals(t2))
        return false;
    } else {
      if (t2 != null)
        return false;
    }
    return true;
  }

  public Object clone() throws CloneNotSupportedException {
    // Shallow copy; both fields are Strings, which are immutable, so the copy shares nothing
    // mutable.
    return (NodeReferenceData) super.clone();
  }

}

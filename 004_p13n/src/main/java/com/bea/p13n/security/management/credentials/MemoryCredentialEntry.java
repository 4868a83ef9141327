package com.bea.p13n.security.management.credentials;

import com.bea.p13n.util.HashCodeUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Default implementation of a CredentialEntry.
 * Represents a single named secret credential.
 * <p>
 * Read-only fields are the name, type, scope and owner. Both 
 * attributes and credential itself can be set.
 *
 */
public class MemoryCredentialEntry extends Hashtable<String,String> implements CredentialEntry {


  /**
   * Attributes live in the inherited Hashtable, which rejects null keys and null values.
   */
  private Credential _credential;
  private ResourceKey rc;
  private String name;
  private EntryType type;
  private String desc;
  private String owner;
  
  /**
   * Basic constructor calls super.
   * 
   * @param entryName name of entry represents system unique id
   * @param entryType type of entry
   * @param scope for this entry
   * @param description for entry
   * @param bindingResourceId of entry qualified by scope
   * @param owner name of the entry owner
   */
  protected MemoryCredentialEntry(String entryName, EntryType type, Scope scope, String description, String bindingResourceId, String owner) {
    super();
    this.name = entryName;
    this.type = type;
    // Scope and binding id are combined into one key, and equals and hashCode compare that key as
    // a unit.
    this.rc = new ResourceKey(scope,bindingResourceId);
    this.desc = description;
    this.owner = owner;
  }

  /*
   * Inherit spec doc.
   */
  public String getName() {
    return name;
  }

  /*
   * Inherit spec doc.
   */
  public EntryType getType() {
    return type;
  }
  
  /**
   * Inherit spec doc.
   */
  public Scope getScope() {
    return rc.getScope();
  }
  
  /*
   * Inherit spec doc.
   */    
  public String getDescription() {
    return desc;
  }
 
  /*
   * Inherit spec doc.
   */    
  public void setDescription(String newDescription) {
    this.desc = newDescription;
  }
 
  public Credential getCredential() {
    return _credential;
  }
 
  public void setCredential(Credential c) {
    this._credential = c;
  }

  /*
   * Inherit spec doc.  
   */
  public String getAttribute(String name) {
    return super.get(name);
  }
  
  /*
   * Inherit spec doc.  
   */
  public void setAttribute(String name, String value) {
    // Hashtable cannot store null, so a null value removes the attribute instead.
    if(value == null) {
      removeAttribute(name);
    } else {
      super.put(name,value);
    }
  }
  
  /*
   * Inherit spec doc.   
   */
  public void removeAttribute(String name) {
    super.remove(name);
  }
    
  /*
   * Inherit spec doc.
   */    
  public Map<String,String> getAttributes() {
    // Returns a detached HashMap snapshot; changes to it do not reach the entry.
    Map<String,String> m = new HashMap<String, String>();
    for (String key : this.keySet()) {
      String value = this.get(key);
      m.put(key,value);
    }
    return m;
  }
  
  /*
   * Inherit spec doc.
   */    
  public String getOwnerName() {
    return this.owner;
  }
  
  /**
   * Implements content equivalence.
   */
  public boolean equals(Object o) {
    if((o == null) || !(o instanceof MemoryCredentialEntry))
      return false;              
    final MemoryCredentialEntry another = (MemoryCredentialEntry)o;
    // Only name, type, resource key and owner are compared. Description, credential and attributes
    // are ignored, so entries that differ only in those are equal.
    return this.name.equals(another.name) &&
      this.type.equals(another.type) &&
      this.rc.equals(another.rc) &&
      this.owner.equals(another.owner);
  }
  
  /**
   * Hash code impl, delegates to HashCodeUtil.
   */
  public int hashCode() {
    // Hashes the same four fields that equals compares, which keeps hashCode consistent with
    // equals.
    int h = 23;
    h = HashCodeUtil.hash(h, this.rc);
    h = HashCodeUtil.hash(h, this.name);
    h = HashCodeUtil.hash(h, this.type);
    h = HashCodeUtil.hash(h, this.owner);
    return h;
  }
  
  /**
   * Displays entry contents.
   */
  public String toString() {
    final StringBuilder sb = new StringBuilder("MemoryCredentialEntry[");
    sb.append("name=").append(this.name);
    sb.append(", type=").append(this.type);
    sb.append(", scope=").append(this.rc.getScope());
    sb.append(", owner=").append(this.owner);
    sb.append(", binding=").append(this.rc.getResourceId());
    sb.append("]");
    return sb.toString();
  }
}

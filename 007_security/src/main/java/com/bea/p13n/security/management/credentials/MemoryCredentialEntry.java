/*
 * Keeps one credential entry in memory: its name, type, description and owner sit in fields, its
 * scope and binding resource id are paired in a ResourceKey, and its string attributes are stored
 * in the Hashtable the class extends. Identity, as used by equals and hashCode, covers only name,
 * type, resource key and owner, so changing the description, credential or attributes never
 * changes how the entry compares or hashes.
 */
package com.bea.p13n.security.management.credentials;

import com.bea.p13n.util.HashCodeUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A memory based credential entry implementation.
 * Attributes are kept in the underlying Hashtable.
 *
 */
public class MemoryCredentialEntry extends Hashtable<String,String> implements CredentialEntry
{
  private Credential _credential;
  /**
   * Holds both the scope and the binding resource id; getScope and toString read them back from
   * here.
   */
  private ResourceKey rc;

  private String name;
  private EntryType type;
  private String desc;
  private String owner;


  /**
   * Create a MemoryCredentialEntry.
   * @param entryName
   * @param type
   * @param scope
   * @param description
   * @param bindingResourceId
   * @param owner
   */
  protected MemoryCredentialEntry(String entryName, CredentialEntry.EntryType type, Scope scope, String description, String bindingResourceId, String owner)
  {
    this.name = entryName;
    this.type = type;
    // Building one ResourceKey lets equals compare scope and binding together through a single
    // equals call.
    this.rc = new ResourceKey(scope, bindingResourceId);
    this.desc = description;
    this.owner = owner;
  }

  public String getName()
  {
    return this.name;
  }

  public EntryType getType()
  {
    return this.type;
  }

  public Scope getScope()
  {
    return rc.getScope();
  }

  public String getDescription()
  {
    return desc;
  }

  public void setDescription(String newDescription)
  {
    this.desc = newDescription; 
  }

  public Credential getCredential()
  {
    return _credential;
  }

  public void setCredential(Credential c)
  {
    _credential = c;
  }

  public String getAttribute(String name)
  {
    // Returns null when no attribute of that name has been set.
    return super.get(name); //Hashtable<String,String>.get
  }

  public void setAttribute(String name, String value)
  {
    // A Hashtable rejects null values with a NullPointerException, so a null value is turned into
    // a removal of the attribute.
    if(value == null)
      removeAttribute(name);
    else
      super.put(name, value); //Hashtable<String,String>.put
  }

  public void removeAttribute(final String name)
  {
    super.remove(name); //Hashtable<String,String>.remove
  }

  public Map<String,String> getAttributes()
  {
    // The attributes are copied into a new HashMap, so changes a caller makes to the returned map
    // do not reach this entry.
    Map<String,String> p = new HashMap<String,String>();
    p.putAll(this);

    return p;
  }

  public String getOwnerName(){
    return owner;
  }

  public boolean equals(Object o){
    if(o != null && o instanceof MemoryCredentialEntry){
      MemoryCredentialEntry another = (MemoryCredentialEntry)o;
      return name.equals(another.name) &&
          type.equals(another.type) &&
          rc.equals(another.rc) &&
          owner.equals(another.owner);
    } else {
      return false;
    }
  }

  /**
   * Folds the same four fields that equals compares, starting from 23, so equal entries get equal
   * hash codes.
   */
  public int hashCode(){
    int result = 23;
    result = HashCodeUtil.hash(result, rc);
    result = HashCodeUtil.hash(result, name);
    result = HashCodeUtil.hash(result, type);
    result = HashCodeUtil.hash(result, owner);

    return result;
  }

  public String toString(){
    StringBuilder sb = new StringBuilder("MemoryCredentialEntry[");
    sb.append("name=").append(name); sb.append(", type=").append(type);
    sb.append(", scope=").append(rc.getScope());sb.append(", owner=").append(owner);
    sb.append(", binding=").append(rc.getResourceId());
    sb.append("]");
    return sb.toString();
  }
}

/*
 * Presents a RepositoryConfig whose reads and writes all go to a parent config. It swaps in a
 * clone of that parent on the first write, so later writes land on the copy rather than on the
 * object handed in. setParentRepoConfig must run before any getter or setter, because each of them
 * dereferences parentRepoConfig. Each overridden setter, and setProperty on the inner
 * RepositoryProperties, calls setLocalValues first. Setting a new parent resets the flag, so the
 * next write clones again.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.RepositoryConfig;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * RepositoryConfig that forwards everything to another RepositoryConfig,
 * cloning it before the first local change.
 */
public class MutableRepositoryConfig extends RepositoryConfig
{
    /**
     * Target of every getter and setter; after the first write it points to a clone, not to the
     * object passed to setParentRepoConfig.
     */
    private RepositoryConfig parentRepoConfig;
    /**
     * True once the current parent has been cloned; while it is true, setLocalValues returns at
     * once, so at most one clone is made per parent.
     */
    private boolean hasLocalValues = false;

    public void setParentRepoConfig(RepositoryConfig parentRepoConfig) {
      this.parentRepoConfig = parentRepoConfig;
      // Changes the passed object itself before any clone is taken: its Properties are replaced by
      // a RepositoryProperties holding the same entries, so later setProperty calls on them run
      // setLocalValues. A null parent fails here with NullPointerException.
      this.parentRepoConfig.setProperties(new RepositoryProperties(parentRepoConfig.getProperties()));
      // Reset so the first write against this new parent clones it, even if an earlier parent was
      // already cloned.
      hasLocalValues = false;
    }


    /**
     * getName reads the parent, not the name passed to super here.
     */
    public MutableRepositoryConfig(String name) {
      super(name);
    }


    public String getName() {
      return parentRepoConfig.getName();
    }

    public String getClassName() {
      return parentRepoConfig.getClassName();
    }

    /**
     * Returns the parent's Properties object itself, normally a RepositoryProperties, so
     * setProperty on the result goes through setLocalValues.
     */
    public Properties getProperties() {
      return parentRepoConfig.getProperties();
    }

    public String getUserName() {
      return parentRepoConfig.getUserName();
    }

    public String getPassword() {
      return parentRepoConfig.getPassword();
    }

    public boolean getReadOnly() {
      return parentRepoConfig.getReadOnly();
    }

    public int getNodeCacheMaxEntries() {
      return parentRepoConfig.getNodeCacheMaxEntries();
    }

    public long getNodeCacheTtl() {
      return parentRepoConfig.getNodeCacheTtl();
    }

    public boolean getNodeCacheIsEnabled() {
      return parentRepoConfig.getNodeCacheIsEnabled();
    }

    public int getBinaryCacheMaxEntries() {
      return parentRepoConfig.getBinaryCacheMaxEntries();
    }

    
    public long getBinaryCacheMaxEntrySize() {
        return parentRepoConfig.getBinaryCacheMaxEntrySize();
    }

    public long getBinaryCacheTtl() {
      return parentRepoConfig.getBinaryCacheTtl();
    }

    public boolean getBinaryCacheIsEnabled() {
      return parentRepoConfig.getBinaryCacheIsEnabled();
    }

    public boolean getSearchIsEnabled() {
      return parentRepoConfig.getSearchIsEnabled();
    }

    public boolean getFulltextSearchIsEnabled() {
      return parentRepoConfig.getFulltextSearchIsEnabled();
    }

    public boolean getSearchIndexingIsEnabled() {
      return parentRepoConfig.getSearchIndexingIsEnabled();
    }

    public String getFulltextSearchIndexLanguageType() {
      return parentRepoConfig.getFulltextSearchIndexLanguageType();
    }

    public String getFulltextSearchQueryLanguageType() {
      return parentRepoConfig.getFulltextSearchQueryLanguageType();
    }

    public Boolean getFulltextSearchQueryAnyLanguage() {
     return parentRepoConfig.getFulltextSearchQueryAnyLanguage();
    }
    

    /**
     * Every setter keeps this order: clone first, then write to parentRepoConfig, which is by then
     * the clone. Example: after setParentRepoConfig(p), setUserName("a") clones p to p2 and writes
     * to p2; a following setReadOnly(true) finds hasLocalValues true and writes to p2 directly.
     */
    public void setClassName(String className) {
      setLocalValues();
      parentRepoConfig.setClassName(className);
    }

    public void setProperties(Properties properties) {
      setLocalValues();
      // Stores a copy of the entries, not the argument; a null argument gives empty properties.
      parentRepoConfig.setProperties(new RepositoryProperties(properties));
    }

    public void setUserName(String userName) {
      setLocalValues();
      parentRepoConfig.setUserName(userName);
    }

    public void setPassword(String password) {
      setLocalValues();
      parentRepoConfig.setPassword(password);
    }

    public void setReadOnly(boolean readOnly) {
      setLocalValues();
      parentRepoConfig.setReadOnly(readOnly);
    }

    public void setNodeCacheMaxEntries(int nodeCacheMaxEntries) {
      setLocalValues();
      parentRepoConfig.setNodeCacheMaxEntries(nodeCacheMaxEntries);
    }

    public void setNodeCacheIsEnabled(boolean nodeCacheIsEnabled) {
      setLocalValues();
      parentRepoConfig.setNodeCacheIsEnabled(nodeCacheIsEnabled);
    }

    public void setNodeCacheTtl(long nodeCacheTtl) {
      setLocalValues();
      parentRepoConfig.setNodeCacheTtl(nodeCacheTtl);
    }
    
    public void setBinaryCacheMaxEntries(int binaryCacheMaxEntries) {
        setLocalValues();
        parentRepoConfig.setBinaryCacheMaxEntries(binaryCacheMaxEntries);
    }
    
    public void setBinaryCacheMaxEntrySize(long binaryCacheMaxEntrySize) {
        setLocalValues();
        parentRepoConfig.setBinaryCacheMaxEntrySize(binaryCacheMaxEntrySize);
    }
    
    public void setBinaryCacheTtl(long binaryCacheTtl) {
        setLocalValues();
        parentRepoConfig.setBinaryCacheTtl(binaryCacheTtl);
    }
    
    public void setBinaryCacheIsEnabled(boolean binaryCacheIsEnabled) {
        setLocalValues();
        parentRepoConfig.setBinaryCacheIsEnabled(binaryCacheIsEnabled);
    }

    public void setSearchIsEnabled(boolean searchIsEnabled) {
      setLocalValues();
      parentRepoConfig.setSearchIsEnabled(searchIsEnabled);
    }

    public void setFulltextSearchIsEnabled(boolean fulltextSearchIsEnabled) {
      setLocalValues();
      parentRepoConfig.setFulltextSearchIsEnabled(fulltextSearchIsEnabled);
    }

    public void setSearchIndexingIsEnabled(boolean searchIndexingIsEnabled) {
      setLocalValues();
      parentRepoConfig.setSearchIndexingIsEnabled(searchIndexingIsEnabled);
    }


    /**
     * The flag is set before cloning, so a CloneNotSupportedException is dropped, parentRepoConfig
     * stays the original and later calls do not retry.
     */
    private void setLocalValues() {

      if(hasLocalValues) {
        return;
      }

      hasLocalValues = true;
      try {
        parentRepoConfig = parentRepoConfig.clone();
      }
      catch (CloneNotSupportedException e) {
      }
    }

    /**
     * Non-static inner class bound to the config that created it, whose setLocalValues it calls on
     * each setProperty.
     */
    private class RepositoryProperties extends Properties {

      public RepositoryProperties(Properties props) {
        if(props != null) {
          // entrySet holds only directly stored entries, so defaults of the source Properties are
          // not copied.
          Set<Map.Entry<Object, Object>> entries = props.entrySet();
          for(Map.Entry<Object, Object> entry : entries) {
              put(entry.getKey(), entry.getValue());
          }
        }
      }

      public Object setProperty(String key, String value) {

        // Runs even for a null value, so a null value still triggers the clone.
        setLocalValues();

        // Properties extends Hashtable, whose put rejects null values, so a null value is skipped
        // and null returned; otherwise the previous value for key is returned.
        if(value != null) {
          return put(key, value);
        }

        return null;
      }
    }

    public RepositoryConfig getParentRepoConfig() {
      return this.parentRepoConfig;
    }

    /**
     * The password is not included; the hashcode is this object's, not the parent's.
     */
    public String toString() {
      StringBuilder sb = new StringBuilder();

      sb.append(" hashcode: ").append(this.hashCode())
      .append(" name: ").append(getName())
      .append(" className: ").append(getClassName())
      .append(" userName: ").append(getUserName())
      .append(" readOnly: ").append(getReadOnly())
      .append(" nodeCacheMaxEntries: ").append(getNodeCacheMaxEntries())
      .append(" binaryCacheMaxEntries: ").append(getBinaryCacheMaxEntries())
      .append(" nodeCacheTtl: ").append(getNodeCacheTtl())
      .append(" binaryCacheTtl: ").append(getBinaryCacheTtl())
      .append(" nodeCacheIsEnabled: ").append(getNodeCacheIsEnabled())
      .append(" binaryCacheIsEnabled: ").append(getBinaryCacheIsEnabled())
      .append(" searchIsEnabled: ").append(getSearchIsEnabled())
      .append(" fulltextSearchIsEnabled: ").append(getFulltextSearchIsEnabled())
      .append(" searchIndexingIsEnabled: ").append(getSearchIndexingIsEnabled())
      .append(" properties: ").append(getProperties());
      return sb.toString();
    }
}

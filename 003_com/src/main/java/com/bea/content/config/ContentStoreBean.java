package com.bea.content.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.resource.P13nSecurityResource;

/**
 * A repository of the content descriptor: the class of its SPI implementation, the user it
 * connects as, its flags and properties. Its password is kept in the credential vault under the
 * store's alias and credential resource.
 */
public class ContentStoreBean {
    private final String name;
    private String className;
    private String username;
    private boolean readOnly;
    private long binaryCacheMaxEntrySize;
    private boolean searchIsEnabled;
    private boolean searchIndexingIsEnabled;
    private boolean fulltextSearchIsEnabled;
    private final List<RepositoryPropertyBean> properties = new ArrayList<RepositoryPropertyBean>();

    ContentStoreBean(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public boolean getReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

    public long getBinaryCacheMaxEntrySize() { return binaryCacheMaxEntrySize; }
    public void setBinaryCacheMaxEntrySize(long size) { binaryCacheMaxEntrySize = size; }

    public boolean getSearchIsEnabled() { return searchIsEnabled; }
    public void setSearchIsEnabled(boolean enabled) { searchIsEnabled = enabled; }

    public boolean getSearchIndexingIsEnabled() { return searchIndexingIsEnabled; }
    public void setSearchIndexingIsEnabled(boolean enabled) { searchIndexingIsEnabled = enabled; }

    public boolean getFulltextSearchIsEnabled() { return fulltextSearchIsEnabled; }
    public void setFulltextSearchIsEnabled(boolean enabled) { fulltextSearchIsEnabled = enabled; }

    /** The name the store's password is kept under in the credential vault: the store's name. */
    public String getRepositoryAlias() {
        return name;
    }

    /** The resource of the repository's password in the credential vault: the repository in that application. */
    public P13nResource getRepositoryCredentialResource(String applicationName, String webAppName, String repositoryName) {
        return new P13nSecurityResource(applicationName, webAppName, repositoryName, null);
    }

    public synchronized RepositoryPropertyBean[] getRepositoryProperties() {
        return properties.toArray(new RepositoryPropertyBean[0]);
    }

    public synchronized RepositoryPropertyBean createRepositoryProperty(String name, String value) {
        RepositoryPropertyBean p = new RepositoryPropertyBean(name, value);
        properties.add(p);
        return p;
    }

    public synchronized void destroyRepositoryProperty(RepositoryPropertyBean property) {
        properties.remove(property);
    }

    /** A copy of the store's properties. */
    public synchronized Properties getProperties() {
        Properties p = new Properties();
        for (RepositoryPropertyBean b : properties) {
            p.setProperty(b.getName(), b.getValue());
        }
        return p;
    }
}

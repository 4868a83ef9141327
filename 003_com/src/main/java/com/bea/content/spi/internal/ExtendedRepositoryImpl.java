package com.bea.content.spi.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.Credentials;
import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.ExtendedRepository;
import com.bea.content.spi.Ticket;
import com.bea.p13n.security.Authentication;

import java.sql.ResultSet;
import java.util.Properties;

import javax.security.auth.login.LoginException;

/**
 * The repository that the repository configuration names by default: nodes, content types,
 * metadata search and workflows kept in the CM_* tables (resource content-repository.sql) of the data source
 * that the repository property CM_DATA_SOURCE names (default contentDataSource). What is written is
 * recorded as written by the user the caller runs as.
 */
public class ExtendedRepositoryImpl implements ExtendedRepository {
    private static final long serialVersionUID = 1L;
    static final String DATA_SOURCE_PROPERTY = "CM_DATA_SOURCE";
    static final String DEFAULT_DATA_SOURCE = "contentDataSource";

    private String name;
    private Properties properties = new Properties();

    /** A ticket for the caller's own identity. */
    public Ticket connect(Credentials credentials) {
        return new ExtendedTicketImpl(store(name, properties), properties);
    }

    /** A ticket once the user's password is right (a user name of none connects as the caller). */
    public Ticket connect(String userName, String password) throws AuthenticationException {
        if (userName != null && userName.length() > 0) {
            try {
                Authentication.authenticate(userName, password);
            } catch (LoginException e) {
                throw new AuthenticationException("User " + userName + " cannot connect to repository " + name
                                                  + ": " + e.getMessage(), e);
            }
        }
        return connect((Credentials) null);
    }

    public String getName() {
        return name;
    }

    public void setName(String deploymentName) {
        this.name = deploymentName;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties deploymentProperties) {
        this.properties = deploymentProperties == null ? new Properties() : deploymentProperties;
    }

    /** Checks that the configuration's data source holds the repository's tables. */
    public void createRepository(RepositoryConfig repoConfig) throws RepositoryException {
        RepositoryStore store = store(repoConfig.getName(), repoConfig.getProperties());
        boolean found = store.tx(c -> {
            try (ResultSet rs = c.getMetaData().getTables(null, null, "CM_NODE", null)) {
                return rs.next();
            }
        });
        if (!found) {
            throw new RepositoryException("The data source " + store.dataSourceName + " of repository "
                                          + repoConfig.getName() + " has no table CM_NODE");
        }
    }

    public void updateRepository(RepositoryConfig repoConfig) throws RepositoryException {
        createRepository(repoConfig);
    }

    /** The content stays in the data source, which other configurations may share. */
    public void removeRepository(String repoName) {
    }

    private static RepositoryStore store(String name, Properties properties) {
        return new RepositoryStore(name, properties == null ? DEFAULT_DATA_SOURCE
            : properties.getProperty(DATA_SOURCE_PROPERTY, DEFAULT_DATA_SOURCE));
    }
}

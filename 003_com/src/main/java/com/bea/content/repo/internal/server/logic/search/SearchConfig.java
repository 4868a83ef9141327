package com.bea.content.repo.internal.server.logic.search;

import com.bea.content.manager.RepositoryConfig;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Class for caching the configuration properties of the Autonomy search engine.
 */
public class SearchConfig {

    // Static Fields ---------------------------------------------------------------------------------------------

    private static final Debug DEBUG = Debug.getInstance(SearchConfig.class);
   
    protected static final SearchExceptionTextFormatter textFormatter =  new SearchExceptionTextFormatter();
        
    // Fields ----------------------------------------------------------------------------------------------------

    private Properties repositoryProperties;
    private String repositoryName;
    /**
     * -1 marks a value not yet resolved. The getters replace it on first call, so setting -1
     * brings the default back.
     */
    private int urlConnectionTimeout = -1;
    private int maxWaitTime = -1;
    private int maxCreateDbRetryTime = -1;
    private int pingInterval = -1;

    // Environment variables
    public static final  String WEBLOGIC_HOME                 = "WL_HOME";
    public static final String PORTAL_HOME                   = "WLPORTAL_HOME";
    
    // Content Repository Properties (defined in the CM repository configuration)
    public static final String COMMAND_COMPLETION_MAXREQUESTS = "search.command.completion.maxrequests";
    public static final String QUERY_MAX_RESULTS              = "search.max.results";
    public static final String URL_CONNECTION_TIMEOUT         = "search.urlconnection.timeout";
    
    // Database Properties
    public static final  String STAGING_AREA                 = "search.staging.area";
    
    // Search server host and port settings
    public static final  String ENGINE_HOST                  = "search.engine.host";
    public static final  String IMPORT_HOST                  = "search.import.host";
    public static final  String INDEX_PORT                   = "search.index.port";
    public static final  String QUERY_PORT                   = "search.query.port";
    public static final  String IMPORT_PORT                  = "search.import.port";
    public static final  String IMPORT_SERVICE_PORT          = "search.import.service.port";

    // Encryption settings
    public static final  String ENCRYPTION_ENABLED            = "search.encryption.enabled";
    public static final  String ENCRYPTION_KEYS               = "search.encryption.keys";

    // Constructors ----------------------------------------------------------------------------------------------

    public SearchConfig(RepositoryConfig repositoryConfig) {
        // Properties are read once here. A config whose properties are null is accepted, but every
        // later property lookup throws ConnectionFailedException.
        this.repositoryProperties = repositoryConfig.getProperties();
        this.repositoryName = repositoryConfig.getName();
    }

    // Public methods -----------------------------------------------------------------------------------------

    public String getRepositoryName() {
        return repositoryName;
    }

    /**
     * Gets the maximum number of rows / documents to return from a command_completion operation
     * @return the maximum number of rows / documents to return from a command_completion operation
     * @throws ConnectionFailedException      */
    public int getCommandCompletionMaxRequests() throws ConnectionFailedException {
        // Read from the properties on every call and not cached, unlike the URL timeout.
        return getIntegerProperty(COMMAND_COMPLETION_MAXREQUESTS, Defaults.COMMAND_COMPLETION_MAXREQUESTS);
    }

    /**
     * Gets the maximum number of rows / documents to return from a query operation
     * @return the maximum number of rows / documents to return from a query operation
     * @throws ConnectionFailedException
     */
    public int getQueryMaxResults() throws ConnectionFailedException {
        return getIntegerProperty(QUERY_MAX_RESULTS, Defaults.QUERY_MAX_RESULTS);
    }

    /**
     * Sets the url connection timeout value
     * @param timeout the timeout in milliseconds
     */
    public void setUrlConnectionTimeout(int timeout) {
        this.urlConnectionTimeout = timeout;
    }

    /**
     * Gets the url connection timeout value
     * @return the maximum wait time in milliseconds for a url connection used when connecting to a search server
     * @throws ConnectionFailedException
     */
    public int getUrlConnectionTimeout() throws ConnectionFailedException {
        // Of the timing values, only this one comes from the repository properties. It is cached
        // after the first read, so later property changes are not seen.
        if (urlConnectionTimeout == -1) {
            urlConnectionTimeout = getIntegerProperty(URL_CONNECTION_TIMEOUT, Defaults.URL_CONNECTION_TIMEOUT);
        }
        return urlConnectionTimeout;
    }

    /**
     * Sets the wait time between pinging the server
     * @param interval the wait in milliseconds
     */
    public void setPingInterval(int interval) {
        this.pingInterval = interval;
    }

    /**
     * Gets the wait time between pinging the server
     * @return the wait time in milliseconds between pinging the server
     * @throws ConnectionFailedException
     */
    public int getPingInterval() throws ConnectionFailedException {
        // No repository property feeds this value. It comes from the setter or the 5000 ms
        // default.
        if (pingInterval == -1) {
            pingInterval = Defaults.PING_INTERVAL_TIME;
        }
        return pingInterval;
    }
    
    /**
     * Sets the maximum time to wait for a server to start
     * @param waitTime the maximum time to wait for a server to start
     */
    public void setMaxWaitTime(int waitTime) {
        this.maxWaitTime = waitTime;
    }

    /**
     * Gets the maximum time to wait for a server to start
     * @return the maximum time to wait for a server to start in milliseconds
     * @throws ConnectionFailedException
     */
    public int getMaxWaitTime() throws ConnectionFailedException {
        // Falls back to 5 * 60 * 1000 = 300000 ms. No repository property is consulted.
        if (maxWaitTime == -1) {
            maxWaitTime = Defaults.MAX_WAIT_TIME;
        }
        return maxWaitTime;
    }

    /**
     * Sets the maximum time to wait for createdb to finish
     * @param waitTime the maximum time to wait for createdb  to finish
     */
    public void setMaxCreateDbRetryTime(int waitTime) {
        this.maxCreateDbRetryTime = waitTime;
    }

    /**
     * Gets the maximum time to wait for createdb to finish
     * @return the maximum time to wait for createdb to finish in milliseconds
     * @throws ConnectionFailedException
     */
    public int getMaxCreateDbRetryTime() throws ConnectionFailedException {
        // Falls back to 90 * 1000 = 90000 ms unless set. No repository property is consulted.
        if (maxCreateDbRetryTime == -1) {
            maxCreateDbRetryTime = Defaults.MAX_CREATE_DB_TIME;
        }
        return maxCreateDbRetryTime;
    }

    /**
     * Gets the location of the staging area, prefixed with the portal home directory when it is set
     * @return the location of the staging area
     * @throws ConnectionFailedException
     */
    public String getStagingArea() throws ConnectionFailedException {
        String portalHome = null;
        // The environment is read on each call. If access is denied, the portal home is treated as
        // unset and the configured path is used alone.
        try {
            portalHome = System.getenv(PORTAL_HOME);
        } catch (SecurityException e) {
            if (DEBUG.ON) DEBUG.out("Failed to read the environment variable [" + PORTAL_HOME + "]", e);
        }
        String location = getStringProperty(STAGING_AREA, Defaults.STAGING_AREA);
        // Plain concatenation adds no separator. WLPORTAL_HOME=/opt/wlp with the default gives
        // /opt/wlp/content-mgmt/..., so a configured value needs its own leading separator.
        if (portalHome != null) location = portalHome + location;
        if (DEBUG.ON) DEBUG.out("Using staging area [" + location + "]");
        return location;
    }

    /**
     * Gets the host name of the engine server. This the host on which the Document Index server is running on.
     * @return the host name of the engine server
     * @throws ConnectionFailedException
     */
    public String getEngineHost() throws ConnectionFailedException {
        return getStringProperty(ENGINE_HOST, Defaults.ENGINE_HOST);
    }

    /**
     * Gets the import host name. This is the host on which the Import server is running on.
     * @return the import host name.
     * @throws ConnectionFailedException
     */
    public String getImportHost() throws ConnectionFailedException {
        return getStringProperty(IMPORT_HOST, Defaults.IMPORT_HOST);
    }

    /**
     * Gets the port number of the index server
     * This is the port of the Document Index server
     * @return the port number of the index server
     * @throws ConnectionFailedException
     */
    public int getIndexPort() throws ConnectionFailedException{
        return getIntegerProperty(INDEX_PORT, Defaults.INDEX_PORT);
    }

    /**
     * Gets the port number of the query server.
     * This is the port of the Document Query server
     * @return the port number of the query server
     * @throws ConnectionFailedException
     */
    public int getQueryPort() throws ConnectionFailedException{
        return getIntegerProperty(QUERY_PORT, Defaults.QUERY_PORT);
    }

    /**
     * Gets the port number of the import server.
     * This is the port of the Import Server
     * @return the port number of the import server
     * @throws ConnectionFailedException
     */
    public int getImportPort() throws ConnectionFailedException{
        return getIntegerProperty(IMPORT_PORT, Defaults.IMPORT_PORT);
    }

    /**
     * Gets the port number of the import  service.
     * This is the port of the Import Service
     * @return the port number of the import service
     * @throws ConnectionFailedException
     */
    public int getImportServicePort() throws ConnectionFailedException{
        return getIntegerProperty(IMPORT_SERVICE_PORT, Defaults.IMPORT_SERVICE_PORT);
    }

    /**
     * Gets whether encryption is to be applied or not.
     * @return whether encryption is to be applied or not
     * @throws ConnectionFailedException
     */
    public boolean isEncryptionEnabled() throws ConnectionFailedException{
        return getBooleanProperty(ENCRYPTION_ENABLED, Defaults.ENCRYPTION_ENABLED);
    }

    /**
     * Gets the encryption keys to apply
     * @return the encryption keys to apply
     * @throws ConnectionFailedException
     */
    public long[] getEncryptionKeys() throws ConnectionFailedException{
        // Exactly four comma-separated long values are expected. Any other count falls back to the
        // default.
        return getMultivaluedProperty(ENCRYPTION_KEYS, 4, Defaults.ENCRYPTION_KEYS);
    }

    // Private methods -----------------------------------------------------------------------------------------------

    /**
     * Gets the specified property from the repository configuration.
     * If the value cannot be found then the specified default value is returned.
     * @param propertyName           the name of the property
     * @param defaultVal             the default value to return if the property cannot be found in the configuration
     * @throws ConnectionFailedException    if the repository properties are not available
     * @return a boolean
     */      
    private boolean getBooleanProperty(String propertyName, boolean defaultVal) throws ConnectionFailedException {
        boolean result;
        String value = getSearchProperty(propertyName);
        // Boolean.parseBoolean gives true only for "true" in any letter case. A value such as
        // "yes" or "1" yields false, not the default.
        if (value != null && !"".equals(value)) {
            result = Boolean.parseBoolean(value);
        } else {
            result = defaultVal;
            if (DEBUG.ON) DEBUG.out("Property [" + propertyName + "] was not found in the configuration... " +
                    "using default value [" + defaultVal + "]");
        }
        return result;
    }

    /**
     * Gets the specified property from the repository configuration.
     * If the value cannot be found then the specified default value is returned.
     * @param propertyName           the name of the property
     * @param defaultVal             the default value to return if the property cannot be found in the configuration
     * @throws ConnectionFailedException    if the repository properties are not available
     * @return an integer
     */   
    private int getIntegerProperty(String propertyName, int defaultVal) throws ConnectionFailedException {
        int result;
        String value = getSearchProperty(propertyName);
        if (value != null && !"".equals(value)) {
            // A non-numeric or padded value such as " 9001" makes Integer.parseInt throw
            // NumberFormatException, which is not caught here. Only null or empty falls back to
            // the default.
            result = Integer.parseInt(value);
        } else {
            result = defaultVal;
            if (DEBUG.ON) DEBUG.out("Property [" + propertyName + "] was not found in the configuration... " +
                    "using default value [" + defaultVal + "]");
        }
        return result;    
    }
    
    /**
     * Gets the specified property from the repository configuration.
     * If the value cannot be found then the specified default value is returned.
     * @param propertyName           the name of the property
     * @param numValues number of values of this property
     * @param defaultVal             the default value to return if the property cannot be found in the configuration
     * @throws ConnectionFailedException
     * @return an array of long numbers
     */
    private long[] getMultivaluedProperty(String propertyName, int numValues, long[] defaultVal) throws ConnectionFailedException {
        long[] result = new long[numValues];
        String value = getSearchProperty(propertyName);
        if (value != null && !"".equals(value)) {
            // StringTokenizer skips empty tokens, so "1,,2,3,4" counts as four values. Tokens are
            // not trimmed, so "1, 2, 3, 4" passes the count check but Long.parseLong(" 2") throws
            // NumberFormatException.
            StringTokenizer st = new StringTokenizer(value, ",");
            if (st.countTokens() != numValues) {
                // the expected number of multi-valued items was not found in the configuration so
                // use the default
                if (DEBUG.ON) DEBUG.out("Wrong number of values in configuration. Using default value [" +
                        Arrays.toString(defaultVal) + "]");
                result = defaultVal;
            }
            else {
                int i = 0;
                while(st.hasMoreTokens()) {
                    String token = st.nextToken();
                    result[i++] = Long.parseLong(token);
                }
            }
        } else {
            result = defaultVal;
            if (DEBUG.ON) DEBUG.out("Property [" + propertyName + "] was not found in the configuration... " +
                    "using default value [" +
                    Arrays.toString(defaultVal) + "]");
        }
        return result;
    }

    /**
     * Gets the specified property from the repository configuration.
     * If the value cannot be found then the specified default value is returned.
     * @param propertyName           the name of the property
     * @param defaultVal             the default value to return if the property cannot be found in the configuration
     * @throws ConnectionFailedException    if the repository properties are not available
     * @return a String
     */
    private String getStringProperty(String propertyName, String defaultVal) throws ConnectionFailedException {
        String result = getSearchProperty(propertyName);
        // An empty string counts as missing, the same as null, in every typed getter.
        if (result == null || "".equals(result)) {
            result = defaultVal;
            if (DEBUG.ON) DEBUG.out("Property [" + propertyName + "] was not found in the configuration... " +
                    "using default value [" + defaultVal + "]");
        }
        return result;  
    }   
    
    /**
     * Gets the specified property value from the configuration file for this repository
     * @param propertyName the name of the property value to retrieve
     * @return the property value as a string
     * @throws ConnectionFailedException
     */
    private String getSearchProperty(String propertyName) throws ConnectionFailedException {                       
        // Every getter goes through here, so missing repository properties surface as
        // ConnectionFailedException, never as a default.
        if(repositoryProperties == null) {
            throw new ConnectionFailedException(textFormatter.connectionFailedGetPropertyError());
        }
        // Null when the key is absent. The callers pick the default.
        String propertyValue = repositoryProperties.getProperty(propertyName);
        // keep key material out of the debug log
        if (DEBUG.ON) DEBUG.out("Retrieved SearchConfig property: [" + propertyName + ", "
                + (ENCRYPTION_KEYS.equals(propertyName) ? "****" : propertyValue) + "]");
        return propertyValue;
    }

}

/*
 * Holds fallback values for the search settings. SearchConfig returns one of these when the
 * matching repository property is missing or empty, and its wait-time getters use them while no
 * setter has supplied a value.
 */
package com.bea.content.repo.internal.server.logic.search;

class Defaults implements java.io.Serializable {

    static final int COMMAND_COMPLETION_MAXREQUESTS = 20;
    static final int QUERY_MAX_RESULTS              = 5000;
    /**
     * Milliseconds: 3 * 60 * 1000 = 180000, which is three minutes.
     */
    static final int URL_CONNECTION_TIMEOUT         = 3 * 60 * 1000;
    static final int MAX_WAIT_TIME                  = 5 * 60 * 1000; // 5 mins
    static final int MAX_CREATE_DB_TIME             = 90 * 1000; // 1.5 mins
    static final int PING_INTERVAL_TIME             = 5000; // wait 5 secs between server pings

    static final String SEARCH_DB = "BEA-Internal-CM-Repo";
    /**
     * Starts with a file separator so that SearchConfig.getStagingArea can append it directly to
     * the portal home directory when that environment variable is set.
     */
    static final String STAGING_AREA =
            java.io.File.separator + "content-mgmt" + java.io.File.separator +
                    "thirdparty" + java.io.File.separator + "autonomy-wlp10" + java.io.File.separator +
                    "internal" + java.io.File.separator + "BEACMRepoTemp";
    static final String ENGINE_HOST       = "localhost";
    static final String IMPORT_HOST       = "localhost";
    static final int    INDEX_PORT        = 9001;
    static final int    QUERY_PORT        = 9014;
    static final int    IMPORT_PORT       = 9110;
    static final int    IMPORT_SERVICE_PORT=10084;

    static final boolean ENCRYPTION_ENABLED = false;
    static final long[]  ENCRYPTION_KEYS = new long[] {0L, 0L, 0L, 0L};
}

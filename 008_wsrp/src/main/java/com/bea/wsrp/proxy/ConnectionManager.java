package com.bea.wsrp.proxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the HTTP connections to producers, with the registry's timeouts.
 */
public final class ConnectionManager {
    private ConnectionManager() {
    }

    /**
     * An unopened connection to the URL; a timeout of -1 keeps the JDK's default, 0 waits for ever.
     * Redirects are not followed: the browser is to see them.
     */
    public static HttpURLConnection getConnection(URL url, int connectionEstablishmentTimeoutMSecs,
                                                  int connectionTimeoutMSecs) throws IOException {
        URLConnection connection = url.openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP URL: " + url);
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        if (connectionEstablishmentTimeoutMSecs >= 0) {
            http.setConnectTimeout(connectionEstablishmentTimeoutMSecs);
        }
        if (connectionTimeoutMSecs >= 0) {
            http.setReadTimeout(connectionTimeoutMSecs);
        }
        http.setInstanceFollowRedirects(false);
        http.setUseCaches(false);
        return http;
    }
}

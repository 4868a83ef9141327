package weblogic.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ProtocolException;
import java.net.URL;

/** Stand-in for the application server's HTTP client connection: the JDK's HTTP connection to the URL does the work. */
public class HttpURLConnection extends java.net.HttpURLConnection {
    /**
     * Unforwarded calls such as getInputStream reach URLConnection in this stub and throw, unlike
     * a real HTTP connection, which returns the response body.
     */
    private final java.net.HttpURLConnection connection;

    public HttpURLConnection(URL url) {
        super(url);
        try {
            connection = (java.net.HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    public void connect() throws IOException {
        connection.connect();
    }

    public void disconnect() {
        connection.disconnect();
    }

    public boolean usingProxy() {
        return connection.usingProxy();
    }
}

package com.bea.wsrp.proxy;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.faults.TransportException;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A port of a producer: SOAP calls over HTTP to its endpoint, with the cookies the consumer holds
 * for it. The answer keeps the HTTP headers it came with (Set-Cookie ...); a fault in it is thrown.
 */
public class ServiceBase {
    private static final Debug debug = Debug.getInstance(ServiceBase.class);

    private final URL endpoint;
    private final int connectionEstablishmentTimeoutMSecs;
    private final int connectionTimeoutMSecs;
    private String[] cookies = new String[0];

    public ServiceBase(URL endpoint, int connectionEstablishmentTimeoutMSecs, int connectionTimeoutMSecs) {
        this.endpoint = endpoint;
        this.connectionEstablishmentTimeoutMSecs = connectionEstablishmentTimeoutMSecs;
        this.connectionTimeoutMSecs = connectionTimeoutMSecs;
    }

    public URL getEndpoint() {
        return endpoint;
    }

    /** The cookies (name=value) to send with each call. */
    public void setCookies(String[] cookies) {
        this.cookies = cookies;
    }

    /** Calls go over HTTP: there is no in-process transport to a producer of this server. */
    public boolean isLocal() {
        return false;
    }

    protected Message call(Constants.Operations operation, Message request) throws MessageException, IOException {
        HttpURLConnection connection = ConnectionManager.getConnection(endpoint, connectionEstablishmentTimeoutMSecs,
                connectionTimeoutMSecs);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", request.getContentType());
        connection.setRequestProperty("SOAPAction", "\"urn:oasis:names:tc:wsrp:v1:" + operation + "\"");
        if (cookies.length > 0) {
            connection.setRequestProperty("Cookie", String.join("; ", cookies));
        }
        if (debug.ON) debug.out("Calling " + operation + " at " + endpoint + ": " + request);
        try (OutputStream out = connection.getOutputStream()) {
            request.writeTo(out);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new TransportException("HTTP " + status + " " + connection.getResponseMessage() + " from " + endpoint, null);
        }
        Message response;
        try {
            response = Message.read(in, connection.getContentType());
        } finally {
            in.close();
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addMimeHeader(header.getKey(), value);
                }
            }
        }
        response.throwFault();
        return response;
    }
}

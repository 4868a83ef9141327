package com.hs.frmwk.web.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Requests http://host:port/path and reads the whole answer (e.g. to have pages compiled). */
public class SimpleHttpRequester {

	private String host = "localhost";
	private int port = 80;
	private String path = "/";

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** Sends the GET request; answers the HTTP status code. */
	public int openConnection() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http", host, port, path).openConnection();
		try {
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			if (in != null) {
				in.readAllBytes();
				in.close();
			}
			return status;
		} finally {
			c.disconnect();
		}
	}
}

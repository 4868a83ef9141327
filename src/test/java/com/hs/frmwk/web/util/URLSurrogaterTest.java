/*
 * Runs URLSurrogater against local HTTP servers, each answering with its name and the raw path it
 * received, so the body shows where a request went and how its URL was rewritten. The at wrapper
 * makes a fake request look as if it arrived at a given local port, which the surrogate uses when
 * no default host is configured.
 */
package com.hs.frmwk.web.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import testsupport.Fakes;
import testsupport.WebFakes;

/** The surrogate fetches the target of a local server with the session id and the parameters re-encoded. */
public class URLSurrogaterTest {

	/** The request as it came to this machine at the port. */
	private static HttpServletRequest at(int port, HttpServletRequest req) {
		// A dynamic proxy answers the three address methods itself and forwards every other call
		// to the wrapped request.
		return (HttpServletRequest) Proxy.newProxyInstance(URLSurrogaterTest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
				(p, m, a) -> m.getName().equals("getScheme") ? "http" : m.getName().equals("getLocalAddr") ? "127.0.0.1"
						: m.getName().equals("getLocalPort") ? port : m.invoke(req, a));
	}

	/** A local server answering its name and the path it was asked. */
	private static HttpServer serve(String name) throws Exception {
		// Port 0 lets the system choose a free port, which is read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b = (name + " got " + x.getRequestURI().getRawPath()).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(HttpServletResponse.SC_OK, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		return server;
	}

	@Test
	public void fetchesThePageOfThisServerWhenNoDefaultHostIsSet() throws Exception {
		HttpServer here = serve("here");
		HttpServer there = serve("there");
		try {
			URLSurrogater surrogater = new URLSurrogater();
			surrogater.init(WebFakes.config(WebFakes.context(new java.io.File("."), new HashMap<>()), Map.of()));
			WebFakes.Answer answer = new WebFakes.Answer();
			surrogater.doGet(at(here.getAddress().getPort(), WebFakes.request(Map.of("targeturl", "http://127.0.0.1:" + there.getAddress().getPort() + "/page.jsp",
					"jssnid", "S1"), WebFakes.session(new HashMap<>()))), WebFakes.response(answer));
			// The target URL names the other server, yet the body must come from the one the
			// request arrived at: only the target's path is kept, and jssnid reappears as a
			// jsessionid path parameter.
			assertEquals("here got /page.jsp;jsessionid=S1", answer.body());
		} finally {
			here.stop(0);
			there.stop(0);
		}
	}

	@Test
	public void answersBadGatewayWhenTheTargetCannotBeFetched() throws Exception {
		int port;
		// The socket is closed before use, so nothing should be listening on that port and the
		// fetch fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		int[] status = {0};
		// Bytes written to the stream are discarded, and sendError records its status code for the
		// assertion.
		HttpServletResponse res = Fakes.of(HttpServletResponse.class, Map.of(
				"getOutputStream", new ServletOutputStream() {
					public void write(int b) {
					}
				},
				"sendError", (Function<Object[], Object>) a -> status[0] = (Integer) a[0]));
		URLSurrogater surrogater = new URLSurrogater();
		// Here a default host pointing at the unbound port is configured.
		surrogater.init(WebFakes.config(WebFakes.context(new java.io.File("."), new HashMap<>()), Map.of("com.hs.frmwk.web.util.URLSurrogater.defaultHost", "http://127.0.0.1:" + port)));
		surrogater.doGet(WebFakes.request(Map.of("targeturl", "http://127.0.0.1:" + port + "/page.jsp", "jssnid", "S1"), WebFakes.session(new HashMap<>())), res);
		assertEquals(HttpServletResponse.SC_BAD_GATEWAY, status[0]);
	}

	@Test
	public void fetchesTheTargetWithReencodedParameters() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b = ("got " + x.getRequestURI().getRawPath() + "?" + x.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(HttpServletResponse.SC_OK, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		try {
			Map<String, Object> session = new HashMap<>();
			// The session names the charsets that the surrogate uses to re-encode parameter
			// values.
			session.put("FromCharSet", "ISO-8859-1");
			session.put("ToCharSet", "UTF-8");
			Map<String, String> params = new LinkedHashMap<>();
			params.put("targeturl", "http://127.0.0.1:" + server.getAddress().getPort() + "/page.jsp?a=1");
			params.put("jssnid", "S1");
			// The value holds the UTF-8 bytes of one Hangul syllable read as ISO-8859-1, the form
			// a wrongly decoded submission takes; re-encoding must restore the original character.
			params.put("name", new String("한".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
			URLSurrogater surrogater = new URLSurrogater();
			surrogater.init(WebFakes.config(WebFakes.context(new java.io.File("."), new HashMap<>()), Map.of()));
			WebFakes.Answer answer = new WebFakes.Answer();
			surrogater.doGet(at(server.getAddress().getPort(), WebFakes.request(params, WebFakes.session(session))), WebFakes.response(answer));
			// The target's own query a=1 comes first and name follows it, while targeturl and
			// jssnid are left out; the expected encoding uses the JVM default charset.
			assertEquals("got /page.jsp;jsessionid=S1?a=1&name=" + java.net.URLEncoder.encode("한", java.nio.charset.Charset.defaultCharset()), answer.body());
		} finally {
			server.stop(0);
		}
	}
}

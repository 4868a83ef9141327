package testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A servlet served at a path of a local HTTP server on 127.0.0.1 (a free port), for the tests. */
public final class ServletServer implements AutoCloseable {
    private final HttpServer server;
    /** The servlet that answers; a test may put another in its place. */
    public volatile HttpServlet servlet;

    public ServletServer(String path, HttpServlet servlet) throws IOException {
        this.servlet = servlet;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, x -> serve(path, x));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private static Function<Object[], Object> fn(Function<Object[], Object> f) {
        return f;
    }

    private void serve(String path, HttpExchange x) throws IOException {
        String pathInfo = x.getRequestURI().getPath().substring(path.length());
        InputStream body = x.getRequestBody();
        ServletInputStream in = new ServletInputStream() {
            public int read() throws IOException {
                return body.read();
            }
        };
        Map<String, Object> request = new HashMap<>();
        request.put("getMethod", x.getRequestMethod());
        request.put("getPathInfo", pathInfo.isEmpty() ? null : pathInfo);
        request.put("getQueryString", x.getRequestURI().getRawQuery());
        request.put("getRequestURL", fn(a -> new StringBuffer("http://localhost:" + port() + x.getRequestURI().getPath())));
        request.put("getHeader", fn(a -> x.getRequestHeaders().getFirst((String) a[0])));
        request.put("getContentType", x.getRequestHeaders().getFirst("Content-Type"));
        request.put("getInputStream", in);
        int[] status = {200};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) {
                bytes.write(b);
            }
        };
        Function<Object[], Object> header = a -> {
            x.getResponseHeaders().add((String) a[0], (String) a[1]);
            return null;
        };
        Map<String, Object> response = new HashMap<>();
        response.put("setStatus", fn(a -> status[0] = (Integer) a[0]));
        response.put("sendError", fn(a -> status[0] = (Integer) a[0]));
        response.put("setContentType", fn(a -> header.apply(new Object[] {"Content-Type", a[0]})));
        response.put("addHeader", header);
        response.put("getOutputStream", out);
        response.put("getWriter", new PrintWriter(out));
        try {
            servlet.service(Fakes.of(HttpServletRequest.class, request), Fakes.of(HttpServletResponse.class, response));
        } catch (Exception e) {
            status[0] = 500;
        }
        x.sendResponseHeaders(status[0], bytes.size() == 0 ? -1 : bytes.size());
        x.getResponseBody().write(bytes.toByteArray());
        x.close();
    }
}

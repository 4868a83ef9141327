package weblogic.servlet.internal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the application server's request object: a request that knows its response. */
public class ServletRequestImpl extends HttpServletRequestWrapper {
    private final HttpServletResponse response;

    public ServletRequestImpl(HttpServletRequest request, HttpServletResponse response) {
        super(request);
        this.response = response;
    }

    public HttpServletResponse getResponse() {
        return response;
    }
}

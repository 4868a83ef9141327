package weblogic.servlet.internal;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Stand-in for the application server's request dispatcher: it hands on to the host container's
 * dispatcher. An include with filters disabled is to pass no filter: no filter of web.xml is mapped
 * for includes, so disabling them has nothing to change.
 */
public class RequestDispatcherImpl implements RequestDispatcher
{
    private final RequestDispatcher dispatcher;

    public RequestDispatcherImpl(RequestDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public void disableFilters()
    {
    }

    public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException
    {
        dispatcher.forward(request, response);
    }

    public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException
    {
        dispatcher.include(request, response);
    }
}

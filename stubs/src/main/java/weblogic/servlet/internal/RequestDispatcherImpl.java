package weblogic.servlet.internal;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Stand-in for the application server's request dispatcher: it hands on to the host container's
 * dispatcher. With filters disabled it marks the request, so the stand-in host knows the include
 * is to pass no filter (the host's own includes pass none anyway).
 */
public class RequestDispatcherImpl implements RequestDispatcher
{
    public static final String FILTERS_DISABLED = RequestDispatcherImpl.class.getName() + ".filtersDisabled";

    private final RequestDispatcher dispatcher;
    private boolean filtersDisabled;

    public RequestDispatcherImpl(RequestDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public void disableFilters()
    {
        filtersDisabled = true;
    }

    public boolean isFiltersDisabled()
    {
        return filtersDisabled;
    }

    public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException
    {
        dispatcher.forward(request, response);
    }

    public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException
    {
        Object previous = request.getAttribute(FILTERS_DISABLED);
        request.setAttribute(FILTERS_DISABLED, Boolean.valueOf(filtersDisabled));
        try {
            dispatcher.include(request, response);
        } finally {
            request.setAttribute(FILTERS_DISABLED, previous);
        }
    }
}

/*
 * Hosts the two portal servlets through HostServlet and checks that both answer with the licence
 * refusal text. It then skips the servlet and calls UIServletInternal.createUIContext and the base
 * lifecycle directly to render index.portal. Three runs against the same FakeWebApp show a
 * postback that selects a page and maximizes a window, then a bare postback that keeps both
 * through the session. Other tests cover a missing portal file answering 404 and the one
 * AppContext per request. deploy runs first so the deployed application and its context exist.
 */
package com.bea.netuix.servlets.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.nf.Lifecycle;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.concurrency.ControlTreeWalkerPool;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.services.ContainerServicesFactory;

import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Deployed;
import testsupport.FakeWebApp;
import weblogic.application.Deployment;
import weblogic.servlet.internal.HostServlet;

/**
 * The portal servlets from the start answer with the licence answer; behind the
 * licence check, the tree of index.portal runs through the lifecycle and renders, keeps its state
 * in the session, and gives the request its application context.
 */
public class PortalTest {
    /**
     * Static, so the same pool of two tree walkers serves every lifecycle run in the class.
     */
    private static final ControlTreeWalkerPool pool = new ControlTreeWalkerPool(2);

    /** The application deployed, with the web application of index.portal in it. */
    @BeforeClass
    public static void deploy() {
        // The deployed application is started before the web application's context is initialized.
        Deployed.start();
        new Deployment().contextInitialized(new ServletContextEvent(new FakeWebApp().hostContext));
    }

    /**
     * Wraps the named servlet class in a HostServlet, with the class name as an init parameter,
     * serves one request for /index.portal, destroys the host and returns the body text.
     */
    private static String serve(String servletClass, FakeWebApp app) throws Exception {
        HostServlet host = new HostServlet();
        host.init(app.config(Map.of(HostServlet.SERVLET_CLASS, servletClass)));
        FakeWebApp.Response response = new FakeWebApp.Response();
        host.service(app.request("/index.portal"), response.response);
        host.destroy();
        return response.text();
    }

    @Test
    public void theServletsAnswerWithTheLicenceAnswer() throws Exception {
        String refused = NetUIxExceptionTextFormatterFactory.getFormatter().invalidPortalFrameworkLicense();
        // Both servlet classes give exactly the refusal text as their whole body.
        assertEquals(refused, serve(UIServlet.class.getName(), new FakeWebApp()));
        assertEquals(refused, serve(SingleFileServlet.class.getName(), new FakeWebApp()));
    }

    /** Runs index.portal for the request, as the servlet does once the licence check passes. */
    private static UIContext run(FakeWebApp app, FakeWebApp.Response response, HttpServletRequest request)
        throws Exception {
        // Container services and the processor are set up again on every run; reusing one app
        // across runs is what lets the session carry state.
        ContainerServicesFactory.getContainerServices().init(app.context);
        SingleFileProcessor.createInstance(app.config(Map.of()));
        // A null context means the file was not found; run goes on assuming it is not null.
        UIContext context = UIServletInternal.createUIContext(request, response.response, app.context, null, null);
        // Runs every lifecycle stage on the shared pool, and the rendered output lands in the
        // given response.
        Lifecycle.baseLifecycle.run(context, pool);
        return context;
    }

    @Test
    public void behindTheCheckIndexPortalRunsThroughTheLifecycleAndRenders() throws Exception {
        FakeWebApp app = new FakeWebApp();
        FakeWebApp.Response first = new FakeWebApp.Response();
        run(app, first, app.request("/index.portal"));
        assertEquals("Welcome to the portal.", first.text());
        assertEquals("text/html; charset=UTF-8", first.contentType());

        // a postback for the news page makes it the book's active page ...
        FakeWebApp.Response second = new FakeWebApp.Response();
        // Parameters are name and value pairs: _nfpb=true marks a postback, followed by the page
        // label, the window label and the new window state.
        UIContext context = run(app, second,
                app.request("/index.portal", "_nfpb", "true", "_pageLabel", "news",
                        "_windowLabel", "headlines", "_state", "maximized"));
        assertEquals("No news today.", second.text());
        assertTrue(headlines(context).getWindowState().isMaximized());

        // ... and the user's session keeps the page and the window state for the next postback
        FakeWebApp.Response third = new FakeWebApp.Response();
        // Only _nfpb is sent, so the active page and the maximized state can come only from the
        // session.
        UIContext next = run(app, third, app.request("/index.portal", "_nfpb", "true"));
        assertEquals("No news today.", third.text());
        assertTrue(headlines(next).getWindowState().isMaximized());
    }

    /** The headlines portlet: desktop, shell, body, book. */
    private static Portlet headlines(UIContext context) {
        // Fixed path: the desktop is child 0 of the root, then child 1 twice, then child 0; any
        // change to index.portal's structure breaks this cast.
        Book book = (Book) context.getTree().getChild(0).getChild(1).getChild(1).getChild(0);
        return (Portlet) book.getPortletRecursive("headlines");
    }

    @Test
    public void aPortalFileThatIsNotThereIsNotFound() throws Exception {
        FakeWebApp app = new FakeWebApp();
        SingleFileProcessor.createInstance(app.config(Map.of()));
        FakeWebApp.Response response = new FakeWebApp.Response();
        // A missing file gives a null context and sets 404 on the response instead of throwing.
        assertEquals(null, UIServletInternal.createUIContext(app.request("/none.portal"), response.response,
                app.context, null, null));
        assertEquals(404, response.error());
    }

    @Test
    public void theRequestHasOneApplicationContextWhichTheDesktopJoins() throws Exception {
        FakeWebApp app = new FakeWebApp();
        HttpServletRequest request = app.request("/index.portal");
        AppContext appContext = AppContext.getAppContext(request);
        // The lookup sees through an HttpServletRequestWrapper and finds the same context.
        assertSame(appContext, AppContext.getAppContext(new HttpServletRequestWrapper(request)));
        assertTrue(AppContext.appContextSet(request));
        assertEquals("portal", appContext.getWebAppName());
        // A different request gets its own context.
        assertNotSame(appContext, AppContext.getAppContext(app.request("/index.portal")));

        appContext.setDotPortal(true);
        // Once the context is marked as coming from a .portal file, permanent delete is not
        // allowed.
        assertFalse(AppContext.isPermanentDeleteAllowed(request));

        UIContext context = run(app, new FakeWebApp.Response(), request);
        // After the run, the desktop control is recorded in that same request's context.
        assertSame(context.getTree().getChild(0), AppContext.getAppContext(request).getDesktop());
    }
}

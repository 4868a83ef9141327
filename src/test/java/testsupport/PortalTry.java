package testsupport;

import com.bea.netuix.servlets.extension.CustomExtensions;
import com.bea.netuix.servlets.manager.AppContext;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.manager.UIServlet;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.portlet.prefs.spi.IPreferenceStore;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The portal servlet tried behind the licence check: it sets the framework up for the web
 * application as SingleFileServlet does once its licence check has passed (descriptor, extensions,
 * preferences provider), and serves each portal file through UIServlet's processControlTree, the
 * part of a request that follows the check.
 */
public class PortalTry extends UIServlet {
    private static final long serialVersionUID = 1L;

    public void init() throws ServletException {
        super.init();
        ServletContext context = getServletContext();
        AppDescriptor.contextName = ContainerServicesFactory.getContainerServices().getWebappServices()
                .getWebAppName(context);
        try {
            AppDescriptor.loadDescriptor(context);
            CustomExtensions.loadDescriptor(context);
            IPreferenceStore.Factory.registerDefaultProvider(AppDescriptor.getInstance().getPreferencesSpiClass());
        } catch (IOException | org.xml.sax.SAXException | ReflectiveOperationException e) {
            throw new ServletException(e);
        }
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        AppContext.getAppContext(request).setDotPortal(true);
        processControlTree(request, response, null, null);
    }
}

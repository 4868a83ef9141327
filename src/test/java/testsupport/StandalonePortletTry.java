package testsupport;

import com.bea.netuix.nf.Lifecycle;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.application.StandalonePortlet;
import com.bea.netuix.servlets.manager.SingleFileProcessor;
import com.bea.netuix.servlets.manager.UIServletInternal;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A portlet file shown stand-alone, tried behind the licence check: /behind/FILE.portlet runs the
 * tree the portal servlet makes for FILE.portlet, with a stand-alone portlet whose constructor's
 * licence check this try skips.
 */
public class StandalonePortletTry extends PortalTry {
    private static final long serialVersionUID = 1L;

    /** The stand-alone portlet, past its licence check. */
    static final class Tried extends StandalonePortlet {
        private static final long serialVersionUID = 1L;

        Tried(String instanceLabel, String portletUri) {
            super(instanceLabel, portletUri);
        }

        protected void checkLicense() {
        }
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        String file = request.getPathInfo();
        UIContext context = UIServletInternal.createUIContext(request, response, getServletContext(), getServletConfig(),
                new Tried(request.getParameter("_portlet.instanceLabel"), file));
        context.setPortletTree(SingleFileProcessor.getInstance().getTree(file, context));
        Lifecycle.baseLifecycle.run(context, null);
    }
}

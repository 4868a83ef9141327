/*
 * Builds the complete set of WSRP URL templates for one portlet instance. Each template is fetched
 * by name from the application's producer registry, tagged with a "_windowLabel" parameter holding
 * the instance label, and given the http or https scheme. The https templates also get the
 * server's SSL listen port. URL compression is disabled on the request for the whole build, and
 * the previous state is restored even if a lookup throws. Listen ports are read once from server
 * configuration and reused.
 */
package com.bea.wsrp.consumer.controls;

import com.bea.p13n.management.ServerConfiguration;
import com.bea.portlet.GenericURL;
import com.bea.portlet.UrlCompressionContext;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.model.markup.UrlTemplates;

import java.security.AccessController;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class TemplatesFactory
{
    /**
     * A privileged kernel identity, used only to read the server configuration for listen ports.
     */
    private static final AuthenticatedSubject kernelId = (AuthenticatedSubject)(AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction()));
    /**
     * A value of -1 means "not looked up yet". The first call reads the configured port and later
     * calls reuse it. If the configuration itself reports -1, the lookup simply repeats on each
     * call.
     */
    private static int LISTEN_PORT = -1;
    private static int SECURE_LISTEN_PORT = -1;

    private static int getListenPort()
    {
        //If this has not been previously initialized
        if (LISTEN_PORT == -1)
        {
            LISTEN_PORT = ServerConfiguration.getServer(kernelId).getListenPort();
        }
        return LISTEN_PORT;
    }

    /**
     * Works the same way as getListenPort, but reads the SSL listen port.
     */
    private static int getSecureListenPort()
    {
        //If this has not been previously initialized
        if (SECURE_LISTEN_PORT == -1)
        {
            SECURE_LISTEN_PORT = ServerConfiguration.getServer(kernelId).getSSL().getListenPort();
        }
        return SECURE_LISTEN_PORT;
    }

    /*
     * This method returns a UrlTemplates object.
     */
    public static UrlTemplates createTemplates(HttpServletRequest httpRequest,
                                HttpServletResponse httpResponse,
                                ServletContext servletContext,
                                String instanceLabel)
    {
        // Disable URL compression and restore the previous state in the finally block.
        UrlCompressionContext.push(httpRequest).setUrlCompressionDisabled(true);
        try
        {
            ProducerRegistry registry = ProducerRegistry.getInstance(servletContext);
            UrlTemplates templates = new UrlTemplates();

            // The four non-secure templates set only the scheme. Their port stays whatever the
            // registry's URL carries.
            GenericURL template = registry.getUrlTemplate("default",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setDefaultTemplate(template.toString(false));

            template = registry.getUrlTemplate("blockingAction",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setBlockingActionTemplate(template.toString(false));

            template = registry.getUrlTemplate("render",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setRenderTemplate(template.toString(false));

            template = registry.getUrlTemplate("resource",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setResourceTemplate(template.toString(false));

            // The secure templates mirror the four above and differ only in their registry name,
            // https scheme and secure listen port.
            template = registry.getUrlTemplate("secureDefault",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            template.setPort(getSecureListenPort());
            templates.setSecureDefaultTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureBlockingAction",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            template.setPort(getSecureListenPort());
            templates.setSecureBlockingActionTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureRender",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            template.setPort(getSecureListenPort());
            templates.setSecureRenderTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureResource",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            template.setPort(getSecureListenPort());
            templates.setSecureResourceTemplate(template.toString(false));

            // The standalone pair follows the same rule: http with the registry's port, or https
            // with the SSL listen port.
            template = registry.getUrlTemplate("standalone",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("http");
            templates.setStandaloneTemplate(template.toString(false));

            template = registry.getUrlTemplate("secureStandalone",
                    httpRequest, httpResponse);
            template.addParameter("_windowLabel", instanceLabel);
            template.setScheme("https");
            template.setPort(getSecureListenPort());
            templates.setSecureStandaloneTemplate(template.toString(false));

            return templates;
        }
        finally
        {
            // This pop matches the push above. Skipping it would leave compression disabled for
            // the rest of the request.
            UrlCompressionContext.pop(httpRequest);
        }
    }
}

package com.bea.wsrp.consumer.management.portlet;

import com.bea.netuix.application.identifier.PortletInstanceId;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.PortletStateChange;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the producer's side of customized proxy portlets: each instance's portlet handle, its
 * portlet state and how the producer may change that state.
 */
public interface IProxyPortletStateManager {
    PortletStateChange getPortletStateChange(String definitionLabel, String instanceLabel, PortletInstanceId instanceId,
                                             String portletHandle, HttpServletRequest request,
                                             ServletContext servletContext) throws ProxyPortletManagerException;

    byte[] getPortletState(String definitionLabel, String instanceLabel, PortletInstanceId instanceId,
                           String portletHandle, HttpServletRequest request, ServletContext servletContext)
            throws ProxyPortletManagerException;

    /** The handle to use for the instance, given the handle of its portal file. */
    String getPortletHandle(String definitionLabel, String instanceLabel, String portletHandle,
                            HttpServletRequest request, ServletContext servletContext);

    /**
     * Keeps the portlet context the producer returned in place of the one sent; answers the
     * instance that now holds it.
     */
    PortletInstanceId updatePortletState(String definitionLabel, String instanceLabel, PortletInstanceId instanceId,
                                         IPortletContext oldContext, IPortletContext newContext,
                                         HttpServletRequest request, ServletContext servletContext)
            throws ProxyPortletManagerException;

    final class Factory {
        private static final IProxyPortletStateManager INSTANCE = new FileStateManager();

        private Factory() {
        }

        public static IProxyPortletStateManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The manager of portals read from their files, with no customization store: portlets keep
     * the handle of their file, the producer's state is not kept, and whether it may be changed is
     * the portlet's own setting.
     */
    final class FileStateManager implements IProxyPortletStateManager {
        public PortletStateChange getPortletStateChange(String definitionLabel, String instanceLabel,
                                                        PortletInstanceId instanceId, String portletHandle,
                                                        HttpServletRequest request, ServletContext servletContext) {
            throw new UnsupportedOperationException("No customization store: the portlet's own setting holds");
        }

        public byte[] getPortletState(String definitionLabel, String instanceLabel, PortletInstanceId instanceId,
                                      String portletHandle, HttpServletRequest request, ServletContext servletContext) {
            throw new UnsupportedOperationException("No customization store: no portlet state is kept");
        }

        public String getPortletHandle(String definitionLabel, String instanceLabel, String portletHandle,
                                       HttpServletRequest request, ServletContext servletContext) {
            return portletHandle;
        }

        public PortletInstanceId updatePortletState(String definitionLabel, String instanceLabel,
                                                    PortletInstanceId instanceId, IPortletContext oldContext,
                                                    IPortletContext newContext, HttpServletRequest request,
                                                    ServletContext servletContext) {
            return instanceId;
        }
    }
}

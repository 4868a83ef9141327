/*
 * Supplies a permissive INetUIxServices: every capability and entitlement check passes, and both
 * license checks return true. ID and separator lookups return null, and the only state is a small
 * in-memory render cache. Because checkPortalFrameworkLicense returns true, UIServlet.doPost skips
 * its portal and portlet limit checks, so the zero limits below are not consulted there.
 */
package com.bea.netuix.servlets.services;

import com.bea.netuix.client.classifier.ClientClassifier;
import com.bea.netuix.nf.IRenderCache;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.concurrency.IControlTreeWalkerPool;
import com.bea.netuix.servlets.controls.Capability;
import com.bea.netuix.servlets.controls.EntitledUIControl;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.util.IFilesystemChangeDetector;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultNetUIxServices implements INetUIxServices
{

    public void init(ServletContext ctx)
    {
    }

    public boolean isCapable(Capability capability, EntitledUIControl eControl)
    {
        // Every control is kept in the output, whatever the capability.
        return true;
    }

    public boolean isParentPlaceholderLocked(Window kWindow)
    {
        return false;
    }

    public boolean checkPortletCategoryEntitlements(Portlet portlet, int [] categories)
    {
        return true;
    }

    public String createAppResourceId(String desktopId, String instanceResourceId, String resourceType)
    {
        return null;
    }

    public String createLibraryResourceId(String resourceType, String desktopId, String defResourceId)
    {
        return null;
    }

    public boolean isDesktopCapable(Capability capability, Desktop desktop)
    {
        return true;
    }

    public String getPortalDesktopSeparator()
    {
        return null;
    }

    public String getResourceIdDelimiter()
    {
        return null;
    }

    public String resolveRelativeURIPath(String input)
    {
        return null;
    }

    public boolean checkPortalLicense()
    {
        return true;
    }

    public boolean checkPortalFrameworkLicense()
    {
        return true;
    }

    public void deletePortlet(HttpServletRequest kRequest, String iid, String pid)
    {}

    public IRenderCache createCache()
    {
        return new DefaultRenderCache();
    }

    public IControlTreeWalkerPool createControlTreeWalkerPool()
    {
        // UIServlet stores this null as its walker pool and passes it to the base lifecycle; the
        // interface allows a null result.
        return null;
    }

    public void fixupControlTreeWalkerResponse(HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
    }

    /**
     * This is an inner, non-static class, so each instance belongs to a DefaultNetUIxServices.
     * Each createCache call builds a new one, so cached content is not shared between caches.
     */
    class DefaultRenderCache implements IRenderCache
    {
        HashMap data = new HashMap();

        public void setup(HttpServletRequest kRequest, HttpServletResponse kResponse, ServletContext ctx){}

        public void flush(UIControl control) {}

        public void release() {}

        public void checkNewUser() {}

        /**
         * Reads and writes are synchronized on the cache because the plain HashMap may be reached
         * from several request threads; a miss returns null.
         */
        public synchronized Object getCachedContent(UIControl control)
        {
            return data.get(control.getUniqueKey());
        }

        /**
         * Stores the value under the control's unique key, replacing any earlier value for that
         * key; expire and minTimeout are not used. Setup, flush, release and checkNewUser do
         * nothing, so entries stay until the cache itself is dropped.
         */
        public synchronized void setCachedContent(UIControl control, Object value, int expire, int minTimeout)
        {
            data.put(control.getUniqueKey(), value);
        }
    }

    public boolean isProductionMode(boolean isDeveloper) {
        return false;
    }

    public ClientClassifier getClientClassifier() {
        return null;
    }

    /**
     * Get the primary instance ID for the given portlet URL
     */
    public Integer getPrimaryInstanceId(
        String portletFile,
        HttpServletRequest servletRequest)
        throws Exception
    {
        return null;
    }

    public void reset()
    {
    }

    public boolean checkRestrictedPortalFrameworkLicense()
    {
        return true;
    }

    /**
     * These zero limits are read by UIServlet into its restricted limits on init and reinit.
     */
    public int getRestrictedPortalLimit()
    {
        return 0;
    }

    public int getRestrictedPortletLimit()
    {
        return 0;
    }

    public boolean supportsClassifications()
    {
        return true;
    }

    public IFilesystemChangeDetector createFilesystemChangeDetector(
        ServletContext servletContext)
    {
        return new SimpleFilesystemChangeDetector(servletContext);
    }

}

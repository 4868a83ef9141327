package com.bea.netuix.servlets.controls;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.application.laf.PresentationControlRenderer;
import com.bea.netuix.servlets.controls.application.laf.features.HookedFeature;
import com.bea.netuix.servlets.services.ContainerServicesFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * A control of the portal framework: it is known by its tag name and rendered by the look and
 * feel through its skeleton JSP (its renderer is the presentation control renderer), with the
 * features hooked to it.
 */
public class NetUIxControl extends PresentationControl
{
    private static final long serialVersionUID = 1L;

    private String skeletonUri;
    private String tagName;
    private Locale resolvedLocale;
    private List<HookedFeature> hookedFeatures;
    private transient PresentationContext cachedPresentationContext;

    public NetUIxControl()
    {
        this(null, null);
    }

    public NetUIxControl(String skeletonUri, String tagName)
    {
        this.skeletonUri = skeletonUri;
        this.tagName = tagName;
        setRenderer(PresentationControlRenderer.INSTANCE);
    }

    public String getTagName()
    {
        return tagName;
    }

    /**
     * The skeleton JSP that renders this control: a path of the web application, or, if relative,
     * a file name looked up in the look and feel's skeleton path.
     */
    public String getSkeletonUri()
    {
        return skeletonUri;
    }

    public void setSkeletonUri(String skeletonUri)
    {
        this.skeletonUri = skeletonUri;
    }

    public void setRelativeSkeletonUri(String skeletonUri)
    {
        this.skeletonUri = skeletonUri;
    }

    public Locale getResolvedLocale()
    {
        return resolvedLocale;
    }

    public void setResolvedLocale(Locale resolvedLocale)
    {
        this.resolvedLocale = resolvedLocale;
    }

    /**
     * A control with no skeleton, or an invisible one, writes nothing of its own.
     */
    public boolean isRenderable()
    {
        return isVisible() && skeletonUri != null;
    }

    public PresentationContext getPresentationContext()
    {
        return new PresentationContext(this);
    }

    public PresentationContext getCachedPresentationContext()
    {
        if (cachedPresentationContext == null)
            cachedPresentationContext = getPresentationContext();
        return cachedPresentationContext;
    }

    public void addHookedFeature(HookedFeature feature)
    {
        if (hookedFeatures == null)
            hookedFeatures = new ArrayList<HookedFeature>(2);
        hookedFeatures.add(feature);
    }

    public List<HookedFeature> getHookedFeatures()
    {
        return hookedFeatures == null ? Collections.<HookedFeature>emptyList() : hookedFeatures;
    }

    public HttpServletRequest getRequest()
    {
        return getContext().getServletRequest();
    }

    /**
     * The desktop this control is in, or null.
     */
    public Desktop getDesktop()
    {
        for (UIControl parent = this; parent != null; parent = parent.getParent()) {
            if (parent instanceof Desktop)
                return (Desktop) parent;
        }
        return null;
    }

    /**
     * Refuses, with the licence answer, unless the container licenses the portal framework.
     */
    protected void checkLicense()
    {
        if (!ContainerServicesFactory.getContainerServices().getNetUIxServices().checkPortalFrameworkLicense())
            throw new IllegalStateException(NetUIxExceptionTextFormatterFactory.getFormatter().invalidPortalFrameworkLicense());
    }

    /**
     * Whether the list of children may be trimmed to its size once the tree is built; not for
     * controls that get children while they run.
     */
    protected boolean canFixChildListSize()
    {
        return true;
    }
}

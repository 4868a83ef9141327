package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.Renderer;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.application.LookAndFeel;
import com.bea.netuix.servlets.controls.util.ConfigUtil;

/**
 * The renderers of the look and feel of the request being run: the skeleton JSP renderer of
 * controls and the feature renderer, whose feature directory is the skeleton's "features".
 */
public class RendererFactory
{
    private static final String KEY = RendererFactory.class.getName();

    private final FeatureRenderer featureRenderer;

    RendererFactory(String skeletonPath)
    {
        featureRenderer = new FeatureRenderer(new String[] {ConfigUtil.combinePaths(skeletonPath, "features/")});
    }

    public static RendererFactory getCurrentRendererFactory(UIContext context)
    {
        RendererFactory factory = (RendererFactory) context.getServletRequest().getAttribute(KEY);
        if (factory == null) {
            factory = new RendererFactory(LookAndFeel.getCurrentSkeletonPath(context.getServletRequest()));
            context.getServletRequest().setAttribute(KEY, factory);
        }
        return factory;
    }

    public Renderer getControlRenderer()
    {
        return JspRenderer.INSTANCE;
    }

    public FeatureRenderer getFeatureRenderer()
    {
        return featureRenderer;
    }
}

package com.bea.netuix.laf;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.application.LookAndFeel;
import com.bea.netuix.servlets.controls.application.laf.ContentTypeTools;

import javax.servlet.http.HttpServletRequest;

/**
 * The look and feel of the portal a request runs, as code outside the controls sees it. Its
 * skeleton renders XHTML when the portal answers with an XHTML content type.
 */
public class PortalLookAndFeel
{
    private final LookAndFeel lookAndFeel;
    private final Skeleton skeleton;

    private PortalLookAndFeel(LookAndFeel lookAndFeel, RenderFormat renderFormat)
    {
        this.lookAndFeel = lookAndFeel;
        this.skeleton = new Skeleton(lookAndFeel.getSkeletonPath(), renderFormat);
    }

    /**
     * The look and feel of the portal the request runs, or null if it runs none.
     */
    public static PortalLookAndFeel getInstance(HttpServletRequest request)
    {
        UIContext context = UIContext.getFromRequest(request);
        if (context == null)
            return null;
        String contentType = ContentTypeTools.getPreInitContentType(context);
        RenderFormat.Type type = contentType != null && contentType.startsWith("application/xhtml+xml")
                ? RenderFormat.Type.XHTML : RenderFormat.Type.HTML;
        return new PortalLookAndFeel(LookAndFeel.getLookAndFeel(request), new RenderFormat(type));
    }

    public LookAndFeel getLookAndFeel()
    {
        return lookAndFeel;
    }

    public Skeleton getSkeleton()
    {
        return skeleton;
    }

    /**
     * A skeleton: its directory and the markup it renders.
     */
    public static class Skeleton
    {
        private final String path;
        private final RenderFormat renderFormat;

        Skeleton(String path, RenderFormat renderFormat)
        {
            this.path = path;
            this.renderFormat = renderFormat;
        }

        public String getPath()
        {
            return path;
        }

        public RenderFormat getRenderFormat()
        {
            return renderFormat;
        }
    }
}

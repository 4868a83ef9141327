package com.bea.wsrp.consumer.controls;

import com.bea.netuix.nf.ControlVisitor;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.VisitorType;

import java.nio.charset.Charset;

/**
 * A control under a proxy portlet. Its rendered bytes may be kept in the render cache by the
 * control itself ({@link #_isCached} with {@link #_cachedRenderData} when they were found there),
 * so the lifecycle does not cache its rendered text, and a control found cached renders its bytes
 * in place of itself.
 */
public class ProxyPortletChild extends UIControl
{
    private static final long serialVersionUID = 1L;

    /** Whether the rendered bytes were found in the render cache for this request. */
    protected boolean _isCached;
    protected byte[] _cachedRenderData;

    private static final ControlVisitor CACHED_RENDER = new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context) throws Exception
        {
            String charset = context.getServletResponse().getCharacterEncoding();
            byte[] data = ((ProxyPortletChild) control)._cachedRenderData;
            context.getWriter().write(new String(data, charset == null ? Charset.forName("ISO-8859-1") : Charset.forName(charset)));
            return false;
        }
    };

    /** The proxy portlet this control is under, or null. */
    public ProxyPortlet getProxyPortlet()
    {
        for (UIControl parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ProxyPortlet)
                return (ProxyPortlet) parent;
        }
        return null;
    }

    public boolean isRenderCacheable()
    {
        return false;
    }

    public ControlVisitor getVisitor(VisitorType visitorType)
    {
        if (visitorType == VisitorType.renderVisitorType && _isCached)
            return CACHED_RENDER;
        return super.getVisitor(visitorType);
    }
}

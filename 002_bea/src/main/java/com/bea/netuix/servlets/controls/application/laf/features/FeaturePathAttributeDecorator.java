package com.bea.netuix.servlets.controls.application.laf.features;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.application.LookAndFeel;
import com.bea.netuix.servlets.controls.application.laf.FeatureRenderer;
import com.bea.netuix.servlets.controls.application.laf.RendererFactory;
import com.bea.netuix.servlets.controls.application.laf.ResourceTools;
import com.bea.netuix.servlets.controls.application.laf.Tag;
import com.bea.netuix.servlets.controls.application.laf.TagDecorator;

import javax.servlet.http.HttpServletRequest;

/**
 * Decorator class that resolves the "src" attribute of a tag along the
 * feature search path and expands it into a templated resource path.
 */
public class FeaturePathAttributeDecorator extends TagDecorator.AttributeDecorator {

    /**
     * create a decorator for the "src" attribute on the tag
     */
    public FeaturePathAttributeDecorator(Tag tag) {
        super(tag, "src");
    }

    /**
     * allow the user to modify the attribute value before it is written
     *
     * @param request the HttpServletRequest
     * @return the value of the attribute with modifications, if any
     */
    public String getAttributeValue(HttpServletRequest request) {
        String result = null;
        // Raw "src" value as written on the tag. It is also the fallback result when no search
        // entry matches.
        String path = getAttributeValue();

        // tools for finding textual content for inclusion at runtime
        UIContext context = UIContext.getFromRequest(request);
        // The feature renderer supplies the configured search path, so the lookup follows the
        // current look and feel.
        FeatureRenderer featureRenderer =
            RendererFactory.getCurrentRendererFactory(context).getFeatureRenderer();

        // first search the defined search path
        String[] searchPath = featureRenderer.getSearchPath();

        // and then the default search path entry, appended last
        String[] derivedPath = new String[searchPath.length+1];
        // Copying keeps the configured entries first and in their order, so they win over the
        // default.
        System.arraycopy(searchPath,0,derivedPath,0,searchPath.length);
        // Only the first default entry is appended. A two-entry search path gives a three-entry
        // derivedPath.
        derivedPath[derivedPath.length-1] = FeatureRenderer.DEFAULT_SEARCH_PATH[0];

        // resolve the path
        // look along the path and return the first match.
        String desiredPath =
                ResourceTools.resolveResourcePath(path,
                        LookAndFeel.getCurrentSkeletonPath(request), derivedPath, request.getSession().getServletContext());


        // Null means no entry on derivedPath matched. Only matched paths pass through the URL
        // template.
        if (desiredPath != null) {
            // expand the resolved path through the resource URL template
            result=ResourceTools.getTemplatedResourcePath(desiredPath,ResourceTools.URLTemplateType.LAF_RESOURCE,request);
        }
        else {
            // no match found, leave the incoming path untouched
            result=path;
        }

        return result;
    }
}

package com.bea.wsrp.consumer.markup;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A getRenderDependencies call of a proxy portlet: the tags and scripts its markup needs in the
 * page; it is asked as markup is.
 */
public class GetRenderDependenciesRequestContext extends GetMarkupRequestContext {

    public GetRenderDependenciesRequestContext(HttpServletRequest request, HttpServletResponse response,
                                               ServletContext servletContext) {
        super(request, response, servletContext);
    }
}

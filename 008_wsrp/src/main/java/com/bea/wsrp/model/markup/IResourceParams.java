/*
 * Model of a resource request's parameters. It extends the markup parameters with a resource id,
 * resource state, cacheability, a state-change policy, form parameters and uploads.
 */
package com.bea.wsrp.model.markup;

import java.util.List;
import java.util.Map;

/**
 * The parameters of a resource request.
 */
public interface IResourceParams extends IMarkupParams {

    String getResourceID();

    void setResourceID(String resourceID);

    String getResourceState();

    void setResourceState(String resourceState);

    String getResourceCacheability();

    void setResourceCacheability(String resourceCacheability);

    PortletStateChange getPortletStateChange();

    void setPortletStateChange(PortletStateChange portletStateChange);

    /**
     * Each form parameter name maps to an array of values, which addFormParam supplies whole.
     */
    Map<String, String[]> getFormParams();

    void addFormParam(String name, String[] values);

    List<IUploadContext> getUploadContexts();

    IUploadContext addUploadContext();
}

/*
 * Generic URL for resources whose type string depends on the scheme.
 */
package com.bea.portlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceURL extends GenericURL {
    public static ResourceURL createResourceURL(HttpServletRequest req, HttpServletResponse res) {
        return new ResourceURL(req, res);
    }

    protected ResourceURL(HttpServletRequest req, HttpServletResponse res) {
        super(req, res);
    }
    /**
     * Case-insensitive, so "HTTPS" also gives "secure-resource"; any other scheme gives
     * "resource".
     */
    public String getUrlType(){
        return getScheme().equalsIgnoreCase("https")?"secure-resource" :"resource";
    }
}

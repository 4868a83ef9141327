/*
 * Serializable bean that holds the ten templates of IUrlTemplates: default, blocking action,
 * render, resource and standalone, each in a plain and a secure form. Each getter returns its
 * field as last set. A template that was never set returns null, and nothing links a plain value
 * to its secure counterpart.
 */
package com.bea.wsrp.model.markup;

import java.io.Serializable;

/**
 * URL templates as a bean.
 */
public class UrlTemplates implements IUrlTemplates, Serializable {
    /**
     * An explicit id stops Java serialization from computing one from the class structure, so
     * adding members does not by itself reject instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only the implicit no-arg constructor exists, so every template starts null until its setter
     * is called.
     */
    private String defaultTemplate;
    private String blockingActionTemplate;
    private String renderTemplate;
    private String resourceTemplate;
    private String secureDefaultTemplate;
    private String secureBlockingActionTemplate;
    private String secureRenderTemplate;
    private String secureResourceTemplate;
    private String standaloneTemplate;
    private String secureStandaloneTemplate;

    public String getDefaultTemplate() {
        return defaultTemplate;
    }

    /**
     * Setters store the value as given, without checking or normalizing it, so an empty or
     * malformed template is kept unchanged.
     */
    public void setDefaultTemplate(String template) {
        defaultTemplate = template;
    }

    public String getBlockingActionTemplate() {
        return blockingActionTemplate;
    }

    public void setBlockingActionTemplate(String template) {
        blockingActionTemplate = template;
    }

    public String getRenderTemplate() {
        return renderTemplate;
    }

    public void setRenderTemplate(String template) {
        renderTemplate = template;
    }

    public String getResourceTemplate() {
        return resourceTemplate;
    }

    public void setResourceTemplate(String template) {
        resourceTemplate = template;
    }

    /**
     * The secure getters do not fall back to their plain counterparts: an unset secure template is
     * null even when the plain one is set.
     */
    public String getSecureDefaultTemplate() {
        return secureDefaultTemplate;
    }

    public void setSecureDefaultTemplate(String template) {
        secureDefaultTemplate = template;
    }

    public String getSecureBlockingActionTemplate() {
        return secureBlockingActionTemplate;
    }

    public void setSecureBlockingActionTemplate(String template) {
        secureBlockingActionTemplate = template;
    }

    public String getSecureRenderTemplate() {
        return secureRenderTemplate;
    }

    public void setSecureRenderTemplate(String template) {
        secureRenderTemplate = template;
    }

    public String getSecureResourceTemplate() {
        return secureResourceTemplate;
    }

    public void setSecureResourceTemplate(String template) {
        secureResourceTemplate = template;
    }

    /**
     * The standalone pair sits outside the default, blocking action, render and resource groups,
     * but is stored and returned the same way.
     */
    public String getStandaloneTemplate() {
        return standaloneTemplate;
    }

    public void setStandaloneTemplate(String template) {
        standaloneTemplate = template;
    }

    /**
     * Like the other secure getters, this returns null until setSecureStandaloneTemplate is
     * called, whatever the standalone template holds.
     */
    public String getSecureStandaloneTemplate() {
        return secureStandaloneTemplate;
    }

    public void setSecureStandaloneTemplate(String template) {
        secureStandaloneTemplate = template;
    }
}

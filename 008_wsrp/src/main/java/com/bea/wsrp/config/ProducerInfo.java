/*
 * Serializable bean for what the consumer keeps about one producer: its WSDL URL, four port URLs,
 * handle, description, vendor, registration handle and state, whether registration is required,
 * and the cookie protocol. Several fields have only setters here. The getters cover the WSDL URL,
 * producer handle and registration handle and state. getCookieProtocolVal maps the stored protocol
 * onto the model's enum, and isEnabled ignores every field.
 */
package com.bea.wsrp.config;

import com.bea.wsrp.model.IServiceDescription;
import com.bea.wsrp.types.CookieProtocol;

import java.io.Serializable;

/**
 * What the consumer knows of a registered producer: its handle, where its WSDL is (the service
 * URLs of older registries are kept too), its registration, and whether it needs initCookie.
 */
public class ProducerInfo implements Serializable {
    /**
     * An explicit id stops Java serialization from computing one from the class structure, so
     * adding members does not by itself reject instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;


    private String wsdlUrl;
    private String serviceDescriptionPortUrl;
    private String markupPortUrl;
    private String portletManagementPortUrl;
    private String registrationPortUrl;
    private String producerHandle;
    private String description;
    private String vendor;
    private String registrationHandle;
    /**
     * The setter stores the caller's array and the getter returns that same array, so a change to
     * it through either side shows in both.
     */
    private byte[] registrationState;
    private boolean requiresRegistration;
    /**
     * Null means the registry gave no protocol; getCookieProtocolVal then reports none.
     */
    private CookieProtocol.Enum cookieProtocol;

    /** Producers of the registry file are always enabled. */
    public boolean isEnabled() {
        return true;
    }

    /** The cookie protocol as the model names it; none when the registry says nothing. */
    public IServiceDescription.CookieProtocol getCookieProtocolVal() {
        // Maps by constant name. valueOf needs the text that toString gives for the registry value
        // to equal none, perUser or perGroup, otherwise it throws IllegalArgumentException.
        // Example: a value whose text is perUser maps to CookieProtocol.perUser.
        return cookieProtocol == null ? IServiceDescription.CookieProtocol.none
                : IServiceDescription.CookieProtocol.valueOf(cookieProtocol.toString());
    }

    public String getWsdlUrl() {
        return wsdlUrl;
    }

    public void setWsdlUrl(String wsdlUrl) {
        this.wsdlUrl = wsdlUrl;
    }

    public void setServiceDescriptionPortUrl(String serviceDescriptionPortUrl) {
        this.serviceDescriptionPortUrl = serviceDescriptionPortUrl;
    }

    public void setMarkupPortUrl(String markupPortUrl) {
        this.markupPortUrl = markupPortUrl;
    }

    public void setPortletManagementPortUrl(String portletManagementPortUrl) {
        this.portletManagementPortUrl = portletManagementPortUrl;
    }

    public void setRegistrationPortUrl(String registrationPortUrl) {
        this.registrationPortUrl = registrationPortUrl;
    }

    public String getProducerHandle() {
        return producerHandle;
    }

    public void setProducerHandle(String producerHandle) {
        this.producerHandle = producerHandle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getRegistrationHandle() {
        return registrationHandle;
    }

    public void setRegistrationHandle(String registrationHandle) {
        this.registrationHandle = registrationHandle;
    }

    public byte[] getRegistrationState() {
        return registrationState;
    }

    public void setRegistrationState(byte[] registrationState) {
        this.registrationState = registrationState;
    }

    public void setRequiresRegistration(boolean requiresRegistration) {
        this.requiresRegistration = requiresRegistration;
    }

    public void setCookieProtocol(CookieProtocol.Enum cookieProtocol) {
        this.cookieProtocol = cookieProtocol;
    }
}

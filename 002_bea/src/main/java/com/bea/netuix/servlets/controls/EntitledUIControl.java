/*
 * Adds two things to an administered control: a check, made by the container's NetUIx services, of
 * whether the user may use a capability, and a backing context built on first request and then
 * reused by the same instance.
 */
package com.bea.netuix.servlets.controls;

import com.bea.netuix.servlets.services.ContainerServicesFactory;

/**
 * A control whose capabilities (modes, states, viewing) the user must be entitled to; the
 * container's services decide.
 */
public class EntitledUIControl extends AdministeredControl
{
    private static final long serialVersionUID = 1L;

    /**
     * This field is transient, so it is null again after deserialization, and the next
     * getCachedBackingContext call builds a fresh context.
     */
    private transient BackingContext cachedBackingContext;

    public EntitledUIControl()
    {
    }

    public EntitledUIControl(String skeletonUri, String tagName)
    {
        super(skeletonUri, tagName);
    }

    public boolean isCapable(Capability capability)
    {
        return ContainerServicesFactory.getContainerServices().getNetUIxServices().isCapable(capability, this);
    }

    public BackingContext getBackingContext()
    {
        return new BackingContext(this);
    }

    public BackingContext getCachedBackingContext()
    {
        if (cachedBackingContext == null)
            cachedBackingContext = getBackingContext();
        return cachedBackingContext;
    }
}

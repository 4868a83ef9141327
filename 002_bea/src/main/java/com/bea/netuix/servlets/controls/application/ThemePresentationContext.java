/*
 * Gives skeletons read access to a theme's name and its alternate-skeleton and alternate-skin
 * flags, casting the wrapped control back to Theme on each call.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.PresentationContext;

/**
 * What skeletons see of a theme.
 */
public class ThemePresentationContext extends PresentationContext
{
    protected ThemePresentationContext(Theme theme)
    {
        super(theme);
    }

    public String getName()
    {
        return ((Theme) getControl()).getName();
    }

    public boolean isUsingAltSkeleton()
    {
        return ((Theme) getControl()).isUsingAltSkeleton();
    }

    public boolean isUsingAltSkin()
    {
        return ((Theme) getControl()).isUsingAltSkin();
    }
}

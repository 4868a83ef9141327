package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.application.laf.features.HookedFeature;

import java.util.List;

/**
 * A control rendered by the look and feel: its renderer calls these hooks around the control's
 * skeleton, and renders its hooked features.
 */
public abstract class PresentationControl extends UIControl
{
    private static final long serialVersionUID = 1L;

    public abstract boolean isRenderable();

    public abstract PresentationContext getPresentationContext();

    public abstract PresentationContext getCachedPresentationContext();

    public abstract List<HookedFeature> getHookedFeatures();
}

/*
 * Holds a theme's settings as plain properties: its name, whether to switch to an alternate
 * skeleton or skin, and the skeleton and skin chromosome strings. Skeletons reach it through
 * getPresentationContext, which wraps the control in a ThemePresentationContext that reads the
 * name and the two flags back from it on each call.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.PresentationContext;

/**
 * A theme around controls: it renders them with another skin or skeleton of the look and feel.
 */
public class Theme extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "application:theme";

    private String name;
    private boolean usingAltSkeleton;
    private boolean usingAltSkin;
    private String skeletonChromosome;
    private String skinChromosome;

    public Theme()
    {
        // Passes null where Shell passes its JSP name, and registers under the tag name
        // application:theme.
        super(null, TAG_NAME);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isUsingAltSkeleton()
    {
        return usingAltSkeleton;
    }

    public void setUsingAltSkeleton(boolean usingAltSkeleton)
    {
        this.usingAltSkeleton = usingAltSkeleton;
    }

    public boolean isUsingAltSkin()
    {
        return usingAltSkin;
    }

    public void setUsingAltSkin(boolean usingAltSkin)
    {
        this.usingAltSkin = usingAltSkin;
    }

    public String getSkeletonChromosome()
    {
        return skeletonChromosome;
    }

    public void setSkeletonChromosome(String skeletonChromosome)
    {
        this.skeletonChromosome = skeletonChromosome;
    }

    public String getSkinChromosome()
    {
        return skinChromosome;
    }

    public void setSkinChromosome(String skinChromosome)
    {
        this.skinChromosome = skinChromosome;
    }

    public PresentationContext getPresentationContext()
    {
        // A new wrapper on each call; it copies nothing, so later setter calls show through it.
        return new ThemePresentationContext(this);
    }
}

package com.bea.netuix.servlets.extension;

/**
 * What an extension changes of a desktop: its look and feel.
 */
public class DesktopExtension
{
    private final LookAndFeelExtensionContent lookAndFeel;

    public DesktopExtension(LookAndFeelExtensionContent lookAndFeel)
    {
        this.lookAndFeel = lookAndFeel;
    }

    public LookAndFeelExtensionContent getLookAndFeelContent()
    {
        return lookAndFeel;
    }
}

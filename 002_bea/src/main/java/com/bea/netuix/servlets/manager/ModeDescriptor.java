/*
 * Describes a mode with its activate and deactivate images and alt texts. The parent stores the
 * values, and this class adds a public constructor in place of the parent's protected one.
 */
package com.bea.netuix.servlets.manager;

public class ModeDescriptor extends Descriptor
{
    public ModeDescriptor(String name,
                          String deactivateImage,
                          String activateImage,
                          String deactivateAltText,
                          String activateAltText)
    {
        super(name, deactivateImage, activateImage, deactivateAltText, activateAltText);
    }

    /**
     * Reads the parent's private fields through its getters. The text is laid out the same way as
     * the parent's summary.
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Mode [name=").append(getName()).append("]");
        buf.append(" [Deactivate image=").append(getDeactivateImage()).append(
                "]");
        buf.append(" [Activate image=").append(getActivateImage()).append("]");
        buf.append(" [Deactivate alt-text=").append(getDeactivateAltText())
                .append("]");
        buf.append(" [Activate alt-text=").append(getActivateAltText()).append(
                "]");

        return buf.toString();
    }
}

/*
 * Describes a state with its activate and deactivate images and alt texts. The parent stores the
 * values, and this class adds a public constructor in place of the parent's protected one.
 */
package com.bea.netuix.servlets.manager;

public class StateDescriptor extends Descriptor
{
    public StateDescriptor(String name,
                           String deactivateImage,
                           String activateImage,
                           String deactivateAltText,
                           String activateAltText)
    {
        super(name, deactivateImage, activateImage, deactivateAltText, activateAltText);
    }

    /**
     * Same layout as the parent's summary but labelled State, so state descriptors can be told
     * apart from mode descriptors in the output.
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("State [name=").append(getName()).append("]");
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

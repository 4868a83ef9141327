/*
 * Holds a name plus image paths and alt texts for an activated and a deactivated form, and is
 * extended by the mode and state descriptors. All fields are private with getters only, so values
 * are fixed at construction.
 */
package com.bea.netuix.servlets.manager;

public class Descriptor
{
    private String name;

    private String deactivateImage;

    private String activateImage;

    private String deactivateAltText;

    private String activateAltText;

    protected Descriptor(String name,
                         String deactivateImage,
                         String activateImage,
                         String deactivateAltText,
                         String activateAltText)
    {
        // The name is required, but the assert only runs when assertions are enabled; otherwise a
        // null name is accepted.
        assert (name != null);
        this.name = name;
        this.deactivateImage = deactivateImage;
        this.activateImage = activateImage;
        this.deactivateAltText = deactivateAltText;
        this.activateAltText = activateAltText;
    }

    public String getName()
    {
        return this.name;
    }

    public String getDeactivateImage()
    {
        return deactivateImage;
    }

    public String getActivateImage()
    {
        return activateImage;
    }

    public String getDeactivateAltText()
    {
        return deactivateAltText;
    }

    public String getActivateAltText()
    {
        return activateAltText;
    }

    @Override
    public String toString()
    {
        // Null fields print as the text null. For example, a descriptor named view with no images
        // gives Mode [name=view] [Deactivate image=null] and so on for the remaining fields.
        StringBuffer buf = new StringBuffer();
        buf.append("Mode [name=").append(name).append("]");
        buf.append(" [Deactivate image=").append(deactivateImage).append("]");
        buf.append(" [Activate image=").append(activateImage).append("]");
        buf.append(" [Deactivate alt-text=").append(deactivateAltText).append(
                "]");
        buf.append(" [Activate alt-text=").append(activateAltText).append("]");

        return buf.toString();
    }

}

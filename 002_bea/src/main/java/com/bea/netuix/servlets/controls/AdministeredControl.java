package com.bea.netuix.servlets.controls;

/**
 * A control defined in the portal's definitions: it has a definition label and id, and a markup
 * name and type.
 */
public class AdministeredControl extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    private String definitionLabel;
    private String definitionId;
    private String markupName;
    private String markupType;
    private String subInstanceId;

    public AdministeredControl()
    {
    }

    public AdministeredControl(String skeletonUri, String tagName)
    {
        super(skeletonUri, tagName);
    }

    public String getDefinitionLabel()
    {
        return definitionLabel;
    }

    public void setDefinitionLabel(String definitionLabel)
    {
        this.definitionLabel = definitionLabel;
    }

    public String getDefinitionId()
    {
        return definitionId;
    }

    public void setDefinitionId(String definitionId)
    {
        this.definitionId = definitionId;
    }

    public String getMarkupName()
    {
        return markupName;
    }

    public void setMarkupName(String markupName)
    {
        this.markupName = markupName;
    }

    public String getMarkupType()
    {
        return markupType;
    }

    public void setMarkupType(String markupType)
    {
        this.markupType = markupType;
    }

    /**
     * Tells apart the instances of one portlet instance shown at once ({@code _nfpsid}).
     */
    public String getSubInstanceId()
    {
        return subInstanceId;
    }

    public void setSubInstanceId(String subInstanceId)
    {
        this.subInstanceId = subInstanceId;
    }
}

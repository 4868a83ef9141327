package com.bea.netuix.servlets.extension;

/**
 * A page or book file an extension puts into a book, next to one of its pages (proximity
 * "insert", "append" or "replace").
 */
public class BookExtension
{
    private final String[] parentBookLabels;
    private final String pageLabel;
    private final PageExtensionContent content;
    private String proximity = "append";

    public BookExtension(String parentBookLabel, String pageLabel, PageExtensionContent content)
    {
        this.parentBookLabels = new String[] {parentBookLabel};
        this.pageLabel = pageLabel;
        this.content = content;
    }

    public String[] getParentBookLabels()
    {
        return parentBookLabels;
    }

    public String getPageLabel()
    {
        return pageLabel;
    }

    public PageExtensionContent getContent()
    {
        return content;
    }

    public String getProximity()
    {
        return proximity;
    }

    public void setProximity(String proximity)
    {
        this.proximity = proximity;
    }
}

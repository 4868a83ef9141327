package com.bea.netuix.servlets.extension;

/**
 * A book file an extension puts into a page.
 */
public class BookExtensionContent
{
    private final String contentUri;

    public BookExtensionContent(String contentUri)
    {
        this.contentUri = contentUri;
    }

    public String getContentUri()
    {
        return contentUri;
    }
}

package com.bea.netuix.servlets.extension;

/**
 * A page (or book) file an extension puts into a book.
 */
public class PageExtensionContent
{
    private final String contentUri;

    public PageExtensionContent(String contentUri)
    {
        this.contentUri = contentUri;
    }

    public String getContentUri()
    {
        return contentUri;
    }
}

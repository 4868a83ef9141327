package com.bea.portlet.compression;

/**
 * A URL could not be compressed.
 */
public class UrlCompressionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UrlCompressionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

package com.bea.netuix.servlets.util;

/**
 * Tells whether a file of the web application changed since it was last looked at.
 */
public interface IFilesystemChangeDetector
{
    /**
     * True the first time a path is asked about and whenever the file changed since then.
     */
    boolean hasChanged(String path);
}

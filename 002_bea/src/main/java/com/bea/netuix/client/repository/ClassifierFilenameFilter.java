package com.bea.netuix.client.repository;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the client classifications file among the files of WEB-INF.
 */
public class ClassifierFilenameFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        return ClassifierRepositoryManager.FILE_NAME.equals(name);
    }
}

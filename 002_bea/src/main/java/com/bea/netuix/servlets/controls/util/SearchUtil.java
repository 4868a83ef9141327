package com.bea.netuix.servlets.controls.util;

import javax.servlet.ServletContext;

/**
 * Finds files of the look and feel along search paths.
 */
public class SearchUtil
{
    /**
     * The first directory of the search path (in order) that holds the file, joined with the
     * file's path; null if none does.
     */
    public static String searchPaths(String path, String[] searchPath, ServletContext context, boolean isJsp)
    {
        for (String directory : searchPath) {
            String candidate = ConfigUtil.combinePaths(directory, path);
            if (SearchPathHelper.resourceExists(candidate, context, isJsp))
                return candidate;
        }
        return null;
    }

    /**
     * The file at the path, or else the file of the same name in the closest directory above it;
     * null if there is none up to the root.
     */
    public static String searchUpward(String qualifiedPath, ServletContext context, boolean isJsp)
    {
        if (SearchPathHelper.resourceExists(qualifiedPath, context, isJsp))
            return qualifiedPath;
        int slash = qualifiedPath.lastIndexOf('/');
        if (slash < 0)
            return null;
        String name = qualifiedPath.substring(slash + 1);
        String directory = qualifiedPath.substring(0, slash);
        while (directory.length() > 0) {
            directory = directory.substring(0, directory.lastIndexOf('/'));
            String candidate = directory + "/" + name;
            if (SearchPathHelper.resourceExists(candidate, context, isJsp))
                return candidate;
        }
        return null;
    }
}

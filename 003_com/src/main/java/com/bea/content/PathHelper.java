package com.bea.content;

import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.manager.internal.delegate.VCRValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class provides the helper methods for managing paths and separators. 
 */
public class PathHelper
{
    public static final String SEPARATOR = "/";

    /**
     * Remove the repository name from the path to get a repository path.
     *
     * @param federatedPath fully qualified including the repository name
     * @param repositoryName The valid repository name
     * @return The path for use in a specific repository. 
     */
    public static String buildRepositoryPath(String federatedPath, String repositoryName)
    	throws RepositoryException
    {
    	// only validate if VCR is ON
    	VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        // Without the VCR validator on, the path is stripped with no check that it starts with
        // this repository's name.
        if (vcrVal.ON) {
            NodeValidator.validateFederatedPath(federatedPath, repositoryName);
        }
        // For example, "/Repo/a/b" gives "/a/b".
        return removeFirst(federatedPath);
    }

    /**
     * Build the federated path given a path and repository name.
     *
     * @param repositoryPath Path for a repository.
     * @param repositoryName The name of the repository
     * @return the fully qualified path including the repository name
     */
    public static String buildFederatedPath(String repositoryPath, String repositoryName)
        throws RepositoryException
    {
    	// only validate if VCR is ON
    	VCRValidator vcrVal = VCRValidator.getInstance(repositoryName);
        if (vcrVal.ON) {
            NodeValidator.validateRepositoryPath(repositoryPath, repositoryName);
        }
        // For example, "Repo" with "/a/b" gives "/Repo/a/b", and an empty repository path gives
        // "/Repo".
        return addFirst(repositoryName, repositoryPath);
    }
    
    /**
     * Is this path valid. Valid paths have the following properties:
     * <p>
     * 1. They are non null<br>
     * 2. They are not the empty string<br>
     * 3. They must start with /<br>
     * 4. They can not end with /<br>
     * 
     * @param path The path to test.
     * @return true if the path is valid.
     */
    public static boolean isValid(String path)
    {
        if (path == null)
            return false;
        
        if (path.length() == 0)
            return false;
        
        if (!path.startsWith(SEPARATOR))
            return false;
        
        if (path.endsWith(SEPARATOR))
            return false;
    
        return true;
    }
    
    /**
     * This method will add a path element to the end of a path.<br>
     * For Example, if a path is "/TOP/MIDDLE" and
     * if the last argument is "FOLDER2" then the path will be "/TOP/MIDDLE/FOLDER2".
     *
     * @param path The original path.
     * @param last The part of the path to add to the end.
     * @return The path with last added to the end of the path.
     */
    public static String addLast(String path, String last)
    {
        // A null or empty last returns path unchanged, null included. An empty path gives "/"
        // followed by last.
        if (last == null || last.equals(""))
            return path;
        else if (path == null || path.equals(""))
            return SEPARATOR+last;
        else
            return path + SEPARATOR + last;
    }
    
    /**
     * This method will return the first argument followed by the second argument. If the first argument begins with
     * "/" the two will be concatenated otherwise a "/" is prepended to the first argument before the concatenation.<br>
     * For example if the first argument were "FOLDER1" and the second "/TOP/FOLDER2" the result would be
     * "/FOLDER1/TOP/FOLDER2".
     *
     * @param first The first argument.
     * @param path The second argument.
     * @return A String that is the concatenation of the arguments.
     *
     */
    public static String addFirst(String first, String path)
    {
        // Path is appended as is, so it must begin with the separator: "Repo" and "a" give
        // "/Repoa".
        if (path == null || path.equals(""))
            return SEPARATOR+first;
        else if (first == null || first.equals(""))
            return path;
        else if (first.startsWith(SEPARATOR))
            return first + path;
        else
            return SEPARATOR + first + path;
    }
    
    /**
     * This method will get the last element of a federated path.<br>
     * For Example, if a path is "/TOP/MIDDLE/FOLDER1" the last component is "FOLDER1". <br>
     * If the path is "/TOP" then the return is "TOP". <br> 
     * If the path is "/" then return is "". <br> 
     * 
     * @param path The path to scan.
     * @return The last element of the path.
     */
    public static String getLast(String path)
    {
        if (path == null || path.equals(""))
            return "";
        // With no separator, lastIndexOf returns -1 and the whole string is returned. A trailing
        // "/" gives "".
        int index = path.lastIndexOf(SEPARATOR);
        return path.substring(index + 1);
    }
        
    /**
     * This method will get the first element of a federated path.<br>
     * For Example, if a path is "/TOP/MIDDLE/FOLDER1" the first component is "TOP". <br>
     * Another example,  "TOP/MIDDLE/FOLDER1" will also be evaluated to "TOP".  So a path 
     * does not require a leading "/".<br>
     * If the path is "/TOP" then the return is "TOP". <br> 
     * If the path is "/" then the return is "". <br> 
     * 
     * @param path The path to scan.
     * @return The first element of the path.
     */
    public static String getFirst(String path)
    {
        if (path == null || path.equals("")) return "";
        if (!path.contains(SEPARATOR)) return path;
        // The leading separator is dropped first so "/TOP/X" and "TOP/X" both give "TOP".
        if (path.startsWith(SEPARATOR)) path = path.substring(1);
        if (!path.contains(SEPARATOR)) return path;
        
        return path.substring(0, path.indexOf(SEPARATOR));
    }
    
    /**
     * This method will get the parent name from path (without leading or trailing "/").<br>
     * For Example, if a path is "/TOP/MIDDLE/FOLDER1" the return is "MIDDLE". <br>
     * If the path is "/TOP" then the return is "". <br> 
     * If the path is "/" then return is "". <br> 
     * 
     * @param path The path to scan.
     * @return the name of the parent of the federated folder depicted by the path argument.
     */
    public static String getParentName(String path)
    {
        if (path == null || path.equals(""))
            return "";
        // A single name with no separator has no parent. "/TOP" gives "" because its lineage is
        // "".
        if (!path.contains(SEPARATOR)) return "";

        String lineage = getLineage(path);
        return getLast(lineage);
    }
    
    /**
     * This will turn a federated path into a List of the path and its ancestors,
     * scanned from the last part toward the first.<br>
     * For path = "/TOP/MIDDLE/FOLDER1":<br>
     * list[0] will be the path itself ("/TOP/MIDDLE/FOLDER1")<br>
     * list[1] will be "/TOP/MIDDLE"<br>
     * list[2] will be "/TOP"<br>
     * To get the individual names of the path use getPathItemsAsList.
     * @param path The path to turn into a list.
     * @return The list of the path.
     */
    public static List getPathAsList(String path)
    {
        List list = new ArrayList();
        if (path == null || path.length() == 0)
            return list;
      
        // start with the whole path
        String curr = path;
        
        while (true)
        {
            // add the current node.
        	
            list.add(curr);
            int i = curr.lastIndexOf(SEPARATOR);
            // Stops once the last separator is at index 0 or absent, so the root "/" is never
            // listed. "/TOP" gives ["/TOP"], and "A/B" gives ["A/B", "A"].
            if (i > 0)
                curr = curr.substring(0, i);
            else
                break;
        }
        return list;
    }
    
    /**
     * get the individual items of a federated path returned in a list. So path = "/TOP/MIDDLE/FOLDER1"
     * will be returned as a list [0] = TOP, [1] = MIDDLE, and [2] = FOLDER1
     * @param path The path from the repository down to the federated folder.
     * @return A list of strings that represent the elements of the path. 
     */
    public static List<String> getPathItemsAsList(String path)
    {
        List<String> list = new ArrayList<String>();
        if (path == null || path.length() == 0)
            return list;
       
        // StringTokenizer skips empty tokens, so leading, doubled or trailing separators produce
        // no empty items.
        StringTokenizer st = new StringTokenizer(path, SEPARATOR);
        
        while (st.hasMoreElements()) {
            list.add((String)st.nextElement());
        }
        
        return list;
    }
    
    /**
     * The repository name will be removed from a federated path. If the path argument is null, the empty string
     * will be returned. <br> The separator will be included at the beginning of the path in the result 
     * For Example, given a federated path of "/ROOT/TOP/MIDDLE/FOLDER1" where "ROOT" is the repository name
     * then the return is "/TOP/MIDDLE/FOLDER1". <br>
     * <br>
     * 1. If the path is "ROOT/TOP" then the return is "/TOP". <br>
     *  
     * 2. If the path is "/ROOT/" then return is "/"<br> 
     * 3. If the path is "/ROOT" then return is ""<br> 
     * 4. If the path is "ROOT" then return is "" <br>
     * 5. if the path is "" or null the return is ""<br>
     * 6. If the path is "/" then return is ""<br> 
     * @param path The path to remove the first node from.
     * @return String The passed path with the first node removed. 
     */
    public static String removeFirst(String path)
    {
        String temp;
        
        // item 5
        if (path == null || path.equals(""))
            return "";
        // item 4
        if (!path.contains(SEPARATOR)) return "";
        // drop the leading separator
        if (path.startsWith(SEPARATOR)) path = path.substring(1);
        // item 6
        if (path.equals("")) return "";
        // item 3
        if (!path.contains(SEPARATOR)) return "";
        
        // The separator is kept in the result: "ROOT/TOP/X" gives "/TOP/X".
        temp = path.substring(path.indexOf(SEPARATOR));
        
        return temp;            
        
    }
    
    /**
     * This method will return the argument with the last element of the path removed.
     * For example if the path argument is "/TOP/MIDDLE/FOLDER1" then the return is "/TOP/MIDDLE".<br>
     *
     * If the path argument is "/TOP" then return will be "". <br><br> 
     * If only "" or null is passed the return will be "". <br><br>
     * @param path The path to remove the last node from.
     * @return The passed path with the last node removed.
     */
    public static String removeLast(String path)
    {
        if (path == null || path.equals(""))
            return "";
        else if (!path.contains(SEPARATOR))
            return "";
        
        int index = path.lastIndexOf(SEPARATOR);
        // "/TOP" has its separator at index 0, so the result is "".
        return path.substring(0, index);
    }
    
    /**
     * 
     * This method will return the argument with the i parts of the path removed.
     * @param path The path to remove parts from
     * @param i The number of parts to remove.
     * @return the path with i parts removed from the end.
     */
    public static String removeLast(String path, int i)
    {
        if (path == null || path.equals(""))
            return "";
        else if (!path.contains(SEPARATOR))
            return "";
        
        int index = path.lastIndexOf(SEPARATOR);
        // An i of 1 or less acts like removeLast(path). "/A/B/C" with i = 2 gives "/A". An i
        // larger than the number of separators drives index to -1, and substring then throws.
        for (int j = 1; j < i; j++)
            index = path.lastIndexOf(SEPARATOR, index-1);
        return path.substring(0, index);        
    }
    
    /**
     * This will count the nodes on the specified federated path.
     * 
     * @param path The path to count. 
     * @return The number of nodes on the specified path. A null or empty path will return 0.
     */
    public static int countNodes(String path)
    {
        if (path == null || path.equals(""))
            return 0;
        
        int count = 0;
        String s = path;
        
        // prepend a slash if it's missing.
        if (!path.startsWith(SEPARATOR))
            s = SEPARATOR + path;
        
        // count the slashes
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == SEPARATOR.charAt(0))
                count++;
        }
        
        return count;
    }

    /**
     * This method gets the ancestral lineage of this federated path.<br>
     * The last element in the path will removed (Always "up one").
     * For Example, if a path is "/TOP/MIDDLE/FOLDER1" the return is "/TOP/MIDDLE"<br>
     * If the path is "/TOP" then the lineage is "". <br> 
     * If the path is "/" then lineage is "". <br>
     * @param path The path from a repository.
     * @return String The lineage of the path.
     */
    public static String getLineage(String path)
    {
        // A path without a separator has no lineage and gives "".
        if (path == null || path.equals("") || !path.contains(SEPARATOR))
            return "";
        int index = path.lastIndexOf(SEPARATOR);
        return path.substring(0, index);
    }
    
    /**
     * Get the path cut to at most size characters.
     * @param path The path to trim.
     * @param size The maximum length.
     * @return The trimmed path.
     */
    public static String trimPath(String path, int size)
    {
        // Path must be non-null and size non-negative, or String methods throw.
        if (path.length() <= size)
            return path;
        else
            return path.substring(0, size);
    }
    
    /**
     * Get the part of the folder path with numberOfParts parts. If the path has fewer parts
     * than numberOfParts then the original path is returned.
     * 
     * @param path The path to scan. 
     * @param numberOfParts The number of parts on the returned path.
     * @return The resulting path.
     */
    public static String getSubPath(String path, int numberOfParts)
    {
    	// "/A/B/C" with 2 parts removes one element and gives "/A/B". Zero parts strips everything
    	// and gives "".
    	int toRemove = PathHelper.getNameCount(path) - numberOfParts;
    	if (toRemove < 1)
    		return path;
    	for (int i = 0; i < toRemove; i++) {
    		path = PathHelper.getLineage(path);
    	}
    	return path;
    }
    
    /**
     * Returns the number of slashes in the path. Roughly, the number of names on the path.
     * @param path The path to get the count of.
     * @return The number of slashes in the path.
     */
    public static int getNameCount(String path)
    {
    	int nameCount = 0;
    	// Each pass drops the last element until no separator is left. "/A/B" gives 2, and "/A/"
    	// also gives 2. A null path throws.
    	while (path.contains(SEPARATOR))
    	{
    		nameCount += 1;
    		path = PathHelper.getLineage(path);
    	}
    	return nameCount;
    }
    
}

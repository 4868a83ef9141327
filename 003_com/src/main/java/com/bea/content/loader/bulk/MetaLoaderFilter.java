/*
 * Moves the value of a case variant of author, description or comments onto the lowercase key and
 * removes the variant it came from; a keywords value is copied to "keywords". For each name the
 * variants are tried in a fixed order and only the first one found is used. Directories and
 * unreadable files are left alone.
 */
package com.bea.content.loader.bulk;

import java.io.File;
import java.util.Properties;

/**
 * Normalizes the keys of common metadata properties. The intent is to
 * normalize the different permutations of 'author', 'Author', 'AUTHOR' (etc.)
 * to 'author'; likewise for description, comments and keywords.
 */
public class MetaLoaderFilter implements LoaderFilter
{
    /**
     * Renames the known metadata keys of a readable file to lowercase
     */
    public void loadProperties(File f, Properties p, BulkLoader loader)
    {
        if (f.isDirectory() || !f.canRead()) return;

        // Precedence is Author, then author, then AUTHOR. An existing lowercase author is removed
        // and then written back unchanged. If both Author and AUTHOR exist, Author's value wins
        // and AUTHOR stays in the set.
        String author	= p.getProperty("Author");
        if (author != null) p.remove("Author");
        else
            {
            author = p.getProperty("author");
            if (author != null) p.remove("author");
            else
                {
                author = p.getProperty("AUTHOR");
                if (author != null) p.remove("AUTHOR");
                }
            }

        // Written only when some variant was found, so a missing author adds no key.
        if (author != null) p.setProperty("author", author);

        String desc	= p.getProperty("Description");
        if (desc != null) p.remove("Description");
        else
            {
            desc = p.getProperty("description");
            if (desc != null) p.remove("description");
            else
                {
                desc = p.getProperty("DESCRIPTION");
                if (desc != null) p.remove("DESCRIPTION");
                }
            }

        if (desc != null) p.setProperty("description", desc);

        String comments	= p.getProperty("Comments");
        if (comments != null) p.remove("Comments");
        else
            {
            comments = p.getProperty("comments");
            if (comments != null) p.remove("comments");
            else
                {
                comments = p.getProperty("COMMENTS");
                if (comments != null) p.remove("COMMENTS");
                else
                    {
                    // doccomm is accepted as the last fallback for comments and is removed like
                    // the others.
                    comments = p.getProperty("doccomm");
                    if (comments != null) p.remove("doccomm");
                    }
                }
            }

        if (comments != null) p.setProperty("comments", comments);

        // Nested defaults give the order KeyWords, keywords, KEYWORDS; unlike the other names, no
        // key is removed here.
        String keyWords = p.getProperty("KeyWords",
            p.getProperty("keywords", p.getProperty("KEYWORDS")));

        if (keyWords != null) p.setProperty("keywords", keyWords);
    }

    /**
     * Test main driver that dumps attribute values
     */
    public static void main(String[] args) throws Exception
    {
        BulkLoader loader           = new BulkLoader();
        LoaderFilter f              = new MetaLoaderFilter();
        Properties p                = new Properties();

        for (int i = 0; i < args.length; i++)
            {
            // Cleared for each file because the same set is reused across arguments.
            p.clear();
            f.loadProperties(new File(args[i]), p, loader);
            System.out.println(args[i] + ": "
                               + p.getProperty("width") + "x"
                               + p.getProperty("height"));
            }
    }
}

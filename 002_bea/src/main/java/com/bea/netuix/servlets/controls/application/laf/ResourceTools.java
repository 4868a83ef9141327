package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.application.LookAndFeel;
import com.bea.netuix.servlets.controls.util.ConfigUtil;
import com.bea.netuix.servlets.controls.util.SearchPathHelper;
import com.bea.netuix.servlets.controls.util.SearchUtil;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.util.ConcurrentCache;
import com.bea.netuix.servlets.util.WebAppResourceLoader;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.ResourceURL;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Provides methods for finding and returning resource files, such as JSPs, XML,
 * or CSS.  Resolved paths are cached to prevent unnecessary searching.
 */
public class ResourceTools
{
    /**
     * Only used for tracing resolved paths.
     */
    private static final Debug DEBUG = Debug.getInstance(ResourceTools.class);

    //********************************************************************
    // Begin private data members
    /**
     * The cache for holding real paths for given search-substituted paths
     */
    private static ConcurrentCache pathCache = new ConcurrentCache(true);

    //********************************************************************
    // Begin private constructor

    /**
     * A private constructor since our methods are all static.
     */
    private ResourceTools()
    {
    }

    //********************************************************************
    // Begin Public Methods

    /**
     * Returns the text contents for a single resource.
     * This is designed for small text files such as stylesheets.
     * <p/>
     * Resource requests go through the look-and-feel process where multiple look-and-feels can be specified,
     * each with their own default search path.
     *
     * @param resourcePath        The local path of the resource being resolved.
     * @param basePath            The base path to associate with this resource. This is usually
     *                            the side server path of the current uicomponent skeleton
     * @param searchPath          An String array to search for a resource, similar
     *                            in nature to the Java classpath. This may be null.
     * @param context             The ServletContext to be used
     * @param encoding            The encoding type requested for this resource
     * @param suppressLogMessages true to disable logging unsuccessful searches.
     *                            Useful to disable logging for certain operations that are expected to fail.
     *
     * @return The resource sought or null if not found.
     *
     * @throws IOException Whatever exception may occur in loading the resource.
     */
    static String getResource(String resourcePath,
                              final String basePath,
                              final String[] searchPath,
                              final ServletContext context,
                              final String encoding,
                              final boolean suppressLogMessages) throws IOException
    {
        // Null stays the result when the path cannot be resolved; the loader is then never called.
        String resource = null;

        // resourcePath is reused to hold the resolved physical path from here on.
        resourcePath = resolveResourcePath(resourcePath, basePath, searchPath, context, suppressLogMessages);

        if (resourcePath != null)
            resource = getResource(resourcePath, context, encoding);

        return resource;
    }

    /**
     * Convenience method that calls
     * {@link #getResource(String, String, String[], ServletContext, String, boolean)
     * } without suppressing logging.
     */
    public static String getResource(String resourcePath,
                                     final String basePath,
                                     final String[] searchPath,
                                     final ServletContext context,
                                     final String encoding) throws IOException
    {
        String resource = null;

        // This overload always logs an unresolved path through resolvePath.
        resourcePath = resolveResourcePath(resourcePath, basePath, searchPath, context);

        if (resourcePath != null)
            resource = getResource(resourcePath, context, encoding);

        return resource;
    }

    /**
     * Returns the text contents for a single, already resolved resource.
     * This is designed for small text files such as stylesheets.
     *
     * @param resourcePath The local path of the resource being resolved.
     * @param context      The ServletContext to be used
     * @param encoding     The encoding type requested for this resource
     */
    static String getResource(String resourcePath, ServletContext context, String encoding)
            throws IOException
    {
        // The path is expected to be resolved already; no search or caching happens here.
        return WebAppResourceLoader.Factory.getInstance().getResource(
                resourcePath, context, encoding);
    }

    /**
     * Calls the stream processor for a resource.
     * This is designed to allow reading resources of any type (dependent on the streamProcessor
     * implementor's expectations). The more forgiving call to {@link #getResource(String, String, String[], ServletContext, String, boolean)
     * } should be used in most cases.
     *
     * @param resourcePath    The local path of the resource being resolved.
     * @param basePath        The base path to associate with this resource. This is usually
     *                        the side server path of the current uicomponent skeleton
     * @param searchPath      An String array to search for a resource, similar
     *                        in nature to the Java classpath. This may be null.
     * @param context         The ServletContext to be used
     * @param streamProcessor The processor for this resource's stream
     */
    public static <T> T getResource(String resourcePath,
                                             final String basePath, final String[] searchPath,
                                             final ServletContext context,
                                             final WebAppResourceLoader.StreamProcessor<T> streamProcessor)
            throws IOException
    {
        T resource = null;

        // On a miss the stream processor is never invoked, and null is returned.
        resourcePath = resolveResourcePath(resourcePath, basePath, searchPath, context);

        if (resourcePath != null)
        {
            resource = WebAppResourceLoader.Factory.getInstance().
                    getResource(resourcePath, context, streamProcessor);
        }
        return resource;
    }

    /**
     *
     * This tool applies the templating rules to resources and returns the new local
     * resource to use.
     *
     *
     * @param resourcePath The local path of the resource being resolved.
     * @param basePath The base path to associate with this resource. This is usually
     *                   the side server path of the current uicomponent skeleton
     * @param searchPath An String array to search for a resource, similar
     *                   in nature to the Java classpath. This may be null.
     * @param context The ServletContext to be used
     * @param suppressMessages true to disable logging unsuccessful searches.
     *               Useful to disable logging for certain operations that are expected to fail.
     *
     * @return The physical path location of the resource or null if not found.
     */
    static String resolveResourcePath(String resourcePath,
                                      final String basePath,
                                      String[] searchPath,
                                      final ServletContext context,
                                      final boolean suppressMessages)
    {
        // Resources and JSPs share resolvePath and differ only in the isJsp flag passed to the
        // search.
        return resolvePath(resourcePath, basePath, searchPath, context, false, suppressMessages);
    }

    /**
     *
     * This tool applies the templating rules to resources and returns the new local
     * resource to use, without suppressing logging.
     * See {@link #resolveResourcePath(String, String, String[], ServletContext, boolean)
     * }
     *
     * @param resourcePath The local path of the resource being resolved.
     * @param basePath     The base path to associate with this resource. This is usually
     *                     the side server path of the current uicomponent skeleton
     * @param searchPath   An String array to search for a resource, similar
     *                     in nature to the Java classpath. This may be null.
     * @param context      The ServletContext to be used
     *
     * @return The physical path location of the resource or null if not found.
     */
    public static String resolveResourcePath(String resourcePath,
                                             final String basePath,
                                             final String[] searchPath,
                                             final ServletContext context)
    {
        return resolvePath(resourcePath, basePath, searchPath, context, false, false);
    }

    /**
     * This method should only be used for use by JSPTools
     * <p/>
     * This tool applies the templating rules to jsps and returns the new local
     * resource to use.
     *
     * @param resourcePath  The local path of the resource being resolved.
     * @param basePath      The base path to associate with this resource.
     * @param searchPath   An String array to search for a resource, similar
     *                      in nature to the Java classpath. This may be null.
     * @param context       The ServletContext to be used
     * @param suppressLogMessages true to disable logging unsuccessful searches.
     *                            Useful to disable logging for certain operations that are expected to fail.
     *
     *
     * @return The physical path location of the resource or null if not found.
     */
    static String resolveJspPath(String resourcePath,
                                 final String basePath,
                                 final String[] searchPath,
                                 final ServletContext context,
                                 final boolean suppressLogMessages)
    {
        return resolvePath(resourcePath, basePath, searchPath, context, true, suppressLogMessages);
    }

    /**
     * This method should only be used for use by JSPTools
     * <p/>
     * This tool applies the templating rules to jsps and returns the new local
     * resource to use, without suppressing logging.
     * See {@link #resolveJspPath(String, String, String[], ServletContext, boolean)
     * }
     */
    public static String resolveJspPath(String resourcePath,
                                        final String basePath,
                                        final String[] searchPath,
                                        final ServletContext context)
    {
        return resolvePath(resourcePath, basePath, searchPath, context, true, false);
    }

    /**
     * Main logic for path resolution
     */
    private static String resolvePath(String resourcePath,
                                      final String basePath,
                                      final String[] searchPath,
                                      final ServletContext context,
                                      final boolean isJsp,
                                      final boolean suppressLogMessages)
    {
        // The assert runs only with assertions enabled. Otherwise a null context reaches the
        // search code.
        assert (context != null);

        String realPath = null;

        // A null or empty path returns null without touching the cache and without logging.
        if (resourcePath != null && resourcePath.length() > 0)
        {
            String qualifiedPath = resourcePath;

            // Absolute paths are used as they are; only relative ones are combined with basePath.
            if (!resourcePath.startsWith("/"))
            {
                qualifiedPath = ConfigUtil.combinePaths(basePath, resourcePath);
            }

            // The key compares searchPath by contents, so separate arrays with equal entries share
            // one cache entry. isJsp is not part of the key.
            Key key = new Key(qualifiedPath, searchPath);
            // A null result is treated as a miss. Only then is a generator built, so cache hits
            // allocate nothing.
            realPath = pathCache.get(key, null);
            if (realPath == null)
            {
                // In case of absence of resourcePath in cache, search SearchUtil for corresponding path

                SearchUtilGenerator gen;

                // An empty searchPath array is handled like null: the search goes upward from the
                // qualified path.
                if (searchPath != null && searchPath.length > 0)
                {
                    // instead of qualifiedPath we pass resourcePath to SearchUtil, so that SearchUtil
                    // can iterate overall paths specified by searchPath.
                    gen = new SearchUtilGenerator(resourcePath, searchPath, context, isJsp);
                }
                else
                {
                    gen = new SearchUtilGenerator(resourcePath, qualifiedPath, context, isJsp);
                }

                // The miss is logged on every call that reaches this point, unless
                // suppressLogMessages is set.
                realPath = pathCache.get(key, gen);
                if (realPath == null && !suppressLogMessages)
                {
                    // Log warning if not found by searchPaths or search-upward
                    NetUIxLoggerFactory.getLogger().lookAndFeelResourceNotFound(qualifiedPath);
                }
            }
        }

        if (DEBUG.ON)
        {
            DEBUG.out("Path: " + ConfigUtil.combinePaths(basePath, resourcePath) +
                    ", real path: " + realPath);
        }

        return realPath;
    }

    /**
     * Convert a non-absolute local resource path to an absolute, or full, local
     * resource path by prepending the webapp context path (if non-empty) to it.
     *
     * @param localPath The input path, which may or may not be absolute.
     * @param request   The HttpServletRequest whose context path is to be used
     * @return The absolute path
     */
    public static String getFullResourcePath(final String localPath,
                                             final HttpServletRequest request)
    {
        // The assert runs only with assertions enabled. A null request would fail at
        // getContextPath.
        assert (request != null);

        String path = localPath;
        String contextPath = request.getContextPath();
        // A root webapp has an empty context path, so the path is returned unchanged. A null
        // localPath is returned as null.
        if (path != null && contextPath.length() > 0)
            path = ConfigUtil.combinePaths(contextPath, localPath);

        return path;
    }

    /**
     * Convert a non-absolute local resource path to an qualified local
     * resource path by prepending the current skeleton path (if the local path is
     * not absolute already).
     *
     * @param localPath The input path, which may or may not be absolute.
     * @param request   The HttpServletRequest whose current skeleton is to be used
     * @return The qualified path
     */
    public static String getQualifiedResourcePath(final String localPath,
                                                  final HttpServletRequest request)
    {
        String path = localPath;
        // localPath must not be null, since startsWith is called on it directly.
        if (!path.startsWith("/"))
        {
            // The skeleton path comes from the request, matching the base that findJspPath uses
            // for the same request.
            String skeletonPath = LookAndFeel.getCurrentSkeletonPath(request);
            path = ConfigUtil.combinePaths(skeletonPath, localPath);
        }

        return path;
    }

    /**
     * Return the path for the path type as per the laf-url-template-ref
     * of the application descriptor. If that template is defined, or the request is
     * coming from a producer, the path will be converted to a ResourceURL and returned
     * (on a producer without template, the URL is built from the full resource path, which
     * includes the web app context path); otherwise, the full resource path will be returned.
     *
     * @param localPath The input path, which may or may not be absolute.
     * @param pathType  The URL type
     * @param request   The HttpServletRequest
     * @return The templated path
     */

    public static String getTemplatedResourcePath(final String localPath,
                                                  ResourceTools.URLTemplateType pathType,
                                                  final HttpServletRequest request)
    {
        assert (request != null);

        String path = localPath;
        // The template reference is looked up by the enum's key, for example "laf-resource" for
        // LAF_RESOURCE.
        String templateQName =
                AppDescriptor.getInstance().
                        getLAFUrlTemplateRef(pathType.getKey());

        LookAndFeel laf = LookAndFeel.getLookAndFeel(request);

        // A null localPath falls through to getFullResourcePath, which returns null.
        if (localPath != null &&
                (templateQName != null || ConfigurationTools.isRunningOnProducer(laf)))
        {
            // A UIContext must already be stored in the request; its response is used to build the
            // URL.
            UIContext uiContext = UIContext.getFromRequest(request);
            ResourceURL resourceURL =
                    ResourceURL.createResourceURL(request, uiContext.getServletResponse());

            // A template takes precedence over the producer case. With a template, the path stays
            // local and is not prefixed with the context path.
            if (templateQName != null)
            {
                resourceURL.setTemplate(templateQName);
            }
            else if (ConfigurationTools.isRunningOnProducer(laf))
            {
                // get full path since this is a producer
                path = getFullResourcePath(localPath, request);
            }

            resourceURL.setPath(path);
            // The returned value is the encoded URL, no longer a plain path.
            path = resourceURL.toString();
        }
        else
        {
            path = getFullResourcePath(localPath, request);
        }

        return path;
    }

    /**
     * Each constant supplies the descriptor key under which its URL template reference is looked
     * up.
     */
    public enum URLTemplateType
    {
        LAF_RESOURCE
                {
                    String getKey()
                    {
                        return "laf-resource";
                    }
                },

        WINDOW_RESOURCE
                {
                    String getKey()
                    {
                        return "window-resource";
                    }
                };

        abstract String getKey();
    }

    // Inner class
    // Implements the Generator interface. This will be passed
    // to ConcurrentCache which will call the generateValue method

    private static class SearchUtilGenerator implements ConcurrentCache.Generator<String>
    {
        private String path;
        private String qualifiedPath;
        private String[] searchPath;
        private ServletContext context;
        private boolean isJsp;

        /**
         * This form is used only for a non-empty searchPath; qualifiedPath stays null.
         */
        SearchUtilGenerator(String path, String[] searchPath, ServletContext context, boolean isJsp)
        {
            this.path = path;
            this.searchPath = searchPath;
            this.context = context;
            this.isJsp = isJsp;
        }

        /**
         * This form leaves searchPath null, so generateValue takes the search-upward branch for
         * relative paths.
         */
        SearchUtilGenerator(String path, String qualifiedPath, ServletContext context, boolean isJsp)
        {
            this.path = path;
            this.qualifiedPath = qualifiedPath;
            this.context = context;
            this.isJsp = isJsp;
        }

        public String generateValue()
        {
            String resolvedPath = null;
            // An absolute path is only checked for existence. searchPath and qualifiedPath are
            // ignored, and null is returned if it does not exist.
            if (path.startsWith("/"))
            {
                // if resource path is absolute it is a full path so we can just check to see if the
                // resource exists

                if (SearchPathHelper.resourceExists(path, context, isJsp))
                {
                    resolvedPath = path;
                }
            }
            else if (searchPath != null)
            {
                // The unqualified path is searched under each searchPath entry.
                resolvedPath = SearchUtil.searchPaths(path, searchPath, context, isJsp);
            }
            else
            {
                resolvedPath = SearchUtil.searchUpward(qualifiedPath, context, isJsp);
            }
            return resolvedPath;
        }
    }

    /**
     * The cache key combines the qualified path with the searchPath contents. equals and hashCode
     * both treat the array by content, which keeps them consistent.
     */
    private static class Key
    {
        private String resourcePath;
        private String[] searchPath;

        public Key(String resourcePath, String[] searchPath)
        {
            this.resourcePath = resourcePath;
            this.searchPath = searchPath;
        }

        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Key key = (Key) o;

            // A null path compares equal only to another null path.
            if (resourcePath != null ? !resourcePath.equals(key.resourcePath) : key.resourcePath != null)
                return false;
            //noinspection RedundantIfStatement,SimplifiableIfStatement
            if (!Arrays.equals(searchPath, key.searchPath)) return false;

            return true;
        }

        public int hashCode()
        {
            int h = 0;

            // A null path or searchPath contributes nothing to the hash; equals still tells them
            // apart.
            if (resourcePath != null)
                h += 29 * resourcePath.hashCode();

            if (searchPath != null)
                h += Arrays.deepHashCode(searchPath);

            return h;
        }
    }
}

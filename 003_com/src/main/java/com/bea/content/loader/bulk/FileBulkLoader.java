package com.bea.content.loader.bulk;

import com.bea.content.BinaryValue;
import com.bea.content.loader.Loader;
import com.bea.content.loader.LoaderHome;
import com.bea.p13n.util.MetaParser;
import com.bea.p13n.util.MimeTypeHelper;
import com.bea.p13n.util.commandline.GlobHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This class is intended to load all files under a given
 * base directory. This base directory is assumed to be
 * the top of your dynamic content file system.
 *
 * For every file in the directory tree, a metadata .md.properties
 * file will be located (if it exists) and any definitions found within 
 * that file will be loaded as document properties. (Any other properties
 * specified in the Properties object passed into the load method will also
 * be set.)
 *
 * @see BulkLoader
 */
 
public class FileBulkLoader extends BulkLoader implements FilenameFilter
{

  /**
   * Passed as the JNDI initial context factory by getInitialContext.
   */
  public static final String JNDI_FACTORY = "weblogic.jndi.WLInitialContextFactory";

  /**
   * Metadata files are found by appending this to a file name, or to "dir" for a directory's own
   * metadata, e.g. x.html.md.properties and dir.md.properties.
   */
  public static final String DEF_MD_FILE_EXT = ".md.properties";
  public static final String DEF_WLS_PROPS_PATH = "weblogic.properties";
  /**
   * Used when MimeTypeHelper finds no type for the file's path.
   */
  public static final String DEF_MIME_TYPE = "application/x-beasys-document";

   /** Debug flag. Does verbose output if set to true. */
   public boolean verbose          = false;
   /** Recursively descend from baseDirectory. */
   public boolean recurse          = true;
   /** Extract and load html META tags as well. */
   public boolean doMetaParse      = true;
   /** Should hidden dot files be included. */
   public boolean includeHidden       = false;
   /** Should parent directory metadata properties be inherited. */
   public boolean inheritProps      = true;
   /** Should ignore any errors when loading. */
   public boolean ignoreErrors      = false;
   /** The base directory that relative file names are resolved against. */
   public String baseDirectory     = ".";
   /** The extension of the properties files used to store saved metadata. */
   public String mdFileExt         = DEF_MD_FILE_EXT;
   /** The character encoding to use when reading files into a stream. */
   public String fileEncoding         = null;
   /** A list of file patterns (globs) to match a files or directories. */
   public List matchList         = new LinkedList();
   /** A list of file patterns (globs) to ignore. */
   public List ignoreList         = new LinkedList();
   /** A list of file patterns (globs) for text html files. */
   public List htmlMatchList      = new LinkedList();
   /** The following files or directories to include relative to the baseDirectory. */
   public List fileList       = new LinkedList();
   /** List of objects derived from the LoaderFilter class. */
   public List loaderFilters     = new LinkedList();

   /** Keep track of which metadata names have been set. */
   protected Collection metadataNames = new TreeSet();
   
   /** Total number of documents loaded. */
   protected long numDocsLoaded      = 0;

   ////////////////////////////////////////////////////////////////////////
   // Content repository properties section.

   protected String repository = null;
   /**
    * These are defaults only; the matching command-line options replace them.
    */
   protected String url = "t3://localhost:7001";
   protected String jndiName = "BEA_content.LoaderHome";
   protected String user = "weblogic";
   protected String password = "weblogic";
   /**
    * When set, main deletes this path instead of loading, and skips validateArgs.
    */
   protected String deletePath = null;

   private Loader loader;

   /**
    * The loader is created once and cached, so later calls ignore their context argument and
    * return the same instance. Any failure while looking it up or creating it prints the stack
    * trace and exits the JVM with -1, so callers never receive an exception from here.
    */
   private Loader getLoader(Context context) throws Exception {
     try {
       if (loader == null)
       {
         LoaderHome lhome = (LoaderHome)narrow(context.lookup(jndiName), LoaderHome.class);
         loader = (Loader)narrow(lhome.create(repository), Loader.class);
       }
     } catch (Throwable t) { t.printStackTrace(); System.exit(-1);}
     return loader;
   }

   private Object narrow(Object ref, Class type) {
     return PortableRemoteObject.narrow(ref, type);
   }

   /**
    * A new context is built on every call, and every caller closes it in a finally block.
    */
   private Context getInitialContext() throws NamingException {
     Hashtable h = new Hashtable();
     h.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
     h.put(Context.PROVIDER_URL, url);
     h.put(Context.SECURITY_PRINCIPAL, user);
     h.put(Context.SECURITY_CREDENTIALS, password);
     return new InitialContext(h);
   }

   ////////////////////////////////////////////////////////////////////////

   /** Create default component. */
   public FileBulkLoader() {
     InputStream in = null;
     try
     {
       // Look for loader.properties in runtime CLASSPATH
           in = getClass().getResourceAsStream("/loader.properties");
           // Layering: values in the classpath-root loader.properties override system properties,
           // and the package-local file below overrides both.
           Properties p = new Properties(System.getProperties());
           if (in != null) {
             p.load(in);
             in.close();
           }
           // Now look for loader.properties in this package
           p = new Properties(p);
           in = getClass().getResourceAsStream("loader.properties");
           if (in != null) {
               p.load(in);
               in.close();
           }

           // Class names may be separated by comma, semicolon, colon, space, tab or slash, e.g.
           // "a.B, c.D" yields two filters. Each class needs a public no-arg constructor.
           String val = p.getProperty("loader.defFilters", "");
           StringTokenizer toker = new StringTokenizer(val, ",;: \t/");
           LoaderFilter f = null;
           while (toker.hasMoreElements()) {
             val = toker.nextToken().trim();
             try {
               f = (LoaderFilter) Class.forName(val).newInstance();
               loaderFilters.add( f );
             }
             catch (Exception ignore) {
               // ignore class cast, class not found etc exceptions
             }
           } // end while
         }
         catch (Exception ignore) {
               // ignore io exceptions etc
         }
         finally
         {
           // On the normal path the stream is already closed; this covers an exception thrown
           // between opening and closing it.
           try { if (in != null) in.close(); } catch (Exception e) {}
         }
  }

   /** Constructor with arguments passed in from the command line. */
   public FileBulkLoader(String[] args) throws IllegalArgumentException {
     // Defaults and filters from loader.properties are set first, so +filters can clear them and
     // -filter appends after them.
     this();
     parseArgs(args);
   }

   /**
    * Accepts directories, and files that are not ignored and pass
    * the match list.
    */
   public boolean accept(File dir, String name) {
     // The ignore list is checked before the directory test, so an ignored directory name prunes
     // its whole subtree. Patterns see only the bare name.
     if (shouldIgnore(name)) return false;

     File f = FileCache.getFile(dir, name);

     // if is a directory then pass it along
     if (f.exists() && f.isDirectory()) return true;

     // check name match
     return shouldInclude(name);
   }

   /** Parses the list of arguments passed in. */
   public void parseArgs(String[] args) throws IllegalArgumentException {
     // Options are compared lowercased ("-VERBOSE" works), but their values keep their case. "-"
     // enables and "+" disables, except for hidden, where "-hidden" disables. Any unrecognised
     // argument, including an unknown option, becomes a file name.
     int i = 0;
     for (i=0; i < args.length; i++) {
       String arg = args[i].toLowerCase();

       // "--" is consumed and everything after it is a file name, even if it starts with "-" or
       // "+".
       if (arg.equals("--")) { i++; break; }

       if (arg.equals("-verbose")) {                     // Enable verbose output.
         verbose = true;
         continue;
       }
       if (arg.equals("+verbose")) {                     // Disable verbose output.
         verbose = false;
         continue;
       }
       if (arg.equals("-recurse")) {                     // Enable recursive load for base dir.
         recurse = true;
         continue;
       }
       if (arg.equals("+recurse")) {                     // Disable recursive load for base dir.
         recurse = false;
         continue;
       }
       if (arg.equals("-metaparse")) {                   // Enable parse of html META tags.
         doMetaParse = true;
         continue;
       }
       if (arg.equals("+metaparse")) {                   // Disable parse of html META tags.
         doMetaParse = false;
         continue;
       }
       if (arg.equals("-hidden")) {                      // -hidden: Disable include of hidden files.
         includeHidden = false;
         continue;
       }
       if (arg.equals("+hidden")) {                      // +hidden: Enable include of hidden files.
         includeHidden = true;
         continue;
       }
       if (arg.equals("-inheritprops")) {                // Enable inheritance of md properties from parent dir.
         inheritProps = true;
         continue;
       }
       if (arg.equals("+inheritprops")) {                // Disable inheritance of md properties from parent dir.
         inheritProps = false;
         continue;
       }
       if (arg.equals("-ignoreerrors")) {                // Ignore all errors.
         ignoreErrors = true;
         continue;
       }
       if (arg.equals("+ignoreerrors")) {                // Don't ignore all errors.
         ignoreErrors = false;
         continue;
       }
       if (arg.equals("+filters")) {                     // Clear loader filters for this run.
         loaderFilters.clear();
         continue;
       }
       if (arg.equals("-h")) {                           // -h usage
         throw new ShowUsageException();
       }
       if (arg.equals("-encoding")) {                    // -encoding [default | charset]
         // Each value option consumes the next argument; a missing value throws
         // IllegalArgumentException, which main reports together with usage.
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing encoding");
         }
         fileEncoding = args[i];
         // "default", in any case, means the JVM's file.encoding.
         if (fileEncoding.equalsIgnoreCase("default")) {
           fileEncoding = System.getProperty("file.encoding");
         }
         continue;
       }
       if (arg.equals("-match")) {                       // -match globPattern
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing match");
         }
         matchList.add(args[i]);
         continue;
       }
       if (arg.equals("-repository")) {                   // -repository path to content repository
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing repository");
         }
         repository = args[i];
         continue;
       }
       if (arg.equals("-application")) {                   // -application name of application
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing application");
         }
         // Prefixes the current name, so repeating the option stacks prefixes: "-application a
         // -application b" gives "b.a.BEA_content.LoaderHome".
         jndiName = args[i] + "." + jndiName;
         continue;
       }
       if (arg.equals("-url")) {                   // -url WebLogic url
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing url");
         }
         url = args[i];
         continue;
       }
       if (arg.equals("-user")) {                   // -user
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing user");
         }
         user = args[i];
         continue;
       }
       if (arg.equals("-password")) {                   // -password
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing password");
         }
         password = args[i];
         continue;
       }
       if (arg.equals("-deletepath")) {                 // -deletepath path or directory to delete
         i++;
         if (i >= args.length) {
            throw new IllegalArgumentException("missing delete path");
         }
         deletePath = args[i];
         continue;
       }
       if (arg.equals("-ignore")) {                      // -ignore globPattern
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing ignore");
         }
         ignoreList.add(args[i]);
         continue;
       }
       if (arg.equals("-htmlpat")) {                      // -htmlpat globPattern
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing html pattern");
         }
         htmlMatchList.add(args[i]);
         continue;
       }
       if (arg.equals("-mdext")) {                       // -mdext extension; e.g. .obj
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing md file extension");
         }
         mdFileExt = args[i];
         // "-mdext obj" becomes ".obj"; the extension is appended by plain concatenation, so the
         // dot must be part of it.
         if (!mdFileExt.startsWith(".")) {
           mdFileExt = "." + mdFileExt;
         }
         continue;
       }
       if (arg.equals("-filter")) {                      // -filter fully-qualified filter class
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing filter class name ");
         }
         try {
           // Unlike the defaults from loader.properties, a bad -filter class is fatal.
           // ClassCastException is caught first so a class that is not a LoaderFilter gets its own
           // message.
           LoaderFilter f = (LoaderFilter)Class.forName(args[i]).newInstance();
           loaderFilters.add( f );
         }
         catch (ClassCastException ex) {
           throw new IllegalArgumentException("Invalid LoaderFilter class " + args[i], ex);
         }
         catch (Exception ex) {
           throw new IllegalArgumentException("Unable to load LoaderFilter class " + args[i] + ": " + ex.toString(), ex);
         }
         continue;
       }
       if (arg.equals("-d")) {                          // -d baseDirectory
         i++;
         if (i >= args.length) {
           throw new IllegalArgumentException("missing -d base directory");
         }
         baseDirectory = args[i];
         continue;
       }
       // Everything else is a file.
       fileList.add(args[i]);
     }

     // Add any other file names to the file list.
     for ( ; i < args.length; i++) {
       fileList.add(args[i]);
     }
   }

   /** Display usage to stdout. */
   public void usage() {
     usage( new PrintWriter( new OutputStreamWriter(System.out), true ) );
   }

   /** Display usage to out PrintWriter. */
   public void usage(PrintWriter out) {
     
     BufferedReader in = null;
     InputStreamReader inputStreamReader = null;
     try {
       // usage.txt is read relative to this class's package using the platform default charset; an
       // I/O failure becomes an InternalError.
       inputStreamReader = new InputStreamReader(getClass().getResourceAsStream("usage.txt"));
       in = new BufferedReader(inputStreamReader);   
       String line = null;
       while ((line = in.readLine()) != null) {
         out.println(line);
       }
     }
     catch (IOException ex) {
       throw new InternalError("Unable to get BulkLoader usage");
     }
     finally
     {
       try { 
         if (in != null) in.close();
         if (inputStreamReader != null) inputStreamReader.close();
       } catch (Exception e) {}
     }
   }

   /** Display config args as debug output. */
   public void printArgs() {
     debug("verbose="+verbose);
     debug("recurse="+recurse);
     debug("doMetaParse="+doMetaParse);
     debug("includeHidden="+includeHidden);
     debug("baseDirectory="+baseDirectory);
     debug("encoding="+fileEncoding);
     debug("matchList="+matchList);
     debug("ignoreList="+ignoreList);
     debug("htmlMatchList="+htmlMatchList);
     debug("mdFileExt="+mdFileExt);
     debug("loaderFilters="+loaderFilters);
     debug("fileList="+fileList);
     debug("url="+url);
     debug("repository="+repository);
     debug("jndiName="+jndiName);
     debug("deletePath="+deletePath);
   }

   /////////////////////////////////////////////////////////////////////
   // protected methods here.

   /** Validates the arguments that were parsed in. */
   public void validateArgs() throws IllegalStateException {
     if (baseDirectory == null) {
       throw new IllegalStateException("Missing baseDirectory");
     }
     if (!isReadableDirectory(baseDirectory)) {
       throw new IllegalStateException("Bad baseDirectory: "
                           + baseDirectory
                           + " It either doesn't "
                           + "exist or cannot be accessed.");
     }
     // Converting an empty string only checks that the charset name is supported.
     if (fileEncoding != null) {
       try {
         "".getBytes(fileEncoding);
       }
       catch (UnsupportedEncodingException ex) {
         throw new IllegalStateException("Invalid file encoding ("
                             + fileEncoding + ")",
                         ex);
       }
     }
     // clean up list and handle default cases.
     if (fileList.isEmpty()) fileList.add(".");
     // Metadata files are kept out of directory listings so they are read only as metadata, never
     // loaded as documents. An empty file list means the base directory itself.
     ignoreList.add("*" + mdFileExt);
     // Any -htmlpat replaces both default patterns.
     if (htmlMatchList.isEmpty()) {
       htmlMatchList.add("*.html");
       htmlMatchList.add("*.htm");
     }
     if (verbose) printArgs();
   }

   /** Called to close and remove Loader after changes. */
   public void finished() throws RemoteException, RemoveException, Exception {
     // Because getLoader caches, this removes the same loader instance that did the load or
     // delete.
     Context context = getInitialContext();
     try {
       getLoader(context).remove();
     } finally {
       context.close();
     }
   }

   /** Performs deletion of file system from content directory. */
   public void doDelete() throws Exception {
     Context context = getInitialContext();
     try {
       getLoader(context).delete(deletePath);
     } finally {
       context.close();
     }
   }

   /**
    * Performs load of directory tree into baseDirectory. If any metadata
    * propeties files (mdext) exist, then that information are set in 
    * the object's metadata.
    */
   public void doLoad() throws Exception {
   
     numDocsLoaded = 0;

     String name = null;     // File
     File f = null;          // File
     File parent = null;     // File
     Properties p = null;

     try
     {
       Iterator i = fileList.iterator();

       metadataNames.clear();

       while ( i.hasNext() ) {
         name = (String)i.next();
         debug("File name: " + name);
         
         // An absolute entry is split into parent and name, so its repository path is computed
         // relative to its own parent: "/data/docs" loads as "/docs". Relative entries resolve
         // under baseDirectory.
         f = FileCache.getFile(name);
         if (f.isAbsolute()) {
           parent = f.getParentFile();
           name = f.getName();
           debug("Absolute file name: " + name);
         } else {
           debug("Not absolute, getting baseDirectory as parent: " + baseDirectory);
           parent = FileCache.getFile(baseDirectory);
         }
         // One Properties object is reused per entry and cleared each time; doLoad gets a clone,
         // so nothing it adds carries over to the next entry.
         if (p != null) {
           p.clear();
         } else {
           p = new Properties();
         }
         // if file, check for metadata; a relative entry is looked for under baseDirectory
         if (parent != null && FileCache.getFile(parent, name).isFile()) {
           try {
             debug("Getting mdproperties for file: "+f+" parent: " + parent);
             getMetadataProperties(parent, p);
           }
           catch (IOException ex) {
             error("Unable to get metadata properties for \"" + parent.toString() + "\"", ex);
           }
         }

         try {
           doLoad(parent, name, (Properties)p.clone());
         }
         catch (Exception e)
         {
           if (!ignoreErrors)
           {
             throw e;
           } else
           {
             warning("Error loading file: " + f);
           }
         }
       }
     }
     catch (Exception e)
     {
       if (!ignoreErrors)
       {
         throw e;
       } else
       {
         warning("Error loading file: " + f);
       }
     }

     // Pluralised: "1 document", "3 documents".
     debug("" + numDocsLoaded + " document"
           + ((numDocsLoaded != 1) ? "s" : ""));

   }

   /**
    * Performs load of files in directory tree specified by baseDir and path.
    * If any metadata propeties files (mdext) exist, then that information
    * are set in the object's metadata.
    *
    */
   public void doLoad(File baseDir, String path, Properties mdProperties) throws Exception {
    
     File f = FileCache.getFile(baseDir, path);
     String contentType = null;
     String charSet = null;
     byte[] bytes = null;
     BinaryValue data = null;

     debug("Doing load for baseDir: " + baseDir + " path: " + path + " mdProperties: " + mdProperties);
     // Checked before existence, so a hidden path is skipped without a warning.
     if (!includeHidden && isHidden(f)) {
       debug("Ignoring hidden file \"" + f.toString() + "\"");
       return;
     }
     if (!f.exists()) {
       warning("File \"" + f.toString() + " doesn't appear to exist..."
         + "ignoring");
       return;
     }
     if (!f.canRead()) {
       warning("File \"" + f.toString() + " is not readable by user..."
               + "ignoring");
       return;
    }

    // use this basedir instead of instance var
    if (f.isDirectory()) {
 
      // load directory
      int baseIndex = baseDir.getPath().length();
      debug("baseIndex: " + baseIndex);

      String dirPath = f.getPath().substring(baseIndex);
      debug("dirPath: "+dirPath);

      dirPath = fixPath(dirPath);
      debug("fixed dirPath to load: "+dirPath);
      
      Context context = getInitialContext();
      try {
        // The directory itself is loaded even with +recurse; only its children are skipped.
        getLoader(context).loadDirectory(dirPath);
      } finally {
        context.close();
      }

      if (!recurse) return;

      // process children of directory
      if (!inheritProps) {
        // don't inherit values from parent
        debug("Don't inherit mdProperties so clear.");
        mdProperties.clear();
      }
      try {
        debug("Getting mdproperties for directory: " + f);
        getMetadataProperties(f, mdProperties);
      }
      catch (IOException ex) {
        error("Unable to get metadata properties for \"" + path + "\"", ex);
      }

      // Listed through accept(): ignored names are dropped, directories are kept, files must pass
      // the match list. Children stay relative to the same baseDir so the prefix cut above stays
      // valid at every depth.
      String[]  files = f.list(this);
      for (int i = 0; i < files.length; i++) {
        String fullPath = path + File.separator + files[i];
        debug("Doing recursive load for baseDir: " + baseDir + " path " + fullPath);
        try {
          doLoad(baseDir, fullPath, (Properties)mdProperties.clone());
        }
        catch (Exception e)
        {
          // Without ignoreErrors the first failing child aborts the whole walk; with it, that
          // child is skipped and its siblings continue.
          if (!ignoreErrors)
          {
            throw e;
          }
          else
          {
            debug("Ignoring load for baseDir: " + baseDir + " path " + fullPath);
          }
        }
                
      }

    } else { // not a directory, assume single file

      // load metadata properties.
      try {
        // Property sources are applied in this order: inherited directory values, the file's own
        // metadata file, HTML META tags, then filters, which therefore see all earlier values.
        getMetadataProperties(f, mdProperties);
      }
      catch (IOException ex) {
        error("Unable to get metadata properties for \"" + path + "\"", ex);
      }
      if (doMetaParse && isHtmlFile(f.getName())) {
        try {
          MetaParser.load(f, mdProperties, fileEncoding);
        }
        catch (IOException ex) {
          error("META tag parse failed for \"" + path + "\"", ex);
        }
      }
      
      // Apply filter properties if we have filters
      if ( loaderFilters.size() > 0 ) {
        getLoaderFilterProperties(f, mdProperties);
      }

      // Determine mime type.
      contentType = MimeTypeHelper.getMimeTypeFromPath(path);
      debug("mimeType = " + contentType);
      if (contentType == null) {
        contentType = DEF_MIME_TYPE;
      }
      
      // Removed so "encoding" is never stored as a document property; a non-empty value only
      // becomes the charset parameter of the content type.
      charSet = (String)mdProperties.remove("encoding");
      debug("charSet = " + charSet);
      if (charSet != null && charSet.length() > 0) {
        // reconstruction the mime type with the encoding.
        MimeTypeHelper.ContentType ctype = MimeTypeHelper.parseContentType(contentType);
        ctype.properties.put("charset", charSet);
        contentType = ctype.toString();
      }

      debug("contentType = " + contentType);

      data = new BinaryValue(contentType, f.getName(), (int)f.length(), null);
      
      //Change windows path 
      path = fixPath(path);

      /**
       **   Add  the info for the binary context.
       **/
      bytes = new byte[0];
      Context context = getInitialContext();
      try {
        // path has been normalised by fixPath, e.g. "./sub\x.html" becomes "/sub/x.html", the same
        // form used for directories.
        getLoader(context).loadFile(path, data, bytes, mdProperties);
      } finally {
        context.close();
      }

      // Counted only after loadFile returns; directories are never counted.
      numDocsLoaded++;
    }
  }

  /** Load META data properties files for a directory tree. */
  public Properties getMetadataProperties(File base, Properties p) throws IOException {

    debug("Getting md properties for base: "+base+" properties: "+p);

    File f = null;  // File

    // A directory's metadata lives inside it as "dir" plus the extension; a file's lives beside it
    // as its name plus the extension.
    if (base.isDirectory()) {
      debug("Base is directory, getting from FileCache file: dir" + mdFileExt + " for dir: " + base);
      f = FileCache.getFile(base, "dir" + mdFileExt);
    } else {
      debug("Base is not directory, getting from FileCache file: " + base.getName() + mdFileExt + " for dir: " + base.getParentFile());
      f = FileCache.getFile(base.getParentFile(), base.getName()+mdFileExt);
    }
    // With a non-null p, loaded values overwrite keys of the same name already in the caller's
    // object.
    if (p==null) {
      debug("properties was null so creating new one.");
      p = new Properties();
    }

    // A missing metadata file is normal; an unreadable one is reported but the load continues with
    // p unchanged.
    if (!f.exists()) {
      debug("File doesn't exist so just return properties.");
      return p;
    }

    if (! f.canRead()) {
      error("Cannot read metadata properties file \"" + f.toString() + "\"");
      return p;      
    }

    InputStream in = null;
    try {
      in = new FileInputStream(f);
      // IOExceptions other than FileNotFoundException reach the caller, which logs them and
      // continues.
      p.load(in);
    }
    catch (FileNotFoundException ignore) {
         debug("File not found. " + ignore);
    }
    finally
    {
      try 
      {
        if (in != null) 
        {
          in.close();
        }
      }
      catch (Exception e) {}
    }
    
    debug("Metadata properties returned: "+p);

    // ensure all are lower case
    Enumeration en = p.keys();
    while(en.hasMoreElements())
    {
      String key = (String)en.nextElement();
      Object value = p.remove(key);
      p.put(key.toLowerCase(), value);
    }
    
    return p;
  }

  /** Returns Properties object containing any of the loaderFilter configured properties. */
  public Properties getLoaderFilterProperties(File f, Properties p) {
    if (p == null)   { p = new Properties(); }

    // Filters run in list order, each receiving this loader; a null entry is skipped, and an
    // exception from one is logged as a warning while the rest still run.
    Iterator filters = loaderFilters.iterator();
    LoaderFilter filter = null;
    while ( filters.hasNext() ) {
      filter = (LoaderFilter)filters.next();
      try {
        if (filter != null)   {
          filter.loadProperties(f, p, this);
        }
      }
      catch (Exception ex)
      {
        warning("Error from filter " + filter.getClass().getName(), ex);
      }
    }
    return p;
  }
  
   /** Check if the file name passes the match list. */
   public boolean shouldInclude(String name) {
     // An empty match list accepts every name; otherwise one matching pattern suffices.
     if (matchList.size() <= 0) return true;
     Iterator i = matchList.iterator();
     String pat = null;
     while ( i.hasNext() ) {
       pat = (String)i.next();
       if (GlobHelper.matches(pat, name)) return true;
     }
     return false;
   }

   /** Check if the file name passes the ignore list. */
   public boolean shouldIgnore(String name) {
     Iterator i = ignoreList.iterator();
     String pat = null;
     while ( i.hasNext() ) {
       pat = (String)i.next();
       if (GlobHelper.matches(pat, name)) return true;
     }
     return false;
   }
  
   /** Check if the file is an html doc. */
   public boolean isHtmlFile(String name) {
     Iterator i = htmlMatchList.iterator();
     String pat = null;
     while ( i.hasNext() ) {
       pat = (String)i.next();
       if (GlobHelper.matches(pat, name)) return true;
     }
     return false;
   }

   /** Removes dots and turns backslashes to forward slashes. */
   public String fixPath(String path) {
    // Example: "./a\\b//c/" becomes "/a/b/c". Empty and "." segments are dropped, every kept
    // segment gets a leading slash, and ".." is kept as is.
    if (path.indexOf('\\') >= 0) {
         path = path.replace('\\','/');
    }

    StringTokenizer toker = new StringTokenizer(path, "/");
    StringBuffer buf = new StringBuffer();
    String part = null;
    while (toker.hasMoreElements())
    {
      part = toker.nextToken();
      if (part.length() > 0)
      {
        if (!part.equals("."))
        {
          buf.append("/");
          buf.append( part );
        }
      }
    }

    return buf.toString();  
   }

   /** Used to display debugging output. */
   public void debug(String mesg) {
     // Debug output appears only when verbose; warnings and errors always go to stderr.
     if (verbose) System.out.println("<D>: " + mesg);
   }

   /** Used to display warning error output. */
   public void warning(String mesg, Throwable ex)
   {
     System.err.println("<W>: " + mesg);
     if (ex != null) ex.printStackTrace(System.err);
   }

   /** Used to display warning error output. */
   public void warning(String mesg) { warning(mesg, null); }

   /** Used to display error output. */
   public void error(String mesg, Throwable ex) {
     System.err.println("<E>: " + mesg);
     if (ex != null) ex.printStackTrace(System.err);
   }
   
   /** Used to display error output. */
   public void error(String mesg) { error(mesg, null); }

   /** @return whether dir is an existing readable dir. */
   public static boolean isReadableDirectory(String name) {
     File f = FileCache.getFile(name);
     return (f.isDirectory() && f.canRead());
   }

   /** Checks to see if f is hidden. */
   public static boolean isHidden(File f) {
     // On Unix File.isHidden treats any name starting with a dot as hidden, so "docs/." would
     // count as hidden; the canonical path checks the real directory name instead. If
     // canonicalisation fails, the directory is treated as not hidden.
     if (f.exists() && (f.isDirectory())) {
       try {
         String path = f.getCanonicalPath();
         f = FileCache.getFile(path);
         return (f.isHidden());
       }
       catch (IOException ex) {}
       return false;
     }
     return f.isHidden();
   }

   ////////////////////////////////////////////////////////////////////////

   /** For when the usage is displayed. */
   public static class ShowUsageException extends IllegalArgumentException {}

   /**
    * Main entry.
    *
    * @return 0 for no errors and all else an error. System.exit
    * will be called with this value.
    */
   public static int main(FileBulkLoader loader, String[] args) {
     try {
       loader.parseArgs(args);
       // In delete mode validateArgs is skipped: no base directory check and no default lists.
       // finished() runs after either mode.
       if (loader.deletePath == null) {
         loader.validateArgs();
         loader.doLoad();
       } else {
         loader.printArgs();
         loader.doDelete();
       }
       loader.finished();
       return 0;
     } catch (FileBulkLoader.ShowUsageException ex) {
       loader.usage();
       return 0;
     } catch (IllegalArgumentException ex) {
       String mesg = ex.getMessage();
       loader.error(mesg);
       loader.usage();
       return 1;
     } catch (IllegalStateException ex) {
       loader.error(ex.getMessage());
       loader.usage();
       return 1;
     } catch (Exception ex) {
       loader.error(ex.toString());
       return 1;
     }
   }

   public static void main(String[] args) {
     FileBulkLoader l = new FileBulkLoader();
     System.exit(main(l, args));
   }
}

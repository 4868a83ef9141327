/*
 * Command-line tool that connects through JNDI to a remote Loader bean and a repository-operations
 * bean, and pushes a tree of local files and directories into a content repository. A run goes
 * main(BulkLoader, String[]) → parseArgs → optional processBatchProperties → initRepoFileDir →
 * either validateArgs and doLoad, or printArgs and doDelete → finished. doLoad walks the file list
 * and recurses through directories, calling loadDirectory for each directory and
 * loadIndividualFile for each file, which in turn calls Loader.loadFile. Metadata properties
 * cascade from directory to entry through cloned Properties objects, so siblings never see each
 * other's values. The cached loader and repositoryOps stubs, the config and repoFileDir set by
 * initRepoFileDir, and the numDocsLoaded counter are the state shared between these steps.
 */
package com.bea.content.loader.bulk;

import com.bea.content.BinaryValue;
import com.bea.content.RepositoryException;
import com.bea.content.internal.client.common.Pair;
import com.bea.content.internal.server.common.BinaryHelperImpl;
import com.bea.content.loader.Loader;
import com.bea.content.loader.LoaderHome;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.internal.RepositoryOpsRemote;
import com.bea.content.manager.internal.RepositoryOpsRemoteHome;
import com.bea.p13n.util.MetaParser;
import com.bea.p13n.util.MimeTypeHelper;
import com.bea.p13n.util.commandline.GlobHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

import weblogic.utils.encoders.BASE64Decoder;
import weblogic.utils.encoders.BASE64Encoder;

/** Command line bulk document loader.
 *
 *  <p>The BulkLoader walks the given files and directories (recursively
 *  unless turned off) and calls Loader.loadDirectory() for each directory
 *  and Loader.loadFile() for each document.
 *
 *  <p>Metadata properties are read from <tt>dir.md.properties</tt> inside a
 *  directory and from <tt>&lt;filename&gt;.md.properties</tt> next to a file
 *  (the extension can be changed with <tt>-mdext</tt>).  Directory properties
 *  cascade to the entries below it unless <tt>+inheritProps</tt> is given.
 */
public class BulkLoader
  implements FilenameFilter
{
  /**
   * Thrown by parseArgs for -h. It extends IllegalArgumentException, so main must catch it first;
   * it then prints usage and returns 0 instead of 1.
   */
  public static class ShowUsageException
    extends IllegalArgumentException
  {
  }

  /** JNDI initial context factory (WebLogic). */
  public static final String JNDI_FACTORY= "weblogic.jndi.WLInitialContextFactory";

  /** Default metadata filename extension. */
  public static final String DEF_MD_FILE_EXT=".md.properties";

  public static final String DEF_WLS_PROPS_PATH= "weblogic.properties";

  /**
   * Content type that loadIndividualFile uses when MimeTypeHelper finds no type for the file's
   * path.
   */
  public static final String DEF_MIME_TYPE= "application/x-beasys-document";

  /**
   * Option flags set by parseArgs. For most of them the '-' form sets the flag true and the '+'
   * form sets it false. The exception is hidden: -hidden sets includeHidden to false and +hidden
   * sets it to true.
   */
  public boolean verbose= false;
  public boolean recurse= true;
  public boolean doMetaParse= true;
  public boolean includeHidden= false;
  public boolean inheritProps= true;
  public boolean ignoreErrors= false;

  /**
   * Relative entries of fileList are resolved against this directory; doLoad treats the value "."
   * as a special case when it resolves entries.
   */
  public String baseDirectory= ".";
  public String mdFileExt= DEF_MD_FILE_EXT;
  /**
   * Stays null unless -encoding is given; "default" is replaced by the JVM's file.encoding. The
   * value is passed to MetaParser and checked by validateArgs.
   */
  public String fileEncoding= null;

  /**
   * An empty matchList means every name is included. validateArgs appends the metadata-file
   * pattern to ignoreList, gives htmlMatchList *.html and *.htm when it is empty, and puts "." in
   * fileList when it is empty.
   */
  public List matchList= new LinkedList();
  public List ignoreList= new LinkedList();
  public List htmlMatchList= new LinkedList();
  public List fileList= new LinkedList();
  /**
   * Starts with the filters named in loader.properties. -filter appends to it, and +filters clears
   * whatever has been added up to that point in the argument list.
   */
  public List loaderFilters= new LinkedList();

  /**
   * Cleared at the start of each doLoad() run.
   */
  protected Collection metadataNames=  new TreeSet();

  /**
   * Reset by doLoad() and incremented by loadIndividualFile only after Loader.loadFile returns.
   */
  protected long numDocsLoaded= 0;

  protected String repository= null;
  protected String batchFileName= null;

  /**
   * Marks batch-file credentials that are already stored in encoded form; processBatchProperties
   * strips it before decoding.
   */
  protected String DEF_ENCODE_PREFIX = "{3DES}";

  /**
   * Connection settings used by getInitialContext. They can be replaced by -url, -user and
   * -password, or by the batch file's values.
   */
  protected String url = "t3://localhost:7001";
  /**
   * -application prepends the application name, so "-application app" turns this into
   * "app.BEA_content.LoaderHome".
   */
  protected String jndiName = ".BEA_content.LoaderHome";
  protected String application = null;
  protected String user = "weblogic";
  protected String password = "weblogic";
  /**
   * When set through -deletepath, main deletes this path instead of loading files.
   */
  protected String deletePath= null;

  /**
   * Set by -filesystem; it selects the branch in loadIndividualFile that may send only a checksum
   * and size instead of the bytes.
   */
  protected boolean isFileSystem=  false;
  
  /** Binary checksum property */
  public static final String BEA_BINARY_CHECKSUM= "bea.binary.checksum";
  /**
   * Metadata key written by loadIndividualFile when only the checksum of a file is sent.
   */
  public static final String WLP_BINARY_CHECKSUM= "wlp.binary.checksum";

  /** Binary size property */
  public static final String BEA_BINARY_SIZE= "bea.binary.size";
  /**
   * Metadata key for the file size, sent together with the checksum key.
   */
  public static final String WLP_BINARY_SIZE= "wlp.binary.size";

  /**
   * Created lazily by getLoader and reused for every later call; finished() removes it.
   */
  private Loader loader;
  private RepositoryOpsRemote repositoryOps;  
  /**
   * Set by initRepoFileDir. loadIndividualFile reads isManaged() from it in file-system mode.
   */
  private RepositoryConfig config = null;
  /**
   * Stays null unless the repository configuration defines cm_fileSystem_path.
   */
  private File repoFileDir;
  
  /** Returns a Loader, and caches it to be used later */
  private Loader getLoader(Context ctx)  throws Exception {
    try {
      // Only the first call looks the bean up. Later calls reuse the cached stub even though each
      // caller passes a freshly created context, so the repository name passed to create() is the
      // one current at the first call.
      if (loader == null) {
        LoaderHome home= (LoaderHome)narrow(ctx.lookup(jndiName),
                                       LoaderHome.class);
        loader= (Loader)narrow(home.create(repository),
                                   Loader.class);
      }
    }
    catch (Throwable t) {
      // Any lookup or create failure ends the JVM with status -1 here, so the caller's catch
      // blocks and ignoreErrors never see it.
      t.printStackTrace();
      System.exit(-1);
    }
    return loader;
  }

  /** Returns a RepositoryOps, and caches it to be used later */
  private RepositoryOpsRemote getRepositoryOps(Context ctx)
    throws Exception
  {
    // Rebuilt on every call from the current application name; "app" gives
    // "app.BEA_content.RepositoryOpsRemoteHome". initRepoFileDir rejects a null application before
    // reaching this through getRepositoryConfig.
    String repoOpsJndiName = application + ".BEA_content.RepositoryOpsRemoteHome";
    
    try {
      if (repositoryOps == null) {

	RepositoryOpsRemoteHome home= (RepositoryOpsRemoteHome)narrow(ctx.lookup(repoOpsJndiName),
							RepositoryOpsRemoteHome.class);

        repositoryOps= (RepositoryOpsRemote)narrow(home.create(),
                                   RepositoryOpsRemote.class);
      }
    }
    catch (Throwable t) {
      // As in getLoader, a failure terminates the process instead of being thrown.
      t.printStackTrace();
      System.exit(-1);
    }
    return repositoryOps;
  }

  private Object narrow(Object ref, Class c) { 
    // A remote EJB reference obtained through JNDI must go through PortableRemoteObject.narrow
    // before it can be cast to its interface.
    return PortableRemoteObject.narrow(ref, c);
  }
  
  private Context getInitialContext() throws NamingException {
    // A new context is built on every call from the current url, user and password. Credentials
    // replaced by processBatchProperties therefore apply to every remote call made after it.
    Hashtable h= new Hashtable();
    h.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
    h.put(Context.PROVIDER_URL, url);
    h.put(Context.SECURITY_PRINCIPAL, user);
    h.put(Context.SECURITY_CREDENTIALS, password);
    return new InitialContext(h);
  }
  
  /**
   * Converts an InputStream to a byte array
   * @param inputStream the stream to read to its end
   * @return the bytes read
   * @throws IOException
   */
  private byte[] convertInputStream(InputStream inputStream) throws IOException {
	 byte[] bArray= null;
     ByteArrayOutputStream bo = new ByteArrayOutputStream();

    // read the file returning bytes
    int b = 0;
    // Reads one byte at a time until read() returns -1, holding the whole file in memory. The
    // stream is not closed here; callers close it in their finally blocks.
    while ((b = inputStream.read()) != -1) {
       bo.write(b);
    }

    bArray= bo.toByteArray();
    bo.close();
    return bArray;
  }
  
  /** Ctor reads "loader.properties" from the classpath root and from this
   *  package (falling back to the system properties) and instantiates the
   *  LoaderFilter classes listed in "loader.defFilters", a comma separated
   *  list of fully qualified class names which implement LoaderFilter.
   */
  public BulkLoader() {
      InputStream in= null;
    try {
	in = getClass().getResourceAsStream("/loader.properties");
        // System properties serve as defaults, and the classpath-root loader.properties is loaded
        // over them.
        Properties p= new Properties(System.getProperties());
	if (in != null) {
          p.load(in);
	  in.close();
	}
        // The set is wrapped again so that the package-relative loader.properties overrides the
        // root one, while lookups still fall back through both levels.
        p= new Properties(p);

	in= getClass().getResourceAsStream("loader.properties");
	if (in != null) {
          p.load(in);
	  in.close();
	}
        // With no loader.defFilters entry the value is empty and no default filters are created.
        String val= p.getProperty("loader.defFilters", "");
        // Comma, semicolon, colon, space, tab and slash all separate names, so "a.F1, b.F2;c.F3"
        // yields three class names.
        StringTokenizer toker= new StringTokenizer(val, ",;: \t/");
        LoaderFilter f= null;
        while(toker.hasMoreElements()) {
          val= toker.nextToken().trim();
          try {
            // A class that cannot be found, instantiated or cast to LoaderFilter is skipped
            // without any message.
            f= (LoaderFilter)Class.forName(val).newInstance();
            loaderFilters.add(f);
          }
          catch(Exception ignore) {
            ;
          }
        }
      }
    catch (Exception e) {
      // A failure while reading either file keeps the filters created so far and only closes the
      // open stream.
      try { if (in != null) { in.close(); } } catch (IOException ignore) {}
    }
    loader= null;
  }


  //
  // FilenameFilter
  //

  public boolean accept(File dir, String name) {
    // Used through f.list(this) during recursion. Ignore patterns are checked first, so an ignored
    // directory is never descended into. Any other directory is accepted whatever matchList says,
    // so recursion can still reach matching files deeper down.
    if (shouldIgnore(name)) {
      return false;
    }
    File f= FileCache.getFile(dir, name);
    if (f.exists() && f.isDirectory()) {
      return true;
    }
    return shouldInclude(name);
  }

  /**
   * Parses the arguments straight away. main(String[]) instead uses the no-argument constructor
   * and parses inside main(BulkLoader, String[]).
   */
  public BulkLoader(final String[] args)
    throws IllegalArgumentException, RepositoryException
  {
    this();

    parseArgs(args);
  }

  public void parseArgs(final String[] args) throws IllegalArgumentException {
    String arg = null;
    int i= 0;
    for (i= 0; i < args.length; i++) {
      // Only the option keyword is lowercased, so options match in any case. Option values and
      // file names are taken from the original args[i].
      arg= args[i].toLowerCase();
      // Skips past "--" so that the trailing loop adds every remaining argument to fileList as a
      // path.
      if (arg.equals("--")) {
        i++;
        break;
      }
      else if (arg.equals("-verbose")) {
        verbose= true;
      }
      else if (arg.equals("+verbose")) {
        verbose= false;
      }
      else if (arg.equals("-recurse")) {
        recurse= true;
      }
      else if (arg.equals("+recurse")) {
        recurse= false;
      }
      else if (arg.equals("-metaparse")) {
        doMetaParse= true;
      }
      else if (arg.equals("+metaparse")) {
        doMetaParse= false;
      }
      else if (arg.equals("-hidden")) {
        includeHidden= false;
      }
      else if (arg.equals("+hidden")) {
        includeHidden= true;
      }
      else if (arg.equals("-inheritprops")) {
        inheritProps= true;
      }
      else if (arg.equals("+inheritprops")) {
        inheritProps= false;
      }
      else if (arg.equals("-ignoreerrors")) {
        ignoreErrors= true;
      }
      else if (arg.equals("+ignoreerrors")) {
        ignoreErrors= false;
      }
      else if (arg.equals("+filters")) {
        // Clears the default filters and any -filter classes given earlier; a -filter given after
        // it still adds its class.
        loaderFilters.clear();
      }
      else if (arg.equals("-h")) {
        throw new ShowUsageException();
      } else if (arg.equals("-filesystem")) {
        isFileSystem= true;
	  }
      else if (arg.equals("-encoding")) {
        // Each option that takes a value advances i to the next argument and fails with a message
        // naming the missing value when there is none.
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing encoding");
        }
        fileEncoding= args[i];
        if (fileEncoding.equalsIgnoreCase("default")) {
          fileEncoding= System.getProperty("file.encoding");
        }
      }
      else if (arg.equals("-match")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing match");
        }
        matchList.add(args[i]);
      } else if (arg.equals("-repository")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing repository");
        }
        repository= args[i];
      }	else if (arg.equals("-application")) {
          if (++i >= args.length) {
            throw new IllegalArgumentException("missing application");
          }
          application= args[i];
	  // Recreate the jndi name prefixed with the application name.
	  jndiName = application+jndiName;
	  
      } else if (arg.equals("-url")) {
        if (++i >= args.length) {
	  throw new IllegalArgumentException("missing url");
	}
	url = args[i];

      } else if (arg.equals("-user")) {
        if (++i >= args.length) {
	  throw new IllegalArgumentException("missing user");
	}
	user = args[i];

      } else if (arg.equals("-password")) {
        if (++i >= args.length) {
	  throw new IllegalArgumentException("missing password");
	}
	password = args[i];
	  
      } else if (arg.equals("-deletepath")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing delete path");
        }
        deletePath= args[i];      
      }
      else if (arg.equals("-ignore")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing ignore");
        }
        ignoreList.add(args[i]);
      }
      else if (arg.equals("-htmlpat")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing html pattern");
        }
        htmlMatchList.add(args[i]);
      }
      else if (arg.equals("-mdext")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing md file extension");
        }
        mdFileExt= args[i];
        // A bare extension gains a leading dot, so "xml" becomes ".xml".
        if (!mdFileExt.startsWith(".")) {
          mdFileExt= "." + mdFileExt;
        }
      }
      else if (arg.equals("-filter")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing filter class name ");
        }
        try {
          // A class that loads but is not a LoaderFilter gives the "Invalid" message. Any other
          // failure, such as a missing class, gives the "Unable to load" message.
          LoaderFilter f= (LoaderFilter)Class.forName(args[i]).newInstance();
          loaderFilters.add(f);
        }
        catch (java.lang.ClassCastException ex) {
          throw new IllegalArgumentException("Invalid LoaderFilter class " + args[i], ex);
        }
        catch (Exception ex) {
          throw new IllegalArgumentException("Unable to load LoaderFilter class " + args[i] + ": " + ex.toString(), ex);
        }
      }
      else if (arg.equals("-d")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing -d base directory");
        }
        baseDirectory= args[i];
      }
      else if (arg.equals("-batch")) {
        if (++i >= args.length) {
          throw new IllegalArgumentException("missing -batch file name");
        }
        batchFileName= args[i];
      }
      
      else {
        // Any token not recognised as an option, even one starting with '-', is taken as a file
        // path.
        fileList.add(args[i]);
      }
    }
    // Runs only after "--", because the main loop otherwise ends with i equal to args.length.
    for (; i < args.length; i++) {
      fileList.add(args[i]);
    }
  }

  /** Looks up the file system location configured for the repository
   *  (cm_fileSystem_path), if any.
   */
  protected void initRepoFileDir() {
    // main calls this on every run, so -application and -repository are required for both loading
    // and deleting.
    if ((application == null) || (repository == null)) {
      throw new IllegalArgumentException("missing application and/or repository");
    } else {
      try {
        config = getRepositoryConfig();
        String fileSystemDir = config.getProperties().getProperty("cm_fileSystem_path");
        String className = config.getClassName();
      
        // A file-system repository class without cm_fileSystem_path is rejected. Any other class
        // without it leaves repoFileDir null, so loadIndividualFile sends the file bytes.
        if(className.endsWith(".FileSystemRepositoryImpl") && fileSystemDir == null) {
          throw new IllegalArgumentException("Repository :" + repository + " does not have the " +
                                             "cm_fileSystem_path" + " defined");  
        }
        if(fileSystemDir != null)
        repoFileDir = new File(fileSystemDir);
      } catch (RepositoryException e) {
		  // Turned into IllegalArgumentException so that main prints the message and usage and
		  // returns 1.
		  throw new IllegalArgumentException("Failed to retrieve repository config for repository: "+repository);
      }
    }
  }
  
  /** Get the repository configuration */
  public RepositoryConfig getRepositoryConfig()
    throws RepositoryException
  {
    RepositoryConfig repositoryConfig = null;
    
    RepositoryOpsRemote ro;
    
    try {
      // The context is closed after the remote call whatever the outcome. Naming and remote
      // failures alike are wrapped in RepositoryException.
      Context ctx = getInitialContext();
      try {
        ro = getRepositoryOps(ctx);
	      repositoryConfig = ro.getRepositoryConfig(repository);
      } finally {
        ctx.close();
      }
      return repositoryConfig;
    } catch (Exception e) {
      throw new RepositoryException(e);
    }
  }

  public void usage() {
    // The writer is created with auto-flush, so each usage line reaches standard output as it is
    // printed.
    usage(new PrintWriter(new OutputStreamWriter(System.out), true));
  }

  public void usage(PrintWriter out) {
    BufferedReader r= null;
    InputStreamReader in = null;
    try {
      in = new InputStreamReader(getClass().getResourceAsStream("usage.txt"));
      r= new BufferedReader(in);
      String line= null;
      while((line= r.readLine()) != null) {
        out.println(line);
      }
    }
    catch(IOException ex) {
      throw new InternalError("Unable to get BulkLoader usage");
    }
    finally {
      try {
        if(r != null) {
          r.close();
        }
        if(in != null) {
          in.close();
        }
        
      } catch(Exception ex) {
        //it's ok, we tried
      }
    }
  }

  public void printArgs() {
    // Each line is printed only in verbose mode, because debug() is silent otherwise; this holds
    // even when main calls it in delete mode.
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
    debug("batchFileName="+batchFileName);
  }

  public void validateArgs()
    throws IllegalStateException
  {
    if (baseDirectory == null) {
      throw new IllegalStateException("Missing baseDirectory");
    }
    // The base directory must exist, be a directory and be readable.
    if (!isReadableDirectory(baseDirectory)) {
      throw new IllegalStateException("Bad baseDirectory: " + baseDirectory +
                                      " It either doesn't " + 
                                      "exist or cannot be accessed.");
    }
    if (fileEncoding != null) {
      try {
        "".getBytes(fileEncoding);
      }
      catch (UnsupportedEncodingException ex) {
        throw new IllegalStateException("Invalid file encoding (" + fileEncoding
                                        + ")", ex);
      }
    }
    if (fileList.isEmpty()) {
      // With no paths given, the whole base directory is loaded.
      fileList.add(".");
    }

    // Make sure meta data properties files are ignored since
    // they are inhaled when the data file is loaded.
    ignoreList.add("*" + mdFileExt);

    // Default HTML patterns; any -htmlpat option replaces both of them.
    if (htmlMatchList.isEmpty()) {
      htmlMatchList.add("*.html");
      htmlMatchList.add("*.htm");
    }
    if (verbose) {
      printArgs();
    }
  }

  public void finished() throws RemoteException, RemoveException, Exception {
    // If no loader was created during the run, getLoader looks one up here only so that it can be
    // removed.
    Context ctx = getInitialContext();
    try {
      getLoader(ctx).remove();
    } finally {
      ctx.close();
    }
  }

  public void doDelete() throws Exception {
    Context ctx = getInitialContext();
    try {
      // deletePath is passed as given; it is not normalised through fixPath.
      getLoader(ctx).delete(deletePath);
    } finally {
      ctx.close();
    }
  }
  
  /** batch loads in the form of encoded name/pwd in a property file */
  public void processBatchProperties() throws Exception {
    String batchUser = null;
    String batchPassword = null;
    
    File f = new File(batchFileName);
    
    // Verify that we can read/write in the file
    if(!f.exists() || f.isDirectory() || !f.canRead() || !f.canWrite()) {
      throw new Exception("no file exists, or file is directory, cannot read file, or cannot write to file");
    }

    InputStream is = null;
    OutputStream os = null;
    
    // Load the info. from the input stream
    try {
      is = new FileInputStream(batchFileName);
      Properties inProps = new Properties();
      inProps.load(is);

      // Both keys are required. Only these two entries are written back, so any other property in
      // the batch file is dropped when the file is rewritten.
      if((batchUser = (String) inProps.remove("username")) == null) {
        throw new Exception("No username property specified");
      }
      if((batchPassword = (String) inProps.remove("password")) == null) {
        throw new Exception("No password property specified");
      }      
      is.close();
      
      Properties outProps = new Properties();
      // Store the encoded username
      if(!batchUser.startsWith(DEF_ENCODE_PREFIX)) {
        outProps.setProperty("username", DEF_ENCODE_PREFIX+encode(batchUser));   
        user = batchUser;            
      } else {
        outProps.setProperty("username", batchUser);      
        user = decode(batchUser.substring(DEF_ENCODE_PREFIX.length()));
      }
      // Store the encoded password
      if(!batchPassword.startsWith(DEF_ENCODE_PREFIX)) {
        outProps.setProperty("password", DEF_ENCODE_PREFIX+encode(batchPassword));   
        password = batchPassword;        
      } else {
        outProps.setProperty("password", batchPassword);      
        password = decode(batchPassword.substring(DEF_ENCODE_PREFIX.length()));
      }
      
      // Store the batch file
      os = new FileOutputStream(batchFileName);
      outProps.store(os, null);

    } finally {
      try { if (is != null) is.close(); } catch (Exception ignore) {}
      try { if(os != null) os.close(); } catch (Exception ignore) {} 
    } 
  }
 
  //BASE64Encoder
  private String encode(String str) {
    BASE64Encoder be = new BASE64Encoder();
      
    // Uses the platform default charset to turn the string into bytes.
    return be.encodeBuffer(str.getBytes());
  }

  // BASE64Decoder
  private String decode(String str) {
    String decodeString = null;
    BASE64Decoder bd = new BASE64Decoder();
    try {
      // On a decoding failure the result stays null and only a debug message is printed, so user
      // or password becomes null.
      byte[] valueB = bd.decodeBuffer(str);
      decodeString = new String(valueB);
    } catch(IOException e) {
      debug("Failed to decode batch credential");
    }
    return decodeString;
  }
  
  /** Iterates over file list calling doLoad(File, String, Properties). */
  public void doLoad ()
    throws Exception
  {
    // The counter covers one run; the summary at the end reports it.
    numDocsLoaded= 0L;

	String name = null;
	File f = null;
	File parent = null;

    Properties p= null;
    try {
		Iterator i= fileList.iterator();
		metadataNames.clear();
		while (i.hasNext()) {
		  name = (String)i.next();

		  debug("File name: "+name);
		  // If the baseDirectory is a relative location of the cur-dir we put it just in file cache
		  if(baseDirectory.equals(".")) {
		    f = FileCache.getFile(name);
		  } else {
          f= FileCache.getFile(baseDirectory, name);
		  }

		  // For an absolute file, its directory becomes the parent and its last path element
		  // becomes the name; "/tmp/x/a.txt" gives parent "/tmp/x" and name "a.txt". A relative
		  // file keeps its entry as the name under the base directory.
		  if(f.isAbsolute()) {
			  parent = f.getParentFile();
			  name = f.getName();
			  debug("Absolute file name: "+name);
		  } else {
		    debug("Not absolute, getting baseDirectory as parent: "+baseDirectory);
			parent = FileCache.getFile(baseDirectory);
		  }
		  
		  // One Properties object is reused and emptied for each entry.
		  if (p != null) {
			p.clear();
		  }
		  else {
			p= new Properties();
		  }
		  
		  // For a plain file entry, the metadata of the directory holding it (dir plus mdFileExt)
		  // is loaded first. loadIndividualFile later adds the file's own metadata file over it.
		  if (f.exists() && f.isFile() && parent != null) {
			try {
			  debug("Getting mdproperties for file: "+f+" parent: "+parent);
			  
			  getMetadataProperties(parent, p);
			}
			catch (IOException ex) {
			  error("Unable to get metadata properties for \"" + parent.toString() + "\"", ex);
			}
		  }

		  try {
		    // A clone is passed so that changes made during the load cannot reach the object
		    // reused for the next entry.
		    doLoad(parent, name, (Properties)p.clone());
		  }
		  catch(Exception e) {
		    // With ignoreErrors set, a failing entry is reported as a warning and the loop
		    // continues with the next entry.
		    if(!ignoreErrors) {
		      throw e;
		    } else {
		      warning("Error loading file: "+f);
		    }
		  }
		}
    }
    catch(Exception e) {
      // Catches failures outside the per-entry try; after one of these the remaining entries are
      // not processed.
      if(!ignoreErrors) {
        throw e;
      } else {
        warning("Error loading file: "+f);
      }
    }
    // Pluralises the summary, giving "1 document" but "0 documents" or "3 documents".
    debug(""+numDocsLoaded+" document"+((numDocsLoaded != 1L) ? "s" : ""));
  }

  /** Recursively loads the specified <tt>path</tt>. */
  public void doLoad (File baseDir, String path, Properties mdProperties)
    throws Exception
  {
    File f= FileCache.getFile(baseDir, path);
    debug("Doing load for baseDir: "+baseDir+" path: "+path+" mdProperties: "+mdProperties);

    // Hidden (unless included), missing and unreadable entries are skipped without error.
    if (!checkFileAttributes(f)) {
      return;
    }

    // Process directory
    if (f.isDirectory()) {
      // The directory path relative to baseDir
      int baseIndex= baseDir.getPath().length();
      debug("baseIndex: "+baseIndex);
      String dirPath= f.getPath().substring(baseIndex);
      debug("dirPath: "+dirPath);
      dirPath= fixPath(dirPath);
	  debug("fixed dirPath to load: "+dirPath);
      
      // The directory is created in the repository before any of its contents are loaded.
      Context ctx = getInitialContext();
      try {
        getLoader(ctx).loadDirectory(dirPath);
      } finally {
        ctx.close();
      }

      // Without inheritance, the properties passed in from above are dropped, so only this
      // directory's own metadata file applies to its entries.
      if(!inheritProps) {
        debug("Don't inherit mdProperties so clear.");
        mdProperties.clear();
      }

      try {
        debug("Getting mdproperties for directory: "+f);
        // Keys loaded from this directory's file replace inherited keys of the same name.
        getMetadataProperties(f, mdProperties);
      }
      catch (IOException ex) {
        error("Unable to get metadata properties for \"" + path + "\"", ex);
      }

      // If recurse is false we process the contents of the
      // current directory, else we call doLoad for each entry under
      // the current directory
      if (!recurse) {
        inspectCurrentDirectory(f, path, mdProperties);
        return;
      }

      String[] files= f.list(this);
      for (int i= 0; i < files.length; i++) {
        // Child paths stay relative to baseDir, so the repository path derived for them keeps the
        // full subtree.
        String fullPath= path + File.separator + files[i];
        debug("Doing recursive load for baseDir: "+baseDir+" path " + fullPath);
	
	try {
	  // Each child gets its own clone, so metadata added for one entry does not leak to its
	  // siblings.
	  doLoad(baseDir, fullPath, (Properties)mdProperties.clone());
	}
	catch(Exception e) {
	  if(!ignoreErrors) {
	    throw e;
	  }
      else {
        debug("Ignoring load for baseDir: "+baseDir+" path " + fullPath);
      }
    }
      }
      return;
    }

    // Anything that passed the attribute checks and is not a directory is loaded as a document.
    loadIndividualFile(f, path, mdProperties);
  }

  /** Loads a File and the associated getMetaDataProperties.
   *
   */
  public void loadIndividualFile(File f, String path, Properties mdProperties) throws Exception
  {

    try {
      // Adds the properties of the associated .md.properties file,
      // if it exists, to mdProperties.
      getMetadataProperties(f, mdProperties);
    }
    catch (IOException ex) {
      error("Unable to get metadata properties for \"" + path + "\"", ex);
    }
    // isHtmlFile tests only the file's name against htmlMatchList, not its path.
    if (doMetaParse && isHtmlFile(f.getName())) {
      try {
        MetaParser.load(f, mdProperties, fileEncoding);
      }
      catch (IOException ex) {
        error("META tag parse failed for \"" + path + "\"", ex);
      }
    }
    if(loaderFilters.size() > 0) {
      // add the loader filter properties to the set of md properties
      // for this file.
      getLoaderFilterProperties(f, mdProperties);
    }
    // The MIME type is guessed from the path.
    String contentType= MimeTypeHelper.getMimeTypeFromPath(path);
    debug("mimeType = " + contentType);
    if (contentType == null) {
      contentType= DEF_MIME_TYPE;
    }

    // The "encoding" metadata key is removed, so it is not stored as metadata. When it is
    // non-empty it becomes the charset parameter of the content type.
    String charSet= (String)mdProperties.remove("encoding");
    debug("charSet = " + charSet);
    if (charSet != null && charSet.length() > 0) {
      MimeTypeHelper.ContentType ctype= MimeTypeHelper.parseContentType(contentType);
      ctype.properties.put("charset", charSet);
      contentType= ctype.toString();
    }
    debug("contentType = "+contentType);

    BinaryValue binaryValue = null;
    byte[] bytes = null;
	if(isFileSystem) {
      debug("<<< USING FILE SYSTEM REPOSITORY >>>");
      
      // Empty unless the file contents have to be sent
      bytes = new byte[0];
      
      InputStream fileInputStream = null;
      try { 

        fileInputStream= new FileInputStream(f);
        
        // If the base directory is the repository's file system directory
        // and the repository is not managed, only the checksum and size
        // are sent instead of the file contents
        File baseDirectoryFile = new File(baseDirectory);
        // Only the checksum and size are sent when the base directory equals the repository's
        // file-system directory and the repository is not managed. File.equals compares paths, not
        // canonical locations, so both must be written the same way.
        if (repoFileDir != null && repoFileDir.equals(baseDirectoryFile) && !config.isManaged())  {
          Pair<String, Long> binaryFields = BinaryHelperImpl.computeBinaryFields(fileInputStream);
          String checksum = binaryFields.o1;
          long binarySize = binaryFields.o2;
          mdProperties.setProperty(WLP_BINARY_CHECKSUM, checksum);
          mdProperties.setProperty(WLP_BINARY_SIZE, Long.toString(binarySize));
        } else {
          debug(">>>> BulkLoader is using a different path than filesystem [or is managed], we will have to load up the files.");
          bytes= convertInputStream(fileInputStream);
        }
      } finally {
        try { if (fileInputStream != null) fileInputStream.close(); } catch (Exception ignore) {}   
      }
      
      // The size comes from the file's length, so the repository gets the real size even when
      // bytes is empty.
      binaryValue= new BinaryValue(contentType, f.getName(), (int)f.length(), null);   
    } else {
      InputStream fileInputStream = null;
      try {
        debug("<<< NON-FILESYSTEM REPOSITORY >>>>");
      
        fileInputStream= new FileInputStream(f);
        bytes= convertInputStream(fileInputStream);      
        // In this mode the size is the number of bytes actually read.
        binaryValue= new BinaryValue(contentType, f.getName(), bytes.length, null);
      } finally {
        try { if (fileInputStream != null) fileInputStream.close(); } catch (Exception ignore) {}      
      }
    }
    
    // The repository path always uses forward slashes, starts with "/" and contains no "."
    // segments.
    path = fixPath(path);
    
    Context ctx = getInitialContext();
    try {
      // A new context is opened for each file and closed after the call.
      getLoader(ctx).loadFile(path, binaryValue, bytes, mdProperties);
    } finally {
      ctx.close();
    }
    // Only files whose loadFile call returned are counted.
    numDocsLoaded++;
  }

  /** Returns the Properties object associated with the metadata file for the specified
   *  <tt>base</tt> file if any or the passed in <tt>p</tt> properties.
   *
   *  <p>Note: The parameter <tt>p</tt> is a "cascading" property set.  The
   *  metadata file's properties are loaded into it.
   */
  public Properties getMetadataProperties(File base, Properties p)
    throws IOException
  {
    debug("Getting md properties for base: "+base+" properties: "+p);
    File f= null;
    // A directory's metadata file sits inside it as "dir" plus the extension. A file's metadata
    // file sits beside it, so "report.pdf" uses "report.pdf.md.properties".
    if (base.isDirectory()) {
      debug("Base is directory, getting from FileCache file: dir"+mdFileExt+" for dir: "+base);
      f= FileCache.getFile(base, "dir" + mdFileExt);
    }
    else {
      debug("Base is not directory, getting from FileCache file: "+base.getName()+mdFileExt+" for dir: "+base.getParentFile());
      f= FileCache.getFile(base.getParentFile(), base.getName() + mdFileExt);
    }

    if (p == null) {
      debug("properties was null so creating new one.");
      p= new Properties();
    }

    // A missing or unreadable metadata file leaves p unchanged, or returns a new empty set when p
    // was null.
    if (!f.exists()) {
      debug("File doesn't exist so just return properties.");
      return p;
    }
    if (!f.canRead()) {
      error("Cannot read metadata properties file \"" + f.toString() + "\"");
      return p;
    }
    InputStream is= null;
    try {
      is= new FileInputStream(f);
      p.load(is);
    }
    catch(FileNotFoundException ignore) {
      debug("File not found. "+ignore);
      ;
    }
    finally {
      try { if (is != null) is.close(); } catch (Exception ignore) {}
    }
    debug("Metadata properties returned: "+p);
    // Keys are lowercased after loading, so keys that differ only in case collapse into one entry;
    // values are not changed.
    Enumeration en = p.keys();
    while(en.hasMoreElements()) {
      String key = ((String)en.nextElement());
      Object value = p.remove(key);
      p.put(key.toLowerCase(), value);
    }
    return p;
  }

  /** Checks the File f attributes to see if we should load it.
   *
   * @param f - the File to check attributes of
   *
   * @return true - The file should be loaded, false
   *         - otherwise.
   */
  public boolean checkFileAttributes(File f) {
    // Every check runs, so one file can produce several messages. A hidden file is reported only
    // through debug().
    boolean status = true;
    if (!includeHidden && isHidden(f)) {
      debug("Ignoring hidden file \"" + f.toString() + "\"");

      status = false;
    }
    if (!f.exists()) {
      warning("File \"" + f.toString() + " doesn't appear to exist..." +
	      "ignoring");
      status = false;
    }
    else if (!f.canRead()) {
      warning("File \"" + f.toString() + " is not readable by user..." +
	      "ignoring");
      status = false;
    }
    return status;
  }

  /** inspects the current directory, only loads the files, depth is only 1 */
  public void inspectCurrentDirectory(File f, String path, Properties mdProperties)
    throws Exception
  {
    // Unlike recursion through accept(), this lists every name and applies the ignore and match
    // patterns itself, skipping subdirectories.
    String[] files= f.list();
    for (int i= 0; i < files.length; i++) {
      if (shouldIgnore(files[i])) {
        continue;
      }
      if (!shouldInclude(files[i])) {
        continue;
      }
      File match= new File(f.toString() + File.separator + files[i]);
      if (match.isDirectory()) {
        continue;
      }

      if (checkFileAttributes(match)) {
	// Note: This passes a copy of mdProperties in so it can be changed if the associated
	// metadata file name exists.
	loadIndividualFile(match, path + File.separator + files[i], 
		      (Properties)mdProperties.clone());
      }
    }
  }
  
  /** Cycle through all the filters in list order, letting each add its properties.
    */
  public Properties getLoaderFilterProperties(File f, Properties p) {
    if (p == null) {
      p= new Properties();
    }
    Iterator i = loaderFilters.iterator();
    while(i.hasNext()) {
      LoaderFilter filter = (LoaderFilter)i.next();
      // Every filter gets the same Properties object and this loader. An exception from one filter
      // is printed as a warning and the following filters still run.
      try {
        if(filter != null) {
          filter.loadProperties(f, p, this);
        }
      }
      catch (Exception ex) {
        warning("Error from filter " + filter.getClass().getName(), ex);
      }
    }
    return p;
  }

  public boolean shouldInclude(String name) {
    // With no match patterns every name is included; otherwise the first matching pattern decides.
    if (matchList.size() <= 0) {
      return true;
    }
    Iterator i = matchList.iterator();
    while(i.hasNext()) {
      String pat= (String)i.next();
      if (GlobHelper.matches(pat, name)) {
        return true;
      }
    }
    return false;
  }

  public boolean shouldIgnore(String name) {
    // An empty ignore list never ignores anything.
    Iterator i = ignoreList.iterator();
    while(i.hasNext()) {
      String pat= (String)i.next();
      if (GlobHelper.matches(pat, name)) {
        return true;
      }
    }
    return false;
  }

  public boolean isHtmlFile(String name) {
    Iterator i = htmlMatchList.iterator();
    while(i.hasNext()) {
      String pat= (String)i.next();
      if (GlobHelper.matches(pat, name)) {
        return true;
      }
    }
    return false;
  }

  public String fixPath(String path) {
    // Backslashes become slashes and "." segments are dropped, so "docs\.\a.txt" becomes
    // "/docs/a.txt". An input of "" or "/" gives "", and ".." segments are kept.
    if (path.indexOf('\\') >= 0) {
      path= path.replace('\\', '/');
    }
    StringTokenizer toker= new StringTokenizer(path, "/");
    StringBuffer buf= new StringBuffer();
    String part= null;
    while(toker.hasMoreElements()) {
      part= toker.nextToken();
      if (part.length() <= 0)    continue;
      if (part.equals("."))    continue;
      buf.append("/");
      buf.append(part);
    }
    return buf.toString();
  }

  public void debug(String mesg) {
    // Debug output goes to standard output only in verbose mode; warnings and errors always go to
    // standard error.
    if (verbose) {
      System.out.println("<D>: " + mesg);
    }
  }

  public void warning(String mesg, Throwable ex) {
    System.err.println("<W>: " + mesg);
    if (ex != null) {
      ex.printStackTrace(System.err);
    }
  }

  public void warning(String mesg) {
    warning (mesg, null);
  }

  public void error(String mesg, Throwable ex) {
    System.err.println("<E>: " + mesg);
    if (ex != null) {
      ex.printStackTrace(System.err);
    }
  }

  public void error(String mesg) {
    error(mesg, null);
  }

  public static boolean isReadableDirectory(String name) {
    File f= FileCache.getFile(name);
    // True only for an existing, readable directory.
    return f.isDirectory() && f.canRead();
  }

  /** Directories are checked through their canonical path. */
  public static boolean isHidden(File f) {
    // On Unix-like systems File.isHidden checks for a leading dot, so a path such as "." would
    // count as hidden. The canonical path supplies the directory's real name. If canonicalisation
    // fails, the directory is treated as not hidden.
    if (f.exists() && f.isDirectory()) {
      try {
        String path= f.getCanonicalPath();
        f= FileCache.getFile(path);
        return f.isHidden();
      }
      catch (IOException ex) {
        return false;
      }
    }
    return f.isHidden();
  }

  //
  // main
  //

  public static int main(BulkLoader loader, String[] args) {
    try {

      // Options are parsed before the batch file is read, so batch credentials replace any -user
      // or -password given.
      loader.parseArgs(args);
      // the batch file's user and password log in for every call, the first being initRepoFileDir's
      if(loader.batchFileName != null) {
        try {
          loader.processBatchProperties();
        } catch(Exception e) {
          throw new IllegalStateException("Error processing batch file properties: "+loader.batchFileName+" " +
                                          e.getMessage(), e);
        }
      }

  //  if we're going to have files synced with corresponding
  //  bea.content files, we will need to know where the actual
  //  filesystem location is going to be for the specific repo.
      loader.initRepoFileDir();
	    
      // With -deletepath the run only deletes, and validateArgs is skipped.
      if(loader.deletePath == null) {
	loader.validateArgs();
	loader.doLoad();
      } else {
	loader.printArgs();
	loader.doDelete();
      }
      // The loader bean is removed after either a load or a delete that succeeded.
      loader.finished();
      return 0;
    }
    catch (ShowUsageException ex) {
      loader.usage();
      return 0;
    }
    catch (IllegalArgumentException ex) {
      // Argument errors print the message and usage and return 1.
      String mesg = ex.getMessage();
      loader.error(mesg);
      loader.usage();
      return 1;
    }
    catch (IllegalStateException ex) {
      loader.error(ex.getMessage());
      loader.usage();
      return 1;
    }
    catch (Exception ex) {
      // Any other failure prints the message with its stack trace but no usage.
      loader.error(ex.getMessage(), ex);
      return 1;
    }
  }

  public static void main(String[] args) {
    BulkLoader l= new BulkLoader();
    // The process exit status is main's result: 0 on success or usage, 1 on error.
    System.exit(main(l, args));
  }
}

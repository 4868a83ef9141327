/*
 * Command-line tool that asks a remote server to index content through the Indexer EJB, either
 * everything under a path or every node of one type. main fills the settings from one -help
 * argument, from cm_indexer.properties when there are no arguments, or from parsed options;
 * index() then validates them, logs in and dispatches by path or by type. Indexing runs either as
 * a privileged action under the login Subject or, when no Subject was obtained, through
 * RunAsHelper, which calls indexContentByPath or indexContentByType on this object by name. Each
 * indexing call first pings the repository through one Indexer EJB and then creates another to do
 * the work, so every step reads the settings held in the instance fields.
 */
package com.bea.content.indexer;

import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.indexer.internal.RunAsHelper;
import com.bea.content.repo.i18n.IndexerExceptionTextFormatter;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.util.commandline.CommandLineArgumentHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import weblogic.security.UsernameAndPassword;

/**
 * Runs the indexer based on config parametrers either in properties file
 * or on command line.
 *
 */
public class IndexerRunner {

	/**
	 * Static so main can format its error message when no instance method has run.
	 */
	protected static final IndexerExceptionTextFormatter textFormatter =
	      new IndexerExceptionTextFormatter();

	/**
	 * Used by getInitialContext for every JNDI lookup.
	 */
	public static final String JNDI_FACTORY = 
  	"weblogic.jndi.WLInitialContextFactory";
	
	/**
	 * Empty rather than null so validateParameters can test length; an empty value makes it read
	 * the credential files instead.
	 */
	private String user = "";
	private String password = "";
	/**
	 * Both file names are handed to CommandLineArgumentHelper only when user or password is empty.
	 */
	private String userconfig = null;
	private String userkey = null;
	private String url = "t3://localhost:7001";
	private String application;
	/**
	 * Joined after the application name with a dot to form the EJB lookup name, e.g. "myApp" gives
	 * "myApp.BEA_content.IndexerHome".
	 */
	private String jndiSuffix = "BEA_content.IndexerHome";
	private String repository;
	private String type;
	private String path;
	/**
	 * Milliseconds passed to pingRepository in checkRepositoryConfig.
	 */
	private int pingTimeout = 5000;
	private boolean verbose;
	

	/**
	 * Takes an int, so setProperty, which looks only for setters with one String parameter, does
	 * not reach it; only -pingtimeout or direct calls set it.
	 */
	public void setPingTimeout(int timeout) {
		this.pingTimeout = timeout;
	}
	
	public void setVerbose(boolean b)  {
		verbose = b;
	}

	public String getUser() {
		return user;
	}
  
	public void setUser(String user) {
		this.user = user;
	}
  
	public String getPassword() {
  	return password;
	}
  
	public void setPassword(String password) {
  	this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String app) {
		application = app;
	}
	
	/**
	 * Gives the same name getIndexer looks up.
	 */
	public String getJndiName() {
		return application + "." + jndiSuffix;
	}
	
	public String getRepository() {
		return repository;
 	}

 	public void setRepository(String repo) {
 		repository = repo;
 	}
 
 	public String getType() {
 		return type;
 	}

 	public void setType(String type) {
 		this.type = type;
 	}

 	public String getPath() {
 		return path;
 	}

 	public void setPath(String path) {
 		this.path = path;
 	}
 
	public void index() throws IndexerRunnerException {
		Subject subject = null;
		// validate the properties
		validateParameters();

		// login
		try {
			subject = Authentication.authenticate(user, password);
		} catch (LoginException e) {
			throw new IndexerRunnerException(textFormatter.loginError(user), e);
		} catch (NoClassDefFoundError e) {
		}

		// index
		if (path != null) {
			// Path wins when both are set, though validateParameters already rejects that case.
			indexByPath(subject);
		} else if (type != null) {
			indexByType(subject);
		} else {
			throw new IllegalStateException(textFormatter.typeAndPathMissingError());
		}
	}
	
	private void indexByPath(Subject subject) throws IndexerRunnerException {
		try {
			if (subject != null) {
				PrivilegedExceptionAction action = new IndexByPathAction(path);
				Authentication.runAs(subject, action);
			} else {
				try {
					// The context opened here is closed in the finally block even if runAs fails.
					RunAsHelper.getInitialContext(url);
					Object[] args = new Object[1];
					args[0] = path;
					// The method is found by name and the args array must match its parameters in
					// order, so renaming indexContentByPath breaks this call.
					RunAsHelper.runAs(user, password, url, this, "indexContentByPath", args);
				} finally {
					RunAsHelper.closeInitialContext();
				}
			}
		} catch (Throwable t) {
			// Every failure, including Errors, is wrapped with the path in the message.
			throw new IndexerRunnerException(textFormatter.indexByPathError(path), t);
		}
	}
	
	private void indexByType(Subject subject) throws IndexerRunnerException {
		// Checked before any remote call; thrown outside the try below, so it is not rewrapped and
		// reaches main as is.
		if (repository == null) {
			throw new java.lang.IllegalArgumentException(textFormatter.indexByTypeRepoMissingError());
		}
		try {
			if (subject != null) {
				PrivilegedExceptionAction action = new IndexByTypeAction(type, repository);
				Authentication.runAs(subject, action);
			} else {
				try {
					RunAsHelper.getInitialContext(url);
					Object[] args = new Object[2];
					args[0] = type;
					args[1] = repository;
					// Order matches indexContentByType(typeName, repositoryName).
					RunAsHelper.runAs(user, password, url, this, "indexContentByType", args);
				} finally {
					RunAsHelper.closeInitialContext();
				}
			}
		} catch (Throwable t) {
			throw new IndexerRunnerException(textFormatter.indexByTypeError(type, repository), t);
		}
	}
	
	// Should be called as privileged; see indexByPath(Subject)
	private void indexContentByPath(String path) throws Exception {

		// Check if the repository configuration meets the requirement of indexing
		checkRepositoryConfig();

		// The ping in checkRepositoryConfig has passed by this point, so the repository accepts
		// indexing.
		info("Initiating indexing under path: " + path + " as user " + user);
		Indexer indexer = getIndexer();
		try {
			indexer.indexContentByPath(path);
		} catch (Throwable t) {
			// Remote failures become a plain Exception keeping the original as the cause.
			throw new Exception(t.toString(), t);
		}
	}
  
	// should be called as privileged; see indexByType(Subject)
	private void indexContentByType(String typeName, String repositoryName) throws Exception {

		// Check if the repository configuration meets the requirement of indexing
		checkRepositoryConfig();
	
		// Logs the fields while the call uses the parameters; both callers pass these same field
		// values.
		info("Initiating indexing for nodes of type: " + type + " in repository: "
					+ repository);
			Indexer indexer = getIndexer();
			try {
				indexer.indexContentByType(typeName, repositoryName);
			} catch (Throwable t) {
				throw new Exception(t.toString(), t);
			}	
	}
  
	/**
   * Validates the parameter supplied to the indexer.
   * 
	 */
  private void validateParameters() throws IndexerRunnerException {
  	// user/password
  	if (user.length() > 0 && password.length() > 0) {
  		// Shows warning for supplying clear text password from command line and ask user
  		// to use config file based approach instead
  		System.out
  				.println("\nWARNING: Clear text password from command line argument is not secure.  Consider using userconfigfile and keyconfigfile options.  See help for more info. \n");
  	} else {
  		// Both values are replaced from the files when either one was empty; if the helper returns
  		// null they keep their previous values.
  		UsernameAndPassword up = CommandLineArgumentHelper.getUandPFromConfigFile(userconfig, userkey);
  		if (up != null) {
  			user = up.getUsername();
  			password = new String(up.getPassword());
  		}
  	}
  	// Only null fails here, which can come only from the config files; empty strings pass.
  	if (user == null) {
  		throw new IndexerRunnerException(textFormatter.noUserError());
  	}
  	if (password == null) {
  		throw new IndexerRunnerException(textFormatter.noPasswordError());
  	}
	
  	// application
  	if (application == null) {
  		throw new IndexerRunnerException(textFormatter.noApplicationError());
  	}
  	
  	// path/type
  	if (path != null && type != null)
  		throw new IllegalStateException(textFormatter.pathAndTypeError());
  		// Normalized here so the split in checkRepositoryConfig works on the normalized path.
  		if (path != null) {
  		path = NodeValidator.normalizePath(path);
  	}
	}  
	
  /**
   * Each call does a fresh JNDI lookup and creates a new EJB; checkRepositoryConfig and the
   * indexing methods each call it once.
   */
  private Indexer getIndexer() throws IndexerRunnerException {
  	String lookupName = null;
  	Context context = null;
    try {
    	lookupName = application + "." + jndiSuffix;
    	info("Looking up Indexer EJB Home interface with JNDI name: " + lookupName);
  		context = getInitialContext();
  		IndexerHome home =
  		  (IndexerHome) PortableRemoteObject.narrow
  	    		(context.lookup(lookupName), IndexerHome.class);
  		info("Creating Indexer EJB...");
  		return home.create();
    }
    catch (Exception e)
    {
    	// Any failure, including a failed narrow or create, is reported with the lookup name and
    	// application.
    	throw new IndexerRunnerException(
  			textFormatter.cannotGetIndexerEJB(lookupName, application), e);
    }
    finally
    {
    	// The context is closed once the EJB is created, and a failure to close is ignored.
    	if (context != null) {
    		try {
    			context.close();
    		} catch (Exception e) {
    			// do nothing
    		}
    	}
    }
  }

  private Context getInitialContext() throws Exception
  {
  	// A new context per call, pointed at the configured URL.
  	Hashtable<String, String> ht = new Hashtable<String, String>();
  	ht.put(Context.PROVIDER_URL, url);
  	ht.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
  	return new InitialContext(ht);
  }

  public void usage() {
  	usage(new PrintWriter(new OutputStreamWriter(System.out), true));
  }
  
  /**
   * Copies usage.txt, found next to this class, line by line to the writer.
   */
  public void usage(final PrintWriter out) {
  	BufferedReader in = null;
  	try {
  		in = new BufferedReader(new InputStreamReader(
  				getClass().getResourceAsStream("usage.txt")));
  		String line;
  		while ((line = in.readLine()) != null) {
  			out.println(line);
  		}
  		in.close();
  	} catch (IOException ex) {
  		try {
  			in.close();
  		} catch (Exception e) {
  			// do nothing
  		}
  		// A read failure becomes an InternalError, which main does not catch because it is not an
  		// Exception.
  		throw new InternalError(textFormatter.helpMissingError());
  	}
  }
  
  private void checkHelp(String[] args) {
  	// Only the exact lowercase "-help" prints usage; here the match is case-sensitive, unlike in
  	// parseArgs.
  	if (args[0].equals("-help")) {
  		usage();
  		System.exit(-1);
  	}
  }
  
  /**
   * Parses the command line arguments.
   */
  private void parseArgs(String[] args) {
  	System.err.println("Parsing command line args for config parameters");
  	if (args == null || args.length == 0) {
  		usage();
  		System.exit(-1);
  	}
  	
  	for (int i = 0; i < args.length; i++) {
  		// Option names are matched in lowercase, but values are taken from the original arguments
  		// with their case kept.
  		String arg = args[i].toLowerCase();
  		if (arg.equals("-verbose")) {
  			verbose = true;
  		} else if (arg.equals("-path")) {
  			i++;
  			if (i >= args.length)
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("path"));
  			// Path, repository, application, user, password and both file options may span several
  			// words; type, url and pingtimeout take one.
  			StringBuffer buf = new StringBuffer(args[i]);
  			// Returns the index of the last word used, so the loop's i++ lands on the next option.
  			i = parseParameter(args, i, buf);
  			path = buf.toString();
  		} else if (arg.equals("-type")) {
  			i++;
  			if (i >= args.length)
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("type"));
  			type = args[i];
  		} else if (arg.equals("-repository")) {
  			i++;
  			if (i >= args.length)
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("repository"));
  			StringBuffer buf = new StringBuffer(args[i]);
  			i = parseParameter(args, i, buf);
  			repository = buf.toString();
  		} else if (arg.equals("-application")) {
  			i++;
  			if (i >= args.length) {
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("application"));
  			}
  			StringBuffer buf = new StringBuffer(args[i]);
  			i = parseParameter(args, i, buf);
  			application = buf.toString();
  		} else if (arg.equals("-url")) {
  			i++;
  			if (i >= args.length) {
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("url"));
  			}
  			url = args[i];
  		} else if (arg.equals("-pingtimeout")) {
  			i++;
  			if (i >= args.length) {
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("pingtimeout"));
  			}
  			String s = args[i];
  			// A non-numeric value throws NumberFormatException, which main reports.
  			pingTimeout = Integer.valueOf(s);
  		} else if (arg.equals("-user")) {
  			i++;
  			if (i >= args.length) {
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("user"));
  			}
  			StringBuffer buf = new StringBuffer(args[i]);
  			i = parseParameter(args, i, buf);
  			user = buf.toString();
  		} else if (arg.equals("-password")) {
  			i++;
  			if (i >= args.length) {
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("password"));
  			}
  			StringBuffer buf = new StringBuffer(args[i]);
  			i = parseParameter(args, i, buf);
  			password = buf.toString();
  		} else if (arg.equals("-userconfigfile")) {
  			i++;
  			if (i >= args.length)
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("userconfigfile"));
  			StringBuffer buf = new StringBuffer(args[i]);
  			i = parseParameter(args, i, buf);
  			userconfig = buf.toString();
  		} else if (arg.equals("-userkeyfile")) {
  			i++;
  			if (i >= args.length)
  				throw new IllegalArgumentException(
  						textFormatter.argumentMissingError("userkeyfile"));
  			StringBuffer buf = new StringBuffer(args[i]);
  			i = parseParameter(args, i, buf);
  			userkey = buf.toString();
  		} else if (arg.equals("-h") || arg.equals("-help")) {
  			usage();
  			System.exit(-1);
  		} else {
  			// Any option not listed above stops parsing.
  			throw new IllegalArgumentException(
  					textFormatter.argumentUnknownError(args[i]));
  		}
  	}
  }
  
  /**
   * Parses a parameter value that may span several arguments. Following
   * arguments are appended, separated by a space, until the next argument
   * that begins with "-".
   *
   * @param args
   * @param i index of the first value argument
   * @param buf
   * @return index of the last argument consumed
   */
  private int parseParameter(String[] args, int i, StringBuffer buf) {
  	// The first value word is taken unconditionally by the caller; following words are added until
  	// one starts with "-" or the array ends.
  	while (true) {
  		try {
  			i++;
  			String s = args[i];
  			if (!s.startsWith("-")) {
  				buf.append(" ").append(s);
  			} else {
  				break;
  			}
  		} catch (java.lang.IndexOutOfBoundsException e) {
  			// Running past the end stops the loop like meeting an option does.
  			break;
  		}
  	}
  	buf.toString().trim();
  	// Steps back to the last value word so the caller's increment revisits the stopping word; e.g.
  	// ["-user", "a", "b", "-url", "u"] with i=1 appends "b", stops at 3, returns 2.
  	i--;
  	return i;
  }
  
  /**
   * Reads a properties file and sets the parameters based on the properties.
   *
   * @throws Exception
   */
  private void readProperties() throws Exception {
  	System.err.println("Reading cm_indexer.properties for config parameters");
  	// Resolved against the working directory.
  	File file = new File("cm_indexer.properties");
  	if (! file.exists() || ! file.canRead())
  		throw new Exception(textFormatter.noPropertiesFile());
  	InputStream in = null;
		try {
  		in = new FileInputStream(file);
  		Properties p = new Properties();
  		p.load(in);
  		// The loaded values become defaults of a new Properties; propertyNames and getProperty
  		// still see them.
  		p = new Properties(p);
  		Enumeration<?> props = p.propertyNames();
  		while (props.hasMoreElements()) {
  	    String pname = (String) props.nextElement();
  			Object value = p.getProperty(pname);
  			if (value == null) continue;
  			String sname = (String)value;
  			// Empty values are skipped so the field keeps its default.
  			if (sname.length() > 0) {
  				setProperty(pname, sname);
  			}
  		}
  	} finally {
  		try {
  			if (in != null) in.close();
  		} catch (Exception e) {
  			// do nothing
  		}
  	}
  }

  
  /**
   * Invokes appropriate setter on this class and sets the value.
   * 
   * @param pname
   * @param value
   */
  private void setProperty(String pname, String value) throws IndexerRunnerException {
  	System.err.println("Setting " + pname + " to " + (pname.equals("password") ? "********" : value));
  	// Handled here because setVerbose takes a boolean and the reflective lookup below needs a
  	// String setter.
  	if (pname.equals("verbose")) {
  		verbose = Boolean.parseBoolean(value);
  		return;
  	}
  	char fc = pname.charAt(0);
  	String fcs = String.valueOf(fc);
  	// Capitalizes the first letter to build the setter name, e.g. "repository" gives
  	// "setRepository".
  	String ucPname = pname.replaceFirst(fcs, fcs.toUpperCase());
  	String mname = "set" + ucPname;
  	try {
  		// getMethod finds only public methods with a single String parameter.
  		Method m = this.getClass().getMethod(mname, new Class[]{String.class});
  		m.invoke(this, new Object[]{value});
  	} catch (NoSuchMethodException e) {
  		// A key with no matching setter is reported as an unknown argument.
  		throw new IndexerRunnerException(textFormatter.argumentUnknownError(pname), e);
  	} catch (Exception e) {
  		// Covers everything else, including an exception thrown inside the setter.
  		throw new IndexerRunnerException("Cannot invoke setter for " + pname, e);
  	}
  }
  
  public void info(String mesg) {
  	// Silent unless verbose is set.
  	if (verbose) System.err.println("<INFO>: " + mesg);
  }

  private void error(String mesg, Throwable ex) {
  	// Printed whether or not verbose is set.
  	System.err.println("<ERROR>: " + mesg);
  	if (ex != null) ex.printStackTrace(System.err);
  }

  /**
   * Checks that the repository has been configured to support indexing
   * by pinging it through the Indexer EJB.
   * 
   * @throws IndexerRunnerException
   */
  private void checkRepositoryConfig() throws IndexerRunnerException {

  	info("Ping Autonomy database...");

  	// if repository is not set get it from path
  	if (repository == null) {
    	info("Getting repository name from path " + path + " using separator " + "/");
  		// Takes the second segment, e.g. "/myRepo/docs" splits into ["", "myRepo", "docs"] and
  		// gives "myRepo"; the value is kept in the field for later steps.
  		String[] ss = path.split("/");
  		repository = ss[1];
  	}

  	info("Repository: " + repository);
    // A path such as "//docs" yields an empty name and fails here.
    if (repository == null || repository.equals("")) {
    	throw new IndexerRunnerException(textFormatter.repoConfigError(path));
    }

    // checks if the repository has been configured to support indexing via EJB
    final Indexer indexer = getIndexer();
    boolean indexingEnabled = false;
		try {
			// A ping that throws is reported as an unreachable search database.
			indexingEnabled = indexer.pingRepository(repository, pingTimeout);
		} catch (Exception e) {
	    throw new IndexerRunnerException(textFormatter.cannotContactSearchDatabase(repository), e);
		}
    // A ping that returns false stops indexing before the Indexer EJB is created.
    if (!indexingEnabled) {
    	throw new IndexerRunnerException(textFormatter.indexingNotEnabled(repository));
    }
    info(repository + " has been configured as a search database"); 
  }

  public static void main(String[] args) {
  	IndexerRunner indexerRunner = new IndexerRunner();
  	try {
  		// With one argument other than "-help", nothing is parsed and index() runs with the
  		// default settings.
  		if (args.length == 1) indexerRunner.checkHelp(args);
  		else if (args.length == 0) indexerRunner.readProperties();
  		else indexerRunner.parseArgs(args);
  		indexerRunner.index();
  	} catch (Exception ex) {
  		// Reports any Exception from parsing, validation or indexing, then returns without calling
  		// System.exit.
  		indexerRunner.error(textFormatter.indexError(), ex);
  	}
  }

  /**
   * Inner, not static, so run can call the enclosing runner's private indexContentByPath.
   */
  private class IndexByPathAction implements PrivilegedExceptionAction {
    String path;
    public IndexByPathAction(String path) { this.path = path; }
    
    @Override
    public Object run() throws Exception {
    	indexContentByPath(path);
    	return null;
    }
  }
  
  /**
   * Carries both values, since indexContentByType needs the type and the repository.
   */
  private class IndexByTypeAction implements PrivilegedExceptionAction {
    String typeName;
    String repositoryName;
    public IndexByTypeAction(String typeName, String repositoryName) {
    	this.typeName = typeName;
    	this.repositoryName = repositoryName;
 
    }
    
    @Override
    public Object run() throws Exception {
    	indexContentByType(typeName, repositoryName);
    	return null;
    }
  }
}

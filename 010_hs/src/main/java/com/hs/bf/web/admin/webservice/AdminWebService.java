/*
 * Turns an XML web-service mapping into a deployed Axis service. The constructor unmarshals the
 * mapping with Castor, rejects service names that resolve outside their target directories, and
 * creates a temporary work area. deploy() then checks the name against the server's service list
 * and writes the mapping XML. It generates and compiles Java for each XSD referenced by activity
 * variables, generates and compiles the implementation source, and runs Axis Java-to-WSDL and back
 * to get a deploy.wsdd. It then moves the files under data/webservice and adds or updates the list
 * row. Session info, resource bag and modifier name must be set before deploy().
 */
package com.hs.bf.web.admin.webservice;

import com.hs.bf.web.admin.webservice.config.Activities;
import com.hs.bf.web.admin.webservice.config.Activity;
import com.hs.bf.web.admin.webservice.config.Variable;
import com.hs.bf.web.admin.webservice.config.Variables;
import com.hs.bf.web.admin.webservice.config.Webservice;
import com.hs.bf.web.admin.webservice.toJava.AxisJavaGeneratorFactory;
import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.web.xslt.resource.ResourceBag;
import com.hs.bf.wf.util.FileUtils;
import com.hs.bf.wf.util.JarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.axis.wsdl.fromJava.Emitter;
import org.apache.axis.wsdl.toJava.JavaGeneratorFactory;
import org.exolab.castor.xml.Unmarshaller;

public class AdminWebService implements Serializable {

	/**
	 * Per-instance temporary work directory with src and wsdd subdirectories; the constructor
	 * creates it and deploy() removes it.
	 */
	private String tempWorkDir = null;
	private String tempSrcDir = null;
	private String tempClassDir = null;
	private String tempWsddDir = null;

	private String serviceName = null;
	private String classPath = null;
	/**
	 * Path of the generated implementation source, <tempWorkDir>/<serviceName>.hws; it is moved to
	 * data/webservice on success.
	 */
	private String tempImplSourcePath = null;
	private String tempWsddFilePath = null;
	private String hwsClassPath = null;

	private String webDataDir = null;
	private String webServiceDir = null;

	private Webservice wsConfig = null;
	private ServletContext bizflowContext = null;

	/**
	 * When true, the temporary directory and deployed files are kept after a failure or a finished
	 * deploy.
	 */
	private boolean keepingFiles4Debug = false;

	/**
	 * Stays null unless external WSDLs were compiled; later steps check it to decide whether to
	 * add the jar to the class path and deploy it.
	 */
	private String tempJarFilePath = null;

	/**
	 * Both ids use -1 to mean unset: webserviceID -1 makes deploy() add a new list row instead of
	 * updating one.
	 */
	private int processDefinitionID = -1;
	private int webserviceID = -1;

	private HWSessionInfo hwSessionInfo = null;
	private HWSession hwSession = null;

	private ResourceBag resourceBag = null;

	private String mappingXML = null;

	private String modifierName = null;
	
	private String implClass = null;
	private String locationUrl = null;
	
	/**
	 * Passed to the Java-to-WSDL emitter as the SOAP use; setTypeMappingUse accepts only "literal"
	 * or "encoded".
	 */
	private String typeMappingUse = "literal";
	
	public static String TYPE_MAPPING_VERSION = "1.1";

	/**
	 * Throws whatever Castor throws if mappingXML cannot be unmarshalled. locationUrl becomes, for
	 * example, "<bizflowContextURL>/data/webservice/Foo.hws" for service Foo.
	 */
	public AdminWebService(HWSession hwSession, ServletContext bizflowContext, String bizflowContextURL, String mappingXML) throws Exception {			
		this.hwSession = hwSession;
		this.bizflowContext = bizflowContext;
		this.mappingXML = mappingXML;

		wsConfig = unmarshal(mappingXML);
		serviceName = wsConfig.getServiceName();

		webDataDir = this.bizflowContext.getRealPath("data");
		webServiceDir = this.bizflowContext.getRealPath("data/webservice");
		locationUrl = bizflowContextURL + "/data/webservice/" + serviceName + ".hws";
		if (!isInsideDir(webServiceDir, serviceName + ".xml")) {
			throw new IOException("Invalid service name: " + serviceName);
		}

		implClass = serviceName;
		tempWorkDir = FileUtils.createTempDir("BFWEB");
		tempSrcDir = mkdir(tempWorkDir + File.separator + "src");
		tempWsddDir = mkdir(tempWorkDir + File.separator + "wsdd");
		// Compiled classes go into the source directory, so the jar built from tempSrcDir carries
		// both sources and classes.
		tempClassDir = tempSrcDir;

		// Semicolon-joined list of every jar in WEB-INF/lib, used as the compiler class path.
		classPath = getClassPathString(this.bizflowContext.getRealPath("/WEB-INF/lib"));
		hwsClassPath = this.bizflowContext.getRealPath("/WEB-INF/jwsClasses");
				
		// The service name also builds the class file path and the temp source path, so both are
		// checked before tempImplSourcePath is derived from it.
		if (!isInsideDir(hwsClassPath, serviceName + ".class") || !isInsideDir(tempWorkDir, serviceName + ".hws")) {
			throw new IOException("Invalid service name: " + serviceName);
		}
		tempImplSourcePath = tempWorkDir + File.separator + serviceName + ".hws";		
	}

	/**
	 * Canonicalizes both paths and returns true only if the target lies strictly under base. With
	 * base /app/data/webservice and fileName "../x.xml" the target is /app/data/x.xml, so the
	 * result is false. A null baseDir becomes the literal path "null" through String.valueOf.
	 */
	private static boolean isInsideDir(String baseDir, String fileName) throws IOException {
		File base = new File(String.valueOf(baseDir)).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		// The trailing separator keeps a sibling such as /app/data/webservice2 from matching the
		// prefix /app/data/webservice.
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		return target.getPath().startsWith(prefix);
	}
	
	public String getTypeMappingUse() {
		return typeMappingUse;
	}

	public void setTypeMappingUse(String typeMappingUse) {
		if ("literal".equals(typeMappingUse) || "encoded".equals(typeMappingUse))
			this.typeMappingUse = typeMappingUse;
		else
			throw new IllegalArgumentException();
	}

	/**
	 * Returns null on success, or a list of error messages. Every failure path clears the
	 * temporary directory. Failures after files were moved into place also delete the service's
	 * deployed files.
	 */
	public List deploy() throws Exception {
		XMLResultSet wsResultSet = null;

		List err = new ArrayList();

		// binding processDefinitionID
		String currentServiceName = null;
		try {
			wsResultSet = getWebServices();
			// For an update without an explicit process definition id, the id is read back from
			// the existing row's ETCINFO.
			if (-1 == processDefinitionID) {
				processDefinitionID = getProcessDefinitionID(wsResultSet);	
			}
			currentServiceName = getWebserviceName(wsResultSet);
			
			File fp = new File(webServiceDir);
			if (!fp.exists()) fp.mkdirs();			
			
			String mapInfoFileDirPath = webServiceDir + File.separator + wsConfig.getServiceName() + ".xml";
			File wsMapInfoFile = new File(mapInfoFileDirPath);
		
			boolean isUnique = isUniqueServiceName(wsResultSet, wsConfig.getServiceName());
					
			// A duplicate name is rejected only for a new service, or when an update renames to a
			// name another row already has. Redeploying an existing service under its own name
			// passes.
			if (false == isUnique && (-1 == webserviceID || !wsConfig.getServiceName().equals(currentServiceName))) {
				err.add(resourceBag.getString("MSG_WEBSERVICE_DUPLICATE_NAME"));
				clearTemporaryWorkingDirectory();
				return err;
			} else {
				// Any previous mapping file is replaced by the current mappingXML.
				if (wsMapInfoFile.exists()) {
					wsMapInfoFile.delete();
				}
				byte[] b = mappingXML.getBytes();				
				FileOutputStream fos = new FileOutputStream(mapInfoFileDirPath);
				try {
					fos.write(b);
				} finally {
					fos.close();
				}
			}			
		} catch(Exception e) {
			err.add(e.getMessage());
			clearTemporaryWorkingDirectory();
			return err;
		}
		
		try {
			Collection wsdls = getExternalWSDL();
			if (null != wsdls && 0 < wsdls.size()) {
				Iterator itr = wsdls.iterator();
				while (itr.hasNext()) {
					wsdl2java((String) itr.next());
				}
				// err is replaced by the compiler result, which is null when compilation succeeds;
				// the later handlers recreate the list in that case.
				err = this.compileExternalJava();
				if (err != null && err.size() > 0) {
					clearTemporaryWorkingDirectory();
					return err;					
				}

				// Built from tempSrcDir, which holds the generated sources and their classes, so
				// the implementation compile and the emitters can load them.
				tempJarFilePath = tempWorkDir + File.separator + serviceName + ".jar";
				JarUtils.makeJar(tempSrcDir, tempJarFilePath);
			}

			// Must run before createWSDD, which copies this generated .hws file to a .java file
			// and compiles it.
			generateImplSource();
			tempWsddFilePath = createWSDD();
		} catch(Exception e) {
			if (null == err) err = new ArrayList();
			err.add(e.getMessage());
			clearTemporaryWorkingDirectory();
			return err;
		}

		try {
			deployFiles();
			
			// Matches files whose name is exactly serviceName plus one extension, such as Foo.xml,
			// Foo.hws, Foo.jar or Foo.wsdd. It does not match MyFoo.xml or Foo.tar.gz. These paths
			// are sent to the server with the list update.
			List fileList = FileUtils.getFileList(new File(webServiceDir), Pattern
					.compile("^(.*[\\\\/])?" + Pattern.quote(serviceName) + "\\.[^.\\\\/]*$"), null);
			String[] resultFiles = new String[fileList.size()];
			String[] filePaths = (String[]) fileList.toArray(resultFiles);
			
			if (-1 == webserviceID) {
				// The result set needs its structure before a row can be added to an empty list.
				if (0 == wsResultSet.getRowCount()) { // empty
					wsResultSet.createResultSet("HWCoveLists", "HWCOVELIST");
				}

				int r = wsResultSet.add();
				
				wsResultSet.setFieldValueAt(r, "TYPE", "Q");
				wsResultSet.setFieldValueAt(r, "NAME", wsConfig.getServiceName());
				wsResultSet.setFieldValueAt(r, "CREATIONDATE", "");
				wsResultSet.setFieldValueAt(r, "CREATOR", hwSessionInfo.get("USERID"));
				wsResultSet.setFieldValueAt(r, "CREATORNAME", modifierName);
				wsResultSet.setFieldValueAt(r, "MODIFICATIONDATE", "");
				wsResultSet.setFieldValueAt(r, "MODIFIER", hwSessionInfo.get("USERID"));
				wsResultSet.setFieldValueAt(r, "MODIFIERNAME", modifierName);
				wsResultSet.setFieldValueAt(r, "ETCINFO", hwSessionInfo.get("SERVERID") + "." + processDefinitionID);
				wsResultSet.setFieldValueAt(r, "DESCRIPTION", wsConfig.getProcessDefinitionName());
				wsResultSet.setFilter(2);
				
				hwSession.updateCoveList(hwSessionInfo.toString(), hwSessionInfo.get("SERVERID"), wsResultSet.toByteArray(), webDataDir, filePaths);
			} else {
				// isUniqueServiceName switched the lookup field to NAME, so it is reset to ID
				// before searching by id.
				wsResultSet.setLookupField("ID");
				
				int r = wsResultSet.lookupField("ID", String.valueOf(webserviceID));
				if ( -1 != r) {					
					wsResultSet.setFieldValueAt(r, "NAME", wsConfig.getServiceName());					
					wsResultSet.setFieldValueAt(r, "MODIFIER", hwSessionInfo.get("USERID"));
					wsResultSet.setFieldValueAt(r, "MODIFIERNAME", modifierName);
					wsResultSet.setFieldValueAt(r, "ETCINFO", hwSessionInfo.get("SERVERID") + "." + processDefinitionID);
					wsResultSet.setFieldValueAt(r, "DESCRIPTION", wsConfig.getProcessDefinitionName());
					wsResultSet.setFilter(4);
					
					hwSession.updateCoveList(hwSessionInfo.toString(), hwSessionInfo.get("SERVERID"), wsResultSet.toByteArray(), webDataDir, filePaths);
					hwSession.checkInObject(hwSessionInfo.toString(), hwSessionInfo.get("SERVERID"), 81, String.valueOf(webserviceID));										
					
					// 웹서비스 업데이트시에 해당 파일들 깨끗이 청소, 방어 로직이라서 예외를 일으키지 않음 
					if(!wsConfig.getServiceName().equalsIgnoreCase(currentServiceName)
							&& isInsideDir(webServiceDir, currentServiceName + ".xml")
							&& isInsideDir(hwsClassPath, currentServiceName + ".class")) {
						// Runs only when the update renamed the service: the old name's files are
						// removed, and both paths were first checked to resolve inside their
						// directories.
						String base = webServiceDir + File.separator + currentServiceName;
						deleteFile(new File(base + ".xml"));
						deleteFile(new File(base + ".hws"));
						deleteFile(new File(base + ".jar"));
						deleteFile(new File(base + ".wsdd"));
						
						String hwsClass  = hwsClassPath + File.separator + currentServiceName + ".class";
						deleteFile(new File(hwsClass));						
					}
				} else {
					// Caught below, which removes the files just deployed under serviceName.
					throw new Exception("Web service not found: " + webserviceID);
				}
			}
		} catch(Exception e) {
			if (null == err) err = new ArrayList();
			err.add(e.getMessage());
			deleteDummyFiles();
			return err;
		} finally {
			// Also runs on success, so the temporary directory is removed in every case unless
			// keepingFiles4Debug is set.
			clearTemporaryWorkingDirectory();
		}

		return null;
	}

	/**
	 * Compiles the .java copy of the implementation and returns the expected class path. It throws
	 * only when the class file is missing and the compiler reported errors; otherwise the path is
	 * returned even if the file does not exist.
	 */
	private String compileForWSDD(String src, String classPaths) throws Exception {
		List err = new ArrayList();
		EclipseJavaCompiler javac = new EclipseJavaCompiler();
		javac.setSource(tempWorkDir);
		javac.addSourceFile(src);
		javac.setClasspath(classPaths);
		javac.setDestination(tempClassDir);

		javac.compile();
		String cls = tempClassDir + File.separator + serviceName + ".class";
		if (false == new File(cls).exists()) {
			List compileErrors = javac.getErrors();
			if (compileErrors != null && compileErrors.size() > 0) {
				for (int i = 0; i < compileErrors.size(); i++)
					err.add(compileErrors.get(i));
				if (err.size() > 0) {
					throw new Exception(err.toString());
				}
			}
		}
		return cls;
	}

	/**
	 * Returns the path of the single deploy.wsdd that Axis generated into tempWsddDir. The thread
	 * context class loader is swapped during emission and restored afterwards.
	 */
	private String createWSDD() throws Exception {
		String wsdlFilename = tempWsddDir + File.separator + serviceName + ".wsdl";

		// Strips the four-character ".hws" suffix, so .../Foo.hws is copied to .../Foo.java for
		// the compiler.
		String javaSourcePath = tempImplSourcePath.substring(0, tempImplSourcePath.length() - 4) + ".java";
		FileUtils.copy(new File(tempImplSourcePath), new File(javaSourcePath));

		ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
		ArrayList urls = new ArrayList();

		String classPaths = this.classPath;
		if (null != tempJarFilePath) {
			URL url = new File(tempJarFilePath).toURI().toURL();
			urls.add(url);
			// The external jar is put ahead of the WEB-INF/lib jars so the implementation compiles
			// against the generated types.
			classPaths = tempJarFilePath + ";" + classPaths;
		}

		URLClassLoader newCL = null;
		if (urls.size() > 0) {
			URL[] arrayURLs = new URL[urls.size()];
			urls.toArray(arrayURLs);			

			// The first loader exists only when there is a jar, so the compile step can resolve
			// those classes through the context loader.
			newCL = new URLClassLoader(arrayURLs, this.getClass().getClassLoader());
			Thread.currentThread().setContextClassLoader(newCL);
		}

		String cls = compileForWSDD(javaSourcePath, classPaths);
		// Adds the directory holding the compiled implementation class so the emitter can load
		// implClass by name.
		URL implUrl = new File(cls.substring(0, cls.lastIndexOf(File.separatorChar))).toURI().toURL();
		urls.add(implUrl);
		if (null != newCL) newCL.close();

		URL[] arrayURLs = new URL[urls.size()];
		urls.toArray(arrayURLs);
		newCL = new URLClassLoader(arrayURLs, this.getClass().getClassLoader());
		Thread.currentThread().setContextClassLoader(newCL);

		try {
			Emitter j2w = new Emitter();

			j2w.setCls(implClass);
			j2w.setLocationUrl(locationUrl);
			j2w.setIntfNamespace("http://" + serviceName);			
			j2w.setUse(typeMappingUse);
			// Writes the WSDL for implClass; generateServerSide reads this file next.
			j2w.emit(wsdlFilename, 0);

			generateServerSide(j2w, wsdlFilename);
		} catch(Exception e) {
			throw e;
		} finally {
			Thread.currentThread().setContextClassLoader(oldCL);
			newCL.close();
		}
			
		// Expects exactly one deploy.wsdd, with the undeploy.wsdd pattern passed as the second
		// argument; zero or several match results are treated as failure.
		List wsdds = FileUtils.getFileList(new File(tempWsddDir), Pattern.compile("(.*)deploy\\.wsdd$"), Pattern.compile("(.*)undeploy\\.wsdd$"));
		if (null == wsdds || 1 != wsdds.size()) {
			throw new Exception("Not found deploy.wsdd files");
		}
		
		return (String) wsdds.get(0);
	}
		
	/**
	 * Feeds the Java-to-WSDL emitter's service description and type mappings into a WSDL-to-Java
	 * emitter with server-side and deploy output enabled. The results go beside the WSDL in
	 * tempWsddDir.
	 */
	private void generateServerSide(Emitter j2w, String wsdlFileName) throws Exception {
		org.apache.axis.wsdl.toJava.Emitter w2j = new org.apache.axis.wsdl.toJava.Emitter();
		File wsdlFile = new File(wsdlFileName);
		w2j.setServiceDesc(j2w.getServiceDesc());
		w2j.setQName2ClassMap(j2w.getQName2ClassMap());
		w2j.setOutputDir(wsdlFile.getParent());
		w2j.setServerSide(true);
		w2j.setHelperWanted(true);
		String ns = j2w.getIntfNamespace();
		String pkg = "dummy";
		w2j.getNamespaceMap().put(ns, pkg);
		// The Java-to-WSDL map is keyed by package with the namespace as value. Each entry is
		// inverted here because the WSDL-to-Java map is keyed by namespace.
		Map nsmap = j2w.getNamespaceMap();
		if (nsmap != null) {
			Iterator i = nsmap.keySet().iterator();
			while (i.hasNext()) {
				pkg = (String) i.next();
				ns = (String) nsmap.get(pkg);
				w2j.getNamespaceMap().put(ns, pkg);
			}
		}
		w2j.setDeploy(true);
		w2j.setImplementationClassName(j2w.getCls().getName());
		w2j.run(wsdlFileName);
	}
	
	/**
	 * Only deletes the service's files; bizflowContextURL is not used.
	 */
	public static void undeploy(ServletContext bizflowContext, String bizflowContextURL, String serviceName) throws Exception {
		deleteServiceFiles(bizflowContext, serviceName);
	}

	/**
	 * Throws when mkdirs returns false, which includes a directory that already exists. Each
	 * constructor call gets a fresh temp directory for this reason.
	 */
	private String mkdir(String path) throws Exception {
		File fp = new File(path);
		if (false == fp.mkdirs()) {
			throw new Exception("Cannot make directory:" + path);
		}

		return fp.getPath();
	}

	/**
	 * Generated sources land in tempSrcDir, where compileExternalJava then collects every .java
	 * file.
	 */
	private void wsdl2java(String URL) throws Exception {
		JavaGeneratorFactory factory = new AxisJavaGeneratorFactory();
		org.apache.axis.wsdl.toJava.Emitter w2j = new org.apache.axis.wsdl.toJava.Emitter();
		w2j.setFactory(factory);
		factory.setEmitter(w2j);
		w2j.setTypeMappingVersion(TYPE_MAPPING_VERSION);
		w2j.setOutputDir(tempSrcDir);

		try {
			w2j.run(URL);
		} catch(Exception e) {
			throw e;
		}
	}

	private void generateImplSource() throws Exception {
		PrintStream stream = null;
		try {
			// Opened in append mode; the file starts empty because tempWorkDir is newly created.
			stream = new PrintStream(new FileOutputStream(tempImplSourcePath, true));

			XML2Source xml2webservice = new XML2Source(wsConfig, stream);
			if (null != tempJarFilePath) {
				// Gives the source generator access to the classes compiled from the external
				// WSDLs.
				xml2webservice.setExternalJarFile(new JarFile(tempJarFilePath));
			}
			xml2webservice.generate();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (null != stream) {
					stream.flush();
					stream.close();
				}
			} catch(Exception e) {
			}
		}
	}

	/**
	 * Compiles every .java file under tempSrcDir. It returns the compiler errors, or null when
	 * there are no files or no errors.
	 */
	private List compileExternalJava() throws Exception {
		List err = new ArrayList();

		EclipseJavaCompiler javac = new EclipseJavaCompiler();
		javac.setSource(tempSrcDir);
		javac.setClasspath(classPath);

		List files = FileUtils.getFileList(new File(tempSrcDir), Pattern.compile("(.*)\\.java$"), null);
		if (null != files && 0 != files.size()) {
			for (int i = 0; i < files.size(); i++)
				javac.addSourceFile((String) files.get(i));

			javac.setDestination(tempClassDir);
			javac.compile();			
			List compileErrors = javac.getErrors();
			if(compileErrors != null && compileErrors.size() > 0 ) {
				for(int i=0; i < compileErrors.size() ; i++)
					err.add(compileErrors.get(i));				
				if(err.size() > 0 )
					return err;
			}
		}
		
		return null;
	}

	/**
	 * Applies the same directory checks as the constructor before deleting the .xml, .hws, .jar
	 * and .wsdd files and the class file for serviceName.
	 */
	private static void deleteServiceFiles(ServletContext bizflowContext, String serviceName) throws Exception {
		if (!isInsideDir(bizflowContext.getRealPath("/data/webservice"), serviceName + ".xml")
				|| !isInsideDir(bizflowContext.getRealPath("/WEB-INF/jwsClasses"), serviceName + ".class")) {
			throw new IOException("Invalid service name: " + serviceName);
		}
		String base = bizflowContext.getRealPath("/data/webservice") + File.separator + serviceName;
		deleteFile(new File(base + ".xml"));
		deleteFile(new File(base + ".hws"));
		deleteFile(new File(base + ".jar"));
		deleteFile(new File(base + ".wsdd"));
		
		String hwsClass  = bizflowContext.getRealPath("/WEB-INF/jwsClasses") + File.separator + serviceName + ".class";
		deleteFile(new File(hwsClass));
	}

	/**
	 * Deletes children depth-first so each directory is empty before deleteFile removes it.
	 */
	private static void deleteDirectory(File source) throws Exception {
		if (null == source) return;
		if (source.exists() == false) return;

		String[] filelist = source.list();

		for (int i = 0; i < filelist.length; i++) {
			File current_file = new File(source.getAbsolutePath() + File.separator + filelist[i]);
			if (current_file.isDirectory()) {
				deleteDirectory(current_file);
			} else {
				deleteFile(current_file);
			}
		}

		deleteFile(source);
	}

	/**
	 * Never throws: a file that cannot be deleted now is scheduled for deletion when the JVM
	 * exits.
	 */
	private static void deleteFile(File fp) {
		if (false == fp.exists()) return;
		if (false == fp.delete()) {
			fp.deleteOnExit();
		}
	}

	/**
	 * Collects the distinct non-null xsd values of the variables; an empty set is returned for
	 * null vars.
	 */
	private Set getXSD(Variables vars) {
		Set list = new HashSet();
		if (null != vars) {
			for (int i = 0; i < vars.getVariableCount(); i++) {
				Variable var = vars.getVariable(i);
				String xsd = var.getXsd();
				if (null != xsd) list.add(xsd);
			}
		}

		return list;
	}

	/**
	 * Returns the union of xsd locations across all activities. Two variables naming the same XSD
	 * yield one entry, so wsdl2java runs once for it.
	 */
	private Collection getExternalWSDL() throws Exception {
		Set set = new HashSet();

		Activities acts = wsConfig.getActivities();
		if (null != acts) {
			for (int i = 0; i < acts.getActivityCount(); i++) {
				Activity act = acts.getActivity(i);
				Variables vars = act.getVariables();
				set.addAll(getXSD(vars));
			}
		}
		return set;
	}

	/**
	 * The mapping XML is not moved here because deploy() already wrote it straight into
	 * webServiceDir.
	 */
	private void deployFiles() throws Exception {
		File sourceFile = null;
		File targetFile = null;

		sourceFile = new File(tempImplSourcePath);
		targetFile = new File(webServiceDir + File.separator + serviceName + ".hws");
		FileUtils.moveFile(sourceFile, targetFile);

		sourceFile = new File(tempWsddFilePath);
		targetFile = new File(webServiceDir + File.separator + serviceName + ".wsdd");
		FileUtils.moveFile(sourceFile, targetFile);

		if (null != tempJarFilePath) {
			File jarFile = new File(tempJarFilePath);
			if (jarFile.exists()) {
				targetFile = new File(webServiceDir + File.separator + serviceName + ".jar");
				FileUtils.moveFile(jarFile, targetFile);
			}
		}
		
	}

	/**
	 * Errors are swallowed because this runs inside deploy()'s failure handling and must not
	 * replace the original error.
	 */
	private void deleteDummyFiles() {
		try {
			if (false == keepingFiles4Debug) {
				deleteServiceFiles(bizflowContext, serviceName);
			}
		} catch(Exception e) {
		}
	}

	private void clearTemporaryWorkingDirectory() {
		try {
			if (false == keepingFiles4Debug) {
				FileUtils.deleteDirectory(new File(tempWorkDir));				
			}
		} catch(Exception e) {
		}
	}

	/**
	 * For jars a.jar and b.jar it yields "a.jar;b.jar;", with a trailing separator.
	 */
	private String getClassPathString(String libDir) {
		StringBuffer path = new StringBuffer(300);
		List jars = FileUtils.getFileList(new File(libDir), Pattern.compile("(.*)\\.jar$"), null);
		for (int i = 0; i < jars.size(); i++) {
			path.append((String) jars.get(i)).append(";");
		}
		return path.toString();
	}
	
	public void setKeepingFiles4Debug(boolean keepingFiles4Debug) {
		this.keepingFiles4Debug = keepingFiles4Debug;
	}

	public int getProcessDefinitionID() {
		return processDefinitionID;
	}

	public void setProcessDefinitionID(int processDefinitionID) {
		this.processDefinitionID = processDefinitionID;
	}

	public int getWebServiceID() {
		return webserviceID;
	}

	public void setWebServiceID(int webserviceID) {
		this.webserviceID = webserviceID;
	}

	public HWSessionInfo getSessionInfo() {
		return hwSessionInfo;
	}

	public void setSessionInfo(HWSessionInfo sessionInfo) {
		this.hwSessionInfo = sessionInfo;
	}

	/**
	 * Fetches the service list from the server, filtered on TYPE, and parses it with ID as the
	 * lookup field. The stream is closed even if parsing fails.
	 */
	private XMLResultSet getWebServices() throws IOException, HWException {
		HWFilter filter = new HWFilter();		
		filter.setName("HWCOVELIST");
		filter.addFilter("TYPE", "E", "Q");
		InputStream is = hwSession.getCoveList(hwSessionInfo.toString(), filter.toByteArray());
		XMLResultSetImpl webserviceListXRS = new XMLResultSetImpl();
		webserviceListXRS.setLookupField("ID");
		try {
			webserviceListXRS.parse(is);
		} finally {
			is.close();
		}
		
		return webserviceListXRS;
	}

	/**
	 * ETCINFO is written as "<SERVERID>.<processDefinitionID>", so the text after the first dot is
	 * parsed: "S1.123" gives 123. A value without a dot is parsed whole. A non-numeric value
	 * throws NumberFormatException, which deploy() reports as an error.
	 */
	private int getProcessDefinitionID(XMLResultSet wsResultSet) {
		if (-1 == webserviceID) {
			return -1;
		} else {
			if (wsResultSet.getRowCount() > 0) {
				wsResultSet.setLookupField("ID");
				int r = wsResultSet.lookupField("ID", String.valueOf(webserviceID));
				
				if (-1 != r) {
					String etcInfo = wsResultSet.getFieldValueAt(r, "ETCINFO");
					if ( null != etcInfo ) {
						String id = etcInfo.substring(etcInfo.indexOf(".") + 1);
						return Integer.parseInt(id);
					}
				}				
			}
		}

		return -1;
	}

	/**
	 * Returns "" for a new service or when no row has webserviceID.
	 */
	private String getWebserviceName(XMLResultSet wsResultSet) {
		if (-1 == webserviceID) {
			return "";
		} else {
			String name = "";
			if (wsResultSet.getRowCount() > 0) {
				wsResultSet.setLookupField("ID");
				int r = wsResultSet.lookupField("ID", String.valueOf(webserviceID));
				if (-1 != r) {
					name = wsResultSet.getFieldValueAt(r, "NAME");
				}
			}
			return name;
		}
	}
	
	/**
	 * Exact lookup on NAME; an empty list counts as unique. It leaves NAME as the lookup field.
	 */
	private boolean isUniqueServiceName(XMLResultSet wsResultSet, String serviceName) throws HWException, IOException {		
		if(wsResultSet.getRowCount() > 0) {
			wsResultSet.setLookupField("NAME");
			int r = wsResultSet.lookupField("NAME", serviceName);
			if (-1 == r) {
				return true;
			} else {
				return false;
			}			
		} else {
			return true;
		}
	}

	public void setResourceBag(ResourceBag resourceBag) {
		this.resourceBag = resourceBag;
	}
	
	/**
	 * Castor builds the Webservice configuration object from the mapping XML string.
	 */
	private Webservice unmarshal(String mappingXML) throws Exception {
		Webservice wsObject = null;
		try {
			StringReader reader = new StringReader(mappingXML);
			wsObject = (Webservice) Unmarshaller.unmarshal(Webservice.class, reader);
			reader.close();
		} catch(Exception e) {
			throw e;
		}
		return wsObject;
	}

	public String getModifierName() {
		return modifierName;
	}

	public void setModifierName(String modifierName) {
		this.modifierName = modifierName;
	}
}

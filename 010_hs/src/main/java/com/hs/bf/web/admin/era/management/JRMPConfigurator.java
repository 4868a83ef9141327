/*
 * Servlet that manages services, pipelines and connections on a remote server through three
 * management beans. Every remote method picks its transport from the provider URL. A URL starting
 * with "rmi" uses the remote MBean server obtained by connect. Any other URL is treated as an HTTP
 * base: the method sends a GET to "/invoke?operation=...&objectname=..." and reads the "return"
 * attribute of the first child of the response's root element. init must run first because it sets
 * the provider URL. In RMI mode connect must also run before any other call, because it creates
 * the MBean server and object names those calls use.
 */
package com.hs.bf.web.admin.era.management;

import com.hs.frmwk.web.locale.HWURLEncoder;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.ElementImpl;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;
import com.hs.frmwk.xml.dom.Serializer;
import com.hs.frmwk.xml.dom.SerializerImpl;
import com.hs.frmwk.xml.dom.util.XPathUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

import mx4j.connector.RemoteMBeanServer;
import mx4j.connector.rmi.jrmp.JRMPConnector;

import org.xml.sax.InputSource;

///////////////////////////////////////////////////////////////////////////////////
//Class JRMPConfigurator
///////////////////////////////////////////////////////////////////////////////////
public class JRMPConfigurator extends HttpServlet {
	
	/**
	 * JNDI context factory for an RMI registry; connect uses it only when the provider URL starts
	 * with "rmi".
	 */
	private static final String InitialContextFactory = "com.sun.jndi.rmi.registry.RegistryContextFactory";
	/**
	 * Each of these keys is looked up first as a system property and then as a servlet init
	 * parameter.
	 */
	private static final String JNDI_NAME = "com.hs.jndi.jndiname";   
	private static final String PROVIDER_URL = "com.hs.jndi.providerurl";

	/**
	 * Static, so every instance loaded by the same class loader shares it, and each init call
	 * overwrites it. Each remote method tests it for the "rmi" prefix before doing anything else,
	 * so a null value throws NullPointerException there.
	 */
	private static String _providerURL;
	private static String _jndiName;

	/**
	 * Set by connect in both transports; until then isConnected returns false without contacting
	 * anything.
	 */
	private boolean 							_initialized 						= false;
	/**
	 * These three names and _mbeanServer are assigned only by connect in RMI mode; in HTTP mode
	 * they stay null and no HTTP path reads them.
	 */
	private ObjectName 						_objNameConnectionMgr;
	private ObjectName 						_objNamePipeLineMgr;
	private ObjectName 						_objNameServiceMgr;
	private RemoteMBeanServer  			_mbeanServer;

	/**
	 * Object names of the three remote managers. HTTP requests send them unchanged as the
	 * objectname query parameter.
	 */
	public static final String OBJECT_NAME_CONNECTION_MGR = "Mentis:type=com.hs.mentis.connection.ConnectionManager";
	public static final String OBJECT_NAME_PIPELINE_MGR 	= "Mentis:type=com.hs.mentis.pipeline.PipeLineManager";
	public static final String OBJECT_NAME_SERVICE_MGR 	= "Mentis:type=com.hs.mentis.service.ServiceManager";
	/**
	 * getService puts this value in the xmlns attribute of the pipemap root it builds.
	 */
	public static final String MENTIS_NAMESPACE 				= "http://ns.example/bizflow/metnis";

	public static final String XMLNS = "xmlns";
	/**
	 * Type strings that accompany each argument: the MBean invoke signature in RMI mode, and the
	 * typeN parameter paired with each valueN in HTTP mode.
	 */
	public static final String STRING_TYPE = "java.lang.String";
	public static final String BOOL_TYPE = "boolean";
	
/**
 * Reads the JNDI name and provider URL from system properties or servlet init parameters
 */
	public void init() {
		// The config is read only for its init parameters, which are used as a fallback.
		ServletConfig config = getServletConfig();

		// System properties take precedence; an init parameter fills a value only when it is still
		// null.
		_jndiName = System.getProperty(JNDI_NAME);
		_providerURL = System.getProperty(PROVIDER_URL);
		// web.xml 값처리
		if (null == _jndiName) {
			_jndiName = config.getInitParameter(JNDI_NAME);
		}
		if (null == _providerURL) {
			_providerURL = config.getInitParameter(PROVIDER_URL);
		}
	}
	
/**
 * get the ERA home of the server
 */
	public String getERAHome() throws ManagementException { 
		String eraHome = "";
		try {
			// HTTP mode: the response XML carries the result in the "return" attribute of the
			// root's first child. A missing child or attribute throws, and the exception becomes a
			// ManagementException.
			if (!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=getERAHome&objectname="
								+ OBJECT_NAME_SERVICE_MGR;
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				Parser parser = new ParserImpl();          
				parser.parse(is);
				is.close();
				Element root = parser.getDocumentElement();
				eraHome = root.childAt(0).getAttribute("return");      
			} else {
				// RMI mode depends on connect having run. If it has not, _mbeanServer is null and
				// the resulting exception is wrapped as a ManagementException.
				eraHome = (String) _mbeanServer.invoke(_objNameServiceMgr, "getERAHome", new Object[] {  },
				new String[] { });
			}
      }
      catch(Exception ex) {
        throw new ManagementException("Fail to get ERA_Home : " + ex.toString());
      }
      return eraHome;
	}
	
/**
 * connect to JRMPConnector
 */
	public void connect() throws ManagementException {
		
		// Only RMI mode opens a connection. HTTP mode contacts nothing here and just marks the
		// object initialized.
		if (_providerURL.startsWith("rmi")) {
			JRMPConnector connector = new JRMPConnector();
			Hashtable props = new Hashtable();         
			props.put(Context.INITIAL_CONTEXT_FACTORY, InitialContextFactory);
			props.put(Context.PROVIDER_URL, _providerURL);
			
			try {
				// Looks up the connector under _jndiName in the registry at _providerURL, using
				// the RMI registry context factory set just above.
				connector.connect(_jndiName, props);
			} catch(NamingException nex) {
				throw new ManagementException("Fail to connect to Server : " + nex.toString());
			}
			// Obtained only after a successful connect. Every later invoke and getAttribute call
			// in RMI mode reuses this server.
			_mbeanServer = connector.getRemoteMBeanServer();         
			try{
				_objNameConnectionMgr = new ObjectName(OBJECT_NAME_CONNECTION_MGR);
				_objNamePipeLineMgr 	= new ObjectName(OBJECT_NAME_PIPELINE_MGR);
				_objNameServiceMgr 	= new ObjectName(OBJECT_NAME_SERVICE_MGR);
			} catch(MalformedObjectNameException moex) {
				throw new ManagementException("Fail to create ObjectNames : " + moex.toString());
			}
		}
		// In HTTP mode this is reached without any network call, so it records only that connect
		// was called.
		_initialized = true;
	}

	/**
	 * Probes the server by reading service IDs and treats any exception as "not connected". In
	 * HTTP mode getServiceIDs returns null without contacting the server, so after connect this
	 * always returns true.
	 */
	public boolean isConnected() {
		if(_initialized) {
			boolean isConnected = true;
			try {
				getServiceIDs();
			}
			catch(Exception e) {
				isConnected = false;
			}
			return isConnected;                    
		}
		else   
			return false;
	}

	/**
	 * Only RMI mode reads the "serviceIDs" attribute; in HTTP mode the method returns null.
	 */
	public String[] getServiceIDs() throws ManagementException {
		String[] services = null;
		try {
			if (_providerURL.startsWith("rmi")) {
				services = (String[]) _mbeanServer.getAttribute(_objNameServiceMgr, "serviceIDs");
			}
		} catch(Exception ex) {
			throw new ManagementException("Fail to get service IDs : " + ex.toString());
    	}
		return services;
	}

	/**
	 * The list arrives as URL-encoded XML text inside a string, so it is decoded and parsed a
	 * second time; the result is the root of that inner document. getService looks up service
	 * elements by id beneath it.
	 */
	public Element getServiceList() throws ManagementException {
		Element serviceElement = null;
		try {
			if (!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=getList&objectname="
								+ OBJECT_NAME_SERVICE_MGR;
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				Parser parser = new ParserImpl(); 
				parser.parse(is);
				is.close();
	    	Element root = parser.getDocumentElement();
				String value = root.childAt(0).getAttribute("return"); 
	    	// The one-argument URLDecoder.decode uses the platform default encoding. The text is
	    	// then turned back into UTF-8 bytes for the second parse.
	    	value = URLDecoder.decode(value);

				ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes("UTF-8"));
				parser = new ParserImpl();
				parser.parse(bais);
				serviceElement = parser.getDocumentElement();
					
			} else {
				String serviceList = (String) _mbeanServer.invoke(_objNameServiceMgr, "getList", new Object[] {  }, 
								new String[] { });
				serviceList = URLDecoder.decode(serviceList);
				// In RMI mode an empty list string returns null rather than being parsed. The HTTP
				// branch has no such check.
				if(!"".equals(serviceList)) {
					byte[] bytes = serviceList.getBytes("UTF-8");
					ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(bytes);
					Parser parser = new ParserImpl();
					parser.parse(new InputSource(byteArrayInput));
					serviceElement = parser.getDocumentElement();
				}
			}
      }
      catch(Exception ex) {
         throw new ManagementException("Fail to get Service List : " + ex.toString());
      }
      return serviceElement;
   }

  /**
   * Uses the same two-step decode as getServiceList, against the pipeline manager; getService and
   * removeService select pipeline elements from the result by id.
   */
  public Element getPipeLineList() throws ManagementException {
		Element pipeLineElement = null;
    try {
			if(!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=getPipeLineList&objectname=" 
								+ OBJECT_NAME_PIPELINE_MGR;
				URL pipeLineURL = new URL(address);
				InputStream is = pipeLineURL.openStream();
				Parser parser = new ParserImpl(); 
				parser.parse(is);
				is.close();
				if(null != is){
					Element root = parser.getDocumentElement();
					String value = root.childAt(0).getAttribute("return");  
                    
			        value = URLDecoder.decode(value);
         
					ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes("UTF-8"));
					parser = new ParserImpl();
					parser.parse(bais);
					pipeLineElement = parser.getDocumentElement();             
				}
			} else {
				String pipeLineList = (String) _mbeanServer.invoke(_objNamePipeLineMgr, "getPipeLineList",
								new Object[] {  }, new String[] { });
				pipeLineList = URLDecoder.decode(pipeLineList);
				if(!"".equals(pipeLineList)){
					byte[] bytes = pipeLineList.getBytes();
					ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(bytes);
					Parser parser = new ParserImpl();
					parser.parse(new InputSource(byteArrayInput));
					pipeLineElement = parser.getDocumentElement();             
				}
			}
      }
      catch(Exception ex) {
         throw new ManagementException("Fail to get PipeLine List : " + ex.toString());
      }
		return pipeLineElement;
   }

	/**
	 * Uses the same two-step decode, against the connection manager. getService and removeService
	 * search the returned children for ids of the form id_BIZFLOW and id_SQL.
	 */
	public Element getConnectionList() throws ManagementException {
		Element connectionElement = null;
		try {
			if(!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=getConnectionList&objectname=" 
								+ OBJECT_NAME_CONNECTION_MGR;
				URL connectionURL = new URL(address);
				InputStream is = connectionURL.openStream();
				Parser parser = new ParserImpl(); 
				parser.parse(is);
				is.close();
				if(null != is){
					Element root = parser.getDocumentElement();
					String value = root.childAt(0).getAttribute("return");        
			        value = URLDecoder.decode(value);
		        
					ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes("UTF-8"));
					parser = new ParserImpl();
					parser.parse(bais);
					connectionElement = parser.getDocumentElement();             
				}
			} else {
				String connectionList = (String) _mbeanServer.invoke(_objNameConnectionMgr, "getConnectionList", 
								new Object[] { }, new String[] { });
				connectionList = URLDecoder.decode(connectionList);
				if(!"".equals(connectionList)){
					byte[] bytes = connectionList.getBytes();
					ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(bytes);
					Parser parser = new ParserImpl();
					parser.parse(new InputSource(byteArrayInput));
					connectionElement = parser.getDocumentElement();             
				}
			}
		}
		catch(Exception ex) {
			throw new ManagementException("Fail to get Connection List : " + ex.toString());
		}
		return connectionElement;
	}

/**
 * Serializes the element and URL-encodes the result; returns "" on failure
 */
	public String writeToString(Element element) {
		String elementText = "";
		try{
			Serializer ser = new SerializerImpl();
			StringWriter sWriter = new StringWriter();
			// Indenting is turned off so the serialized XML gains no whitespace before it is
			// URL-encoded.
			ser.setIndenting(false);
			ser.serialize(sWriter, element);
			elementText = sWriter.toString();   
			// The one-argument URLEncoder.encode uses the platform default encoding. HTTP callers
			// then pass this result through HWURLEncoder as well; RMI callers send it as it is.
			elementText = URLEncoder.encode(elementText);
		}catch(Exception ex){    	
		}
		return elementText;
	}
        
	/**
	 * Expects a pipemap element containing "service" (which must contain "observe"), "pipeline",
	 * and either a "connections" wrapper or a single "connection". It registers the connections,
	 * then the pipeline, then the service, and starts the service (startService is true). If a
	 * step throws, the registrations already made stay in place and a ManagementException is
	 * raised.
	 */
	public void addService(Element pipeMapConfiguration) throws ManagementException {
		try {
			boolean startService = true;
			Element serviceElem 			= pipeMapConfiguration.getChild("service");
			Element pipelineElem 		= pipeMapConfiguration.getChild("pipeline");
			Element connectionsElem 	= pipeMapConfiguration.getChild("connections");
			// A single Encrypted=true parameter element is created here and attached both to the
			// service's observe element and to every connection sent.
			Element encryptElem 			= new ElementImpl("parameter");
			encryptElem.setAttribute("value", "true");
			encryptElem.setAttribute("name", "Encrypted");
			Element observElem 			= serviceElem.getChild("observe");	
			observElem.addChild(encryptElem);

			if (!_providerURL.startsWith("rmi")) {
				// Without a "connections" wrapper, exactly one "connection" child is used. If that
				// child is missing, connectionElem is null and the resulting exception is wrapped.
				if (null == connectionsElem) { 
					Element connectionElem = pipeMapConfiguration.getChild("connection");
					connectionElem.addChild(encryptElem);
					String address = _providerURL + "/invoke?operation=addConnection&objectname="
									+ OBJECT_NAME_CONNECTION_MGR + "&type0=" + STRING_TYPE + "&value0="
									+ HWURLEncoder.encode(writeToString(connectionElem)); 
					URL connectionURL = new URL(address);
					// The response is opened only to send the request and is closed unread. An
					// HTTP error status makes openStream throw an IOException.
					InputStream is = connectionURL.openStream();
					is.close();
				} else {
					// For example, a connections element with an _SQL child and a _BIZFLOW child
					// sends two addConnection requests, in child order.
					int connectionCount = connectionsElem.getChildCount();
					for(int i = 0; i < connectionCount; i++) {
						Element connectionElem = connectionsElem.childAt(i);
						connectionElem.addChild(encryptElem);
						String address = _providerURL + "/invoke?operation=addConnection&objectname="
										+ OBJECT_NAME_CONNECTION_MGR + "&type0=" + STRING_TYPE + "&value0="
										+ HWURLEncoder.encode(writeToString(connectionElem));
						URL connectionURL = new URL(address);
						InputStream is = connectionURL.openStream();
						is.close();            
					}   
				}
         
				// The pipeline is registered after all connections and before the service.
				String pipelineAddress = _providerURL + "/invoke?operation=addPipeLine&objectname="
								+ OBJECT_NAME_PIPELINE_MGR + "&type0=" + STRING_TYPE + "&value0="
								+ HWURLEncoder.encode(writeToString(pipelineElem));
				URL pipeLineURL = new URL(pipelineAddress);
				InputStream pipeLineIS = pipeLineURL.openStream();
				pipeLineIS.close();
				// Install a new Service     
				String serviceAddress = _providerURL + "/invoke?operation=addService&objectname="
								+ OBJECT_NAME_SERVICE_MGR + "&type0=" + STRING_TYPE + "&type1=" 
								+ BOOL_TYPE + "&value0=" + HWURLEncoder.encode(writeToString(serviceElem)) 
								+ "&value1=" + startService;
				// value1 is the text "true", produced by string concatenation of startService.
				URL serviceURL = new URL(serviceAddress);
				InputStream serviceIS = serviceURL.openStream();
				serviceIS.close();
         }
         else {
				// Mirrors the HTTP branch step for step, but passes the serialized XML directly as
				// the single String argument.
				if (null == connectionsElem) { 
					Element connectionElem = pipeMapConfiguration.getChild("connection");
					connectionElem.addChild(encryptElem);
					_mbeanServer.invoke(_objNameConnectionMgr, "addConnection", new Object[] { 
							writeToString(connectionElem)}, 
							new String[] {STRING_TYPE});
				} else {
					int connectionCount = connectionsElem.getChildCount();
					for(int i = 0; i < connectionCount; i++) {
						Element connectionElem = connectionsElem.childAt(i);
						connectionElem.addChild(encryptElem);
						_mbeanServer.invoke(_objNameConnectionMgr, "addConnection", new Object[] { 
							writeToString(connectionElem)}, 
							new String[] {STRING_TYPE});            
					}   
				}
				// Add a PipeLine         
				_mbeanServer.invoke(_objNamePipeLineMgr, "addPipeLine", new Object[] { 
					writeToString(pipelineElem)},
					new String[] {STRING_TYPE});
				// Install a new Service     
				_mbeanServer.invoke(_objNameServiceMgr, "addService", new Object[] { 
					writeToString(serviceElem), new Boolean(startService)}, 
					new String[] {STRING_TYPE, BOOL_TYPE});
			}
		}
		catch(Exception ex) {
			throw new ManagementException ("Fail to add service : " + ex.toString());
		}      
	}
         
  public Element getService(String id) throws ManagementException {
 
	Element pipeMapConfigElem = new ElementImpl("pipemap");
	pipeMapConfigElem.setAttribute(XMLNS,MENTIS_NAMESPACE);

	Element temp = null;
    try {
		Element serviceList = getServiceList();
		// The id is inserted as-is between single quotes in the XPath literal.
		Element service =  XPathUtil.selectSingleElement(serviceList, "service[@id='" + id + "']");

		Element connectionList = getConnectionList();
		Element connections_BizFlow = XPathUtil.selectSingleElement(connectionList,"connection[@id='" + id + "_BIZFLOW']");
		Element connections_SQL = XPathUtil.selectSingleElement(connectionList,"connection[@id='" + id + "_SQL']");

		Element pipeLineList = getPipeLineList();
		Element pipeLine = XPathUtil.selectSingleElement(pipeLineList, "pipeline[@id='" + id + "']");

		// When both connections are found they go under a "connections" wrapper, SQL first. When
		// only one is found it is added bare as a "connection" child. These are the two shapes
		// addService accepts.
		if(null != connections_BizFlow && null != connections_SQL) {
			Element connections = new ElementImpl();
			connections.setName("connections");
			connections.addChild(connections_SQL);
			connections.addChild(connections_BizFlow);
			pipeMapConfigElem.addChild(connections);
		}
		else if(null != connections_BizFlow) {
			pipeMapConfigElem.addChild(connections_BizFlow);
		}
		else if(null != connections_SQL) {
			pipeMapConfigElem.addChild(connections_SQL);
		}
		
		
		// Connections come first, then the service, then the pipeline, all under the namespaced
		// pipemap root.
		pipeMapConfigElem.addChild(service);
		pipeMapConfigElem.addChild(pipeLine);
		temp = pipeMapConfigElem;
    }
    catch(Exception ex)     {
	   throw new ManagementException("Fail to get Service : " + ex.toString());
    }
	return temp;
  }

	/**
	 * Removes items in the reverse of addService's order: service (with a boolean true as its
	 * second argument), then pipeline, then connections. The connection list is fetched after the
	 * first two removals and is used only to decide whether an _SQL connection exists.
	 */
	public void removeService(String id) throws ManagementException {
		try {
			if (!_providerURL.startsWith("rmi")) {
				// Remove a service
				String address = _providerURL + "/invoke?operation=removeService&objectname="
							+ OBJECT_NAME_SERVICE_MGR + "&type0=" + STRING_TYPE + "&value0=" 
							+ HWURLEncoder.encode(id) + "&type1=" + BOOL_TYPE + "&value1=true";
            URL removeServiceURL = new URL(address);
				InputStream serviceIS = removeServiceURL.openStream();
            Parser serviceParser = new ParserImpl();
				serviceParser.parse(serviceIS);
            serviceIS.close();
            
				// Remove a pipeline
            String pipeLineAddress = _providerURL + "/invoke?operation=removePipeLine&objectname="
								+ OBJECT_NAME_PIPELINE_MGR + "&type0=" + STRING_TYPE + "&value0=" 
								+ HWURLEncoder.encode(id);
				URL removePipeLIneURL = new URL(pipeLineAddress);
				InputStream pipeLineIS = removePipeLIneURL.openStream();
				Parser pipeLineParser = new ParserImpl();
				pipeLineParser.parse(pipeLineIS);
				pipeLineIS.close();

				// Remove connection      
				Element connectionList = getConnectionList();
				Element connections_BizFlow = XPathUtil.selectSingleElement(connectionList,"connection[@id='" + id + "_BIZFLOW']");
				Element connections_SQL = XPathUtil.selectSingleElement(connectionList,"connection[@id='" + id + "_SQL']");
				// remove connection BIZFLOW
				String bizConnAddress = _providerURL + "/invoke?operation=removeConnection&objectname="
								+ OBJECT_NAME_CONNECTION_MGR + "&type0=" + STRING_TYPE +"&value0=" 
								+ HWURLEncoder.encode(id) + "_BIZFLOW";
				URL removeBizConnectionURL = new URL(bizConnAddress);
				InputStream bizConnIS = removeBizConnectionURL.openStream();
				Parser bizConnParser = new ParserImpl();
				bizConnParser.parse(bizConnIS);
				bizConnIS.close();
            
				// remove connection SQL
				if(null != connections_SQL) {
					String sqlConnAddress = _providerURL + "/invoke?operation=removeConnection&objectname="
									+ OBJECT_NAME_CONNECTION_MGR + "&type0=" + STRING_TYPE +"&value0=" 
									+ HWURLEncoder.encode(id) + "_SQL";
               
					URL removeSQLConnectionURL = new URL(sqlConnAddress);
					InputStream sqlIS = removeSQLConnectionURL.openStream();
					Parser sqlConnParser = new ParserImpl();
					sqlConnParser.parse(sqlIS);
					sqlIS.close();
				}
			} else {
				// remove a service
				_mbeanServer.invoke(_objNameServiceMgr, "removeService", new Object[]
					{ id, new Boolean(true)}, new String[] {STRING_TYPE
					, BOOL_TYPE});
				// remove a pipeline
				_mbeanServer.invoke(_objNamePipeLineMgr, "removePipeLine", new Object[]
					{ id}, new String[] {STRING_TYPE});
            //remove connection
				Element connectionList = getConnectionList();
				Element connections_BizFlow = XPathUtil.selectSingleElement(connectionList, "connection[@id='" + id + "_BIZFLOW']");
				Element connections_SQL = XPathUtil.selectSingleElement(connectionList, "connection[@id='" + id + "_SQL']");
				// remove connection BIZFLOW
				_mbeanServer.invoke(_objNameConnectionMgr, "removeConnection", new Object[] { 
					id + "_BIZFLOW"}, new String[] {STRING_TYPE});

				// As in the HTTP branch, _SQL is removed only when it was listed.
				if(null != connections_SQL) {
					// remove connection SQL
					_mbeanServer.invoke(_objNameConnectionMgr, "removeConnection", new Object[] { 
						id + "_SQL"}, new String[] {STRING_TYPE});
				}
			}
		}
		catch(Exception ex) {
			throw new ManagementException("Fail to Remove Event Service : " + ex.toString());       
		}
	}

	/**
	 * Replaces a service by calling removeService and then addService. The two steps are not
	 * atomic: if addService throws, the removal has already happened and stays in effect.
	 */
	public void modifyService(Element pipeMapConfiguration, String id) throws ManagementException {
		try {
			// remove a service & pipeline & connection     
			removeService(id);
			 // Add a Service     
			addService(pipeMapConfiguration);
		}
		catch(Exception ex) {
			throw new ManagementException ("Fail to modify service : " + ex.toString());
		}      
	}

	/**
	 * Uses the same single-value pattern as getERAHome.
	 */
	public String getERAServerIP() throws ManagementException {
		String serverIP = "";
		try {
			if (!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=getERAServerIP&objectname="
								+ OBJECT_NAME_SERVICE_MGR;
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				Parser parser = new ParserImpl();          
				parser.parse(is);
				is.close();
				Element root = parser.getDocumentElement();
				serverIP = root.childAt(0).getAttribute("return"); 
			} else {
				serverIP = (String) _mbeanServer.invoke(_objNameServiceMgr, "getERAServerIP", new Object[] {  },
								new String[] { });
			}
      }
      catch(Exception ex) {
         throw new ManagementException("Fail to get ERA Server IP : " + ex.toString());
      }
      return serverIP;
	}

	/**
	 * Asks the service manager for a fresh ERA id through the remote operation "getNewERAID".
	 */
	public String getNewID() throws ManagementException {
		String eraID = "";
		try {
			if (!_providerURL.startsWith("rmi")) {
				String address =	_providerURL + "/invoke?operation=getNewERAID&objectname="
								+ OBJECT_NAME_SERVICE_MGR;            
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				Parser parser = new ParserImpl();          
				parser.parse(is);
				is.close();
				Element root = parser.getDocumentElement();
				eraID = root.childAt(0).getAttribute("return");       
			} else {
				eraID = (String) _mbeanServer.invoke(_objNameServiceMgr, "getNewERAID", new Object[] {  },
								new String[] { });
			}
      }
      catch(Exception ex) {
         throw new ManagementException("Fail to get ERA ID : " + ex.toString());
      }
      return eraID;
	}

	/**
	 * The five strings go out in order as value0 to value4, each typed String, or as the five
	 * invoke arguments in RMI mode.
	 */
	public String getDBColumnNames(String dbURL, String id, String password, String driverName, String queryString) throws ManagementException {
	    String columnNames = "";
		
		try {
			if (!_providerURL.startsWith("rmi")) {
				// keep literal '+' apart from the '+' that later replaces spaces
				queryString = queryString.replaceAll("\\+", "__PLUS__");
				String address = _providerURL + "/invoke?operation=getDBColumnNames&objectname="
									+ OBJECT_NAME_SERVICE_MGR + "&value0=" + HWURLEncoder.encode(dbURL) + "&type0=" + STRING_TYPE
									+ "&value1=" + HWURLEncoder.encode(id) + "&type1=" + STRING_TYPE +"&value2=" + HWURLEncoder.encode(password) 
									+ "&type2=" + STRING_TYPE +"&value3=" + HWURLEncoder.encode(driverName) + "&type3=" + STRING_TYPE
									+ "&value4=" + HWURLEncoder.encode(queryString) + "&type4=" + STRING_TYPE;   
				// Any space still present in the assembled address becomes '+'. Because literal
				// '+' in the query was replaced by __PLUS__ beforehand, a query such as "a+b c" is
				// sent as "a__PLUS__b c" before encoding.
				address = address.replace(' ', '+');
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				Parser parser = new ParserImpl();          
				parser.parse(is);
				is.close();
				Element root = parser.getDocumentElement();
				columnNames = root.childAt(0).getAttribute("return");       
			} else {
				columnNames = (String) _mbeanServer.invoke(_objNameServiceMgr, "getDBColumnNames",
								new Object[] { dbURL, id, password, driverName, queryString},
								new String[] { STRING_TYPE, STRING_TYPE, STRING_TYPE, STRING_TYPE, STRING_TYPE});
			}
		}
		catch(Exception ex) {
			throw new ManagementException("Fail to get DB Column Names : " + ex.toString());
		}
		return columnNames;
	}

	/**
	 * Sends the four connection values as value0 to value3 and returns the remote result text
	 * unchanged.
	 */
	public String validateDBConnection(String dbURL, String id, String password, String driverName) throws ManagementException {
		String returnVal = "";
		
		try {
			if (!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=validateDBConnection&objectname="
								+ OBJECT_NAME_SERVICE_MGR + "&value0=" + HWURLEncoder.encode(dbURL) + "&type0=" + STRING_TYPE 
								+ "&value1=" + HWURLEncoder.encode(id) + "&type1=" + STRING_TYPE + "&value2=" + HWURLEncoder.encode(password) 
								+ "&type2=" + STRING_TYPE +"&value3=" + HWURLEncoder.encode(driverName) + "&type3=" + STRING_TYPE; 
		        
				// Spaces remaining after encoding are sent as '+'.
				address = address.replace(' ', '+');
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				Parser parser = new ParserImpl();          
				parser.parse(is);
				is.close();
				Element root = parser.getDocumentElement();
				returnVal = root.childAt(0).getAttribute("return");       
			} else {
				returnVal = (String) _mbeanServer.invoke(_objNameServiceMgr, "validateDBConnection", new Object[]
					{ dbURL, id, password, driverName},new String[] { 
					STRING_TYPE, STRING_TYPE, STRING_TYPE, STRING_TYPE});
			}
		}
		catch(Exception ex) {
			throw new ManagementException("Fail to validate DB connection : " + ex.toString());
		}
		return returnVal;
	}

  /**
   * The port is passed as a String, like the other four values.
   */
  public String validateEmailInfo(String userID, String password, String port, String host, String protocol) throws ManagementException {
    String returnVal = "";
    
    try {
      if (!_providerURL.startsWith("rmi")) {
         String address = _providerURL + "/invoke?operation=validateEmailInfo&objectname="
						+ OBJECT_NAME_SERVICE_MGR + "&value0=" + HWURLEncoder.encode(userID) + "&type0=" + STRING_TYPE 
						+ "&value1=" + HWURLEncoder.encode(password)  + "&type1=" + STRING_TYPE +"&value2=" + HWURLEncoder.encode(port) 
						+ "&type2=" + STRING_TYPE +"&value3=" + HWURLEncoder.encode(host) + "&type3=" + STRING_TYPE
						+ "&value4=" + HWURLEncoder.encode(protocol) + "&type4=" + STRING_TYPE;   
         address = address.replace(' ', '+');
         URL eraURL = new URL(address);
         InputStream is = eraURL.openStream();
         Parser parser = new ParserImpl();          
         parser.parse(is);
         is.close();
         Element root = parser.getDocumentElement();
         returnVal = root.childAt(0).getAttribute("return");       
      }
      else {
         returnVal = (String) _mbeanServer.invoke(_objNameServiceMgr, "validateEmailInfo", new Object[]
				{ userID, password, port, 
				host, protocol},
         new String[] { STRING_TYPE, STRING_TYPE, STRING_TYPE
				, STRING_TYPE, STRING_TYPE});
      }
    }
    catch(Exception ex) {
      throw new ManagementException("Fail to validate eMail connection : " + ex.toString());
    }
    return returnVal;
  }
 
	/**
	 * Returns the status text exactly as the service manager reports it; it is not interpreted
	 * here.
	 */
	public String getServiceStatus(String id) throws ManagementException {
		String status = "";
		try {
			if (!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=getServiceStatus&objectname="
								+ OBJECT_NAME_SERVICE_MGR + "&value0=" + HWURLEncoder.encode(id) + "&type0=" + STRING_TYPE;   
				address = address.replace(' ', '+');
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				Parser parser = new ParserImpl();          
				parser.parse(is);
				is.close();
				Element root = parser.getDocumentElement();
				status = root.childAt(0).getAttribute("return");       
			} else {
				status = (String) _mbeanServer.invoke(_objNameServiceMgr, "getServiceStatus", new Object[]
					{ id }, new String[] {STRING_TYPE});
			}
		}
		catch(Exception ex) {
			throw new ManagementException("Fail to get Service Status : " + ex.toString());
		}
		return status;
 	}

  /**
   * Returns false only when the remote result is null or exactly "false". Any other text, for
   * example "FALSE" or "", counts as existing.
   */
  public boolean existFileDirectory(String filePath) throws ManagementException {
    boolean existDirectory = true;
    
    try {
      String valid = "";
      if (!_providerURL.startsWith("rmi")) {
        String address = _providerURL + "/invoke?operation=existFileDirectory&objectname="
						+ OBJECT_NAME_SERVICE_MGR + "&value0=" + HWURLEncoder.encode(filePath) + "&type0=" + STRING_TYPE;   
        address = address.replace(' ', '+');
        URL eraURL = new URL(address);
        InputStream is = eraURL.openStream();
        Parser parser = new ParserImpl();          
        parser.parse(is);
        is.close();
        Element root = parser.getDocumentElement();
        valid = root.childAt(0).getAttribute("return");
        if(null == valid || "false".equals(valid))
      	   		existDirectory = false;
      }
      else {
         valid = (String) _mbeanServer.invoke(_objNameServiceMgr, "existFileDirectory", new Object[]
				{ filePath}, new String[] {STRING_TYPE});
	
         if(null == valid || "false".equals(valid))
      	   		existDirectory = false;
      }
    }
    catch(Exception ex) {
      throw new ManagementException("Fail to validate File Directory : " + ex.toString());
    }
    return existDirectory;
  }
 
  /**
   * The count is returned as text, without being parsed into a number.
   */
  public String getExcutedCount(String id) throws ManagementException {
    String excutedCount = "";
    
    try {
      if (!_providerURL.startsWith("rmi")) {
        String address = _providerURL + "/invoke?operation=getExcutedCount&objectname="
						+ OBJECT_NAME_SERVICE_MGR + "&value0=" + HWURLEncoder.encode(id) + "&type0=" + STRING_TYPE;   
        address = address.replace(' ', '+');
        URL eraURL = new URL(address);
        InputStream is = eraURL.openStream();
        Parser parser = new ParserImpl();          
        parser.parse(is);
        is.close();
        Element root = parser.getDocumentElement();
        excutedCount = root.childAt(0).getAttribute("return");       
      }
      else {
         excutedCount = (String) _mbeanServer.invoke(_objNameServiceMgr, "getExcutedCount", new Object[]
				{ id}, new String[] {STRING_TYPE});
      }
    }
    catch(Exception ex) {
      throw new ManagementException("Fail to get excuted Count : " + ex.toString());
    }
    return excutedCount;
  }

	/**
	 * Calls the remote operation "resetExecutionCount" with all ids in one string. In HTTP mode
	 * the response is closed unread, so only a failed request raises an error.
	 */
	public void resetExcutedCount(String ids) throws ManagementException {
		try {
			if (!_providerURL.startsWith("rmi")) {
				String address = _providerURL + "/invoke?operation=resetExecutionCount&objectname="
								+ OBJECT_NAME_SERVICE_MGR + "&value0=" + HWURLEncoder.encode(ids) + "&type0=" + STRING_TYPE;   

				address = address.replace(' ', '+');
				URL eraURL = new URL(address);
				InputStream is = eraURL.openStream();
				is.close();
			} else {
				_mbeanServer.invoke(_objNameServiceMgr, "resetExecutionCount", new Object[]
					{ ids}, new String[] {STRING_TYPE});
			}
		}
		catch(Exception ex) {
			throw new ManagementException("Fail to reset excuted Count\n" + ex.toString());
		}
	}

}

// Stand-in for the integration server's management beans (the server can't be had here).
package com.hs.mentis.service;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the integration server's service, pipeline and connection managers (registered
 * under Mentis:type=com.hs.mentis.{service.ServiceManager,pipeline.PipeLineManager,
 * connection.ConnectionManager}). It runs no services: it keeps the URL-encoded XML elements it
 * is given by their id attribute and answers the lists URL-encoded, as the admin pages send and
 * read them; a started service is "started", and no service has run yet. Every method of
 * ManagedListMBean is an operation (getList too), serviceIDs also an attribute.
 */
public class ManagedList implements ManagedListMBean, javax.management.DynamicMBean {

	private static final Pattern ID = Pattern.compile("\\bid=\"([^\"]*)\"");
	private final Map services = new LinkedHashMap(), pipelines = new LinkedHashMap(), connections = new LinkedHashMap();
	private final Map status = new LinkedHashMap();
	private int nextID = 1;

	private static void put(Map m, String encoded) {
		String xml = URLDecoder.decode(encoded).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
		Matcher id = ID.matcher(xml);
		m.put(id.find() ? id.group(1) : "", xml);
	}

	private static String list(String root, Map m) {
		StringBuffer sb = new StringBuffer("<" + root + ">");
		for (Object x : m.values()) sb.append(x);
		return URLEncoder.encode(sb.append("</" + root + ">").toString());
	}

	public synchronized String[] getServiceIDs() { return (String[]) services.keySet().toArray(new String[0]); }
	public synchronized String getList() { return list("services", services); }
	public synchronized String getPipeLineList() { return list("pipelines", pipelines); }
	public synchronized String getConnectionList() { return list("connections", connections); }
	public synchronized void addService(String service, boolean start) {
		put(services, service);
		Matcher id = ID.matcher(URLDecoder.decode(service));
		if (id.find()) status.put(id.group(1), start ? "started" : "stopped");
	}
	public synchronized void addPipeLine(String pipeline) { put(pipelines, pipeline); }
	public synchronized void addConnection(String connection) { put(connections, connection); }
	public synchronized void removeService(String id, boolean stop) { services.remove(id); status.remove(id); }
	public synchronized void removePipeLine(String id) { pipelines.remove(id); }
	public synchronized void removeConnection(String id) { connections.remove(id); }
	public synchronized String getServiceStatus(String id) { return status.containsKey(id) ? (String) status.get(id) : "none"; }
	public synchronized String getExcutedCount(String id) { return services.containsKey(id) ? "0" : "-1"; }
	public synchronized void resetExecutionCount(String ids) { }
	public synchronized String getNewERAID() { return "ERA" + (nextID++); }
	public String getERAHome() { return new File(System.getProperty("java.io.tmpdir")).getPath(); }
	public String getERAServerIP() { return "127.0.0.1"; }
	public String existFileDirectory(String path) { return String.valueOf(new File(path).exists()); }

	// DynamicMBean: the methods as operations

	public Object invoke(String name, Object[] params, String[] signature) throws javax.management.MBeanException, javax.management.ReflectionException {
		Method[] ms = ManagedListMBean.class.getMethods();
		for (int i = 0; i < ms.length; i++) {
			if (!ms[i].getName().equals(name) || ms[i].getParameterCount() != (params == null ? 0 : params.length)) continue;
			try {
				return ms[i].invoke(this, params);
			} catch (Exception e) {
				throw new javax.management.MBeanException(e);
			}
		}
		throw new javax.management.ReflectionException(new NoSuchMethodException(name));
	}

	public Object getAttribute(String name) throws javax.management.AttributeNotFoundException {
		if ("serviceIDs".equals(name)) return getServiceIDs();
		throw new javax.management.AttributeNotFoundException(name);
	}

	public void setAttribute(javax.management.Attribute a) throws javax.management.AttributeNotFoundException {
		throw new javax.management.AttributeNotFoundException(a.getName());
	}

	public javax.management.AttributeList getAttributes(String[] names) {
		return new javax.management.AttributeList();
	}

	public javax.management.AttributeList setAttributes(javax.management.AttributeList list) {
		return new javax.management.AttributeList();
	}

	public javax.management.MBeanInfo getMBeanInfo() {
		Method[] ms = ManagedListMBean.class.getMethods();
		javax.management.MBeanOperationInfo[] ops = new javax.management.MBeanOperationInfo[ms.length];
		for (int i = 0; i < ms.length; i++) ops[i] = new javax.management.MBeanOperationInfo(ms[i].getName(), ms[i]);
		javax.management.MBeanAttributeInfo[] attrs = {new javax.management.MBeanAttributeInfo("serviceIDs", "[Ljava.lang.String;", "service IDs", true, false, false)};
		return new javax.management.MBeanInfo(getClass().getName(), "integration server stand-in", attrs, null, ops, null);
	}
}

package com.hs.bf.web.props;

import com.hs.bf.web.beans.HWSessionJNIImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Servlet that writes its init parameters, with JVM system properties taking precedence, into a
 * [BIZFLOW] file on init. It then loads that file into one static table shared by every instance.
 */
public class Properties extends HttpServlet implements Serializable, HttpSessionBindingListener{

	/**
	 * Sentinel for a missing or non-numeric value. A stored Integer.MIN_VALUE cannot be told apart
	 * from absence, so getIntProperty(key, default) returns the default for it as well.
	 */
	public static final int INT_E_VALUE = Integer.MIN_VALUE;
	public static final long LONG_E_VALUE = Long.MIN_VALUE;
	public static final String BOOL_TRUE = "true";
	public static final String BOOL_FALSE = "false";

	private static final String ALTERNATIVE_SERVER_COUNT = "com.hs.bf.web.alternative.availableCount";
	private static final String ALTERNATIVE_SERVER = "com.hs.bf.web.alternative.server";
	private static final String PROP_SOAPBIN_DIR = "com.hs.bf.xml.soap.SOAPBinDir";
        private static final String IP = "IP";
	private static final String PORT = "Port";

	/**
	 * Static and created in the static block, so all instances read and write the same table.
	 */
	public static java.util.Properties props = null;

	boolean loaded = false;
	String path = "";

	static{
		props = new java.util.Properties();
	}

	public Properties(){}

	public void init(){
		try{
			ServletContext context = getServletContext();
			String availCount = null;
		        String logPath = "";
			String outPath = getInitParameter("com.hs.bf.web.props.outPath");
			File outFile = new File(context.getRealPath(outPath));
			// The output file is recreated on every init, so it holds only what this run writes.
			if(outFile.exists()) outFile.delete();
			PrintWriter pw = new PrintWriter(new FileWriter(outFile));
			pw.println("[BIZFLOW]");

			Enumeration paramNamesEnum = getInitParameterNames();
			// With the count system property set, alternative server entries come from system
			// properties numbered 0 to count-1. A count of 2 writes server0.IP, server0.Port,
			// server1.IP and server1.Port. A missing or non-numeric count makes parseInt throw,
			// and the loop is skipped.
			availCount = System.getProperty(ALTERNATIVE_SERVER_COUNT);
			try
			{
			        for (int i = 0; i < Integer.parseInt(availCount); i++)
				{
			        	String serverIP = ALTERNATIVE_SERVER + i + "." + IP;
					String IPValue = System.getProperty(serverIP);
					pw.print(serverIP);	pw.print("=");	pw.println(IPValue);
					String serverPort = ALTERNATIVE_SERVER + i + "." + PORT;
					String portValue = System.getProperty(serverPort);
                                        pw.print(serverPort); pw.print("=");    pw.println(portValue);
				}
			} catch(Exception e){
			}
			while(paramNamesEnum.hasMoreElements()){
				String paramName = (String)paramNamesEnum.nextElement();
				String paramValue = System.getProperty(paramName);
				// When a count is given, alternative server init parameters are skipped so the
				// entries above are not written twice.
				if(null != availCount && paramName.startsWith(ALTERNATIVE_SERVER))
					continue;
				// A system property of the same name wins over the init parameter. The SOAP bin
				// directory is set as a system property only when it comes from the init
				// parameter.
				if(null == paramValue)
					{
					paramValue = getInitParameter(paramName);
					if(PROP_SOAPBIN_DIR.equals(paramName)) 
						{
						logPath = paramValue;
					    System.setProperty(PROP_SOAPBIN_DIR, paramValue); 
						}
					}
				pw.print(paramName);
				pw.print("=");
				pw.println(paramValue);
			}
			pw.close();

			// reads property file
			load(outFile.getAbsolutePath());
			  
                        // logPath stays empty when the SOAP bin directory was already supplied as
                        // a system property.
                        HWSessionJNIImpl hwSession = new HWSessionJNIImpl();
                        hwSession.setSALogPath(logPath);
		}catch(Exception e){}
	}

	/**
	 * @param key : property key
	 * Returns property with the key "key".
	 */
	public String getProperty(String key){
		String value = null;
		if(null != props){	value = props.getProperty(key); }
		return value;
	}

	public void setProperty(String Key, String value){
		if(null != props){	props.setProperty(Key, value); }
	}

	/**
	 * Returns the names of all properties.
	 */
	public Enumeration propertyNames(){
		if(null != props) return props.propertyNames();
		return null;
	}

	/**
	 * @param key : property key.
	 * @param defaultValue : default value.
	 * Returns property with the key "key", returns "defaultValue" if there is no property with the given key.
	 */
	public String getProperty(String key, String defaultValue){
		String value = getProperty(key);
		return (null != value) ? value : defaultValue;
	}

	/**
	 * @param key : property key
	 * Returns integer value of the property
	 * with the key "key".
	 */
	public int getIntProperty(String key){
		String value = getProperty(key);
		if(null == value){
			return INT_E_VALUE;
		}else{
			try{
				return Integer.parseInt(value);
			}catch(NumberFormatException e){
				return INT_E_VALUE;
			}
		}
	}

	/**
	 * @param key : property key.
	 * @param defaultValue : default value.
	 * Returns integer value of the property
	 * with the key "key", returns "defaultValue" if there is no property with the given key.
	 */
	public int getIntProperty(String key, int defaultValue){
		int iv = getIntProperty(key);
		return (INT_E_VALUE != iv) ? iv : defaultValue;
	}

	/**
	 * @param key : property key
	 * Returns long value of the property
	 * with the key "key".
	 */
	public long getLongProperty(String key){
		String value = getProperty(key);
		if(null == value){
			return LONG_E_VALUE;
		}else{
			try{
				return Long.parseLong(value);
			}catch(NumberFormatException e){
				return LONG_E_VALUE;
			}
		}
	}

	/**
	 * @param key : property key.
	 * @param defaultValue : default value.
	 * Returns long type value of the property
	 * with the key "key", returns "defaultValue" if there is no property with the given key.
	 */
	public long getLongProperty(String key, long defaultValue){
		long lv = getLongProperty(key);
		return (LONG_E_VALUE != lv) ? lv : defaultValue;
	}

	/**
	 * @param key : property key
	 * Returns boolean value of the property
	 * with the key "key".
	 */
	public boolean getBoolProperty(String key){
		String value = getProperty(key);
		if(null == value){
			return false;
		}else{
			// Only a case-insensitive "true" gives true; a missing key, "yes" or "1" all give
			// false.
			if(BOOL_TRUE.equalsIgnoreCase(value)){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * @param inStream : property stream.
	 * Load property from stream.
	 */
	public void load(InputStream inStream){
		try{
			if(null==props) props = new java.util.Properties();
			props.load(inStream);
			// loaded is set only when the stream loads without an exception.
			loaded = true;
		}catch(Exception e){
		}
	}

	/**
	 * @param path : property path.
	 * Load property from path.
	 */
	public void load(String path){
		try{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
			load(bis);
			bis.close();
		}catch(Exception e){
		}

	}

	/**
	 * @param out : output stream.
	 * @param header : header comment.
	 * Store property to stream.
	 */
	public void store(OutputStream out, String header){
		try{
			if(null != props) props.store(out, header);
		}catch(Exception e){
		}


	}
	/**
	 * Returns whether property is loaded.
	 */
	public boolean isLoaded(){ return loaded; }

	public static void main(String args[]){
		if(args.length != 1){
			System.out.println("Usage: command propfile");
			System.exit(-1);
		}

		try{
			Properties props = new Properties();
			props.load(new FileInputStream(args[0]));

			System.out.println(props.getProperty("s1"));
			System.out.println(props.getIntProperty("i"));
			System.out.println(props.getLongProperty("l"));
			System.out.println(props.getBoolProperty("b"));

			FileOutputStream fos = new FileOutputStream(args[0]+".bak");
			props.store(fos, "backup property file");
			fos.close();

		}
		catch (Exception e)
			{
			e.printStackTrace();
			}
	}

	public void valueBound(HttpSessionBindingEvent e){}

	public void valueUnbound(HttpSessionBindingEvent e){
		dispose();
	}

	/**
	 * Only path is cleared; the shared static table is kept.
	 */
	public void dispose(){
		path = null;
	}

}

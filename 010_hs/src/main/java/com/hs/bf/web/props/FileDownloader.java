/*
 * Runs once at servlet start-up to pull the web files from a server into the application's /data
 * folder. It first loads a property file, whose path comes from an init parameter, to find the
 * server IP and port. It then reads the last stored file version from /WEB-INF/filelist.ver and
 * passes it to the session's download call, which returns a new version. That new version is
 * written back to the same file so the next start-up sends it. Every failure is printed and
 * swallowed, so init never throws.
 */
package com.hs.bf.web.props;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWSessionJNIImpl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class FileDownloader extends HttpServlet implements HttpSessionBindingListener{

	private static final int PORT_NO 				= 7201;
	private static final String PROPERTYPATH_NAME 	= "com.hs.bf.web.props.inPath";
	private static final String SERVERIP_NAME 		= "com.hs.bf.web.serverIP";
	private static final String SERVERPORT_NAME 	= "com.hs.bf.web.serverPort";
	private static final String VERSIONFILE_PATH 	= "/WEB-INF/filelist.ver";

	/**
	 * Stays null until a property file loads, and dispose sets it back to null; while null,
	 * getProperty returns only its defaults.
	 */
	private java.util.Properties props = null;

	/**
	 * loads properties in the given file path to Hashtable structure.
	 * @param fileName : name of the file to be loaded.
	 */
	public void loadProperty(String fileName){
		try{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileName));
			loadProperty(bis);
			bis.close();
		}catch(FileNotFoundException f){
			f.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Loads properties of the given InputStream to Hashtable structure.
	 * @param inStream : InputStream object
	 */
	public void loadProperty(InputStream inStream){
		try{
			// Created on first use, so repeated loads merge into one table and a later file
			// overwrites keys from an earlier one.
			if(null==props) props = new java.util.Properties();
			props.load(inStream);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private String getProperty(String key, String defaultValue){
		String value = defaultValue;

		// The default covers missing keys, and all keys when no property file has been loaded.
		if(props != null) return props.getProperty(key, defaultValue);

		return value;
	}

	/**
	 * Only the first line is read, and it must be a bare integer. A missing file, an empty file
	 * (readLine gives null, which parseInt rejects) or text such as "12 " all give version 0.
	 */
	private int getVersionNumber(String fileName){
		try{
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			String readStr;
			try{
				readStr = br.readLine();
			}finally{
				br.close();
			}
			return Integer.parseInt(readStr);
		} catch(NumberFormatException ne){
			return 0;
		} catch(FileNotFoundException fe){ // version file does not exist, 0 is the default version
			return 0;
		} catch(IOException e){
			return 0;
		}
	}

	/**
	 * FileWriter truncates the file, so it ends up holding only this text, which getVersionNumber
	 * parses on the next start-up.
	 */
	private void saveVersionNumber(String fileName, HWInteger version){
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			try{
				String content = version.toString();
				bw.write(content, 0, content.length());
			}finally{
				bw.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public void init(){
		try{
			ServletContext context = getServletContext();
			String propPath = getInitParameter(PROPERTYPATH_NAME);
			System.out.println("Now loading property file...");
			loadProperty(context.getRealPath(propPath));
			String serverIP = getProperty(SERVERIP_NAME,"localhost");
			String portStr = getProperty(SERVERPORT_NAME,new Integer(PORT_NO).toString());
			int currentVersion = getVersionNumber(context.getRealPath(VERSIONFILE_PATH));
			int portNo = PORT_NO; // default PortNo is 7201.
			System.out.println("serverIP : " + serverIP + " Port No " + portStr);

			// A port value that is not a plain integer, such as "72O1", falls back to 7201.
			try{
				portNo = Integer.parseInt(portStr);
			}catch(NumberFormatException ne){
				portNo = PORT_NO;
			}

			HWSessionJNIImpl hwSession = new HWSessionJNIImpl();
			HWInteger newVersion = new HWInteger();
			// newVersion is only read after this call returns, and that value is what gets saved.
			hwSession.getAllWebFiles(serverIP, portNo, context.getRealPath("/data"), currentVersion, newVersion);

			// If the download call throws, this save is skipped and the file keeps the old version
			// number.
			saveVersionNumber(context.getRealPath(VERSIONFILE_PATH), newVersion);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void valueBound(HttpSessionBindingEvent e){}
	/**
	 * Unbinding from a session clears the loaded properties.
	 */
	public void valueUnbound(HttpSessionBindingEvent e){
		dispose();
	}

	public void dispose(){
		props = null;
	}
}

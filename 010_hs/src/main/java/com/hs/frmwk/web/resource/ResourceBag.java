/*
 * Loads per-language string tables from XML files in a configured directory when the servlet
 * starts, then answers lookups by language, section and item. init reads the directory, prefix and
 * suffix parameters. When terminology is on, it fetches terminology documents from a BF server
 * through HWSession and hands their paths and locale list to reloadAllResources, which clears the
 * static tables and parses each matching file through addResources. addResources replaces ${name}
 * variables with terminology values and stores the result in each item's "text" attribute, keyed
 * by "section.item" in a per-language Hashtable. All state is static, so lookups,
 * setResourceString and serialization share the same tables across every instance and caller.
 */
package com.hs.frmwk.web.resource;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWString;
import com.hs.frmwk.util.StringUtils;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;
import com.hs.frmwk.xml.dom.Serializer;
import com.hs.frmwk.xml.dom.SerializerImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceBag extends HttpServlet implements Serializable {

	/**
	 * Names of the servlet init parameters read in init.
	 */
	public static final String RESOURCES_DIR_URI = "resources-dir-uri";
	public static final String RESOURCES_FILE_PREFIX =
		"resources-file-prefix";
	public static final String RESOURCES_FILE_SUFFIX =
		"resources-file-suffix";
	public static final String SET_TERMINOLOGY = "set-terminology";
	public static final String SERVERIP_NAME ="com.hs.bf.web.serverIP";
	public static final String SERVERPORT_NAME ="com.hs.bf.web.serverPort";
	public static final String PROPERTY_TAG = "property";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_VALUE = "value";
	public static final String SECTION_ID = "sectionid";
	public static final String ITEM_ID = "itemid";
	public static final String TEXT_ATTR = "text";
	/**
	 * Joins section id and item id into the table key, e.g. section "stringtable" and item
	 * "WORKAREA" give "stringtable.WORKAREA".
	 */
	public static final String KEY_DELIM = ".";
	// Variable begin delimiter
	public static final String VAR_START = "${";
	// Variable end delimiter
	public static final String VAR_END = "}";

	/**
	 * Markup pieces written by serialize.
	 */
	static final String TAG_OPEN = "<";
	static final String TAG_CLOSE = ">";
	static final String EQUAL = "=";
	static final String QUOTE = "\"";
	static final String SPACE = " ";
	static final String SLASH = "/";

	private static final String XML_ENCODING = "UTF-8";
	private static final String XML_DIRECTIVE =
		"<?xml version=\"1.0\" encoding=\"" + XML_ENCODING + "\"?>";
	private static final String XML_INDENT = "   ";
	/**
	 * Limit on variable substitutions per item; past it the substitution loop stops and the item
	 * is printed as a misconfiguration.
	 */
	private static final int MAX_VAR_COUNT_IN_ITEM = 10;
	/**
	 * resourceRootElems maps language to parsed root Element (used for serialization),
	 * resourceProperties maps language to a Hashtable of terminology NAME to property element, and
	 * resourceTables maps language to a Hashtable of "section.item" to item Element.
	 */
	private static Hashtable resourceRootElems = new Hashtable();
	private static Hashtable resourceProperties = new Hashtable();
	private static Hashtable resourceTables = new Hashtable();
	/**
	 * languageCount and languages record registered languages in insertion order; addResources and
	 * removeResources keep them in step with resourceTables.
	 */
	private static int languageCount = 0;
	private static ArrayList languages = new ArrayList();

	// BF server IP address
	private static String serverIP = "";
	
	// BF server port
	private static int serverPort = 7201;
	
	/**
	 * True unless "set-terminology" is "false" in any case; a missing parameter leaves it true, so
	 * init then contacts the server.
	 */
	private static boolean terminologyFlag = true;
	
	private static HWSession hwSession = null;

	public void init() {

		System.out.println("[ResourceBag] initiate");

		try {
			ServletContext context = getServletContext();
			resourcesDirPath = context.getRealPath(getInitParameter(RESOURCES_DIR_URI));
			resourcesPrefix = getInitParameter(RESOURCES_FILE_PREFIX);
			resourcesSuffix = getInitParameter(RESOURCES_FILE_SUFFIX);

			String terminologyParam = getInitParameter(SET_TERMINOLOGY);
			terminologyFlag = !"false".equalsIgnoreCase(terminologyParam);

			File resourcesDir = new File(resourcesDirPath);

			if (terminologyFlag) {
				Properties prop = new Properties();
				// The server address comes from WEB-INF/bf.properties-auto, defaulting to
				// localhost and 7201 when a key is absent.
				BufferedInputStream bis =
					new BufferedInputStream(
						new FileInputStream(
							context.getRealPath("WEB-INF/bf.properties-auto")));
				prop.load(bis);
				bis.close();
			
				serverIP = prop.getProperty(SERVERIP_NAME, "localhost");
				serverPort =
					Integer.parseInt(prop.getProperty(SERVERPORT_NAME, "7201"));
					
				HWSessionFactory factory = new HWSessionFactory();
				hwSession = factory.newInstance();
				// locales is filled by getTerminology with a comma-separated locale list, read
				// back below through getValue.
				HWString locales = new HWString("");
				InputStream is =
				hwSession.getTerminology(serverIP, serverPort, "all", locales);
			
				Parser parser = new ParserImpl();
				parser.parse(is);
				is.close();
			
				Element root = parser.getDocumentElement();				
				// Each child of the returned document carries a PATH attribute;
				// addResourcesFromDir pairs paths[j] with the j-th locale in the list, so this
				// order must match the locale order.
				String[] paths = new String[root.getChildCount()];
				for (int i=0;i<root.getChildCount();i++) {
					paths[i] = root.childAt(i).getAttribute("PATH");				
				}			
				// With no resources directory nothing is loaded and every lookup yields "".
				if (resourcesDir.exists() && resourcesDir.isDirectory() ) {
					reloadAllResources(resourcesDirPath, resourcesPrefix, resourcesSuffix,paths,locales.getValue());				
				}
			} else {
				if (resourcesDir.exists() && resourcesDir.isDirectory() ) {
					
					reloadAllResources(resourcesDirPath, resourcesPrefix, resourcesSuffix);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * GET is answered exactly as POST.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res){
		doPost(req,res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res){

		// lang plus section and item gives one HTML line, lang alone gives the whole language as
		// XML, and no lang gives a usage page.
		String lang = req.getParameter("lang");
		String sectionId = req.getParameter("section");
		String itemId = req.getParameter("item");

		try {
			if (null != lang) {
				if (null != sectionId && null != itemId) {
					res.setContentType("text/html");
					PrintWriter out = new PrintWriter(res.getWriter());
					out.println("<html>");
					// Section and item ids are escaped before being echoed; the text comes from
					// getResourceString with its language fallback.
					out.println(encodeXMLString(sectionId) + "." + encodeXMLString(itemId) + ": " + getResourceString(lang, sectionId, itemId));
					out.println("</html>");
					out.close();
				}
				else {
					res.setContentType("text/xml");
					OutputStream os = res.getOutputStream();
					// If the language is not loaded, serializeResources writes nothing and the XML
					// response is empty.
					serializeResources(lang, os);
					os.close();
				}
			}
			else {
				res.setContentType("text/html");
				PrintWriter out = new PrintWriter(res.getWriter());
				out.println("<html>");
				out.println("<h1>You should put some parameters!</h1>");
				out.println("<hr>");
				out.println("Example: /servlet/resources?lang=en&amp;section=stringtable&amp;item=WORKAREA");
				out.println("</html>");
				out.close();
			}
		}
		catch (Exception e) {
		}
	}

	public static int getLanguageCount() {
		return languageCount;
	}

	public static List getLanguages() {
		return languages;
	}

	public void refreshProperty(String serverIP,int serverPort) throws HWException, Exception{
	}

	public void updateProperty(String lang){
	}

	// Add resources
	public static void addResources(String lang, Element root, Element termRoot) {

		// The first call for a language registers its root, a new table and an entry in languages;
		// later calls for the same language add items to the existing table but keep the first
		// root, so serialization writes only that first document.
		Hashtable resourceTable = (Hashtable)resourceTables.get(lang);

		if (null == resourceTable) {
			resourceTable = new Hashtable();
			resourceRootElems.put(lang, root);
			resourceTables.put(lang, resourceTable);
			languages.add(lang);
			languageCount++;
		}

		Hashtable properties = null;
		// Terminology children are indexed by their NAME child text; a repeated name keeps the
		// last element.
		if (null != termRoot) {
			properties = (Hashtable)resourceProperties.get(lang);
			if (null == properties) {
				properties = new Hashtable();
				resourceProperties.put(lang, properties);
			}
			int length = termRoot.getChildCount();
			for (int i = 0; i < length; i++) {
				Element child = termRoot.childAt(i);
				properties.put(child.getChildText("NAME"), child);
			}
		}

		// Root children are sections carrying sectionid, and their children are items carrying
		// itemid and text.
		int childCount = root.getChildCount();

		for (int i = 0; i != childCount; i ++) {
			Element child = root.childAt(i);
			String sectionId = child.getAttribute(SECTION_ID);

			int itemCount = child.getChildCount();
			for (int j = 0; j != itemCount; j ++) {
				Element item = child.childAt(j);

				String text = item.getText();
				// getFirstVariableName returns the leftmost ${...} each pass. A known name is
				// replaced by its VALUE, e.g. "Open ${doc}" with doc = "Document" becomes "Open
				// Document" and the loop ends. An unknown name is replaced by itself, leaving the
				// text unchanged, so the same name returns until cnt passes 10 and the item is
				// logged. Without termRoot every variable is replaced by itself, so any item
				// holding one runs to that limit.
				if (-1 != text.indexOf(VAR_START)) {
					String varName = getFirstVariableName(text);
					int cnt = 0;
					while (null != varName) {
						cnt ++;
						if (cnt > MAX_VAR_COUNT_IN_ITEM) {
							try {
								StringWriter sw = new StringWriter();
								Serializer tmpSer = new SerializerImpl();
								tmpSer.serialize(sw, item);
								sw.flush();
								System.out.println("ResourceBag found a misconfiguration: " + sw.toString());
								sw.close();
							}
							catch (Exception e) {
							}
							break;
						}
						if (null != termRoot) {
							Element prop = (Element)properties.get(varName);
							String propValue = (null != prop) ? prop.getChildText("VALUE"):(VAR_START+varName+VAR_END);
							text = replaceVariable(text, varName, propValue);
							varName = getFirstVariableName(text);
						}
						else {
							String propValue = VAR_START + varName + VAR_END;
							text = replaceVariable(text, varName, propValue);
							varName = getFirstVariableName(text);
						}
					}
				}
				// The resolved string goes into the text attribute while the element text keeps
				// the raw ${...} form; serialize skips this attribute, so written files keep the
				// raw text.
				item.setAttribute(TEXT_ATTR, text);

				String itemId = item.getAttribute(ITEM_ID);
				// A repeated section.item key overwrites the earlier item.
				resourceTable.put(sectionId+KEY_DELIM+itemId, item);
			}
		}
	}

	/**
	 * The property stream's root's first child is passed as termRoot, so NAME/VALUE entries sit
	 * one level below the root. An IOException is swallowed, leaving the language unregistered.
	 */
	public static void addResources(String lang, InputStream is, InputStream propis) {
		try {
			Parser parser = new ParserImpl();
			BufferedInputStream bis = new BufferedInputStream(is);
			parser.parse(bis);
			bis.close();
			 if (null==propis) {
			        addResources(lang, parser.getDocumentElement(),null);
			}else {
			    Parser parser2 = new ParserImpl();
			    parser2.parse(propis);
			    propis.close();
			    addResources(lang, parser.getDocumentElement(),parser2.getDocumentElement().childAt(0));
			}
		}
		catch (IOException e) {}
	}

	/**
	 * A file named prefix+lang+suffix yields lang, e.g. prefix "res_" and suffix ".xml" turn
	 * "res_fr.xml" into "fr". Only languages present in locales are loaded, each with paths[j] as
	 * its terminology file; other matching files are skipped.
	 */
	public static void addResourcesFromDir(String dir, String prefix, String suffix, String[] paths,String locales) {
		File dirFile = new File(dir);
		if (dirFile.exists() && dirFile.isDirectory()) {
			String[] fileNames = dirFile.list();
			for (int i = 0; i != fileNames.length; i ++) {
				if (fileNames[i].startsWith(prefix) && fileNames[i].endsWith(suffix)) {
					int start = prefix.length();
					int end = fileNames[i].length()-suffix.length();
					String lang = fileNames[i].substring(start, end);
					String filePath = dir + File.separator + fileNames[i];
					// The locale list is split again for each matching file.
					String termLangs[] = StringUtils.split(locales,",");
					for (int j = 0; j<termLangs.length; j++) {
						if (lang.equals(termLangs[j])) {
							try {
								addResources(lang, new FileInputStream(filePath),new FileInputStream(paths[j]));
								File f = new File(paths[j]);
								// The terminology file is deleted once parsed, so a later call
								// with the same paths cannot read it.
								f.delete();
								break;								
							}catch (IOException e){
								e.printStackTrace();
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads every matching file with no terminology, so variables stay as written.
	 */
	public static void addResourcesFromDir(String dir, String prefix, String suffix) {
		File dirFile = new File(dir);
		if (dirFile.exists() && dirFile.isDirectory()) {
			String[] fileNames = dirFile.list();
			for (int i = 0; i != fileNames.length; i ++) {
				if (fileNames[i].startsWith(prefix) && fileNames[i].endsWith(suffix)) {
					int start = prefix.length();
					int end = fileNames[i].length()-suffix.length();
					String lang = fileNames[i].substring(start, end);
					String filePath = dir + File.separator + fileNames[i];
					try {
						addResources(lang, new FileInputStream(filePath),null);
					}catch (IOException e){
					}
				}
			}
		}
	}

	// Remove resources
	public static void removeResources(String lang) {
		// Removal happens only for a registered language, so languageCount is decremented once per
		// language.
		Hashtable resourceTable = (Hashtable)resourceTables.get(lang);
		if (null != resourceTable) {
			resourceTable.clear();
			resourceProperties.remove(lang);
			resourceRootElems.remove(lang);
			resourceTables.remove(lang);
			languages.remove(lang);
			languageCount--;
		}
	}

	public static void removeAllResources() {
		if (0 != languageCount) {
			// Walks from the end so removing from languages does not shift the indexes still to
			// visit.
			for (int i = languageCount-1; i != -1; i --) {
				String lang = (String)languages.get(i);
				removeResources(lang);
			}
			resourceProperties.clear();
			resourceRootElems.clear();
			resourceTables.clear();
			languages.clear();
		}
	}

	// Reload resources
	public static void reloadResources(String lang, InputStream is,InputStream pis) {
		// Removing first makes addResources see no table and register the new root.
		removeResources(lang);
		addResources(lang, is,pis);
	}

	public static void reloadAllResources(String dir, String prefix, String suffix, String[] paths,String locales) {
		// Clears all languages before loading, so languages missing from the new directory
		// disappear.
		removeAllResources();
		addResourcesFromDir(dir, prefix, suffix, paths,locales);
	}

	public static void reloadAllResources(String dir, String prefix, String suffix) {
		removeAllResources();
		addResourcesFromDir(dir, prefix, suffix);
	}

	// Get resource element, falling back to the base language and then to "en"
	public static Element getResourceElement(String lang, String sectionId, String itemId) {

		// When lang has no table, a longer code falls back to its first two letters ("en_US" to
		// "en") and then to "en". Fallback happens only when the whole table is absent; a missing
		// item in an existing table returns null. A null itemId makes the key "section.null".
		Element resourceElement = null;

		if (null != lang && null != sectionId) {
			Hashtable resourceTable = (Hashtable)resourceTables.get(lang);

			if (null == resourceTable) {
				if (lang.length() > 2) {
					resourceTable = (Hashtable)resourceTables.get(lang.substring(0, 2));
				}
				if (null == resourceTable) {
					resourceTable = (Hashtable)resourceTables.get("en");
				}
			}
			if (null != resourceTable) {
				resourceElement = (Element)resourceTable.get(sectionId+KEY_DELIM+itemId);
			}
		}

		return resourceElement;
	}

	// Get resource string
	public static String getResourceString(String lang, String sectionId, String itemId) {

		Element resourceElement = getResourceElement(lang, sectionId, itemId);

		// An unknown element gives "" rather than null.
		return (null == resourceElement) ? "":resourceElement.getAttribute(TEXT_ATTR);
	}

	public String getString(String lang, String sectionId, String itemId) {

		return getResourceString(lang, sectionId, itemId);
	}

	public static String getResourceString(String lang, String key) {
		String text = "";
		// Splits at the first dot: "stringtable.WORKAREA.X" gives section "stringtable" and item
		// "WORKAREA.X"; a key without a dot gives "".
		int offset = key.indexOf(KEY_DELIM);
		if (-1 != offset) {
			String sectionId = key.substring(0, offset);
			String itemId = key.substring(offset+1);
			text = getResourceString(lang, sectionId, itemId);
		}
		return text;
	}

	// Set resource string
	public static void setResourceString(String lang, String sectionId, String itemId, String resourceString) {

		// The element is found with language fallback, but properties are read for the exact lang;
		// if that lang has none, the string is stored unresolved.
		Element resourceElement = getResourceElement(lang, sectionId, itemId);

		if (null != resourceElement) {

			// setText changes the raw text that serialize writes; the text attribute below holds
			// the resolved form that lookups return.
			resourceElement.setText(resourceString);

			Hashtable properties = (Hashtable)resourceProperties.get(lang);
			if (null != properties) {

				if (-1 != resourceString.indexOf(VAR_START)) {
					String textAttr = new String(resourceString);
					String varName = getFirstVariableName(textAttr);
					int cnt = 0;
					// Same substitution loop and limit as in addResources.
					while (null != varName) {
						cnt ++;
						if (cnt <= MAX_VAR_COUNT_IN_ITEM) {
							Element prop = (Element)properties.get(varName);
							String propValue = (null != prop) ? prop.getChildText("VALUE"):(VAR_START+varName+VAR_END);

							textAttr = replaceVariable(textAttr, varName, propValue);
							varName = getFirstVariableName(textAttr);
						}
						else {
							try {
								System.out.println("ResourceBag found a misconfiguration: " + resourceString);
							}
							catch (Exception e) {
							}
							break;
						}
					}

					resourceElement.setAttribute(TEXT_ATTR, textAttr);
				}
				else {
					resourceElement.setAttribute(TEXT_ATTR, resourceString);
				}
			}
			else {
				resourceElement.setAttribute(TEXT_ATTR, resourceString);
			}
		}
	}

	// Set resource string by "section.item" key
	public static void setResourceString(String lang, String key, String resourceString) {
		// Splits at the first dot as getResourceString does; a key without a dot changes nothing.
		int offset = key.indexOf(KEY_DELIM);
		if (-1 != offset) {
			String sectionId = key.substring(0, offset);
			String itemId = key.substring(offset+1);
			setResourceString(lang, sectionId, itemId, resourceString);
		}
	}

	// Serialize resources as XML to a stream
	public static void serializeResources(String lang, OutputStream os) throws IOException {
		// Writes only when the language has both a table and a root. The writer is flushed but not
		// closed, so the caller closes os.
		Hashtable resourceTable = (Hashtable)resourceTables.get(lang);

		if (null != resourceTable) {
			Element root = (Element)resourceRootElems.get(lang);
			if (null != root) {
				PrintWriter out = new PrintWriter(new OutputStreamWriter(os, XML_ENCODING));
				out.println(XML_DIRECTIVE);
				serialize(out, root, 0);
				out.flush();
			}
		}
	}

	/**
	 * Each language is written to dir/prefix+lang+suffix, replacing any existing file; the
	 * directory is created if missing.
	 */
	public static void serializeAllResources(String dir, String prefix, String suffix) throws IOException {
		if (0 != languageCount) {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			for (int i = 0; i != languageCount; i ++) {
				String lang = (String)languages.get(i);

				File resourceFile = new File(dir + File.separator + prefix+lang+suffix);
				if (resourceFile.exists()) {
					resourceFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(resourceFile);
				serializeResources(lang, fos);
				fos.close();
			}
		}
	}

	/**
	 * Returns the live shared table, not a copy.
	 */
	public static Hashtable getResourceTables() {
		return resourceTables;
	}

	public static Element getResourcesRootElement(String lang) {
		return (Element)resourceRootElems.get(lang);
	}


	private static String resourcesDirPath = "";
	private static String resourcesPrefix = "";
	private static String resourcesSuffix = "";


	/**
	 * Recursive writer indented by depth. It skips the text attribute, writes an element with
	 * children by its children, then raw unescaped text, then a closing tag. A leaf with text gets
	 * escaped text. A leaf without text becomes self-closing. Errors stop output for that element
	 * silently.
	 */
	private static void serialize(PrintWriter out, Element element, int indentCount) {
		try {
			String name = element.getName();

			for (int i = 0; i != indentCount; i ++) {
				out.print(XML_INDENT);
			}
			out.print(TAG_OPEN);
			out.print(name);

			String attrNames[] = element.getAttributeNames();
			if (null != attrNames) {
				// A space follows the tag name whenever attributes exist, so items come out as
				// <item itemid="x" >.
				out.print(SPACE);
				for (int i = 0; i != attrNames.length; i ++) {
					if (!TEXT_ATTR.equals(attrNames[i])) {
						out.print(attrNames[i]);
						out.print(EQUAL);
						out.print(QUOTE);
						out.print(encodeXMLString(element.getAttribute(attrNames[i])));
						out.print(QUOTE);
						out.print(SPACE);
					}
				}
			}

			String text = element.getText();
			int childCount = element.getChildCount();

			if (childCount != 0) {
				out.println(TAG_CLOSE);

				for (int i = 0; i != childCount; i ++) {
					Element child = element.childAt(i);
					serialize(out, child, indentCount+1);
				}
				if (null != text) {
					out.print(text);
				}
				for (int i = 0; i != indentCount; i ++) {
					out.print(XML_INDENT);
				}
				out.print(TAG_OPEN);
				out.print(SLASH);
				out.print(element.getName());
				out.print(TAG_CLOSE);
			}
			else if (null != text) {
				out.print(TAG_CLOSE);
				out.print(encodeXMLString(text));
				out.print(TAG_OPEN);
				out.print(SLASH);
				out.print(name);
				out.print(TAG_CLOSE);
			}
			else {
				out.print(SLASH);
				out.print(TAG_CLOSE);
			}
			out.println("");
		}
		catch (Exception e) {
		}
	}

	/**
	 * Escapes <, >, & and "; other characters, apostrophe included, pass through unchanged.
	 */
	private static String encodeXMLString(String source) {
		StringBuffer sb = new StringBuffer(source.length());
		int len = source.length();
		for (int i = 0; i < len; i++){
			char ch = source.charAt(i);
			switch(ch)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(ch);
			}
		}

		return sb.toString();

	}

	/**
	 * Returns the text between the first "${" and the next "}", e.g. "a ${x} b" gives "x"; no
	 * closing brace or an empty "${}" gives null.
	 */
	private static String getFirstVariableName(String s) {
		String varName = null;
		int start = s.indexOf(VAR_START);
		if (-1 != start) {
			int end = s.indexOf(VAR_END, start);
			if (start+2 < end) {
				varName = s.substring(start+2, end);
			}
		}
		return varName;
	}

	/**
	 * Replaces only the first occurrence of ${variable}; the +3 covers "${" and "}". The value is
	 * inserted literally, so a value containing ${...} is picked up on the next
	 * getFirstVariableName call.
	 */
	private static String replaceVariable(String s, String variable, String value) {
		StringBuffer sb = new StringBuffer(s);

		int varNameLen = variable.length();
		StringBuffer varNameText = new StringBuffer(varNameLen+3);
		varNameText.append(VAR_START).append(variable).append(VAR_END);

		int offset = s.indexOf(varNameText.toString());
		if (-1 != offset) {
			sb.delete(offset, offset+varNameLen+3);
			sb.insert(offset, value);
		}

		return sb.toString();
	}

}

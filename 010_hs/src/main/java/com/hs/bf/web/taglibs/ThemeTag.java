package com.hs.bf.web.taglibs;

import com.hs.bf.web.props.Properties;
import com.hs.bf.web.theme.ThemeManager;
import com.hs.bf.web.theme.ThemeUtil;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Support multi-theme.
 */
public class ThemeTag extends GeneralTag{

	private String defaultThemeName = null;
	
	private String themeRoot = null;
	
	private String theme = null;
	
	private String themeLangDir = null;
	
	/**
	 * Returns the defaultThemeName.
	 * @return String
	 */
	public String getDefaultThemeName() {
		return defaultThemeName;
	}

	/**
	 * Sets the defaultThemeName.
	 * @param defaultThemeName The defaultThemeName to set
	 */
	public void setDefaultThemeName(String defaultThemeName) {
		this.defaultThemeName = defaultThemeName;
	}

	/**
	 * Returns the themeRoot.
	 * @return String
	 */
	public String getThemeRoot() {
		return themeRoot;
	}

	/**
	 * Sets the themeRoot.
	 * @param themeRoot The themeRoot to set
	 */
	public void setThemeRoot(String themeRoot) {
		this.themeRoot = themeRoot;
	}

	/**
	 * @return Returns the theme.
	 */
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	
	/**
	 * @return Returns the themeLangDir.
	 */
	public String getThemeLangDir() {
		return themeLangDir;
	}
	public void setThemeLangDir(String themeLangDir) {
		this.themeLangDir = themeLangDir;
	}
	
	/**
	 * Reads from the Properties stored in application scope as "bizflowProps". That attribute must
	 * be present. getSession() creates a session if none exists.
	 */
	protected String getProperty(String name) {
		ServletRequest req = pageContext.getRequest();
		HttpSession session = ((HttpServletRequest)req).getSession();
	    ServletContext application = session.getServletContext();
	    Properties bizProp = (Properties)application.getAttribute("bizflowProps"); 
		return bizProp.getProperty(name);
	}
		
	/**
	 * First: from tag param
	 * Second: from http session
	 * If not exists, use default theme
	 * @param session
	 * @param themeManager
	 * @return the name of the theme to use
	 */
	private String getCurrentThemeName(HttpSession session,ThemeManager themeManager){
		
		// The manager default is cached on the tag on first use and kept for later calls. The
		// order is: a tag theme that exists, then a session theme that exists, otherwise the
		// default, which is not itself checked.
		if(null == defaultThemeName) defaultThemeName = themeManager.getDefaultThemeName();
		
		// first: from tag param
		String currentThemeName = null;
		if(null != theme){
			currentThemeName = theme;
			if(!themeManager.isExistTheme(currentThemeName)) currentThemeName = null;
		}
		
		// second: from http session
		if(null == currentThemeName){
			currentThemeName = ThemeUtil.getThemeOnSession(session);
			
			if(null == currentThemeName || !themeManager.isExistTheme(currentThemeName)) currentThemeName = defaultThemeName;
		}
		
		return currentThemeName;
		
	}
	
	protected String getThemeBasePath(){
		ServletRequest req = pageContext.getRequest();
		HttpSession session = ((HttpServletRequest)req).getSession();
	    ServletContext application = session.getServletContext();	    
	    ThemeManager themeManager = (ThemeManager)application.getAttribute("themeManager");
		String themeName = getCurrentThemeName(session,themeManager);
		
		// themeRoot and themeLangDir fall back to the manager's values and are stored on the tag,
		// so later calls reuse them.
		if(null == themeRoot) themeRoot = themeManager.getThemeRoot();
		if(null == themeLangDir) themeLangDir = themeManager.getThemeLangDir();;
		return ThemeUtil.makeThemeBasePath((HttpServletRequest)req,themeRoot,themeLangDir,themeName,isUselang(),true);
	}
	
	protected String getResourcePath(String resource) {
		
		// Relative names get the theme base path as a prefix. For example, "blank.gif" becomes
		// "<base>/blank.gif". Root-relative paths, http(s) URLs and null are returned unchanged.
		if(null != resource && !(resource.startsWith("/") ||
				resource.startsWith("http://") || resource.startsWith("https://"))) {
			StringBuffer buffer =new StringBuffer();
			buffer.append(getThemeBasePath()).append("/").append(resource);
			return buffer.toString();
		}				
		return resource;
	}
	
}

/*
 * Servlet that finds theme directories under a configured web path, parses each one's theme.xml
 * into a map keyed by the directory name, and registers itself in the servlet context as
 * "themeManager". init reads the init parameters and the "hwiniSystem" INI object, then loads
 * themes and then picks the default theme. That order matters because the default check reads the
 * loaded themes. The default name from the init parameter is replaced by the INI
 * THEME/DEFAULT_THEME value whenever that value names an active loaded theme, and this check runs
 * again on every getDefaultThemeName call. Theme lookups fall back to the default theme, and path
 * building is passed to ThemeUtil along with the theme the user chose in the session.
 */
package com.hs.bf.web.theme;

import com.hs.frmwk.common.ini.IniFile;
import com.hs.frmwk.util.XML2Map;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 
 * @purpose 관리자 테마에 대한 동적인 관리를 처리함.
 */
public class ThemeManager extends HttpServlet implements Serializable,
        HttpSessionBindingListener
{

    /**
     * Language directory name used when the langdir init parameter is absent.
     */
    private final String DEFAULT_LANG_DIR = "langs";
    public static String THEME_XML = "theme.xml";

    // InitParam
    private String themeRoot = null;

    private String defaultThemeName = null;

    private String themeLangDir = null;

    // data
    private Hashtable themes = null;

    /**
     * Taken from the servlet context attribute "hwiniSystem"; when it is null, the init-parameter
     * default theme stays in force.
     */
    private IniFile hwiniSystem = null;

    public void init() throws ServletException
    {
        super.init();

        themeRoot = getInitParameter("com.hs.bf.web.theme.root");
        defaultThemeName = getInitParameter("com.hs.bf.web.theme.default");
        themeLangDir = getInitParameter("com.hs.bf.web.theme.langdir");

        if (null == themeLangDir)
        {
            themeLangDir = DEFAULT_LANG_DIR;
        }

        ServletContext context = getServletContext();

        hwiniSystem = (IniFile) context
                .getAttribute("hwiniSystem");

        // loadThemes must run before setDefaultThemeName, because isExistTheme reads the themes
        // table that loadThemes builds.
        loadThemes();
        setDefaultThemeName();

    }

    /** globalThemeName hwini가 있다면... hwini로 설정한다. */
    private void setDefaultThemeName()
    {

        if (null != hwiniSystem)
        {
            String globalThemeName = hwiniSystem.getValue("THEME",
                    "DEFAULT_THEME");
            // The INI value wins only if it is non-empty and names an active loaded theme;
            // otherwise the name accepted earlier is kept rather than reset.
            if (null != globalThemeName && globalThemeName.length() > 0
                    && isExistTheme(globalThemeName))
            {
                defaultThemeName = globalThemeName;
            }
        }
    }

    /**
     * 
     * @purpose 해당 애플리케이션이 가지고 있는 테마를 읽어들임.
     */
    public void loadThemes()
    {
        // A fresh table is built on each call, so a reload drops themes whose directories were
        // removed; with no themeRoot the table stays empty and the manager is not registered in
        // the context.
        themes = new Hashtable();

        if (null != themeRoot)
        {
            ServletContext context = getServletContext();

            String themeRootPath = context.getRealPath(themeRoot);
            File themeDir = new File(themeRootPath);

            if (null != themeDir && themeDir.exists())
            {
                File[] dirs = themeDir.listFiles(new ThemeDirFilter());
                if (null != dirs)
                {
                    for (int i = 0; i < dirs.length; i++)
                    {
                        File dir = dirs[i];
                        // Only subdirectories that contain theme.xml are loaded; for example,
                        // themes/blue/theme.xml is stored under the key "blue".
                        File confXml = new File(dir.getAbsolutePath() + "/"
                                + THEME_XML);
                        if (confXml.exists())
                        {
                            String name = dir.getName();
                            Map map = null;
                            try
                            {
                                map = XML2Map.parseThemeXML(name, confXml
                                        .getAbsolutePath());
                                themes.put(name, map);
                            }
                            catch (IOException e)
                            {
                                // A theme whose XML fails to parse is skipped after its stack
                                // trace is printed; the other themes still load.
                                e.printStackTrace();
                            }
                            catch (SAXException e)
                            {
                                e.printStackTrace();
                            }
                            catch (ParserConfigurationException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

            // Registered even when the theme directory does not exist, so callers can still find
            // the manager with an empty table.
            context.setAttribute("themeManager", this);
        }
    }

    /**
     * 
     * @purpose 테마를 다시 읽어들임.
     */
    public void reloadThemes()
    {
        loadThemes();
    }

    /**
     * 테마의 위치를 반환한다.
     */
    public String getThemeRoot()
    {
        return themeRoot;
    }

    /**
     * 디폴트로 사용되는 테마의 이름을 반환한다.
     */
    public String getDefaultThemeName()
    {
        // The INI value is checked again here, so a change there takes effect without reloading
        // themes.
        setDefaultThemeName();
        return defaultThemeName;
    }

    /**
     * 테마의 설정내용을 반환한다.
     */
    public Hashtable getThemes()
    {
        return themes;
    }

    /**
     * 테마의 설정내용을 설정한다.
     */
    public void setThemes(Hashtable themes)
    {
        this.themes = themes;
    }

    /**
     * 테마의 언어디렉토리 명칭을 반환한다.
     */
    public String getThemeLangDir()
    {
        return themeLangDir;
    }

    /**
     * 테마의 언어디렉토리 명칭을 설정한다.
     */
    public void setThemeLangDir(String themeLangDir)
    {
        this.themeLangDir = themeLangDir;
    }

    /** 주어진 이름의 테마를 가져온다. 없으면 기본테마를 가져온다. */
    public Map getTheme(String name)
    {
        if (null == name)
        {
            name = getDefaultThemeName();
        }

        // An unknown name such as "red" falls back to the default theme's map, which may itself be
        // null if the default was never loaded; the active flag is not checked here.
        Map themeMap = (Map) themes.get(name);
        if (null == themeMap)
        {
            themeMap = (Map) themes.get(getDefaultThemeName());
        }
        return themeMap;
    }

    /**
     * Example: context "/app", root "/themes", no session theme, default "blue", useLang true and
     * no session language gives "/app/themes/blue/langs/en".
     */
    public String getThemeBasePath(HttpServletRequest request, boolean useLang)
    {
        return ThemeUtil.getUserThemeBasePath(request, themeRoot, themeLangDir,
                getDefaultThemeName(), useLang);
    }

    /**
     * Same path as getThemeBasePath but without the context path prefix, for example
     * "/themes/blue/langs/en".
     */
    public String getThemeBasePathAfterContextPath(HttpServletRequest request,
            boolean useLang)
    {
        return ThemeUtil.getUserThemeBasePathAfterContextPath(request,
                themeRoot, themeLangDir, getDefaultThemeName(), useLang);
    }

    /** 주어진 세션, 옵션이름에 해당하는 사용자 테마(없으면 기본테마)의 설정 값을 반환한다. */
    public String getThemeOption(HttpSession session, String xpath)
    {
        String value = null;

        // With no theme stored in the session, getTheme receives null and returns the default
        // theme's map.
        String userTheme = (String) session
                .getAttribute(ThemeUtil.THEME_SESSION_KEY);

        Map themeMap = getTheme(userTheme);
        if (null != themeMap)
        {
            // Keys are the XPath-style strings produced by XML2Map, such as "/theme/active/#text".
            value = (String) themeMap.get(xpath);
        }

        return value;

    }

    /** 요청된 테마명이 존재하는지를 반환한다 */
    public boolean isExistTheme(String themeName)
    {
        if (null != themeName)
        {
            Map theme = (Map) themes.get(themeName);

            if (null != theme)
            {
                // A loaded theme counts as existing only when its active text equals "true",
                // ignoring case.
                return "true"
                        .equalsIgnoreCase((String) theme.get("/theme/active/#text"));
            }
        }

        return false;
    }

    /**
     * 
     * @purpose HttpSessionBindingListener인터페이스 구현
     * 
     * @param event
     */
    public void valueBound(HttpSessionBindingEvent event)
    {}

    /**
     * 
     * @purpose HttpSessionBindingListener인터페이스 구현사항으로 세션에서 unbound될경우 초기화 처리.
     * 
     * @param event
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
        // After unbinding, every lookup that reads themes needs loadThemes to run again first.
        themes = null;
    }

}

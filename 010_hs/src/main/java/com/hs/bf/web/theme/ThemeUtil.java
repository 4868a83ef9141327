package com.hs.bf.web.theme;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * @purpose 테마 유틸리티
 */
public class ThemeUtil 
{
	// 랭귀지 키
    public static final String LANGUAGE_SESSION_KEY = "Language";
	
    // 테마 세션키
    public static final String THEME_SESSION_KEY = "ThemeSessionKey";
    
    // WIH 툴바 세션키
    public static final String WIH_TOOLBAR_SESSION_KEY = "WIHToolbarSessionKey";
    
    /** WIHWinMode 설정이 보존될 세션 키 */
    public static final String WIH_WINMODE_SESSION_KEY = "WIHWinModeSessionKey";
    
    /** WinMode 설정이 보존될 세션 키 */
    public static final String WINMODE_SESSION_KEY = "WinModeSessionKey";
    
    /**
     * 사용자 테마를 설정한다.
     * 
     * @param session 세션
     * @param theme 테마 
     */
    public static void setThemeOnSession(HttpSession session, String theme)
    {
        // Passing null removes the attribute, so path building falls back to the default theme.
        session.setAttribute(THEME_SESSION_KEY, theme);
    }
    
    /**
     * 사용자 테마를 가져온다.
     * 
     * @param session 세션
     * @return 테마
     */
    public static String getThemeOnSession(HttpSession session)
    {
        return (String) session.getAttribute(THEME_SESSION_KEY);
    }
    
    /**
     * WIH 창띄우는 방법을 설정한다.
     * 
     * @param session 세션
     * @param wihWinMode WIH 창띄우는 방법 
     */
    public static void setWIHWinModeOnSession(HttpSession session,
            String wihWinMode)
    {
        session.setAttribute(WIH_WINMODE_SESSION_KEY, wihWinMode);
    }
    
    /**
     * WIH 창띄우는 방법을 가져온다.
     * 
     * @param session 세션
     * @return WIH 창띄우는 방법
     */
    public static String getWIHWinModeOnSession(HttpSession session)
    {
        return (String) session.getAttribute(WIH_WINMODE_SESSION_KEY);
    }    
    
    /**
     * 창띄우는 방법을 설정한다.
     * 
     * @param session 세션
     * @param winMode 창띄우는 방법 
     */
    public static void setWinModeOnSession(HttpSession session,
            String winMode)
    {
        session.setAttribute(WINMODE_SESSION_KEY, winMode);
    }
    
    /**
     * 창띄우는 방법을 가져온다.
     * 
     * @param session 세션
     * @return 창띄우는 방법
     */
    public static String getWinModeOnSession(HttpSession session)
    {
        return (String) session.getAttribute(WINMODE_SESSION_KEY);
    }
    
    /** 현재 사용자의 세션 언어를 반환한다 */
    public static String getLangOnSession(HttpSession session)
    {
        return (String) session.getAttribute(LANGUAGE_SESSION_KEY);
    }    
    
    /**
     * WIH 툴바를 설정한다.
     * @param session 세션
     * @param wihToolbar 툴바
     */
    public static void setWIHToolbarTypeOnSession(HttpSession session, String wihToolbar)
    {
        session.setAttribute(WIH_TOOLBAR_SESSION_KEY, wihToolbar);
    }
    
    /**
     * WIH 툴바를 가져온다.
     * @param session 세션
     * 
     * @return 툴바
     */
    public static String getWIHToolbarTypeOnSession(HttpSession session)
    {
        return (String) session.getAttribute(WIH_TOOLBAR_SESSION_KEY);
    }
    
    /**
     * 사용자 테마의 기본 경로를 반환한다.
     * @param request 요청
     * @param themeRoot 테마 루트
     * @param themeLangDir 테마 랭귀지 디랙토리
     * @param defaultThemeName 기본 테마명
     * @param useLang 언어 경로 사용 여부
     * 
     * @return 테마의 기본 경로
     */
    public static String getUserThemeBasePath(HttpServletRequest request,
            String themeRoot, String themeLangDir, String defaultThemeName,
            boolean useLang)
    {
        // This variant prefixes the context path.
        return getUserThemeBasePath(request, themeRoot, themeLangDir,
                defaultThemeName, useLang, true);
    }

    /**
     * 사용자 테마의 경로를 반환한다.
     * @param request 요청
     * @param themeRoot 테마 루트
     * @param themeLangDir 테마 랭귀지 디랙토리 
     * @param defaultThemeName 기본 테마명
     * @param useLang 언어 경로 사용 여부
     * 
     * @return 테마의 경로
     */
    public static String getUserThemeBasePathAfterContextPath(
            HttpServletRequest request, String themeRoot, String themeLangDir,
            String defaultThemeName, boolean useLang)
    {
        // This variant omits the context path, so the result starts at themeRoot.
        return getUserThemeBasePath(request, themeRoot, themeLangDir,
                defaultThemeName, useLang, false);
    }
    
    /**
     * 사용자 테마의 경로를 반환한다.
     * @param request 요청
     * @param themeRoot 테마 루트
     * @param themeLangDir 테마 랭귀지 디랙토리 
     * @param defaultThemeName 기본 테마명
     * @param useLang 언어 경로 사용 여부
     * @param includeContextPath 컨트택스트 경로 포함 여부
     * 
     * @return 테마의 경로
     */
    public static String getUserThemeBasePath(HttpServletRequest request,
            String themeRoot, String themeLangDir, String defaultThemeName,
            boolean useLang, boolean includeContextPath)
    {
        String lang = null;

        // getSession() creates a session if the request has none.
        HttpSession session = request.getSession();

        // 사용자가 선택한 테마가 있나 확인
        String userTheme = ThemeUtil.getThemeOnSession(session);

        // 사용자 테마로 설정이 되어 있지 않을경우는 현재 설정된 디폴트 테마를 사용한다.
        if (null == userTheme)
        {
            // The session value is used as-is and is not checked against the loaded themes.
            userTheme = defaultThemeName;
        }

        return ThemeUtil.makeThemeBasePath(request, themeRoot, themeLangDir,
                userTheme, useLang, includeContextPath);
    }

    /**
     * 테마의 경로를 생성한다.
     * @param request 요청
     * @param themeRoot 테마 루트 
     * @param themeLangDir 테마 랭귀지 디랙토리
     * @param themeName 테마명
     * @param useLang 언어 경로 사용 여부
     * @param includeContextPath 컨텍스트 경로 포함 여부
     * 
     * @return 테마의 경로
     */
    public static String makeThemeBasePath(HttpServletRequest request,
            String themeRoot, String themeLangDir, String themeName,
            boolean useLang, boolean includeContextPath)
    {
        // For example, with context "/app", root "/themes", theme "blue", language directory
        // "langs" and session language "ko", the result is "/app/themes/blue/langs/ko". Without
        // the context path it is "/themes/blue/langs/ko".
        StringBuffer buffer = new StringBuffer();

        if (includeContextPath)
        {
            buffer.append(request.getContextPath());
        }

        if (null != themeRoot)
        {
            // The root is appended verbatim, so it should start with "/" and not end with one.
            buffer.append(themeRoot);
        }

        // With no theme name, the result is only the context path plus the root, and the language
        // part is skipped even if useLang is set.
        if (null != themeName)
        {

            buffer.append("/").append(themeName);
            if (useLang)
            {
				// 사용자 언어 설정 확인
                HttpSession session = request.getSession();
                String lang = ThemeUtil.getLangOnSession(session);
				
				if (null == lang) {
					// Uses "en" when the session holds no language.
					lang = "en";
				}
                buffer.append("/").append(themeLangDir).append("/").append(lang);
            }
        }

        return buffer.toString();
    }
}

/*
 * Fetches a page from a configured or local host on the caller's behalf and streams its bytes back
 * to the client. init reads servlet init parameters once and, in SSL mode, may set JVM-wide trust
 * store and protocol handler properties and register a security provider. doGet, also reached
 * through doPost, keeps only the path and query of the targeturl parameter and grafts them onto
 * the host. It adds the jssnid value as a jsessionid path parameter and the other request
 * parameters as query pairs, then copies the fetched response in 4096-byte chunks.
 */
package com.hs.frmwk.web.util;

import com.hs.frmwk.web.locale.HWEncoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class URLSurrogater extends HttpServlet {

    static Logger logger = Logger.getLogger(URLSurrogater.class.getName());

    /**
     * This parameter and TARGET_JSESSIONID are consumed by doGet and never forwarded as query
     * pairs.
     */
    public static final String TARGET_URL_PARAM_NAME = "targeturl";
    public static final String TARGET_JSESSIONID = "jssnid";
    public static final int MAX_BUF_LEN = 4096;

    private String keyStorePath = null;
    private String protocolHandlerPkgs = null;
    private String sslProviderName = null;
    /**
     * Besides gating the SSL setup in init, when false it makes doGet reparse an https target as
     * http.
     */
    boolean sslMode = false;

    /**
     * Scheme, host and port prefix for every fetched URL; when null or empty, doGet derives one
     * from the connection the request arrived on.
     */
    private String defaultHost = null;

    public URLSurrogater() {
        super();
    }


    public void init(){
        try {
            String sslModeParam = getInitParameter(
                            "com.hs.frmwk.web.util.URLSurrogater.sslMode");

            // Anything but a case-insensitive "true", including an absent parameter, leaves SSL
            // mode off.
            this.sslMode = "true".equalsIgnoreCase(sslModeParam);

            this.keyStorePath
                = getInitParameter("com.hs.frmwk.web.util.URLSurrogater.keyStorePath");
            this.protocolHandlerPkgs
                = getInitParameter("com.hs.frmwk.web.util.URLSurrogater.protocolHandlerPkgs");
            this.sslProviderName
                = getInitParameter("com.hs.frmwk.web.util.URLSurrogater.sslProviderName");

            this.defaultHost
                = getInitParameter("com.hs.frmwk.web.util.URLSurrogater.defaultHost");

            // SSL settings are applied only when SSL mode is on and the JVM has no trust store
            // yet; system properties are process-wide, so they reach beyond this servlet.
            if (this.sslMode
                && (null == System.getProperty("javax.net.ssl.trustStore")
                    || "".equals(System.getProperty("javax.net.ssl.trustStore")))) {
                //
                // javax.net.ssl 값이 이미 설정되어 있지 않은 경우
                //

                if (null != this.keyStorePath) {
                    System.setProperty("javax.net.ssl.trustStore", this.keyStorePath);
                }

                if (null != this.protocolHandlerPkgs) {
                    System.setProperty("java.protocol.handler.pkgs", this.protocolHandlerPkgs);
                }

                if (null != this.sslProviderName) {
                    // Calls Security.addProvider through reflection with a new instance of the
                    // named class, which needs a public no-argument constructor.
                    Class providerType = Class.forName("java.security.Provider");
                    Class []clazzArgs = {providerType};
                    Class securityClazz = Class.forName("java.security.Security");
                    Method addProviderMethod = securityClazz.getMethod("addProvider", clazzArgs);
                    Class providerClazz = Class.forName(this.sslProviderName);
                    Object []args = {providerClazz.newInstance()};
                    addProviderMethod.invoke(null, args);
                }
            }
        } catch (Exception ex) {
            // Failures are only logged, so the servlet still starts, and properties set before the
            // failure stay set.
            logger.error("Failed to initialize SSL configuration", ex);
        }
    }

    // for HTML

    public void doGet (HttpServletRequest   req
                      ,HttpServletResponse  res) throws java.io.IOException, javax.servlet.ServletException {
        // getSession creates a session when none exists, in which case the three charset
        // attributes are null.
        HttpSession session = req.getSession();
        String sFromCharSet = (String)session.getAttribute("FromCharSet");
        String sToCharSet   = (String)session.getAttribute("ToCharSet");
        String charSet      = (String)session.getAttribute("LangCharSet");
        String targetUrl;

        targetUrl = req.getParameter(TARGET_URL_PARAM_NAME);
        if (targetUrl == null) {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        String host = defaultHost;
        if (host == null || host.length() == 0) {
            // no default host: the page is fetched from this server, at the address the request came to
            host = new URL(req.getScheme(), req.getLocalAddr(), req.getLocalPort(), "").toString();
        }
        try {
            URL originalURL = null;
            // Only the file part of the parsed URL is kept below, so the target's own scheme, host
            // and port are discarded and the https-to-http rewrite affects parsing only.
            if (!sslMode && targetUrl.startsWith("https://")) {
                originalURL = new URL("http://"+targetUrl.substring(("https://").length()));
            } else {
                originalURL = new URL(targetUrl);
            }

            StringBuffer newTargetUrlBuf = new StringBuffer(host);
            String file = originalURL.getFile();
            // getFile gives path plus query, and a leading slash is ensured so it joins the host:
            // a target with file /app/p.jsp?x=1 becomes host + /app/p.jsp?x=1.
            newTargetUrlBuf.append(file.startsWith("/") ? file : "/" + file);
            targetUrl = newTargetUrlBuf.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            res.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        String jssnId     = req.getParameter(TARGET_JSESSIONID);
        int    questionMarkOffset
                            = targetUrl.indexOf('?');
        boolean hasQuestionMark
                            = -1 != questionMarkOffset;

        // A ;jsessionid= path parameter must precede any query, so it is inserted at the '?' when
        // present: /app/p.jsp?x=1 becomes /app/p.jsp;jsessionid=ABC?x=1.
        StringBuffer targetUrlBuf = new StringBuffer(targetUrl);
        if( !hasQuestionMark ){
            targetUrlBuf.append(";jsessionid=");
            targetUrlBuf.append(jssnId);
        }else{
            targetUrlBuf.insert(questionMarkOffset, ";jsessionid="+jssnId);
        }

        try{
            Enumeration enumParamNames = req.getParameterNames();
            while ( enumParamNames.hasMoreElements() ){
                String paramName = (String)enumParamNames.nextElement();
                String paramValue = req.getParameter(paramName);

                try{
                    // Passes the value through HWEncoder.encode with the session's FromCharSet and
                    // ToCharSet; if that throws, the raw value is kept.
                    paramValue = HWEncoder.encode(paramValue, sFromCharSet, sToCharSet);
                }
                catch(Exception e){}

                if( TARGET_URL_PARAM_NAME.equalsIgnoreCase
                    (paramName) || TARGET_JSESSIONID.equalsIgnoreCase
                    (paramName) ){
                    continue;
                }
                // The first forwarded pair gets '?' and later ones '&'; with x=1 already in the
                // target, y=2 is appended as &y=2.
                if( !hasQuestionMark ){
                    targetUrlBuf.append('?');
                    hasQuestionMark = true;
                }
                else{
                    targetUrlBuf.append('&');
                }
                targetUrlBuf.append(paramName);
                targetUrlBuf.append('=');
                // getParameter yields only the first value of a multi-valued parameter, and the
                // one-argument URLEncoder.encode uses the platform default charset.
                targetUrlBuf.append(URLEncoder.encode(paramValue));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if ( charSet != null )
            res.setContentType("text/html;charset=" + charSet);
        else
            res.setContentType("text/html");
        ServletOutputStream out = res.getOutputStream();
        try{
           URL url = new URL(targetUrlBuf.toString());
           String protocol = url.getProtocol();
           // Only http and https targets are opened; any other scheme becomes an exception and is
           // answered with 502.
           if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
               throw new MalformedURLException("unsupported protocol: " + protocol);
           }
           BufferedInputStream bis = new BufferedInputStream( url.openStream() );
           try {
           byte bytes[] = new byte[MAX_BUF_LEN];
           int readLen;
           // Each chunk is flushed as soon as it is read, so the response is committed after the
           // first one.
           for( readLen   = bis.read(bytes, 0, MAX_BUF_LEN)
               ;              -1 != readLen
               ;readLen   = bis.read(bytes, 0, MAX_BUF_LEN) ){
               out.write(bytes,0,readLen);
               out.flush();
           }
           } finally {
               bis.close();
           }
        }catch(Exception e){
            e.printStackTrace();
            // Once a chunk has been flushed the status line is already sent, so 502 can only go
            // out when the fetch failed before any output.
            if (!res.isCommitted()) {
                res.sendError(HttpServletResponse.SC_BAD_GATEWAY);
            }
        }
        out.close();
    }

    public void doPost( HttpServletRequest  req
                       ,HttpServletResponse res ) throws IOException, ServletException {
        // POST is handled the same way, and its form parameters are forwarded as query pairs on
        // the fetched URL.
        doGet(req,res);
    }


}

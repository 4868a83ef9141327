/*
 * Servlet that configures log4j once at startup from a properties file named by its
 * "log4j-init-file" init parameter.
 */
package com.hs.frmwk.web.log;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.PropertyConfigurator;

/**
 * 初始化log4j设置.
 *
 */
public class Log4jInit extends HttpServlet {

    public Log4jInit() {
    }

    public void init() {
    	try
        {
            // If the parameter is absent nothing is configured.
            String file = getInitParameter("log4j-init-file");
            if(null != file) {
                // Get the full path to the propertyFile and configure.
            	String filePath = getServletContext().getRealPath(file);

            	// The parameter is resolved against the web application's real path first; any
            	// exception here is swallowed.
            	PropertyConfigurator.configure(filePath);
            }
        } catch(Exception e) {
        	//ignore it
        }
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) { }
}

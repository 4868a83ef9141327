/*
 * Ant task that requests a list of web pages from one host and port, one request per nested
 * HttpReq element. Ant calls setters for the attributes and createHttpReq for each nested element,
 * and those fill the fields before execute runs. execute hands off to requestWebPages, which
 * builds each request path from the context prefix and the element's path and reuses a single
 * SimpleHttpRequester. The log level decides between a compact line of progress dots and one log
 * line per requested path.
 */
package com.hs.frmwk.web.job;

import com.hs.frmwk.web.util.SimpleHttpRequester;

import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A sample http requester
 *
 *
 */
public class HttpReqs extends Task implements HttpSessionBindingListener {
    String protocol = "http";
    String host = "localhost";
    int port = 80;
    String context = "";
    String logfile = null;
    String loglevel = "PROGRESS";
    
    /**
     * Cached result of the loglevel check; it starts true to match the "PROGRESS" default and only
     * setLoglevel updates it.
     */
    boolean isProgressLogLevel = true;
    
    Vector httpReqs = new Vector();
    
    /**
     * Any failure in a request is only printed to stderr and not rethrown as a BuildException, so
     * the Ant build carries on after a failed request.
     */
    public void execute() throws BuildException {
        try {
            requestWebPages();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    
    public void setHost(String host) {
        this.host = host;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public void setContext(String context) {
        this.context = context;
    }
    
    public void setLogfile(String logfile) {
        this.logfile = logfile;
    }
    
    /**
     * The match is exact and case-sensitive, so any value other than "PROGRESS" (including
     * "progress") switches to per-path logging.
     */
    public void setLoglevel(String loglevel) {
        this.loglevel = loglevel;
        this.isProgressLogLevel = "PROGRESS".equals(this.loglevel);
    }

    /**
     * Ant calls this for each nested httpReq element; the elements are requested in the order they
     * were created.
     */
    public HttpReq createHttpReq() {
        HttpReq r =  new HttpReq();
        httpReqs.addElement(r);
        return r;
    }
    
    /**
     * Host and port are set once on the shared requester; only the path changes between requests.
     */
    private void requestWebPages() throws Exception {
        SimpleHttpRequester requester = new SimpleHttpRequester();
        requester.setHost(host);
        requester.setPort(port);
        
        // The protocol is used only to build this logged URL and is never passed to the requester.
        if(!isProgressLogLevel) {
            log(new StringBuffer().append(protocol)
                                  .append("://")
                                  .append(host)
                                  .append(":")
                                  .append(port)
                                  .append("/")
                                  .toString());
        } 
        
        int size = httpReqs.size();
        
        StringBuffer sbBuffer = new StringBuffer(40);
        for(int i = 0; i != size; i++) {
            HttpReq r = (HttpReq)httpReqs.elementAt(i);
            // The two parts are joined with no separator, e.g. context "/app" plus path
            // "/index.jsp" gives "/app/index.jsp".
            String path = new StringBuffer().append(context)
                                            .append(r.getPath())
                                            .toString();
            requester.setPath(path);
            requester.openConnection();
                        
            if(isProgressLogLevel) {            
                sbBuffer.append('.');
                // Emits one full line every 40 requests, e.g. 95 requests give two lines of 40
                // dots here.
                if(sbBuffer.length() == 40) {
                    log(sbBuffer.toString());
                    sbBuffer.delete(0, 40);
                }
            } else {
                log(path);
            }
        }
        // Flushes the leftover dots; with 95 requests this logs the last 15.
        if(isProgressLogLevel && sbBuffer.length() != 0) {
            log(sbBuffer.toString());
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void valueBound(HttpSessionBindingEvent e) {
        // do nothing
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void valueUnbound(HttpSessionBindingEvent e) {
        dispose();
    }
    
    public void dispose() {
        protocol = null;
        host = null;
        context = null;
        logfile = null;
        loglevel = null;
        httpReqs = null;
    }
}

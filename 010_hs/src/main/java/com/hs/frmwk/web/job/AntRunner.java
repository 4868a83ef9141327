package com.hs.frmwk.web.job;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Simple interface for client code to be able to run Ant
 * in a separately forked java process.
 *
 *
 */
public class AntRunner implements HttpSessionBindingListener {
    
    /** The vector storing parameters set on the Ant command-line */
    private Vector args = new Vector();
    
    /** The actual number of parameters in the args Vector. */
    private int parameterCount = 0;
    
    /** The cached string value for the command to fork java */
    private static String javaCommand = null;
    
    static {
        // This reads a JVM system property named JAVA_HOME, not the environment variable. When it
        // is absent, the bare "java" command depends on the server process PATH.
        String javaHome = System.getProperty("JAVA_HOME");
        if(null != javaHome) {
            javaCommand = new StringBuffer().append(javaHome)
                                            .append(File.separatorChar)
                                            .append("bin")
                                            .append(File.separatorChar)
                                            .append("java")
                                            .toString();
        } else {
            javaCommand = "java";
        }
    }
    
    /**
     * Adds a parameter that will be set on the command-line used to fork
     * Ant.
     */
    public void addParameter(String param) {
        // parameterCount mirrors args.size(), so every mutator must change both. For example, two
        // adds and one remove leave 1.
        args.addElement(param);
        parameterCount++;
    }
    
    public int getParameterCount() {
        return parameterCount;
    }
    
    /**
     * A bad index throws before the count is decremented, so the count stays in step.
     */
    public void removeParameter(int index) {
        args.removeElementAt(index);
        parameterCount--;
    }
    
    public void removeAllParameters() {
        args.clear();
        parameterCount = 0;
    }

    /**
     * Runs Ant with the parameters set on the command-line.
     */ 
    public void doIt() {
        StringBuffer sbCommand = new StringBuffer(80);
        sbCommand.append(javaCommand);
        sbCommand.append(" org.apache.tools.ant.Main");
        // The loop is bounded by parameterCount, not args.size(), so the two must never drift
        // apart.
        for(int i = 0; i != parameterCount; i++) {
            // Runtime.exec(String) splits on whitespace, so a parameter containing a space reaches
            // Ant as two arguments.
            sbCommand.append(' ');
            sbCommand.append((String)args.elementAt(i));
        }
        
        // fork ...
        try {
            Runtime rt = Runtime.getRuntime();
            // The process is only started and its output is discarded. Nothing waits for it or
            // checks its exit code, and a launch failure is only printed.
            Process p = rt.exec(sbCommand.toString());
            p.getOutputStream().close();
            drain(p.getInputStream());
            drain(p.getErrorStream());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static void drain(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (in.read(buf) != -1) {
                        // discard
                    }
                } catch (IOException e) {
                    // ignore
                } finally {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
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
        // After this, adding or removing parameters throws NullPointerException.
        args = null;
    }
}

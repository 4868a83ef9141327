/*
 * Ant task that writes an XML listing of every entry in a jar or zip file to a target file. Ant
 * sets the jar and target paths through the setters, then execute opens both files. It writes one
 * self-closing entry element per jar entry with type, escaped name, size and a GMT timestamp. Any
 * failure stops the build, and the finally block closes the jar and the output whether or not
 * writing succeeded.
 */
package com.hs.frmwk.web.job;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A simple ant task used to make an xml-listing of all the entries in a zip/jar file.
 *
 *
 */
public class Jar2XML extends Task implements HttpSessionBindingListener {

    /**
     * Both paths must be set before execute; a null path fails inside execute and surfaces as a
     * BuildException.
     */
    String jar = null;
    String target = null;

    public void setJar(String jar) {
        this.jar = jar;
    }
    
    public void setTarget(String target) {
        this.target = target;
    }
    
    public void execute() throws BuildException {
        BufferedOutputStream bos = null;
        JarFile jarFile = null;
        try {
            // The target file is created, or overwritten if it already exists.
            bos = new BufferedOutputStream(new FileOutputStream(target));
            // Writes UTF-8, which matches the XML default when the declaration names no encoding.
            OutputStreamWriter osw = new OutputStreamWriter(bos, "UTF-8");
            PrintWriter pw = new PrintWriter(osw);
            
            jarFile = new JarFile(new File(jar));
            pw.println("<?xml version=\"1.0\" ?>");
            pw.println("<entries>");
            Enumeration entries = jarFile.entries();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
            // Timestamps are formatted in GMT so the listing does not depend on the build
            // machine's time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            while(entries.hasMoreElements()) {
                JarEntry entry = (JarEntry)entries.nextElement();
                Date date = new Date(entry.getTime());
                String sdate = sdf.format(date);
                pw.print("\t<entry");
                // "d" marks directory entries and "f" marks every other entry.
                pw.print(new StringBuffer().append(" type=\"")
                                           .append(entry.isDirectory() ? "d" : "f")
                                           .append("\"").toString());
                pw.print(new StringBuffer().append(" name=\"")
                                           .append(escapeXml(entry.getName()))
                                           .append("\"").toString());
                // getSize returns -1 when the archive does not record an entry's size, and that
                // value is written as is.
                pw.print(new StringBuffer().append(" size=\"")
                                           .append(entry.getSize())
                                           .append("\"").toString());
                pw.println(new StringBuffer().append(" date=\"")
                                             .append(sdate)
                                             .append("\"/>").toString());
            }
            pw.print("</entries>");
            // Closing the PrintWriter flushes its buffered text through the writer and stream to
            // the file; without it the listing could be cut short.
            pw.close();
            osw.close();
            bos.close();
            
        } catch(Exception e) {
            // Failures are reported to Ant as a BuildException, so the build stops.
            throw new BuildException(e);
        } finally {
            // Runs on both success and failure, so the jar handle is released even when writing
            // throws.
            try {
                if(null != jarFile) {
                    jarFile.close();
                }
            } catch(IOException e) {
                // ignored
            }
            try {
                if(null != bos) {
                    bos.close();
                }
            } catch(IOException e) {
                // ignored
            }
        }
    }

    /**
     * Escapes the characters that are not allowed as-is in an xml attribute value.
     */
    private static String escapeXml(String value) {
        // A null name is returned as null rather than escaped.
        if(null == value) {
            return value;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for(int i = 0; i != value.length(); i++) {
            char c = value.charAt(i);
            // Attributes are written in double quotes, so only '&', '<', '>' and '"' are replaced,
            // e.g. "a&b<c" becomes "a&amp;b&lt;c".
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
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
        jar = null;
        target = null;
    }

}

package com.hs.bf.web.beans;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The session-info document the workflow server answers a log-in with,
 * {@code <SESSIONINFO SERVERID=".." USERID=".." IP=".." PORT=".." .../>}. Every later call sends
 * it back as its first argument; {@link #get(String)} reads one of its attributes.
 */
public class HWSessionInfo implements Serializable {

    private String sessionInfo;
    private transient Element root;

    public HWSessionInfo() {
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
        this.root = null;
    }

    public String getSessionInfo() {
        return sessionInfo;
    }

    /** Replaces the held document with another one (same as setSessionInfo). */
    public void reset(String sessionInfo) {
        setSessionInfo(sessionInfo);
    }

    /** The value of the attribute key, or "" when the document lacks it or can't be read. */
    public String get(String key) {
        try {
            if (root == null) {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(sessionInfo.getBytes("UTF-8"))).getDocumentElement();
            }
            return root.getAttribute(key);
        } catch (Exception e) {
            return "";
        }
    }

    public String toString() {
        return sessionInfo;
    }
}

/*
 * Carries a Subject and optional Properties for repository access. The subject can be given at
 * construction or resolved later, while the user name is always read from ContentSecurityHelper.
 */
package com.bea.content;

import com.bea.content.federated.ContentSecurityHelper;

import java.io.Serializable;
import java.util.Properties;

import javax.security.auth.Subject;

/**
 * Valid creds for different object stores
 *
 */

public class Credentials implements Serializable {
    public Credentials() {
    }
    public Credentials(Subject subject) {
       this.subject = subject;
    }
    
    Subject subject;
    Properties properties;

    public Subject getSubject() {
       // A null subject is filled from ContentSecurityHelper and cached, so later calls return
       // that same Subject.
       if (this.subject == null )
        this.subject = ContentSecurityHelper.getSubject();
       return this.subject;
    }

    public String getUserName() {
       return ContentSecurityHelper.getUserName();
    }

    public Object getProperties() {
       return properties;
    }

    public void setProperties(Properties properties) {
       this.properties = properties;
    }

    private static final long serialVersionUID = 73639284573L;
}

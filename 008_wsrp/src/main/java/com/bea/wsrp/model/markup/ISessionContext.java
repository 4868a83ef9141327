package com.bea.wsrp.model.markup;

/**
 * The producer's session for a portlet, and the seconds after which it expires.
 */
public interface ISessionContext {

    String getSessionID();

    void setSessionID(String sessionID);

    int getExpires();

    void setExpires(int expires);
}

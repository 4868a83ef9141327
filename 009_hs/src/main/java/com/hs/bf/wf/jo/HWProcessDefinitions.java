/*
 * Declares a collection of process definitions: access by index or server ID, removal, count,
 * serialization, folder and server data, update and environment type.
 */
package com.hs.bf.wf.jo;

public interface HWProcessDefinitions
{
    HWProcessDefinition getItem( int i ) throws HWException;
    HWProcessDefinition getItem( String serverID ) throws HWException;
    void remove( String serverID ) throws HWException;
    int getCount();
    String toString();
    byte[] toByteArray();
    int getFolderID();
    String getServerID();
    void update() throws HWException;
    char getEnvironmentType();
}

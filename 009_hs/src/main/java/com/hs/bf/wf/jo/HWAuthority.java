/*
 * Holds an integer permission bit mask with the server and folder it belongs to, and a dirty flag
 * recording whether the mask changed since the flag was last cleared. Both mask setters raise the
 * flag only when the new value differs from the old one, while the server and folder setters never
 * touch it.
 */
package com.hs.bf.wf.jo;

public class HWAuthority
{
    private String serverID = null;
    private int folderID = -1;
    private boolean dirtyFlag = false;
    protected int authority = 0;

    public HWAuthority()
    {

    }

    public HWAuthority(int value)
    {
        setAuthority(value);
    }

    public int getAuthority()
    {
        return this.authority;
    }

    public int parseInt()
    {
        return getAuthority();
    }

    public void setAuthority(int value)
    {
        if (value != this.authority) {
            this.dirtyFlag = true;
        }
        this.authority = value;
    }

    public boolean getDirtyFlag()
    {
        return this.dirtyFlag;
    }

    public void clearDirtyFlag()
    {
        this.dirtyFlag = false;
    }

    /**
     * True only when every bit of value is set, so 0 is always granted; a mask of 5 grants 4 but
     * not 6.
     */
    public boolean isGranted(int value)
    {
         if (( this.authority & value ) == value)
             return true;
         return false;
    }
    
    
    public void setGrantAuthority(int value, boolean permission)
    {
        int oldAuthority = this.authority;
        
        if (permission)
            this.authority |= value;
        else 
            this.authority &= ~value;

        if (oldAuthority != this.authority)
        	this.dirtyFlag = true;
    }
    

    public String getServerID()
    {
        return serverID;
    }

    public void setServerID(String serverID)
    {
        this.serverID = serverID;
    }

    public int getFolderID()
    {
        return folderID;
    }

    public void setFolderID(int folderID)
    {
        this.folderID = folderID;
    }

    public String toString()
    {
        return String.valueOf(authority);
    }

}

/*
 * Keeps a list of job titles on HWList, with each row created as an HWJobTitleImpl and JOBTITLEID
 * passed as the key field. The session constructor loads the list from the session's getJobTitles
 * stream. add gives new rows generated IDs, and remove works by index or ID. update sends the
 * serialized list to updateJobTitles and, once that succeeds, drops delete-marked items and resets
 * row state.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.text.MessageFormat;

public class HWJobTitlesImpl extends HWList implements HWJobTitles {
    /**
     * Per instance and starting at 1, so generated IDs start again with each new list.
     */
    private int metaID = 1;
    
    public HWJobTitlesImpl() {
        // Looks up the item class once and caches it in the static field; a failed lookup surfaces
        // as NoClassDefFoundError.
        super(jobTitleImplClass = (jobTitleImplClass == null ? classForName("com.hs.bf.wf.jo.HWJobTitleImpl")
                : jobTitleImplClass), "JOBTITLEID");
    }
    
    public HWJobTitlesImpl(String sessionInfo) throws HWException {
        this();

        // A null or empty session string is rejected with error 3101, the same code update uses
        // when no session info is set.
        if (sessionInfo != null && !sessionInfo.equals("")) {
            try {
                InputStream inputStream = super.getSession().getJobTitles(sessionInfo);
                super.parse(inputStream, sessionInfo);
            } catch (com.hs.bf.web.beans.HWException ex) {
                throw new HWException(ex);
            }
        } else {
            throw new HWException(3101);
        }
    }
    
    public HWJobTitle add() {
        // The first add on an empty list creates the set named "HWJobTitles" with record
        // "HWJOBTITLE".
        if (!super.isExistRecord()) {
            super.createResultSet("HWJobTitles", "HWJOBTITLE");
        }
        
        HWJobTitleImpl jobTitle = (HWJobTitleImpl)super.addNew();
        if (jobTitle != null) {
            // The counter moves only when addNew returns an item; pattern "{0}{1,number,00000}"
            // pads it to five digits, so the first two adds give "_USER00001" and "_USER00002".
            Object[] args = new Object[] { "_USER", new Integer(metaID++) };
            MessageFormat fm = new MessageFormat("{0}{1,number,00000}");
            String strNewID = fm.format(args);
            jobTitle.setID(strNewID);
        }
            
        return jobTitle;
    }
    
    public HWJobTitle getItem(int index) {
        return (HWJobTitle)super.getListItem(index);
    }
    
    public HWJobTitle getItem(String id) {
        return (HWJobTitle)super.getListItem(id);
    }
    
    public boolean remove(int index) {
        return super.removeItem(index);
    }

    public boolean remove(String id) {
        return super.removeItem(id);
    }
    
    public int getCount() {
        return super.getCount();
    }

    public byte[] toByteArray() {
        return super.toByteArray();
    }
    
    public String toString() {
        return super.toString();
    }
    
    /**
     * Filter 14 is set before the list is serialized for the server. The saved filter is put back
     * in finally, even when the call throws, and delete-marked items are removed and rows reset
     * only after the server call returns.
     */
    public void update() throws HWException {
        if (this.sessionInfo != null) {
            int currentFilter = getFilter();  // 현재 필터정보 저장해두기
            setFilter(14);
            
            String strSessionInfo = this.sessionInfo.toString();
            try {
                super.setFilter(14);
                this.getSession().updateJobTitles(strSessionInfo, super.toByteArray());
                
                super.removeDeleteMarkedItem();
                super.setAllRowInitialize();
            } catch (com.hs.bf.web.beans.HWException ex) {
                throw new HWException(ex);
            } finally {
                if (currentFilter != getFilter()) {
                    setFilter(currentFilter);
                }
            }
        } else {
            throw new HWException(3101);
        }
    }
    
    /**
     * Turns a missing class into an Error, so the constructor needs no checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    static Class jobTitleImplClass;
}

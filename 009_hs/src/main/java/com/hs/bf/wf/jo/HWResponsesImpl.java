/*
 * Fetches the responses of one response group of a process from the session and parses them into
 * HWResponseImpl items looked up by ID. A collection built with a group ID of zero or less makes
 * no server call.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

public class HWResponsesImpl extends HWList implements HWResponses {

    //constructor
    /**
     * Response 클래스 기본 constructor
     * internal use
     */
    public HWResponsesImpl() {
        // Items are created as HWResponseImpl and keyed by their ID field.
        super(HWResponseImpl.class, "ID");
    } //HWResponsesImpl()

    public HWResponsesImpl(String sessionInfo, int processID, int groupID) throws HWException {
        this(sessionInfo, null, processID, groupID);
    }

    public HWResponsesImpl(String sessionInfo, String serverID, int processID, int groupID) throws HWException {
        this();

        // Session and process ID are checked only when a group is given, failing with 3101 and
        // 19000.
        if (groupID > 0) { //group 아이디가 있을 때만 조회
            if (!super.isValidValue(sessionInfo)) throw new HWException(3101);

            if (processID <= 0) throw new HWException(19000);

            super.setSessionInfo(sessionInfo);
            try {
                String callServerID = null;
                if (super.isValidValue(serverID)) {
                    callServerID = serverID;
                } else {
                    // Without a server ID, the session's SERVERID is used.
                    callServerID = super.getSessionString("SERVERID");
                }
                InputStream inputStream =
                    super.getSession().getResponses(sessionInfo, callServerID, processID, groupID);
                super.parse(inputStream);
            } catch (com.hs.bf.web.beans.HWException ex) {
                // Bean-layer failures are rethrown wrapped in this package's HWException.
                throw new HWException(ex);
            }
        }
    } //HWResponsesImpl(String, String, int, int)

    //separator -----------------------------------------------------------------

    //public method
    /**
     *@see HWResponses#getItem(int)
     */
    public HWResponse getItem(int index) {
        return (HWResponse)super.getListItem(index);
    }

    /**
     *@see HWResponses#getItem(String)
     */
    public HWResponse getItem(String value) {
        return (HWResponse)super.getListItem(value);
    }

    /**
     *@see HWResponses#getCount()
     */
    public int getCount() {
        return super.getCount();
    }

    /**
     *@see com.hs.bf.wf.jo.HWResponses#toString()
     */
    public String toString() {
        return super.toString();
    }

    /**
     *@see com.hs.bf.wf.jo.HWResponses#toByteArray()
     */
    public byte[] toByteArray() {
        return super.toByteArray();
    }
}

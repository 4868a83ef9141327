/*
 * Wraps one authority-group record, whose fields are read and written by name through HWItem, and
 * builds the group's function permissions by merging the server's folder-member rows with the
 * license-group configuration held by HWGlobal. getAllFunctions runs setAllFunctions once and
 * caches the merged list, and update() builds its request from that cache and from the
 * participants cached by getGroupParticipants. The license group is looked up by licenseType, so
 * it should be set before functions are first loaded. update() chooses add or modify from the row
 * dirty flag ('A' or 'M'); any other flag sends nothing.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.util.HWGlobal;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;
import com.hs.frmwk.xml.dom.util.XPathUtil;

import java.io.IOException;
import java.io.InputStream;

public class HWAuthorityGroupImpl extends HWItem implements HWAuthorityGroup
{
    /**
     * Filled lazily by getGroupParticipants and reused afterwards; while it is still null,
     * update() sends null for participants.
     */
    private HWGroupParticipants groupParticipants = null;
    /**
     * Cache filled only by setAllFunctions and never cleared here, so setAllFunctions must be
     * called again to rebuild it from the server.
     */
    private HWFolderMembers groupAllFunctions = null;
    /**
     * Kept only in memory, not as a record field; it selects the licensegroup element by its id
     * attribute and is passed to addAuthorityGroup.
     */
    private String licenseType = null;

    public String getDescription()
    {
        return super.getFieldValue("DESCRIPTION");
    }

    public void setDescription(String value)
    {
        super.setFieldValue("DESCRIPTION", value);
    }

    public int getDispOrder()
    {
        return super.getIntFieldValue("DISPORDER");
    }

    public void setDispOrder(int value)
    {
        super.setFieldValue("DISPORDER", value);
    }

    /** member가 가지고 있는 functions을 얻는다.
     */
    public HWFolderMembers getFunctions() throws HWException
    {
        String id = getID();
        if (!super.getConnected())
            throw new HWException(3101);

        String serverID = super.getSessionString("SERVERID");

        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName("HWFolderMember");
        // Each filter term is added only when its value passes isValidValue, so a group whose ID
        // fails that check is queried without a MEMBERID restriction.
        if (super.isValidValue(serverID)) {
            filter.addFilter("SERVERID", "E", serverID);
        }
        if (super.isValidValue(id)) {
            filter.addFilter("MEMBERID", "E", id);
        }

        HWFolderMembersImpl functions = new HWFolderMembersImpl();
        InputStream is = null;
        try {
            is = super.getSession().getFolderMembers(super.getSessionString(), filter.toByteArray());
            functions.parse(is);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex);
        } finally {
            // Runs whether the server call or the parse fails, so the stream is never left open on
            // those paths.
            closeQuietly(is);
        }

        // 라이센스 그룹 설정에서 각 Function의 표시 리소스 ID(mresid)를 입력하여 준다.
        HWFolderMemberImpl function = null;
        // The display resource ID is copied from the configured function whose fid equals this
        // function's folder ID; functions with no match are left unchanged.
        for (int i =0; i <functions.getCount(); i++) {
            function = (HWFolderMemberImpl)functions.getItem(i);
            Element t = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(), "/licensegroup-functions/functions/function[@fid='" + function.getFolderID() + "']");
            if (null != t)
                function.setDisplayResID(t.getAttribute("mresid"));
        }

        return functions;
    }

    /** member가 가지고 있는 functions을 얻는다.
     * 라이센스 그룹에서 허용되는 모든 기능들에 대한 권한 정보를 가진다.
     */
    public HWFolderMembers getAllFunctions() throws HWException
    {
        if (null == groupAllFunctions) {
            setAllFunctions();
        }

        return groupAllFunctions;
    }

    /** member가 가지고 있는 functions을 얻는다.
     * 라이센스 그룹에서 허용되는 모든 기능들에 대한 권한 정보를 가진다.
     * 서버에서 받은 권한에 없는 기능은 라이센스 그룹 설정의 기본 권한으로 추가한다.
     */
    public void setAllFunctions() throws HWException
    {
        String id = getID();
        if (!super.getConnected())
            throw new HWException(3101);

        String serverID = super.getSessionString("SERVERID");

        // 1단계 : 서버로부터 기존에 할당된 그룹별 권한을 얻어온다.
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName("HWFolderMember");
        if (super.isValidValue(serverID)) {
            filter.addFilter("SERVERID", "E", serverID);
        }
        if (super.isValidValue(id)) {
            filter.addFilter("MEMBERID", "E", id);
        }

        XMLResultSet functionsXRS = new XMLResultSetImpl();
        functionsXRS.setFilter(15);
        InputStream is = null;
        try {
            is = super.getSession().getFolderMembers(super.getSessionString(), filter.toByteArray());
            // FOLDERID is the lookup key, which lets the merge loop below and the final loop find
            // a function's row by its folder ID.
            functionsXRS.setLookupField("FOLDERID");
            functionsXRS.parse(is);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex);
        } finally {
            closeQuietly(is);
        }

        // 2단계: xconf 로 부터 현재 라이센스 그룹 정보를 참조하여, 기존 rs + xconf 정보 와 diff 하여 추가할 로우를 추가한다.
        if (functionsXRS.getRowCount() > 0) {
        	// 논리 폴더를 function 에서 지운다.
            removeLogicalFolders(functionsXRS);
        } else {
            // 받은 결과가 비어 있으면 필드 구조가 없으므로, 함수기능 정보에 필요한 필드를 추가한다.
            functionsXRS.addField("SERVERID");
            functionsXRS.addField("FOLDERID");
            functionsXRS.addField("MEMBERID");
            functionsXRS.addField("TYPE");
            functionsXRS.addField("DISPORDER");
            functionsXRS.addField("AUTHORITY");
            functionsXRS.addField("ISEXCLUDED");
            functionsXRS.addField("INHERITABLE");
            functionsXRS.addField("NAME");
        }

        // 선택된 licensegroup 정보를 얻어온다
        Element xconfGroupElem = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(), "/*/licensegroups/licensegroup[@id='" + getLicenseType() + "']");
        Element xf = null;
        int r = 0;	// 추가하게 된 row
        String fid = null;		// function id
        int lookupIndex = -1;	// look up 수행시 찾는 지점
        // Counts the children of the license group's first child element; each child is one
        // function carrying fid, defaultauth, lfid attributes.
        int length = xconfGroupElem.childAt(0).getChildCount();	// 현재 라이센스 그룹의 총 line 갯수 ( functions element 하부)
        // 기존 그룹 권한과 라이센스 그룹 정보 사이 체크
        for (int i=0; i < length; i++) {
            xf = xconfGroupElem.childAt(0).childAt(i);	// functions element 하부 function element를 참조한다.
            fid = xf.getAttribute("fid");
            lookupIndex = functionsXRS.lookupField(functionsXRS.getLookupFieldName(), fid);
            if (-1 == lookupIndex) {	// look up 실패 즉, 기존 그룹에는 등록되지 않은 라이센스 그룹에서의 functions 기능이기에 xrs 에 추가한다.
                // A configured function the server did not return becomes a new row. For example,
                // with fid 10 missing, the row gets FOLDERID 10, DISPORDER 10 and AUTHORITY from
                // defaultauth. Each field is marked 'N' and the row 'A', so only the row flag
                // records that it is new.
                r = functionsXRS.add();
                functionsXRS.setFieldValueAt(r, "SERVERID", serverID);
                functionsXRS.setFieldDirty(r, "SERVERID", 'N');
                functionsXRS.setFieldValueAt(r, "FOLDERID", fid);
                functionsXRS.setFieldDirty(r, "FOLDERID", 'N');
                functionsXRS.setFieldValueAt(r, "MEMBERID", getID());
                functionsXRS.setFieldDirty(r, "MEMBERID", 'N');
                functionsXRS.setFieldValueAt(r, "TYPE", "A");
                functionsXRS.setFieldDirty(r, "TYPE", 'N');
                functionsXRS.setFieldValueAt(r, "DISPORDER", fid);
                functionsXRS.setFieldDirty(r, "DISPORDER", 'N');
                functionsXRS.setFieldValueAt(r, "AUTHORITY", xf.getAttribute("defaultauth"));
                functionsXRS.setFieldDirty(r, "AUTHORITY", 'N');
                functionsXRS.setFieldValueAt(r, "NAME", getName());
                functionsXRS.setFieldDirty(r, "NAME", 'N');
                functionsXRS.setFieldValueAt(r, "ISEXCLUDED", "?");
                functionsXRS.setFieldDirty(r, "ISEXCLUDED", 'N');
                functionsXRS.setFieldValueAt(r, "INHERITABLE", "F");
                functionsXRS.setFieldDirty(r, "INHERITABLE", 'N');
                // LOGICALFOLDERID is stored as extra row information rather than as a field, so it
                // travels with the row without becoming a column.
                functionsXRS.setExtraInfoAt(r, "LOGICALFOLDERID", xf.getAttribute("lfid"));
                functionsXRS.setRowDirty(r, 'A');
            } else {
                // Rows that already exist keep their server values and only receive the logical
                // folder ID from the configuration.
                functionsXRS.setExtraInfoAt(lookupIndex, "LOGICALFOLDERID", xf.getAttribute("lfid"));
            }
        }

        // 3단계: 정보를 담아 HWFolderMembers list 를 생성한다.
        
        HWFolderMembersImpl functions = new HWFolderMembersImpl();
        // Builds the function objects from the merged result set, so they include both server rows
        // and rows added from the configuration.
        functions.parse(functionsXRS, super.getSessionInfo());
        functions.setFilter(15);

        HWFolderMemberImpl function = null;
        for (int i =0; i <functions.getCount(); i++) {
            function = (HWFolderMemberImpl)functions.getItem(i);
            // Each function was parsed from this same result set, so looking up its folder ID
            // finds its row and copies the stored logical folder ID onto the object.
            lookupIndex = functionsXRS.lookupField(functionsXRS.getLookupFieldName(), String.valueOf(function.getFolderID()));
            function.setLogicalFolderID((String)functionsXRS.getExtraInfoAt(lookupIndex, "LOGICALFOLDERID"));
        	
            // 각 function에 lfid, mresid를 설정하여 준다.
            Element t = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(), "/licensegroup-functions/functions/function[@fid='" + function.getFolderID() + "']");
            if (null != t)
                function.setDisplayResID(t.getAttribute("mresid"));
        }

        // Cached here so later getAllFunctions and update() calls reuse this list without
        // contacting the server again.
        groupAllFunctions = functions;
    }

    // 51, 52, 53, 55 논리 폴더를 function 에서 지운다.
    private void removeLogicalFolders(XMLResultSet functionsXRS)
    {
        // Each of the four folder IDs is looked up separately and its row is removed only if
        // present. This runs only when the server returned rows.
        int lookupIndex = functionsXRS.lookupField(functionsXRS.getLookupFieldName(), "51");
        if (lookupIndex > -1)
            functionsXRS.remove(lookupIndex, true);
        lookupIndex = functionsXRS.lookupField(functionsXRS.getLookupFieldName(), "52");
        if (lookupIndex > -1)
            functionsXRS.remove(lookupIndex, true);

        lookupIndex = functionsXRS.lookupField(functionsXRS.getLookupFieldName(), "53");
        if (lookupIndex > -1)
            functionsXRS.remove(lookupIndex, true);

        lookupIndex = functionsXRS.lookupField(functionsXRS.getLookupFieldName(), "55");
        if (lookupIndex > -1)
            functionsXRS.remove(lookupIndex, true);
    }

    public HWGroupParticipants getGroupParticipants() throws HWException
    {
        // Returns the cached list on every call after the first, even if the group's ID has
        // changed since.
        if (groupParticipants != null)
            return groupParticipants;

        String id = getID();
        // An empty ID, "0", or an ID whose first character has code 14 gets an empty local list
        // with no server call and no connection check. Any other ID loads participants from the
        // server and requires a connected session.
        if (!super.isValidValue(id) || id.equals("0") || id.charAt(0) == 14) { // ID가 없거나 0 이거나 14번 문자로 시작하는 경우
            HWGroupParticipantsImpl gps = new HWGroupParticipantsImpl();
            gps.setSessionInfo(super.getSessionInfo());
            gps.setGroupID(id);
            groupParticipants = gps;
        } else {
            if (!super.getConnected())
                throw new HWException(3101);
            HWGroupParticipantsImpl gps = new HWGroupParticipantsImpl(super.getSessionString(), id);
            groupParticipants = gps;
        }

        return groupParticipants;
    }

    public String getID()
    {
        return super.getFieldValue("ID");
    }

    public void setID(String value)
    {
        super.setFieldValue("ID", value);
    }

    public String getName()
    {
        return super.getFieldValue("NAME");
    }

    public void setName(String value)
    {
        super.setFieldValue("NAME", value);
    }

    public String getLicenseID()
    {
        return super.getFieldValue("LICENSEID");
    }

    public void setLicenseID(String value)
    {
        super.setFieldValue("LICENSEID", value);
    }

    /**
     * Unlike the other getters, this reads a plain field rather than the record.
     */
    public String getLicenseType()
    {
        return this.licenseType;
    }

    public void setLicenseType(String value)
    {
        this.licenseType = value;
    }

    public String getInheritGroupID()
    {
        return super.getFieldValue("INHERITGROUPID");
    }

    public String getInheritGroupName()
    {
        return super.getFieldValue("INHERITGROUPNAME");
    }

    public String getInheritGroupPath()
    {
        return super.getFieldValue("INHERITGROUPPATH");
    }

    public String getType()
    {
        return super.getFieldValue("TYPE");
    }

    public void setType(String value)
    {
        super.setFieldValue("TYPE", value);
    }

    public void update() throws HWException
    {
    	if (!super.getConnected()) throw new HWException(3101);

        try {
            // Add path: only functions flagged 'A' are sent, meaning rows created from the
            // configuration in setAllFunctions; rows that came from the server are skipped.
            if (super.getRowDirty() == 'A') {
                HWFolderMembers functions = getAllFunctions();
                XMLResultSet xrsFolderMembers = new XMLResultSetImpl();
                xrsFolderMembers.createResultSet("HWFOLDERMEMBERS", "HWFOLDERMEMBER");
                xrsFolderMembers.setFilter(2);

                int length = functions.getCount();
                int r = 0;
                HWFolderMemberImpl func;
                for (int i=0; i < length; i++) {
                    func = (HWFolderMemberImpl)functions.getItem(i);
                    if (func.getRowDirty() == 'A') {
                        r = xrsFolderMembers.add();
                        xrsFolderMembers.setFieldValueAt(r, "SERVERID", super.getSessionString("SERVERID"));
                        xrsFolderMembers.setFieldValueAt(r, "FOLDERID", String.valueOf(func.getFolderID()));
                        xrsFolderMembers.setFieldValueAt(r, "MEMBERID", "0");	//아직은 그룹(멤버) 정보가 없기에 일단 0을 부여한다.
                        xrsFolderMembers.setFieldValueAt(r, "TYPE", "A");
                        // Display order is 100 plus the function's list position, so the third
                        // function (i = 2) gets 102; its logical folder row below reuses the same
                        // value.
                        xrsFolderMembers.setFieldValueAt(r, "DISPORDER", Integer.toString(100 + i));
                        xrsFolderMembers.setFieldValueAt(r, "AUTHORITY", func.getAuthority().toString());
                        xrsFolderMembers.setFieldValueAt(r, "NAME", getName());
                        // 논리 폴더에 대한 추가 값을 설정한다.
                        if (null != func.getLogicalFolderID() && !"".equals(func.getLogicalFolderID())) {
                            // A function with a non-empty logical folder ID adds a second row for
                            // that folder with the same authority and order.
                            r = xrsFolderMembers.add();
                            xrsFolderMembers.setFieldValueAt(r, "SERVERID", super.getSessionString("SERVERID"));
                            xrsFolderMembers.setFieldValueAt(r, "FOLDERID", func.getLogicalFolderID());
                            xrsFolderMembers.setFieldValueAt(r, "MEMBERID", "0");
                            xrsFolderMembers.setFieldValueAt(r, "TYPE", "A");
                            xrsFolderMembers.setFieldValueAt(r, "DISPORDER", Integer.toString(100 + i));
                            xrsFolderMembers.setFieldValueAt(r, "AUTHORITY", func.getAuthority().toString());
                            xrsFolderMembers.setFieldValueAt(r, "NAME", getName());
                        }
                    }
                }

                // Participants are sent only if getGroupParticipants was called earlier; otherwise
                // null is passed.
                super.getSession().addAuthorityGroup(super.getSessionString(), getLicenseType(), super.toByteArray(),
                                                     null != groupParticipants ? groupParticipants.toByteArray() : null,
                                                    xrsFolderMembers.toByteArray());
            } else if (super.getRowDirty() == 'M') {
                // Modify path: every function produces a row, not only changed ones, and the
                // group's own ID is used as MEMBERID.
                HWFolderMembers functions = getAllFunctions();
                XMLResultSet xrsFolderMembers = new XMLResultSetImpl();
                xrsFolderMembers.createResultSet("HWFOLDERMEMBERS", "HWFOLDERMEMBER");
                xrsFolderMembers.setFilter(14);

                int length = functions.getCount();
                int r = 0;
                HWFolderMemberImpl func;
                for (int i=0; i < length; i++) {
                    func = (HWFolderMemberImpl)functions.getItem(i);
                    r = xrsFolderMembers.add();
                    xrsFolderMembers.setFieldValueAt(r, "SERVERID", super.getSessionString("SERVERID"));
                    xrsFolderMembers.setFieldValueAt(r, "FOLDERID", String.valueOf(func.getFolderID()));
                    xrsFolderMembers.setFieldValueAt(r, "MEMBERID", getID());
                    xrsFolderMembers.setFieldValueAt(r, "TYPE", "A");
                    xrsFolderMembers.setFieldValueAt(r, "DISPORDER", Integer.toString(100 + i));
                    xrsFolderMembers.setFieldValueAt(r, "AUTHORITY", func.getAuthority().toString());
                    xrsFolderMembers.setFieldValueAt(r, "NAME", getName());
                    // Unchanged 'N' functions are also sent as 'M' and 'D' stays 'D', while 'A'
                    // functions get no setRowDirty call here.
                    if (func.getRowDirty() == 'M') {
                    	xrsFolderMembers.setRowDirty(r, 'M');
                    } else if (func.getRowDirty() == 'D') {
                    	xrsFolderMembers.setRowDirty(r, 'D');
                    } else if (func.getRowDirty() == 'N') {
                        xrsFolderMembers.setRowDirty(r, 'M');
                    }
                    // 논리 폴더에 대한 추가 값을 설정한다. 기존 group에 포함되지 않은 논리 폴더는 추가 처리한다.
                    if (null != func.getLogicalFolderID() && !"".equals(func.getLogicalFolderID()) &&
                        (!exists(func.getLogicalFolderID(), getID()) )) {
                        // Reached only when the server does not already list this group as a
                        // member of the logical folder, which costs one server request through
                        // exists for each function with a logical folder.
                        r = xrsFolderMembers.add();
                        xrsFolderMembers.setFieldValueAt(r, "SERVERID", super.getSessionString("SERVERID"));
                        xrsFolderMembers.setFieldValueAt(r, "FOLDERID", func.getLogicalFolderID());
                        xrsFolderMembers.setFieldValueAt(r, "MEMBERID", getID());
                        xrsFolderMembers.setFieldValueAt(r, "TYPE", "A");
                        xrsFolderMembers.setFieldValueAt(r, "DISPORDER", Integer.toString(100 + i));
                        xrsFolderMembers.setFieldValueAt(r, "AUTHORITY", func.getAuthority().toString());
                        xrsFolderMembers.setFieldValueAt(r, "NAME", getName());
                        if (func.getRowDirty() == 'M') {
                            xrsFolderMembers.setRowDirty(r, 'M');
                        } else if (func.getRowDirty() == 'D') {
                            xrsFolderMembers.setRowDirty(r, 'D');
                        } else if (func.getRowDirty() == 'N') {
                            xrsFolderMembers.setRowDirty(r, 'M');
                        }
                    }
                }

                super.getSession().modifyAuthorityGroup(super.getSessionString(), super.toByteArray(),
                                null != groupParticipants ? groupParticipants.toByteArray() : null,
                                xrsFolderMembers.toByteArray());
            }
        } catch (com.hs.bf.web.beans.HWException ex) {
            // Server exceptions are wrapped into this package's HWException.
            throw new HWException(ex);
        } catch (Exception e) {
            // Any other failure, including a non-numeric folder ID or a parse error inside exists,
            // is wrapped as well.
            throw new HWException(e);
        }
    }

    /**
     * 특정 논리 폴더가 기존에 존재 하는지 여부 체크.
     * @param folderID 논리 폴더 id
     * @param memberID 멤버 id
     * @return 해당 멤버가 폴더에 존재하면 true
     * @throws Exception
     */
    private boolean exists(String folderID, String memberID) throws Exception
    {
        // The folder ID must be numeric, because Integer.parseInt throws otherwise.
        InputStream is = getSession().getFolderMembers(super.getSessionString(), super.getSessionString("SERVERID"), Integer.parseInt(folderID));
        Parser parser = new ParserImpl();
        parser.parse(is);
        is.close();

        Element root = parser.getDocumentElement();
        // Matches any MEMBERID element three levels below the root whose text equals memberID
        // exactly.
        Element elem = XPathUtil.selectSingleElement(root, "/*/*/*/MEMBERID[string(.)='" + memberID + "']");
        if (elem != null)
            return true;
        return false;
    }
}

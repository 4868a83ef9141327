/*
 * Builds a list of the authority groups whose license ID occurs in the given text, taken from a
 * preloaded result set of all groups.
 */
package com.hs.bf.web.remotescripts;

import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import javax.servlet.http.HttpSession;

public class GetAuthorityGroup{

	// fields
	private HttpSession session = null;
	private HWFilter hwFilter = null;
	private HWSessionInfo hwSessionInfo = null;
	private HWSessionFactory hwSessionFactory = null;
	private XMLResultSetImpl hwAuthXML = null;
	private XMLResultSetImpl xrsAllAuth = null;

	// constructor
	public GetAuthorityGroup(){}
	public GetAuthorityGroup(	HttpSession session, HWFilter hwFilter, HWSessionInfo hwSessionInfo, HWSessionFactory hwSessionFactory,
								XMLResultSetImpl hwAuthXML, XMLResultSetImpl xrsAllAuth){
		this.session = session;
		this.hwFilter = hwFilter;
		this.hwSessionInfo = hwSessionInfo;
		this.hwSessionFactory = hwSessionFactory;
		this.hwAuthXML = hwAuthXML;
		this.xrsAllAuth = xrsAllAuth;
	}

	// methods
	public String getauthority(String licgrpNums)
	{
		String msgError = "";
		int errorNumber = 0;
		int rcnt = 0;

		String grouplist = "";

		try
		{
			rcnt = xrsAllAuth.getRowCount();
			for(int i = 0; i < rcnt ; i++)
			{
				String licID = xrsAllAuth.getFieldValueAt(i, "LICENSEID");
				// This is a substring test, not an exact match: with input "12", the IDs "1", "2"
				// and "12" all match, and an empty ID matches any input.
				if(licgrpNums.indexOf(licID) != -1)
				{
					String authID = xrsAllAuth.getFieldValueAt(i, "ID");
					String name = xrsAllAuth.getFieldValueAt(i, "NAME");
					// Each match adds "ID$NAME~|_", so two matches give "A$X~|_B$Y~|_". No matches
					// give an empty string.
					grouplist = grouplist + authID + "$" + name + "~|_";
				}
			}

		}catch(Exception e){
		  msgError = e.toString();
		}
		// errorNumber is never changed, so a failure always returns "error~|_0~|_".
		if(errorNumber != 0 || msgError.length() > 0)
		{
			StringBuffer retMsg = new StringBuffer(50);
			retMsg.append("error");
			retMsg.append("~|_");
			retMsg.append(errorNumber);
			retMsg.append("~|_");
			return retMsg.toString();
		}
		else
			return grouplist;
	}
}

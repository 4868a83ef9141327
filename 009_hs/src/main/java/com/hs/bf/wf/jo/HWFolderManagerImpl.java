package com.hs.bf.wf.jo;

import com.hs.bf.wf.util.HWGlobal;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.ElementImpl;
import com.hs.frmwk.xml.dom.util.XPathUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Class representing a Folder Manager item.
 * 
 * @see HWFolderManager
 */
public class HWFolderManagerImpl extends HWItem implements HWFolderManager {
	// logical folder id
	private String logicalFolderID = null;
	//used for display resource identifier
	private String displayResID = null;
	//folder Level authority
	private HWAuthority authority = null;

	/**
	 * Returns the ID of the folder
	 */
	public int getFolderID() {
		return super.getIntFieldValue("FOLDERID");
	}

	/**
	 * Sets the ID of the folder
	 */
	public void setFolderID(int value) {
		super.setFieldValue("FOLDERID", value);
	}

	public String getServerID() {
		return super.getFieldValue("SERVERID");
	}

	/**
	 * Sets the Server ID
	 */
	public void setServerID(String value) {
		super.setFieldValue("SERVERID", value);
	}

	/**
	 * Returns the ID of the manager
	 */
	public String getManagerID() {
		return super.getFieldValue("MANAGERID");
	}

	/**
	 * Sets the ID of the manager
	 */
	public void setManagerID(String value) {
		super.setFieldValue("MANAGERID", value);
	}

	/**
	 * Returns the inheritable status of the manager
	 */
	public boolean isCheckSub() {
		return super.getBoolFieldValue("INHERITABLE");
	}

	/**
	 * Sets the inheritable status of the manager
	 */
	public void setCheckSub(boolean value) {
		super.setFieldValue("INHERITABLE", value);
	}

	private int getAuthorityValue() {
		return super.getIntFieldValue("AUTHORITY");
	}

	/**
	 * Returns the Authority of the manager, created on first access
	 * 
	 * @see HWAuthority
	 */
	public HWAuthority getAuthority() {
		// The authority object is built lazily from the "AUTHORITY" field. A failure while setting
		// it is swallowed, leaving the new HWAuthority as it was built. The dirty flag is then
		// cleared so that the loaded value does not count as a change.
		if(authority == null)
		{
			authority = new HWAuthority();
			if (isValidValue(String.valueOf(getAuthorityValue()))) 
			{
				try 
				{
					authority.setAuthority(getAuthorityValue());
				}
				catch(Exception ex)
				{//Do Nothing
				 }
			}
			authority.clearDirtyFlag();
		}
		
		 
		return authority;
	}

	/**
	 * Sets the Authority of the manager based on the int value passed
	 * 
	 * @see HWAuthority
	 */
	public void setAuthority(int value) {
		// Updates both the field and the cached object so that getAuthority() and the stored value
		// agree. Unlike getAuthority(), it does not clear the dirty flag.
		super.setFieldValue("AUTHORITY", value);
		if(null == authority){
			authority = new HWAuthority();
		}
		authority.setAuthority(value);
	}

	/**
	 * Returns the display order
	 */
	public int getDisplayOrder() {
		return super.getIntFieldValue("DISPORDER");
	}

	/**
	 * Sets the display order
	 */
	public void setDisplayOrder(int value) {
		super.setFieldValue("DISPORDER", value);
	}

	/**
	 * Returns the Name
	 */
	public String getName() {
		return super.getFieldValue("NAME");
	}

	/**
	 * Sets the Name
	 */
	public void setName(String value) {
		super.setFieldValue("NAME", value);
	}
	
	public String getLogicalFolderID() {
		return logicalFolderID;
	 }

	public void setLogicalFolderID(String string) {
		logicalFolderID = string;
	}

	public String getDisplayResID() {
		return displayResID;
	}

	public void setDisplayResID(String string) {
		displayResID = string;
	}

	/**
	 * Returns the authorities available for the folder from the license
	 * group functions, keyed by their resource id
	 */
	public Map getAdvancedFeatures(){
		Map result = null;
		// The folder ID is used as the function "fid". The result is null when no availauthorities
		// element is found, and otherwise a map keyed by the "mresid" attribute.
		Element auth = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(),"/*/functions/function[@fid='"+this.getFolderID()+"']/availauthorities");
		if(null !=auth){
			result = new HashMap();
			Element item = null;
			int currentAuth = 0;
			Element authorityElement = null;
			for(int i=0;i<auth.getChildCount();i++){
				// A missing or non-numeric "mask" attribute throws NumberFormatException.
				currentAuth = Integer.parseInt(auth.childAt(i).getAttribute("mask"));
				authorityElement = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(),"/*/authorities/authority[@mask='"+currentAuth+"']");
				item = new ElementImpl();
				// Selected only when every bit of the mask is held. For example, authority 6 with
				// mask 4 gives 4, so it is selected; with mask 1 it gives 0, so it is not.
				if( (getAuthority().parseInt() & currentAuth) == currentAuth ){
					item.setAttribute("selected","true");
				}else{
					item.setAttribute("selected","false");
				}
				item.setAttribute("mask",currentAuth);
				item.setAttribute("mresid",authorityElement.getAttribute("mresid"));
				result.put(authorityElement.getAttribute("mresid"),item);
			}
		} 
		return result;
	}

	public boolean isSelected() {
		// Only the exact string "TRUE" counts, so an unset extra field reads as not selected.
		String value = this.getExtraFieldValue("SELECTED");
		return "TRUE".equals(value);
	}

	public void select(boolean status) {
		this.setExtraFieldValue("SELECTED",status? "TRUE" : "FALSE");
	}

}

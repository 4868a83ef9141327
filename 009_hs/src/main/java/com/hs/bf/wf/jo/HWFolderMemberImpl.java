package com.hs.bf.wf.jo;

import com.hs.bf.wf.util.HWGlobal;
import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.ElementImpl;
import com.hs.frmwk.xml.dom.util.XPathUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements HWFolderMember.
 */
public class HWFolderMemberImpl extends HWItem implements HWFolderMember {
  // extra fields
  private String logicalFolderID = null;

  /**
   * Both IDs are plain fields, not record fields, so the field accessors never read or write them.
   */
  private String displayResID = null;

  /**
   * Cached view of the AUTHORITY field, built on the first getAuthority call; setAuthority keeps
   * it in step.
   */
  private HWAuthority authority = null;

  /** licenseID */
  private String licenseID = null;

  /** constructor */
  public HWFolderMemberImpl() {
    super();
  }

  /**
   * Get value of FolderID field.
   * 
   * @return value of FolderID field
   */
  public int getFolderID() {
    return super.getIntFieldValue("FOLDERID");
  }

  /**
   * Set value of FolderID field.
   * 
   * @param value value of FolderID field
   */
  public void setFolderID(int value) {
    super.setFieldValue("FOLDERID", value);
  }

  /**
   * Get value of MemberID field.
   * 
   * @return value of MemberID field
   */
  public String getMemberID() {
    return super.getFieldValue("MEMBERID");
  }

  /**
   * Set value of MemberID field.
   * 
   * @param value value of MemberID field
   */
  public void setMemberID(String value) {
    super.setFieldValue("MEMBERID", value);
  }

  /**
   * Get value of ServerID field.
   * 
   * @return value of ServerID field
   */
  public String getServerID() {
    return super.getFieldValue("SERVERID");
  }

  /**
   * Set value of ServerID field.
   * 
   * @param value value of ServerID field
   */
  public void setServerID(String value) {
    super.setFieldValue("SERVERID", value);
  }

  /**
   * Get value of Type field.
   * 
   * @return value of Type field
   */
  public char getType() {
    return super.getCharFieldValue("TYPE");
  }

  /**
   * Set value of Type field.
   * 
   * @param value value of Type field
   */
  public void setType(char value) {
    // check: Type field should have a valid value.
    if (HWConstant.checkParticipantType(value)) {
      // An invalid type is ignored silently, so the previous value stays.
      super.setFieldValue("TYPE", value);
    }
  }

  /**
   * Get value of IsExcluded field.
   * 
   * @return value of IsExcluded field
   */
  public boolean isExclude() {
    return super.getBoolFieldValue("ISEXCLUDED");
  }

  /**
   * Set value of IsExcluded field.
   * 
   * @param value value of IsExcluded field
   */
  public void setExclude(boolean value) {
    super.setFieldValue("ISEXCLUDED", value);
  }

  /**
   * Returns true if CheckSub flag is set. Otherwise, returns false.
   * 
   * @return value of CheckSub field
   */
  public boolean isCheckSub() {
    return super.getBoolFieldValue("INHERITABLE");
  }

  /** Set Inheritable flag. */
  public void setCheckSub(boolean value) {
    super.setFieldValue("INHERITABLE", value);
  }

  /**
   * Get value of Authority field.
   * 
   * @return value of Authority field
   */
  private int getAuthorityValue() {
    return super.getIntFieldValue("AUTHORITY");
  }

  /**
   * Get an HWAuthority object.
   * 
   * @return HWAuthority object
   */
  public HWAuthority getAuthority() {
    if (authority == null) {
      authority = new HWAuthority();
      // Converted to text only so isValidValue can check it; the int is read again below.
      String authorityValue = String.valueOf(getAuthorityValue());
      // check: the value of Authority should be valid.
      if (super.isValidValue(authorityValue)) {
        // If the check fails or setting throws, the default authority is kept.
        try {
          authority.setAuthority(getAuthorityValue());
        } catch (Exception ex) {
          // keep the default authority
        }
      }
      // A freshly loaded authority must not look modified.
      authority.clearDirtyFlag();
    }
    return authority;
  }

  /**
   * Set the authority value.
   * 
   * @param value authority value
   */
  public void setAuthority(int value) {
    super.setFieldValue("AUTHORITY", value);
    // The field is written first. The cached object, created here if absent, then gets the same
    // value so both agree.
    if (null == authority) {
      authority = new HWAuthority();
    }
    authority.setAuthority(value);
  }

  /**
   * Get DispOrder field value.
   * 
   * @return value of DispOrder field
   */
  public int getDisplayOrder() {
    return super.getIntFieldValue("DISPORDER");
  }

  /**
   * Set DispOrder field value.
   * 
   * @param value DispOrder field value
   */
  public void setDisplayOrder(int value) {
    super.setFieldValue("DISPORDER", value);
  }

  /**
   * Get the value of Name field.
   * 
   * @return Name field value
   */
  public String getName() {
    return super.getFieldValue("NAME");
  }

  /**
   * Set the value of Name field.
   * 
   * @param value Name field value
   */
  public void setName(String value) {
    super.setFieldValue("NAME", value);
  }

  /**
   * Get value of logicalfolderid field.
   * 
   * @return value of logicalfolderid field.
   */
  public String getLogicalFolderID() {
    return logicalFolderID;
  }

  /**
   * Set value of logicalfolderid field.
   * 
   * @param logicalFolderID The value.
   */
  public void setLogicalFolderID(String logicalFolderID) {
    this.logicalFolderID = logicalFolderID;
  }

  /**
   * Get value of displayresid field.
   * 
   * @return value of displayresid field.
   */
  public String getDisplayResID() {
    return displayResID;
  }

  /**
   * Set value of displayresid field.
   * 
   * @param displayResID The value.
   */
  public void setDisplayResID(String displayResID) {
    this.displayResID = displayResID;
  }

  /** get value of the LicenseID field */
  public String getLicenseID() {
    return super.getFieldValue("LICENSEID");
  }

  /** set value of the LicenseID field */
  public void setLicenseID(String value) {
    super.setFieldValue("LICENSEID", value);
  }

  /**
   * getAdvancedFeatures. Get all authorities of current folder though licence.
   * 
   * @return Map result
   */
  @SuppressWarnings("unchecked")
  public Map getAdvancedFeatures() {
    Map result = null;
    // Finds the license entry whose fid equals this member's folder ID. With no such entry the
    // method returns null, not an empty map.
    Element elemFunctions = XPathUtil.selectSingleElement(HWGlobal
        .getLicenseGroupFunctionsRoot(), "/*/functions/function[@fid='"
        + getFolderID() + "']/availauthorities");
    if (null != elemFunctions) {
      result = new HashMap<String, Element>();
      Element item = null;
      int currentAuth = 0;
      for (int i = 0; i < elemFunctions.getChildCount(); i++) {
        // Each child needs a numeric mask attribute, and each mask a matching authorities entry,
        // or this loop throws.
        currentAuth = Integer.parseInt(elemFunctions.childAt(i).getAttribute(
            "mask"));
        Element elemAuth = XPathUtil.selectSingleElement(HWGlobal
            .getLicenseGroupFunctionsRoot(), "/*/authorities/authority[@mask='"
            + currentAuth + "']");
        item = new ElementImpl();
        // merge authority result and current folder member's result
        if ((getAuthority().parseInt() & currentAuth) == currentAuth) {
          item.setAttribute("selected", "true");
        } else {
          item.setAttribute("selected", "false");
        }
        item.setAttribute("mask", currentAuth);
        item.setAttribute("mresid", elemAuth.getAttribute("mresid"));
        // Keyed by mresid, so two masks sharing one mresid leave only the later one.
        result.put(elemAuth.getAttribute("mresid"), item);
      }
    }
    return result;
  }

  /**
   * Indicate that whether current folder member has been selected.
   * 
   * @return boolean true if selected.
   */
  public boolean isSelected() {
    String value = getExtraFieldValue("SELECTED");
    // Only the exact string "TRUE" counts; unset or any other value means not selected.
    return "TRUE".equals(value);
  }

  /** Select or unselect current folmember object. */
  public void select(boolean value) {
    setExtraFieldValue("SELECTED", value ? "TRUE" : "FALSE");
  }
}

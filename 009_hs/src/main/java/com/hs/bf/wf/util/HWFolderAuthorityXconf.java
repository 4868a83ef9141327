package com.hs.bf.wf.util;

import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.util.XPathUtil;

/**
 * The default authorities of folders, from the {@code folderauthorities} part of the licence-group
 * functions document (HWGlobal): per folder type (and environment, when the entry names one) the
 * licence groups that may be given access, each with its default authority, and the default
 * authority of project roles by alias.
 */
public class HWFolderAuthorityXconf {

	private static Element folder(char folderType, char environmentType) {
		Element e = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(),
				"/*/folderauthorities/folder[@type='" + folderType + "' and @env='" + environmentType + "']");
		if (e == null)
			e = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(),
					"/*/folderauthorities/folder[@type='" + folderType + "' and not(@env)]");
		return e;
	}

	/** The licence-group IDs that may get access to folders of this type (empty if none). */
	public static String[] getLicenseValues(char folderType, char environmentType) {
		Element f = folder(folderType, environmentType);
		if (f == null) return new String[0];
		Element[] licenses = f.getElementsByTagName("license");
		String[] ids = new String[licenses.length];
		for (int i = 0; i < ids.length; i++) ids[i] = licenses[i].getAttribute("id");
		return ids;
	}

	/** The default authority mask of a licence group on folders of this type, 0 if none. */
	public static int getDefaultAuthority(char folderType, String licenseID, char environmentType) {
		Element f = folder(folderType, environmentType);
		Element l = f == null ? null : XPathUtil.selectSingleElement(f, "license[@id='" + licenseID + "']");
		return l == null ? 0 : l.getIntAttribute("authority");
	}

	/** The default authority mask of the project role alias on folders of this type, 0 if none. */
	public static int getDefaultRoleAuthority(char folderType, String alias) {
		Element r = XPathUtil.selectSingleElement(HWGlobal.getLicenseGroupFunctionsRoot(),
				"/*/folderauthorities/folder[@type='" + folderType + "']/role[@alias='" + alias + "']");
		return r == null ? 0 : r.getIntAttribute("authority");
	}
}

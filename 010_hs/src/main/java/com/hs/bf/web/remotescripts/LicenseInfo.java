/*
 * Adds or removes a license user through OrgManager. The license type's first character and a
 * group number from 1 to 5 are passed on. Both methods return "0" in every case, because
 * errorNumber is never changed.
 */
package com.hs.bf.web.remotescripts;

import com.hs.bf.web.admin.organization.OrgManager;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;

import javax.servlet.http.HttpSession;

public class LicenseInfo{
	private HttpSession session = null;
	private HWSessionInfo hwSessionInfo = null;
	private HWSessionFactory hwSessionFactory = null;
	private OrgManager orgMgm = null;

	// constructor
	public LicenseInfo(){}
	public LicenseInfo(	HttpSession session, HWSessionInfo hwSessionInfo, HWSessionFactory hwSessionFactory,
						OrgManager orgMgm){
		this.session = session;
		this.hwSessionFactory = hwSessionFactory;
		this.hwSessionInfo = hwSessionInfo;
		this.orgMgm = orgMgm;
	}

	public String addLicense(String licType, String licNum){
		String msgError = "";
		int errorNumber = 0;
		int licenseNum = 0;
		// Only "licsgrp001" to "licsgrp005" map to 1 to 5; any other value, including null, passes
		// 0.
		if("licsgrp004".equals(licNum))
			licenseNum = 4;
		else if("licsgrp005".equals(licNum))
			licenseNum = 5;
		else if("licsgrp003".equals(licNum))
			licenseNum = 3;
		else if("licsgrp002".equals(licNum))
			licenseNum = 2;
		else if("licsgrp001".equals(licNum))
			licenseNum = 1;
		try{
			// An empty licType throws inside the try, and the exception is only printed.
			orgMgm.addLicenseUser(licType.charAt(0), licenseNum);
		}catch(Exception e){
			msgError = e.toString();
			e.printStackTrace();
		}

		StringBuffer retMsg = new StringBuffer(50);
		retMsg.append(errorNumber);
		return retMsg.toString();
	}

	public String deleteLicense(String licType, String licNum){
		String msgError = "";

		int errorNumber = 0;
		HWSession hwSession = null;
		int licenseNum = 0;
		if("licsgrp004".equals(licNum))
			licenseNum = 4;
		else if("licsgrp005".equals(licNum))
			licenseNum = 5;
		else if("licsgrp003".equals(licNum))
			licenseNum = 3;
		else if("licsgrp002".equals(licNum))
			licenseNum = 2;
		else if("licsgrp001".equals(licNum))
			licenseNum = 1;

		try{

			// Failures here, including an empty licType, are caught without any output, and "0" is
			// still returned.
			orgMgm.deleteLicenseUser(licType.charAt(0),licenseNum);

		}catch(Exception e){

			msgError = e.toString();
		}
		StringBuffer retMsg = new StringBuffer(50);
		retMsg.append(errorNumber);
		return retMsg.toString();
	}
}

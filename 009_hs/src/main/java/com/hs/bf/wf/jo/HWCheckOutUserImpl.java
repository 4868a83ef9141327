/*
 * Reads one check-out record's fields (server, type, object ID, date, user ID and name) from the
 * HWItem row it extends, and builds an HWUser for the checking-out user on demand.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * 签出用户信息的主体实现(Implementation for HWCheckOutUser Information)。
 * 
 */
public class HWCheckOutUserImpl extends HWItem implements HWCheckOutUser
{
	/**
	 * Cached result of getUser; null until the first call.
	 */
	private HWUser checkOutUser = null;

	public HWCheckOutUserImpl()
	{
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUser#getServerID()
	 */
	public String getServerID()
	{
		return super.getFieldValue("SERVERID");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUser#getType()
	 */
	public char getType()
	{
		return super.getCharFieldValue("TYPE");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUser#getID()
	 */
	public String getID()
	{
		return super.getFieldValue("ID");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUser#getCheckOutDate()
	 */
	public Date getCheckOutDate()
	{
		return super.getDateFieldValue("CHECKOUTDATE");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUser#getUserID()
	 */
	public String getUserID()
	{
		return super.getFieldValue("USERID");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUser#getUserName()
	 */
	public String getUserName()
	{
		return super.getFieldValue("USERNAME");
	}


	public HWUser getUser() throws HWException
	{
		if (null == this.checkOutUser){
			// Created from the session string, server ID and USERID on the first call, and the
			// same instance is returned afterwards, so a later change to USERID does not show
			// here.
			this.checkOutUser = new HWUserImpl(super.getSessionString(),
					super.getServerID(), this.getUserID());
		}

		return this.checkOutUser;
	}
}

/*
 * Exposes one response row through typed reads of its ID, NAME, PROCESSID, SERVERID,
 * RESPONSEGROUPID and display-order fields via the HWItem field getters.
 */
package com.hs.bf.wf.jo;

public class HWResponseImpl extends HWItem implements HWResponse {

	/**
	 * @see HWResponse#getID()
	 */
	public int getID() {
		return super.getIntFieldValue("ID");
	}
	/**
	 * @see HWResponse#getName()
	 */
	public String getName() {
	    return super.getFieldValue("NAME");
    }
	/**
	 * @see HWResponse#getProcessID()
	 */
	public int getProcessID() {
		return super.getIntFieldValue("PROCESSID");
	}

	/**
	 * @see HWResponse#getServerID()
	 */
    public String getServerID() {
		return super.getFieldValue("SERVERID");
    }
	/**
	 * @see HWResponse#getSortOrder()
	 */
	public int getSortOrder() {
		// The sort order is read from the DISPORDER field.
		return super.getIntFieldValue("DISPORDER");
	}

	/**
	 * @see HWResponse#getResponseGroupID()
	 */
	public int getResponseGroupID() {
	    return super.getIntFieldValue("RESPONSEGROUPID");
	}

	/**
	 * @see HWResponse#toString()
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * @see HWResponse#toByteArray()
	 */
	public byte[] toByteArray() {
		return super.toByteArray();
	}
}

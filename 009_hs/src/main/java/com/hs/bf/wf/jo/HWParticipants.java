/*
 * Read-only access to participants by position or key, plus their count and serialized forms.
 */
package com.hs.bf.wf.jo;

public interface HWParticipants {
	public HWParticipant getItem(int index);
	public HWParticipant getItem(String keyValue);
	
	public int getCount();
	public byte[] toByteArray();
	public String toString();
}

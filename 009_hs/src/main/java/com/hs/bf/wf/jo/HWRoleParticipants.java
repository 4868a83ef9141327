/*
 * Participant list of a role, addressable by position or by participant ID, and convertible to
 * bytes for sending to the server.
 */
package com.hs.bf.wf.jo;

public interface HWRoleParticipants
{
	public HWRoleParticipant add() throws HWException;

	public HWRoleParticipant getItem(int index);

	public HWRoleParticipant getItem(String participantID);

	public boolean remove(int index);

	public boolean remove(String participantID);

	public int getCount();

	public byte[] toByteArray();

	public String toString();
}

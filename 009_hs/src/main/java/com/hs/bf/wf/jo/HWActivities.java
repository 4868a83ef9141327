package com.hs.bf.wf.jo;

/**
 * The collection of HWActivity objects. 
 */
public interface HWActivities
{
	
	/**
	 * Return a reference to a HWActivity stored by zero-based index 
	 *
	 * @param index The zero-based index of the object to reference
	 * @return The HWActivity object
	 */
	public HWActivity getItem(int index);

	/**
	 * Return a reference to a HWActivity stored by sequence
	 * 
	 * @param sequence The key of the object to reference
	 * @return The HWActivity object
	 */
	public HWActivity getItem(String sequence);

	/**
	 * Return the number of the Activity objects stored in this group 
	 * 
	 * @return the number of the Activity objects 
	 */
	public int getCount();

	/**
	 * Return information of this object in XML format.
	 * 
	 * @return information of this object in XML format.
	 */
	public String toString();
	
	/**
	 * To obtain the Java stream reference of this object, the Java stream format information is returned.
	 * @return Java stream format information.
	 */
	public byte[] toByteArray();
}

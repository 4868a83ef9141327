/*
 * A list of check-out records in which HWList creates each item as HWCheckOutUserImpl, and the
 * typed getItem casts items back to HWCheckOutUser.
 */
package com.hs.bf.wf.jo;

/**
 * 设定签出用户信息的主体实现(Implementation for HWCHeckOutUsers Information)。
 * 
 */
public class HWCheckOutUsersImpl extends HWList implements HWCheckOutUsers
{

	/**
	 * Holds the HWCheckOutUserImpl class once it has been looked up, so later constructors skip
	 * the reflective lookup.
	 */
	static Class checkOutUserImplClass;

	public HWCheckOutUsersImpl()
	{
		super((checkOutUserImplClass == null) 
				? (checkOutUserImplClass = classForName("com.hs.bf.wf.jo.HWCheckOutUserImpl"))
				: checkOutUserImplClass, null);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUsers#getItem(int)
	 */
	public HWCheckOutUser getItem(int index)
	{
		return (com.hs.bf.wf.jo.HWCheckOutUser)super.getListItem(index);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUsers#getCount()
	 */
	public int getCount()
	{
		return super.getCount();
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUsers#toString()
	 */
	public String toString()
	{
		return super.toString();
	}

	/**
	 * @see com.hs.bf.wf.jo.HWCheckOutUsers#toByteArray()
	 */
	public byte[] toByteArray()
	{
		return super.toByteArray();
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the constructor
	 * needs no throws clause.
	 */
	static Class classForName(String className) {
		 try {
		    return Class.forName(className);
		 } catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.text.MessageFormat;

/**
 * A class representing HWUserGroupHierarchies object.
 * This class has HWUserGroupHierarchies interface.
 */
public class HWUserGroupHierarchiesImpl extends HWList implements HWUserGroupHierarchies {

	/**
	 * The counter for temporary IDs of added items. It starts at 0 for each list instance, so two
	 * lists can hand out the same ID.
	 */
	protected int	metaID = 0;

	public HWUserGroupHierarchiesImpl() {
		// Hierarchies are keyed by their ID field.
		super(userGroupHierarchyImplClass == null
				? (userGroupHierarchyImplClass = loadClass("com.hs.bf.wf.jo.HWUserGroupHierarchyImpl"))
				: userGroupHierarchyImplClass, "ID");
	}

	public HWUserGroupHierarchiesImpl(String sessionInfo) throws HWException {

		this();

		if(!super.isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}

		// The filter carries only a name and no conditions, so every hierarchy is requested.
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWUserGroupHierarchy");

		try{
			InputStream inputStream= super.getSession().getGroups(sessionInfo, filter.toByteArray());
			super.parse(inputStream, sessionInfo);
		}
		catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public HWUserGroupHierarchiesImpl(String sessionInfo, HWFilters filters) throws HWException {

		this();

		if(!super.isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		// A null filter set is reported as 19000, not 3101.
		if(filters==null) {
			throw new HWException(19000);
		}

		try{
			InputStream inputStream= super.getSession().getGroups(sessionInfo, filters.toByteArray());
			super.parse(inputStream, sessionInfo);
		}
		catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}
	static Class userGroupHierarchyImplClass;

	
	// Public methods 
	/**
	 * adds new emtpy HWUserGoupHierarchy to internal list and returns it.
	 * @return [HWUserGroupHierarchy] new HWUserGroupHierarchy object. 
	 */	
	public HWUserGroupHierarchy add() {

		// A list that was never loaded has no result set yet, so the first add creates one.
		if(!super.isExistRecord()) {
			super.createResultSet("HWUserGroupHierarchies", "HWUSERGROUPHIERARCHY");
		}

		HWUserGroupHierarchyImpl userGorupHierarchy = (HWUserGroupHierarchyImpl)super.addNew();
		// Defaults for a new hierarchy: type H, both duplication flags T, manager rule 0, display
		// order 100, state A.
		userGorupHierarchy.setFieldValue("TYPE", "H");
		userGorupHierarchy.setFieldValue("DUPUSRFLAG","T");
		userGorupHierarchy.setFieldValue("DUPNAMEFLAG", "T");
		userGorupHierarchy.setFieldValue("MANAGERRULE", "0");
		userGorupHierarchy.setFieldValue("DISPORDER","100");
		userGorupHierarchy.setFieldValue("STATE","A");

		// Temporary ID: a metaID of 0 gives "_GROP00000" and 7 gives "_GROP00007". Values above
		// 99999 simply get more digits. getAuthorityGroups treats any ID containing "_GROP" as
		// unsaved.
		Object[] args = {"_GROP", new Integer(metaID++)};
		MessageFormat fm =new MessageFormat("{0}{1,number,00000}");
		userGorupHierarchy.setFieldValue("ID",fm.format(args));

		return userGorupHierarchy;
	}

	/**
	 * removes item of the given index from internal list.
	 * @param index
	 * @return
	 */	
	public boolean remove(int index) {
		return super.removeItem(index);
	}

	/**
	 * returns item of the given index.
	 * @param index
	 * @return
	 */		
	public HWUserGroupHierarchy getItem(int index) {
		return (HWUserGroupHierarchy)super.getListItem(index);
	}

	/**
	 * returns item of the given key string.
	 * @param ID
	 * @return
	 */		
	public HWUserGroupHierarchy getItem(String ID) {
		return (HWUserGroupHierarchy)super.getListItem(ID);
	}

	/**
	 * returns number of items in the list.
	 * @return
	 */		
	public int getCount() {
		return super.getCount();
	}

	/**
	 * returns xml string representation of this object.
	 * @return
	 */		
	public String toString() {
		return super.toString();
	}

	public byte[] toByteArray() {
		return super.toByteArray();
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

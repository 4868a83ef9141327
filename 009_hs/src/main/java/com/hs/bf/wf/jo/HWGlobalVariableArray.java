/*
 * Holds the element values of one array global variable as a list keyed by NAME. Unless the parent
 * variable is newly added, the constructor loads from the server the elements in the parent's
 * folder whose names start with '#' + parent name + '.'. add() creates elements that take the
 * parent's server, array name, folder and element value type, with IDs from a counter shared by
 * all instances. getItemByDimensionIndex finds an element by index or adds one.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

public class HWGlobalVariableArray extends HWList {
	/**
	 * Static and shared by all arrays, so each new element gets a distinct ID from 100000000
	 * upward. Increments happen inside a class-level lock.
	 */
	private static int metaID = 100000000;
	private HWGlobalVariableImpl globalVariable = null;
	
	public HWGlobalVariableArray() {
		super(globalVariableImplClass == null ? (globalVariableImplClass = classForName("com.hs.bf.wf.jo.HWGlobalVariableImpl")) : globalVariableImplClass, "NAME");
	}

	public HWGlobalVariableArray(HWGlobalVariable aGlobalVariable) throws HWException{
		this();
		globalVariable = (HWGlobalVariableImpl)aGlobalVariable;
		super.setSessionInfo(globalVariable.getSessionString());

		// A parent still marked 'A' has nothing stored yet, so no request is made, and the result
		// set is created by the first add().
		if ('A' == ((HWGlobalVariableImpl)aGlobalVariable).getRowDirty())
			return;
		
		com.hs.bf.web.beans.HWFilter filter=new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGRELDATA");

		if (globalVariable.getFolderID() >= 0)
			filter.addFilter("FOLDERID", "E", Integer.toString(globalVariable.getFolderID()));
		else
			throw new HWException(19000);
			
		filter.addFilter("EXCLUDEARRAYITEM", "E", "F");
		
		if(super.isValidValue(globalVariable.getServerID())) {
			filter.addFilter("SERVERID", "E", globalVariable.getServerID());
		}

		if(super.isValidValue(globalVariable.getName())) {
			// For example, name 'X' gives the pattern '#X.%', matching element names such as
			// '#X.1'.
			filter.addFilter("NAME", "LIKE", "#" + globalVariable.getName() + ".%");
		}
		
		try {
			InputStream in = getSession().getGlobalRelevantDataCollection(super.getSessionString(), filter.toByteArray()); 
			parse(in, super.getSessionString());
		} catch(com.hs.bf.web.beans.HWException bfException) { 
			throw new HWException(bfException); 
		}
	}
	public HWGlobalVariable add() {
		if(!super.isExistRecord()) {
			super.createResultSet("HWGRelData", "HWGRELDATUM");
		}
		
		HWGlobalVariableImpl dataValue = (HWGlobalVariableImpl)super.addNew();
		dataValue.setServerID(globalVariable.getServerID());
		dataValue.setArrayName(globalVariable.getName());
		int id;
		synchronized (HWGlobalVariableArray.class) {
			id = metaID++;
		}
		dataValue.setID(id);
		
		// A folder ID of 0 is not copied, although the constructor accepts 0.
		if(globalVariable.getFolderID() > 0 )
			dataValue.setFolderID(globalVariable.getFolderID());

		dataValue.setValueType(getPrimitiveType(globalVariable.getValueType()));
		dataValue.setFieldValue("EXISTDATAFILE", "F");
		return dataValue;
	}

	// Maps an array value type to the value type of its elements
	private char getPrimitiveType(char type) {
		// For example, array type 'B' gives elements of type 'A'. Any unlisted type yields the
		// char 0.
		switch (type) {
		case 'B':
			return 'A';
		case 'E':
			return 'D';
		case 'G':
			return 'F';
		case 'O':
			return 'N';
		case 'Q':
			return 'P';
		case 'T':
			return 'S';
		}

		return 0;
	}


	public HWGlobalVariable getItem(int index) {
			return (HWGlobalVariable)super.getListItem(index);
	}

	public HWGlobalVariable getItemByDimensionIndex(String dimensionIndex) {
		// For example, array 'X' with index '3' looks up the key '#X.3'. When that key is absent,
		// a new element is added and given the index.
		HWGlobalVariable variable = (HWGlobalVariable)super.getListItem("#" + globalVariable.getName() + "." +  dimensionIndex);
		if(null == variable) {
			variable = add();
			variable.setDimensionIndex(dimensionIndex);
		}
		return variable;
	}

	/**
	 * Removes by position, not by key.
	 */
	public void remove(int index) {
		super.removeItem(index);
	}

	public int getCount() {
		return super.getCount();
	}
	
	public String toString(){
		return super.toString();
	}	

	public byte[] toByteArray() {
		return super.toByteArray();
	}
	
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
	
	static Class globalVariableImplClass;
}

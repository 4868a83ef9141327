/*
 * Holds the items of one array process variable, each an HWProcessVariableImpl named
 * "#<array>.<index>". The one-argument constructor filters the owner's definition or instance data
 * by process, archive flag, server and name prefix, then fetches it from the session and parses it
 * into the list. add creates the result set on first use, then a new item that copies the owner's
 * settings and takes a class-wide sequence number and the element type. bind flattens a Java array
 * of any depth into index paths and writes each value into the item that getItemByDimensionIndex
 * finds or creates.
 */
package com.hs.bf.wf.jo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;

public class HWProcessVariableArray extends HWList {
	/**
	 * Class-wide counter for the SEQUENCE of new items; add increments it under the class lock, so
	 * concurrent adds get distinct numbers.
	 */
	private static int metaID = 100000000;
	/**
	 * Set only by the one-argument constructor; add, getItemByDimensionIndex and bind read it, so
	 * they need it set.
	 */
	private HWProcessVariableImpl ownerPV = null;

	public HWProcessVariableArray() {
		super(HWProcessVariableImpl.class, "NAME");
	}
	
	public HWProcessVariableArray(HWProcessVariable objPV) throws HWException{
		this();
		ownerPV = (HWProcessVariableImpl)objPV;
		super.setSessionInfo(ownerPV.getSessionString());

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		if(ownerPV.isDefinition()){
			filter.setName("HWRELDATADEFINITION");
			filter.addFilter("PROCESSDEFINITIONID", "E", Integer.toString(ownerPV.getProcessID()));
		}else{
			filter.setName("HWRELDATUM");
			filter.addFilter("PROCESSID", "E", Integer.toString(ownerPV.getProcessID()));
		}

		filter.addFilter("EXCLUDEARRAYITEM", "E", "F");

		filter.addFilter("ISARCHIVE","E", ownerPV.isArchive()?"TRUE":"FALSE");
		if(super.isValidValue(ownerPV.getServerID())){
			filter.addFilter("SERVERID", "E", ownerPV.getServerID());
		}
		if(super.isValidValue(ownerPV.getName())){
			// Matches every item of this array: for an array named A, the pattern #A.% covers #A.1
			// and #A.2.1 as written by setDimensionIndex.
			filter.addFilter("NAME", "LIKE", "#"+ownerPV.getName()+".%");	//"#ArrayVar.%";
		}

		try {
			InputStream is = super.getSession().getRelevantDataCollection(ownerPV.getSessionString(), filter.toByteArray());
			super.parse(is);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}
	
    public HWProcessVariable add(){
		// The result set is created only once, with the same definition or instance table that the
		// constructor's filter used.
		if(!super.isExistRecord()){
			if(ownerPV.isDefinition()){
				super.createResultSet("HWRelDataDefinitions","HWRELDATADEFINITION");
			}else{
				super.createResultSet("HWRelData","HWRELDATUM");
			}
		}
    	HWProcessVariableImpl pvitem = (HWProcessVariableImpl)super.addNew();
    	pvitem.setServerID(ownerPV.getServerID());
    	pvitem.setArrayName(ownerPV.getName());
		pvitem.setProcessID(ownerPV.getProcessID());
    	pvitem.setPublic(ownerPV.isPublic());
    	pvitem.setScope(ownerPV.getScope());
    	synchronized (HWProcessVariableArray.class) { pvitem.setSequence(metaID++); }
    	pvitem.setValueType(getPrimitiveType(ownerPV.getValueType()));
    	pvitem.setFieldValue("EXISTDATAFILE","F");
    	return pvitem;
    }

    /**
     * Maps an array type code to its element code, e.g. 'E' to 'D', which is the code
     * setValue(Date) accepts; any other code gives '\0'.
     */
    private char getPrimitiveType(char ctype){
    	switch (ctype){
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
    	case 'Y':
    		return 'X';
    	case 'T':
    		return 'S';
    	default:
    		return 0;
    	}
    }
    
    public HWProcessVariable getItem(int index) {
        return (HWProcessVariable) super.getListItem(index);
    }

    public HWProcessVariable getItemByDimensionIndex(String dimensionIndex) {
        // Looks up the full stored name, e.g. "#A.2.1"; a missing item is added and named, so
        // repeated binds update items rather than duplicate them.
        HWProcessVariable objPV =(HWProcessVariable) super.getListItem("#" + ownerPV.getName() + "." + dimensionIndex);
        if(null == objPV){
        	objPV = add();
        	objPV.setDimensionIndex(dimensionIndex);
        }
        return objPV;
    }
    
    /**
     * get one D type array's size;
     * @param array D array
     * @return 1 mean a array[..], 2 mean a array[..][..], ...
     */
    private int getDimensionSize(Object array){
    	if(array == null)
    		return 0;
    	Class c = array.getClass();
		if(c.isArray()){	//[[B
			String cn = c.getName();
			// Counts the '[' characters in the class name: int[][] is "[[I", lastIndexOf gives 1,
			// so the depth is 2.
			return cn.lastIndexOf('[')+1;
		}else
			return 0;
    }
    /**
     * Walks the array depth first and appends {index path, value} pairs; Array.get boxes primitive
     * elements, and null elements are skipped, so no item is made for them.
     */
    public void retrieveArray(ArrayList arrList, String baseName, Object array) {
		if( getDimensionSize(array)==0 )
			return;
		
		int iLen = Array.getLength(array);
		for (int i = 0; i < iLen; i++){
			// Indices are 1-based and baseName starts empty. array[1][0] yields ".2.1", and the
			// leading dot is dropped when stored.
			String indexName = baseName+"."+String.valueOf(i + 1);
			Object entity = Array.get(array, i);
			if (entity == null)
				continue;
			Class c = entity.getClass();
			if (c.isPrimitive()|| !c.isArray())		//0,1,2,3.. items;
				arrList.add( new Object[]{indexName.substring(1),entity} );
			else
				retrieveArray(arrList, indexName,entity);
		}
	}
    
    /**
     * java native array -->local List; finally ->->WF server;
     * @param objArr
     * @throws HWException
     */
    public void bind(Object objArr) throws HWException {
		ArrayList arr = new ArrayList();
		retrieveArray(arr,"",objArr);
		
		//create new;
		for(int i=0; i < arr.size(); i++){
			Object[] entity = (Object[])arr.get(i);
			String dimStr = (String)entity[0];
			Object value = entity[1];
			// Items already present are overwritten; items whose index does not appear in objArr
			// are kept.
			HWProcessVariable vari = getItemByDimensionIndex(dimStr);
			
			//need reflect it to detail type
			switch (ownerPV.getValueType()){
			case 'E':
				vari.setValue((Date) value);
				break;
			case 'B':
				vari.setValue((HWApplication) value);
				break;
			case 'G':
				vari.setValue((File) value);
				break;
			case 'O':
				vari.setValue(Double.parseDouble((String) value));
				break;
			case 'Q':
				vari.setValue((HWParticipant) value);
				break;
			case 'T':
				vari.setValue((String) value);
				break;
			case 'Y':
				vari.setValue((HWComplex) value);

				break;
			default:
			}
		}
	}

    public void remove(int index) {
    	super.removeItem(index);
    }
    
    public int getCount() {
        return super.getCount();
    }

    public String toString() {
        return super.toString();
    }

    public byte[] toByteArray() {
        return super.toByteArray();
    }
}

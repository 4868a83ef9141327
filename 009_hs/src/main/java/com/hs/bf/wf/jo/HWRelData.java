/*
 * Declares read and write access to one HWRelData entry: server and process IDs, name, value and
 * value type, sequence, description, application name, scope, public flag, date and file path. It
 * also exposes a nested collection through getItems and a definition flag.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

public interface HWRelData {
	public String 					getServerID();
	public void						setServerID(String serverID);
	public int							getProcessID();
	public void 					setProcessID(int processID);
	public String 					getName();
	public void 					setName(String name);
	public String 					getValue();
	public void 					setValue(String value);
	public char 					getValueType();
	public void 					setValueType(char valueType);
	public int 						getSequence();
	public void 					setSequence(int sequence);
	public String 					getDescription();
	public void 					setDescription(String description);
	public String 					getApplicationName();
	public void 					setApplicationName(String applicationName);
	public String 					getScope();
	public void 					setScope(String scope);
	public boolean 				getIsPublic();
	public void 					setIsPublic(boolean isPublic);
	public Date 					getDate();
	public void 					setDate(Date date);
	public String 					getFilePath();
	public void 					setFilePath(String filePath);
	/**
	 * The getter returns an HWAppDefinition and can throw HWException, while the setter accepts
	 * any HWObject.
	 */
	public HWAppDefinition 	getApplication() throws HWException;
	public void 					setApplication(HWObject application);
	public HWRelDataCollection getItems() ;
	public boolean 				isDefinition();
}

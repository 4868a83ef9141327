package com.bea.content.loader;

import com.bea.content.BinaryValue;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBObject;

/**
 * Remote interface of the content loader: loads a file or a directory into the
 * repository and deletes assets.
 */
public interface Loader extends EJBObject
{
  /**
   * for now only one root structure type: nodetype
   */
  public final static String SCHEMA_KEY = "nodetype";
  /**
   * This key is kept for compatibility. WORKFLOW_STATUS_KEY sits beside it.
   */
  @Deprecated
  public final static String LIFECYCLE_STATUS_KEY = "lifecyclestatus";
  public final static String WORKFLOW_STATUS_KEY = "workflowstatus";

	/**
	 * Every call crosses the EJB remote boundary and can fail with RemoteException on
	 * communication errors.
	 */
	public void loadFile(String xmlToLoad, BinaryValue blob, byte[] bytes, Properties p) throws RemoteException;
	public void loadDirectory(String directoryToLoad) throws RemoteException;
	public void delete(String AssetID) throws RemoteException;
}

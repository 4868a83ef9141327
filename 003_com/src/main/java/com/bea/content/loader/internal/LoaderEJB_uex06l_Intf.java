/*
 * Contract between the container and the loader bean: the lifecycle callbacks that
 * LoaderEJB_uex06l_Impl wraps, plus the loader operations. Because that final class defines none
 * of the loader operations itself, it must get them through LoaderBean.
 */
package com.bea.content.loader.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.BinaryValue;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryConfig;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

public abstract interface LoaderEJB_uex06l_Intf extends WLEnterpriseBean {
	public abstract void ejbActivate();

	public abstract void ejbPassivate();

	public abstract void ejbRemove();

	public abstract void setSessionContext(SessionContext ctx);

	/**
	 * Single-argument create callback, taking the same boot-directory string as the home's create.
	 */
	public abstract void ejbCreate(String repoBootDir) throws CreateException;

	/**
	 * Throws content-repository exceptions rather than RemoteException.
	 */
	public abstract void addDefaults(Property property, PropertyDefinition propertyDefinition)
			throws AuthenticationException, AuthorizationException, NoSuchObjectClassException;

	public abstract void delete(String path) throws RemoteException;

	public abstract void loadDirectory(String directory) throws RemoteException;

	public abstract void loadFile(String path, BinaryValue binaryValue, byte[] bytes,
			Properties properties) throws RemoteException;

	/**
	 * Declared to throw any Exception, unlike the other operations, so callers must handle that
	 * broad type.
	 */
	public abstract Property[] constructProperties(String path, BinaryValue binaryValue,
			ObjectClass objectClass, Properties properties, Node node) throws Exception;

	public abstract RepositoryConfig getRepoConfig() throws RepositoryException;
}

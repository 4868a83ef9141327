/*
 * Local EJB view combining the workspace business methods with EJBLocalObject.
 */
package com.bea.content.virtual.internal.client.bean;

import java.io.Serializable;

import javax.ejb.EJBLocalObject;

public interface InternalWorkspaceOps extends Serializable, IInternalWorkspaceOps, EJBLocalObject {

}

/*
 * Joins IInternalNodeOps with EJBLocalObject and Serializable as one local EJB view, adding no
 * methods.
 */
package com.bea.content.manager.internal;

import java.io.Serializable;

import javax.ejb.EJBLocalObject;

public interface InternalNodeOps extends Serializable, EJBLocalObject, IInternalNodeOps {
	
}

/*
 * Local EJB view exposing the IVirtual data operations as an EJBLocalObject.
 */
package com.bea.content.virtual.internal.client.bean;

import javax.ejb.EJBLocalObject;

public interface VirtualOps extends IVirtual, EJBLocalObject {

}

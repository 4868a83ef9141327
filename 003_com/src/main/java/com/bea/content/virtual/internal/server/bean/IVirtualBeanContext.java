/*
 * Gives server-side bean code the JPA EntityManager, whose retrieval may throw
 * RepositoryException, and the EJB context.
 */
package com.bea.content.virtual.internal.server.bean;

import com.bea.content.RepositoryException;

import javax.ejb.EJBContext;
import javax.persistence.EntityManager;

public interface IVirtualBeanContext {

    public EntityManager getEntityManager() throws RepositoryException;
    public EJBContext getEJBContext();

}

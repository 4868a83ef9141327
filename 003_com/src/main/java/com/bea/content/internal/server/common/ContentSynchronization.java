/*
 * Closes a JPA EntityManager when a JTA transaction ends and removes it from EntityManagerHelper's
 * registry. beforeCompletion does this unconditionally; afterCompletion does it only while the
 * manager is still open and ignores the status value.
 */
package com.bea.content.internal.server.common;

import javax.persistence.EntityManager;
import javax.transaction.Synchronization;

public class ContentSynchronization implements Synchronization {

  private EntityManager em;

  public ContentSynchronization(EntityManager em) {
    this.em = em;
  }

  private ContentSynchronization() {

  }
  
  public void afterCompletion(int committed) {
    if (em.isOpen()) {
      em.close();
      EntityManagerHelper.getInstance().removeEntityManager(em);
    }
  }

  public void beforeCompletion() {
    em.close();
    EntityManagerHelper.getInstance().removeEntityManager(em);
  }

}

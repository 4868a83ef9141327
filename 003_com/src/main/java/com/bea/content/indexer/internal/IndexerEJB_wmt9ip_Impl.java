/*
 * Extends IndexerBean with per-instance bookkeeping that the container reads and writes through
 * paired getters and setters: busy and local flags, context, bean-managed transaction, method
 * state, removal and transaction-creator flags, and a load user. Each lifecycle callback wraps the
 * inherited one. It saves the current method state, pushes this bean on AllowedMethodsHelper, sets
 * a callback-specific state value and calls super. A finally block then restores the state and
 * pops the bean, which keeps pushes and pops paired even when super throws.
 */
package com.bea.content.indexer.internal;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;
import weblogic.ejb.container.internal.AllowedMethodsHelper;

public final class IndexerEJB_wmt9ip_Impl extends IndexerBean implements WLEnterpriseBean, IndexerEJB_wmt9ip_Intf {
   /**
    * Holds the state value of the callback currently running. The callbacks set it only for the
    * duration of the super call, and it starts at 0.
    */
   private int __WL_method_state;
   /**
    * The busy and local flags start false, the other booleans default to false and the object
    * fields to null.
    */
   private boolean __WL_busy = false;
   private boolean __WL_isLocal = false;
   private boolean __WL_needsRemove;
   private boolean __WL_creatorOfTx;
   private EJBContext __WL_EJBContext;
   /**
    * Only stored and returned here. Nothing in this class begins, commits or suspends this
    * transaction.
    */
   private Transaction __WL_bmtx;
   private Object __WL_loadUser;

   public boolean __WL_isBusy() {
      return this.__WL_busy;
   }

   public void __WL_setBusy(boolean val) {
      this.__WL_busy = val;
   }

   public boolean __WL_getIsLocal() {
      return this.__WL_isLocal;
   }

   public void __WL_setIsLocal(boolean val) {
      this.__WL_isLocal = val;
   }

   public Transaction __WL_getBeanManagedTransaction() {
      return this.__WL_bmtx;
   }

   public void __WL_setBeanManagedTransaction(Transaction val) {
      this.__WL_bmtx = val;
   }

   public EJBContext __WL_getEJBContext() {
      return this.__WL_EJBContext;
   }

   public void __WL_setEJBContext(EJBContext ctx) {
      this.__WL_EJBContext = ctx;
   }

   public int __WL_getMethodState() {
      return this.__WL_method_state;
   }

   public void __WL_setMethodState(int methodState) {
      this.__WL_method_state = methodState;
   }

   public boolean __WL_needsRemove() {
      return this.__WL_needsRemove;
   }

   public void __WL_setNeedsRemove(boolean needsRemove) {
      this.__WL_needsRemove = needsRemove;
   }

   public void __WL_setLoadUser(Object user) {
      this.__WL_loadUser = user;
   }

   public Object __WL_getLoadUser() {
      return this.__WL_loadUser;
   }

   public void __WL_setCreatorOfTx(boolean creatorOfTx) {
      this.__WL_creatorOfTx = creatorOfTx;
   }

   public boolean __WL_isCreatorOfTx() {
      return this.__WL_creatorOfTx;
   }

   public void ejbActivate() {
      // The prior value is saved so the finally block puts back whatever state was in effect
      // before, rather than resetting it to zero.
      int __WL_currentState = this.__WL_method_state;

      try {
         AllowedMethodsHelper.pushBean(this);
         this.__WL_method_state = 32;
         super.ejbActivate();
      } finally {
         // This runs even when super.ejbActivate throws, so neither the method state nor the
         // helper's bean stack keeps this callback's values.
         this.__WL_method_state = __WL_currentState;
         AllowedMethodsHelper.popBean();
      }

   }

   public void ejbPassivate() {
      int __WL_currentState = this.__WL_method_state;

      try {
         AllowedMethodsHelper.pushBean(this);
         this.__WL_method_state = 64;
         super.ejbPassivate();
      } finally {
         this.__WL_method_state = __WL_currentState;
         AllowedMethodsHelper.popBean();
      }

   }

   public void ejbRemove() {
      int __WL_currentState = this.__WL_method_state;

      try {
         AllowedMethodsHelper.pushBean(this);
         this.__WL_method_state = 16;
         super.ejbRemove();
      } finally {
         this.__WL_method_state = __WL_currentState;
         AllowedMethodsHelper.popBean();
      }

   }

   /**
    * The wrapper has the same shape as the others, with state 1 held only while the inherited
    * setSessionContext runs.
    */
   public void setSessionContext(SessionContext ctx) {
      int __WL_currentState = this.__WL_method_state;

      try {
         AllowedMethodsHelper.pushBean(this);
         this.__WL_method_state = 1;
         super.setSessionContext(ctx);
      } finally {
         this.__WL_method_state = __WL_currentState;
         AllowedMethodsHelper.popBean();
      }

   }

   /**
    * A CreateException from super.ejbCreate still passes through the finally block, which restores
    * the state and pops the bean before the exception propagates.
    */
   public void ejbCreate() throws CreateException {
      int __WL_currentState = this.__WL_method_state;

      try {
         AllowedMethodsHelper.pushBean(this);
         this.__WL_method_state = 4;
         super.ejbCreate();
      } finally {
         this.__WL_method_state = __WL_currentState;
         AllowedMethodsHelper.popBean();
      }

   }
}

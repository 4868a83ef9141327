/*
 * Subclass of VirtualOpsBean that keeps per-instance bookkeeping for the WebLogic EJB container
 * and wraps each lifecycle callback. The bookkeeping fields (busy, local, bean-managed
 * transaction, EJB context, method state, remove flag, load user, transaction creator) have plain
 * getters and setters with no logic of their own. Each overridden callback saves the current
 * method state, registers the bean with AllowedMethodsHelper, sets a code for that callback, runs
 * the superclass method, then restores the state and unregisters in a finally block.
 */
package com.bea.content.virtual.internal.server.bean;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.SessionContext;
import javax.transaction.Transaction;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;
import weblogic.ejb.container.internal.AllowedMethodsHelper;

public final class VirtualOps_km7syq_Impl extends VirtualOpsBean
                                            implements WLEnterpriseBean,  VirtualOps_km7syq_Intf {

    /**
     * Code for the callback currently running; each callback below sets its own value and puts the
     * previous one back.
     */
    private int __WL_method_state;

    /**
     * These two start false, and the remaining fields keep Java defaults (0, false or null) until
     * the container sets them.
     */
    private boolean __WL_isLocal = false;
    private boolean __WL_busy=false;
    private boolean __WL_creatorOfTx;
    private boolean __WL_needsRemove;
    private Object __WL_loadUser;
    private Transaction __WL_bmtx;
    private EJBContext __WL_EJBContext;

    public boolean __WL_isBusy()
    {
        return __WL_busy;
    }

    public void __WL_setBusy(boolean busy)
    {
    	__WL_busy = busy;
    }

    public boolean __WL_getIsLocal()
    {
    	return __WL_isLocal;
    }

    public void __WL_setIsLocal(boolean argIsLocal)
    {
    	__WL_isLocal = argIsLocal;
    }

    public Transaction __WL_getBeanManagedTransaction()
    {
    	return __WL_bmtx;
    }

    public void __WL_setBeanManagedTransaction(Transaction tx)
    {
    	__WL_bmtx = tx;
    }

    public EJBContext __WL_getEJBContext()
    {
    	return __WL_EJBContext;
    }

    public void __WL_setEJBContext(EJBContext ejbContext)
    {
    	__WL_EJBContext = ejbContext;
    }

	@Override
	public int __WL_getMethodState() {
		return __WL_method_state;
	}

	@Override
	public void __WL_setMethodState(int state) {
		__WL_method_state = state;
	}

	public boolean __WL_needsRemove() {
		return __WL_needsRemove;
	}

	public void __WL_setNeedsRemove(boolean b) {
		__WL_needsRemove = b;
	}

	public void __WL_setLoadUser(Object loadUser)
    {
    	__WL_loadUser = loadUser;
    }

    public Object __WL_getLoadUser()
    {
    	return __WL_loadUser;
    }

	public void __WL_setCreatorOfTx(boolean b) {
		__WL_creatorOfTx = b;
	}

	public boolean __WL_isCreatorOfTx() {
		return __WL_creatorOfTx;
	}



	@Override
	public void ejbActivate()
	{
  	    // Saved before pushBean so the state is returned exactly as found, even when callbacks
  	    // nest or fail.
  	    int _WL_initialState = this.__WL_method_state;
 	    try
  	   	{
		    AllowedMethodsHelper.pushBean(this);
		    __WL_method_state = 32;
		    
                    super.ejbActivate();		    
  	    }
		finally
		{
  	        // The finally block restores the state and pops even when the superclass throws, so
  	        // every pushBean is matched by a popBean.
  	        this.__WL_method_state = _WL_initialState;
		    AllowedMethodsHelper.popBean();
        }
    }


	@Override
	public void ejbPassivate()
	{
		int _WL_initialState = this.__WL_method_state;
		try
		{
  		    AllowedMethodsHelper.pushBean(this);
  		    __WL_method_state = 64;
  		    
                    super.ejbPassivate();
        }
    	finally
    	{
    		this.__WL_method_state = _WL_initialState;
  		    AllowedMethodsHelper.popBean();
    	}
 	}
							 

	@Override
	public void ejbRemove()
	{
		int _WL_initialState = this.__WL_method_state;
		try
		{
  		    AllowedMethodsHelper.pushBean(this);
  		    __WL_method_state = 16;
  		    
                    super.ejbRemove();
        }
		finally
		{
  		    this.__WL_method_state = _WL_initialState;
  		    AllowedMethodsHelper.popBean();
  		}	
	}





	@Override
	public void setSessionContext(SessionContext ctx)
	{
		int _WL_initialState = this.__WL_method_state;
		try
		{
	  	    AllowedMethodsHelper.pushBean(this);
	  	    __WL_method_state = 1;

	  	    // VirtualOpsBean builds its Environ here while this bean is pushed and the
	  	    // setSessionContext code is set.
	  	    super.setSessionContext(ctx);
	    }
		finally
		{
	  	    this.__WL_method_state = _WL_initialState;
	  	    AllowedMethodsHelper.popBean();
		}
    }

		    
	@Override
	public void ejbCreate()
	throws CreateException
	{
		int _WL_initialState = this.__WL_method_state;
		try
		{
	  	    AllowedMethodsHelper.pushBean(this);
	  	    __WL_method_state = 4;

            // A CreateException from the superclass still passes through the finally block before
            // it reaches the caller.
            super.ejbCreate();
        }
		finally
		{
	  	    this.__WL_method_state = _WL_initialState;
	  	    AllowedMethodsHelper.popBean();
		}		    
	}

}

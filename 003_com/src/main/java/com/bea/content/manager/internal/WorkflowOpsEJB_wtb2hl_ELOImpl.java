/*
 * Exposes a workflow service to local callers by implementing WorkflowOps on top of
 * StatelessEJBLocalObject and forwarding each business call to a bean of type
 * WorkflowOpsEJB_wtb2hl_Intf taken from the container. Every business method follows the same
 * path. It picks its static MethodDescriptor, packs the arguments into an EJBContextHandler and
 * calls preInvoke to get an InvocationWrapper. It then invokes the bean inside a loop that repeats
 * while postInvokeTxRetry returns true, and passes the last recorded failure to postInvokeCleanup.
 * Exceptions escaping cleanup are rethrown as they are when they are EJBException or a declared
 * checked exception, and are wrapped in a new EJBException otherwise. The remaining methods
 * delegate EJBLocalObject operations to the superclass, and Java serialization of an instance is
 * refused.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.WorkflowOps;

import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalObject;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

/**
 * The class is final, so none of its forwarding methods can be overridden. It is declared
 * Serializable, yet writeObject and readObject below both throw, so any attempt to serialize or
 * deserialize an instance fails with an EJBException.
 */
public final class WorkflowOpsEJB_wtb2hl_ELOImpl extends StatelessEJBLocalObject implements WorkflowOps, PlatformConstants, java.io.Serializable, weblogic.ejb.EJBLocalObject
{

	/**
	 * Descriptors passed to preInvoke and to the superclass calls, one per interface method. This
	 * class only reads them and never assigns them, so each must hold a value before its method is
	 * first called. The suffix encodes the parameter types, which is how the two getWorkflow
	 * overloads get separate descriptors (md_eo_getWorkflow_com_bea_content_ID and
	 * md_eo_getWorkflow_SS).
	 */
	public static MethodDescriptor md_eo_setTypeWorkflow_com_bea_content_IDcom_bea_content_ID;
	public static MethodDescriptor md_eo_getNodesForWorkflow_com_bea_content_IDcom_bea_content_spi_QueryCriteria;
	public static MethodDescriptor md_eo_getWorkflowForType_com_bea_content_ID;
	public static MethodDescriptor md_eo_getTypesForWorkflow_com_bea_content_IDcom_bea_content_spi_QueryCriteria;
	public static MethodDescriptor md_eo_getWorkflowForNode_com_bea_content_ID;
	public static MethodDescriptor md_eo_getDefaultWorkflow_S;
	public static MethodDescriptor md_eo_getWorkflow_com_bea_content_ID;
	public static MethodDescriptor md_eo_updateWorkflowDocument_com_bea_content_IDAy;
	public static MethodDescriptor md_eo_setDefaultWorkflow_SAy;
	public static MethodDescriptor md_eo_getWorkflowDocument_com_bea_content_ID;
	public static MethodDescriptor md_eo_getNativeSortableProperties_S;
	public static MethodDescriptor md_eo_getAllWorkflows_Scom_bea_content_spi_QueryCriteria;
	public static MethodDescriptor md_eo_getNativeFilterableProperties_S;
	public static MethodDescriptor md_eo_updateWorkflowMetaData_com_bea_content_IDSS;
	public static MethodDescriptor md_eo_setNodeWorkflow_com_bea_content_IDcom_bea_content_ID;
	public static MethodDescriptor md_eo_deleteWorkflow_com_bea_content_ID;
	public static MethodDescriptor md_eo_addWorkflow_SSSAy;
	public static MethodDescriptor md_eo_getWorkflow_SS;
	/**
	 * The last five descriptors serve the EJBLocalObject methods near the end of the class rather
	 * than WorkflowOps business methods.
	 */
	public static MethodDescriptor md_eo_remove;
	public static MethodDescriptor md_eo_getEJBLocalHome;
	public static MethodDescriptor md_eo_getLocalHandle;
	public static MethodDescriptor md_eo_getPrimaryKey;
	public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBLocalObject;

	/**
	 * Forwards both IDs to the bean's setTypeWorkflow. Being void, it keeps no result, so the
	 * caller learns of success only because the method returns without throwing. Every business
	 * method below repeats this same structure.
	 */
	public final void setTypeWorkflow( com.bea.content.ID par0, com.bea.content.ID par1 )
		throws com.bea.content.RepositoryException
	{
		// setTypeWorkflow()

		EJBContextHandler ctx = null;
		// Holds the Throwable from the most recent pass. It stays null when both the last bean
		// call and postInvokeTxRetry succeed.
		Throwable failure = null;
		// Starts true so the loop body runs at least once. After that, only postInvokeTxRetry, or
		// a throw from it, decides whether another pass happens.
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_setTypeWorkflow_com_bea_content_IDcom_bea_content_ID;

		// The argument array holds par0 and par1 in declaration order, so the context sees the
		// same values the bean is about to receive.
		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		// preInvoke runs once per client call, before the loop, and every retry pass reuses this
		// same wrapper instead of starting a new invocation.
		InvocationWrapper wrapper = super.preInvoke( md, ctx );

		while ( retry )
		{
			// The bean is read from the wrapper at the top of every pass rather than once before
			// the loop, so each pass uses whatever bean the wrapper holds at that moment.
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			// Saved so the finally block can put the bean back into exactly this state, whatever
			// the call below does.
			int oldState = bean.__WL_getMethodState();

			try
			{
				// The push comes before the state change and the pop comes after the restore, so
				// the two nest the same way on every path, including when the bean throws.
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				// The constant is in force only for the duration of the bean call, because the
				// finally block restores oldState.
				bean.__WL_setMethodState( 128 );

				// Cleared at the start of each pass so that a failure from an earlier pass is not
				// reported when this pass succeeds.
				failure = null;
				bean.setTypeWorkflow( par0,  par1 );

			}
			catch ( Throwable t )
			{
				// Every Throwable is caught here and carried forward instead of propagating,
				// Errors and unchecked exceptions included, so the finally block and the retry
				// decision still run.
				failure = t;
			}
			finally
			{
				// Runs on both success and failure, leaving the bean in the state it had before
				// this pass.
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				// Receives this pass's failure, or null on success. A true result sends control
				// back to the top of the loop, which calls the bean again with the same arguments.
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				// If the retry decision itself throws, that throwable replaces the bean's failure
				// and the loop stops, so cleanup sees the retry error rather than the original
				// one.
				failure = t;
				retry = false;
			}
		}

		try
		{
			// Called exactly once, after the loop ends, with the failure recorded by the last pass,
			// or null if that pass recorded none.
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			// EJBException is tested first and the declared RepositoryException second. Each is
			// rethrown with its own type, so callers can catch it directly.
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			// Anything else, such as a RuntimeException other than EJBException or an Error,
			// becomes a new EJBException whose message joins the method label, the original
			// message and its stack trace with EOL between them. For example, a
			// NullPointerException with no message puts the text null in the middle part through
			// string concatenation.
			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.setTypeWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}

	}

	/**
	 * Same pattern as setTypeWorkflow, but it returns the Node array the bean produces for an ID
	 * and a QueryCriteria.
	 */
	public final com.bea.content.Node[] getNodesForWorkflow( com.bea.content.ID par0, com.bea.content.spi.QueryCriteria par1 )
		throws com.bea.content.RepositoryException
	{
		// getNodesForWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getNodesForWorkflow_com_bea_content_IDcom_bea_content_spi_QueryCriteria;

		// A fresh argument array and context are built for each client call, so no state is shared
		// between concurrent calls through this object.
		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		// Starts as null and is overwritten on each pass whose bean call returns normally. The
		// value left after the loop is what the method returns once cleanup completes without
		// throwing.
		com.bea.content.Node[] result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				// If the bean throws, this assignment never happens, so result keeps the value it
				// had before this pass.
				result = bean.getNodesForWorkflow( par0,  par1 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			// When cleanup throws, the return below is never reached and the caller gets the
			// mapped exception instead of result.
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getNodesForWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		// Returns the bean's array reference directly. This method neither copies it nor checks it
		// for null or emptiness.
		return result;

	}

	/**
	 * Fetches, through the bean, the Workflow for a single ID. Because there is one argument, the
	 * context array holds only par0.
	 */
	public final com.bea.content.virtual.workflow.Workflow getWorkflowForType( com.bea.content.ID par0 )
		throws com.bea.content.RepositoryException
	{
		// getWorkflowForType()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getWorkflowForType_com_bea_content_ID;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				// Only the bean call on this line ever assigns result. The same holds for
				// getWorkflowForNode, which shares this return type.
				result = bean.getWorkflowForType( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			// The message names WorkflowOpsBean rather than this class, so searches for these
			// errors should use that name.
			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getWorkflowForType():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Returns the bean's ObjectClass array for an ID and a QueryCriteria. Apart from the result
	 * type and descriptor, it follows getNodesForWorkflow step for step.
	 */
	public final com.bea.content.ObjectClass[] getTypesForWorkflow( com.bea.content.ID par0, com.bea.content.spi.QueryCriteria par1 )
		throws com.bea.content.RepositoryException
	{
		// getTypesForWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getTypesForWorkflow_com_bea_content_IDcom_bea_content_spi_QueryCriteria;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.ObjectClass[] result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getTypesForWorkflow( par0,  par1 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getTypesForWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Fetches a Workflow for an ID through the bean's getWorkflowForNode. Only the bean method and
	 * the descriptor differ from getWorkflowForType.
	 */
	public final com.bea.content.virtual.workflow.Workflow getWorkflowForNode( com.bea.content.ID par0 )
		throws com.bea.content.RepositoryException
	{
		// getWorkflowForNode()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getWorkflowForNode_com_bea_content_ID;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getWorkflowForNode( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getWorkflowForNode():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Takes a String rather than an ID. The string goes unchanged into the context array and to
	 * the bean, with no null or empty check here.
	 */
	public final com.bea.content.virtual.workflow.Workflow getDefaultWorkflow( java.lang.String par0 )
		throws com.bea.content.RepositoryException
	{
		// getDefaultWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getDefaultWorkflow_S;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		// If preInvoke throws, no bean call happens and this method runs no cleanup, because the
		// loop and the cleanup try block both come after it.
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getDefaultWorkflow( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getDefaultWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * The first of two getWorkflow overloads. It takes an ID, uses
	 * md_eo_getWorkflow_com_bea_content_ID, and declares NoSuchWorkflowException as well as
	 * RepositoryException.
	 */
	public final com.bea.content.virtual.workflow.Workflow getWorkflow( com.bea.content.ID par0 )
		throws com.bea.content.NoSuchWorkflowException, com.bea.content.RepositoryException
	{
		// getWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getWorkflow_com_bea_content_ID;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getWorkflow( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.NoSuchWorkflowException )
			{
				// NoSuchWorkflowException is tested before RepositoryException. When a throwable
				// passes more than one instanceof test, the first matching branch decides the
				// rethrown type, so this order matters.
				throw ( com.bea.content.NoSuchWorkflowException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Passes an ID and a byte array to the bean and returns the Workflow it gives back. The same
	 * par1 reference goes to both the context and the bean, and this method does not copy it.
	 */
	public final com.bea.content.virtual.workflow.Workflow updateWorkflowDocument( com.bea.content.ID par0, byte[] par1 )
		throws com.bea.content.RepositoryException
	{
		// updateWorkflowDocument()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_updateWorkflowDocument_com_bea_content_IDAy;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				// A retry pass calls the bean again with the same byte array reference.
				result = bean.updateWorkflowDocument( par0,  par1 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.updateWorkflowDocument():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Forwards a String and a byte array to the bean's setDefaultWorkflow and returns the Workflow
	 * it yields. The shape matches updateWorkflowDocument except for the String key in place of an
	 * ID.
	 */
	public final com.bea.content.virtual.workflow.Workflow setDefaultWorkflow( java.lang.String par0, byte[] par1 )
		throws com.bea.content.RepositoryException
	{
		// setDefaultWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_setDefaultWorkflow_SAy;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.setDefaultWorkflow( par0,  par1 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.setDefaultWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Returns the byte array the bean gives for an ID, following the common retry and cleanup
	 * path.
	 */
	public final byte[] getWorkflowDocument( com.bea.content.ID par0 )
		throws com.bea.content.RepositoryException
	{
		// getWorkflowDocument()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getWorkflowDocument_com_bea_content_ID;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		// Initialised to null before the loop so the return after cleanup compiles, since Java
		// cannot prove the assignment inside the try block has run.
		byte[] result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getWorkflowDocument( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				// A throwable from the retry decision ends the loop at once, even when the bean
				// call on this pass succeeded.
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getWorkflowDocument():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Returns the set of property names the bean reports for a String argument, using its own
	 * descriptor and the common retry path.
	 */
	public final java.util.Set<String> getNativeSortableProperties( java.lang.String par0 )
		throws com.bea.content.RepositoryException
	{
		// getNativeSortableProperties()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getNativeSortableProperties_S;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		// The local uses the raw Set type, so the String element type rests on the interface
		// signature rather than on any check in this method.
		java.util.Set result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getNativeSortableProperties( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getNativeSortableProperties():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Returns the Workflow array the bean reports for a String and a QueryCriteria. How the
	 * criteria filter or order the entries is left to the bean.
	 */
	public final com.bea.content.virtual.workflow.Workflow[] getAllWorkflows( java.lang.String par0, com.bea.content.spi.QueryCriteria par1 )
		throws com.bea.content.RepositoryException
	{
		// getAllWorkflows()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getAllWorkflows_Scom_bea_content_spi_QueryCriteria;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow[] result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getAllWorkflows( par0,  par1 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getAllWorkflows():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Mirrors getNativeSortableProperties with its own descriptor and bean method, so preInvoke
	 * always receives the descriptor of the operation actually running.
	 */
	public final java.util.Set<String> getNativeFilterableProperties( java.lang.String par0 )
		throws com.bea.content.RepositoryException
	{
		// getNativeFilterableProperties()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getNativeFilterableProperties_S;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		java.util.Set result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getNativeFilterableProperties( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getNativeFilterableProperties():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Forwards an ID and two Strings to the bean in the order given and returns its Workflow. The
	 * three-element context array mirrors that order.
	 */
	public final com.bea.content.virtual.workflow.Workflow updateWorkflowMetaData( com.bea.content.ID par0, java.lang.String par1, java.lang.String par2 )
		throws com.bea.content.RepositoryException
	{
		// updateWorkflowMetaData()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_updateWorkflowMetaData_com_bea_content_IDSS;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1, par2 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.updateWorkflowMetaData( par0,  par1,  par2 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.updateWorkflowMetaData():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * A void method that forwards two IDs to the bean's setNodeWorkflow in the order given. With
	 * no result, a retried pass leaves no value behind.
	 */
	public final void setNodeWorkflow( com.bea.content.ID par0, com.bea.content.ID par1 )
		throws com.bea.content.RepositoryException
	{
		// setNodeWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_setNodeWorkflow_com_bea_content_IDcom_bea_content_ID;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				bean.setNodeWorkflow( par0,  par1 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.setNodeWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}

	}

	/**
	 * Forwards one ID to the bean's deleteWorkflow. As with the other void methods, success is
	 * known only from the method returning without an exception.
	 */
	public final void deleteWorkflow( com.bea.content.ID par0 )
		throws com.bea.content.RepositoryException
	{
		// deleteWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_deleteWorkflow_com_bea_content_ID;

		ctx = new EJBContextHandler( md, new Object[] {  par0 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				bean.deleteWorkflow( par0 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.deleteWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}

	}

	/**
	 * Forwards three Strings and a byte array to the bean and returns its Workflow. It declares
	 * more checked exceptions than any other method here, and cleanup failures are mapped to each
	 * of them in turn.
	 */
	public final com.bea.content.virtual.workflow.Workflow addWorkflow( java.lang.String par0, java.lang.String par1, java.lang.String par2, byte[] par3 )
		throws com.bea.content.WorkflowExistsException, com.bea.content.DefaultWorkflowException, com.bea.content.RepositoryException
	{
		// addWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_addWorkflow_SSSAy;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1, par2, par3 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				// A retry pass calls the bean's addWorkflow again with the same four arguments.
				result = bean.addWorkflow( par0,  par1,  par2,  par3 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.WorkflowExistsException )
			{
				// WorkflowExistsException and DefaultWorkflowException are tested before
				// RepositoryException, so each keeps its own type when rethrown. A throwable
				// matching none of these or EJBException falls through to the wrapping below.
				throw ( com.bea.content.WorkflowExistsException ) th;
			}
			else if ( th instanceof com.bea.content.DefaultWorkflowException )
			{
				throw ( com.bea.content.DefaultWorkflowException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.addWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * The second getWorkflow overload. It takes two Strings, uses md_eo_getWorkflow_SS, and maps
	 * exceptions the same way as the ID overload.
	 */
	public final com.bea.content.virtual.workflow.Workflow getWorkflow( java.lang.String par0, java.lang.String par1 )
		throws com.bea.content.NoSuchWorkflowException, com.bea.content.RepositoryException
	{
		// getWorkflow()

		EJBContextHandler ctx = null;
		Throwable failure = null;
		boolean retry = true;
		int i = 0;
		MethodDescriptor md = md_eo_getWorkflow_SS;

		ctx = new EJBContextHandler( md, new Object[] {  par0, par1 } );
		InvocationWrapper wrapper = super.preInvoke( md, ctx );
		com.bea.content.virtual.workflow.Workflow result = null;

		while ( retry )
		{
			WorkflowOpsEJB_wtb2hl_Intf bean = (WorkflowOpsEJB_wtb2hl_Intf) wrapper.getBean();

			int oldState = bean.__WL_getMethodState();

			try
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean( bean );
				bean.__WL_setMethodState( 128 );

				failure = null;
				result = bean.getWorkflow( par0,  par1 );

			}
			catch ( Throwable t )
			{
				failure = t;
			}
			finally
			{
				bean.__WL_setMethodState( oldState );
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}

			try
			{
				retry = super.postInvokeTxRetry( wrapper, failure );
			}
			catch ( Throwable t )
			{
				failure = t;
				retry = false;
			}
		}

		try
		{
			postInvokeCleanup( wrapper, failure );
		}
		catch ( Throwable th )
		{
			if ( th instanceof javax.ejb.EJBException )
			{
				throw ( javax.ejb.EJBException ) th;
			}
			else if ( th instanceof com.bea.content.NoSuchWorkflowException )
			{
				throw ( com.bea.content.NoSuchWorkflowException ) th;
			}
			else if ( th instanceof com.bea.content.RepositoryException )
			{
				throw ( com.bea.content.RepositoryException ) th;
			}

			// Both getWorkflow overloads build the same message, so the text alone cannot tell
			// which variant failed.
			throw new javax.ejb.EJBException( "Unexpected exception in com.bea.content.manager.internal.WorkflowOpsBean.getWorkflow():" + EOL + th.getMessage() + EOL + StackTraceUtils.throwable2StackTrace( th ) );
		}
		return result;

	}

	/**
	 * Passes md_eo_remove to the superclass, which performs the removal. There is no retry loop or
	 * exception mapping here, unlike the business methods.
	 */
	public final void remove()
		throws javax.ejb.RemoveException
	{
		super.remove(md_eo_remove);
	}

	/**
	 * This and the next three methods each hand their own descriptor to the superclass method of
	 * the same name and return its result directly.
	 */
	public final javax.ejb.EJBLocalHome getEJBLocalHome()
		throws javax.ejb.EJBException
	{
		return super.getEJBLocalHome(md_eo_getEJBLocalHome);
	}

	public weblogic.ejb20.interfaces.LocalHandle getLocalHandle()
		throws javax.ejb.EJBException
	{
		return super.getLocalHandle(md_eo_getLocalHandle);
	}

	/**
	 * Delegated like its neighbours, so what primary key this object reports is decided by the
	 * superclass.
	 */
	public final java.lang.Object getPrimaryKey()
		throws javax.ejb.EJBException
	{
		return super.getPrimaryKey(md_eo_getPrimaryKey);
	}

	/**
	 * Passes the other local object along with this method's descriptor. The comparison itself is
	 * done by the superclass.
	 */
	public final boolean isIdentical(javax.ejb.EJBLocalObject eolo)
		throws javax.ejb.EJBException
	{
		return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBLocalObject, eolo);
	}

	/**
	 * Java serialization invokes this private hook when an instance is written, so every
	 * ObjectOutputStream write of one fails here. EJBException is unchecked, so it can be thrown
	 * despite the IOException-only throws clause.
	 */
	private void writeObject(java.io.ObjectOutputStream oos)
		throws java.io.IOException
	{
	    throw new javax.ejb.EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
	}

	/**
	 * The matching read hook fails the same way, so a stream can never be turned back into an
	 * instance of this class.
	 */
	private void readObject(java.io.ObjectInputStream ois)
		throws java.io.IOException, java.lang.ClassNotFoundException
	{
	    throw new javax.ejb.EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
	}

	/**
	 * Forwards straight to the superclass. Nothing in this class calls it.
	 */
	public void operationsComplete() {	super.operationsComplete();	}

}

/*
 * Exposes a content repository's workflow operations as a session bean. Each business method gets
 * the per-repository LatestWorkflowOpsDelegate from DelegateFactory and forwards the call, so the
 * bean's only instance state is the session context. Methods that change data first validate IDs
 * and check the repository with validateReadOnlyRepository. If the delegate then throws a
 * RepositoryException, they pass the context to TxHelper and rethrow the same exception. Read
 * methods skip both steps, and the node and type queries turn the delegate's ID lists into objects
 * through the repository manager that RepositoryHelper selects.
 */
package com.bea.content.manager.internal;

import com.bea.content.ID;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.ContentValidator;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.LatestWorkflowOpsDelegate;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.spi.internal.bridge.BridgeHelper;
import com.bea.content.virtual.workflow.Workflow;

import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The EJB implementation for the WorkflowOps interface.
 * The business logic is kept in the <em> Delegate </em> classes; this bean
 * only forwards calls and marks the transaction for rollback on failure.
 */


public class WorkflowOpsBean implements SessionBean {
	/**
	 * Set by setSessionContext and read only in the catch blocks, where it is handed to TxHelper,
	 * so business methods rely on that call having happened first.
	 */
	private SessionContext ctx;
        /**
         * Shared by all instances and used only for the message when addWorkflow rejects its
         * arguments.
         */
        private final static ManagerExceptionTextFormatter textFormatter =
            new ManagerExceptionTextFormatter();

	public WorkflowOpsBean () {}


	/**
	 * Repository name, name and data must be non-null, while comment may be null. The argument and
	 * read-only checks run before the try, so only failures from the delegate lookup or the add
	 * itself go through the rollback step.
	 */
	public Workflow addWorkflow ( String repositoryName,
				      String name, String comment,
				      byte[] data) 
	    throws RepositoryException  {
		 
		if ((repositoryName == null) || 
		    (name == null) ||
		    (data == null)) {
			throw new RepositoryException( textFormatter.invalidworkflowAddParamsError());
		    }

		ContentValidator.validateReadOnlyRepository(repositoryName);

		try {
			LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate( repositoryName );
			return wopsDel.addWorkflow(name, comment, data);
		}
		catch (RepositoryException e) {
		    TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
		    throw e;
		}
	}


	/**
	 * The ID check and read-only check sit outside the try, so exceptions they raise skip
	 * TxHelper. Only the delegate lookup and delete are covered.
	 */
	public void deleteWorkflow (ID id)
		throws RepositoryException {
		RepositoryHelper.selectRepositoryManager();
		ContentValidator.validateId(id);
		ContentValidator.validateReadOnlyRepository(id.getRepositoryName());
		try {
		    LatestWorkflowOpsDelegate wopsDel =
			DelegateFactory.getWorkflowOpsDelegate( id.getRepositoryName() );
		    wopsDel.deleteWorkflow(id);
		}
		catch (RepositoryException e) {
		    TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
		    throw e;
		}

	}


	/**
	 * The criteria pass through BridgeHelper before reaching the delegate, and a failure here
	 * propagates without the rollback step.
	 */
	public Workflow[] getAllWorkflows ( String repositoryName,
					    QueryCriteria queryCriteria)
		throws RepositoryException  {
		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName );
		Workflow[] workflows =
		    wopsDel.getAllWorkflows(BridgeHelper.createNewStyleQueryCriteria(queryCriteria));
		return workflows;
	}

	
	/**
	 * The ID carries its own repository name, so the ID alone decides which delegate answers.
	 */
	public Workflow getWorkflow ( ID id )
		throws RepositoryException  {

		String repositoryName = id.getRepositoryName();
		LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate( repositoryName );
		return wopsDel.getWorkflowWithId(id);
	}
	
	
	public Workflow getWorkflow ( String repositoryName, String workflowName)
		throws NoSuchWorkflowException, RepositoryException  {

		LatestWorkflowOpsDelegate wopsDel =
			DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		return wopsDel.getWorkflowWithName( workflowName);
	}

	
	public Workflow getDefaultWorkflow ( String repositoryName)
		throws RepositoryException  {

		LatestWorkflowOpsDelegate wopsDel =
			DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		return wopsDel.getDefaultWorkflow();
	}

	
	/**
	 * Unlike addWorkflow, the read-only check is inside the try, so if it throws a
	 * RepositoryException that failure also reaches TxHelper before being rethrown.
	 */
	public Workflow setDefaultWorkflow (String repositoryName, byte[] data)
					throws RepositoryException  {

		try {
		    ContentValidator.validateReadOnlyRepository(repositoryName);
		    LatestWorkflowOpsDelegate wopsDel =
		        DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		    return wopsDel.setDefaultWorkflow( data);
		} catch (RepositoryException e) {
		    TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
		    throw e;
		}
	}


	/**
	 * Uses validateFullId rather than validateId. The delegate lookup happens before the try, so
	 * only the update call triggers the rollback step.
	 */
	public Workflow updateWorkflowMetaData( ID id,
		String newName, String newDescription)
			throws RepositoryException {
	    ContentValidator.validateFullId(id);
	    String repositoryName = id.getRepositoryName();
	    ContentValidator.validateReadOnlyRepository(repositoryName);
	    LatestWorkflowOpsDelegate wopsDel =
	        DelegateFactory.getWorkflowOpsDelegate( repositoryName);
	    try {
		Workflow wf = wopsDel.updateWorkflowMetaData(
			id, newName, newDescription);
		return wf;	
	    } catch (RepositoryException e) {
	        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
	        throw e;
	        }
	}


	/**
	 * Same validation and rollback layout as updateWorkflowMetaData, with the new document bytes
	 * passed straight to the delegate.
	 */
	public Workflow updateWorkflowDocument( ID id, byte[] data)
		throws RepositoryException {
	    ContentValidator.validateFullId(id);
	    String repositoryName = id.getRepositoryName();
	    ContentValidator.validateReadOnlyRepository(repositoryName);
	    LatestWorkflowOpsDelegate wopsDel =
	        DelegateFactory.getWorkflowOpsDelegate( repositoryName);
	    try {
		return wopsDel.updateWorkflowDocument( id, data);
	    } catch (RepositoryException e) {
	        TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
	        throw e;
	        }
	}

	/**
	 * The node ID must pass validateFullId, while the workflow ID only passes validateId. The
	 * node's repository picks the delegate that receives both IDs.
	 */
	public void setNodeWorkflow(ID nodeId, ID wfId)
		throws RepositoryException {
		RepositoryHelper.selectRepositoryManager();

		ContentValidator.validateFullId(nodeId);
		String repositoryName = nodeId.getRepositoryName();
		ContentValidator.validateId(wfId);
		ContentValidator.validateReadOnlyRepository(repositoryName);

		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		try {
		    wopsDel.setNodeWorkflow( nodeId, wfId);
		} catch (RepositoryException e) {
		    	TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
			throw e;
		}
	}


	/**
	 * Follows the same sequence as setNodeWorkflow, with the type ID choosing the repository.
	 */
	public void setTypeWorkflow(ID typeId, ID wfId)
		throws RepositoryException {
		RepositoryHelper.selectRepositoryManager();

		ContentValidator.validateFullId(typeId);
		ContentValidator.validateId(wfId);
		String repositoryName = typeId.getRepositoryName();
		ContentValidator.validateReadOnlyRepository(repositoryName);

		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		try {
		    wopsDel.setTypeWorkflow( typeId, wfId);
		} catch (RepositoryException e) {
		    	TxHelper.setTxRollbackIfTxMarkedForRollback(ctx);
			throw e;
		}
	}


	public Workflow getWorkflowForNode(ID nodeId)
		throws RepositoryException {

		String repositoryName = nodeId.getRepositoryName();
		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		return wopsDel.getWorkflowForNode(nodeId);
	}


	public Workflow getWorkflowForType(ID typeId)
		throws RepositoryException {

		String repositoryName = typeId.getRepositoryName();
		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		return wopsDel.getWorkflowForType(typeId);
	}


	/**
	 * Works in two steps: the delegate returns the matching node IDs, then the selected manager's
	 * NodeOps resolves the whole array in one getNodes call.
	 */
	public Node[] getNodesForWorkflow(ID wfId,
					    QueryCriteria queryCriteria)
	    throws RepositoryException {

		RepositoryManager rm = RepositoryHelper.selectRepositoryManager();

		String repositoryName = wfId.getRepositoryName();
		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		ID[] nodeIds = wopsDel.getNodeIDsForWorkflow(wfId,
			    BridgeHelper.createNewStyleQueryCriteria(queryCriteria));
		NodeOps nodeOps = rm.getNodeOps();
		return nodeOps.getNodes(nodeIds);
		
	}

	/**
	 * Each type ID is resolved by its own getObjectClass call, so the result has the same length
	 * and order as the IDs, and an empty ID array gives an empty result. Example: IDs [a, b] yield
	 * [getObjectClass(a), getObjectClass(b)].
	 */
	public ObjectClass[] getTypesForWorkflow(ID wfId,
					    QueryCriteria queryCriteria)
	    throws RepositoryException {

		RepositoryManager rm = RepositoryHelper.selectRepositoryManager();
		String repositoryName = wfId.getRepositoryName();
		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		ID[] ocIds = wopsDel.getTypeIDsForWorkflow(wfId,
			    BridgeHelper.createNewStyleQueryCriteria(queryCriteria));
		ObjectClassOps ocOps = rm.getObjectClassOps();
		ObjectClass[] ocArray = new ObjectClass[ocIds.length];
		for( int i=0; i < ocIds.length; i++)
		   ocArray[i] = ocOps.getObjectClass(ocIds[i]);
		return ocArray;
	}


	/**
	 * Reads back the document bytes that addWorkflow, setDefaultWorkflow or updateWorkflowDocument
	 * supplied, from the repository named in the ID.
	 */
	public byte[] getWorkflowDocument(ID wfId)
		throws RepositoryException {

		String repositoryName = wfId.getRepositoryName();
		LatestWorkflowOpsDelegate wopsDel =
		    DelegateFactory.getWorkflowOpsDelegate( repositoryName);
		return wopsDel.getWorkflowDocument(wfId);
	}

	/**
	 * Both property queries take only a repository name and return the set its delegate reports,
	 * with no criteria or validation.
	 */
	public Set<String> getNativeSortableProperties(String repositoryName) throws RepositoryException{
		LatestWorkflowOpsDelegate wopsDel =
			DelegateFactory.getWorkflowOpsDelegate( repositoryName );
		return wopsDel.getNativeSortableProperties();
	}

	public Set<String> getNativeFilterableProperties(String repositoryName) throws RepositoryException{
		LatestWorkflowOpsDelegate wopsDel =
			DelegateFactory.getWorkflowOpsDelegate( repositoryName );
		return wopsDel.getNativeFilterableProperties();
	}

	/**
	 * Only stores the context. The catch blocks above depend on it being present when they run.
	 */
	public void setSessionContext(SessionContext ctx) {
		this.ctx = ctx;
	}
	
	// override SessionBean
	public void ejbActivate(){}
	// override SessionBean
	public void ejbPassivate(){}
	// override SessionBean
	public void ejbRemove(){}
	// override SessionBean
	public void ejbCreate() throws CreateException {}
}

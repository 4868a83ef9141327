package com.bea.p13n.management.data.repository.persistence;

import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataItemFilter;
import com.bea.p13n.management.data.repository.DataItemQuery;
import com.bea.p13n.management.data.repository.DataItemResultSet;
import com.bea.p13n.management.data.repository.DataRepository;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.PersistenceManager;
import com.bea.p13n.management.data.repository.Result;

import java.util.LinkedList;
import java.util.List;

/**
 *  A base class to implement the most common and simplest
 *  behavior for a PersistenceManager.
 */
public abstract class AbstractPersistenceManager implements PersistenceManager {
	
	/**
	 * Default constructor
	 */
	public AbstractPersistenceManager() {
	}
	
	/**
	 * Default implementation is a no-op.
	 */
	public Result createDataItem(DataRepository repository, 
			                     DataItem di) throws PersistenceException {
		// Always reports success without storing anything. Subclasses that persist items must
		// override this.
		return Result.OK;
	}

	/**
	 * Default implementation is a no-op.
	 */
	public Result updateDataItem(DataRepository repository, 
				                 DataItem di) throws PersistenceException {
		return Result.OK;
	}

	/**
	 * Default implementation is a no-op.
	 */
	public boolean dataItemExists(DataRepository repository, 
					              DataItem di) throws PersistenceException {
		// Always answers false, meaning "not present", since nothing is ever stored here.
		return false;
	}

	/**
	 * Default implementation is a no-op.
	 */
	public Result removeDataItem(DataRepository repository, 
								 DataItem di) throws PersistenceException
	{
		return Result.OK;
	}

	/**
	 * Default implementation is a no-op that returns a DataItemResultSet
	 * with no DataItems in it.
	 */
	public DataItemResultSet query(DataRepository repository, 
				                   DataItemQuery query) throws PersistenceException {
		// With this default, clear(repository, filter) finds nothing and so removes nothing.
		return MessageFactory.createDataItemResultSet(new LinkedList());
	}
	
    /**
     * Default implementation is a no-op.
     */
	public Result refresh(DataRepository repository) throws PersistenceException {
		return Result.OK;
	}
	
    /**
     * Default implementation is a no-op.
     */
	public Result clear(DataRepository repository)
			throws PersistenceException {
			return Result.OK;
		}
	
    /**
     * Default implementation executes a query with a DataItemFilter
     * and removes all results from the database.
     */
	public Result clear(DataRepository repository, DataItemFilter filter) 
	   throws PersistenceException {
		Result res = Result.OK;
		// Which items get removed depends on the subclass's query, and each removal goes through
		// removeDataItem, so overriding either one changes what this does.
		DataItemResultSet rs = this.query(repository, 
				                          MessageFactory.createDataItemQuery(filter, false));
		if (rs.getResult().equals(Result.OK)) {
			List dataItems = rs.getDataItems();
			for (int i = 0; i < dataItems.size(); i++) {
				Result tempRes = this.removeDataItem(repository, 
						                             (DataItem)dataItems.get(i));
				if (tempRes.equals(Result.OK)) {
					//ok
				}
				else {
					// A failed removal does not stop the loop. The rest are still tried, and the
					// last non-OK result is the one returned.
					res = tempRes;
				}
			}
		}
		else {
			// If the query fails, nothing is removed and the query's result is returned.
			res = rs.getResult();
		}
		return res;
	}
	
    /**
     * Default implementation always returns true.
     */
	public boolean canWrite(DataRepository repository, 
			                DataItem di) throws PersistenceException {
		return true;
	}
	
	/**
	 * To be used by subclasses when determining what DataItems to
	 * return in an implementation of <code>query</code>. If the 
	 * <code>DataItemQuery</code> argument passed to this method
	 * is a full query (i.e. includes {@link DataItem}s) then this method
	 * extracts the portion of the DataItem that should be returned (based
	 * upon {@link DataItemQuery#retrieveData}).
	 * 
	 * @param query the DataItemQuery which may or may not include a
	 *        DataItem
	 * @param diItem the DataItem to be potentially included in the result
	 *        set
	 * @return diItem to include in the result set (possibly array
	 *         portions only of passed in diItem) or null if it shouldn't
	 *         be included
	 */
	protected DataItem filterItem(DataItemQuery query, DataItem diItem) {
	    DataItem retval = null;	    
	    // Returns null when the query's filter rejects the item, so callers must skip null rather
	    // than add it.
	    if(query.filter(diItem)) {
	        // The result set gets a clone shaped by retrieveData(), never the stored instance
	        // itself.
	        retval = diItem.clone(query.retrieveData());
	    }
	    return retval;
	}
	
	/**
	 * Default implementation simply returns -1 indicating this is not
	 * supported
	 */ 
	public int size() {
		// The aggregating manager ignores -1 when it sums sizes, so -1 must not be used as a real
		// count.
		return -1;
	}
	
    public boolean peerToPeerNoticationCapable(){
        return false;	    
	}
}

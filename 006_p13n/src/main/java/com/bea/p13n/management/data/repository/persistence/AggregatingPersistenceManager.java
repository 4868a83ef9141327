/*
 * Sends each single-item operation to the first registered PersistenceManager whose
 * SelectionStrategy accepts the repository and item, and sends query, refresh, clear and size to
 * every registered manager. Managers are kept in the order they were added, so that order decides
 * which one wins selection and the order of query results. If no strategy accepts an item, a
 * PersistenceException is thrown.
 */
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
import java.util.Map;

public class AggregatingPersistenceManager implements PersistenceManager {

	/**
	 * Holds Selectee entries in the order they were added; duplicates are not checked, so a
	 * manager added twice is consulted twice by the loops that visit every manager, and its query
	 * results appear twice.
	 */
	private List selectees = new LinkedList();

	/**
	 * The environment <code>Map</code> is not used.
	 */
	public AggregatingPersistenceManager(Map environment) {
	}
	
	public void addPersistenceManager(PersistenceManager pm, SelectionStrategy ss) {
		selectees.add(new Selectee(pm, ss));
	}

	public Result createDataItem(DataRepository repository, DataItem di)
		throws PersistenceException
	{
		// Throws PersistenceException rather than returning a failed Result when no strategy
		// accepts the item.
		return selectPersistenceManager(repository, di).createDataItem(repository, di);
	}

	public Result updateDataItem(DataRepository repository, DataItem di)
		throws PersistenceException
	{
		return selectPersistenceManager(repository, di).updateDataItem(repository, di);
	}

	public boolean dataItemExists(DataRepository repository, DataItem di)
		throws PersistenceException
 	{
		return selectPersistenceManager(repository, di).dataItemExists(repository, di);
	}

	public Result removeDataItem(DataRepository repository, DataItem di)
		throws PersistenceException
	{
		return selectPersistenceManager(repository, di).removeDataItem(repository, di);
	}

	public DataItemResultSet query(DataRepository repository, DataItemQuery query)
		throws PersistenceException
	{
		Result result = Result.OK;
		List resultList = new LinkedList();
		// Stops at the first failing manager, and the items already gathered are still returned
		// with that failure. Example: the first manager returns 3 items OK and the second fails;
		// the set holds those 3 items with the second manager's result, and the third manager is
		// never queried.
		for (int i = 0; i < selectees.size(); i++ ) {
			DataItemResultSet dirs = 
				((Selectee)selectees.get(i)).getPersistenceManager().query(repository, query);
			if ( dirs.getResult().equals(Result.OK) ) {
				resultList.addAll(dirs.getDataItems());
			} else {
				result = dirs.getResult();
				break;
			}
		}
		DataItemResultSet result_dirs = MessageFactory.createDataItemResultSet(resultList);
		// Replaces whatever result the factory set with OK or the failure found above.
		result_dirs.setResult(result);
		return result_dirs;
	}

	public Result refresh(DataRepository repository) 
		throws PersistenceException 
	{
		Result result = Result.OK;
		for ( int i = 0; i < selectees.size(); i++ ) {
			Result result_temp = 
				((Selectee)selectees.get(i)).getPersistenceManager().refresh(repository);
			// Unlike query, this does not stop on failure: every manager is refreshed, and a later
			// non-OK result overwrites an earlier one, so only the last failure is reported.
			if ( ! result_temp.equals(Result.OK) ) {
				result = result_temp;
			}
		}
		return result;
	}
	
	/**
	 * Loop through existing selectees and call clear on each of them.
	 */
	public Result clear(DataRepository repository) 
	throws PersistenceException
	{
		Result result = Result.OK;
		for (int i = 0; i < this.selectees.size(); i++ ) {
			Result tempResult = 
				((Selectee)selectees.get(i)).getPersistenceManager().clear(repository);
			if (!tempResult.equals(Result.OK)) {
				result = tempResult;
			}
		}
		return result;
	}
	
	/**
	 * Loop through existing selectees and call clear with the
	 * <code>DataItemFilter</code> on each of them.
	 */
	public Result clear(DataRepository repository, DataItemFilter filter)
	throws PersistenceException
	{
		Result result = Result.OK;
		for (int i = 0; i < this.selectees.size(); i++ ) {
			Result tempResult = 
				((Selectee)selectees.get(i)).getPersistenceManager().clear(repository, filter);
			if (!tempResult.equals(Result.OK)) {
				result = tempResult;
			}
		}
		return result;
	}

	public boolean canWrite(DataRepository repository, DataItem di)
		throws PersistenceException
	{
		return selectPersistenceManager(repository, di).canWrite(repository, di);
	}
	
	public int size() {
		// -1 means the size is unknown, which is also the value returned when there are no
		// managers.
		int size = -1;
		for ( int i = 0; i < selectees.size(); i++ ) {
			//Get each selectee's size
			int currentSize = 
				((Selectee)selectees.get(i)).getPersistenceManager().size();
			// Managers that report -1 are skipped and the rest are summed. Example: sizes 5, -1
			// and 7 give 12, while all -1 gives -1.
			if ( currentSize != -1 ) {
				if ( size == -1 ) {
					size = currentSize;
				} else {
					size += currentSize;
				}
			}
		}
		return size;
	}
	
	/**
	 * Selects which persistence manager to use. 
	 */
	private PersistenceManager selectPersistenceManager(DataRepository repository, DataItem di) 
		throws PersistenceException
	{
		// The first accepting selectee wins, even if later strategies would also accept the item.
		for ( int i = 0; i < selectees.size(); i++ ) {
			Selectee selectee = (Selectee) selectees.get(i);
			if ( selectee.select(repository, di) ) {
				return selectee.getPersistenceManager();
			}
		}
		throw new PersistenceException("Could not find PersistenceManager for " +
												 "DataItem: " + di);
	}

    public boolean peerToPeerNoticationCapable(){
        return false;	    
	}  
	
	/**
	 * An inner class representing a selectee and selection method
	 */
	private class Selectee {
		private PersistenceManager persistenceManager;
		private SelectionStrategy selectionStrategy;
		
		public Selectee(PersistenceManager pm, SelectionStrategy ss) {
			persistenceManager = pm;
			selectionStrategy = ss;
		}
		
		/**
		 * The strategy is given the wrapped manager as well, so it can base its choice on the
		 * manager itself and not only on the repository and item.
		 */
		public boolean select(DataRepository dataRepository, DataItem di) {
			return selectionStrategy.accept(dataRepository, persistenceManager, di);
		}
		
		public PersistenceManager getPersistenceManager() {
			return persistenceManager;
		}
	}


}

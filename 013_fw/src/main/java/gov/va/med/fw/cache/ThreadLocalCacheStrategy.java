package gov.va.med.fw.cache;

import gov.va.med.fw.service.AbstractComponent;

import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Cache strategy implementation that leverages the Spring TransactionSynchronizationManager class to
 * store cached data within the current thread.
 * 
 */
public class ThreadLocalCacheStrategy extends AbstractComponent implements
		CacheStrategy {

	private static final long serialVersionUID = -2377444842284916518L;

	/**
	 * Retrieves a cached item by name. If the item has not been previously
	 * cached, a null value is returned.
	 * 
	 * @param name
	 *            The object name or id was previously assigned in the cacheItem()
	 *            method.
	 * @return The item stored in the cache with this name.
	 */
	public Object getItem(Object name) {

		if (logger.isDebugEnabled()) {
			logger.debug("Retrieving a cached item keyed by "
					+ name);
		}
		// Spring keeps these resources per thread, and getResource returns null when nothing is
		// bound under the name.
		return TransactionSynchronizationManager.getResource(name);
	}

	/**
	 * Allows an item be be removed from the cached data structure.
	 * 
	 * @param name
	 *            The name of an object that has been previously cached.
	 */
	public synchronized Object removeItem(Object name) {

		Object item = null;

		// unbindResource throws IllegalStateException when nothing is bound, so the presence check
		// lets a missing name return null instead.
		if (containsItem(name)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Removing a cached item keyed by "
						+ name);
			}

			item = TransactionSynchronizationManager.unbindResource(name);
		}

		return item;
	}

	/**
	 * Binds the item to the current thread under the given name.
	 * <p>
	 * 
	 * @param name
	 *            Handle to the cache.
	 * @param cached
	 *            The object to be cached.
	 */
	public void cacheItem(Object name, Object cached) {
		if (logger.isDebugEnabled()) {
			logger.debug("Storing a cached item "
					+ cached
					+ " keyed by "
					+ name);
		}
		// bindResource throws IllegalStateException if the name is already bound in this thread,
		// so callers check containsItem first.
		TransactionSynchronizationManager.bindResource(name, cached);
	}

	/**
	 * This methods uses a name to tell if the cache contains an item
	 * that has that name.
	 * 
	 * @param name
	 * @return true if cache contains any item with this name.
	 */
	public boolean containsItem(Object name) {
		if (logger.isDebugEnabled()) {
			logger.debug("Checking a cache for item keyed by "
					+ name);
		}
		// This check only sees resources bound in the current thread.
		return TransactionSynchronizationManager.hasResource(name);
	}

}

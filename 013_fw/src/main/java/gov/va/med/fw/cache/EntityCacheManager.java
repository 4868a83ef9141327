package gov.va.med.fw.cache;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.EntityKey;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * This class provides the storage for any AbstractEntity. It caches
 * AbstractEntity Domain objects to help ensure a domain identity contract.
 * <p>
 * Note that this Cache Manager uses the current transaction name to provide
 * the internal cache name. This means that it is designed to work well with
 * Spring Aop Interceptors designed to cache AbstractEntity items (see
 * AbstractEntityCacheAdvice). Once a set of entities are cached they can be
 * retrieved by key to ensure identity comparison.
 * 
 */
public class EntityCacheManager extends AbstractCacheManager {

	private static final long serialVersionUID = 1633957061242960133L;

	public EntityCacheManager() {
	}

	/**
	 * Stores the entity under the given key in the cache of the current
	 * transaction. Nothing is cached outside a transaction unless caching
	 * outside a transaction is allowed.
	 * <p>
	 * 
	 * @param entity
	 *            The object to be cached; must not be null.
	 * @param key
	 *            The key for the entity; must not be null.
	 */
	public void storeItem(AbstractEntity entity,
			Object key) {

		// Validate throws IllegalArgumentException for a null entity or key, before the
		// transaction check.
		Validate.notNull(entity, "An entity must not be null");
		Validate
				.notNull(key, "A key must not be null");

		// Do not allow caching outside an existing transaction context
		// unless explicitly allowed
		if (!TransactionSynchronizationManager.isActualTransactionActive()
				&& !shouldCacheOutsideTransaction()) {

			if (logger.isDebugEnabled()) {
				logger.debug("Not caching entity with key ["
						+ key + "] since outside of Transaction scope");
			}

		} else {

			// Get the cache name, i.e. transaction name
			String name = getCacheName();
			// Inside a transaction with no name set, the name is null and the entity is silently
			// not cached.
			if (name != null) {

				Map cache = null;
				// An existing map is updated in place, so every entity stored under one
				// transaction name shares a single map.
				if (this.containsItem(name)) {

					// Get existing cache map from local storage
					cache = (Map) getItem(name);

					// Add the new object to the cache.
					cache.put(key, entity);

					// Use a synch block here to help ensure a single cached map
					// instance
					// is created for the current name.
				} else {
					// The new map already holds the first entry. Later stores under the same name
					// take the branch above.
					synchronized (this) {
						// Create new hashmap and store it in main cache
						cache = new HashMap();
						cache.put(key, entity);
						this.cacheItem(name, cache);
					}
				}

			}
		}
	}

	/**
	 * Retrieves the item from the cache if it exists getItem() returns null if
	 * the object doesn't exist in the cache.
	 * 
	 * @return Entity retrieved from the cache.
	 */
	public AbstractEntity getItem(EntityKey key) {

		AbstractEntity entity = null;
		if (key != null) {

			// Reads use the current transaction name directly, not getCacheName, so a lookup never
			// binds a new random name.
			String name = TransactionSynchronizationManager
					.getCurrentTransactionName();

			// Outside a transaction the name is null, and nothing is cached under it.
			if (name != null && this.containsItem(name)) {

				// Get existing cache map from local storage
				Map cache = (Map) getItem(name);

				Object value = cache.get(key);
				// A stored value that is not an AbstractEntity is reported as absent.
				entity = value instanceof AbstractEntity ? (AbstractEntity) value
						: null;
			}
		}

		return entity;
	}

	/**
	 * This provides a default cache name; the current transaction name.
	 */
	protected String getCacheName() {

		String name = TransactionSynchronizationManager
				.getCurrentTransactionName();

		// Outside an active transaction a random name is generated and bound
		// as the current transaction name, unless a name is already bound.
		if (!TransactionSynchronizationManager.isActualTransactionActive()
				&& name == null) {
			// Later calls on this thread outside a transaction reuse the bound name, so their
			// stores share one map.
			name = String.valueOf(Math.random());
			TransactionSynchronizationManager.setCurrentTransactionName(name);
		}
		return name;
	}

}

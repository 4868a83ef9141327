package gov.va.med.fw.cache;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.EntityKey;
import gov.va.med.fw.service.AbstractComponent;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.Validate;

/**
 * Abstract cache advice for Spring Aop interceptors. Only results that are
 * AbstractEntity instances are cached.
 */
public abstract class AbstractEntityCacheAdvice extends AbstractComponent
		implements MethodInterceptor, Serializable {

	private static final long serialVersionUID = 3417988966012828069L;

	private EntityCacheManager cacheManager = null;

	/**
	 * Cloning applies only to AbstractEntity results; any other result is passed through uncloned
	 * and never cached.
	 */
	private boolean resultCloned = true;

	/**
	 * When false, the caller gets the target's own result while the cache holds the clone, so
	 * later changes by the caller do not reach the cached copy.
	 */
	private boolean returnCachedItem = false;

	/**
	 * Ctor
	 */
	protected AbstractEntityCacheAdvice() {

	}

	/**
	 * @return true if (if supported) returned results are cloned (true by
	 *         default)
	 */
	public boolean isResultCloned() {
		return resultCloned;
	}

	/**
	 * @param isResultCloned
	 *            true if method results should be cloned (if supported)
	 */
	public void setResultCloned(boolean isResultCloned) {
		resultCloned = isResultCloned;
	}

	/**
	 * By default (false) the results of a method invocation are returned by the
	 * advice. If this is set to true, the item that was just cached (possibly
	 * the cloned version of the result) will be returned to the caller.
	 * 
	 * @return true if the item from the cache should be returned by the advice,
	 *         not the result of the method (false by default)
	 */
	public boolean isReturnCachedItem() {
		return returnCachedItem;
	}

	/**
	 * By default (false) the results of a method invocation are returned by the
	 * advice. If this is set to true, the item that was just cached (possibly
	 * the cloned version of the result) will be returned to the caller.
	 * 
	 * @param returnCachedItem
	 *            True if items should come from the cache.
	 */
	public void setReturnCachedItem(boolean returnCachedItem) {
		this.returnCachedItem = returnCachedItem;
	}

	/**
	 * @param cacheManager
	 *            The cacheManager to set.
	 */
	public void setCacheManager(EntityCacheManager cacheManager) {

		this.cacheManager = cacheManager;
	}

	/**
	 * @return cacheManager
	 */
	public EntityCacheManager getCacheManager() {
		return cacheManager;
	}

	/**
	 * Retrieves cached value, or attempts to cache.
	 * <p>
	 * 
	 * @param invocation
	 * @return The return value from the join point.
	 * @throws Throwable
	 */
	public Object invoke(MethodInvocation invocation) throws Throwable {

		/*
		 * Return the cached object if one exists, otherwise proceed and cache
		 * the result.
		 */
		return isCached(invocation) ? getCachedItem(invocation)
				: processInvocation(invocation);
	}

	/**
	 * Override method to check property settings.
	 * 
	 * @see gov.va.med.fw.service.AbstractComponent#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {

		super.afterPropertiesSet();
		// The cache and lookup helpers below dereference the cache manager without a null check,
		// so it must be set before the advice is used.
		Validate.notNull(this.cacheManager,
				"A cache manager is required");
	}

	/**
	 * Default invocation processing will first proceed the the method
	 * invocation (allowing the target method to execute). The result will be
	 * cached. If the returnCachedItem setting is true, the cached item will be
	 * returned because it is potentially different from the result (i.e. it may
	 * be a clone of the result). Otherwise, the actual result of the method is
	 * returned to the caller.
	 * 
	 * @param invocation
	 * @return Object result
	 * @throws Throwable
	 */
	protected Object processInvocation(MethodInvocation invocation)
			throws Throwable {

		// Execute the join point.
		Object result = invocation.proceed();

		// Cache the result
		Object cached = cache(clone(result), invocation);

		// return either the original object/result or the cached version (i.e.
		// a clone).
		return returnCachedItem ? cached : result;
	}

	/**
	 * Only AbstractEntity results are stored; other results, including null, come back unchanged.
	 * With no method arguments the key is null, and storeItem rejects a null key.
	 */
	protected Object cache(Object result, MethodInvocation invocation) {

		if (result instanceof AbstractEntity) {
			cacheManager
					.storeItem(
							(AbstractEntity) result,
							getCachedKey(result, invocation));
		}
		return result;

	}

	/**
	 * Utility method to generate a key for caching entity instances. For
	 * example in a method that loads an entity via a primary key value, that
	 * value can be used as the key, since it should be unique globally.
	 * <p>
	 * By default, this method assumes a key is not needed if no arguments are
	 * passed.
	 * 
	 * @param result
	 * @param invocation
	 * @return Key object
	 */
	protected Object getCachedKey(Object result, MethodInvocation invocation) {

		// A single argument is used as the key unchanged. Several arguments are joined by toString
		// with no separator, so (12, "ab") gives "12ab". A null among several arguments fails on
		// toString.
		Object key = null;
		Object[] args = invocation.getArguments();
		int size = (args != null) ? args.length : 0;

		if (size == 1) {
			key = args[0];
		} else if (size > 1) {
			StringBuilder info = new StringBuilder();
			for (int i = 0; i < size; i++) {
				info.append(args[i].toString());
			}
			key = info.toString();
		} else {
			// With no arguments the key stays null. Nothing is thrown here; the debug line is the
			// only trace.
			if (logger.isDebugEnabled()) {
				logger.debug("A key is required to cache "
						+ result);
			}
		}
		return key;

	}

	/**
	 * Override method to generate a clone of the supplied object, if needed.
	 * <p>
	 * Clones are useful when the rich domain model is being cached.
	 * 
	 * @param item
	 * @return Cloned object
	 */
	protected Object clone(Object item)
			throws CloneNotSupportedException {

		// The same reference comes back when cloning is off or the item is not an entity, so null
		// passes through as null.
		Object cloned = item;
		if (isResultCloned() && item instanceof AbstractEntity) {
			cloned = ((AbstractEntity) item).clone();
		}
		return cloned;
	}

	/**
	 * Allows subclasses to tell whether a join point qualifies for being cached
	 * or not.
	 * 
	 * @param invocation
	 */
	protected abstract boolean isCached(
			MethodInvocation invocation);

	/**
	 * Allows subclasses to return an object from the cache that is relevant to
	 * the given join point.
	 * 
	 * @param invocation
	 */
	protected abstract Object getCachedItem(
			MethodInvocation invocation);

	/**
	 * Tells whether a given AbstractEntity has already been cached or not.
	 *
	 * @param key
	 *            -
	 *            an Entity Key
	 * @return true if there is a cache copy.
	 */
	protected boolean isCached(EntityKey key) {

		// A null key answers false without consulting the cache manager.
		boolean isCached = false;
		if (key != null) {
			isCached = cacheManager.getItem(key) != null;
		}
		return isCached;
	}

	/**
	 * Gets a cached copy of the provided Entity object; if it exists.
	 *
	 * @param key
	 *            -
	 *            the key, if any, for the object to retrieve.
	 * @return the cached object, null if not cached.
	 */
	protected AbstractEntity getCachedItem(
			EntityKey key) {

		// A null key returns null without consulting the cache manager.
		AbstractEntity entity = null;
		if (key != null) {
			entity = cacheManager.getItem(key);
		}

		return entity;
	}

}

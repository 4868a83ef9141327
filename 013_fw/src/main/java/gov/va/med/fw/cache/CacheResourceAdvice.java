package gov.va.med.fw.cache;

import gov.va.med.fw.service.AbstractComponent;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * An advice that will ensure EntityCache resources get cleared after a method
 * invocation.
 */
public class CacheResourceAdvice extends AbstractComponent
		implements MethodInterceptor, Serializable {

	private static final long serialVersionUID = 7086772476623070151L;

	private EntityCacheManager cacheManager = null;

	public CacheResourceAdvice() {

	}

	/**
	 * Intercepts method and will clear the cache after method invocation.
	 * 
	 * @param invocation
	 * @return The returned value from the join point.
	 * @throws Throwable
	 */
	public Object invoke(MethodInvocation invocation) throws Throwable {

		Object result = null;
		// The cache for the current transaction name is cleared in the finally block, whether
		// proceed returns normally or throws.
		try {
			result = invocation.proceed();
		} catch (Throwable t) {
			if (logger.isDebugEnabled()) {
				logger.debug(
					"Exception thrown in "
					+ invocation.getMethod().getName());
				// The root cause is null when the throwable has no cause, and then null is logged
				// as the message.
				Throwable root = ExceptionUtils
					.getRootCause(t);
				logger.debug("Exception root cause message: "
						+ ((root != null) ? root.getMessage() : null));
			}
			// The original throwable is rethrown unwrapped, so callers see the exception the
			// target raised.
			throw t;
		} finally {
			doAfterInvocation(invocation);
		}
		return result;
	}

	/**
	 * @see gov.va.med.fw.service.AbstractComponent#afterPropertiesSet()
	 */
	public void afterPropertiesSet() {

		// doAfterInvocation dereferences the cache manager unconditionally, so it must be set.
		Validate
			.notNull(cacheManager,
				"An entityCacheManager is required");
	}

	/**
	 * Allows post processing after a joinpoint has completed. Based on a
	 * transaction name these are the actions:
	 * <ol type="1">
	 * <li>Remove any cache objects added by the cache processing advice.</li>
	 * </ol>
	 * 
	 * @param invocation
	 */
	protected void doAfterInvocation(
			MethodInvocation invocation) {

		if (logger.isDebugEnabled()) {
			logger.debug("Post processing of method: "
					+ invocation.getMethod().getName());
		}

		// Entity maps are stored under the current transaction name, so that name is what gets
		// removed. A null name means nothing was bound, and nothing is removed.
		String txName = TransactionSynchronizationManager
			.getCurrentTransactionName();

		if (txName != null) {
			this.getCacheManager().removeItem(txName);
		}
	}

	/**
	 * @return the cacheManager
	 */
	public EntityCacheManager getCacheManager() {

		return cacheManager;
	}

	/**
	 * @param cacheManager
	 *            the cacheManager to set
	 */
	public void setCacheManager(EntityCacheManager cacheManager) {

		this.cacheManager = cacheManager;
	}

}

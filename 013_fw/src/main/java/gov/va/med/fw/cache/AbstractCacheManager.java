package gov.va.med.fw.cache;

import gov.va.med.fw.service.AbstractComponent;

/**
 * A cache manager that keeps its items in the configured cache strategy. Whether items may be
 * cached outside a transaction is a setting (false by default).
 */
public abstract class AbstractCacheManager extends AbstractComponent {

	private static final long serialVersionUID = 4540123431547380411L;

	private CacheStrategy cacheStrategy = null;

	private boolean cacheOutsideTransaction = false;

	public void setCacheStrategy(CacheStrategy cacheStrategy) {
		this.cacheStrategy = cacheStrategy;
	}

	public void setCacheOutsideTransaction(boolean cacheOutsideTransaction) {
		this.cacheOutsideTransaction = cacheOutsideTransaction;
	}

	protected boolean shouldCacheOutsideTransaction() {
		return cacheOutsideTransaction;
	}

	public boolean containsItem(Object name) {
		return cacheStrategy.containsItem(name);
	}

	public Object getItem(Object name) {
		return cacheStrategy.getItem(name);
	}

	public void cacheItem(Object name, Object item) {
		cacheStrategy.cacheItem(name, item);
	}

	public Object removeItem(Object name) {
		return cacheStrategy.removeItem(name);
	}
}

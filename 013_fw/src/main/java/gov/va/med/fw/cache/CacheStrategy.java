package gov.va.med.fw.cache;

/**
 * Where a cache manager keeps its items, by name.
 */
public interface CacheStrategy {

	Object getItem(Object name);

	Object removeItem(Object name);

	void cacheItem(Object name, Object cached);

	boolean containsItem(Object name);
}

/*
 * Tests EntityCacheManager and the two advices while the test itself plays the transaction:
 * Spring's TransactionSynchronizationManager gets a named active transaction before each test and
 * is emptied afterwards. The cache is checked through that thread-bound state, and the advices are
 * driven by fake method invocations whose proceed counts calls or throws.
 */
package gov.va.med.fw.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.BaseEntityKey;
import gov.va.med.fw.model.EntityKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.aopalliance.intercept.MethodInvocation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import testsupport.Fakes;

/** The per-transaction entity cache, the caching advice, the clearing advice. */
public class EntityCacheTest {

	/**
	 * A bare entity type that gives the keys a class to name.
	 */
	public static class Patient extends AbstractEntity {
		private static final long serialVersionUID = 1L;
	}

	private final EntityCacheManager manager = new EntityCacheManager();

	private final EntityKey key = new BaseEntityKey(new BigDecimal(7), Patient.class);

	@Before
	public void beginTransaction() {
		// Each test gets the thread-local strategy before anything is stored.
		manager.setCacheStrategy(new ThreadLocalCacheStrategy());
		// The transaction name set below is what separates one transaction's cache from another's,
		// as the first test shows.
		TransactionSynchronizationManager.initSynchronization();
		TransactionSynchronizationManager.setActualTransactionActive(true);
		TransactionSynchronizationManager.setCurrentTransactionName("tx1");
	}

	@After
	public void endTransaction() {
		// The keys are copied first because unbinding changes the map that the loop would
		// otherwise iterate.
		for (Object name : new ArrayList<Object>(TransactionSynchronizationManager.getResourceMap().keySet())) {
			TransactionSynchronizationManager.unbindResource(name);
		}
		TransactionSynchronizationManager.clear();
	}

	/**
	 * Builds an invocation whose getArguments returns args and whose proceed runs the given
	 * function.
	 */
	private static MethodInvocation invocation(Object[] args, Function<Object[], Object> proceed) throws Exception {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getArguments", args);
		answers.put("getMethod", Object.class.getMethod("toString"));
		answers.put("proceed", proceed);
		return Fakes.of(MethodInvocation.class, answers);
	}

	@Test
	public void entityIsFoundByAnEqualKeyInItsTransactionOnly() {
		Patient patient = new Patient();
		manager.storeItem(patient, key);
		// A new key with the same id and class finds the entry, so keys match by value.
		assertSame(patient, manager.getItem(new BaseEntityKey(new BigDecimal(7), Patient.class)));
		assertNull(manager.getItem(new BaseEntityKey(new BigDecimal(8), Patient.class)));
		// Under another transaction name, the same key finds nothing.
		TransactionSynchronizationManager.setCurrentTransactionName("tx2");
		assertNull(manager.getItem(key));
	}

	@Test
	public void outsideATransactionEntitiesAreCachedOnlyWhenAllowed() {
		TransactionSynchronizationManager.setActualTransactionActive(false);
		TransactionSynchronizationManager.setCurrentTransactionName(null);
		assertNull(manager.getItem(key));
		manager.storeItem(new Patient(), key);
		// Without permission, the store binds no resource.
		assertTrue(TransactionSynchronizationManager.getResourceMap().isEmpty());
		manager.setCacheOutsideTransaction(true);
		Patient patient = new Patient();
		manager.storeItem(patient, key);
		assertSame(patient, manager.getItem(key));
	}

	@Test
	public void outsideATransactionLaterStoresShareOneCache() {
		TransactionSynchronizationManager.setActualTransactionActive(false);
		TransactionSynchronizationManager.setCurrentTransactionName(null);
		manager.setCacheOutsideTransaction(true);
		Patient patient = new Patient();
		manager.storeItem(patient, key);
		// A second store adds to the cache made by the first instead of replacing it.
		manager.storeItem(new Patient(), new BaseEntityKey(new BigDecimal(8), Patient.class));
		assertSame(patient, manager.getItem(key));
	}

	@Test
	public void adviceCachesACloneAndAnswersFromTheCache() throws Throwable {
		AbstractEntityCacheAdvice advice = new AbstractEntityCacheAdvice() {
			private static final long serialVersionUID = 1L;

			protected boolean isCached(MethodInvocation invocation) {
				return isCached((EntityKey) invocation.getArguments()[0]);
			}

			protected Object getCachedItem(MethodInvocation invocation) {
				return getCachedItem((EntityKey) invocation.getArguments()[0]);
			}
		};
		advice.setCacheManager(manager);
		advice.afterPropertiesSet();
		int[] calls = {0};
		MethodInvocation load = invocation(new Object[] {key}, args -> {
			calls[0]++;
			return new Patient();
		});
		Object loaded = advice.invoke(load);
		Object cached = advice.invoke(load);
		// proceed ran once, so the second call was answered from the cache.
		assertEquals(1, calls[0]);
		assertTrue(cached instanceof Patient);
		// The cached object is a different Patient from the one first returned, and later calls
		// return that same cached object.
		assertNotSame(loaded, cached);
		assertSame(cached, advice.invoke(load));
	}

	@Test
	public void resourceAdviceClearsTheTransactionCacheAndRethrows() throws Exception {
		manager.storeItem(new Patient(), key);
		CacheResourceAdvice advice = new CacheResourceAdvice();
		advice.setCacheManager(manager);
		IllegalStateException failure = new IllegalStateException("failed");
		try {
			advice.invoke(invocation(new Object[0], args -> {
				throw failure;
			}));
			fail();
		} catch (Throwable t) {
			assertSame(failure, t);
		}
		// The failure cleared the cached entity and left no resource bound, and the original
		// exception came back unchanged.
		assertNull(manager.getItem(key));
		assertTrue(TransactionSynchronizationManager.getResourceMap().isEmpty());
	}
}

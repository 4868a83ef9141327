/*
 * Builds a Hibernate session factory on an in-memory H2 database, creates the table and sequence
 * with SQL, and saves 25 items once for the whole class inside one open transaction. Every test
 * reads through that single session, and the transaction is rolled back at the end.
 */
package gov.va.med.fw.persistent.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.va.med.fw.persistent.MaxRecordsExceededException;
import gov.va.med.fw.service.pagination.SearchQueryInfo;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Ids from a sequence and paged queries, through Hibernate 3 on in-memory H2. */
public class HibernateTest {

	/**
	 * Created once by open and shared by every test.
	 */
	private static SessionFactory factory;

	private static Session session;

	@BeforeClass
	public static void open() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, even between
		// connections.
		factory = new Configuration()
				.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
				.setProperty("hibernate.connection.url", "jdbc:h2:mem:fw;DB_CLOSE_DELAY=-1")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.addResource("gov/va/med/fw/persistent/hibernate/Item.hbm.xml")
				.buildSessionFactory();
		session = factory.openSession();
		session.beginTransaction();
		session.createSQLQuery("create table ITEM (id decimal(19,0) primary key, name varchar(20))").executeUpdate();
		session.createSQLQuery("create sequence ITEM_SEQ").executeUpdate();
		for (int i = 1; i <= 25; i++) {
			// Names are zero-padded so that ordering by name matches numeric order, item01 to
			// item25.
			session.save(new Item("item" + (i < 10 ? "0" : "") + i));
		}
		// Flushing writes the pending inserts before any test queries the table.
		session.flush();
	}

	@AfterClass
	public static void close() {
		session.getTransaction().rollback();
		session.close();
		factory.close();
	}

	@Test
	public void savedItemsGetIdsFromTheSequence() {
		Item item = (Item) session.createQuery("from Item where name = 'item07'").uniqueResult();
		// The seventh save takes the seventh sequence value, 7.
		assertEquals(new BigDecimal(7), item.getId());
	}

	/**
	 * Every query asks for pages of 10 and allows up to 100 records; maxBytes is the in-memory
	 * size limit the estimate is compared with.
	 */
	private static SearchQueryInfo info(String action, String optimization, int page, int maxBytes) {
		SearchQueryInfo info = new SearchQueryInfo();
		info.setSearchAction(action);
		info.setSearchOptimizationType(optimization);
		info.setNumberPerPage(10);
		info.setPagingPage(page);
		info.setMaxInMemoryEstimatedResultsSizeInBytes(maxBytes);
		info.setMaxAllowedRecords(100);
		return info;
	}

	private static List run(SearchQueryInfo info) throws MaxRecordsExceededException {
		// The executor gets a count query and an ordered data query.
		Query count = session.createQuery("select count(*) from Item");
		Query data = session.createQuery("from Item order by name");
		return new PaginatedQueryExecutor(count, data, info).executeQuery();
	}

	@Test
	public void pageActionReadsTheRequestedPage() throws Exception {
		SearchQueryInfo info = info("actionPage", null, 3, 0);
		List page = run(info);
		// Page 3 at 10 per page covers rows 21 to 30, but only 25 exist, so 5 rows come back
		// starting at item21.
		assertEquals(5, page.size());
		assertEquals("item21", ((Item) page.get(0)).getName());
		assertEquals(25, info.getTotalNumberOfEntries());
		assertEquals("singlePage", info.getSearchTypePerformed());
	}

	@Test
	public void estimateChoosesOnePageOrAllRows() throws Exception {
		SearchQueryInfo small = info("actionSearch", "estimate", 2, 100);
		List page = run(small);
		assertEquals("singlePage", small.getSearchTypePerformed());
		// With a 100-byte limit, all rows cannot be held in memory, so only page 2 is read,
		// starting at item11.
		assertEquals("item11", ((Item) page.get(0)).getName());

		SearchQueryInfo large = info("actionSearch", "estimate", 2, 1000000);
		// A limit of 1000000 bytes lets all 25 rows be read at once.
		assertEquals(25, run(large).size());
		assertEquals("readAll", large.getSearchTypePerformed());
	}

	@Test
	public void tooManyMatchesAreRefused() throws Exception {
		SearchQueryInfo info = info("actionPage", null, 1, 0);
		info.setMaxAllowedRecords(24);
		try {
			run(info);
			fail();
		} catch (MaxRecordsExceededException e) {
			// The count of 25 exceeds the 24 allowed, and the exception reports the total.
			assertEquals(25, e.getTotalRecords());
		}
	}
}

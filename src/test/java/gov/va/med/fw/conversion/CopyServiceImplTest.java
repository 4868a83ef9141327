/*
 * Checks CopyServiceImpl: which properties it copies, how a collection named in the complex
 * property map is rebuilt with copies of its members, that lookups come back as they are, and how
 * include and exclude lists are checked.
 */
package gov.va.med.fw.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.lookup.AbstractLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The deep copy service. */
public class CopyServiceImplTest {

	public static class Address extends AbstractEntity {
		private static final long serialVersionUID = 1L;
		private String street;

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}
	}

	public static class Person extends AbstractEntity {
		private static final long serialVersionUID = 1L;
		private String name;
		private String ssn;
		/**
		 * Final and exposed only as an unmodifiable view, so a copy can gain members only through
		 * addAddress.
		 */
		private final List<Address> addresses = new ArrayList<Address>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSsn() {
			return ssn;
		}

		public void setSsn(String ssn) {
			this.ssn = ssn;
		}

		public List<Address> getAddresses() {
			return Collections.unmodifiableList(addresses);
		}

		public void addAddress(Address address) {
			addresses.add(address);
		}
	}

	public static class Gender extends AbstractLookup {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Builds a fresh source person with one address on each call, so the tests share no mutable
	 * state.
	 */
	private static Person person() {
		Person person = new Person();
		person.setName("Ann");
		person.setSsn("123");
		Address address = new Address();
		address.setStreet("Main St");
		person.addAddress(address);
		return person;
	}

	@Test
	public void copiesPropertiesAndAddsCopiesOfCollectionMembers() throws Exception {
		CopyServiceImpl service = new CopyServiceImpl();
		// Maps Person's class name to its complex property names, and the alias map pairs
		// Address's class name with a short name.
		service.setComplexPropertyMap(Collections.singletonMap(Person.class.getName(), Arrays.asList("addresses")));
		service.setClassNameAliasMap(Collections.singletonMap(Address.class.getName(), "Address"));
		Person person = person();
		Person copy = (Person) service.getCopy(person);
		assertEquals("Ann", copy.getName());
		assertEquals("123", copy.getSsn());
		assertEquals(1, copy.getAddresses().size());
		// The member in the copy is a new object that carries the same street.
		assertNotSame(person.getAddresses().get(0), copy.getAddresses().get(0));
		assertEquals("Main St", copy.getAddresses().get(0).getStreet());

		Gender gender = new Gender();
		// A lookup is handed back as the same instance, not copied.
		assertSame(gender, service.getCopy(gender));
	}

	@Test
	public void aNullCollectionMemberIsSkipped() throws Exception {
		CopyServiceImpl service = new CopyServiceImpl();
		service.setComplexPropertyMap(Collections.singletonMap(Person.class.getName(), Arrays.asList("addresses")));
		service.setClassNameAliasMap(Collections.singletonMap(Address.class.getName(), "Address"));
		Person person = person();
		// The null is added to the source list but is absent from the copy, which keeps only the
		// real address.
		person.addAddress(null);
		assertEquals(1, ((Person) service.getCopy(person)).getAddresses().size());
	}

	@Test
	public void excludedPropertiesStayUnsetAndIncludesWithExcludesAreRefused() throws Exception {
		CopyServiceImpl service = new CopyServiceImpl();
		service.setExcludePropertyMap(Collections.singletonMap(Person.class.getName(), Arrays.asList("ssn")));
		Person target = new Person();
		// copy fills an existing target instead of creating a new one.
		service.copy(person(), target);
		assertEquals("Ann", target.getName());
		// The excluded ssn is not copied, so the target's value stays null.
		assertNull(target.getSsn());

		// The exclude map set earlier is still in place, so adding an include map as well makes
		// the next copy fail with CopyServiceException.
		service.setIncludePropertyMap(Collections.singletonMap(Person.class.getName(), Arrays.asList("name")));
		try {
			service.copy(person(), new Person());
			fail();
		} catch (CopyServiceException expected) {
		}
	}
}

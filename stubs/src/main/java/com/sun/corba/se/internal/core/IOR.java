package com.sun.corba.se.internal.core;

import org.omg.IOP.TaggedComponent;

import com.sun.corba.se.spi.ior.ObjectKey;
import com.sun.corba.se.spi.ior.iiop.IIOPProfileTemplate;

/**
 * Stand-in for the JDK 1.4 ORB's IOR (that ORB is not on Java 17; see
 * com.sun.corba.se.connection.ORBSocketFactory), handing on to openjdk-orb's IOR: its type id and
 * its IIOP profile with the profile's components, template (primary address) and object key.
 */
public class IOR {

	private final com.sun.corba.se.spi.ior.IOR ior;

	public IOR(com.sun.corba.se.spi.ior.IOR ior) {
		this.ior = ior;
	}

	public String getTypeId() {
		return ior.getTypeId();
	}

	public Profile getProfile() {
		return new Profile();
	}

	public boolean equals(Object o) {
		return o instanceof IOR && ((IOR) o).ior.equals(ior);
	}

	public int hashCode() {
		return ior.hashCode();
	}

	/** The IOR's IIOP profile. */
	public class Profile {

		public TaggedComponent[] getIOPComponents(org.omg.CORBA.ORB orb, int id) {
			return getTemplate().getIOPComponents((com.sun.corba.se.spi.orb.ORB) orb, id);
		}

		public IIOPProfileTemplate getTemplate() {
			return (IIOPProfileTemplate) ior.getProfile().getTaggedProfileTemplate();
		}

		public ObjectKey getObjectKey() {
			return ior.getProfile().getObjectKey();
		}
	}
}

package com.hs.bf.web.beans;

/** Lets tests of other packages start each case on a freshly seeded workflow server stand-in. */
public class HWSessionJNIImplAccess {
	public static void reset() {
		HWSessionJNIImpl.reset();
	}

	/** The alternative servers the stand-in was given ("ip:port"). */
	public static java.util.List alternatives() {
		return HWSessionJNIImpl.ALTERNATIVES;
	}

	/** The rows of a table of the stand-in. */
	public static java.util.List table(String name) {
		return HWSessionJNIImpl.table(name);
	}
}

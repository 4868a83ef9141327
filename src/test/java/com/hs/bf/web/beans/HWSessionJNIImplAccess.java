package com.hs.bf.web.beans;

/** Lets tests of other packages start each case on a freshly seeded workflow server stand-in. */
public class HWSessionJNIImplAccess {
	public static void reset() {
		HWSessionJNIImpl.reset();
	}
}

package com.hs.bf.web.admin.era.management;

/** A failed call to the integration server's management beans. */
public class ManagementException extends Exception {

	public ManagementException(String message) {
		super(message);
	}
}

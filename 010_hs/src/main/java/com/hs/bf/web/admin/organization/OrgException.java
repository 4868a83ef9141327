package com.hs.bf.web.admin.organization;

/** A refused organisation change: 1 the department has users, 2 it has subdepartments. */
public class OrgException extends Exception {

	private final int number;

	public OrgException(int number, String message) {
		super(message);
		this.number = number;
	}

	public int getNumber() {
		return number;
	}
}

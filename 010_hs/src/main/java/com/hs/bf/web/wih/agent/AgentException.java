/*
 * Error sent back to the agent's client, holding a number, a message and an actor that names the
 * raising class. The constructors take these directly, copy them from an HWException with its
 * class name as actor, or wrap any other exception under number 900.
 */
package com.hs.bf.web.wih.agent;

import com.hs.bf.web.beans.HWException;

/**
 * @description:WorkitemHandler用のエラークラス
 */
public class AgentException extends Exception {

	private int number = 0;
	private String message = "";
	private String actor = "";

	public AgentException() {
	}

	public AgentException(
		int number,
		String message,
		String actor )
	{
		this.number = number;
		this.message = message;
		this.actor = actor;
	}

	public AgentException(
		int number,
		String message,
		Object actorObject )
	{
		this.number = number;
		this.message = message;
		// actorObject must not be null; only its class name is kept.
		this.actor = actorObject.getClass().getName();
	}

	public AgentException( HWException e ) {
		number = e.getNumber();
		message = e.getMessage();
		actor = HWException.class.getName();
	}

	public AgentException( Exception e ) {
		number = 900; // UNKNOWN Error
		message = e.getMessage();
		actor = e.getClass().getName();
	}

	public void setNumber( int number ) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns this class's own field, not a message stored by Exception, since no constructor
	 * passes one to super.
	 */
	public String getMessage() {
		return message;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getActor() {
		return actor;
	}

}

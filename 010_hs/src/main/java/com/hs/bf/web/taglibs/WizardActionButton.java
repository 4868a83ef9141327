package com.hs.bf.web.taglibs;

import java.io.Serializable;

/**
 * One wizard button: an action ID, an enabled flag and an optional onclick script. A null script
 * makes WizardTag use its default handler for that ID.
 */
public class WizardActionButton implements Serializable{

	/**
	 * WizardTag compares IDs against these five by value. Any other char renders nothing.
	 */
	public static char CANCEL = 'C';
	public static char BACK = 'B';
	public static char NEXT = 'N';
	public static char FINISH = 'F';
	public static char PREVIEW = 'P';
	
	private boolean enabled = false;
	/**
	 * 'F' equals FINISH, but both constructors overwrite it.
	 */
	private char actionID = 'F';
	private String function = null;
		
	public WizardActionButton(char actionID,boolean enabled){
		this.enabled = enabled;
		this.actionID = actionID;
	}
	
	public WizardActionButton(char actionID,boolean enabled,String function){
		this.actionID = actionID;
		this.enabled = enabled;
		this.function = function;
	}

	/**
	 * Returns the enabled.
	 * @return boolean
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled.
	 * @param enabled The enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns the actionID.
	 * @return char
	 */
	public char getActionID() {
		return actionID;
	}

	/**
	 * Sets the actionID.
	 * @param actionID The actionID to set
	 */
	public void setActionID(char actionID) {
		this.actionID = actionID;
	}

	/**
	 * Returns the function.
	 * @return String
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * Sets the function.
	 * @param function The function to set
	 */
	public void setFunction(String function) {
		this.function = function;
	}

}

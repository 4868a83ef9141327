package com.hs.bf.web.admin;

/** Hands out temporary keys for rows added in the administration pages before the server gives them IDs. */
public interface KeyGenerator {

	/** A new key of the category ("dept", "user"). */
	String getNewKey(String category);

	/** Starts the category's keys again. */
	void resetKeyGenerator(String category);
}

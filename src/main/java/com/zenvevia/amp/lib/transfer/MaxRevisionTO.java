package com.zenvevia.amp.lib.transfer;

/**
 * One entry of the max-revisions service: a table name and its newest revision on the server.
 */
public class MaxRevisionTO {

	private String key;
	private int value;

	public String getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}
}

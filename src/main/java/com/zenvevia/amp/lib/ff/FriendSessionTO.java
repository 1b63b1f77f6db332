package com.zenvevia.amp.lib.ff;

/* Answer of the friend finder session service (keys Success, ErrorMessage, Data: the session PIN, SessionTimedOut) */
public class FriendSessionTO {
	private boolean success;
	private String errorMessage;
	private int data;
	private boolean sessionTimedOut;

	public boolean getSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getData() {
		return data;
	}

	public boolean getSessionTimedOut() {
		return sessionTimedOut;
	}
}

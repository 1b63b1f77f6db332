package com.zenvevia.amp.lib.transfer;

/**
 * The body a data service sends with a failed request.
 */
public class ErrorMessageTO {

	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}

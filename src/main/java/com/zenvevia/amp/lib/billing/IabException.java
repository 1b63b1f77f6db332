/*
 * Exception carrying the IabResult of a failed billing operation; all four constructors lead to
 * the (IabResult, Exception) one, which uses the result's message as the exception message and
 * keeps the result for getResult.
 */
package com.zenvevia.amp.lib.billing;

public class IabException extends Exception {
    IabResult mResult;

	private static final long serialVersionUID = 1719415606782213391L;

	public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult of the failed operation. */
    public IabResult getResult() { return mResult; }
}

/*
 * A checked exception that carries an optional integer status code alongside the usual message and
 * cause. The code stays at -1 unless a constructor that takes statusCode or setStatusCode changes
 * it.
 */
package com.pelleza.net;

/**
 * Wrapper for errors occurred during processing of a request.
 */
public class HtSyException extends Exception {

    private static final long serialVersionUID = 475022994858770424L;
    private int statusCode = -1;

    public HtSyException() {
        super();
    }

    /**
     * Has no message or cause, so getMessage returns null and only the code identifies the error.
     */
    public HtSyException(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

    public HtSyException(Exception cause) {
        super(cause);
    }

    public HtSyException(String message) {
        super(message);
    }

    public HtSyException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public HtSyException(String message, Exception cause) {
        super(message, cause);
    }

    public HtSyException(String message, Exception cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * The Throwable overloads also accept Errors. An Exception argument resolves to the more
     * specific Exception overloads above, which have the same effect.
     */
    public HtSyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HtSyException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Get associated status code
     *
     * @return status code, or -1 if not set
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Set status code for this error.
     *
     * @param statusCode the status code
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}

// Stand-in for the Umeng social SDK's SocializeException (no registry serves it): an exception with an error code.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public SocializeException(String message) {
        this(-1, message);
    }

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

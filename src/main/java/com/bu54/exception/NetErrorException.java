/*
 * Unchecked exception for network failures; its four constructors hand message and cause straight
 * to RuntimeException, so callers need no throws clause.
 */
package com.bu54.exception;

public class NetErrorException extends RuntimeException {

    public NetErrorException() {
    }

    public NetErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetErrorException(String detailMessage) {
        super(detailMessage);
    }

    public NetErrorException(Throwable throwable) {
        super(throwable);
    }
}

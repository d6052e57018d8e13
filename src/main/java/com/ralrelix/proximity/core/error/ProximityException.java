package com.ralrelix.proximity.core.error;

/**
 * Unchecked, so cache and JSON methods can throw it through interfaces that declare nothing. The
 * message is the error code's name.
 */
public class ProximityException extends RuntimeException {

    public ProximityException(ErrorCode errorCode) {
        super(errorCode.name());
    }

    public ProximityException(ErrorCode errorCode, Exception cause) {
        super(errorCode.name(), cause);
    }
}

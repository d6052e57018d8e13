package com.ralrelix.proximity;

/**
 * Receives the outcome of an asynchronous operation: either complete with its result or fail with
 * an error code and message.
 */
public interface ResultCallback<T> {

    void fail(int errorCode, String errorMessage);

    void complete(T t);
}

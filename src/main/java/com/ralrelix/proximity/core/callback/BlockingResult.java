/*
 * Turns a callback result into a blocking call: get waits on this object's monitor until complete
 * or fail sets done, then returns the result or throws the stored exception.
 */
package com.ralrelix.proximity.core.callback;

import com.ralrelix.proximity.ResultCallback;

public final class BlockingResult<T> implements ResultCallback<T> {

    protected boolean done;
    protected Exception error;
    protected T result;

    public final synchronized T get() throws Exception {
        while (!this.done) {
            // The loop re-checks done after each wakeup, since only the two callbacks set it.
            wait();
        }
        if (this.error != null) {
            throw this.error;
        }
        return this.result;
    }

    @Override
	public final synchronized void fail(int errorCode, String errorMessage) {
        this.error = new Exception("Failed - status code: " + errorCode + "   error message: " + errorMessage);
        this.done = true;
        notifyAll();
    }

    @Override
	public final synchronized void complete(T t) {
        this.result = t;
        this.done = true;
        notifyAll();
    }
}

/*
 * Turns the callback style into a blocking wait. The same object is passed as both the success
 * listener and the error listener. Each callback stores its outcome and wakes waiters under the
 * object's monitor, while get blocks in a wait loop until an outcome is present. Cancellation is
 * not supported: cancel and isCancelled always return false.
 */
package com.taltevo.android.volley.framwork.toolbox;

import com.taltevo.android.volley.framwork.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Listener and error listener of one request at once, so that a worker thread can wait for the
 * request's result.
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private boolean mResultReceived;
    private T mResult;
    private Exception mException;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    /**
     * Private, so instances come only from newFuture.
     */
    private RequestFuture() {
    }

    @Override
    public synchronized void onResponse(T response) {
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(Exception error) {
        // mResultReceived stays false here; isDone sees the error through mException alone.
        mException = error;
        notifyAll();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return get(0, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // A zero timeout waits with no deadline, so a TimeoutException cannot occur on this
            // path.
            throw new AssertionError(e);
        }
    }

    /** A timeout of 0 waits for as long as it takes. */
    @Override
    public synchronized T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        // The loop re-checks after each wake, so a spurious wakeup or an expired partial wait
        // never returns early.
        while (!isDone()) {
            if (timeout == 0) {
                wait(0);
            } else {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                wait(left);
            }
        }
        // If both callbacks fired, the error wins over the stored result.
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        return mResult;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mException != null;
    }
}

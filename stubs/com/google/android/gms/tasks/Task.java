// Stand-in for the Play services Tasks API. The sign-in stand-in answers at once, so a Task is
// finished when it is made: either successful with a result or failed with an exception. Listeners
// added to it are called right away.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<TResult>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; a failed task throws its exception, as is when it is of the given type. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            // Play services throws a RuntimeExecutionException here, a RuntimeException subclass;
            // this stub throws a plain RuntimeException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}

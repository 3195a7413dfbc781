// Stand-in for Google Play services tasks (play-services-tasks): a finished sign-in, with its
// account or none.
package com.google.android.gms.tasks;

import com.google.android.gms.common.api.ApiException;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /** Throws ApiException, as the given type, when there is no result. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (result == null) {
            throw exceptionType.cast(new ApiException("12501: sign-in returned no account"));
        }
        return result;
    }
}

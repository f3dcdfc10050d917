package app.util;

import java.io.Serializable;

public abstract class Result2 implements Serializable
{
    /**
     * Returns the stored exception only for a kotlin.Result.Failure. Anything else, including
     * null, gives null.
     */
    public static final Throwable getThrowable(Object result)
    {
        if(result instanceof kotlin.Result.Failure)
        {
            kotlin.Result.Failure failure = (kotlin.Result.Failure) result;
            return(failure.exception);
        }
        return(null);
    }
}

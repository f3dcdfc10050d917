package app.util;

import java.io.Serializable;

public abstract class Result2 implements Serializable
{
    /**
     * Returns the stored exception only for an AssetsDetailsClassCreator. Anything else, including
     * null, gives null.
     */
    public static final Throwable getThrowable(Object result)
    {
        if(result instanceof AssetsDetailsClassCreator)
        {
            AssetsDetailsClassCreator failure = (AssetsDetailsClassCreator) result;
            return(failure.exception);
        }
        return(null);
    }
}

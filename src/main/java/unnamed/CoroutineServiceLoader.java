/*
 * Gives coroutine runtime components their service implementations as fixed iterators, each built
 * by direct construction rather than a classpath lookup. Any throwable raised while building a
 * provider is rethrown as ServiceConfigurationError, the error type java.util.ServiceLoader
 * reports.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CoroutineServiceLoader
{

    public static Iterator loadExceptionHandlers()
    {
        try
        {
            // Yields exactly one handler, and the iterator comes from a fixed-size list, so
            // calling remove on it throws UnsupportedOperationException.
            return Arrays.asList(new CoroutineExceptionHandler[]{
                    new AndroidExceptionPreHandler()
            }).iterator();
        }
        catch (Throwable e)
        {
            throw new ServiceConfigurationError(
                    e.getMessage(), e);
        }
    }

    public static Iterator loadMainDispatcherFactories()
    {
        try
        {
            return Arrays.asList(new MainDispatcherFactory[]{
                    new AndroidDispatcherFactory()
            }).iterator();
        }
        catch (Throwable e)
        {
            throw new ServiceConfigurationError(
                    e.getMessage(), e);
        }
    }

}

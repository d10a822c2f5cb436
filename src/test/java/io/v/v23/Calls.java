package io.v.v23;

import static org.junit.Assert.fail;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Waits on the futures that the clients return, for the tests.
 */
public final class Calls {
    /**
     * Returns the future's value, waiting five seconds at most.
     */
    public static <T> T get(Future<T> future) throws Exception {
        // A slow call throws TimeoutException after five seconds instead of hanging the test.
        return future.get(5, TimeUnit.SECONDS);
    }

    /**
     * Returns what failed the future; fails the test where the future succeeds.
     */
    public static Throwable failure(Future<?> future) throws Exception {
        try {
            get(future);
        } catch (ExecutionException e) {
            // Unwraps the cause so callers check the exception the call itself failed with.
            return e.getCause();
        }
        fail("the call did not fail");
        // Never reached, since fail throws AssertionError. The return only meets Java's rule that
        // every path returns a value.
        return null;
    }

    private Calls() {
    }
}

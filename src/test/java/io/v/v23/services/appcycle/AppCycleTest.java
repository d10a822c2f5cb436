/*
 * Exercises the app-cycle service against a freshly served AppCycleServer whose stop goal is 3. A
 * graceful stop streams progress tasks and then ends, while a force stop ends the app at once.
 * Each test checks that once the app has stopped, a further stop of either kind fails with
 * IllegalStateException.
 */
package io.v.v23.services.appcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.vdl.ClientRecvStream;

import java.io.EOFException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AppCycleTest {
    /**
     * Waits at most five seconds and passes only if the future fails with a cause of the given
     * type. A success fails the test, and a timeout escapes as TimeoutException.
     */
    private static void assertFails(Class<? extends Exception> cause, ListenableFuture<?> future) throws Exception {
        try {
            future.get(5, TimeUnit.SECONDS);
            fail("expected " + cause.getSimpleName());
        } catch (ExecutionException e) {
            assertTrue(e.getCause().toString(), cause.isInstance(e.getCause()));
        }
    }

    @Test
    public void stopStreamsProgressThenEnds() throws Exception {
        VContext ctx = V.withServer(V.init(), "app", new AppCycleServer(3));
        AppCycleClient app = AppCycleClientFactory.getAppCycleClient("app");

        ClientRecvStream<Task, Void> stop = app.stop(ctx);
        // Progress counts up from 1 to the goal, so the last task reports 3 of 3.
        for (int i = 1; i <= 3; i++) {
            Task task = stop.recv().get(5, TimeUnit.SECONDS);
            assertEquals(i, task.progress);
            assertEquals(3, task.goal);
        }
        // After the third task the stream has ended, so a further recv fails with EOFException
        // before finish is called.
        assertFails(EOFException.class, stop.recv());
        stop.finish().get(5, TimeUnit.SECONDS);
        // A stopped app refuses a force stop as well.
        assertFails(IllegalStateException.class, app.forceStop(ctx));
    }

    @Test
    public void forceStopStopsAtOnce() throws Exception {
        VContext ctx = V.withServer(V.init(), "app", new AppCycleServer(3));
        AppCycleClient app = AppCycleClientFactory.getAppCycleClient("app");

        app.forceStop(ctx).get(5, TimeUnit.SECONDS);
        // stop returns a stream rather than a future, so its failure is read from finish.
        assertFails(IllegalStateException.class, app.stop(ctx).finish());
    }
}

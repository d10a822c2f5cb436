/*
 * Checks the allocator's lifecycle: two creates return distinct handles, and destroying one leaves
 * only the other in list. Destroying the same handle a second time must then fail with
 * NoSuchElementException.
 */
package io.v.x.ref.services.allocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.v.v23.V;
import io.v.v23.context.VContext;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AllocatorTest {
    @Test
    public void createListDestroy() throws Exception {
        VContext ctx = V.withServer(V.init(), "allocator", new AllocatorServer());
        AllocatorClient allocator = AllocatorClientFactory.getAllocatorClient("allocator");

        String a = allocator.create(ctx).get(5, TimeUnit.SECONDS);
        String b = allocator.create(ctx).get(5, TimeUnit.SECONDS);
        assertNotEquals(a, b);
        allocator.destroy(ctx, a).get(5, TimeUnit.SECONDS);
        // After a is destroyed, list shows exactly one instance, and its handle is b.
        List<Instance> left = allocator.list(ctx).get(5, TimeUnit.SECONDS);
        assertEquals(1, left.size());
        assertEquals(b, left.get(0).handle);

        try {
            // a was already removed, so this second destroy must fail rather than succeed quietly.
            allocator.destroy(ctx, a).get(5, TimeUnit.SECONDS);
            fail("destroyed " + a + " twice");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof NoSuchElementException);
        }
    }
}

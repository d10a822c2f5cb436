/*
 * Tests the stress service's echo, its sum, which returns the SHA-256 digest of the argument's
 * bytes, and sumStream, which answers each streamed SumArg with that digest. getSumStats then
 * reports counts and byte totals, which the test checks against exact numbers. A second test
 * expects sum to fail with IllegalStateException after stop. Each test builds its own
 * StressServer, so counts start fresh.
 */
package io.v.x.ref.runtime.internal.rpc.stress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.vdl.ClientStream;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StressClientTest {
    /**
     * Wraps a string's UTF-8 bytes as the data of a SumArg.
     */
    private static SumArg arg(String data) {
        SumArg arg = new SumArg();
        arg.data = data.getBytes(StandardCharsets.UTF_8);
        return arg;
    }

    /**
     * Computes the expected digest locally; a SHA-256 digest is always 32 bytes.
     */
    private static byte[] sha256(String data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void echoSumSumStreamAndStats() throws Exception {
        VContext ctx = V.withServer(V.init(), "stress", new StressServer());
        StressClient client = StressClientFactory.getStressClient("stress");

        assertArrayEquals(new byte[]{9, 8}, client.echo(ctx, new byte[]{9, 8}).get(5, TimeUnit.SECONDS));
        assertArrayEquals(sha256("abc"), client.sum(ctx, arg("abc")).get(5, TimeUnit.SECONDS));

        ClientStream<SumArg, byte[], Void> stream = client.sumStream(ctx);
        stream.send(arg("d")).get(5, TimeUnit.SECONDS);
        assertArrayEquals(sha256("d"), stream.recv().get(5, TimeUnit.SECONDS));
        stream.send(arg("ef")).get(5, TimeUnit.SECONDS);
        assertArrayEquals(sha256("ef"), stream.recv().get(5, TimeUnit.SECONDS));
        stream.close().get(5, TimeUnit.SECONDS);
        stream.finish().get(5, TimeUnit.SECONDS);

        SumStats stats = client.getSumStats(ctx).get(5, TimeUnit.SECONDS);
        // The one sum call counts once and the two streamed arguments count twice; the echo call
        // is not counted here.
        assertEquals(1, stats.sumCount);
        assertEquals(2, stats.sumStreamCount);
        // Received bytes total the summed arguments, "abc" 3 + "d" 1 + "ef" 2 = 6, without the
        // echo's 2 bytes.
        assertEquals(3 + 1 + 2, stats.bytesRecv);
        // Three digests of 32 bytes each were sent back, 96 bytes in all.
        assertEquals(3 * 32, stats.bytesSent);
    }

    @Test
    public void callAfterStopFails() throws Exception {
        VContext ctx = V.withServer(V.init(), "stress", new StressServer());
        StressClient client = StressClientFactory.getStressClient("stress");

        // stop itself completes normally; only calls made after it are expected to fail.
        client.stop(ctx).get(5, TimeUnit.SECONDS);
        try {
            client.sum(ctx, arg("x")).get(5, TimeUnit.SECONDS);
            fail("sum after stop should fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }
}

/*
 * Checks the benchmark service's unary echo and its streaming echo under one name. Each sent byte
 * array must come back unchanged, with one reply per send. After close, a further recv must fail
 * with EOFException, and finish must then complete the call.
 */
package io.v.x.ref.runtime.internal.rpc.benchmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.vdl.ClientStream;

import java.io.EOFException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BenchmarkClientTest {
    @Test
    public void echoAndEchoStream() throws Exception {
        // withServer returns the context it was given, so ctx carries the client that serves
        // "bench".
        VContext ctx = V.withServer(V.init(), "bench", new BenchmarkServer());
        BenchmarkClient client = BenchmarkClientFactory.getBenchmarkClient("bench");

        assertArrayEquals(new byte[]{1, 2, 3},
                client.echo(ctx, new byte[]{1, 2, 3}).get(5, TimeUnit.SECONDS));

        ClientStream<byte[], byte[], Void> stream = client.echoStream(ctx);
        stream.send(new byte[]{4}).get(5, TimeUnit.SECONDS);
        assertArrayEquals(new byte[]{4}, stream.recv().get(5, TimeUnit.SECONDS));
        stream.send(new byte[]{5, 6}).get(5, TimeUnit.SECONDS);
        assertArrayEquals(new byte[]{5, 6}, stream.recv().get(5, TimeUnit.SECONDS));
        // Once the sending side is closed, the next recv is expected to report end of stream
        // rather than more data.
        stream.close().get(5, TimeUnit.SECONDS);
        try {
            stream.recv().get(5, TimeUnit.SECONDS);
            fail("recv after the stream ended should fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof EOFException);
        }
        // finish is still called after the EOF to complete the call.
        stream.finish().get(5, TimeUnit.SECONDS);
    }
}

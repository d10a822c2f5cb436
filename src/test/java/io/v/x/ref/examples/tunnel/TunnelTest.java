/*
 * Tests a tunnel service and a forwarder, both served in-process, against a real TCP echo on a
 * local port. setUp starts a daemon thread that, for each connection, reads until the peer ends
 * its output and then writes the text back upper-cased. relay drives a byte stream: it sends every
 * part, closes the sending side, drains recv until EOFException, then calls finish and returns
 * what arrived. The other tests check that reverseForward is recorded and that a "cat" shell
 * echoes each line and reports its exit. tearDown closes the listener, which ends the echo thread.
 */
package io.v.x.ref.examples.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.vdl.ClientStream;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TunnelTest {
    private VContext ctx;
    private TunnelServer tunnel;
    private ServerSocket listener;

    @Before
    public void setUp() throws Exception {
        ctx = V.init();
        tunnel = new TunnelServer();
        V.withServer(ctx, "tunnel", tunnel);
        // Answers each connection with its input upper-cased, once the other side closed.
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = listener.accept()) {
                    // readAllBytes returns only at end of input, so nothing is written back until
                    // the tunnel passes the client's close through.
                    String in = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    s.getOutputStream().write(in.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Any exception, including accept failing once tearDown closes the listener,
                    // ends the thread rather than looping again.
                    return;
                }
            }
        });
        // A daemon thread blocked in accept cannot keep the JVM running after the tests.
        t.setDaemon(true);
        t.start();
    }

    @After
    public void tearDown() throws Exception {
        listener.close();
    }

    private String address() {
        return "127.0.0.1:" + listener.getLocalPort();
    }

    private static String relay(ClientStream<byte[], byte[], Void> stream, String... parts) throws Exception {
        for (String part : parts) {
            stream.send(part.getBytes(StandardCharsets.UTF_8)).get(5, TimeUnit.SECONDS);
        }
        // Closing here is what lets the echo's readAllBytes return; without it recv would wait out
        // its five-second bound.
        stream.close().get(5, TimeUnit.SECONDS);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        while (true) {
            try {
                // Chunks are concatenated because the reply need not arrive split the way the
                // parts were sent.
                got.write(stream.recv().get(5, TimeUnit.SECONDS));
            } catch (ExecutionException e) {
                // EOFException marks the normal end of the reply; any other cause fails the
                // assertion.
                assertTrue(e.getCause() instanceof EOFException);
                break;
            }
        }
        stream.finish().get(5, TimeUnit.SECONDS);
        return new String(got.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void forwardRelaysToTheAddress() throws Exception {
        TunnelClient client = TunnelClientFactory.getTunnelClient("tunnel");
        // "hello, " and "world" reach the echo as one connection's input, so the single reply is
        // "HELLO, WORLD".
        assertEquals("HELLO, WORLD", relay(client.forward(ctx, "tcp", address()), "hello, ", "world"));

        // The forwarder gets the echo's address when built, so its forward call takes no address.
        V.withServer(ctx, "forwarder", new ForwarderServer(address()));
        ForwarderClient forwarder = ForwarderClientFactory.getForwarderClient("forwarder");
        assertEquals("VIA FORWARDER", relay(forwarder.forward(ctx), "via forwarder"));
    }

    @Test
    public void reverseForwardIsRecorded() throws Exception {
        TunnelClient client = TunnelClientFactory.getTunnelClient("tunnel");
        client.reverseForward(ctx, "tcp", address()).get(5, TimeUnit.SECONDS);
        // A reverse forward is recorded as the protocol and address joined by one space.
        assertEquals(Arrays.asList("tcp " + address()), tunnel.reverseForwards());
    }

    @Test
    public void shellEchoesInputAndExits() throws Exception {
        TunnelClient client = TunnelClientFactory.getTunnelClient("tunnel");
        ClientStream<ClientShellPacket, ServerShellPacket, TunnelClient.ShellOut> shell =
                client.shell(ctx, "cat", new ShellOpts());
        // Each line is sent and its echo read back before the next, so the output is matched line
        // by line.
        for (String line : new String[]{"one\n", "two\n"}) {
            shell.send(new ClientShellPacket(line.getBytes(StandardCharsets.UTF_8))).get(5, TimeUnit.SECONDS);
            ServerShellPacket out = shell.recv().get(5, TimeUnit.SECONDS);
            assertEquals(line, new String(out.stdout, StandardCharsets.UTF_8));
        }
        shell.close().get(5, TimeUnit.SECONDS);
        TunnelClient.ShellOut result = shell.finish().get(5, TimeUnit.SECONDS);
        assertEquals(0, result.exitCode);
        // A clean exit is reported as code 0 and a message naming the command.
        assertEquals("command cat exited", result.exitMsg);
    }
}

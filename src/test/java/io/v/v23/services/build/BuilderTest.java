/*
 * Drives a freshly served BuilderServer. A build stream takes source files and replies with one
 * binary per file, named with the target profile as a prefix, and its final result is a text log
 * of what was built. describe then reports, for a source name, every profile it has been built for
 * across builds. It fails for a name that was never built.
 */
package io.v.v23.services.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.services.binary.Description;
import io.v.v23.vdl.ClientStream;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BuilderTest {
    /**
     * Wraps a source name and its text, as UTF-8 bytes, in the File type that the build stream
     * both sends and receives.
     */
    private static File file(String name, String contents) {
        File file = new File();
        file.name = name;
        file.contents = contents.getBytes(StandardCharsets.UTF_8);
        return file;
    }

    @Test
    public void buildStreamsBinariesAndDescribeNamesProfiles() throws Exception {
        VContext ctx = V.withServer(V.init(), "builder", new BuilderServer());
        BuilderClient builder = BuilderClientFactory.getBuilderClient("builder");

        // The profile is written as os-arch, so LINUX with ARM gives the prefix linux-arm/ that
        // the replies carry.
        ClientStream<File, File, byte[]> build = builder.build(ctx, Architecture.ARM, OperatingSystem.LINUX);
        build.send(file("hello", "main()")).get(5, TimeUnit.SECONDS);
        build.send(file("util", "helper()")).get(5, TimeUnit.SECONDS);
        // The send side is closed before any reply is read, and the binaries then arrive in
        // sending order, hello first and util second.
        build.close().get(5, TimeUnit.SECONDS);
        File first = build.recv().get(5, TimeUnit.SECONDS);
        assertEquals("linux-arm/hello", first.name);
        assertArrayEquals("main()".getBytes(StandardCharsets.UTF_8), first.contents);
        assertEquals("linux-arm/util", build.recv().get(5, TimeUnit.SECONDS).name);
        try {
            build.recv().get(5, TimeUnit.SECONDS);
            fail("recv after the last binary should fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof EOFException);
        }
        // The log holds one built line per binary, each ending in a newline.
        assertEquals("built linux-arm/hello\nbuilt linux-arm/util\n",
                new String(build.finish().get(5, TimeUnit.SECONDS), StandardCharsets.UTF_8));

        ClientStream<File, File, byte[]> again = builder.build(ctx, Architecture.AMD64, OperatingSystem.DARWIN);
        again.send(file("hello", "main()")).get(5, TimeUnit.SECONDS);
        // This build is finished without an explicit close, and it is still recorded for describe.
        again.finish().get(5, TimeUnit.SECONDS);
        Description description = builder.describe(ctx, "hello").get(5, TimeUnit.SECONDS);
        assertEquals("hello", description.name);
        // Both profiles appear because describe gathers them across the two builds of hello.
        assertEquals(Set.of("linux-arm", "darwin-amd64"), description.profiles);
    }

    @Test
    public void describeOfANameNeverBuiltFails() throws Exception {
        VContext ctx = V.withServer(V.init(), "builder", new BuilderServer());
        try {
            // The server is new, so no name has been built yet.
            BuilderClientFactory.getBuilderClient("builder").describe(ctx, "nothing").get(5, TimeUnit.SECONDS);
            fail("describe should fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof NoSuchElementException);
        }
    }
}

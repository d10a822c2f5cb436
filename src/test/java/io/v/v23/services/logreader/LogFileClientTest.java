/*
 * Tests a LogFileServer that serves files from a temporary folder, here a three-line log written
 * before each test. size reports the file's length in bytes. readLog streams entries, each
 * carrying the byte offset where its line starts, and finish returns the offset to read from next.
 * With follow set, it also picks up lines appended after the read began.
 */
package io.v.v23.services.logreader;

import static io.v.v23.Calls.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.vdl.ClientRecvStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFileClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VContext ctx;
    private File log;

    @Before
    public void setUp() throws Exception {
        log = folder.newFile("app.log");
        // The file is 14 bytes: one, two and three, each plus a newline, take 4, 4 and 6 bytes.
        // The lines therefore start at offsets 0, 4 and 8.
        Files.write(log.toPath(), "one\ntwo\nthree\n".getBytes(StandardCharsets.UTF_8));
        ctx = V.withServer(V.init(), "logs", new LogFileServer(folder.getRoot()));
    }

    private static void assertEntry(long position, String line, LogEntry e) {
        assertEquals(position, e.position);
        assertEquals(line, e.line);
    }

    @Test
    public void sizeAndReadLog() throws Exception {
        LogFileClient client = LogFileClientFactory.getLogFileClient("logs/app.log");
        assertEquals(Long.valueOf(14), get(client.size(ctx)));

        // Reading from 0 with a limit of 2 returns the first two lines, and finish gives 8, the
        // start of the unread line.
        ClientRecvStream<LogEntry, Long> first = client.readLog(ctx, 0, 2, false);
        assertEntry(0, "one", get(first.recv()));
        assertEntry(4, "two", get(first.recv()));
        assertEquals(Long.valueOf(8), get(first.finish()));

        // Following from 8, the first entry is the existing third line, and a line appended
        // afterwards is then streamed as well.
        ClientRecvStream<LogEntry, Long> follow = client.readLog(ctx, 8, 2, true);
        assertEntry(8, "three", get(follow.recv()));
        Files.write(log.toPath(), "four\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // four starts at 14, the old end of the file, and its 5 bytes bring the next offset to 19,
        // which finish returns after this second entry.
        assertEntry(14, "four", get(follow.recv()));
        assertEquals(Long.valueOf(19), get(follow.finish()));
    }

    @Test
    public void missingFileFails() throws Exception {
        LogFileClient client = LogFileClientFactory.getLogFileClient("logs/nosuch.log");
        try {
            get(client.size(ctx));
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
            return;
        }
        // Reached only when size succeeds, because the expected failure returns early above.
        throw new AssertionError("size of a missing file did not fail");
    }
}

// Stand-in for the log reader server: serves the files of the folder it is started with, the
// call's suffix naming the file. An entry is a line; a last line without its line end counts only
// when not following. numEntries < 0 reads without limit.
package io.v.v23.services.logreader;

import io.v.v23.rpc.ServerCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class LogFileServer {
    private final File folder;

    public LogFileServer(File folder) {
        this.folder = folder;
    }

    public Long size(ServerCall call) throws IOException {
        return file(call).length();
    }

    public Long readLog(ServerCall call, long startPos, int numEntries, boolean follow)
            throws IOException, InterruptedException {
        long pos = startPos;
        try (RandomAccessFile in = new RandomAccessFile(file(call), "r")) {
            for (int read = 0; read != numEntries; ) {
                in.seek(pos);
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) >= 0 && b != '\n') {
                    line.write(b);
                }
                if (b < 0 && follow) {
                    Thread.sleep(20); // wait for the rest of the line to be appended
                    continue;
                }
                if (b < 0 && line.size() == 0) {
                    break;
                }
                LogEntry entry = new LogEntry();
                entry.position = pos;
                entry.line = line.toString(StandardCharsets.UTF_8);
                call.send(entry);
                pos = in.getFilePointer();
                read++;
            }
        }
        return pos;
    }

    private File file(ServerCall call) throws IOException {
        File f = new File(folder, call.suffix());
        if (!f.isFile() || !f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new FileNotFoundException("no log file " + call.suffix());
        }
        return f;
    }
}

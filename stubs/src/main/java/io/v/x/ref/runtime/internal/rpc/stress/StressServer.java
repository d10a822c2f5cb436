// Stand-in for the stress server: echo returns the payload; sum, and sumStream for each item, answer
// a SumArg with the SHA-256 digest of its data; getSumStats counts what those received and sent;
// after stop, every call fails with IllegalStateException.
package io.v.x.ref.runtime.internal.rpc.stress;

import io.v.v23.rpc.ServerCall;

import java.io.EOFException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StressServer {
    private final SumStats stats = new SumStats();
    private boolean stopped;

    public byte[] echo(ServerCall call, byte[] payload) {
        checkRunning();
        return payload;
    }

    public byte[] sum(ServerCall call, SumArg arg) throws NoSuchAlgorithmException {
        byte[] digest = digest(arg);
        synchronized (this) {
            checkRunning();
            stats.sumCount++;
            count(arg, digest);
        }
        return digest;
    }

    public void sumStream(ServerCall call) throws InterruptedException, NoSuchAlgorithmException {
        checkRunning();
        while (true) {
            SumArg arg;
            try {
                arg = (SumArg) call.recv();
            } catch (EOFException e) {
                return;
            }
            byte[] digest = digest(arg);
            synchronized (this) {
                checkRunning();
                stats.sumStreamCount++;
                count(arg, digest);
            }
            call.send(digest);
        }
    }

    public synchronized SumStats getSumStats(ServerCall call) {
        checkRunning();
        SumStats copy = new SumStats();
        copy.sumCount = stats.sumCount;
        copy.sumStreamCount = stats.sumStreamCount;
        copy.bytesRecv = stats.bytesRecv;
        copy.bytesSent = stats.bytesSent;
        return copy;
    }

    public synchronized void stop(ServerCall call) {
        checkRunning();
        stopped = true;
    }

    private synchronized void checkRunning() {
        if (stopped) {
            throw new IllegalStateException("the stress server was stopped");
        }
    }

    private void count(SumArg arg, byte[] digest) {
        stats.bytesRecv += arg.data == null ? 0 : arg.data.length;
        stats.bytesSent += digest.length;
    }

    private static byte[] digest(SumArg arg) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(arg.data == null ? new byte[0] : arg.data);
    }
}

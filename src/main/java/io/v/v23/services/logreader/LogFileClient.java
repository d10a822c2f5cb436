package io.v.v23.services.logreader;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientRecvStream;

import javax.annotation.CheckReturnValue;

/**
 * LogFileClient is the client stub for the LogFile interface.
 * <p>
 * LogFile allows clients to read data associated with a vlog file.
 */
public interface LogFileClient  {
    /**
     * Size returns the size of the file.
     */
    @CheckReturnValue
    public ListenableFuture<java.lang.Long> size(
            VContext context);
    /**
     * Deprecated overload that takes the older Options type; prefer the RpcOptions form.
     */
    @CheckReturnValue
    @Deprecated
    public ListenableFuture<java.lang.Long> size(
            VContext context,
            Options opts);
    /**
     * Same as size(context), with per-call RPC options; null means defaults.
     */
    @CheckReturnValue
    public ListenableFuture<java.lang.Long> size(
            VContext context,
            RpcOptions opts);
    
    /**
     * ReadLog returns log entries in the specified file
     * starting at startpos (use startpos == 0 to read from the
     * beginning of the log).  A single call to ReadLog will
     * return at most numEntries.
     * 
     * If follow is set, ReadLog will continue reading entries
     * as they are appended to the file.
     * 
     * ReadLog returns the position of the next entry that would
     * be read (use this to read subsequence entries).
     */
    public ClientRecvStream<io.v.v23.services.logreader.LogEntry, java.lang.Long> readLog(
            VContext context,
            long startPos,
            int numEntries,
            boolean follow);
    /**
     * Deprecated overload that takes the older Options type; prefer the RpcOptions form.
     */
    @Deprecated
    public ClientRecvStream<io.v.v23.services.logreader.LogEntry, java.lang.Long> readLog(
            VContext context,
            long startPos,
            int numEntries,
            boolean follow,
            Options opts);
    /**
     * Same as the four-argument readLog, with per-call RPC options; null means defaults.
     */
    public ClientRecvStream<io.v.v23.services.logreader.LogEntry, java.lang.Long> readLog(
            VContext context,
            long startPos,
            int numEntries,
            boolean follow,
            RpcOptions opts);
}

package io.v.v23.services.syncbase;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.services.watch.Change;
import io.v.v23.services.watch.ResumeMarker;
import io.v.v23.vdl.ClientRecvStream;

import java.util.List;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of a database's watch methods: changes to its rows, by collection and row pattern.
 */
public interface DatabaseWatcherClient {
    /**
     * Returns a marker for the database's current point in its change log (within batch {@code bh},
     * when given).
     */
    @CheckReturnValue
    ListenableFuture<ResumeMarker> getResumeMarker(VContext _context, BatchHandle bh);

    /**
     * @deprecated Use {@link #getResumeMarker(VContext, BatchHandle, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<ResumeMarker> getResumeMarker(VContext _context, BatchHandle bh, Options _opts);

    /**
     * Returns a marker for the database's current point in its change log (within batch {@code bh},
     * when given).
     */
    @CheckReturnValue
    ListenableFuture<ResumeMarker> getResumeMarker(VContext _context, BatchHandle bh, RpcOptions _opts);

    /**
     * Streams the changes logged after {@code resumeMarker} to the rows that match any of
     * {@code patterns}.
     */
    ClientRecvStream<Change, Void> watchPatterns(VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns);

    /**
     * @deprecated Use {@link #watchPatterns(VContext, ResumeMarker, List, RpcOptions)} instead.
     */
    @Deprecated
    ClientRecvStream<Change, Void> watchPatterns(VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns, Options _opts);

    /**
     * Streams the changes logged after {@code resumeMarker} to the rows that match any of
     * {@code patterns}.
     */
    ClientRecvStream<Change, Void> watchPatterns(VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns, RpcOptions _opts);
}

package io.v.v23.services.watch;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientRecvStream;

/**
 * Client-side view of an object whose changes can be watched by glob pattern.
 */
public interface GlobWatcherClient {
    /**
     * Streams the changes to the names matching {@code req}'s pattern, from its resume marker on.
     */
    ClientRecvStream<Change, Void> watchGlob(VContext _context, GlobRequest req);

    /**
     * @deprecated Use {@link #watchGlob(VContext, GlobRequest, RpcOptions)} instead.
     */
    @Deprecated
    ClientRecvStream<Change, Void> watchGlob(VContext _context, GlobRequest req, Options _opts);

    /**
     * Streams the changes to the names matching {@code req}'s pattern, from its resume marker on.
     */
    ClientRecvStream<Change, Void> watchGlob(VContext _context, GlobRequest req, RpcOptions _opts);
}

package io.v.v23.services.syncbase;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientStream;

/**
 * Client-side view of a database's conflict resolution.
 */
public interface ConflictManagerClient {
    /**
     * Starts a conflict resolver: the database streams a {@link ConflictInfo} for each conflict it
     * holds, and the client sends back a {@link ResolutionInfo} for each; the call ends when the
     * client closes its side.
     */
    ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(VContext _context);

    /**
     * @deprecated Use {@link #startConflictResolver(VContext, RpcOptions)} instead.
     */
    @Deprecated
    ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(VContext _context, Options _opts);

    /**
     * Starts a conflict resolver: the database streams a {@link ConflictInfo} for each conflict it
     * holds, and the client sends back a {@link ResolutionInfo} for each; the call ends when the
     * client closes its side.
     */
    ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(VContext _context, RpcOptions _opts);
}

package io.v.v23.services.groups;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.MultiReturn;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckReturnValue;

// GroupReader allows clients to read group state.
public interface GroupReaderClient {
    /**
     * Holds get's two results. GroupReaderClientImpl fills res from result position 0 and version
     * from position 1, so this mapping must follow the server's result order.
     */
    @MultiReturn
    public static class GetOut {
        // The contents of this group.
        public GetResponse res;
        // Version contains the current version of the Group.
        public String version;
    }

    /**
     * Holds relate's three results. GroupReaderClientImpl fills remainder, approximations and
     * version from result positions 0, 1 and 2, so this order must match the server's result
     * order.
     */
    @MultiReturn
    public static class RelateOut {
        // Remainder contains the parts of blessings that do not match any patterns
        // in the group.
        public Set<String> remainder;
        // Approximations contains group member approximations.
        public List<Approximation> approximations;
        // Version contains an opaque version of the remainder patterns.
        public String version;
    }

    // Relate determines the relationship between the given set of blessings
    // and the group.
    @CheckReturnValue
    ListenableFuture<RelateOut> relate(VContext context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups);

    // Relate determines the relationship between the given set of blessings
    // and the group.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<RelateOut> relate(VContext context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups, Options opts);

    // Relate determines the relationship between the given set of blessings
    // and the group.
    @CheckReturnValue
    ListenableFuture<RelateOut> relate(VContext context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups, RpcOptions opts);

    // Get returns the contents of this group.
    @CheckReturnValue
    ListenableFuture<GetOut> get(VContext context, GetRequest req, String reqVersion);

    // Get returns the contents of this group.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<GetOut> get(VContext context, GetRequest req, String reqVersion, Options opts);

    // Get returns the contents of this group.
    @CheckReturnValue
    ListenableFuture<GetOut> get(VContext context, GetRequest req, String reqVersion, RpcOptions opts);

}

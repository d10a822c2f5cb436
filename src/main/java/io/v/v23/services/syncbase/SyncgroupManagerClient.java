package io.v.v23.services.syncbase;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.MultiReturn;

import java.util.List;
import java.util.Map;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of a database's syncgroups: the groups of members that share some of its
 * collections. Every call is addressed to the database's name.
 */
public interface SyncgroupManagerClient {
    /**
     * Holds getSyncgroupSpec's two results: spec from result position 0 and version from position
     * 1.
     */
    @MultiReturn
    public static class GetSyncgroupSpecOut {
        /**
         * The syncgroup's current spec.
         */
        public SyncgroupSpec spec;
        /**
         * An opaque version of that spec, to pass back to setSyncgroupSpec.
         */
        public String version;
    }

    /**
     * Creates the syncgroup sgId with the given spec, with the caller as its first member, described
     * by myInfo. Fails if the syncgroup exists.
     */
    @CheckReturnValue
    ListenableFuture<Void> createSyncgroup(VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo);

    /**
     * @deprecated Use {@link #createSyncgroup(VContext, Id, SyncgroupSpec, SyncgroupMemberInfo, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> createSyncgroup(VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo, Options _opts);

    /**
     * Creates the syncgroup sgId with the given spec, with the caller as its first member, described
     * by myInfo. Fails if the syncgroup exists.
     */
    @CheckReturnValue
    ListenableFuture<Void> createSyncgroup(VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo, RpcOptions _opts);

    /**
     * Destroys the syncgroup sgId.
     */
    @CheckReturnValue
    ListenableFuture<Void> destroySyncgroup(VContext _context, Id sgId);

    /**
     * @deprecated Use {@link #destroySyncgroup(VContext, Id, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> destroySyncgroup(VContext _context, Id sgId, Options _opts);

    /**
     * Destroys the syncgroup sgId.
     */
    @CheckReturnValue
    ListenableFuture<Void> destroySyncgroup(VContext _context, Id sgId, RpcOptions _opts);

    /**
     * Removes the named member from the syncgroup sgId.
     */
    @CheckReturnValue
    ListenableFuture<Void> ejectFromSyncgroup(VContext _context, Id sgId, String member);

    /**
     * @deprecated Use {@link #ejectFromSyncgroup(VContext, Id, String, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> ejectFromSyncgroup(VContext _context, Id sgId, String member, Options _opts);

    /**
     * Removes the named member from the syncgroup sgId.
     */
    @CheckReturnValue
    ListenableFuture<Void> ejectFromSyncgroup(VContext _context, Id sgId, String member, RpcOptions _opts);

    /**
     * Returns the members of the syncgroup sgId, each member's name mapped to its info.
     */
    @CheckReturnValue
    ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(VContext _context, Id sgId);

    /**
     * @deprecated Use {@link #getSyncgroupMembers(VContext, Id, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(VContext _context, Id sgId, Options _opts);

    /**
     * Returns the members of the syncgroup sgId, each member's name mapped to its info.
     */
    @CheckReturnValue
    ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(VContext _context, Id sgId, RpcOptions _opts);

    /**
     * Returns the spec of the syncgroup sgId and its version.
     */
    @CheckReturnValue
    ListenableFuture<GetSyncgroupSpecOut> getSyncgroupSpec(VContext _context, Id sgId);

    /**
     * @deprecated Use {@link #getSyncgroupSpec(VContext, Id, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<GetSyncgroupSpecOut> getSyncgroupSpec(VContext _context, Id sgId, Options _opts);

    /**
     * Returns the spec of the syncgroup sgId and its version.
     */
    @CheckReturnValue
    ListenableFuture<GetSyncgroupSpecOut> getSyncgroupSpec(VContext _context, Id sgId, RpcOptions _opts);

    /**
     * Joins the existing syncgroup sgId through the syncbase remoteSyncbaseName, which must present
     * one of expectedSyncbaseBlessings, adding the caller as a member described by myInfo. Returns
     * the syncgroup's spec.
     */
    @CheckReturnValue
    ListenableFuture<SyncgroupSpec> joinSyncgroup(VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo);

    /**
     * @deprecated Use {@link #joinSyncgroup(VContext, String, List, Id, SyncgroupMemberInfo, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<SyncgroupSpec> joinSyncgroup(VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo, Options _opts);

    /**
     * Joins the existing syncgroup sgId through the syncbase remoteSyncbaseName, which must present
     * one of expectedSyncbaseBlessings, adding the caller as a member described by myInfo. Returns
     * the syncgroup's spec.
     */
    @CheckReturnValue
    ListenableFuture<SyncgroupSpec> joinSyncgroup(VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo, RpcOptions _opts);

    /**
     * Removes the caller from the syncgroup sgId.
     */
    @CheckReturnValue
    ListenableFuture<Void> leaveSyncgroup(VContext _context, Id sgId);

    /**
     * @deprecated Use {@link #leaveSyncgroup(VContext, Id, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> leaveSyncgroup(VContext _context, Id sgId, Options _opts);

    /**
     * Removes the caller from the syncgroup sgId.
     */
    @CheckReturnValue
    ListenableFuture<Void> leaveSyncgroup(VContext _context, Id sgId, RpcOptions _opts);

    /**
     * Returns the ids of the syncgroups of this database.
     */
    @CheckReturnValue
    ListenableFuture<List<Id>> listSyncgroups(VContext _context);

    /**
     * @deprecated Use {@link #listSyncgroups(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<List<Id>> listSyncgroups(VContext _context, Options _opts);

    /**
     * Returns the ids of the syncgroups of this database.
     */
    @CheckReturnValue
    ListenableFuture<List<Id>> listSyncgroups(VContext _context, RpcOptions _opts);

    /**
     * Replaces the spec of the syncgroup sgId. A non-empty version must be the current one, as
     * returned by getSyncgroupSpec; an empty version replaces the spec whatever its version is.
     */
    @CheckReturnValue
    ListenableFuture<Void> setSyncgroupSpec(VContext _context, Id sgId, SyncgroupSpec spec, String version);

    /**
     * @deprecated Use {@link #setSyncgroupSpec(VContext, Id, SyncgroupSpec, String, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> setSyncgroupSpec(VContext _context, Id sgId, SyncgroupSpec spec, String version, Options _opts);

    /**
     * Replaces the spec of the syncgroup sgId. A non-empty version must be the current one, as
     * returned by getSyncgroupSpec; an empty version replaces the spec whatever its version is.
     */
    @CheckReturnValue
    ListenableFuture<Void> setSyncgroupSpec(VContext _context, Id sgId, SyncgroupSpec spec, String version, RpcOptions _opts);
}

/*
 * Sends each syncgroup operation as a call to the object named vName and returns its outcome as a
 * future. Each operation has three overloads: the plain one passes null options, the deprecated
 * one converts its Options with RpcOptions.migrateOptions, and both end in the RpcOptions
 * overload, which does the work. Control runs in two asynchronous steps: startCall with the
 * argument values and their types, then, when that future completes, finish with the expected
 * result types. The decoded array is cast or packed into the return type. Generic types such as
 * List<String> or Map are described with Guava TypeToken, because a class literal loses their type
 * parameters. The only state is the optional client and the name, both fixed at construction.
 */
package io.v.v23.services.syncbase;

import com.google.common.base.Function;
import com.google.common.reflect.TypeToken;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.V;
import io.v.v23.VFutures;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.rpc.Client;
import io.v.v23.rpc.ClientCall;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Client for the SyncgroupManager service; each method starts a call on vName under the method's own
 * name and decodes the results in the order of the result types given. A database client embeds it
 * with the database's name.
 */
final class SyncgroupManagerClientImpl implements SyncgroupManagerClient {
    /**
     * Null means no fixed client: getClient then asks the context for one on every call, so calls
     * made with different contexts may use different clients.
     */
    private final Client client;
    /**
     * Target name of every call, passed to startCall unchanged.
     */
    private final String vName;

    public SyncgroupManagerClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Resolved per call rather than once in the constructor, so a null client field keeps
     * following whatever client each call's context carries.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> createSyncgroup(VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo) {
        // Casting null to RpcOptions picks the working overload; an uncast null would be ambiguous
        // between the Options and RpcOptions overloads.
        return createSyncgroup(_context, sgId, spec, myInfo, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> createSyncgroup(VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo, Options _opts) {
        // The deprecated path only converts the options; everything after that matches the
        // RpcOptions overload.
        return createSyncgroup(_context, sgId, spec, myInfo, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> createSyncgroup(final VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo, RpcOptions _opts) {
        // The argument order sgId, spec, myInfo is the order sent; _argTypes below must list the
        // types at the same positions, or a value is paired with the wrong type.
        final Object[] _args = new Object[]{sgId, spec, myInfo};
        final Type[] _argTypes = new Type[]{
            Id.class,
            SyncgroupSpec.class,
            SyncgroupMemberInfo.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "createSyncgroup", _args, _argTypes, _opts);
        // A failure of the start future reaches the returned future without running apply;
        // otherwise the returned future follows the future that finish produces.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // createSyncgroup returns nothing, so no result types are given and the function
                // below maps the empty array to null.
                final Type[] _resultTypes = new Type[]{};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> destroySyncgroup(VContext _context, Id sgId) {
        return destroySyncgroup(_context, sgId, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> destroySyncgroup(VContext _context, Id sgId, Options _opts) {
        // migrateOptions turns the legacy Options into RpcOptions, and the call then takes the
        // same path as a direct RpcOptions call.
        return destroySyncgroup(_context, sgId, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> destroySyncgroup(final VContext _context, Id sgId, RpcOptions _opts) {
        // Only the syncgroup id is sent; the object the call goes to comes from vName.
        final Object[] _args = new Object[]{sgId};
        final Type[] _argTypes = new Type[]{
            Id.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "destroySyncgroup", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                final Type[] _resultTypes = new Type[]{};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> ejectFromSyncgroup(VContext _context, Id sgId, String member) {
        return ejectFromSyncgroup(_context, sgId, member, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> ejectFromSyncgroup(VContext _context, Id sgId, String member, Options _opts) {
        return ejectFromSyncgroup(_context, sgId, member, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> ejectFromSyncgroup(final VContext _context, Id sgId, String member, RpcOptions _opts) {
        // The member name goes second, as a plain String, after the syncgroup id.
        final Object[] _args = new Object[]{sgId, member};
        final Type[] _argTypes = new Type[]{
            Id.class,
            String.class};
        // The method name string is what selects the remote operation; nothing here checks it, so
        // a misspelling still compiles.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "ejectFromSyncgroup", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // This is the same shape as the other calls without results: success shows as a
                // null Void, and failure as the future's exception.
                final Type[] _resultTypes = new Type[]{};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(VContext _context, Id sgId) {
        return getSyncgroupMembers(_context, sgId, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(VContext _context, Id sgId, Options _opts) {
        return getSyncgroupMembers(_context, sgId, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(final VContext _context, Id sgId, RpcOptions _opts) {
        final Object[] _args = new Object[]{sgId};
        final Type[] _argTypes = new Type[]{
            Id.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "getSyncgroupMembers", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Map<String, SyncgroupMemberInfo>>() {
            @Override
            public ListenableFuture<Map<String, SyncgroupMemberInfo>> apply(ClientCall _call) throws Exception {
                // Map<String, SyncgroupMemberInfo> has no class literal that keeps its type
                // parameters, so an anonymous TypeToken subclass captures the full generic type
                // for decoding.
                final Type[] _resultTypes = new Type[]{new TypeToken<Map<String, SyncgroupMemberInfo>>() {}.getType()};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Map<String, SyncgroupMemberInfo>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Map<String, SyncgroupMemberInfo> apply(Object[] _results) {
                        // The cast is unchecked because generics are erased at run time; it holds
                        // only as long as finish decodes index 0 to the type given in
                        // _resultTypes.
                        return (Map<String, SyncgroupMemberInfo>) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<GetSyncgroupSpecOut> getSyncgroupSpec(VContext _context, Id sgId) {
        return getSyncgroupSpec(_context, sgId, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<GetSyncgroupSpecOut> getSyncgroupSpec(VContext _context, Id sgId, Options _opts) {
        return getSyncgroupSpec(_context, sgId, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<GetSyncgroupSpecOut> getSyncgroupSpec(final VContext _context, Id sgId, RpcOptions _opts) {
        final Object[] _args = new Object[]{sgId};
        final Type[] _argTypes = new Type[]{
            Id.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "getSyncgroupSpec", _args, _argTypes, _opts);
        // The outer AsyncFunction runs once the call has started; the inner Function runs once
        // finish has decoded the results.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, GetSyncgroupSpecOut>() {
            @Override
            public ListenableFuture<GetSyncgroupSpecOut> apply(ClientCall _call) throws Exception {
                // Two results: the spec at index 0 and its version at index 1, as GetSyncgroupSpecOut
                // holds them.
                final Type[] _resultTypes = new Type[]{SyncgroupSpec.class, String.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], GetSyncgroupSpecOut>() {
                    @Override
                    public GetSyncgroupSpecOut apply(Object[] _results) {
                        // Packs the two positions into one object: for results [s, "v1"], spec
                        // becomes s and version becomes "v1".
                        GetSyncgroupSpecOut _ret = new GetSyncgroupSpecOut();
                        _ret.spec = (SyncgroupSpec) _results[0];
                        _ret.version = (String) _results[1];
                        return _ret;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<SyncgroupSpec> joinSyncgroup(VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo) {
        return joinSyncgroup(_context, remoteSyncbaseName, expectedSyncbaseBlessings, sgId, myInfo, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<SyncgroupSpec> joinSyncgroup(VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo, Options _opts) {
        return joinSyncgroup(_context, remoteSyncbaseName, expectedSyncbaseBlessings, sgId, myInfo, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<SyncgroupSpec> joinSyncgroup(final VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo, RpcOptions _opts) {
        // Four arguments, in this order; the blessings list needs a TypeToken type for the same
        // erasure reason as the map and list results here.
        final Object[] _args = new Object[]{remoteSyncbaseName, expectedSyncbaseBlessings, sgId, myInfo};
        final Type[] _argTypes = new Type[]{
            String.class,
            new TypeToken<List<String>>() {}.getType(),
            Id.class,
            SyncgroupMemberInfo.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "joinSyncgroup", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, SyncgroupSpec>() {
            @Override
            public ListenableFuture<SyncgroupSpec> apply(ClientCall _call) throws Exception {
                // Only the spec comes back from a join, without the version that getSyncgroupSpec
                // returns alongside it.
                final Type[] _resultTypes = new Type[]{SyncgroupSpec.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], SyncgroupSpec>() {
                    @Override
                    public SyncgroupSpec apply(Object[] _results) {
                        return (SyncgroupSpec) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> leaveSyncgroup(VContext _context, Id sgId) {
        return leaveSyncgroup(_context, sgId, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> leaveSyncgroup(VContext _context, Id sgId, Options _opts) {
        return leaveSyncgroup(_context, sgId, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> leaveSyncgroup(final VContext _context, Id sgId, RpcOptions _opts) {
        // Same shape as destroySyncgroup, with one Id argument and no results; only the method
        // name sent differs.
        final Object[] _args = new Object[]{sgId};
        final Type[] _argTypes = new Type[]{
            Id.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "leaveSyncgroup", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                final Type[] _resultTypes = new Type[]{};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<List<Id>> listSyncgroups(VContext _context) {
        return listSyncgroups(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<List<Id>> listSyncgroups(VContext _context, Options _opts) {
        return listSyncgroups(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<List<Id>> listSyncgroups(final VContext _context, RpcOptions _opts) {
        // Nothing is sent besides the method name; the target comes from vName alone.
        final Object[] _args = new Object[]{};
        final Type[] _argTypes = new Type[]{};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "listSyncgroups", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, List<Id>>() {
            @Override
            public ListenableFuture<List<Id>> apply(ClientCall _call) throws Exception {
                // List<Id> is captured with TypeToken for the same erasure reason as the member
                // map.
                final Type[] _resultTypes = new Type[]{new TypeToken<List<Id>>() {}.getType()};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], List<Id>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public List<Id> apply(Object[] _results) {
                        // Unchecked cast of index 0, which finish decoded as List<Id>.
                        return (List<Id>) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> setSyncgroupSpec(VContext _context, Id sgId, SyncgroupSpec spec, String version) {
        return setSyncgroupSpec(_context, sgId, spec, version, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> setSyncgroupSpec(VContext _context, Id sgId, SyncgroupSpec spec, String version, Options _opts) {
        return setSyncgroupSpec(_context, sgId, spec, version, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> setSyncgroupSpec(final VContext _context, Id sgId, SyncgroupSpec spec, String version, RpcOptions _opts) {
        // The version is sent as given; this code does not check whether it is empty or null.
        final Object[] _args = new Object[]{sgId, spec, version};
        final Type[] _argTypes = new Type[]{
            Id.class,
            SyncgroupSpec.class,
            String.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "setSyncgroupSpec", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                final Type[] _resultTypes = new Type[]{};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        // With no result types, success carries no data, so null is the only value
                        // this Void future can hold.
                        return null;
                    }
                });
            }
        }));
    }
}

/*
 * Client-side stub that turns each agent operation into an asynchronous remote call to the object
 * named by vName and returns a future of the decoded result. Every remote operation has three
 * overloads. The shortest passes null RpcOptions, the deprecated Options form converts its
 * argument with RpcOptions.migrateOptions, and the RpcOptions form does the work. That last form
 * packs the arguments and their types and starts the call by method-name string, then chains
 * finish() and a cast of the first result onto the call future, with VFutures.withUserLandChecks
 * around the whole chain. notifyWhenChanged instead returns a stream object whose operations all
 * chain onto one started call.
 */
package io.v.x.ref.services.agent;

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
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.Blessings;
import io.v.v23.security.Caveat;
import io.v.v23.security.Discharge;
import io.v.v23.security.DischargeImpetus;
import io.v.v23.security.VSignature;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-call state: the two final fields are read by every method and never written after
 * construction, so calls share nothing else through the instance.
 */
final class AgentClientImpl implements AgentClient {
    /**
     * May be null. In that case getClient asks V for a client from each call's context, so a stub
     * built without a client follows whatever client that context carries.
     */
    private final Client client;
    /**
     * Name of the remote object. It is passed unchanged as the target of each startCall, alongside
     * the remote method name string.
     */
    private final String vName;

    /**
     * Neither argument is checked here. A null client is handled later, in getClient.
     */
    public AgentClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Resolves the client on each call rather than once at construction, so the fallback uses the
     * context given to that particular method.
     */
    private Client getClient(VContext context) {
        return this.client != null ? this.client : V.getClient(context);
    }

    /**
     * Convenience overload that forwards with null RpcOptions and leaves the handling of absent
     * options to startCall.
     */
    @Override
    public ListenableFuture<Blessings> bless(VContext _context, byte[] key, Blessings wit, String extension, Caveat caveat, List<Caveat> additionalCaveats) {
        // The cast is required: a bare null would match both the Options and the RpcOptions
        // overloads, and the call would not compile because it is ambiguous.
        return bless(_context, key, wit, extension, caveat, additionalCaveats, (RpcOptions) null);
    }

    /**
     * Accepts the older Options type, converts it with RpcOptions.migrateOptions, and then behaves
     * exactly like the RpcOptions overload.
     */
    @Deprecated
    @Override
    public ListenableFuture<Blessings> bless(VContext _context, byte[] key, Blessings wit, String extension, Caveat caveat, List<Caveat> additionalCaveats, Options _opts) {
        return bless(_context, key, wit, extension, caveat, additionalCaveats, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Starts the remote "bless" call and resolves, once the server finishes, to the single
     * Blessings result. Guava's transform passes a failure of either the start or the finish
     * through to the returned future.
     */
    @Override
    public ListenableFuture<Blessings> bless(VContext _context, final byte[] key, final Blessings wit, final String extension, final Caveat caveat, final List<Caveat> additionalCaveats, RpcOptions _opts) {
        // _args and _argTypes must line up index by index. Here each has five entries, and index 4
        // pairs additionalCaveats with the List<Caveat> type. Reordering one array without the
        // other would send values described by the wrong types.
        final Object[] _args = { key, wit, extension, caveat, additionalCaveats };
        // An anonymous TypeToken subclass captures List<Caveat> together with its element type,
        // which a plain List.class would lose to erasure. The other entries are ordinary classes
        // because those types are not generic.
        final Type[] _argTypes = { byte[].class, Blessings.class, String.class, Caveat.class, new TypeToken<List<Caveat>>(){}.getType() };
        // "bless" is the remote method name sent on the wire. Renaming the Java method does not
        // change what is invoked, so the string and the remote method must be kept in step by
        // hand.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "bless", _args, _argTypes, _opts);
        // The result takes two asynchronous steps: the call future completes first, then finish()
        // produces a second future. The AsyncFunction flattens the two, so the caller waits on one
        // future.
        return VFutures.<Blessings>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Blessings>() {
            // Runs only after the call has started successfully. If startCall's future fails, this
            // step is skipped and the failure reaches the caller.
            @Override
            public ListenableFuture<Blessings> apply(ClientCall _call) throws Exception {
                // Tells finish() how to decode the reply. One entry means the resulting array
                // holds exactly one element.
                final Type[] _resultTypes = { Blessings.class };
                // finish waits for the server's reply and decodes it with _resultTypes into an
                // Object[] in the same order as the types.
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Blessings>transform(_rpcFuture, new Function<Object[], Blessings>() {
                    @Override
                    public Blessings apply(Object[] _results) {
                        // Takes the first and only result. The cast is unchecked, so it would
                        // throw ClassCastException only if the decoded value were not a Blessings.
                        return (Blessings) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Blessings> blessSelf(VContext _context, String name, List<Caveat> caveats) {
        // Forwards with null RpcOptions; the cast picks this overload over the Options one.
        return blessSelf(_context, name, caveats, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Blessings> blessSelf(VContext _context, String name, List<Caveat> caveats, Options _opts) {
        // Converts the older Options and delegates, so both overloads share one call path.
        return blessSelf(_context, name, caveats, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Same flow as bless, but the remote "blessSelf" call sends only a name and caveats. It sends
     * no key or wit, and it resolves to one Blessings.
     */
    @Override
    public ListenableFuture<Blessings> blessSelf(VContext _context, final String name, final List<Caveat> caveats, RpcOptions _opts) {
        final Object[] _args = { name, caveats };
        // Two entries that match _args in order: name as String, then caveats as List<Caveat>
        // captured by a TypeToken so the element type survives erasure.
        final Type[] _argTypes = { String.class, new TypeToken<List<Caveat>>(){}.getType() };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessSelf", _args, _argTypes, _opts);
        return VFutures.<Blessings>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Blessings>() {
            @Override
            public ListenableFuture<Blessings> apply(ClientCall _call) throws Exception {
                // A single Blessings entry, so the reply array is read at index 0 below.
                final Type[] _resultTypes = { Blessings.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Blessings>transform(_rpcFuture, new Function<Object[], Blessings>() {
                    @Override
                    public Blessings apply(Object[] _results) {
                        return (Blessings) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<VSignature> sign(VContext _context, byte[] message) {
        // Forwards with null RpcOptions to the overload that starts the call.
        return sign(_context, message, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<VSignature> sign(VContext _context, byte[] message, Options _opts) {
        return sign(_context, message, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends the raw message bytes to the remote "sign" method and resolves to the VSignature it
     * returns. The bytes go out as one argument typed byte[].
     */
    @Override
    public ListenableFuture<VSignature> sign(VContext _context, final byte[] message, RpcOptions _opts) {
        final Object[] _args = { message };
        // byte[].class describes the whole array as one value, not a list of separate bytes.
        final Type[] _argTypes = { byte[].class };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "sign", _args, _argTypes, _opts);
        return VFutures.<VSignature>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, VSignature>() {
            @Override
            public ListenableFuture<VSignature> apply(ClientCall _call) throws Exception {
                // The reply is decoded as a VSignature, so the cast at index 0 below matches.
                final Type[] _resultTypes = { VSignature.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], VSignature>transform(_rpcFuture, new Function<Object[], VSignature>() {
                    @Override
                    public VSignature apply(Object[] _results) {
                        return (VSignature) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Discharge> mintDischarge(VContext _context, Caveat forCaveat, Caveat caveatOnDischarge, List<Caveat> additionalCaveatsOnDischarge) {
        // Forwards with null RpcOptions; the null needs the cast to select the RpcOptions
        // overload.
        return mintDischarge(_context, forCaveat, caveatOnDischarge, additionalCaveatsOnDischarge, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Discharge> mintDischarge(VContext _context, Caveat forCaveat, Caveat caveatOnDischarge, List<Caveat> additionalCaveatsOnDischarge, Options _opts) {
        return mintDischarge(_context, forCaveat, caveatOnDischarge, additionalCaveatsOnDischarge, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Starts "mintDischarge" with three arguments and resolves to a single Discharge once the
     * server finishes.
     */
    @Override
    public ListenableFuture<Discharge> mintDischarge(VContext _context, final Caveat forCaveat, final Caveat caveatOnDischarge, final List<Caveat> additionalCaveatsOnDischarge, RpcOptions _opts) {
        final Object[] _args = { forCaveat, caveatOnDischarge, additionalCaveatsOnDischarge };
        // The first two entries are both Caveat.class because forCaveat and caveatOnDischarge
        // share a type. Swapping those two arguments would still type-check, so their order here
        // must be kept correct by hand.
        final Type[] _argTypes = { Caveat.class, Caveat.class, new TypeToken<List<Caveat>>(){}.getType() };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "mintDischarge", _args, _argTypes, _opts);
        return VFutures.<Discharge>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Discharge>() {
            @Override
            public ListenableFuture<Discharge> apply(ClientCall _call) throws Exception {
                // One Discharge entry, so finish yields a one-element array.
                final Type[] _resultTypes = { Discharge.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Discharge>transform(_rpcFuture, new Function<Object[], Discharge>() {
                    @Override
                    public Discharge apply(Object[] _results) {
                        return (Discharge) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<byte[]> publicKey(VContext _context) {
        // Forwards with null RpcOptions to the call-making overload.
        return publicKey(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<byte[]> publicKey(VContext _context, Options _opts) {
        return publicKey(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Takes no arguments and resolves to the public key as a byte array.
     */
    @Override
    public ListenableFuture<byte[]> publicKey(VContext _context, RpcOptions _opts) {
        // Empty arrays are still passed because startCall takes both arrays for every call, even
        // one with no arguments.
        final Object[] _args = {  };
        final Type[] _argTypes = {  };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "publicKey", _args, _argTypes, _opts);
        return VFutures.<byte[]>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, byte[]>() {
            @Override
            public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                // The key comes back as one byte[] value, decoded and then cast at index 0 below.
                final Type[] _resultTypes = { byte[].class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], byte[]>transform(_rpcFuture, new Function<Object[], byte[]>() {
                    @Override
                    public byte[] apply(Object[] _results) {
                        return (byte[]) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Blessings> blessingStoreSet(VContext _context, Blessings blessings, BlessingPattern forPeers) {
        // Forwards with null RpcOptions.
        return blessingStoreSet(_context, blessings, forPeers, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Blessings> blessingStoreSet(VContext _context, Blessings blessings, BlessingPattern forPeers, Options _opts) {
        return blessingStoreSet(_context, blessings, forPeers, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends blessings with a peer pattern to "blessingStoreSet" and resolves to the Blessings
     * returned by the server.
     */
    @Override
    public ListenableFuture<Blessings> blessingStoreSet(VContext _context, Blessings blessings, BlessingPattern forPeers, RpcOptions _opts) {
        final Object[] _args = { blessings, forPeers };
        // Two entries that match _args in order: Blessings first, then BlessingPattern.
        final Type[] _argTypes = { Blessings.class, BlessingPattern.class };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreSet", _args, _argTypes, _opts);
        return VFutures.<Blessings>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Blessings>() {
            @Override
            public ListenableFuture<Blessings> apply(ClientCall _call) throws Exception {
                // A single Blessings result, read at index 0 after finish.
                final Type[] _resultTypes = { Blessings.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Blessings>transform(_rpcFuture, new Function<Object[], Blessings>() {
                    @Override
                    public Blessings apply(Object[] _results) {
                        return (Blessings) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Blessings> blessingStoreForPeer(VContext _context, List<String> peerBlessings) {
        // Forwards with null RpcOptions.
        return blessingStoreForPeer(_context, peerBlessings, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Blessings> blessingStoreForPeer(VContext _context, List<String> peerBlessings, Options _opts) {
        return blessingStoreForPeer(_context, peerBlessings, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends a list of peer blessing names to "blessingStoreForPeer" and resolves to the matching
     * Blessings from the reply.
     */
    @Override
    public ListenableFuture<Blessings> blessingStoreForPeer(VContext _context, final List<String> peerBlessings, RpcOptions _opts) {
        final Object[] _args = { peerBlessings };
        // The list type is captured through a TypeToken so that List<String> keeps its element
        // type for encoding.
        final Type[] _argTypes = { new TypeToken<List<String>>(){}.getType() };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreForPeer", _args, _argTypes, _opts);
        return VFutures.<Blessings>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Blessings>() {
            @Override
            public ListenableFuture<Blessings> apply(ClientCall _call) throws Exception {
                // One Blessings entry, so the reply array has one element.
                final Type[] _resultTypes = { Blessings.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Blessings>transform(_rpcFuture, new Function<Object[], Blessings>() {
                    @Override
                    public Blessings apply(Object[] _results) {
                        return (Blessings) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> blessingStoreSetDefault(VContext _context, Blessings blessings) {
        // Forwards with null RpcOptions.
        return blessingStoreSetDefault(_context, blessings, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> blessingStoreSetDefault(VContext _context, Blessings blessings, Options _opts) {
        return blessingStoreSetDefault(_context, blessings, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sets the default on the remote store. The result is Void, so the returned future reports
     * only success or failure.
     */
    @Override
    public ListenableFuture<Void> blessingStoreSetDefault(VContext _context, final Blessings blessings, RpcOptions _opts) {
        final Object[] _args = { blessings };
        final Type[] _argTypes = { Blessings.class };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreSetDefault", _args, _argTypes, _opts);
        return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // The empty result types mean finish expects no return values, and the decoded
                // array is never read.
                final Type[] _resultTypes = {  };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Void>transform(_rpcFuture, new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        // Always null. Completion of the future is the only signal that the remote
                        // call succeeded.
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Blessings> blessingStoreDefault(VContext _context) {
        // Forwards with null RpcOptions.
        return blessingStoreDefault(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Blessings> blessingStoreDefault(VContext _context, Options _opts) {
        return blessingStoreDefault(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Takes no arguments and resolves to the single Blessings returned by "blessingStoreDefault".
     */
    @Override
    public ListenableFuture<Blessings> blessingStoreDefault(VContext _context, RpcOptions _opts) {
        final Object[] _args = {  };
        final Type[] _argTypes = {  };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreDefault", _args, _argTypes, _opts);
        return VFutures.<Blessings>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Blessings>() {
            @Override
            public ListenableFuture<Blessings> apply(ClientCall _call) throws Exception {
                // One Blessings entry, cast at index 0 below.
                final Type[] _resultTypes = { Blessings.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Blessings>transform(_rpcFuture, new Function<Object[], Blessings>() {
                    @Override
                    public Blessings apply(Object[] _results) {
                        return (Blessings) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Map<BlessingPattern, Blessings>> blessingStorePeerBlessings(VContext _context) {
        // Forwards with null RpcOptions.
        return blessingStorePeerBlessings(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Map<BlessingPattern, Blessings>> blessingStorePeerBlessings(VContext _context, Options _opts) {
        return blessingStorePeerBlessings(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Takes no arguments and resolves to a map from BlessingPattern to Blessings decoded from the
     * reply.
     */
    @Override
    public ListenableFuture<Map<BlessingPattern, Blessings>> blessingStorePeerBlessings(VContext _context, RpcOptions _opts) {
        final Object[] _args = {  };
        final Type[] _argTypes = {  };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStorePeerBlessings", _args, _argTypes, _opts);
        return VFutures.<Map<BlessingPattern, Blessings>>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Map<BlessingPattern, Blessings>>() {
            @Override
            public ListenableFuture<Map<BlessingPattern, Blessings>> apply(ClientCall _call) throws Exception {
                // The map type is built with a TypeToken so the decoder sees both key and value
                // types, which a raw Map.class would not carry.
                final Type[] _resultTypes = { new TypeToken<Map<BlessingPattern, Blessings>>(){}.getType() };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Map<BlessingPattern, Blessings>>transform(_rpcFuture, new Function<Object[], Map<BlessingPattern, Blessings>>() {
                    @Override
                    public Map<BlessingPattern, Blessings> apply(Object[] _results) {
                        // This is an unchecked cast of a generic map. Java does not check the key
                        // and value types at runtime, so those types come only from _resultTypes
                        // above.
                        return (Map<BlessingPattern, Blessings>) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<String> blessingStoreDebugString(VContext _context) {
        // Forwards with null RpcOptions.
        return blessingStoreDebugString(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<String> blessingStoreDebugString(VContext _context, Options _opts) {
        return blessingStoreDebugString(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Takes no arguments and resolves to the string produced by "blessingStoreDebugString".
     */
    @Override
    public ListenableFuture<String> blessingStoreDebugString(VContext _context, RpcOptions _opts) {
        final Object[] _args = {  };
        final Type[] _argTypes = {  };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreDebugString", _args, _argTypes, _opts);
        return VFutures.<String>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, String>() {
            @Override
            public ListenableFuture<String> apply(ClientCall _call) throws Exception {
                // One String entry, read at index 0 after finish.
                final Type[] _resultTypes = { String.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], String>transform(_rpcFuture, new Function<Object[], String>() {
                    @Override
                    public String apply(Object[] _results) {
                        return (String) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> blessingStoreCacheDischarge(VContext _context, Discharge discharge, Caveat caveat, DischargeImpetus impetus) {
        // Forwards with null RpcOptions.
        return blessingStoreCacheDischarge(_context, discharge, caveat, impetus, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> blessingStoreCacheDischarge(VContext _context, Discharge discharge, Caveat caveat, DischargeImpetus impetus, Options _opts) {
        return blessingStoreCacheDischarge(_context, discharge, caveat, impetus, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends a discharge with its caveat and impetus to "blessingStoreCacheDischarge". The Void
     * result means the future signals only completion or failure.
     */
    @Override
    public ListenableFuture<Void> blessingStoreCacheDischarge(VContext _context, Discharge discharge, Caveat caveat, DischargeImpetus impetus, RpcOptions _opts) {
        final Object[] _args = { discharge, caveat, impetus };
        // Three entries that match discharge, caveat and impetus in order.
        final Type[] _argTypes = { Discharge.class, Caveat.class, DischargeImpetus.class };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreCacheDischarge", _args, _argTypes, _opts);
        return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // No result types, since the remote method returns nothing.
                final Type[] _resultTypes = {  };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Void>transform(_rpcFuture, new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        // Returns null because there is no value to deliver; only the outcome of
                        // the future matters.
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> blessingStoreClearDischarges(VContext _context, List<Discharge> discharges) {
        // Forwards with null RpcOptions.
        return blessingStoreClearDischarges(_context, discharges, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> blessingStoreClearDischarges(VContext _context, List<Discharge> discharges, Options _opts) {
        return blessingStoreClearDischarges(_context, discharges, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends the list of discharges to "blessingStoreClearDischarges" and resolves with no value
     * once the server finishes.
     */
    @Override
    public ListenableFuture<Void> blessingStoreClearDischarges(VContext _context, final List<Discharge> discharges, RpcOptions _opts) {
        final Object[] _args = { discharges };
        // List<Discharge> is captured with a TypeToken so the element type is kept for encoding.
        final Type[] _argTypes = { new TypeToken<List<Discharge>>(){}.getType() };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreClearDischarges", _args, _argTypes, _opts);
        return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // Empty, since the remote method returns nothing.
                final Type[] _resultTypes = {  };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Void>transform(_rpcFuture, new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Discharge> blessingStoreDischarge(VContext _context, Caveat caveat, DischargeImpetus impetus) {
        // Forwards with null RpcOptions.
        return blessingStoreDischarge(_context, caveat, impetus, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Discharge> blessingStoreDischarge(VContext _context, Caveat caveat, DischargeImpetus impetus, Options _opts) {
        return blessingStoreDischarge(_context, caveat, impetus, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends a caveat and impetus to "blessingStoreDischarge" and resolves to the single Discharge
     * in the reply.
     */
    @Override
    public ListenableFuture<Discharge> blessingStoreDischarge(VContext _context, Caveat caveat, DischargeImpetus impetus, RpcOptions _opts) {
        final Object[] _args = { caveat, impetus };
        // Two entries that match caveat and impetus in order.
        final Type[] _argTypes = { Caveat.class, DischargeImpetus.class };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingStoreDischarge", _args, _argTypes, _opts);
        return VFutures.<Discharge>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Discharge>() {
            @Override
            public ListenableFuture<Discharge> apply(ClientCall _call) throws Exception {
                // One Discharge entry, cast at index 0 below.
                final Type[] _resultTypes = { Discharge.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Discharge>transform(_rpcFuture, new Function<Object[], Discharge>() {
                    @Override
                    public Discharge apply(Object[] _results) {
                        return (Discharge) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> blessingRootsAdd(VContext _context, byte[] root, BlessingPattern pattern) {
        // Forwards with null RpcOptions.
        return blessingRootsAdd(_context, root, pattern, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> blessingRootsAdd(VContext _context, byte[] root, BlessingPattern pattern, Options _opts) {
        return blessingRootsAdd(_context, root, pattern, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends a root key as bytes with a pattern to "blessingRootsAdd". The result is Void, so
     * success is shown only by the future completing.
     */
    @Override
    public ListenableFuture<Void> blessingRootsAdd(VContext _context, byte[] root, BlessingPattern pattern, RpcOptions _opts) {
        final Object[] _args = { root, pattern };
        // byte[].class sends the root as one value; BlessingPattern follows at index 1 to match
        // _args.
        final Type[] _argTypes = { byte[].class, BlessingPattern.class };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingRootsAdd", _args, _argTypes, _opts);
        return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // No result types, since nothing is returned.
                final Type[] _resultTypes = {  };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Void>transform(_rpcFuture, new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> blessingRootsRecognized(VContext _context, byte[] root, String blessing) {
        // Forwards with null RpcOptions.
        return blessingRootsRecognized(_context, root, blessing, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> blessingRootsRecognized(VContext _context, byte[] root, String blessing, Options _opts) {
        return blessingRootsRecognized(_context, root, blessing, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends a root key and a blessing string to "blessingRootsRecognized". No value comes back, so
     * the caller learns the outcome only from whether the future completes or fails.
     */
    @Override
    public ListenableFuture<Void> blessingRootsRecognized(VContext _context, byte[] root, String blessing, RpcOptions _opts) {
        final Object[] _args = { root, blessing };
        // Two entries that match root and blessing in order.
        final Type[] _argTypes = { byte[].class, String.class };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingRootsRecognized", _args, _argTypes, _opts);
        return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // Empty, so finish expects no return values.
                final Type[] _resultTypes = {  };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Void>transform(_rpcFuture, new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        // Returns null; the outcome lies entirely in the future's success or
                        // failure.
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Map<BlessingPattern, List<byte [ ]>>> blessingRootsDump(VContext _context) {
        // Forwards with null RpcOptions.
        return blessingRootsDump(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Map<BlessingPattern, List<byte [ ]>>> blessingRootsDump(VContext _context, Options _opts) {
        return blessingRootsDump(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Takes no arguments and resolves to a map from each BlessingPattern to a list of root keys,
     * each key as a byte array.
     */
    @Override
    public ListenableFuture<Map<BlessingPattern, List<byte [ ]>>> blessingRootsDump(VContext _context, RpcOptions _opts) {
        final Object[] _args = {  };
        final Type[] _argTypes = {  };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingRootsDump", _args, _argTypes, _opts);
        return VFutures.<Map<BlessingPattern, List<byte [ ]>>>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, Map<BlessingPattern, List<byte [ ]>>>() {
            @Override
            public ListenableFuture<Map<BlessingPattern, List<byte [ ]>>> apply(ClientCall _call) throws Exception {
                // The nested type Map<BlessingPattern, List<byte[]>> needs a TypeToken so the
                // decoder sees all three levels: key, list, and byte-array element.
                final Type[] _resultTypes = { new TypeToken<Map<BlessingPattern, List<byte [ ]>>>(){}.getType() };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], Map<BlessingPattern, List<byte [ ]>>>transform(_rpcFuture, new Function<Object[], Map<BlessingPattern, List<byte [ ]>>>() {
                    @Override
                    public Map<BlessingPattern, List<byte [ ]>> apply(Object[] _results) {
                        // An unchecked cast; the generic types inside the map are not checked at
                        // runtime.
                        return (Map<BlessingPattern, List<byte [ ]>>) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<String> blessingRootsDebugString(VContext _context) {
        // Forwards with null RpcOptions.
        return blessingRootsDebugString(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<String> blessingRootsDebugString(VContext _context, Options _opts) {
        return blessingRootsDebugString(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Takes no arguments and resolves to the string from "blessingRootsDebugString".
     */
    @Override
    public ListenableFuture<String> blessingRootsDebugString(VContext _context, RpcOptions _opts) {
        final Object[] _args = {  };
        final Type[] _argTypes = {  };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "blessingRootsDebugString", _args, _argTypes, _opts);
        return VFutures.<String>withUserLandChecks(_context, Futures.transform(_callFuture,
            new AsyncFunction<ClientCall, String>() {
            @Override
            public ListenableFuture<String> apply(ClientCall _call) throws Exception {
                // One String entry, read at index 0 after finish.
                final Type[] _resultTypes = { String.class };
                ListenableFuture<Object[]> _rpcFuture = _call.finish(_resultTypes);
                return Futures.<Object[], String>transform(_rpcFuture, new Function<Object[], String>() {
                    @Override
                    public String apply(Object[] _results) {
                        return (String) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ClientRecvStream<Boolean, Void> notifyWhenChanged(VContext _context) {
        // Forwards with null RpcOptions; the returned stream comes from the overload below.
        return notifyWhenChanged(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ClientRecvStream<Boolean, Void> notifyWhenChanged(VContext _context, Options _opts) {
        return notifyWhenChanged(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * _context is final because the anonymous stream's methods capture it for every later send,
     * recv, close and finish.
     */
    @Override
    public ClientRecvStream<Boolean, Void> notifyWhenChanged(final VContext _context, RpcOptions _opts) {
        final Object[] _args = {  };
        final Type[] _argTypes = {  };
        // The call starts once, right away. Every stream operation chains onto this same future,
        // so an operation issued before the call is ready waits for the call instead of starting
        // its own.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, this.vName, "notifyWhenChanged", _args, _argTypes, _opts);
        // The type arguments give the sent item type (Void), the received item type (Boolean) and
        // the final result type (Void).
        return new ClientStream<Void, Boolean, Void>() {
            @Override
            public ListenableFuture<Void> send(final Void item) {
                // Items sent on this stream are described as Void.
                final Type itemType = Void.class;
                return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // Runs only once the call has started, then forwards the item with its
                        // type to the call's own send.
                        return _call.send(item, itemType);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                // closeSend is issued on the same started call, so it waits for startCall in the
                // same way as the other operations.
                return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<Boolean> recv() {
                // Each received item is decoded as a Boolean.
                final Type recvType = Boolean.class;
                return VFutures.<Boolean>withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Boolean>() {
                    @Override
                    public ListenableFuture<Boolean> apply(ClientCall _call) throws Exception {
                        // Each recv on the stream issues one recv on the call and converts the
                        // Object it gets back.
                        return Futures.<Object, Boolean>transform(_call.recv(recvType), new Function<Object, Boolean>() {
                            @Override
                            public Boolean apply(Object result) {
                                // The cast matches recvType, so the decoded item is expected to be
                                // a Boolean.
                                return (Boolean) result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // Empty because the remote method has no final results apart from the streamed
                // items.
                final Type[] resultTypes = {  };
                return VFutures.<Void>withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // finish waits for the call to end and decodes nothing. The returned
                        // future resolves to null on success, or fails if the call failed.
                        return Futures.<Object[], Void>transform(_call.finish(resultTypes), new Function<Object[], Void>() {
                            @Override
                            public Void apply(Object[] _results) {
                                return null;
                            }
                        });
                    }
                }));
            }
        };
    }
}

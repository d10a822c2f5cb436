/*
 * Client-side stub for a remote database object. Each method either makes its own RPC against the
 * fixed name vName or forwards to one of seven per-interface client stubs built over that same
 * name. A direct call builds parallel argument and type arrays and starts the call through the
 * shared Client, or through the context's client when none was given. It then chains a finish step
 * that decodes zero or one result, and the chain is wrapped by VFutures.withUserLandChecks. Every
 * operation has three overloads (no options, deprecated Options, RpcOptions); for direct calls the
 * first two funnel into the third. The exec query returns a stream whose four operations all chain
 * off a single call started when exec is invoked.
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
import io.v.v23.security.access.Permissions;
import io.v.v23.services.watch.Change;
import io.v.v23.services.watch.GlobRequest;
import io.v.v23.services.watch.ResumeMarker;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientSendStream;
import io.v.v23.vdl.ClientStream;
import io.v.v23.vdl.VdlAny;
import io.v.v23.vdl.VdlOptional;
import io.v.v23.vdl.VdlUint64;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Implements DatabaseClient by composition. Operations that belong to other service interfaces are
 * not reimplemented here but passed unchanged to the matching impl* stub. Only ten methods build
 * an RPC in this class: create, destroy, exists, listCollections, exec, beginBatch, commit, abort,
 * pauseSync and resumeSync.
 */
final class DatabaseClientImpl implements DatabaseClient {
    /**
     * Creates a stub with a client.
     */
    public DatabaseClientImpl(Client client, String vName) {
        // The client may be null. It is kept as given and resolved per call by getClient, and the
        // same possibly-null reference is also handed to every delegate stub built below.
        this.client = client;
        this.vName = vName;

        // Each delegate gets a fresh Options instance holding the client under the key
        // io.v.v23.CLIENT. The seven stubs share the one Client, but no Options object is shared
        // between them, so setting a value on one cannot leak into another.
        Options opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        // Permission reads and writes are routed through this Object stub, addressed at the same
        // vName as the direct calls.
        this.implObject = io.v.v23.services.permissions.ObjectClientFactory.getObjectClient(vName, opts);

        Options optsGlobWatcher = new Options();
        optsGlobWatcher.set("io.v.v23.CLIENT", client);
        // The glob watcher stub is built the same way; watchGlob at the end of the class forwards
        // to it.
        this.implGlobWatcher = io.v.v23.services.watch.GlobWatcherClientFactory.getGlobWatcherClient(vName, optsGlobWatcher);

        Options optsDatabaseWatcher = new Options();
        optsDatabaseWatcher.set("io.v.v23.CLIENT", client);
        this.implDatabaseWatcher = io.v.v23.services.syncbase.DatabaseWatcherClientFactory.getDatabaseWatcherClient(vName, optsDatabaseWatcher);

        Options optsSyncgroupManager = new Options();
        optsSyncgroupManager.set("io.v.v23.CLIENT", client);
        this.implSyncgroupManager = io.v.v23.services.syncbase.SyncgroupManagerClientFactory.getSyncgroupManagerClient(vName, optsSyncgroupManager);

        Options optsBlobManager = new Options();
        optsBlobManager.set("io.v.v23.CLIENT", client);
        this.implBlobManager = io.v.v23.services.syncbase.BlobManagerClientFactory.getBlobManagerClient(vName, optsBlobManager);

        Options optsSchemaManager = new Options();
        optsSchemaManager.set("io.v.v23.CLIENT", client);
        this.implSchemaManager = io.v.v23.services.syncbase.SchemaManagerClientFactory.getSchemaManagerClient(vName, optsSchemaManager);

        // Last delegate. After this all seven final impl* fields are assigned, which Java requires
        // before the constructor returns even though those fields are declared further down the
        // class.
        Options optsConflictManager = new Options();
        optsConflictManager.set("io.v.v23.CLIENT", client);
        this.implConflictManager = io.v.v23.services.syncbase.ConflictManagerClientFactory.getConflictManagerClient(vName, optsConflictManager);

    }

    /**
     * Optional Client supplied at construction; null means look one up from the context of each
     * call.
     */
    private final Client client;
    /**
     * Object name that every direct RPC in this class is addressed to, and the name the delegate
     * stubs were built for.
     */
    private final String vName;

    /**
     * Resolves the client per call rather than once at construction. A stub built with null
     * therefore follows whatever client each VContext carries, so two calls made with different
     * contexts may go through different clients.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> create(
            VContext _context, VdlOptional<SchemaMetadata> metadata, Permissions perms) {
        // Passes a null RpcOptions straight through to startCall. The cast selects the RpcOptions
        // overload rather than the deprecated Options one when the argument is a bare null.
        return create(_context, metadata, perms, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> create(
            VContext _context, VdlOptional<SchemaMetadata> metadata, Permissions perms, Options _opts) {
        // Converts legacy Options into RpcOptions and continues down the same path, so after
        // migration the deprecated and current overloads send identical calls.
        return create(_context, metadata, perms, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> create(
            VContext _context, VdlOptional<SchemaMetadata> metadata, Permissions perms, RpcOptions _opts) {
        // Arguments and their types are parallel arrays in which _argTypes[i] describes _args[i].
        // For create, index 0 is metadata typed as VdlOptional<SchemaMetadata> and index 1 is
        // perms typed as Permissions. Adding or reordering a parameter must touch both arrays at
        // the same position.
        Object[] _args = {metadata, perms};
        // Anonymous TypeToken subclasses capture the full generic type, such as
        // VdlOptional<SchemaMetadata>, which a class literal cannot express because of erasure.
        final  Type[] _argTypes = {
                new TypeToken<VdlOptional<SchemaMetadata>>() {}.getType(),
                new TypeToken<Permissions>() {}.getType(),
        };
        // startCall returns a future ClientCall. The string is the remote method name sent with
        // the call, and nothing in this class checks it against the interface.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "create", _args, _argTypes, _opts);
        // Two-stage chain: once the call has started, finish is requested, then its decoded
        // results are mapped to the return type. A failure at either stage fails the returned
        // future, and the whole chain is wrapped by VFutures.withUserLandChecks with the caller's
        // context.
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // An empty result-type array asks finish to decode no values, which
                        // matches the Void return type.
                        Type[] _resultTypes = {};
                        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                            @Override
                            public Void apply(Object[] _results) {
                                // There is no value to return; completing with null reports
                                // success to whoever waits on the Void future.
                                return null;
                            }
                        });
                    }
                }));
    }

    @Override
    public ListenableFuture<Void> destroy(
            VContext _context) {
        // Same null-options path as create, for a call that takes no arguments beyond the context.
        return destroy(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> destroy(
            VContext _context,       Options _opts) {
        return destroy(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> destroy(
            VContext _context,       RpcOptions _opts) {
        // No arguments, so both arrays are empty and the call carries only the method name and
        // options.
        Object[] _args = {};
        final  Type[] _argTypes = {
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "destroy", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        Type[] _resultTypes = {};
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
    public ListenableFuture<Boolean> exists(
            VContext _context) {
        // Delegates with null RpcOptions exactly as destroy does; only the result handling below
        // differs.
        return exists(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Boolean> exists(
            VContext _context,       Options _opts) {
        return exists(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Boolean> exists(
            VContext _context,       RpcOptions _opts) {
        Object[] _args = {};
        final  Type[] _argTypes = {
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "exists", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, Boolean>() {
                    @Override
                    public ListenableFuture<Boolean> apply(ClientCall _call) throws Exception {
                        // One Boolean result is expected, so finish is asked to decode exactly one
                        // value, which lands at _results[0].
                        Type[] _resultTypes = {Boolean.class};
                        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Boolean>() {
                            @Override
                            public Boolean apply(Object[] _results) {
                                // The cast relies on _resultTypes having placed Boolean at index
                                // 0. If the two drift apart, the decoded value would no longer be
                                // a Boolean and this cast would throw at runtime.
                                return (Boolean) _results[0];
                            }
                        });
                    }
                }));
    }

    @Override
    public ListenableFuture<List<Id>> listCollections(
            VContext _context, BatchHandle bh) {
        // The batch handle is passed on unchanged; the null RpcOptions takes the same route as in
        // create.
        return listCollections(_context, bh, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<List<Id>> listCollections(
            VContext _context, BatchHandle bh,       Options _opts) {
        return listCollections(_context, bh, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<List<Id>> listCollections(
            VContext _context, BatchHandle bh,       RpcOptions _opts) {
        // The batch handle is the only argument and is sent with its class as its type.
        Object[] _args = {bh};
        final  Type[] _argTypes = {
                BatchHandle.class,
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "listCollections", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, List<Id>>() {
                    @Override
                    public ListenableFuture<List<Id>> apply(ClientCall _call) throws Exception {
                        // The list's element type must survive into decoding, so a TypeToken is
                        // used here too; a raw List.class would lose the Id element type.
                        Type[] _resultTypes = {new TypeToken<List<Id>>() {}.getType()};
                        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], List<Id>>() {
                            @Override
                            public List<Id> apply(Object[] _results) {
                                // Unchecked cast: Java cannot verify the element type at runtime,
                                // so a wrongly typed list would only fail later, when an element
                                // is read as an Id.
                                return (List<Id>) _results[0];
                            }
                        });
                    }
                }));
    }

    @Override
    public ClientRecvStream<List<VdlAny>, Void> exec(
            final VContext _context, BatchHandle bh, String query, List<VdlAny> params) {
        return exec(_context, bh, query, params, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ClientRecvStream<List<VdlAny>, Void> exec(
            final VContext _context, BatchHandle bh, String query, List<VdlAny> params,       Options _opts) {
        return exec(_context, bh, query, params, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Starts the query call immediately and returns a stream view over it. Results are pulled one
     * at a time with recv, and the call is completed with finish.
     */
    @Override
    public ClientRecvStream<List<VdlAny>, Void> exec(
            final VContext _context, BatchHandle bh, String query, List<VdlAny> params,       RpcOptions _opts) {
        // Batch handle, query text and parameters travel as ordinary call arguments in this order,
        // matching the three entries of _argTypes below.
        Object[] _args = {bh, query, params};
        final  Type[] _argTypes = {
                BatchHandle.class,
                String.class,
                new TypeToken<List<VdlAny>>() {}.getType(),
        };
        // Kept final so the anonymous stream below can capture it. All four stream operations
        // chain on this one future, so they share a single call started here rather than on first
        // use, and a failure to start shows up in whichever operation is awaited.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "exec", _args, _argTypes, _opts);
        // The object is a ClientStream with a Void send type, returned through its
        // ClientRecvStream supertype, so callers holding the declared type see only the receive
        // side.
        return new ClientStream<Void, List<VdlAny>, Void>() {
            @Override
            public ListenableFuture<Void> send(final Void item) {
                // Items are sent with type Void.class, matching the Void send type of the stream.
                final Type type = Void.class;
                return VFutures.withUserLandChecks(_context,
                        Futures.transform(
                                _callFuture,
                                new AsyncFunction<ClientCall, Void>() {
                                    @Override
                                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                        // The send runs only after the call future resolves. If
                                        // the call failed to start, the returned future fails with
                                        // that same error instead of sending.
                                        return _call.send(item, type);
                                    }
                                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                return VFutures.withUserLandChecks(_context,
                        Futures.transform(
                                _callFuture,
                                new AsyncFunction<ClientCall, Void>() {
                                    @Override
                                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                        // Delegates to closeSend on the shared call; completing
                                        // the call is left to finish below.
                                        return _call.closeSend();
                                    }
                                }));
            }

            @Override
            public ListenableFuture<List<VdlAny>> recv() {
                // Each recv asks the call for one item decoded as List<VdlAny>, using a type
                // captured fresh on every invocation.
                final Type recvType = new TypeToken<List<VdlAny>>() {}.getType();
                return VFutures.withUserLandChecks(_context,
                        Futures.transform(
                                _callFuture,
                                new AsyncFunction<ClientCall, List<VdlAny>>() {
                                    @Override
                                    public ListenableFuture<List<VdlAny>> apply(ClientCall _call) throws Exception {
                                        // The explicit type arguments fix the input of the
                                        // transform as Object, because recv yields an untyped
                                        // value that the function below casts.
                                        return Futures.<Object, List<VdlAny>>transform(
                                                _call.recv(recvType),
                                                new Function<Object, List<VdlAny>>() {
                                                    @Override
                                                    public List<VdlAny> apply(Object result) {
                                                        // Unchecked cast of the decoded Object. The decode
                                                        // used recvType, so the value is expected to be a
                                                        // List of VdlAny.
                                                        return (List<VdlAny>) result;
                                                    }
                                                });
                                    }
                                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // The query declares no final result values, so finish decodes none, and on
                // success the future completes with null.
                final Type[] resultTypes = {};
                return VFutures.withUserLandChecks(_context,
                        Futures.transform(
                                _callFuture,
                                new AsyncFunction<ClientCall, Void>() {
                                    @Override
                                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                        return Futures.transform(
                                                _call.finish(resultTypes),
                                                new Function<Object[], Void>() {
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

    @Override
    public ListenableFuture<BatchHandle> beginBatch(
            VContext _context, BatchOptions bo) {
        // Batch options are passed on unchanged with a null RpcOptions.
        return beginBatch(_context, bo, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<BatchHandle> beginBatch(
            VContext _context, BatchOptions bo,       Options _opts) {
        return beginBatch(_context, bo, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<BatchHandle> beginBatch(
            VContext _context, BatchOptions bo,       RpcOptions _opts) {
        // The batch options are the single argument, typed by their class.
        Object[] _args = {bo};
        final  Type[] _argTypes = {
                BatchOptions.class,
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "beginBatch", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, BatchHandle>() {
                    @Override
                    public ListenableFuture<BatchHandle> apply(ClientCall _call) throws Exception {
                        // Exactly one result is decoded. BatchHandle is the type that commit,
                        // abort, listCollections, exec and getResumeMarker accept as their bh
                        // argument.
                        Type[] _resultTypes = {BatchHandle.class};
                        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], BatchHandle>() {
                            @Override
                            public BatchHandle apply(Object[] _results) {
                                // The cast matches the single BatchHandle.class entry in
                                // _resultTypes; keep the two in step.
                                return (BatchHandle) _results[0];
                            }
                        });
                    }
                }));
    }

    @Override
    public ListenableFuture<Void> commit(
            VContext _context, BatchHandle bh) {
        return commit(_context, bh, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> commit(
            VContext _context, BatchHandle bh,       Options _opts) {
        return commit(_context, bh, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> commit(
            VContext _context, BatchHandle bh,       RpcOptions _opts) {
        // Same one-argument shape as abort. Only the method name given to startCall differs, and
        // no result is decoded.
        Object[] _args = {bh};
        final  Type[] _argTypes = {
                BatchHandle.class,
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "commit", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        Type[] _resultTypes = {};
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
    public ListenableFuture<Void> abort(
            VContext _context, BatchHandle bh) {
        return abort(_context, bh, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> abort(
            VContext _context, BatchHandle bh,       Options _opts) {
        return abort(_context, bh, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> abort(
            VContext _context, BatchHandle bh,       RpcOptions _opts) {
        // Mirrors commit except for the remote method name; the handle is sent the same way, typed
        // by its class.
        Object[] _args = {bh};
        final  Type[] _argTypes = {
                BatchHandle.class,
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "abort", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        Type[] _resultTypes = {};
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
    public ListenableFuture<Void> pauseSync(
            VContext _context) {
        return pauseSync(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> pauseSync(
            VContext _context,       Options _opts) {
        return pauseSync(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> pauseSync(
            VContext _context,       RpcOptions _opts) {
        // Takes no arguments and decodes no results, so success is reported only by the future
        // completing.
        Object[] _args = {};
        final  Type[] _argTypes = {
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "pauseSync", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        Type[] _resultTypes = {};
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
    public ListenableFuture<Void> resumeSync(
            VContext _context) {
        return resumeSync(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> resumeSync(
            VContext _context,       Options _opts) {
        return resumeSync(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> resumeSync(
            VContext _context,       RpcOptions _opts) {
        // Counterpart of pauseSync with the same empty argument and result arrays; only the method
        // name differs.
        Object[] _args = {};
        final  Type[] _argTypes = {
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "resumeSync", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context,
                Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        Type[] _resultTypes = {};
                        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                            @Override
                            public Void apply(Object[] _results) {
                                return null;
                            }
                        });
                    }
                }));
    }

/**
 * Delegate for the permissions interface; getPermissions and setPermissions below only forward to
 * it.
 */
private final io.v.v23.services.permissions.ObjectClient implObject;

    @Override
    public ListenableFuture<io.v.v23.services.permissions.ObjectClient.GetPermissionsOut> getPermissions(
            final VContext _context) {
        // Forwards without an options argument. Unlike the direct calls in this class, no null
        // RpcOptions is built here, so the choice of defaults rests with the delegate.
        return implObject.getPermissions(_context);
    }

    @Deprecated
    @Override
    public ListenableFuture<io.v.v23.services.permissions.ObjectClient.GetPermissionsOut> getPermissions(
            final VContext _context,       Options _opts) {
        // Options reach the delegate unconverted; RpcOptions.migrateOptions is only called here
        // for the direct calls, never for delegated methods.
        return implObject.getPermissions(_context, _opts);
    }

    @Override
    public ListenableFuture<io.v.v23.services.permissions.ObjectClient.GetPermissionsOut> getPermissions(
            final VContext _context,       RpcOptions _opts) {
        return implObject.getPermissions(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(
            final VContext _context, Permissions perms, String version) {
        // The version string is forwarded unchanged alongside the new permissions.
        return implObject.setPermissions(_context, perms, version);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> setPermissions(
            final VContext _context, Permissions perms, String version,       Options _opts) {
        return implObject.setPermissions(_context, perms, version, _opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(
            final VContext _context, Permissions perms, String version,       RpcOptions _opts) {
        return implObject.setPermissions(_context, perms, version, _opts);
    }

/**
 * Delegate for blob operations. Every blob method in this class forwards to it with identical
 * arguments and adds no handling of its own.
 */
private final io.v.v23.services.syncbase.BlobManagerClient implBlobManager;

    @Override
    public ListenableFuture<Void> commitBlob(
            final VContext _context, BlobRef br) {
        // The blob reference is passed as given, with no check in this class.
        return implBlobManager.commitBlob(_context, br);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> commitBlob(
            final VContext _context, BlobRef br,       Options _opts) {
        return implBlobManager.commitBlob(_context, br, _opts);
    }

    @Override
    public ListenableFuture<Void> commitBlob(
            final VContext _context, BlobRef br,       RpcOptions _opts) {
        return implBlobManager.commitBlob(_context, br, _opts);
    }

    @Override
    public ListenableFuture<BlobRef> createBlob(
            final VContext _context) {
        // createBlob takes only the context; the resulting BlobRef is the one the other blob
        // methods here accept as br.
        return implBlobManager.createBlob(_context);
    }

    @Deprecated
    @Override
    public ListenableFuture<BlobRef> createBlob(
            final VContext _context,       Options _opts) {
        return implBlobManager.createBlob(_context, _opts);
    }

    @Override
    public ListenableFuture<BlobRef> createBlob(
            final VContext _context,       RpcOptions _opts) {
        return implBlobManager.createBlob(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> deleteBlob(
            final VContext _context, BlobRef br) {
        return implBlobManager.deleteBlob(_context, br);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> deleteBlob(
            final VContext _context, BlobRef br,       Options _opts) {
        return implBlobManager.deleteBlob(_context, br, _opts);
    }

    @Override
    public ListenableFuture<Void> deleteBlob(
            final VContext _context, BlobRef br,       RpcOptions _opts) {
        return implBlobManager.deleteBlob(_context, br, _opts);
    }

    /**
     * Returns the delegate's receive stream directly, so the call is whatever the delegate starts
     * and this class adds no wrapping or decoding.
     */
    @Override
    public ClientRecvStream<BlobFetchStatus, Void> fetchBlob(
            final VContext _context, BlobRef br, VdlUint64 priority) {
        return implBlobManager.fetchBlob(_context, br, priority);
    }

    @Deprecated
    @Override
    public ClientRecvStream<BlobFetchStatus, Void> fetchBlob(
            final VContext _context, BlobRef br, VdlUint64 priority,       Options _opts) {
        return implBlobManager.fetchBlob(_context, br, priority, _opts);
    }

    @Override
    public ClientRecvStream<BlobFetchStatus, Void> fetchBlob(
            final VContext _context, BlobRef br, VdlUint64 priority,       RpcOptions _opts) {
        return implBlobManager.fetchBlob(_context, br, priority, _opts);
    }

    @Override
    public ListenableFuture<Long> getBlobSize(
            final VContext _context, BlobRef br) {
        // The blob size future comes straight from the delegate as a Long.
        return implBlobManager.getBlobSize(_context, br);
    }

    @Deprecated
    @Override
    public ListenableFuture<Long> getBlobSize(
            final VContext _context, BlobRef br,       Options _opts) {
        return implBlobManager.getBlobSize(_context, br, _opts);
    }

    @Override
    public ListenableFuture<Long> getBlobSize(
            final VContext _context, BlobRef br,       RpcOptions _opts) {
        return implBlobManager.getBlobSize(_context, br, _opts);
    }

    /**
     * offset is forwarded as a long without range checks here, and the delegate's stream of byte
     * arrays is returned as is.
     */
    @Override
    public ClientRecvStream<byte[], Void> getBlob(
            final VContext _context, BlobRef br, long offset) {
        return implBlobManager.getBlob(_context, br, offset);
    }

    @Deprecated
    @Override
    public ClientRecvStream<byte[], Void> getBlob(
            final VContext _context, BlobRef br, long offset,       Options _opts) {
        return implBlobManager.getBlob(_context, br, offset, _opts);
    }

    @Override
    public ClientRecvStream<byte[], Void> getBlob(
            final VContext _context, BlobRef br, long offset,       RpcOptions _opts) {
        return implBlobManager.getBlob(_context, br, offset, _opts);
    }

    @Override
    public ListenableFuture<Void> keepBlob(
            final VContext _context, BlobRef br, VdlUint64 rank) {
        // rank is forwarded as a VdlUint64 value without conversion.
        return implBlobManager.keepBlob(_context, br, rank);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> keepBlob(
            final VContext _context, BlobRef br, VdlUint64 rank,       Options _opts) {
        return implBlobManager.keepBlob(_context, br, rank, _opts);
    }

    @Override
    public ListenableFuture<Void> keepBlob(
            final VContext _context, BlobRef br, VdlUint64 rank,       RpcOptions _opts) {
        return implBlobManager.keepBlob(_context, br, rank, _opts);
    }

    @Override
    public ListenableFuture<Void> pinBlob(
            final VContext _context, BlobRef br) {
        return implBlobManager.pinBlob(_context, br);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> pinBlob(
            final VContext _context, BlobRef br,       Options _opts) {
        return implBlobManager.pinBlob(_context, br, _opts);
    }

    @Override
    public ListenableFuture<Void> pinBlob(
            final VContext _context, BlobRef br,       RpcOptions _opts) {
        return implBlobManager.pinBlob(_context, br, _opts);
    }

    /**
     * Send-only stream for blob data. Byte arrays written to it go through the delegate's stream,
     * which this class returns untouched.
     */
    @Override
    public ClientSendStream<byte[], Void> putBlob(
            final VContext _context, BlobRef br) {
        return implBlobManager.putBlob(_context, br);
    }

    @Deprecated
    @Override
    public ClientSendStream<byte[], Void> putBlob(
            final VContext _context, BlobRef br,       Options _opts) {
        return implBlobManager.putBlob(_context, br, _opts);
    }

    @Override
    public ClientSendStream<byte[], Void> putBlob(
            final VContext _context, BlobRef br,       RpcOptions _opts) {
        return implBlobManager.putBlob(_context, br, _opts);
    }

    @Override
    public ListenableFuture<Void> unpinBlob(
            final VContext _context, BlobRef br) {
        return implBlobManager.unpinBlob(_context, br);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> unpinBlob(
            final VContext _context, BlobRef br,       Options _opts) {
        return implBlobManager.unpinBlob(_context, br, _opts);
    }

    @Override
    public ListenableFuture<Void> unpinBlob(
            final VContext _context, BlobRef br,       RpcOptions _opts) {
        return implBlobManager.unpinBlob(_context, br, _opts);
    }

/**
 * Delegate for conflict resolution; the only method forwarded to it returns a two-way stream.
 */
private final io.v.v23.services.syncbase.ConflictManagerClient implConflictManager;

    @Override
    public ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(
            VContext _context) {
        // The returned ClientStream sends ResolutionInfo and receives ConflictInfo, per its type
        // parameters, and comes straight from the delegate.
        return implConflictManager.startConflictResolver(_context);
    }

    @Deprecated
    @Override
    public ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(
            VContext _context,       Options _opts) {
        return implConflictManager.startConflictResolver(_context, _opts);
    }

    @Override
    public ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(
            VContext _context,       RpcOptions _opts) {
        return implConflictManager.startConflictResolver(_context, _opts);
    }

/**
 * Delegate for database watch operations: resume markers and pattern watches.
 */
private final io.v.v23.services.syncbase.DatabaseWatcherClient implDatabaseWatcher;

    @Override
    public ListenableFuture<ResumeMarker> getResumeMarker(
            VContext _context, BatchHandle bh) {
        // The batch handle is forwarded together with the context, yielding the delegate's
        // ResumeMarker future.
        return implDatabaseWatcher.getResumeMarker(_context, bh);
    }

    @Deprecated
    @Override
    public ListenableFuture<ResumeMarker> getResumeMarker(
            VContext _context, BatchHandle bh,       Options _opts) {
        return implDatabaseWatcher.getResumeMarker(_context, bh, _opts);
    }

    @Override
    public ListenableFuture<ResumeMarker> getResumeMarker(
            VContext _context, BatchHandle bh,       RpcOptions _opts) {
        return implDatabaseWatcher.getResumeMarker(_context, bh, _opts);
    }

    @Override
    public ClientRecvStream<Change, Void> watchPatterns(
            final VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns) {
        // resumeMarker and patterns are forwarded unchanged, and the stream of Change values is
        // the delegate's own.
        return implDatabaseWatcher.watchPatterns(_context, resumeMarker, patterns);
    }

    @Deprecated
    @Override
    public ClientRecvStream<Change, Void> watchPatterns(
            final VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns,       Options _opts) {
        return implDatabaseWatcher.watchPatterns(_context, resumeMarker, patterns, _opts);
    }

    @Override
    public ClientRecvStream<Change, Void> watchPatterns(
            final VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns,       RpcOptions _opts) {
        return implDatabaseWatcher.watchPatterns(_context, resumeMarker, patterns, _opts);
    }

/**
 * Delegate for schema metadata reads and writes.
 */
private final io.v.v23.services.syncbase.SchemaManagerClient implSchemaManager;

    @Override
    public ListenableFuture<SchemaMetadata> getSchemaMetadata(
            VContext _context) {
        return implSchemaManager.getSchemaMetadata(_context);
    }

    @Deprecated
    @Override
    public ListenableFuture<SchemaMetadata> getSchemaMetadata(
            VContext _context,       Options _opts) {
        return implSchemaManager.getSchemaMetadata(_context, _opts);
    }

    @Override
    public ListenableFuture<SchemaMetadata> getSchemaMetadata(
            VContext _context,       RpcOptions _opts) {
        return implSchemaManager.getSchemaMetadata(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> setSchemaMetadata(
            VContext _context, SchemaMetadata metadata) {
        // The new metadata is passed on unchanged; this class keeps no copy of it.
        return implSchemaManager.setSchemaMetadata(_context, metadata);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> setSchemaMetadata(
            VContext _context, SchemaMetadata metadata,       Options _opts) {
        return implSchemaManager.setSchemaMetadata(_context, metadata, _opts);
    }

    @Override
    public ListenableFuture<Void> setSchemaMetadata(
            VContext _context, SchemaMetadata metadata,       RpcOptions _opts) {
        return implSchemaManager.setSchemaMetadata(_context, metadata, _opts);
    }

/**
 * Delegate for every syncgroup operation below; none of them build an RPC in this class.
 */
private final io.v.v23.services.syncbase.SyncgroupManagerClient implSyncgroupManager;

    @Override
    public ListenableFuture<Void> createSyncgroup(
            VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo) {
        // The syncgroup id, spec and member info are forwarded in this order.
        return implSyncgroupManager.createSyncgroup(_context, sgId, spec, myInfo);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> createSyncgroup(
            VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo,       Options _opts) {
        return implSyncgroupManager.createSyncgroup(_context, sgId, spec, myInfo, _opts);
    }

    @Override
    public ListenableFuture<Void> createSyncgroup(
            VContext _context, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo,       RpcOptions _opts) {
        return implSyncgroupManager.createSyncgroup(_context, sgId, spec, myInfo, _opts);
    }

    @Override
    public ListenableFuture<Void> destroySyncgroup(
            VContext _context, Id sgId) {
        return implSyncgroupManager.destroySyncgroup(_context, sgId);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> destroySyncgroup(
            VContext _context, Id sgId,       Options _opts) {
        return implSyncgroupManager.destroySyncgroup(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<Void> destroySyncgroup(
            VContext _context, Id sgId,       RpcOptions _opts) {
        return implSyncgroupManager.destroySyncgroup(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<Void> ejectFromSyncgroup(
            VContext _context, Id sgId, String member) {
        // The member string is forwarded as given together with the syncgroup id.
        return implSyncgroupManager.ejectFromSyncgroup(_context, sgId, member);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> ejectFromSyncgroup(
            VContext _context, Id sgId, String member,       Options _opts) {
        return implSyncgroupManager.ejectFromSyncgroup(_context, sgId, member, _opts);
    }

    @Override
    public ListenableFuture<Void> ejectFromSyncgroup(
            VContext _context, Id sgId, String member,       RpcOptions _opts) {
        return implSyncgroupManager.ejectFromSyncgroup(_context, sgId, member, _opts);
    }

    @Override
    public ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(
            VContext _context, Id sgId) {
        // The member map future comes straight from the delegate, keyed by String as its type
        // states.
        return implSyncgroupManager.getSyncgroupMembers(_context, sgId);
    }

    @Deprecated
    @Override
    public ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(
            VContext _context, Id sgId,       Options _opts) {
        return implSyncgroupManager.getSyncgroupMembers(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<Map<String, SyncgroupMemberInfo>> getSyncgroupMembers(
            VContext _context, Id sgId,       RpcOptions _opts) {
        return implSyncgroupManager.getSyncgroupMembers(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<SyncgroupManagerClient.GetSyncgroupSpecOut> getSyncgroupSpec(
            VContext _context, Id sgId) {
        return implSyncgroupManager.getSyncgroupSpec(_context, sgId);
    }

    @Deprecated
    @Override
    public ListenableFuture<SyncgroupManagerClient.GetSyncgroupSpecOut> getSyncgroupSpec(
            VContext _context, Id sgId,       Options _opts) {
        return implSyncgroupManager.getSyncgroupSpec(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<SyncgroupManagerClient.GetSyncgroupSpecOut> getSyncgroupSpec(
            VContext _context, Id sgId,       RpcOptions _opts) {
        return implSyncgroupManager.getSyncgroupSpec(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<SyncgroupSpec> joinSyncgroup(
            VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo) {
        // All five parameters, including the expected blessings list, are forwarded in order.
        return implSyncgroupManager.joinSyncgroup(_context, remoteSyncbaseName, expectedSyncbaseBlessings, sgId, myInfo);
    }

    @Deprecated
    @Override
    public ListenableFuture<SyncgroupSpec> joinSyncgroup(
            VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo,       Options _opts) {
        return implSyncgroupManager.joinSyncgroup(_context, remoteSyncbaseName, expectedSyncbaseBlessings, sgId, myInfo, _opts);
    }

    @Override
    public ListenableFuture<SyncgroupSpec> joinSyncgroup(
            VContext _context, String remoteSyncbaseName, List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo,       RpcOptions _opts) {
        return implSyncgroupManager.joinSyncgroup(_context, remoteSyncbaseName, expectedSyncbaseBlessings, sgId, myInfo, _opts);
    }

    @Override
    public ListenableFuture<Void> leaveSyncgroup(
            VContext _context, Id sgId) {
        return implSyncgroupManager.leaveSyncgroup(_context, sgId);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> leaveSyncgroup(
            VContext _context, Id sgId,       Options _opts) {
        return implSyncgroupManager.leaveSyncgroup(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<Void> leaveSyncgroup(
            VContext _context, Id sgId,       RpcOptions _opts) {
        return implSyncgroupManager.leaveSyncgroup(_context, sgId, _opts);
    }

    @Override
    public ListenableFuture<List<Id>> listSyncgroups(
            VContext _context) {
        // Returns the delegate's future list of syncgroup ids without change.
        return implSyncgroupManager.listSyncgroups(_context);
    }

    @Deprecated
    @Override
    public ListenableFuture<List<Id>> listSyncgroups(
            VContext _context,       Options _opts) {
        return implSyncgroupManager.listSyncgroups(_context, _opts);
    }

    @Override
    public ListenableFuture<List<Id>> listSyncgroups(
            VContext _context,       RpcOptions _opts) {
        return implSyncgroupManager.listSyncgroups(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> setSyncgroupSpec(
            VContext _context, Id sgId, SyncgroupSpec spec, String version) {
        // The version string accompanies the new spec unchanged.
        return implSyncgroupManager.setSyncgroupSpec(_context, sgId, spec, version);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> setSyncgroupSpec(
            VContext _context, Id sgId, SyncgroupSpec spec, String version,       Options _opts) {
        return implSyncgroupManager.setSyncgroupSpec(_context, sgId, spec, version, _opts);
    }

    @Override
    public ListenableFuture<Void> setSyncgroupSpec(
            VContext _context, Id sgId, SyncgroupSpec spec, String version,       RpcOptions _opts) {
        return implSyncgroupManager.setSyncgroupSpec(_context, sgId, spec, version, _opts);
    }

/**
 * Delegate for glob-based watches, the last interface composed into this class.
 */
private final io.v.v23.services.watch.GlobWatcherClient implGlobWatcher;

    @Override
    public ClientRecvStream<Change, Void> watchGlob(
            final VContext _context, GlobRequest req) {
        // Returns the delegate's stream of Change values for the glob request, with no wrapping
        // added here.
        return implGlobWatcher.watchGlob(_context, req);
    }

    @Deprecated
    @Override
    public ClientRecvStream<Change, Void> watchGlob(
            final VContext _context, GlobRequest req,       Options _opts) {
        return implGlobWatcher.watchGlob(_context, req, _opts);
    }

    @Override
    public ClientRecvStream<Change, Void> watchGlob(
            final VContext _context, GlobRequest req,       RpcOptions _opts) {
        return implGlobWatcher.watchGlob(_context, req, _opts);
    }


}

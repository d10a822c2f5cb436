/*
 * Client stub that runs the application service's operations as RPCs against one fixed name,
 * vName. Each unary operation packs its arguments with their reflected types, gets a Client from
 * getClient, and starts the call with the operation's wire name. It then chains that call future
 * into finish, which decodes the declared result types, and returns the first result or null.
 * instantiate instead returns a stream whose send, recv, close and finish all chain off one shared
 * call future. getPermissions and setPermissions are forwarded to an ObjectClient built in the
 * constructor for the same name and client.
 */
package io.v.v23.services.device;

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
import io.v.v23.services.application.Packages;
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.services.permissions.ObjectClientFactory;
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;

import org.joda.time.Duration;

/**
 * Implements {@link ApplicationClient} by wrapping an existing RPC client and using a service name.
 */
final class ApplicationClientImpl implements ApplicationClient {

    // Client to make RPCs with.  If not set, the default client is used.
    private final Client client;
    // VName of service to call.
    private final String vName;
    // Client stub for permissions client mixin.
    private final ObjectClient implObject;

    /**
     * Creates a {@code ApplicationClientImpl} that makes RPCs using the provided {@code client} on
     * the specified {@code vName}.
     * <p>
     * If {@code client} is {@code null}, the default {@link io.v.v23.rpc.Client} is fetched from
     * the call context.
     */
    public ApplicationClientImpl(Client client, String vName) {
        // Stored as given, possibly null; getClient checks it on every call instead of resolving
        // the default once. A null client therefore means each RPC uses the default client of
        // whatever context that call receives.
        this.client = client;
        // Every RPC in this class targets this name; only the method name passed to startCall
        // changes between operations.
        this.vName = vName;

        // The permission methods bypass getClient, so the constructor's client, null or not, is
        // handed to the permissions factory through this Options bag instead.
        Options opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        // Built once and reused by every getPermissions and setPermissions overload for the life
        // of this stub, aimed at the same vName as the application methods.
        this.implObject = ObjectClientFactory.getObjectClient(vName, opts);
    }

    /**
     * Returns the {@link io.v.v23.rpc.Client} associated with this {@code Proxy}, if set, and falls back to the default
     * {@code Client} in the call context.
     */
    private Client getClient(VContext context) {
        // Resolved per call: with a null field, V.getClient reads the client tied to the given
        // context, so two calls made with different contexts may use different clients.
        return client != null ? client : V.getClient(context);
    }

    /**
     * The (RpcOptions) cast on null selects the RpcOptions overload; a bare null would match both
     * the Options and RpcOptions overloads and fail to compile. The same cast appears in every
     * no-options method below.
     */
    @Override
    public ListenableFuture<String> install(VContext _context, String name, Config config, Packages packages) {
        return install(_context, name, config, packages, (RpcOptions) null);
    }

    /**
     * Deprecated entry point: RpcOptions.migrateOptions converts the legacy Options bag, and the
     * RpcOptions overload does the work, so both paths share one implementation.
     */
    @Override
    @Deprecated
    public ListenableFuture<String> install(VContext _context, String name, Config config, Packages packages, Options _opts) {
        return install(_context, name, config, packages, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Sends three arguments and yields the single String the server returns. For example,
     * install(ctx, "app", cfg, pkgs) starts "install" on vName with args {"app", cfg, pkgs} and
     * types {String, Config, Packages}, then finishes with one String type and returns results[0].
     */
    @Override
    public ListenableFuture<String> install(
            VContext _context,
            String name,
            final Config config,
            final Packages packages,
            RpcOptions _opts) {
        // The argument and type arrays are passed side by side to startCall, so index i of one
        // must describe index i of the other, in the server's parameter order.
        final Object[] _args = {name, config, packages};
        // Each anonymous TypeToken subclass captures a full reflected Type; for these non-generic
        // classes that equals the class literal.
        final Type[] _argTypes = {
            new TypeToken<String>() {}.getType(),
            new TypeToken<Config>() {}.getType(),
            new TypeToken<Packages>() {}.getType()
        };

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "install", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, String>() {
                // Runs only after the call has started; a failure in _callFuture skips this
                // function and fails the returned future instead.
                @Override
                public ListenableFuture<String> apply(ClientCall _call) throws Exception {
                    // finish gets one Type per expected output value; one String here, so the
                    // decoded array holds one entry.
                    final Type[] _resultTypes = {
                        new TypeToken<String>() {}.getType()
                    };
                    // This inner transform turns the Object[] of decoded outputs into the typed
                    // value, so callers see ListenableFuture<String> rather than an array.
                    return Futures.transform(_call.finish(_resultTypes), new Function<Object[], String>() {
                        @Override
                        public String apply(Object[] _results) {
                            // Index 0 matches the single entry in _resultTypes; adding an output
                            // would need both the type array and this index updated.
                            return (String) _results[0];
                        }
                    });
                }
            }));
    }

    /**
     * uninstall takes no arguments and expects no outputs, so its arrays are empty and the
     * returned future carries null.
     */
    @Override
    public ListenableFuture<Void> uninstall(VContext _context) {
        return uninstall(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> uninstall(VContext _context, Options _opts) {
        return uninstall(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> uninstall(VContext _context, RpcOptions _opts) {
        // Empty arrays still have to be passed, because startCall takes arguments and types
        // positionally in every call.
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "uninstall", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    // An empty result-type array asks finish to decode nothing; the Function below
                    // returns null because Void has no value.
                    final Type[] _resultTypes = {};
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
     * Starts the instantiate stream with default RPC options; see the RpcOptions overload for how
     * the stream is built.
     */
    @Override
    public ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext _context) {
        return instantiate(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext _context, Options _opts) {
        return instantiate(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Unlike the unary methods, the call is started once here and wrapped in a stream. Each stream
     * operation chains onto the same _callFuture, so send, recv, close and finish may be invoked
     * before the call has started; they run once it has, and a failure to start fails each of
     * them.
     */
    @Override
    public ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(
            final VContext _context,
            RpcOptions _opts) {
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "instantiate", _args, _argTypes, _opts);

        // Outgoing messages are BlessClientMessage, incoming ones BlessServerMessage, and finish
        // yields the call's String result.
        return new ClientStream<BlessClientMessage, BlessServerMessage, String>() {

            @Override
            public ListenableFuture<Void> send(final BlessClientMessage item) {
                // A class literal serves as the encoding Type for the sent item, since the message
                // type is not generic.
                final Type type = BlessClientMessage.class;
                // Each send waits only on the call having started, not on earlier sends; ordering
                // between sends relies on the caller chaining the returned futures.
                return VFutures.withUserLandChecks(
                    _context,
                    Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                        @Override
                        public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                            return _call.send(item, type);
                        }
                    }));
            }

            @Override
            public ListenableFuture<Void> close() {
                // Forwards to closeSend on the started call; like send, it chains off the shared
                // call future.
                return VFutures.withUserLandChecks(
                    _context,
                    Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                        @Override
                        public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                            return _call.closeSend();
                        }
                    }));
            }

            @Override
            public ListenableFuture<BlessServerMessage> recv() {
                // The expected incoming type is passed to recv so the call can decode the next
                // message into BlessServerMessage.
                final Type recvType = BlessServerMessage.class;
                return VFutures.withUserLandChecks(
                    _context,
                    Futures.transform(_callFuture, new AsyncFunction<ClientCall, BlessServerMessage>() {
                        @Override
                        public ListenableFuture<BlessServerMessage> apply(ClientCall _call) throws Exception {
                            // recv yields a plain Object; this transform narrows it to the
                            // declared message type.
                            return Futures.transform(_call.recv(recvType), new Function<Object, BlessServerMessage>() {
                                @Override
                                public BlessServerMessage apply(Object result) {
                                    return (BlessServerMessage) result;
                                }
                            });
                        }
                    }));
            }

            @Override
            public ListenableFuture<String> finish() {
                // finish decodes one String, mirroring install's result handling; the type array
                // is built outside the async function because every finish call can reuse it.
                final Type[] _resultTypes = {
                    new TypeToken<String>() {}.getType()
                };
                return VFutures.withUserLandChecks(
                    _context,
                    Futures.transform(_callFuture, new AsyncFunction<ClientCall, String>() {
                        @Override
                        public ListenableFuture<String> apply(ClientCall _call) throws Exception {
                            return Futures.transform(_call.finish(_resultTypes), new Function<Object[], String>() {
                                @Override
                                public String apply(Object[] _results) {
                                    // Index 0 corresponds to the single String type in
                                    // _resultTypes above.
                                    return (String) _results[0];
                                }
                            });
                        }
                    }));
            }
        };
    }

    /**
     * delete follows the same no-argument, no-result pattern as uninstall, with "delete" as the
     * wire name.
     */
    @Override
    public ListenableFuture<Void> delete(VContext _context) {
        return delete(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> delete(VContext _context, Options _opts) {
        return delete(_context, RpcOptions.migrateOptions(_opts));
    }

    /**
     * Empty argument and result arrays; the future completes with null once finish succeeds.
     */
    @Override
    public ListenableFuture<Void> delete(VContext _context, RpcOptions _opts) {
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "delete", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    final Type[] _resultTypes = {};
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
     * run uses the same no-argument, no-result pattern, under the wire name "run".
     */
    @Override
    public ListenableFuture<Void> run(VContext _context) {
        return run(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> run(VContext _context, Options _opts) {
        return run(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> run(VContext _context, RpcOptions _opts) {
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "run", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    final Type[] _resultTypes = {};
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
     * kill sends one Joda Duration argument, deadline, and returns no result.
     */
    @Override
    public ListenableFuture<Void> kill(VContext _context, Duration deadline) {
        return kill(_context, deadline, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> kill(VContext _context, Duration deadline, Options _opts) {
        return kill(_context, deadline, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> kill(VContext _context, final Duration deadline, RpcOptions _opts) {
        // The deadline is the sole argument, with its Type taken from TypeToken<Duration>.
        final Object[] _args = {deadline};
        final Type[] _argTypes = {
            new TypeToken<Duration>() {}.getType()
        };

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "kill", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    // No outputs are expected, so finish gets an empty type array and the
                    // transform returns null.
                    final Type[] _resultTypes = {};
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
     * update follows the no-argument, no-result pattern under the wire name "update".
     */
    @Override
    public ListenableFuture<Void> update(VContext _context) {
        return update(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> update(VContext _context, Options _opts) {
        return update(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> update(VContext _context, RpcOptions _opts) {
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "update", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    final Type[] _resultTypes = {};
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
     * updateTo sends one String argument, name, and returns no result.
     */
    @Override
    public ListenableFuture<Void> updateTo(VContext _context, String name) {
        return updateTo(_context, name, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> updateTo(VContext _context, String name, Options _opts) {
        return updateTo(_context, name, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> updateTo(VContext _context, final String name, RpcOptions _opts) {
        // The name is the only argument, encoded with its String Type.
        final Object[] _args = {name};
        final Type[] _argTypes = {
            new TypeToken<String>() {}.getType()
        };

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "updateTo", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    final Type[] _resultTypes = {};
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
     * revert follows the no-argument, no-result pattern under the wire name "revert".
     */
    @Override
    public ListenableFuture<Void> revert(VContext _context) {
        return revert(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> revert(VContext _context, Options _opts) {
        return revert(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> revert(VContext _context, RpcOptions _opts) {
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "revert", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    final Type[] _resultTypes = {};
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
     * debug sends no arguments and returns one String.
     */
    @Override
    public ListenableFuture<String> debug(VContext _context) {
        return debug(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<String> debug(VContext _context, Options _opts) {
        return debug(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<String> debug(VContext _context, RpcOptions _opts) {
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "debug", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, String>() {
                @Override
                public ListenableFuture<String> apply(ClientCall _call) throws Exception {
                    // One String result type, read back at index 0 below.
                    final Type[] _resultTypes = {
                        new TypeToken<String>() {}.getType()
                    };
                    return Futures.transform(_call.finish(_resultTypes), new Function<Object[], String>() {
                        @Override
                        public String apply(Object[] _results) {
                            return (String) _results[0];
                        }
                    });
                }
            }));
    }

    /**
     * status sends no arguments and returns one Status value.
     */
    @Override
    public ListenableFuture<Status> status(VContext _context) {
        return status(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Status> status(VContext _context, Options _opts) {
        return status(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Status> status(VContext _context, RpcOptions _opts) {
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "status", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Status>() {
                @Override
                public ListenableFuture<Status> apply(ClientCall _call) throws Exception {
                    // The Status type tells finish how to decode the single output, which is cast
                    // back at index 0.
                    final Type[] _resultTypes = {
                        new TypeToken<Status>() {}.getType()
                    };
                    return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Status>() {
                        @Override
                        public Status apply(Object[] _results) {
                            return (Status) _results[0];
                        }
                    });
                }
            }));
    }

    // Methods from permissions.ObjectClientMethods. The implementation is provided by
    // a permissions.ObjectClient object.

    @Override
    public ListenableFuture<ObjectClient.GetPermissionsOut> getPermissions(VContext _context) {
        // Delegated to implObject, which was built with the constructor's client, so getClient and
        // its per-context fallback are not used here.
        return implObject.getPermissions(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<ObjectClient.GetPermissionsOut> getPermissions(VContext _context, Options _opts) {
        // Unlike the application methods, the deprecated Options overload is passed through to
        // implObject unchanged rather than migrated in this class.
        return implObject.getPermissions(_context, _opts);
    }

    @Override
    public ListenableFuture<ObjectClient.GetPermissionsOut> getPermissions(VContext _context, RpcOptions _opts) {
        return implObject.getPermissions(_context, _opts);
    }

    /**
     * Forwards perms and version untouched; how version is checked is up to implObject and the
     * server.
     */
    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version) {
        return implObject.setPermissions(_context, perms, version);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, Options _opts) {
        return implObject.setPermissions(_context, perms, version, _opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, RpcOptions _opts) {
        return implObject.setPermissions(_context, perms, version, _opts);
    }
}

/*
 * Acts as the client side of the device service. Each of the device's own methods packs its
 * arguments with their types, starts an RPC on the stored name through the chosen client, and
 * turns the finished call's results into a typed future. The client is fixed at construction or,
 * when null, taken from each call's context. Application and permissions methods are passed
 * unchanged to an application stub that the constructor builds with the same name and client
 * choice. Every method has three forms: without options, with deprecated Options, and with
 * RpcOptions. For the device's own methods, the first two lead to the RpcOptions form.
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
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.Duration;

/**
 * Implements {@link DeviceClient} by wrapping an existing RPC client and using a service name.
 */
final class DeviceClientImpl implements DeviceClient {

    // Client to make RPCs with.  If not set, the default client is used.
    private final Client client;
    // VName of service to call.
    private final String vName;
    // Client stub for the application client mixin, which also carries the permissions methods.
    private final ApplicationClient implApplication;

    /**
     * Creates a {@code DeviceClientImpl} that makes RPCs using the provided {@code client} on
     * the specified {@code vName}.
     * <p>
     * If {@code client} is {@code null}, the default {@link io.v.v23.rpc.Client} is fetched from
     * the call context.
     */
    public DeviceClientImpl(Client client, String vName) {
        // A null client is stored as null rather than resolved now, so getClient picks the
        // context's client again on each call.
        this.client = client;
        this.vName = vName;

        // The application stub gets the same client, possibly null, and the same vName, so its
        // methods act on this device through the same client choice.
        Options opts = new Options();
        // This is the key the application factory reads its client from; it is set even when
        // client is null, so the stub gets the same null that this class keeps.
        opts.set("io.v.v23.CLIENT", client);
        this.implApplication = ApplicationClientFactory.getApplicationClient(vName, opts);
    }

    /**
     * Returns the {@link io.v.v23.rpc.Client} associated with this {@code Proxy}, if set, and falls back to the default
     * {@code Client} in the call context.
     */
    private Client getClient(VContext context) {
        // The client is resolved per call. With a null field, calls made under different contexts
        // may use different clients; a non-null field always wins over the context.
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Description> describe(VContext _context) {
        // The cast is required because a bare null would match both the Options and the RpcOptions
        // overloads and fail to compile; the cast selects the non-deprecated form with no options.
        return describe(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Description> describe(VContext _context, Options _opts) {
        // Legacy Options are converted by RpcOptions.migrateOptions, so both option forms end in
        // the same RPC code below.
        return describe(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Description> describe(VContext _context, RpcOptions _opts) {
        // describe takes no arguments, so both arrays are empty. In every method, _args and
        // _argTypes must have the same length and order, with one type per argument.
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "describe", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Description>() {
                // This runs only after the call has started. If starting fails, Futures.transform
                // fails the outer future with that error and this function is never applied.
                @Override
                public ListenableFuture<Description> apply(ClientCall _call) throws Exception {
                    // There is one entry per value the method returns. The anonymous TypeToken
                    // subclass keeps the full type for decoding.
                    final Type[] _resultTypes = {
                        new TypeToken<Description>() {}.getType()
                    };
                    return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Description>() {
                        @Override
                        public Description apply(Object[] _results) {
                            // The single result type listed above corresponds to index 0, so this
                            // cast matches what finish was asked to decode.
                            return (Description) _results[0];
                        }
                    });
                }
            }));
    }

    @Override
    public ListenableFuture<Boolean> isRunnable(VContext _context, io.v.v23.services.binary.Description description) {
        // The null is cast for the same overload reason as in describe.
        return isRunnable(_context, description, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Boolean> isRunnable(VContext _context, io.v.v23.services.binary.Description description, Options _opts) {
        // Deprecated Options are migrated here, before the argument packing, exactly as in
        // describe.
        return isRunnable(_context, description, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Boolean> isRunnable(VContext _context, io.v.v23.services.binary.Description description, RpcOptions _opts) {
        // The argument is the binary service's Description, encoded with that type.
        final Object[] _args = {description};
        // The TypeToken names the binary package's Description, not this package's Description
        // with the same simple name, so the argument is encoded as a binary description.
        final Type[] _argTypes = {
            new TypeToken<io.v.v23.services.binary.Description>() {}.getType()
        };

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "isRunnable", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Boolean>() {
                // As in describe, this step waits for the started call and then asks finish for
                // one typed result.
                @Override
                public ListenableFuture<Boolean> apply(ClientCall _call) throws Exception {
                    final Type[] _resultTypes = {
                        new TypeToken<Boolean>() {}.getType()
                    };
                    return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Boolean>() {
                        @Override
                        public Boolean apply(Object[] _results) {
                            // A single Boolean result is expected, matching the one entry in
                            // _resultTypes.
                            return (Boolean) _results[0];
                        }
                    });
                }
            }));
    }

    @Override
    public ListenableFuture<Void> reset(VContext _context, Duration deadline) {
        // The deadline is forwarded unchanged to the RpcOptions form.
        return reset(_context, deadline, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> reset(VContext _context, Duration deadline, Options _opts) {
        return reset(_context, deadline, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> reset(VContext _context, Duration deadline, RpcOptions _opts) {
        // The deadline is sent as a joda Duration, and the TypeToken below records that type for
        // encoding.
        final Object[] _args = {deadline};
        final Type[] _argTypes = {
            new TypeToken<Duration>() {}.getType()
        };

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "reset", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    // reset returns no values, so no result types are requested and whatever
                    // finish yields is dropped.
                    final Type[] _resultTypes = {};
                    return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                        @Override
                        public Void apply(Object[] _results) {
                            // The Void future resolves to null once finish succeeds; a failed
                            // finish instead fails the future through the transform.
                            return null;
                        }
                    });
                }
            }));
    }

    @Override
    public ListenableFuture<Void> associateAccount(VContext _context, List<String> identityNames, String accountName) {
        // Both arguments are forwarded in order, with the null cast choosing the RpcOptions
        // overload.
        return associateAccount(_context, identityNames, accountName, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> associateAccount(VContext _context, List<String> identityNames, String accountName, Options _opts) {
        return associateAccount(_context, identityNames, accountName, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> associateAccount(VContext _context, List<String> identityNames, String accountName, RpcOptions _opts) {
        // Two arguments need two types in the same order: the identity names list, then the
        // account name.
        final Object[] _args = {identityNames, accountName};
        // The List<String> TypeToken keeps the element type, which a plain List.class would lose.
        final Type[] _argTypes = {
            new TypeToken<List<String>>() {}.getType(),
            new TypeToken<String>() {}.getType()
        };

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "associateAccount", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    // Like reset, associateAccount returns nothing, so the result-type array is
                    // empty.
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

    @Override
    public ListenableFuture<List<Association>> listAssociations(VContext _context) {
        return listAssociations(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<List<Association>> listAssociations(VContext _context, Options _opts) {
        // The options are migrated here, so listAssociations has a single RPC path.
        return listAssociations(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<List<Association>> listAssociations(VContext _context, RpcOptions _opts) {
        // No arguments are sent; listAssociations returns all entries in one result rather than
        // taking a filter.
        final Object[] _args = {};
        final Type[] _argTypes = {};

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "listAssociations", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, List<Association>>() {
                @Override
                public ListenableFuture<List<Association>> apply(ClientCall _call) throws Exception {
                    // The TypeToken keeps List<Association>, so the result decodes as a list of
                    // Association rather than raw objects.
                    final Type[] _resultTypes = {
                        new TypeToken<List<Association>>() {}.getType()
                    };
                    return Futures.transform(_call.finish(_resultTypes), new Function<Object[], List<Association>>() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public List<Association> apply(Object[] _results) {
                            // This unchecked cast holds only while _resultTypes above names the
                            // same list type; the two must change together.
                            return (List<Association>) _results[0];
                        }
                    });
                }
            }));
    }

    // Methods from device.ApplicationClient and permissions.ObjectClient. The implementation is
    // provided by a device.ApplicationClient object, which is handed each call unchanged.

    @Override
    public ListenableFuture<String> install(VContext _context, String name, Config config, Packages packages) {
        // The context and arguments are delegated as given, and the returned future is the stub's
        // own, so this class adds no checks or conversion.
        return implApplication.install(_context, name, config, packages);
    }

    @Override
    @Deprecated
    public ListenableFuture<String> install(VContext _context, String name, Config config, Packages packages, Options _opts) {
        // Deprecated Options go to the stub unconverted; unlike the device methods, no migration
        // happens in this class.
        return implApplication.install(_context, name, config, packages, _opts);
    }

    @Override
    public ListenableFuture<String> install(VContext _context, String name, Config config, Packages packages, RpcOptions _opts) {
        return implApplication.install(_context, name, config, packages, _opts);
    }

    @Override
    public ListenableFuture<Void> uninstall(VContext _context) {
        // The stub was built on vName, so uninstall acts on the same object the device methods
        // call.
        return implApplication.uninstall(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> uninstall(VContext _context, Options _opts) {
        return implApplication.uninstall(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> uninstall(VContext _context, RpcOptions _opts) {
        return implApplication.uninstall(_context, _opts);
    }

    @Override
    public ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext _context) {
        // The stream is returned exactly as the stub made it; the caller drives it to completion,
        // and this class keeps no reference to it.
        return implApplication.instantiate(_context);
    }

    @Override
    @Deprecated
    public ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext _context, Options _opts) {
        return implApplication.instantiate(_context, _opts);
    }

    @Override
    public ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext _context, RpcOptions _opts) {
        return implApplication.instantiate(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> delete(VContext _context) {
        // delete has no arguments beyond the context, in all three forms.
        return implApplication.delete(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> delete(VContext _context, Options _opts) {
        return implApplication.delete(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> delete(VContext _context, RpcOptions _opts) {
        return implApplication.delete(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> run(VContext _context) {
        // run is delegated the same way as uninstall and delete.
        return implApplication.run(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> run(VContext _context, Options _opts) {
        return implApplication.run(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> run(VContext _context, RpcOptions _opts) {
        return implApplication.run(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> kill(VContext _context, Duration deadline) {
        // The deadline is passed on as given; only the device's own reset encodes a deadline in
        // this class.
        return implApplication.kill(_context, deadline);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> kill(VContext _context, Duration deadline, Options _opts) {
        return implApplication.kill(_context, deadline, _opts);
    }

    @Override
    public ListenableFuture<Void> kill(VContext _context, Duration deadline, RpcOptions _opts) {
        return implApplication.kill(_context, deadline, _opts);
    }

    @Override
    public ListenableFuture<Void> update(VContext _context) {
        // update carries no target; updateTo below passes one.
        return implApplication.update(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> update(VContext _context, Options _opts) {
        return implApplication.update(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> update(VContext _context, RpcOptions _opts) {
        return implApplication.update(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> updateTo(VContext _context, String name) {
        // name is the updateTo target and is separate from vName, which the stub already holds.
        return implApplication.updateTo(_context, name);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> updateTo(VContext _context, String name, Options _opts) {
        return implApplication.updateTo(_context, name, _opts);
    }

    @Override
    public ListenableFuture<Void> updateTo(VContext _context, String name, RpcOptions _opts) {
        return implApplication.updateTo(_context, name, _opts);
    }

    @Override
    public ListenableFuture<Void> revert(VContext _context) {
        return implApplication.revert(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> revert(VContext _context, Options _opts) {
        return implApplication.revert(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> revert(VContext _context, RpcOptions _opts) {
        return implApplication.revert(_context, _opts);
    }

    @Override
    public ListenableFuture<String> debug(VContext _context) {
        // The debug string comes straight from the stub's future.
        return implApplication.debug(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<String> debug(VContext _context, Options _opts) {
        return implApplication.debug(_context, _opts);
    }

    @Override
    public ListenableFuture<String> debug(VContext _context, RpcOptions _opts) {
        return implApplication.debug(_context, _opts);
    }

    @Override
    public ListenableFuture<Status> status(VContext _context) {
        // The Status future is the stub's, so the fields state and version are filled by its
        // decoding.
        return implApplication.status(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<Status> status(VContext _context, Options _opts) {
        return implApplication.status(_context, _opts);
    }

    @Override
    public ListenableFuture<Status> status(VContext _context, RpcOptions _opts) {
        return implApplication.status(_context, _opts);
    }

    @Override
    public ListenableFuture<ObjectClient.GetPermissionsOut> getPermissions(VContext _context) {
        // The permissions methods reach the same object as the device methods, because the stub
        // was built on vName with the same client choice.
        return implApplication.getPermissions(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<ObjectClient.GetPermissionsOut> getPermissions(VContext _context, Options _opts) {
        return implApplication.getPermissions(_context, _opts);
    }

    @Override
    public ListenableFuture<ObjectClient.GetPermissionsOut> getPermissions(VContext _context, RpcOptions _opts) {
        return implApplication.getPermissions(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version) {
        // perms and version are passed through untouched; any version check belongs to the remote
        // call, not to this class.
        return implApplication.setPermissions(_context, perms, version);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, Options _opts) {
        return implApplication.setPermissions(_context, perms, version, _opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, RpcOptions _opts) {
        // The RpcOptions form of setPermissions is delegated like every other delegated overload,
        // with options unchanged.
        return implApplication.setPermissions(_context, perms, version, _opts);
    }
}

/*
 * Sends the two schema-metadata calls to the object named vName and returns their outcomes as
 * futures. Each operation has three overloads. The plain one passes null options, the deprecated
 * one converts its Options with RpcOptions.migrateOptions, and both end in the RpcOptions
 * overload, which does the work. That overload starts a call with the arguments and their types.
 * Once the call has started, it finishes the call with the expected result types and turns the
 * decoded array into the return value.
 */
package io.v.v23.services.syncbase;

import com.google.common.base.Function;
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

/**
 * Client for the SchemaManager interface, with no delegates. When client is null, each call gets
 * its client from the context.
 */
final class SchemaManagerClientImpl implements SchemaManagerClient {
    private final Client client;
    /**
     * The object name every call is started on; it goes to startCall unchanged, with no check for
     * null or empty.
     */
    private final String vName;

    public SchemaManagerClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<SchemaMetadata> getSchemaMetadata(VContext _context) {
        // The cast picks the RpcOptions overload; a bare null would match both the Options and the
        // RpcOptions overloads and would not compile.
        return getSchemaMetadata(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<SchemaMetadata> getSchemaMetadata(VContext _context, Options _opts) {
        return getSchemaMetadata(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<SchemaMetadata> getSchemaMetadata(VContext _context, RpcOptions _opts) {
        // No arguments, so both arrays are empty; they must always have the same length and order
        // as each other.
        final Object[] _args = new Object[]{};
        final Type[] _argTypes = new Type[]{};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "getSchemaMetadata", _args, _argTypes, _opts);
        // If starting the call fails, Futures.transform passes that failure to the returned future
        // and apply never runs.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, SchemaMetadata>() {
            @Override
            public ListenableFuture<SchemaMetadata> apply(ClientCall _call) throws Exception {
                // One result type, so finish yields a one-element array whose index 0 holds the
                // decoded SchemaMetadata.
                final Type[] _resultTypes = new Type[]{SchemaMetadata.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], SchemaMetadata>() {
                    @Override
                    public SchemaMetadata apply(Object[] _results) {
                        return (SchemaMetadata) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> setSchemaMetadata(VContext _context, SchemaMetadata metadata) {
        return setSchemaMetadata(_context, metadata, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> setSchemaMetadata(VContext _context, SchemaMetadata metadata, Options _opts) {
        return setSchemaMetadata(_context, metadata, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> setSchemaMetadata(VContext _context, SchemaMetadata metadata, RpcOptions _opts) {
        final Object[] _args = new Object[]{metadata};
        final Type[] _argTypes = new Type[]{SchemaMetadata.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "setSchemaMetadata", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // No results are expected, so the array is empty and the Void future completes
                // with null once finish succeeds.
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
}

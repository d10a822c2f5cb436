/*
 * Asynchronous client stub for a remote service at a fixed name, offering create, destroy and list
 * calls. Each public overload funnels into its RpcOptions variant. That variant packs the
 * arguments and their types into parallel arrays, starts a call named after the method through the
 * chosen Client, then chains finish on the call and narrows the untyped result array to the
 * declared return type. Nothing is awaited: each step is a Guava future transform, so a failure in
 * starting or finishing the call surfaces as a failure of the returned future. The only state is
 * the optional client and the target name, both fixed at construction.
 */
package io.v.x.ref.services.allocator;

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

final class AllocatorClientImpl implements AllocatorClient {
    /**
     * Optional explicit client; when it is null, a client is looked up from each call's context
     * instead.
     */
    private final Client client;
    /**
     * Name of the remote object that every call is addressed to; it is handed to startCall
     * unchanged.
     */
    private final String vName;

    public AllocatorClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * The client is resolved per call, so an instance built with a null client uses whatever
     * client V.getClient yields for the context of each individual call.
     */
    private Client getClient(VContext context) {
        return (client != null) ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<String> create(VContext context) {
        // The cast selects the RpcOptions overload rather than the deprecated Options one, and the
        // null is passed through to startCall as the options.
        return create(context, (RpcOptions) null);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<String> create(VContext context, Options opts) {
        // Legacy options are converted by RpcOptions.migrateOptions, and the call then takes the
        // same path as the main overload.
        return create(context, RpcOptions.migrateOptions(opts));
    }

    @Override
    public ListenableFuture<String> create(VContext context, RpcOptions opts) {
        // Create takes no arguments, so both arrays are empty; the two arrays must always have
        // equal length, with entry i of the types describing entry i of the values.
        Object[] $args = new Object[] {};
        Type[] $argTypes = new Type[] {};

        // The string is the remote method name the call is dispatched to, so it must match the
        // service's method exactly.
        ListenableFuture<ClientCall> $clientCall = getClient(context).startCall(context, vName,
                "create", $args, $argTypes, opts);
        ListenableFuture<String> $res = Futures.transform(
                $clientCall,
                new AsyncFunction<ClientCall, String>() {
                    @Override
                    public ListenableFuture<String> apply(ClientCall clientCall) throws Exception {
                        // Exactly one String result is declared, so the finished array holds one
                        // element and index 0 below is the instance name.
                        Type[] $resultTypes = new Type[] {String.class};

                        ListenableFuture<Object[]> $finished = clientCall.finish($resultTypes);

                        ListenableFuture<String> $typedFinished = Futures.transform(
                                $finished,
                                new Function<Object[], String>() {
                                    @Override
                                    public String apply(Object[] results) {
                                        return (String) results[0];
                                    }
                                });
                        return $typedFinished;
                    }
                });
        // Before being returned, the chained future is wrapped with the caller's context via
        // VFutures.withUserLandChecks.
        return VFutures.withUserLandChecks(context, $res);
    }

    @Override
    public ListenableFuture<Void> destroy(VContext context, String handle) {
        return destroy(context, handle, (RpcOptions) null);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<Void> destroy(VContext context, String handle, Options opts) {
        return destroy(context, handle, RpcOptions.migrateOptions(opts));
    }

    @Override
    public ListenableFuture<Void> destroy(VContext context, String handle, RpcOptions opts) {
        // The handle is the single argument, and String at the same index in the types array tells
        // the encoder how to send it.
        Object[] $args = new Object[] {handle};
        Type[] $argTypes = new Type[] {String.class};

        ListenableFuture<ClientCall> $clientCall = getClient(context).startCall(context, vName,
                "destroy", $args, $argTypes, opts);
        ListenableFuture<Void> $res = Futures.transform(
                $clientCall,
                new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall clientCall) throws Exception {
                        // Destroy declares no results, so the finished array carries nothing to
                        // read and the transform below only maps completion to a Void.
                        Type[] $resultTypes = new Type[] {};


                        ListenableFuture<Object[]> $finished = clientCall.finish($resultTypes);

                        ListenableFuture<Void> $typedFinished = Futures.transform($finished,
                                new Function<Object[], Void>() {
                                    @Override
                                    public Void apply(Object[] results) {
                                        // Returning null just marks success; errors reach the
                                        // caller as a failure of the future itself.
                                        return null;
                                    }
                                });
                        return $typedFinished;
                    }
                });
        return VFutures.withUserLandChecks(context, $res);
    }

    @Override
    public ListenableFuture<List<Instance>> list(VContext context) {
        return list(context, (RpcOptions) null);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<List<Instance>> list(VContext context, Options opts) {
        return list(context, RpcOptions.migrateOptions(opts));
    }

    @Override
    public ListenableFuture<List<Instance>> list(VContext context, RpcOptions opts) {
        Object[] $args = new Object[] {};
        Type[] $argTypes = new Type[] {};

        ListenableFuture<ClientCall> $clientCall = getClient(context).startCall(context, vName,
                "list", $args, $argTypes, opts);
        ListenableFuture<List<Instance>> $res = Futures.transform(
                $clientCall,
                new AsyncFunction<ClientCall, List<Instance>>() {
                    @Override
                    public ListenableFuture<List<Instance>> apply(ClientCall clientCall)
                            throws Exception {
                        // An anonymous TypeToken subclass captures the full List<Instance> type;
                        // List.class alone would lose the element type needed to decode each entry
                        // as an Instance.
                        Type[] $resultTypes = new Type[] {
                                new TypeToken<List<Instance>>() {}.getType()};
                        ListenableFuture<Object[]> $finished = clientCall.finish($resultTypes);
                        ListenableFuture<List<Instance>> $typedFinished = Futures.transform(
                                $finished,
                                new Function<Object[], List<Instance>>() {
                                    @Override
                                    public List<Instance> apply(Object[] results) {
                                        // The unchecked cast relies on the decoder having built
                                        // the list from the result type declared above.
                                        return (List<Instance>) results[0];
                                    }
                                });
                        return $typedFinished;
                    }
                });
        return VFutures.withUserLandChecks(context, $res);
    }
}

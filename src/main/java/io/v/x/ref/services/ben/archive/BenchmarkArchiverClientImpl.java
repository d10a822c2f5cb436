/*
 * Asynchronous client stub for a remote archive method at a fixed name. Both shorter overloads
 * funnel into the RpcOptions one. It packs the scenario, the code and the runs with their types,
 * starts the call through the resolved Client, then chains finish and casts the single String
 * result. A failure at any stage surfaces as a failure of the returned future.
 */
package io.v.x.ref.services.ben.archive;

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
import io.v.x.ref.services.ben.Run;
import io.v.x.ref.services.ben.Scenario;
import io.v.x.ref.services.ben.SourceCode;

import java.lang.reflect.Type;
import java.util.List;

final class BenchmarkArchiverClientImpl implements BenchmarkArchiverClient {
    private final Client client;
    private final String vName;

    public BenchmarkArchiverClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Returns the stored client if one was given, and otherwise the one from V.getClient for this
     * context; it is resolved again on every call.
     */
    private Client getClient(VContext context) {
        return (client != null) ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<String> archive(VContext context, Scenario scenario, SourceCode code, List<Run> runs) {
        return archive(context, scenario, code, runs, (RpcOptions) null);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<String> archive(VContext context, Scenario scenario, SourceCode code, List<Run> runs, Options opts) {
        // Legacy Options are converted by RpcOptions.migrateOptions before reaching the main path.
        return archive(context, scenario, code, runs, RpcOptions.migrateOptions(opts));
    }

    @Override
    public ListenableFuture<String> archive(VContext context, Scenario scenario, SourceCode code, List<Run> runs, RpcOptions opts) {
        Object[] $args = new Object[] {scenario, code, runs};
        // Types line up index for index with the three arguments; the TypeToken keeps the Run
        // element type of the list, which List.class would drop.
        Type[] $argTypes = new Type[] {Scenario.class, SourceCode.class,  new TypeToken<List<Run>>() {}.getType()};

        ListenableFuture<ClientCall> $clientCall = getClient(context).startCall(context, vName, "archive", $args, $argTypes, opts);
        ListenableFuture<String> $res = Futures.transform(
                $clientCall,
                new AsyncFunction<ClientCall, String>() {
                    @Override
                    public ListenableFuture<String> apply(ClientCall clientCall) throws Exception {
                        // One String result is declared, so results[0] below holds the name the
                        // service returns.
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
        // The chained future is wrapped with the caller's context via VFutures.withUserLandChecks
        // before it is returned.
        return VFutures.withUserLandChecks(context, $res);
    }
}

package io.v.x.ref.services.ben.archive;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.x.ref.services.ben.Run;
import io.v.x.ref.services.ben.Scenario;
import io.v.x.ref.services.ben.SourceCode;

import java.util.List;

import javax.annotation.CheckReturnValue;

/**
 * Asynchronous client for the benchmark archiver. runs is positional: element i must come from
 * worker i in the order GetWorkers or GetWorkerStats returned. Reordering or filtering the list
 * pairs runs with the wrong workers. The future's value is a mounttable name.
 */
public interface BenchmarkArchiverClient {

    /**
     * Archive a set of runs of the same scenario.
     * Each run is from the worker with the same index in the slice of workers returned by GetWorkers or
     * GetWorkerStats.
     * The source code used by all the workers must be provided.
     * Invalid name characters (/, .mount, .sys, ...) will be substituted with "_".
     *
     * @param  context context to use to pass between go and java
     * @param  scenario the scenario's description
     * @param  code the scenario's source code
     * @param  runs ordered worker's runs
     * @return the name of a mounttable containing a summary of the benchmarks results
     */
    @CheckReturnValue
    ListenableFuture<String> archive(VContext context, Scenario scenario, SourceCode code, List<Run> runs);

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<String> archive(VContext context, Scenario scenario, SourceCode code, List<Run> runs, Options opts);

    /**
     * @see BenchmarkArchiverClient#archive(VContext, Scenario, SourceCode, List)
     */
    @CheckReturnValue
    ListenableFuture<String> archive(VContext context, Scenario scenario, SourceCode code, List<Run> runs, RpcOptions opts);
}

/*
 * Declares the client calls of a benchmark service: a unary echo of a byte payload returning a
 * future, and an echo stream. Each call comes in three forms: no options, the deprecated Options,
 * or RpcOptions. The futures are marked @CheckReturnValue so that results are not dropped.
 */
package io.v.x.ref.runtime.internal.rpc.benchmark;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientStream;

import javax.annotation.CheckReturnValue;

/**
 * Benchmark provides a service designed to measure performance.
 */
public interface BenchmarkClient {
    @CheckReturnValue
    ListenableFuture<byte[]> echo(
            VContext context, byte[] Payload);
    @CheckReturnValue
    @Deprecated
    ListenableFuture<byte[]> echo(
            VContext context, byte[] Payload, Options opts);
    @CheckReturnValue
    ListenableFuture<byte[]> echo(
            VContext context, byte[] Payload, RpcOptions opts);
    /**
     * Sends and receives byte arrays; the Void third type means that finishing the stream yields
     * no final value.
     */
    ClientStream<byte[], byte[], Void> echoStream(
            VContext context);
    @Deprecated
    ClientStream<byte[], byte[], Void> echoStream(
            VContext context, Options opts);
    ClientStream<byte[], byte[], Void> echoStream(
            VContext context, RpcOptions opts);
}

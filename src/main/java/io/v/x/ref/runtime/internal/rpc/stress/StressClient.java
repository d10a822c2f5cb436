/*
 * Declares the client calls of a stress-test service: echo of a byte payload, sum of a SumArg
 * returning bytes, a streaming sum, a query for SumStats, and stop. Each call has three forms:
 * without options, with the deprecated Options, or with RpcOptions. Every unary form returns a
 * future marked @CheckReturnValue.
 */
package io.v.x.ref.runtime.internal.rpc.stress;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientStream;

import javax.annotation.CheckReturnValue;

public interface StressClient {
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
     * Sends one SumArg and resolves to the reply decoded as bytes.
     */
    @CheckReturnValue
    ListenableFuture<byte[]> sum(
            VContext context, SumArg Arg);
    @CheckReturnValue
    @Deprecated
    ListenableFuture<byte[]> sum(
            VContext context, SumArg Arg, Options opts);
    @CheckReturnValue
    ListenableFuture<byte[]> sum(
            VContext context, SumArg Arg, RpcOptions opts);
    /**
     * The stream sends SumArg items and receives byte[] items; finishing yields no value.
     */
    ClientStream<SumArg, byte[], Void> sumStream(
            VContext context);
    @Deprecated
    ClientStream<SumArg, byte[], Void> sumStream(
            VContext context, Options opts);
    ClientStream<SumArg, byte[], Void> sumStream(
            VContext context, RpcOptions opts);
    /**
     * Takes nothing beyond the context and resolves to a SumStats.
     */
    @CheckReturnValue
    ListenableFuture<SumStats> getSumStats(
            VContext context);
    @CheckReturnValue
    @Deprecated
    ListenableFuture<SumStats> getSumStats(
            VContext context, Options opts);
    @CheckReturnValue
    ListenableFuture<SumStats> getSumStats(
            VContext context, RpcOptions opts);
    /**
     * Resolves to no value; only completion or failure is reported.
     */
    @CheckReturnValue
    ListenableFuture<Void> stop(
            VContext context);
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> stop(
            VContext context, Options opts);
    @CheckReturnValue
    ListenableFuture<Void> stop(
            VContext context, RpcOptions opts);
}

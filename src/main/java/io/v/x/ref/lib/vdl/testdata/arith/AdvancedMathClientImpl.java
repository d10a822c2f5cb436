/*
 * Client-side proxy for a remote object that offers both exponential and trigonometric methods.
 * The constructor builds one trigonometry client and one exp client, both aimed at the same name
 * and both given the same Client through options. Every public method forwards its arguments
 * unchanged to the matching delegate. Nothing changes after construction, so the calls need no
 * particular order.
 */
package io.v.x.ref.lib.vdl.testdata.arith;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.rpc.Client;
import io.v.x.ref.lib.vdl.testdata.arith.exp.ExpClient;
import io.v.x.ref.lib.vdl.testdata.arith.exp.ExpClientFactory;

final class AdvancedMathClientImpl implements AdvancedMathClient {
    private final Client client;
    private final String vName;

    private final TrigonometryClient implTrigonometry;
    private final ExpClient implExp;

    public AdvancedMathClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
        Options opts;

        // Each factory gets its own freshly built Options, so the two delegates never share one
        // mutable options object. Both carry the same Client under the "io.v.v23.CLIENT" key.
        opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        implTrigonometry = TrigonometryClientFactory.getTrigonometryClient(vName, opts);

        opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        implExp = ExpClientFactory.getExpClient(vName, opts);
    }

    /**
     * Prefers the Client given to the constructor and falls back to the one held by the context
     * when that field is null.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Double> exp(VContext _context, double x) {
        // Exp overloads go to implExp and cosine/sine overloads go to implTrigonometry. Each keeps
        // the overload, context and options the caller chose.
        return implExp.exp(_context, x);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> exp(VContext _context, double x, Options _opts) {
        return implExp.exp(_context, x, _opts);
    }

    @Override
    public ListenableFuture<Double> exp(VContext _context, double x, RpcOptions _opts) {
        return implExp.exp(_context, x, _opts);
    }

    @Override
    public ListenableFuture<Double> cosine(VContext _context, double angle) {
        return implTrigonometry.cosine(_context, angle);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> cosine(VContext _context, double angle, Options _opts) {
        return implTrigonometry.cosine(_context, angle, _opts);
    }

    @Override
    public ListenableFuture<Double> cosine(VContext _context, double angle, RpcOptions _opts) {
        return implTrigonometry.cosine(_context, angle, _opts);
    }

    @Override
    public ListenableFuture<Double> sine(VContext _context, double angle) {
        return implTrigonometry.sine(_context, angle);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> sine(VContext _context, double angle, Options _opts) {
        return implTrigonometry.sine(_context, angle, _opts);
    }

    @Override
    public ListenableFuture<Double> sine(VContext _context, double angle, RpcOptions _opts) {
        return implTrigonometry.sine(_context, angle, _opts);
    }
}

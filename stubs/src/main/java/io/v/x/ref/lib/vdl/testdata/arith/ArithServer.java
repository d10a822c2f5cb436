// Stand-in for the arith test server (Arith, AdvancedMath and Calculator): a small working
// replacement computing each answer from the call's arguments, served in-process with V.withServer.
package io.v.x.ref.lib.vdl.testdata.arith;

import io.v.v23.rpc.ServerCall;
import io.v.v23.vdl.VdlAny;
import io.v.x.ref.lib.vdl.testdata.base.Args;
import io.v.x.ref.lib.vdl.testdata.base.NestedArgs;

import java.io.EOFException;

public class ArithServer {
    /**
     * How many ints count streams, from its start on.
     */
    public static final int COUNT = 5;

    private volatile boolean on;

    public int add(ServerCall call, int a, int b) {
        return a + b;
    }

    public Object[] divMod(ServerCall call, int a, int b) {
        return new Object[]{a / b, a % b};
    }

    public int sub(ServerCall call, Args args) {
        return args.a - args.b;
    }

    public int mul(ServerCall call, NestedArgs nested) {
        return nested.args.a * nested.args.b;
    }

    public void genError(ServerCall call) {
        throw new IllegalStateException("genError always fails");
    }

    public void count(ServerCall call, int start) {
        for (int i = start; i < start + COUNT; i++) {
            call.send(i);
        }
    }

    /**
     * Sends back the running total after each item received; returns the total once the client
     * closes its side.
     */
    public int streamingAdd(ServerCall call) throws InterruptedException {
        int total = 0;
        try {
            while (true) {
                total += (Integer) call.recv();
                call.send(total);
            }
        } catch (EOFException e) {
            return total;
        }
    }

    /**
     * Quotes the argument's value back, as a string in double quotes.
     */
    public VdlAny quoteAny(ServerCall call, VdlAny a) {
        return new VdlAny("\"" + a.getElem() + "\"");
    }

    public double sine(ServerCall call, double angle) {
        return Math.sin(angle);
    }

    public double cosine(ServerCall call, double angle) {
        return Math.cos(angle);
    }

    public double exp(ServerCall call, double x) {
        return Math.exp(x);
    }

    public void on(ServerCall call) {
        on = true;
    }

    public void off(ServerCall call) {
        on = false;
    }

    /**
     * Whether the calculator was last turned on rather than off.
     */
    public boolean isOn() {
        return on;
    }
}

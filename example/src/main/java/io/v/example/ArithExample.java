/*
 * Starts a server for the arith service in-process, then drives it through a calculator client. It
 * makes three single calls, each awaited with get, and one streaming call whose sends and receives
 * alternate before the stream is closed and finished.
 */
package io.v.example;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.vdl.ClientStream;
import io.v.x.ref.lib.vdl.testdata.arith.ArithClient;
import io.v.x.ref.lib.vdl.testdata.arith.ArithServer;
import io.v.x.ref.lib.vdl.testdata.arith.CalculatorClient;
import io.v.x.ref.lib.vdl.testdata.arith.CalculatorClientFactory;

/**
 * Serves the arith stand-in in-process under "arith", then calls it through the clients that the
 * factories hand out and prints what comes back.
 */
public class ArithExample {
    public static void main(String[] args) throws Exception {
        VContext ctx = V.init();
        // The server is registered under the same name the client below is built with.
        V.withServer(ctx, "arith", new ArithServer());

        CalculatorClient calc = CalculatorClientFactory.getCalculatorClient("arith");
        System.out.println("7 + 5 = " + calc.add(ctx, 7, 5).get());
        ArithClient.DivModOut out = calc.divMod(ctx, 17, 5).get();
        System.out.println("17 divMod 5 = " + out.quot + " remainder " + out.rem);
        System.out.println("sine(1.0) = " + calc.sine(ctx, 1.0).get());

        ClientStream<Integer, Integer, Integer> adder = calc.streamingAdd(ctx);
        for (int i = 1; i <= 4; i++) {
            adder.send(i).get();
            System.out.println("streamingAdd sent " + i + ", running total " + adder.recv().get());
        }
        // close is awaited before finish, so no value is sent after the final result is requested.
        adder.close().get();
        System.out.println("streamingAdd total = " + adder.finish().get());
    }
}

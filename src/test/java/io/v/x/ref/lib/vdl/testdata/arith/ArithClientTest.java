/*
 * Tests the generated arith clients against ArithServer served under "arith". Calls.get awaits a
 * future's value and Calls.failure returns the error of a failed one. The tests cover unary
 * methods with plain and struct arguments, a server-streaming count, a bidirectional running sum,
 * and the Calculator and AdvancedMath interfaces answered by the same object. Two failures are
 * also checked: a name with nothing served, and a server whose method returns the wrong type.
 */
package io.v.x.ref.lib.vdl.testdata.arith;

import static io.v.v23.Calls.failure;
import static io.v.v23.Calls.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.rpc.ServerCall;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientStream;
import io.v.v23.vdl.VdlAny;
import io.v.x.ref.lib.vdl.testdata.base.Args;
import io.v.x.ref.lib.vdl.testdata.base.NestedArgs;

import org.junit.Before;
import org.junit.Test;

import java.io.EOFException;
import java.util.NoSuchElementException;

public class ArithClientTest {
    private VContext ctx;
    private ArithServer server;

    @Before
    public void serve() {
        ctx = V.init();
        server = new ArithServer();
        V.withServer(ctx, "arith", server);
    }

    @Test
    public void unaryCalls() throws Exception {
        ArithClient arith = ArithClientFactory.getArithClient("arith");
        assertEquals(12, (int) get(arith.add(ctx, 7, 5)));
        // 17 divided by 5 gives quotient 3 and remainder 2, both returned in one DivModOut.
        ArithClient.DivModOut out = get(arith.divMod(ctx, 17, 5));
        assertEquals(3, out.quot);
        assertEquals(2, out.rem);
        Args args = new Args();
        args.a = 10;
        args.b = 4;
        // sub reads both operands from the struct: 10 - 4 = 6.
        assertEquals(6, (int) get(arith.sub(ctx, args)));
        NestedArgs nested = new NestedArgs();
        nested.args = args;
        // mul reaches the operands through the nested struct: 10 * 4 = 40.
        assertEquals(40, (int) get(arith.mul(ctx, nested)));
        // The element of the returned VdlAny is the input wrapped in double quotes, so "x" becomes
        // "\"x\"".
        assertEquals("\"x\"", get(arith.quoteAny(ctx, new VdlAny("x"))).getElem());
        // genError is expected to fail with IllegalStateException rather than return a value.
        assertTrue(failure(arith.genError(ctx)) instanceof IllegalStateException);
    }

    @Test
    public void streams() throws Exception {
        ArithClient arith = ArithClientFactory.getArithClient("arith");
        ClientRecvStream<Integer, Void> count = arith.count(ctx, 3);
        // count(3) yields ArithServer.COUNT consecutive integers starting at 3; if COUNT were 3,
        // that would be 3, 4 and 5.
        for (int i = 3; i < 3 + ArithServer.COUNT; i++) {
            assertEquals(i, (int) get(count.recv()));
        }
        // One recv past the last value fails with EOFException, marking the end before finish.
        assertTrue(failure(count.recv()) instanceof EOFException);
        get(count.finish());

        // Each received value is the running total of what was sent: 1, then 1 + 2 = 3, then 3 + 3
        // = 6.
        ClientStream<Integer, Integer, Integer> adder = arith.streamingAdd(ctx);
        get(adder.send(1));
        assertEquals(1, (int) get(adder.recv()));
        get(adder.send(2));
        get(adder.send(3));
        assertEquals(3, (int) get(adder.recv()));
        assertEquals(6, (int) get(adder.recv()));
        get(adder.close());
        // After close, finish returns the final total, 6.
        assertEquals(6, (int) get(adder.finish()));
    }

    @Test
    public void calculatorAndAdvancedMath() throws Exception {
        CalculatorClient calc = CalculatorClientFactory.getCalculatorClient("arith");
        get(calc.on(ctx));
        // on and off change state held in the server object, which the test reads directly through
        // isOn.
        assertTrue(server.isOn());
        // A delta of 0 demands the exact value Math computes.
        assertEquals(Math.sin(0.5), get(calc.sine(ctx, 0.5)), 0);
        assertEquals(Math.cos(0.5), get(calc.cosine(ctx, 0.5)), 0);
        assertEquals(Math.exp(2), get(calc.exp(ctx, 2)), 0);
        assertEquals(9, (int) get(calc.add(ctx, 4, 5)));
        get(calc.off(ctx));
        assertFalse(server.isOn());
        // AdvancedMath is reached on the same "arith" name, so one server object serves all three
        // interfaces.
        AdvancedMathClient math = AdvancedMathClientFactory.getAdvancedMathClient("arith");
        assertEquals(Math.exp(1), get(math.exp(ctx, 1)), 0);
    }

    @Test
    public void nameNothingServesFails() throws Exception {
        ArithClient arith = ArithClientFactory.getArithClient("nowhere");
        // Nothing is served under "nowhere", so the call fails with NoSuchElementException.
        assertTrue(failure(arith.add(ctx, 1, 2)) instanceof NoSuchElementException);
    }

    @Test
    public void resultOfAnotherTypeFails() throws Exception {
        // The anonymous object has an add method of the served shape, taking ServerCall and two
        // ints, but it returns a String.
        V.withServer(ctx, "wrong", new Object() {
            public String add(ServerCall call, int a, int b) {
                return a + "+" + b;
            }
        });
        ArithClient arith = ArithClientFactory.getArithClient("wrong");
        // The String result does not fit the client's integer result, so the call fails with
        // IllegalArgumentException.
        assertTrue(failure(arith.add(ctx, 1, 2)) instanceof IllegalArgumentException);
    }
}

/*
 * Tests an agent service that holds a signing key, a blessing store and blessing roots behind one
 * name. The first test verifies the agent's signature with the JDK and the agent's public key,
 * then covers self-blessing, blessing another key, and minting a discharge. The second opens a
 * change-notification stream, then exercises store lookups, the default, the discharge cache and
 * the roots. The third expects a root to be recognized only for names that match its pattern.
 */
package io.v.x.ref.services.agent;

import static io.v.v23.Calls.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.Blessings;
import io.v.v23.security.Caveat;
import io.v.v23.security.Discharge;
import io.v.v23.security.DischargeImpetus;
import io.v.v23.security.VSignature;
import io.v.v23.vdl.ClientRecvStream;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.Test;

public class AgentTest {
    private VContext ctx;
    private AgentClient agent;

    @Before
    public void setUp() throws Exception {
        // A new AgentServer for each test keeps store and root changes from carrying over between
        // tests.
        ctx = V.withServer(V.init(), "agent", new AgentServer());
        agent = AgentClientFactory.getAgentClient("agent");
    }

    @Test
    public void signsAndBlesses() throws Exception {
        byte[] key = get(agent.publicKey(ctx));
        byte[] message = "hello".getBytes(StandardCharsets.UTF_8);
        VSignature sig = get(agent.sign(ctx, message));
        // The algorithm name comes from the signature and the key is decoded as X.509-encoded EC,
        // so a passing verify shows the agent signed with the matching private key.
        Signature verifier = Signature.getInstance(sig.getAlgorithm());
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key)));
        verifier.update(message);
        assertTrue(verifier.verify(sig.getBytes()));

        Blessings self = get(agent.blessSelf(ctx, "alice", List.of()));
        // Self-blessing gives a single name equal to the given extension and carries the agent's
        // own key.
        assertEquals(List.of("alice"), self.getNames());
        assertArrayEquals(key, self.getPublicKey());

        byte[] other = {1, 2, 3};
        Blessings blessed = get(agent.bless(ctx, other, self, "phone", new Caveat("expiry"), List.of()));
        // The blesser's name and the extension are joined by a colon, so "alice" and "phone" give
        // "alice:phone", and the blessing carries the other key.
        assertEquals(List.of("alice:phone"), blessed.getNames());
        assertArrayEquals(other, blessed.getPublicKey());

        Caveat third = new Caveat("third-party");
        Discharge d = get(agent.mintDischarge(ctx, third, new Caveat("expiry"), List.of(new Caveat("method"))));
        // The discharge keeps the third-party caveat itself, and its caveat list holds the
        // required caveat first, then the additional ones in order.
        assertSame(third, d.getCaveat());
        assertEquals("expiry", d.getCaveats().get(0).getId());
        assertEquals("method", d.getCaveats().get(1).getId());
    }

    @Test
    public void keepsStoreAndRoots() throws Exception {
        // The stream is opened and its first recv requested before any change, so that change has
        // a listener to reach.
        ClientRecvStream<Boolean, Void> changes = agent.notifyWhenChanged(ctx);
        ListenableFuture<Boolean> first = changes.recv();
        byte[] root = {7, 7};
        BlessingPattern alice = new BlessingPattern("alice");
        // The stream's server side starts on its own thread: change the roots until it has seen one.
        for (int i = 0; i < 500 && !first.isDone(); i++) {
            get(agent.blessingRootsAdd(ctx, root, alice));
            Thread.sleep(10);
        }
        assertTrue(get(first));

        Blessings friend = new Blessings(null, List.of("alice:friend"));
        // The first set for pattern "bob" returns null because nothing was stored; the second
        // returns the replaced blessings, friend.
        assertNull(get(agent.blessingStoreSet(ctx, friend, new BlessingPattern("bob"))));
        // The store change is also reported on the notification stream as true.
        assertTrue(get(changes.recv()));
        Blessings other = new Blessings(null, List.of("alice:other"));
        assertSame(friend, get(agent.blessingStoreSet(ctx, other, new BlessingPattern("bob"))));
        // "bob:tv" matches the pattern "bob", so its blessings are returned; "carol" alone matches
        // no pattern and yields no names.
        assertEquals(List.of("alice:other"), get(agent.blessingStoreForPeer(ctx, List.of("carol", "bob:tv"))).getNames());
        assertEquals(List.of(), get(agent.blessingStoreForPeer(ctx, List.of("carol"))).getNames());
        assertEquals(Map.of(new BlessingPattern("bob"), other), get(agent.blessingStorePeerBlessings(ctx)));

        get(agent.blessingStoreSetDefault(ctx, friend));
        assertSame(friend, get(agent.blessingStoreDefault(ctx)));
        // The debug text lists each pattern with its names, such as "bob -> [alice:other]".
        assertTrue(get(agent.blessingStoreDebugString(ctx)).contains("bob -> [alice:other]"));

        Caveat caveat = new Caveat("third-party");
        Discharge d = new Discharge(caveat, List.of());
        DischargeImpetus impetus = new DischargeImpetus("get");
        get(agent.blessingStoreCacheDischarge(ctx, d, caveat, impetus));
        // A cached discharge is found again by the same caveat and impetus; clearing it makes the
        // next lookup return null.
        assertSame(d, get(agent.blessingStoreDischarge(ctx, caveat, impetus)));
        get(agent.blessingStoreClearDischarges(ctx, List.of(d)));
        assertNull(get(agent.blessingStoreDischarge(ctx, caveat, impetus)));

        get(agent.blessingRootsRecognized(ctx, root, "alice:phone"));
        // The dump maps each pattern to its roots, and the root added above is the first one
        // listed under "alice".
        assertArrayEquals(root, get(agent.blessingRootsDump(ctx)).get(alice).get(0));
        assertTrue(get(agent.blessingRootsDebugString(ctx)).startsWith("alice: "));
        get(changes.finish());
    }

    @Test
    public void unrecognizedRootFails() throws Exception {
        byte[] root = {7, 7};
        get(agent.blessingRootsAdd(ctx, root, new BlessingPattern("alice")));
        try {
            get(agent.blessingRootsRecognized(ctx, root, "bob"));
            fail("bob's root was recognized");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }
}

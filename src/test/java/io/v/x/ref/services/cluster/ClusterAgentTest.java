/*
 * Checks secret-based blessings on one "cluster" name, reached through an admin client and an
 * agent client. Each new secret is distinct, and seeking blessings with one returns a name built
 * from the server's root, ":agent" and a number. After forgetSecret, and for a secret never made,
 * the lookup must fail with NoSuchElementException.
 */
package io.v.x.ref.services.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.v.v23.V;
import io.v.v23.context.VContext;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ClusterAgentTest {
    @Test
    public void secretsGrantBlessingsUntilForgotten() throws Exception {
        // "root" is the prefix of every blessing name the server grants.
        VContext ctx = V.withServer(V.init(), "cluster", new ClusterAgentServer("root"));
        ClusterAgentAdminClient admin = ClusterAgentAdminClientFactory.getClusterAgentAdminClient("cluster");
        ClusterAgentClient agent = ClusterAgentClientFactory.getClusterAgentClient("cluster");

        String first = admin.newSecret(ctx).get(5, TimeUnit.SECONDS);
        String second = admin.newSecret(ctx).get(5, TimeUnit.SECONDS);
        assertNotEquals(first, second);
        // Blessings are numbered in the order the secrets were made, first giving agent1 and
        // second giving agent2, and the admin client can seek them too.
        assertEquals(List.of("root:agent1"), agent.seekBlessings(ctx, first).get(5, TimeUnit.SECONDS).getNames());
        assertEquals(List.of("root:agent2"), admin.seekBlessings(ctx, second).get(5, TimeUnit.SECONDS).getNames());

        admin.forgetSecret(ctx, first).get(5, TimeUnit.SECONDS);
        // A forgotten secret and one never made must fail the same way.
        for (String secret : new String[]{first, "never-made"}) {
            try {
                agent.seekBlessings(ctx, secret).get(5, TimeUnit.SECONDS);
                fail("blessed for " + secret);
            } catch (ExecutionException e) {
                assertTrue(e.getCause() instanceof NoSuchElementException);
            }
        }
    }
}

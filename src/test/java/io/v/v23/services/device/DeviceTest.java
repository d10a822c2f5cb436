/*
 * Tests the device-manager services against a DeviceServer that holds a claim token and two
 * profiles, served fresh before each test. Installations and instances are addressed by suffixes
 * under the served name. install returns an installation suffix, instantiating through that
 * installation returns an instance suffix, and app turns either suffix into an ApplicationClient.
 * The tests walk the state changes of both kinds of object, the one-time claim, versioned
 * per-object permissions and account associations. They also check the IllegalStateException or
 * NoSuchElementException that out-of-state calls and unknown suffixes produce.
 */
package io.v.v23.services.device;

import static io.v.v23.Calls.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.Blessings;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.application.Packages;
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.vdl.ClientStream;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.joda.time.Duration;
import org.junit.Before;
import org.junit.Test;

public class DeviceTest {
    /**
     * Both fields are reset by serve before every test, so no installation, claim or permission
     * change carries over between tests.
     */
    private VContext ctx;
    private DeviceClient device;

    @Before
    public void serve() {
        ctx = V.withServer(V.init(), "device", new DeviceServer("pair-4711", Set.of("linux-amd64", "linux-arm")));
        device = DeviceClientFactory.getDeviceClient("device");
    }

    /**
     * Waits through Calls.get and passes only if the failure cause has the given type. The real
     * cause goes into the assertion message.
     */
    private static void assertFails(Class<? extends Exception> cause, ListenableFuture<?> future) throws Exception {
        try {
            get(future);
            fail("expected " + cause.getSimpleName());
        } catch (ExecutionException e) {
            assertTrue(e.getCause().toString(), cause.isInstance(e.getCause()));
        }
    }

    /**
     * Builds a binary description named hello with the given profiles, which is the input that
     * isRunnable compares with the device's profiles.
     */
    private static io.v.v23.services.binary.Description binary(String... profiles) {
        io.v.v23.services.binary.Description description = new io.v.v23.services.binary.Description();
        description.name = "hello";
        description.profiles = Set.of(profiles);
        return description;
    }

    // Instantiates, blessing the key the device sends with blessingName.
    private String instantiate(ApplicationClient installation, String blessingName) throws Exception {
        // The device first sends the new instance's public key, and the test blesses that key and
        // sends the blessing back. The recv must therefore come before the send. finish then
        // yields the instance suffix.
        ClientStream<BlessClientMessage, BlessServerMessage, String> stream = installation.instantiate(ctx);
        BlessClientMessage blessing = new BlessClientMessage();
        blessing.appBlessings = new Blessings(get(stream.recv()).instancePublicKey, List.of(blessingName));
        get(stream.send(blessing));
        return get(stream.finish());
    }

    private ApplicationClient app(String suffix) {
        // The suffixes that install and instantiate return are relative to the served device name.
        return ApplicationClientFactory.getApplicationClient("device/" + suffix);
    }

    @Test
    public void describeIsRunnableResetAndAssociations() throws Exception {
        assertEquals(Set.of("linux-amd64", "linux-arm"), get(device.describe(ctx)).profiles);
        // A single shared profile is enough: linux-arm matches even though darwin-amd64 does not.
        // A binary that shares no profile with the device is not runnable.
        assertTrue(get(device.isRunnable(ctx, binary("darwin-amd64", "linux-arm"))));
        assertFalse(get(device.isRunnable(ctx, binary("windows-x86"))));

        get(device.reset(ctx, Duration.standardSeconds(30)));
        // The debug text ends with the reset deadline as Joda prints a Duration, so 30 seconds
        // shows as PT30S.
        assertTrue(get(device.debug(ctx)).endsWith("reset within PT30S"));

        get(device.associateAccount(ctx, List.of("root:bob", "root:alice"), "staff"));
        // The listing puts the identities in name order, the reverse of the order given, and ties
        // each of them to the same account.
        List<Association> associations = get(device.listAssociations(ctx));
        assertEquals(2, associations.size());
        assertEquals("root:alice", associations.get(0).identityName);
        assertEquals("staff", associations.get(0).accountName);
        assertEquals("root:bob", associations.get(1).identityName);
        assertEquals("staff", associations.get(1).accountName);
    }

    @Test
    public void claimTakesOnlyItsTokenAndOnlyOnce() throws Exception {
        ClaimableClient claimable = ClaimableClientFactory.getClaimableClient("device");
        // A wrong token fails with SecurityException. The right token works once, and repeating it
        // fails with IllegalStateException.
        assertFails(SecurityException.class, claimable.claim(ctx, "pair-0000"));
        get(claimable.claim(ctx, "pair-4711"));
        assertFails(IllegalStateException.class, claimable.claim(ctx, "pair-4711"));
    }

    @Test
    public void installInstantiateRunKillUpdateDeleteUninstall() throws Exception {
        Config config = new Config();
        config.put("port", "8080");
        Packages packages = new Packages();
        packages.put("data", "binaries/hello-data");
        // install returns the new installation's suffix, which app wraps in a client.
        ApplicationClient installation = app(get(device.install(ctx, "envelopes/hello", config, packages)));

        get(installation.updateTo(ctx, "envelopes/hello2"));
        // After updateTo the second envelope, the version is 2. The revert and update that follow
        // leave the installation Active at version 2 again.
        assertEquals("2", get(installation.status(ctx)).version);
        get(installation.revert(ctx));
        get(installation.update(ctx));
        Status status = get(installation.status(ctx));
        assertEquals("Active", status.state);
        assertEquals("2", status.version);
        // debug sums up the envelope, the state, the version and the config and packages given at
        // install.
        assertEquals("installation of envelopes/hello, Active, version 2, config {port=8080}, "
                + "packages {data=binaries/hello-data}", get(installation.debug(ctx)));

        ApplicationClient instance = app(instantiate(installation, "root:hello"));
        // A new instance starts NotRunning. run, kill and delete then move it to Running,
        // NotRunning and Deleted in turn.
        assertEquals("NotRunning", get(instance.status(ctx)).state);
        get(instance.run(ctx));
        assertEquals("Running", get(instance.status(ctx)).state);
        get(instance.kill(ctx, Duration.standardSeconds(2)));
        // The instance keeps its installation's envelope name but reports the updated version, and
        // the kill deadline shows as PT2S.
        assertEquals("instance of envelopes/hello, NotRunning, version 2, blessed as [root:hello], "
                + "killed within PT2S", get(instance.debug(ctx)));
        get(instance.delete(ctx));
        assertEquals("Deleted", get(instance.status(ctx)).state);

        get(installation.uninstall(ctx));
        assertEquals("Uninstalled", get(installation.status(ctx)).state);
    }

    @Test
    public void permissionsPerObjectWithVersions() throws Exception {
        // The installation is an object with permissions of its own, separate from the device's.
        String suffix = get(device.install(ctx, "envelopes/hello", new Config(), new Packages()));
        Permissions perms = new Permissions();
        perms.put("Admin", List.of(new BlessingPattern("root:admin")));
        // Permissions are versioned: setPermissions takes the version last read, and a successful
        // set changes it.
        String version = get(device.getPermissions(ctx)).version;
        get(device.setPermissions(ctx, perms, version));

        ObjectClient.GetPermissionsOut got = get(device.getPermissions(ctx));
        assertEquals(perms, got.perms);
        assertFalse(version.equals(got.version));
        // Setting the device's permissions does not reach the installation, whose permissions stay
        // empty.
        assertTrue(get(app(suffix).getPermissions(ctx)).perms.isEmpty());
        // The version read before the change is now stale, so reusing it fails.
        assertFails(IllegalStateException.class, device.setPermissions(ctx, new Permissions(), version));
    }

    @Test
    public void callsTheStateForbidsFail() throws Exception {
        ApplicationClient installation = app(get(device.install(ctx, "envelopes/hello", new Config(), new Packages())));
        ApplicationClient instance = app(instantiate(installation, "root:hello"));
        // Killing an instance that was never run fails. So do running a deleted instance and
        // instantiating from an uninstalled installation.
        assertFails(IllegalStateException.class, instance.kill(ctx, Duration.ZERO));
        get(instance.delete(ctx));
        assertFails(IllegalStateException.class, instance.run(ctx));

        get(installation.uninstall(ctx));
        assertFails(IllegalStateException.class, installation.instantiate(ctx).finish());
    }

    @Test
    public void unknownSuffixFails() throws Exception {
        // Neither an installation suffix nor an instance suffix that was never created can be
        // used.
        assertFails(NoSuchElementException.class, app("apps/9").status(ctx));
        assertFails(NoSuchElementException.class, app("apps/9/1").run(ctx));
    }
}

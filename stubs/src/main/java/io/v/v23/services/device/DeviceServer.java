// Stand-in for the device manager server: it starts no processes and touches no machine; it records
// what it is told and answers from that. The device is at the empty suffix, install makes an
// installation at "apps/<n>", and instantiate an instance at "<installation>/<m>". Each of them has
// its own Permissions, whose version counts the sets. A call to a suffix where nothing is fails with
// NoSuchElementException, a call the object there does not answer with UnsupportedOperationException,
// and a call its state forbids with IllegalStateException.
package io.v.v23.services.device;

import io.v.v23.rpc.ServerCall;
import io.v.v23.security.Blessings;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.application.Packages;
import io.v.v23.services.permissions.ObjectPermissions;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.joda.time.Duration;

public class DeviceServer {
    private abstract static class Obj {
        final ObjectPermissions perms = new ObjectPermissions();

        abstract String debug();

        Status status() {
            throw new UnsupportedOperationException("the device has no status here");
        }
    }

    private final class Device extends Obj {
        @Override
        String debug() {
            return "device, profiles " + profiles + ", claimed " + claimed + ", associations " + associations
                    + (resetDeadline == null ? "" : ", reset within " + resetDeadline);
        }
    }

    private static final class Installation extends Obj {
        // The envelope names it was installed from and updated to; the last is the current one.
        final List<String> envelopes = new ArrayList<>();
        Config config;
        Packages packages;
        boolean uninstalled;
        int instances;

        @Override
        String debug() {
            return "installation of " + envelopes.get(envelopes.size() - 1) + ", " + status().state + ", version "
                    + status().version + ", config " + config + ", packages " + packages;
        }

        @Override
        Status status() {
            return newStatus(uninstalled ? "Uninstalled" : "Active", String.valueOf(envelopes.size()));
        }
    }

    private static final class Instance extends Obj {
        String envelope;
        String version;
        Blessings blessings;
        String state = "NotRunning";
        Duration killDeadline;

        @Override
        String debug() {
            return "instance of " + envelope + ", " + state + ", version " + version + ", blessed as "
                    + blessings.getNames() + (killDeadline == null ? "" : ", killed within " + killDeadline);
        }

        @Override
        Status status() {
            return newStatus(state, version);
        }
    }

    private final String pairingToken;
    private final Set<String> profiles;
    private final Map<String, Obj> objects = new HashMap<>();
    // Identity name to account name.
    private final Map<String, String> associations = new TreeMap<>();
    private Duration resetDeadline;
    private boolean claimed;
    private int installs;

    /**
     * A device with the given profiles, which claim accepts once, with {@code pairingToken} only.
     */
    public DeviceServer(String pairingToken, Set<String> profiles) {
        if (pairingToken == null || pairingToken.isEmpty()) {
            throw new IllegalArgumentException("a device needs a pairing token");
        }
        this.pairingToken = pairingToken;
        this.profiles = new TreeSet<>(profiles);
        objects.put("", new Device());
    }

    public synchronized Description describe(ServerCall call) {
        find(call, Device.class);
        Description description = new Description();
        description.profiles = new TreeSet<>(profiles);
        return description;
    }

    // A binary is runnable when its description names one of the device's profiles.
    public synchronized boolean isRunnable(ServerCall call, io.v.v23.services.binary.Description binary) {
        find(call, Device.class);
        return binary.profiles != null && !Collections.disjoint(binary.profiles, profiles);
    }

    public synchronized void reset(ServerCall call, Duration deadline) {
        find(call, Device.class);
        resetDeadline = deadline;
    }

    public synchronized void associateAccount(ServerCall call, List<String> identityNames, String accountName) {
        find(call, Device.class);
        for (String name : identityNames) {
            associations.put(name, accountName);
        }
    }

    public synchronized List<Association> listAssociations(ServerCall call) {
        find(call, Device.class);
        List<Association> list = new ArrayList<>();
        for (Map.Entry<String, String> e : associations.entrySet()) {
            Association association = new Association();
            association.identityName = e.getKey();
            association.accountName = e.getValue();
            list.add(association);
        }
        return list;
    }

    // Claim succeeds once, and only with the pairing token the server was made with.
    public synchronized void claim(ServerCall call, String token) {
        find(call, Device.class);
        if (claimed) {
            throw new IllegalStateException("the device is already claimed");
        }
        if (!pairingToken.equals(token)) {
            throw new SecurityException("wrong pairing token");
        }
        claimed = true;
    }

    public synchronized String install(ServerCall call, String name, Config config, Packages packages) {
        find(call, Device.class);
        Installation installation = new Installation();
        installation.envelopes.add(name);
        installation.config = config;
        installation.packages = packages;
        String suffix = "apps/" + ++installs;
        objects.put(suffix, installation);
        return suffix;
    }

    // Sends the new instance's public key, takes the blessings for it, and returns its suffix.
    public String instantiate(ServerCall call) throws Exception {
        Instance instance = new Instance();
        String suffix;
        synchronized (this) {
            Installation installation = active(call);
            instance.envelope = installation.envelopes.get(installation.envelopes.size() - 1);
            instance.version = installation.status().version;
            suffix = call.suffix() + "/" + ++installation.instances;
        }
        BlessServerMessage key = new BlessServerMessage();
        key.instancePublicKey = new byte[32];
        new SecureRandom().nextBytes(key.instancePublicKey);
        call.send(key);
        BlessClientMessage blessing = (BlessClientMessage) call.recv();
        if (blessing.appBlessings == null
                || !Arrays.equals(blessing.appBlessings.getPublicKey(), key.instancePublicKey)) {
            throw new SecurityException("the blessings are not for the instance's public key");
        }
        instance.blessings = blessing.appBlessings;
        synchronized (this) {
            objects.put(suffix, instance);
        }
        return suffix;
    }

    // update fetches the envelope the installation is at again, as a new version.
    public synchronized void update(ServerCall call) {
        Installation installation = active(call);
        installation.envelopes.add(installation.envelopes.get(installation.envelopes.size() - 1));
    }

    public synchronized void updateTo(ServerCall call, String name) {
        active(call).envelopes.add(name);
    }

    public synchronized void revert(ServerCall call) {
        Installation installation = active(call);
        if (installation.envelopes.size() == 1) {
            throw new IllegalStateException(call.suffix() + " has no earlier version");
        }
        installation.envelopes.remove(installation.envelopes.size() - 1);
    }

    public synchronized void uninstall(ServerCall call) {
        active(call).uninstalled = true;
    }

    public synchronized void run(ServerCall call) {
        move(call, "NotRunning", "Running");
    }

    public synchronized void kill(ServerCall call, Duration deadline) {
        move(call, "Running", "NotRunning").killDeadline = deadline;
    }

    public synchronized void delete(ServerCall call) {
        move(call, "NotRunning", "Deleted");
    }

    public synchronized Status status(ServerCall call) {
        return find(call, Obj.class).status();
    }

    public synchronized String debug(ServerCall call) {
        return find(call, Obj.class).debug();
    }

    public synchronized Object[] getPermissions(ServerCall call) {
        return find(call, Obj.class).perms.get();
    }

    // A set with a non-empty version other than the current one fails.
    public synchronized void setPermissions(ServerCall call, Permissions perms, String version) {
        find(call, Obj.class).perms.set(perms, version);
    }

    private <T extends Obj> T find(ServerCall call, Class<T> kind) {
        Obj obj = objects.get(call.suffix());
        if (obj == null) {
            throw new NoSuchElementException("nothing at suffix \"" + call.suffix() + "\"");
        }
        if (!kind.isInstance(obj)) {
            throw new UnsupportedOperationException("\"" + call.suffix() + "\" does not answer that call");
        }
        return kind.cast(obj);
    }

    private Installation active(ServerCall call) {
        Installation installation = find(call, Installation.class);
        if (installation.uninstalled) {
            throw new IllegalStateException(call.suffix() + " is uninstalled");
        }
        return installation;
    }

    // Moves the instance at the call's suffix from state {@code from} to {@code to}.
    private Instance move(ServerCall call, String from, String to) {
        Instance instance = find(call, Instance.class);
        if (!instance.state.equals(from)) {
            throw new IllegalStateException(call.suffix() + " is " + instance.state + ", not " + from);
        }
        instance.state = to;
        return instance;
    }

    private static Status newStatus(String state, String version) {
        Status status = new Status();
        status.state = state;
        status.version = version;
        return status;
    }
}

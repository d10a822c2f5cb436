// Stand-in for the agent server (a signing service, not rebuilt): it holds a key pair made with
// java.security and keeps a blessing store and blessing roots in memory.
package io.v.x.ref.services.agent;

import io.v.v23.rpc.ServerCall;
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.Blessings;
import io.v.v23.security.Caveat;
import io.v.v23.security.Discharge;
import io.v.v23.security.DischargeImpetus;
import io.v.v23.security.VSignature;

import java.io.EOFException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Matching rule: a pattern matches a blessing name that equals it or starts with it followed by
// ":", the separator bless puts between a name and its extension.
public class AgentServer {
    public static final String ALGORITHM = "SHA256withECDSA";

    private final KeyPair keys;
    private final Map<BlessingPattern, Blessings> store = new LinkedHashMap<>();
    private final Map<BlessingPattern, List<byte[]>> roots = new LinkedHashMap<>();
    private final Map<String, Discharge> discharges = new HashMap<>();
    private final List<ServerCall> watchers = new ArrayList<>();
    private Blessings defaultBlessings;

    public AgentServer() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        keys = generator.generateKeyPair();
    }

    /**
     * Patterns are compared here only as plain prefixes, so Vanadium's "$" end marker and its
     * "..." match-all pattern get no special meaning in this stub.
     */
    static boolean matches(BlessingPattern pattern, String name) {
        return name.equals(pattern.getValue()) || name.startsWith(pattern.getValue() + ":");
    }

    /**
     * This stub ignores caveat and additionalCaveats and signs nothing: it only appends the
     * extension to each of wit's names. In Vanadium, bless puts the caveats into the new blessings
     * and signs them with the blesser's key.
     */
    public Blessings bless(ServerCall call, byte[] key, Blessings wit, String extension, Caveat caveat,
                           List<Caveat> additionalCaveats) {
        List<String> names = new ArrayList<>();
        for (String name : wit.getNames()) {
            names.add(name + ":" + extension);
        }
        return new Blessings(key, names);
    }

    /**
     * The caveats are dropped here, while a Vanadium self-blessing carries them.
     */
    public Blessings blessSelf(ServerCall call, String name, List<Caveat> caveats) {
        return new Blessings(publicKey(call), List.of(name));
    }

    public VSignature sign(ServerCall call, byte[] message) throws GeneralSecurityException {
        Signature signer = Signature.getInstance(ALGORITHM);
        signer.initSign(keys.getPrivate());
        signer.update(message);
        return new VSignature(ALGORITHM, signer.sign());
    }

    public Discharge mintDischarge(ServerCall call, Caveat forCaveat, Caveat caveatOnDischarge,
                                   List<Caveat> additionalCaveatsOnDischarge) {
        List<Caveat> caveats = new ArrayList<>(List.of(caveatOnDischarge));
        caveats.addAll(additionalCaveatsOnDischarge);
        return new Discharge(forCaveat, caveats);
    }

    public byte[] publicKey(ServerCall call) {
        return keys.getPublic().getEncoded();
    }

    public synchronized Blessings blessingStoreSet(ServerCall call, Blessings blessings, BlessingPattern forPeers) {
        Blessings old = blessings == null ? store.remove(forPeers) : store.put(forPeers, blessings);
        changed();
        return old;
    }

    // Returns the names of every stored blessings whose pattern matches one of the peer's names.
    public synchronized Blessings blessingStoreForPeer(ServerCall call, List<String> peerBlessings) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<BlessingPattern, Blessings> e : store.entrySet()) {
            if (peerBlessings.stream().anyMatch(peer -> matches(e.getKey(), peer))) {
                names.addAll(e.getValue().getNames());
            }
        }
        return new Blessings(publicKey(call), names);
    }

    public synchronized void blessingStoreSetDefault(ServerCall call, Blessings blessings) {
        defaultBlessings = blessings;
        changed();
    }

    public synchronized Blessings blessingStoreDefault(ServerCall call) {
        return defaultBlessings;
    }

    public synchronized Map<BlessingPattern, Blessings> blessingStorePeerBlessings(ServerCall call) {
        return new HashMap<>(store);
    }

    public synchronized String blessingStoreDebugString(ServerCall call) {
        StringBuilder s = new StringBuilder("Default: ")
                .append(defaultBlessings == null ? "none" : defaultBlessings.getNames()).append('\n');
        store.forEach((p, b) -> s.append(p).append(" -> ").append(b.getNames()).append('\n'));
        return s.toString();
    }

    // Discharges are cached by the id of the caveat they discharge.
    public synchronized void blessingStoreCacheDischarge(ServerCall call, Discharge discharge, Caveat caveat,
                                                         DischargeImpetus impetus) {
        discharges.put(caveat.getId(), discharge);
    }

    public synchronized void blessingStoreClearDischarges(ServerCall call, List<Discharge> cleared) {
        cleared.forEach(d -> discharges.remove(d.getCaveat().getId()));
    }

    public synchronized Discharge blessingStoreDischarge(ServerCall call, Caveat caveat, DischargeImpetus impetus) {
        return discharges.get(caveat.getId());
    }

    public synchronized void blessingRootsAdd(ServerCall call, byte[] root, BlessingPattern pattern) {
        roots.computeIfAbsent(pattern, p -> new ArrayList<>()).add(root);
        changed();
    }

    public synchronized void blessingRootsRecognized(ServerCall call, byte[] root, String blessing) {
        for (Map.Entry<BlessingPattern, List<byte[]>> e : roots.entrySet()) {
            if (matches(e.getKey(), blessing) && e.getValue().stream().anyMatch(r -> Arrays.equals(r, root))) {
                return;
            }
        }
        throw new IllegalArgumentException("the root is not recognized for " + blessing);
    }

    public synchronized Map<BlessingPattern, List<byte[]>> blessingRootsDump(ServerCall call) {
        Map<BlessingPattern, List<byte[]>> dump = new HashMap<>();
        roots.forEach((p, r) -> dump.put(p, new ArrayList<>(r)));
        return dump;
    }

    public synchronized String blessingRootsDebugString(ServerCall call) {
        StringBuilder s = new StringBuilder();
        roots.forEach((p, r) -> s.append(p).append(": ").append(r.size()).append(" root(s)\n"));
        return s.toString();
    }

    // Streams true on each change of the store or roots until the client closes its side.
    public void notifyWhenChanged(ServerCall call) throws InterruptedException {
        synchronized (this) {
            watchers.add(call);
        }
        try {
            while (true) {
                call.recv();
            }
        } catch (EOFException e) {
            // The client closed its side: the call ends.
        } finally {
            synchronized (this) {
                watchers.remove(call);
            }
        }
    }

    private void changed() {
        watchers.forEach(w -> w.send(true));
    }
}

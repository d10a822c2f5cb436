package io.v.x.ref.services.agent;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.Blessings;
import io.v.v23.security.Caveat;
import io.v.v23.security.Discharge;
import io.v.v23.security.DischargeImpetus;
import io.v.v23.security.VSignature;
import io.v.v23.vdl.ClientRecvStream;

import java.util.List;
import java.util.Map;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of the agent, a service that holds a private key and signs and blesses with it
 * for its callers; it also keeps their blessing store and blessing roots. Every call is
 * asynchronous apart from notifyWhenChanged, which hands back a stream object.
 */
public interface AgentClient {

    /**
     * Returns a ListenableFuture wrapping the blessings the agent makes for {@code key}: the names of
     * {@code wit} extended with {@code extension}, under {@code caveat} and
     * {@code additionalCaveats}.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> bless(VContext _context, byte[] key, Blessings wit, String extension, Caveat caveat, List<Caveat> additionalCaveats);

    /**
     * @deprecated Use {@link #bless(VContext, byte[], Blessings, String, Caveat, List, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Blessings> bless(VContext _context, byte[] key, Blessings wit, String extension, Caveat caveat, List<Caveat> additionalCaveats, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the blessings the agent makes for {@code key}: the names of
     * {@code wit} extended with {@code extension}, under {@code caveat} and
     * {@code additionalCaveats}.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> bless(VContext _context, byte[] key, Blessings wit, String extension, Caveat caveat, List<Caveat> additionalCaveats, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping blessings for the agent's own key under {@code name}, with
     * {@code caveats}.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessSelf(VContext _context, String name, List<Caveat> caveats);

    /**
     * @deprecated Use {@link #blessSelf(VContext, String, List, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Blessings> blessSelf(VContext _context, String name, List<Caveat> caveats, Options _opts);

    /**
     * Returns a ListenableFuture wrapping blessings for the agent's own key under {@code name}, with
     * {@code caveats}.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessSelf(VContext _context, String name, List<Caveat> caveats, RpcOptions _opts);

    /**
     * Signs the given message bytes remotely; the key used is held by the agent and never returned
     * through this stub. The signature verifies against {@link #publicKey}.
     */
    @CheckReturnValue
    ListenableFuture<VSignature> sign(VContext _context, byte[] message);

    /**
     * @deprecated Use {@link #sign(VContext, byte[], RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<VSignature> sign(VContext _context, byte[] message, Options _opts);

    /**
     * Signs the given message bytes remotely; the key used is held by the agent and never returned
     * through this stub. The signature verifies against {@link #publicKey}.
     */
    @CheckReturnValue
    ListenableFuture<VSignature> sign(VContext _context, byte[] message, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping a discharge for {@code forCaveat}, carrying
     * {@code caveatOnDischarge} and {@code additionalCaveatsOnDischarge}.
     */
    @CheckReturnValue
    ListenableFuture<Discharge> mintDischarge(VContext _context, Caveat forCaveat, Caveat caveatOnDischarge, List<Caveat> additionalCaveatsOnDischarge);

    /**
     * @deprecated Use {@link #mintDischarge(VContext, Caveat, Caveat, List, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Discharge> mintDischarge(VContext _context, Caveat forCaveat, Caveat caveatOnDischarge, List<Caveat> additionalCaveatsOnDischarge, Options _opts);

    /**
     * Returns a ListenableFuture wrapping a discharge for {@code forCaveat}, carrying
     * {@code caveatOnDischarge} and {@code additionalCaveatsOnDischarge}.
     */
    @CheckReturnValue
    ListenableFuture<Discharge> mintDischarge(VContext _context, Caveat forCaveat, Caveat caveatOnDischarge, List<Caveat> additionalCaveatsOnDischarge, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping the agent's public key as raw bytes.
     */
    @CheckReturnValue
    ListenableFuture<byte[]> publicKey(VContext _context);

    /**
     * @deprecated Use {@link #publicKey(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<byte[]> publicKey(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the agent's public key as raw bytes.
     */
    @CheckReturnValue
    ListenableFuture<byte[]> publicKey(VContext _context, RpcOptions _opts);

    /**
     * Stores {@code blessings} in the blessing store for peers matching {@code forPeers}; the
     * future wraps the blessings they replaced.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessingStoreSet(VContext _context, Blessings blessings, BlessingPattern forPeers);

    /**
     * @deprecated Use {@link #blessingStoreSet(VContext, Blessings, BlessingPattern, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Blessings> blessingStoreSet(VContext _context, Blessings blessings, BlessingPattern forPeers, Options _opts);

    /**
     * Stores {@code blessings} in the blessing store for peers matching {@code forPeers}; the
     * future wraps the blessings they replaced.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessingStoreSet(VContext _context, Blessings blessings, BlessingPattern forPeers, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping the stored blessings to present to a peer with the given
     * blessing names.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessingStoreForPeer(VContext _context, List<String> peerBlessings);

    /**
     * @deprecated Use {@link #blessingStoreForPeer(VContext, List, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Blessings> blessingStoreForPeer(VContext _context, List<String> peerBlessings, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the stored blessings to present to a peer with the given
     * blessing names.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessingStoreForPeer(VContext _context, List<String> peerBlessings, RpcOptions _opts);

    /**
     * Sets the blessing store's default blessings; the future resolves to null on success.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingStoreSetDefault(VContext _context, Blessings blessings);

    /**
     * @deprecated Use {@link #blessingStoreSetDefault(VContext, Blessings, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> blessingStoreSetDefault(VContext _context, Blessings blessings, Options _opts);

    /**
     * Sets the blessing store's default blessings; the future resolves to null on success.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingStoreSetDefault(VContext _context, Blessings blessings, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping the blessing store's default blessings.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessingStoreDefault(VContext _context);

    /**
     * @deprecated Use {@link #blessingStoreDefault(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Blessings> blessingStoreDefault(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the blessing store's default blessings.
     */
    @CheckReturnValue
    ListenableFuture<Blessings> blessingStoreDefault(VContext _context, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping every stored blessings, by the peer pattern it is stored
     * for.
     */
    @CheckReturnValue
    ListenableFuture<Map<BlessingPattern, Blessings>> blessingStorePeerBlessings(VContext _context);

    /**
     * @deprecated Use {@link #blessingStorePeerBlessings(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Map<BlessingPattern, Blessings>> blessingStorePeerBlessings(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping every stored blessings, by the peer pattern it is stored
     * for.
     */
    @CheckReturnValue
    ListenableFuture<Map<BlessingPattern, Blessings>> blessingStorePeerBlessings(VContext _context, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping a human-readable description of the blessing store.
     */
    @CheckReturnValue
    ListenableFuture<String> blessingStoreDebugString(VContext _context);

    /**
     * @deprecated Use {@link #blessingStoreDebugString(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<String> blessingStoreDebugString(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping a human-readable description of the blessing store.
     */
    @CheckReturnValue
    ListenableFuture<String> blessingStoreDebugString(VContext _context, RpcOptions _opts);

    /**
     * Caches {@code discharge}, the discharge for {@code caveat} asked for with {@code impetus}.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingStoreCacheDischarge(VContext _context, Discharge discharge, Caveat caveat, DischargeImpetus impetus);

    /**
     * @deprecated Use {@link #blessingStoreCacheDischarge(VContext, Discharge, Caveat, DischargeImpetus, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> blessingStoreCacheDischarge(VContext _context, Discharge discharge, Caveat caveat, DischargeImpetus impetus, Options _opts);

    /**
     * Caches {@code discharge}, the discharge for {@code caveat} asked for with {@code impetus}.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingStoreCacheDischarge(VContext _context, Discharge discharge, Caveat caveat, DischargeImpetus impetus, RpcOptions _opts);

    /**
     * Removes the given discharges from the blessing store's cache.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingStoreClearDischarges(VContext _context, List<Discharge> discharges);

    /**
     * @deprecated Use {@link #blessingStoreClearDischarges(VContext, List, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> blessingStoreClearDischarges(VContext _context, List<Discharge> discharges, Options _opts);

    /**
     * Removes the given discharges from the blessing store's cache.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingStoreClearDischarges(VContext _context, List<Discharge> discharges, RpcOptions _opts);

    /**
     * Looks up a cached discharge for the caveat; the future wraps it, or null when none is cached.
     */
    @CheckReturnValue
    ListenableFuture<Discharge> blessingStoreDischarge(VContext _context, Caveat caveat, DischargeImpetus impetus);

    /**
     * @deprecated Use {@link #blessingStoreDischarge(VContext, Caveat, DischargeImpetus, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Discharge> blessingStoreDischarge(VContext _context, Caveat caveat, DischargeImpetus impetus, Options _opts);

    /**
     * Looks up a cached discharge for the caveat; the future wraps it, or null when none is cached.
     */
    @CheckReturnValue
    ListenableFuture<Discharge> blessingStoreDischarge(VContext _context, Caveat caveat, DischargeImpetus impetus, RpcOptions _opts);

    /**
     * Adds {@code root}, the raw key bytes, as a recognized root for blessing names matching
     * {@code pattern}.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingRootsAdd(VContext _context, byte[] root, BlessingPattern pattern);

    /**
     * @deprecated Use {@link #blessingRootsAdd(VContext, byte[], BlessingPattern, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> blessingRootsAdd(VContext _context, byte[] root, BlessingPattern pattern, Options _opts);

    /**
     * Adds {@code root}, the raw key bytes, as a recognized root for blessing names matching
     * {@code pattern}.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingRootsAdd(VContext _context, byte[] root, BlessingPattern pattern, RpcOptions _opts);

    /**
     * Returns Void: success means the root is recognized for the blessing, and any other outcome
     * surfaces as a failed future.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingRootsRecognized(VContext _context, byte[] root, String blessing);

    /**
     * @deprecated Use {@link #blessingRootsRecognized(VContext, byte[], String, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> blessingRootsRecognized(VContext _context, byte[] root, String blessing, Options _opts);

    /**
     * Returns Void: success means the root is recognized for the blessing, and any other outcome
     * surfaces as a failed future.
     */
    @CheckReturnValue
    ListenableFuture<Void> blessingRootsRecognized(VContext _context, byte[] root, String blessing, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping the recognized roots, by the pattern they were added for.
     */
    @CheckReturnValue
    ListenableFuture<Map<BlessingPattern, List<byte [ ]>>> blessingRootsDump(VContext _context);

    /**
     * @deprecated Use {@link #blessingRootsDump(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Map<BlessingPattern, List<byte [ ]>>> blessingRootsDump(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the recognized roots, by the pattern they were added for.
     */
    @CheckReturnValue
    ListenableFuture<Map<BlessingPattern, List<byte [ ]>>> blessingRootsDump(VContext _context, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping a human-readable description of the blessing roots.
     */
    @CheckReturnValue
    ListenableFuture<String> blessingRootsDebugString(VContext _context);

    /**
     * @deprecated Use {@link #blessingRootsDebugString(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<String> blessingRootsDebugString(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping a human-readable description of the blessing roots.
     */
    @CheckReturnValue
    ListenableFuture<String> blessingRootsDebugString(VContext _context, RpcOptions _opts);

    /**
     * @return Returns a recv-only stream that yields an item each time the blessing store or roots
     *         change.
     */
    ClientRecvStream<Boolean, Void> notifyWhenChanged(VContext _context);

    /**
     * @deprecated Use {@link #notifyWhenChanged(VContext, RpcOptions)} instead.
     */
    @Deprecated
    ClientRecvStream<Boolean, Void> notifyWhenChanged(VContext _context, Options _opts);

    /**
     * @return Returns a recv-only stream that yields an item each time the blessing store or roots
     *         change.
     */
    ClientRecvStream<Boolean, Void> notifyWhenChanged(VContext _context, RpcOptions _opts);
}

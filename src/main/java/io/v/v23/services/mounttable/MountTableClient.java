package io.v.v23.services.mounttable;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.naming.MountEntry;
import io.v.v23.naming.MountFlag;
import io.v.v23.options.RpcOptions;
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.vdl.VdlUint32;

import javax.annotation.CheckReturnValue;

/**
 * The mounttable interfaces allows mounting names in one namespace onto an
 * object in another namespace. Typical mount tables (such as the one in
 * "v.io/v23/naming") implement these RPCs.
 * <p>
 * Some notes on name resolution: If an object, O, is mounted at the name
 * "a/b", and the termination condition is not satisfied, then resolution
 * proceeds as follows:
 * - If O implements Mounttable, then the call is forwarded to O.
 * - If O doesn't implement Mounttable, then resolution terminates at the name
 * "a/b" and returns this name. The client is likely to try to start a
 * Mounttable method when it gets to this case.
 * <p>
 * Clients are allowed to reference the Mounttable methods exported by O
 * directly by sending an RPC to a name of the form "a/b/<methodname>".
 * However, they should resolve first.
 */
public interface MountTableClient extends ObjectClient {
    
    /**
     * Mount adds the server <server> to the node on which it is invoked.
     */
    @CheckReturnValue
    public ListenableFuture<Void> mount(
            VContext context,
            String server,
            VdlUint32 ttl,
            MountFlag flags);
    /**
     * Deprecated overload that takes the older Options type; prefer the RpcOptions form.
     */
    @CheckReturnValue
    @Deprecated
    public ListenableFuture<Void> mount(
            VContext context,
            String server,
            VdlUint32 ttl,
            MountFlag flags,
            Options opts);
    /**
     * Same as mount without options; ttl and flags are passed through to the server unchanged.
     */
    @CheckReturnValue
    public ListenableFuture<Void> mount(
            VContext context,
            String server,
            VdlUint32 ttl,
            MountFlag flags,
            RpcOptions opts);
    
    /**
     * Unmount removes the server <server> from the node it is invoked on.  If
     * <server> is empty, all servers are removed.
     */
    @CheckReturnValue
    public ListenableFuture<Void> unmount(
            VContext context,
            String server);
    /**
     * Deprecated overload that takes the older Options type; prefer the RpcOptions form.
     */
    @CheckReturnValue
    @Deprecated
    public ListenableFuture<Void> unmount(
            VContext context,
            String server,
            Options opts);
    /**
     * Same as unmount without options; an empty server still removes all servers.
     */
    @CheckReturnValue
    public ListenableFuture<Void> unmount(
            VContext context,
            String server,
            RpcOptions opts);
    
    /**
     * Delete removes the receiver, subject to access granted by the supplied context.  If
     * DeleteSubTree == true, all nodes below the receiver are removed as
     * well.
     * 
     * Delete is special in that it doesn't take a name as argument.  That is
     * because all names in the namespace are already resolved in a call and
     * having a name in the VName signature would cause the name to be
     * resolved by the caller's stub.  By eliminating the name, the stub
     * does not resolve the name but instead the value within the name
     * in the vname.
     */
    @CheckReturnValue
    public ListenableFuture<Void> delete(
            VContext context,
            boolean deleteSubtree);
    /**
     * Deprecated overload that takes the older Options type; prefer the RpcOptions form.
     */
    @CheckReturnValue
    @Deprecated
    public ListenableFuture<Void> delete(
            VContext context,
            boolean deleteSubtree,
            Options opts);
    /**
     * Same as delete without options, with per-call RPC options; null means defaults.
     */
    @CheckReturnValue
    public ListenableFuture<Void> delete(
            VContext context,
            boolean deleteSubtree,
            RpcOptions opts);
    
    /**
     * ResolveStep returns the next server in a resolution in the
     * MountEntry.Servers field.  The remaining name is returned in the
     * MountEntry.Name field.  If the next name to resolve is served
     * by this server, the name returned in MountEntry.Name will be
     * empty and the servers field will be nil.
     */
    @CheckReturnValue
    public ListenableFuture<MountEntry> resolveStep(
            VContext context);
    /**
     * Deprecated overload that takes the older Options type; prefer the RpcOptions form.
     */
    @CheckReturnValue
    @Deprecated
    public ListenableFuture<MountEntry> resolveStep(
            VContext context,
            Options opts);
    /**
     * Same as resolveStep without options, with per-call RPC options; null means defaults.
     */
    @CheckReturnValue
    public ListenableFuture<MountEntry> resolveStep(
            VContext context,
            RpcOptions opts);
    
}

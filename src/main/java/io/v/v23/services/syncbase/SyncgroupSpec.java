package io.v.v23.services.syncbase;

import io.v.v23.security.access.Permissions;

import java.util.List;

/**
 * What a syncgroup shares and with whom, as createSyncgroup stores it and getSyncgroupSpec,
 * setSyncgroupSpec and joinSyncgroup pass it.
 */
public class SyncgroupSpec {
    /**
     * A description of the syncgroup for people.
     */
    public String description;
    /**
     * Who may join the syncgroup, read it and change its spec.
     */
    public Permissions perms;
    /**
     * The ids of the collections the syncgroup shares.
     */
    public List<Id> collections;
}

package io.v.v23.services.syncbase;

/**
 * What a member tells the syncgroup about itself when it creates or joins it; getSyncgroupMembers
 * maps each member's name to it.
 */
public class SyncgroupMemberInfo {
    /**
     * The member's sync priority; a member with a higher one is synced with first.
     */
    public int syncPriority;
}

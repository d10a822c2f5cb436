package io.v.v23.services.syncbase;

/**
 * Identifies a database, collection or syncgroup: the blessing of its creator and its name.
 */
public class Id {
    /**
     * The blessing of the creator.
     */
    public String blessing;
    /**
     * The name, unique among those with the same blessing.
     */
    public String name;
}

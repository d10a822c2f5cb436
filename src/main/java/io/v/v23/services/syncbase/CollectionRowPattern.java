package io.v.v23.services.syncbase;

/**
 * Selects rows for watchPatterns. Each field is a pattern in which '%' matches any run of
 * characters and '_' matches one character, as in a SQL LIKE.
 */
public class CollectionRowPattern {
    /**
     * Pattern for the blessing of the collection.
     */
    public String collectionBlessing;
    /**
     * Pattern for the name of the collection.
     */
    public String collectionName;
    /**
     * Pattern for the row key.
     */
    public String rowKey;
}

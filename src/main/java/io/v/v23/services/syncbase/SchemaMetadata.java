package io.v.v23.services.syncbase;

/**
 * Metadata about the schema of a database, set by create or setSchemaMetadata.
 */
public class SchemaMetadata {
    /**
     * The schema version.
     */
    public int version;
}

// Stand-in for the runtime's io.v.v23.options.RpcOptions: per-call options, which the in-process
// loopback does not act on.
package io.v.v23.options;

import io.v.v23.Options;

public class RpcOptions {
    /**
     * Converts legacy {@link Options} to {@link RpcOptions}; null stays null.
     */
    public static RpcOptions migrateOptions(Options opts) {
        return opts == null ? null : new RpcOptions();
    }
}

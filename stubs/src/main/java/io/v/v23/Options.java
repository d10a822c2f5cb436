// Stand-in for the runtime's io.v.v23.Options: a plain map of named option values.
package io.v.v23;

import java.util.HashMap;
import java.util.Map;

public class Options {
    private final Map<String, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}

// Stand-in for the allocator server: it creates no machines, only handles ("instance-1", ...) that
// it lists until they are destroyed.
package io.v.x.ref.services.allocator;

import io.v.v23.rpc.ServerCall;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class AllocatorServer {
    private final Set<String> handles = new LinkedHashSet<>();
    private int created;

    public synchronized String create(ServerCall call) {
        String handle = "instance-" + ++created;
        handles.add(handle);
        return handle;
    }

    public synchronized void destroy(ServerCall call, String handle) {
        if (!handles.remove(handle)) {
            throw new NoSuchElementException("no instance " + handle);
        }
    }

    public synchronized List<Instance> list(ServerCall call) {
        List<Instance> instances = new ArrayList<>();
        for (String handle : handles) {
            Instance instance = new Instance();
            instance.handle = handle;
            instances.add(instance);
        }
        return instances;
    }
}

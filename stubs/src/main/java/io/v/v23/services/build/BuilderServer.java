// Stand-in for the builder server (no toolchain here, plain): build takes the source Files sent over
// the stream and sends back, for each, a File named "<os>-<arch>/<source name>" (lower case) holding
// the source's contents, then finishes with a text listing what it built; describe(name) returns a
// binary Description naming the profiles ("<os>-<arch>") the source called name was built for, and
// fails with NoSuchElementException for a name never built.
package io.v.v23.services.build;

import io.v.v23.rpc.ServerCall;
import io.v.v23.services.binary.Description;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

public class BuilderServer {
    // Source name to the profiles it was built for.
    private final Map<String, Set<String>> built = new HashMap<>();

    public byte[] build(ServerCall call, Architecture arch, OperatingSystem os) throws InterruptedException {
        String profile = (os + "-" + arch).toLowerCase();
        StringBuilder output = new StringBuilder();
        while (true) {
            File source;
            try {
                source = (File) call.recv();
            } catch (EOFException e) {
                return output.toString().getBytes(StandardCharsets.UTF_8);
            }
            File binary = new File();
            binary.name = profile + "/" + source.name;
            binary.contents = source.contents;
            call.send(binary);
            synchronized (this) {
                built.computeIfAbsent(source.name, k -> new TreeSet<>()).add(profile);
            }
            output.append("built ").append(binary.name).append('\n');
        }
    }

    public synchronized Description describe(ServerCall call, String name) {
        Set<String> profiles = built.get(name);
        if (profiles == null) {
            throw new NoSuchElementException("nothing was built from " + name);
        }
        Description description = new Description();
        description.name = name;
        description.profiles = new TreeSet<>(profiles);
        return description;
    }
}

// Stand-in for the benchmark archiver: it keeps each archive in memory and names it
// "<scenario label>/<n>", n counting the archives of that label, with "/", ".mount" and ".sys" in
// the label replaced by "_".
package io.v.x.ref.services.ben.archive;

import io.v.v23.rpc.ServerCall;
import io.v.x.ref.services.ben.Run;
import io.v.x.ref.services.ben.Scenario;
import io.v.x.ref.services.ben.SourceCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BenchmarkArchiverServer {
    private final Map<String, List<Object[]>> archives = new LinkedHashMap<>();

    public synchronized String archive(ServerCall call, Scenario scenario, SourceCode code, List<Run> runs) {
        String label = scenario.label.replace("/", "_").replace(".mount", "_").replace(".sys", "_");
        List<Object[]> stored = archives.computeIfAbsent(label, l -> new ArrayList<>());
        stored.add(new Object[]{scenario, code, new ArrayList<>(runs)});
        return label + "/" + stored.size();
    }
}

/*
 * Checks that the archiver names each archive from the scenario label, with "/" replaced by "_",
 * followed by a count of that scenario's archives starting at 1.
 */
package io.v.x.ref.services.ben.archive;

import static org.junit.Assert.assertEquals;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.x.ref.services.ben.Run;
import io.v.x.ref.services.ben.Scenario;
import io.v.x.ref.services.ben.SourceCode;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BenchmarkArchiverTest {
    @Test
    public void archiveNamesEachArchiveOfAScenario() throws Exception {
        VContext ctx = V.withServer(V.init(), "archiver", new BenchmarkArchiverServer());
        BenchmarkArchiverClient archiver = BenchmarkArchiverClientFactory.getBenchmarkArchiverClient("archiver");
        Scenario scenario = new Scenario();
        scenario.label = "linux/amd64";
        SourceCode code = new SourceCode();
        code.value = "rev 42";
        Run run = new Run();
        run.name = "BenchmarkEcho";
        run.iterations = 1000;
        run.nanoSecsPerOp = 12.5;

        // "linux/amd64" becomes "linux_amd64"; the first archive is number 1, and the identical
        // second call gets 2, so equal inputs still get a new name.
        assertEquals("linux_amd64/1", archiver.archive(ctx, scenario, code, List.of(run)).get(5, TimeUnit.SECONDS));
        assertEquals("linux_amd64/2", archiver.archive(ctx, scenario, code, List.of(run)).get(5, TimeUnit.SECONDS));
    }
}

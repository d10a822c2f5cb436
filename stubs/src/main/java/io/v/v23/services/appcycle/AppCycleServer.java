// Stand-in for an application's app cycle server (the app's own lifecycle, plain): it is made with
// the number of steps the app takes to shut down; stop sends a Task for each step as it is done, then
// ends; forceStop stops at once; any call after the app stopped fails with IllegalStateException.
package io.v.v23.services.appcycle;

import io.v.v23.rpc.ServerCall;

public class AppCycleServer {
    private final int steps;
    private boolean stopped;

    public AppCycleServer(int steps) {
        this.steps = steps;
    }

    public void stop(ServerCall call) {
        stopNow();
        for (int i = 1; i <= steps; i++) {
            Task task = new Task();
            task.progress = i;
            task.goal = steps;
            call.send(task);
        }
    }

    public void forceStop(ServerCall call) {
        stopNow();
    }

    private synchronized void stopNow() {
        if (stopped) {
            throw new IllegalStateException("the app has stopped");
        }
        stopped = true;
    }
}

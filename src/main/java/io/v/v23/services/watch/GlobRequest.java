package io.v.v23.services.watch;

/**
 * What watchGlob watches: the names matching a glob pattern, from a resume marker on.
 */
public class GlobRequest {
    /**
     * The glob pattern the changed names must match.
     */
    public String pattern;
    /**
     * The point to watch from; null means from the start of the log.
     */
    public ResumeMarker resumeMarker;
}

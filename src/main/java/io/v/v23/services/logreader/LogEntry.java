package io.v.v23.services.logreader;

/**
 * One line of a log file, as readLog streams it.
 */
public class LogEntry {
    /**
     * The byte offset of the line's start in the file.
     */
    public long position;
    /**
     * The line's text, without its line end.
     */
    public String line;
}

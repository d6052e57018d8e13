package com.ralrelix.logging.capture;

/**
 * A place LogCapture sends entries to. log() says whether the destination wants the entry; if it
 * does, the formatted lines follow through logLine().
 */
public interface LogDest {

    boolean log(LogCapture.LogEntry entry);

    void logLine(String line);

    void flush();

    void roll();

    void shutdown();
}

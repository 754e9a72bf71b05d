/*
 * Stand-in for the metadata client library's utility: the stream that the factory logs to.
 */
package com.ralnoro.metadata.remote;

import java.io.PrintStream;

public class MdUtil {

    private PrintStream logStream;

    /** The stand-in writes no output of its own besides the log. */
    public void setOutputStream(PrintStream aOutputStream) {
    }

    public void setLogStream(PrintStream aLogStream) {
        logStream = aLogStream;
    }

    PrintStream getLogStream() {
        return logStream;
    }
}

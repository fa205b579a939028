package com.welmerex.eclipse.installhandlers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a stream of a started process to its end on a thread of its own and keeps what it read.
 */
public class StreamGobbler extends Thread {

    private final InputStream in;
    private final StringBuffer contents = new StringBuffer();

    public StreamGobbler(InputStream in) {
        this.in = in;
    }

    public void run() {
        try (Reader reader = new InputStreamReader(in)) {
            char[] buf = new char[1024];
            int len;
            while ((len = reader.read(buf)) >= 0)
                contents.append(buf, 0, len);
        } catch (IOException e) {
            // the process closed the stream: keep what was read
        }
    }

    /**
     * The text read, once the stream has ended.
     */
    public StringBuffer getStreamContents() {
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return contents;
    }
}

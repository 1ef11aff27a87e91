/*
 * Thread, registered by FileLog as a shutdown hook, that flushes and then closes the buffered log
 * stream, printing any I/O error.
 */
package jp.lanlanex.util;

import java.io.BufferedOutputStream;
import java.io.IOException;

class LogFlushThread extends Thread {
    private final BufferedOutputStream stream;

    LogFlushThread(BufferedOutputStream stream) {
        this.stream = stream;
    }

    @Override
    public void run() {
        try {
            this.stream.flush();
            this.stream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}

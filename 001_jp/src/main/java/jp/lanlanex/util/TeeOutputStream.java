/*
 * Output stream that writes each call to a target stream and flushes it at once, optionally copies
 * it to a console PrintStream, and appends it to FileLog's shared logBuffer when FileLog.verbose
 * is set or this tee is buffered.
 */
package jp.lanlanex.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class TeeOutputStream extends OutputStream {
    PrintStream console;
    OutputStream target;
    boolean buffered;

    public TeeOutputStream(OutputStream target, PrintStream console, boolean buffered) {
        this.target = target;
        this.console = console;
        this.buffered = buffered;
    }

    @Override
    public void write(int aBytes) throws IOException {
        this.target.write(aBytes);
        this.target.flush();
        if (this.console != null) {
            this.console.write(aBytes);
        }
        if (FileLog.verbose || this.buffered) {
            // Keeps the buffer bounded: once past bufferLimit, the oldest bufferLimit/2 characters
            // are dropped, e.g. 524289 characters shrink to 262145 before the append.
            if (FileLog.logBuffer.length() > FileLog.bufferLimit) {
                FileLog.logBuffer.delete(0, FileLog.bufferLimit / 2);
            }
            // Each byte is appended as one char, so multi-byte characters appear as separate chars
            // here.
            FileLog.logBuffer.append((char) aBytes);
        }
    }

    @Override
    public void write(byte[] aBytes, int aStart, int anEnd) throws IOException {
        this.target.write(aBytes, aStart, anEnd);
        this.target.flush();
        if (this.console != null) {
            this.console.write(aBytes, aStart, anEnd);
        }
        if (FileLog.verbose || this.buffered) {
            if (FileLog.logBuffer.length() > FileLog.bufferLimit) {
                FileLog.logBuffer.delete(0, FileLog.bufferLimit / 2);
            }
            // The byte range is decoded with the platform default charset before buffering.
            FileLog.logBuffer.append(new String(aBytes, aStart, anEnd));
        }
    }

    @Override
    public void write(byte[] aBytes) throws IOException {
        this.target.write(aBytes);
        this.target.flush();
        if (this.console != null) {
            this.console.write(aBytes);
        }
        if (FileLog.verbose || this.buffered) {
            if (FileLog.logBuffer.length() > FileLog.bufferLimit) {
                FileLog.logBuffer.delete(0, FileLog.bufferLimit / 2);
            }
            FileLog.logBuffer.append(new String(aBytes));
        }
    }
}

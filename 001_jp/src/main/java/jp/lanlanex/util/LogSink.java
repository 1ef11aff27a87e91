/*
 * Callback interface receiving a message string together with an integer level.
 */
package jp.lanlanex.util;

public interface LogSink {
    public void log(String message, int level);
}

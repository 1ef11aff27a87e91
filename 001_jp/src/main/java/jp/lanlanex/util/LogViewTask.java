/*
 * Runnable that shows the log file by calling FileLog.showLog.
 */
package jp.lanlanex.util;

class LogViewTask
implements Runnable {
    LogViewTask() {
    }

    @Override
    public void run() {
        FileLog.showLog();
    }
}

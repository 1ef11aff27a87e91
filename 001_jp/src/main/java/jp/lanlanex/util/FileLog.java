/*
 * Sends console output to an appended log file and can show that file in a dialog. startLogging
 * records the file, trims it if it exceeds the given limit, opens one buffered append stream,
 * attaches it to stdout and stderr through TeeOutputStream, and registers LogFlushThread to flush
 * and close it at shutdown. logBuffer, verbose and bufferLimit are shared with TeeOutputStream,
 * which keeps recent output in memory there.
 */
package jp.lanlanex.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import a.CoreStrings;
import jp.lanlanex.ui.console.ConsoleStreams;

public class FileLog {
    protected static StringBuffer logBuffer = new StringBuffer();
    protected static boolean verbose = false;
    /**
     * Character count at which TeeOutputStream trims logBuffer, dropping the oldest 262144
     * characters (half of 524288) before appending more.
     */
    protected static int bufferLimit = 524288;
    protected static int logLimit = 1048576;
    protected static int oldLogLimit = 4194304;
    static File logFile = null;
    static Object outLock = new Object();
    static Object errLock = new Object();
    static JDialog dialog = null;

    public static File getLogFile() {
        return logFile;
    }

    public static void startLogging(File logFile, int anAppPropLogLimit) {
        try {
            FileLog.logFile = logFile;
            if (anAppPropLogLimit <= 100000) {
                System.err.println("log size is to small");
            }
            FileUtil.prepareFile(logFile);
            if (logFile.exists() && logFile.length() > (long)anAppPropLogLimit) {
                System.out.println("-------------------------------------");
                System.out.println("  DELETE OLD LOGS");
                System.out.println("-------------------------------------");
                // A log beyond oldLogLimit is replaced entirely by a fixed text; a smaller one
                // keeps its tail, e.g. with a limit of 200000, a 300000-character log keeps its
                // last 100000 characters.
                if (logFile.length() > (long)oldLogLimit) {
                    FileUtil.writeText(logFile, CoreStrings.lookup("CORE-0286"));
                } else {
                    // keep only the newest half of the allowed size
                    String text = FileUtil.readText(logFile);
                    String restore = text.substring(Math.max(0, text.length() - anAppPropLogLimit / 2));
                    FileUtil.writeText(logFile, restore);
                }
            }
            // Opened in append mode so the trimmed content survives; the same stream feeds both
            // the stdout and stderr tees.
            BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(logFile, true));
            FileLog.registerStreams(fileOut);
            Runtime.getRuntime().addShutdownHook(new LogFlushThread(fileOut));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerStreams(OutputStream rawOutputStream) {
        try {
            ConsoleStreams.attachStdout(outLock, new TeeOutputStream(rawOutputStream, null, false));
            // Only the stderr tee is buffered, so error output always reaches logBuffer while
            // standard output does so only when verbose is set.
            ConsoleStreams.attachStderr(errLock, new TeeOutputStream(rawOutputStream, null, true));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLog() {
        try {
            // This is null if startLogging never ran; that gets the missing-log message.
            File logFile = FileLog.getLogFile();
            if (logFile == null || !logFile.exists()) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0287"));
                return;
            }
            String text = FileUtil.readText(logFile);
            if (text == null || text.length() == 0) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0287"));
                return;
            }
            PathTemplate.showText(CoreStrings.lookup("CORE-0288"), text, false);
        }
        catch (Throwable e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), String.valueOf(e));
            return;
        }
    }
}

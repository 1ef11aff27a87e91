/*
 * Writes a snapshot of every live thread's name and stack frames to standard error, framed by
 * start and finish banners that mark it as not being an exception. Any error during the dump is
 * printed rather than propagated.
 */
package jp.lanlanex.util;

import java.util.Map;

class ThreadDumpTask
implements Runnable {
    ThreadDumpTask() {
    }

    @Override
    public void run() {
        try {
            System.err.println("==========================================================================");
            System.err.println("==========================================================================");
            System.err.println("\tSTART ALL THREAD DUMP (NOT EXCEPTION)");
            System.err.println("==========================================================================");
            System.err.println("==========================================================================");
            // getAllStackTraces takes one snapshot, so threads started afterwards are not listed
            // and the stacks may already be stale when printed.
            Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
            for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                System.err.println("");
                System.err.println("---------------------------------------------------------------------");
                // Thread.toString gives the thread's name, priority and group as a header for its
                // frames.
                System.err.println(entry.getKey());
                for (StackTraceElement element : entry.getValue()) {
                    // Each frame is indented with a tab and "at", matching the usual stack-trace
                    // layout.
                    System.err.println("\tat " + element);
                }
            }
            System.err.println("==========================================================================");
            System.err.println("==========================================================================");
            System.err.println("\tFINISH ALL THREAD DUMP (NOT EXCEPTION)");
            System.err.println("==========================================================================");
            System.err.println("==========================================================================");
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

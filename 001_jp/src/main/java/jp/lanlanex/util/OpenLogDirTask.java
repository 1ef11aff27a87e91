/*
 * Opens the log directory from AppPaths through openInExplorer, printing any exception instead of
 * throwing.
 */
package jp.lanlanex.util;

class OpenLogDirTask
implements Runnable {
    OpenLogDirTask() {
    }

    @Override
    public void run() {
        try {
            AppPaths.openInExplorer(AppPaths.getLogDir());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

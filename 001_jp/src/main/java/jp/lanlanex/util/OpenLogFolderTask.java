/*
 * Runnable that opens AppPaths' log directory via openInExplorer and prints any exception it
 * raises.
 */
package jp.lanlanex.util;

class OpenLogFolderTask
implements Runnable {
    OpenLogFolderTask() {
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

/*
 * Opens the working directory through AppPaths.openInExplorer, printing any exception.
 */
package jp.lanlanex.util;

import java.io.File;

class OpenCurrentDirTask
implements Runnable {
    OpenCurrentDirTask() {
    }

    @Override
    public void run() {
        try {
            File dir = new File(".");
            // If "." is not a directory, the parent of its absolute path is opened instead.
            if (!dir.isDirectory()) {
                dir = dir.getAbsoluteFile().getParentFile();
            }
            AppPaths.openInExplorer(dir);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

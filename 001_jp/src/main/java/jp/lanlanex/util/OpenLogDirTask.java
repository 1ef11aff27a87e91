package jp.lanlanex.util;

class OpenLogDirTask
implements Runnable {
    OpenLogDirTask() {
    }

    @Override
    public void run() {
        try {
            // Failures are only printed, never thrown to the caller.
            AppPaths.openFolder(AppPaths.getLogDirectory());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

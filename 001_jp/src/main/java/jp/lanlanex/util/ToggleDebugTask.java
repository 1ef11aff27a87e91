/*
 * Flips DebugUtil's developer mode to its opposite and prints the new state as ON or OFF;
 * exceptions are printed, not thrown.
 */
package jp.lanlanex.util;

class ToggleDebugTask
implements Runnable {
    ToggleDebugTask() {
    }

    @Override
    public void run() {
        try {
            boolean isDeveloperMode = !DebugUtil.isDeveloperMode();
            DebugUtil.setDeveloperMode(isDeveloperMode);
            System.out.printf("Debug mode : %s\t\t\t\t\t@@\n", isDeveloperMode ? "ON" : "OFF");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Background thread that sleeps for a set delay and then, through ThreadUtil.runLater, restores
 * the cursors and moves the given progress dialog to a stored point;
 * SimpleProgressDialog.showAfter uses it to bring its off-screen dialog back into view.
 */
package jp.lanlanex.framework.progress.impl;

import java.awt.Point;

import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class DelayedRelocateThread extends Thread {

    final SimpleProgressDialog dialog;

    private final int delay;

    private final Point target;

    DelayedRelocateThread(SimpleProgressDialog target2, int delay2,
            Point target3) {
        this.dialog = target2;
        this.delay = delay2;
        this.target = target3;
    }

    @Override
    public void run() {
        try {
            // An interrupt, as sent by close, ends the sleep early and is swallowed, so the cursor
            // restore and relocation still run.
            sleep(this.delay);
        } catch (Exception e) {
        }
        ThreadUtil.runLater(new Runnable() {
                    @Override
                    public void run() {
                        CursorManager.restoreCursors();
                        dialog.setLocation(target);

                    }
                });
    }

}

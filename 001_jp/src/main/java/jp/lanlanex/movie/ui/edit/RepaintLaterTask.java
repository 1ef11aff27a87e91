/*
 * Deferred repaint for MvViewPanel. While the GUI is busy, running it reschedules the panel's
 * shared repaintTask 300 ms later under the same key; once the GUI is idle, it repaints the panel.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.GuiUtils;

//-----------------------------------------------------------------------
// 後で再描画する為のタスク
//-----------------------------------------------------------------------

/**
 * 繁忙状態でなければ再描画し、繁忙ならさらに遅らせる
 */
class RepaintLaterTask implements Runnable {

    final MvViewPanel owner;	
	RepaintLaterTask(MvViewPanel owner) {
		this.owner = owner;
	}
    @Override
    public void run()
    {
        if (GuiUtils.isBusy()) {
            // さらに遅らせる
            UtThread.invokeLaterOnce(300L, "MvViewPanel#repaintLater", true, owner.repaintTask);
        }
        else {
            owner.repaint();
        }
    }	    
}

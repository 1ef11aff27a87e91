/*
 * Triggers the file controller's redo item with a synthetic ActionEvent. Any throwable is printed
 * rather than propagated.
 */
package jp.telvifen.anime;

import java.awt.event.ActionEvent;

class RedoRunnable implements Runnable {
    final AnimeAppFrame frame;

    RedoRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        try {
            frame.host.getFileController().redoItem.actionPerformed( new ActionEvent( this, 0, "" ) );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

package jp.telvifen.anime;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/***
 * Disposes the frame only when closing is confirmed, otherwise keeps it visible.
 *
 */

class CloseWindowAdapter extends WindowAdapter
{
	final AnimeAppFrame owner;

	CloseWindowAdapter(AnimeAppFrame appFrame) {
            owner = appFrame;
        }

    @Override
	public void windowClosing(WindowEvent e) 
    {
        // Declining keeps the frame shown, which cancels the close; only a confirmed close
        // disposes it.
        if ( !owner.host.getFileController().trySaveAndExit() ){
            owner.setVisible(true);
        }else{
            owner.dispose();
        }
    }
    
}

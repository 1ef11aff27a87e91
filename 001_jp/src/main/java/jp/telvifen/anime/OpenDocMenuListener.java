/*
 * Makes the document stored on the clicked menu item the host's current document, then repaints
 * the view.
 */
package jp.telvifen.anime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/***
 * Opens the document stored on the selected menu item.
 *
 */

class OpenDocMenuListener implements ActionListener
{
	final AnimeAppFrame owner;

	OpenDocMenuListener(AnimeAppFrame appFrame) {
            owner = appFrame;
        }
    
    @Override
    public void actionPerformed(ActionEvent e) {
    	// The item must carry an L2DAnimeDoc under owner.sceneKey; any other stored type throws
    	// ClassCastException.
    	L2DAnimeDoc doc = (L2DAnimeDoc) 
    		((JMenuItem)e.getSource()).getClientProperty(owner.sceneKey);
    	owner.host.setCurrentDoc(doc);
    	owner.host.getDocController().repaintView();
    }

}

/*
 * Asks for confirmation when the start dialog's close button is pressed, with the document
 * controller as parent, and exits the application on Yes; on No the dialog stays open, since its
 * close operation does nothing.
 */
package jp.telvifen.anime.start;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import a.Translator;

class StartWindowCloser extends WindowAdapter
{
	final StartWindow window;
	StartWindowCloser(StartWindow window)
	{
		this.window=window;
	}

	@Override
	public void windowClosing(WindowEvent event)
	{
		int ret=JOptionPane.showConfirmDialog(window.app.getDocController(),
			Translator.tr2("CUBI-0315"),
			Translator.tr2("CUBI-0003"),
			JOptionPane.YES_NO_OPTION);
		
		if(ret==JOptionPane.YES_OPTION){
			System.exit(0);
		}
	}
	@Override
	public void windowClosed(WindowEvent event){}
}

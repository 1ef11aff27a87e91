/*
 * Deletes the data/template/mtn directory tree, relative to the working directory, when the action
 * fires; any Throwable, errors included, is printed and not rethrown.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jp.lanlanex.util.FileUtil;

class ClearTemplateListener implements ActionListener 
{
	final FittingPanel host;
	
	ClearTemplateListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			FileUtil.deleteRecursively( new File( "data/template/mtn" ) );
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}
};

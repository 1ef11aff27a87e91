/*
 * Shows a modal dialog at startup holding the start panel, and carries out what its buttons ask:
 * creating a project, importing one or opening a recent file, each hiding the dialog when it
 * succeeds. The dialog sits in a static field so openFile and hideDialog can reach it, which means
 * they work only after show has created it. When the dialog closes, show disposes it and runs the
 * app's cleaner, printing any failure instead of throwing it.
 */
package jp.telvifen.anime.start;

import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.util.GuiUtils;

/**
 *   
 * 起動時のウィンドウ
 *   
 */
public class StartWindow
{
	AnimeAppModel app;
	
	RecentFileList files;

	StartPanel panel;
	
	static JDialog dialog;
		
	public StartWindow(AnimeAppModel app,RecentFileList files)
	{
		this.app=app;
		this.files=files;
		
		panel=new StartPanel(this);
	}
	
	public JPanel getPanel()
	{
		return panel;
	}
	
	public void show(Frame owner,boolean isFirst)
	{
		dialog=new JDialog(owner,Translator.tr2("CUBI-0104"),true);
		dialog.setSize(500,400);
		
		// On the first start closing just disposes the dialog; otherwise the close is routed to
		// StartWindowCloser, which asks before exiting.
		if(isFirst){
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		}else{
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

			dialog.addWindowListener(new StartWindowCloser(this));
		}
		
		GuiUtils.centerOnScreen(dialog);
		
		StartWindow win=new StartWindow(app,files);
		dialog.getContentPane().add(win.getPanel());
		dialog.setVisible(true);
		// The dialog is modal, so setVisible(true) returns only after hideDialog or a close hides
		// it.
		dialog.dispose();
		
		try{
			app.getCleaner().cleanAll();
		}catch(Throwable ex){
			ex.printStackTrace();
		}
	}
	
	public void onNewSelected()
	{
		if(app.getFileController().createProjectFromMovie()){
			hideDialog();
		}
	}
	
	public void onOpenSelected()
	{
		if(app.getFileController().importProject()){
			hideDialog();
		}
	}

	final void openFile(File file)
	{
		Progress.run(dialog,new FileOpenTask(this,file));
	}

	final void hideDialog()
	{
		dialog.setVisible(false);
	}
	
	
}

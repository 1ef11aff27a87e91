/*
 * Runs an AsyncTask under a modal progress dialog: it builds the dialog over the given or active
 * window, starts a worker thread running ProgressRunner, then shows the dialog.
 * nullToNullProgressHandler turns null into a shared handler that does nothing.
 */
package jp.lanlanex.framework.progress;

import java.awt.Component;

import a.CoreStrings;
import jp.lanlanex.framework.progress.swing.NullProgressHandler;
import jp.lanlanex.framework.progress.swing.ProgressDialog;
import jp.lanlanex.util.GuiUtils;

public class Progress {

	static NullProgressHandler defaultHandler = new NullProgressHandler();
	
	public static void run(AsyncTask task){
		Component activeWindow = jp.lanlanex.util.GuiUtils.getActiveWindow();
		run(activeWindow,task);
	}
	
	public static void run(Component parent,AsyncTask task){
		ProgressDialog monitor = ProgressDialog.create(parent,CoreStrings.lookup("CORE-0096"));
		GuiUtils.centerOnParent(monitor,parent);
		Runnable runnable = new ProgressRunner( monitor,task ,monitor);
		// Started first because the worker waits for the dialog to appear and disposes it when the
		// task ends, which closes the dialog showAfter opens.
		new Thread(runnable).start();
		monitor.showAfter(100);
  }
	
	public static ProgressHandler nullToNullProgressHandler(ProgressHandler monitor) {
		if(monitor==null) return defaultHandler;
		return monitor;	
  }
}

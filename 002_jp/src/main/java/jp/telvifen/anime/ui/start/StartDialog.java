/*
 * Runs the modal start screen, which offers new, open and recent-file actions through a
 * StartPanel. The static dialog field is set in showDialog and used by loadFile and hideDialog, so
 * showDialog must run first. Each action hides the dialog only when the file controller reports
 * success. Hiding it lets the blocking setVisible call in showDialog return, after which the
 * dialog is disposed and the model initializer runs.
 */
package jp.telvifen.anime.ui.start;

import i18n.CubismText;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import jp.telvifen.anime.AnimeAppModel;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.util.UtGui;

/**
 * 新規ファイル作成のダイアログ
 * 
 */
public class StartDialog
{
	
	AnimeAppModel appModel;
	RecentFiles recentFiles;
	StartPanel panel;
	
	
	/**
	 * ダイアログを示します。
	 */
	static JDialog dialog;
	
	
	public StartDialog(AnimeAppModel appModel, final RecentFiles recentFiles)
	{
		this.appModel = appModel;
		this.recentFiles = recentFiles;
		
		panel = new StartPanel(this);
	}
	
	public JPanel getPanel()
	{
		return 	panel;
	}
	
	/**
	 * ダイアログを表示します。
	 * closableがfalseの場合、閉じるボタン押下ではアプリケーションを終了するか確認します。
	 */
	public  void showDialog(Frame owner, boolean closable)
	{
		//---モーダルダイアログを構築して表示
		dialog = new JDialog(owner, CubismText.getText("CUBI-0104"),true);
		dialog.setSize(500,400);
		// When closable is false, closing the window asks for confirmation and exits the JVM on
		// yes. On no the dialog stays open, because DO_NOTHING_ON_CLOSE is set.
		if(closable){
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}else{
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter(){
				@Override
				public void windowClosing(WindowEvent e)
				{
					if(JOptionPane.showConfirmDialog(appModel.getFrame(), CubismText.getText("CUBI-0315"), CubismText.getText("CUBI-0003"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
						System.exit(0);
					}
				}
				@Override
				public void windowClosed(WindowEvent e)
				{
				}
			});
		}
		UtGui.applyStyle((Component) dialog);
		// The content comes from a new StartDialog built with the same model and recent files. Its
		// actions still reach this window through the static dialog field.
		StartDialog d = new StartDialog(appModel, recentFiles);
		dialog.getContentPane().add(d.getPanel());
		// Because the dialog is modal, this call blocks until hideDialog or a close hides the
		// dialog.
		dialog.setVisible(true);
		dialog.dispose();
			
		// Runs once setVisible has returned and the dialog is disposed. Any Throwable from
		// initialization is printed and not rethrown.
		try{
			appModel.getInitializer().initialize();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	public void onNewClicked()
	{
		if(appModel.getFileController().createNew()){
			hideDialog();
		}
	}
	public void onOpenClicked()
	{
		if(appModel.getFileController().open()){
			hideDialog();
		}
	}
	final void loadFile(final File file)
	{
		// ProgressRunner runs the load with the dialog as parent and hands its reporter to the
		// file controller. The dialog is hidden only if load returns true.
		ProgressRunner.runWithDialog(dialog, new ProgressTask(){
			@Override
			public void execute(ProgressReporter reporter)
			{
				boolean result=appModel.getFileController().load(file, reporter);
				if(result){
					hideDialog();
				}
			}
		});
	} 
	
	private void hideDialog()
	{
		dialog.setVisible(false);
	}
}

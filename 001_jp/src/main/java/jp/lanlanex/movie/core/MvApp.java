/*
 * Base for the editor application. It holds the project, the editor options, the tool window and a
 * static reference to the most recently built instance, and it forwards document queries to the
 * project. Subclasses supply the UI handler, the controller and drop handling.
 */
package jp.lanlanex.movie.core;

import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DropTargetDropEvent;

import jp.lanlanex.app.AppModel;
import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.movie.playback.EditorOptions;
import jp.lanlanex.movie.ui.edit.MvViewPanel;

/**
 * 動画エディタアプリケーションの一連のプロセスを表す.
 * 実際の制御はこのクラスを継承することで行われる.
 */
public abstract class MvApp extends AppModel
{
	protected EditorOptions editState = new EditorOptions();
	
	public TextLayer textLayer;
	
	protected MvProject project;
	
	protected MvViewPanel toolWindow;
	
	public static MvApp instance = null;

	public MvApp()
	{
		// Each construction overwrites the shared instance, so the last MvApp created is the one
		// seen through it.
		instance = this;
	}
	
	/**
	 * カレントドキュメントの変更.
	 */
	public void setCurrentDoc(MvDoc doc)
	{	
		this.project.setCurrentDoc(doc);
	}
	
	public MvDoc getCurrentDoc()
	{
		// Only this getter tolerates a missing project; setCurrentDoc and getDocs need setProject
		// to have run first.
		if (project == null)
			return null;
		else
			return this.project.getCurrentDoc();
	}
	
	public MvDoc[] getDocs()
	{
		return this.project.getDocs();
	}
	
	public void setProject(MvProject project)
	{
		this.project = project;
		// Links the project back to this app; MvProject.setApp also hands the app to each of its
		// documents.
		this.project.setApp(this);
	}
	
	/**
	 * 一時保存用のクリップボード
	 */
	public Clipboard getClipboard()
	{
		return clipboard;	
	}

	public EditorOptions getEditState()
	{
		return editState;
	}

	public abstract MvUiHandler getUiHandler();
	
	public abstract Lifecycle getController();
	
	public abstract String handleDrop(DropTargetDropEvent evt);

	public MvViewPanel getToolWindow()
	{
		return toolWindow;
	}

	public void setToolWindow(MvViewPanel panel)
	{
		toolWindow = panel;
	}

}

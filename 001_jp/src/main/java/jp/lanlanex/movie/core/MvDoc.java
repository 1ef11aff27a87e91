/*
 * One document in a project. It owns a scene, a display name, search tags and an options map, and
 * saves and loads them through the Xs reader and writer under a version number. Each document has
 * its own state registry and an undo manager bound to it, which marks the document dirty on every
 * added edit. The undo and redo actions drive that manager. Clipboard access goes through the
 * owning MvApp, so the app must be set before it is used.
 */
package jp.lanlanex.movie.core;

import java.awt.datatransfer.Clipboard;
import java.util.HashMap;

import javax.swing.AbstractAction;

import a.MovieStrings;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 個々のファイル、スタックに相当するドキュメントクラス。<br>
 */
public abstract class MvDoc implements AppContext, XsSerializable
{
	private transient MvApp app;

	protected String name = MovieStrings.lookup("MOVI-0000");

	protected MvScene scene;
	
	protected String tags = "";
	
	protected HashMap options = null;
	
	/**
	 * Field initializers run in textual order, so registry already exists when undoManager is
	 * built from it just below.
	 */
	protected transient StateManager registry = new StateManager();
	
	public transient SelectionUndoManager undoManager = new MvDocUndoManager(this, registry, 100);
	
	protected transient boolean dirty = false;

	static int instanceCount = 0;
	
	public AbstractAction redoAction = new RedoAction(this, "Redo");
	
	public AbstractAction undoAction = new UndoAction(this, "Undo");

	public MvDoc()
	{
		// Leaves app null; setApp, for example via MvProject.setApp, must supply it before
		// getClipboard is called.
		this(null);
	}
	public MvDoc(MvApp app)
	{
		this.app = app;
		this.instanceCount++;
	}
	
	public void refreshScene()
	{
		if (scene != null)
			scene.reset();
	}
	
	public void setApp(MvApp app)
	{
		this.app = app;
	}
	
	@Override
	public void read(XsReader r, Element e) throws XsNotFoundException
	{
		// The scene is read before the version. Fields added in later versions fall back to
		// defaults: a version 1002 element gets its name and tags, but options stays null.
		scene = (MvScene) r.readObject(e, "scene");
		int version = r.readVersion(e);
		if (version >= 1001)
			this.name = (String) r.readObject(e, "sceneName");
		else
			this.name = MovieStrings.lookup("MOVI-0000");
		if (version >= 1002)
			this.tags = (String) r.readObject(e, "tags");
		else
			this.tags = "";
		if (version >= 1003)
			this.options = (HashMap) r.readObject(e, "options");
		else
			this.options = null;
	}
	
	@Override
	public void write(XsWriter w, Element e)
	{
		// Always writes version 1003 with every field, so reading a file saved here takes every
		// version branch.
		w.writeVersion(e, 1003);
		w.writeObject(e, "scene", scene);
		w.writeObject(e, "sceneName", name);
		w.writeObject(e, "tags", tags);
		w.writeObject(e, "options", options);
	}
	
	public void onActivate()
	{
		
	}
	
	public void onDeactivate()
	{
		
	}
	
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
	
	public boolean isDirty()
	{
		return dirty;
	}
	
	@Override
	public Clipboard getClipboard()
	{
		return app.getClipboard();
	}
	
	public MvMovieInfo getMovieInfo()
	{
		return scene.getMovieInfo();
	}

	public ImageCanvas getCanvas()
	{
		// Builds a new ImageCanvas on each call from the scene's movie width, height and
		// background.
		return scene.getMovieInfo().toImageCanvas();
	}
	
	public MvScene getScene()
	{
		return scene;
	}
	
	public void setScene(MvScene scene)
	{
		this.scene = scene;
		// Gives the scene a back reference to this document, so scene must not be null.
		scene.setDoc(this);
	}
	
	public MvCaretSelection getCaretSelection()
	{
		// Looks the selection up in this document's registry under its selector key and casts it.
		return (MvCaretSelection) registry.getState(MvCaretSelection.selector);
	}

	public ResizeTool getUiSelection()
	{
		return (ResizeTool) registry.getState(ResizeTool.layerSelector);
	}
	
	/**
	 * Returns the registry.
	 * @return StateManager
	 */
	@Override
	public StateManager getModel()
	{
		return registry;
	}

	/**
	 * @return MvDocUndoManager
	 */
	public SelectionUndoManager getUndoManager()
	{
		return undoManager;
	}

	/**
	 * MvApp を返す。
	 */
	public MvApp getApp()
	{
		return app;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
	public String getTags()
	{
		return tags;
	}

	public void setTags(String string)
	{
		tags = string;
	}
	public boolean matches(String keywords)
	{
		// Splits on spaces, tabs or commas, and every word must appear in the tags or the name.
		// For example, "cat,dog" matches name "cat" with tags "dog", but not name "cat" with empty
		// tags.
		String[] words = keywords.split("[ \t,]");
		boolean match = true;
		for (int i = 0; i < words.length; i++)
		{
			String word = words[i];
			match &= this.tags.indexOf(word) >= 0 || this.name.indexOf(word) >= 0;
		}		
		return match;
	}
	@Override
	public HistorySource getView()
	{
		return getUndoManager();
	}

}

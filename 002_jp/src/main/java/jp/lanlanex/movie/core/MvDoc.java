/*
 * A single movie document: its scene, display name, search tags and an options map, all saved to
 * XML with version checks. Each document has its own selection and an undo manager bound to that
 * selection. The undo manager marks the document dirty whenever an edit is added, and MvProject
 * reads that flag. Several accessors forward to the scene, so they need setScene or read to have
 * run first.
 */
package jp.lanlanex.movie.core;

import i18n.MovieText;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.app.AppContext;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.selection.Selection;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Movie Document
 */
public abstract class MvDoc implements AppContext, XmlSerializable {
	/**
	 * Transient, so it is not written to XML; MvProject.setApp restores it after loading.
	 */
	private transient MovieApp app;

	protected String sceneName = MovieText.getText("MOVI-0000");
	protected MvScene scene;	// ドキュメントの中身
	protected String tags = "";
	protected HashMap options = null;

	protected transient Selection selection = new Selection();
	protected transient SelectionUndoManager undoManager
		= new SelectionUndoManager(selection, 100) {
		@Override
		public synchronized boolean addEdit(UndoableEdit anEdit) {
			// Any added edit sets dirty, including one that cannot be undone; such edits are only
			// logged.
			dirty = true;
			if (! anEdit.canUndo()) System.out.printf("cannot undo : %s\t\t\t\t\t@@MvDoc\n", anEdit);
			return super.addEdit(anEdit);
		}
	};
	protected transient boolean dirty = false;

	/**
	 * Counts constructions across all subclasses and is never decremented in this class.
	 */
	static int instanceCount = 0;

	public MvDoc() {
		this(null);
	}

	public MvDoc(MovieApp app) {
	    this.app = app;
        instanceCount++;
	}

	public void release() {
		if (scene != null) {
			scene.refreshTracks();
		}
	}

	public void setApp(MovieApp app) {
		this.app = app;
	}

	@Override
	public void read(XmlReader reader, Element el) throws XmlSerializeException {
		scene = (MvScene) reader.readObject(el, "scene");
		int version = reader.parseVersion(el);
		if (version >= 1001) {
			sceneName = (String) reader.readObject(el, "sceneName");
		}
		else {
			sceneName = MovieText.getText("MOVI-0000");
		}
		if (version >= 1002) {
			tags = (String) reader.readObject(el, "tags");
		}
		else {
			tags = "";
		}
        if (version >= 1003) {
            options = (HashMap) reader.readObject(el, "options");
        }
        else {
            options = null;
        }
	}

	@Override
	public void write(XsWriter writer, Element el) throws XmlSerializeException {
        // Always writes version 1003 with all four fields, so read's fallbacks only apply to older
        // files.
        writer.setVersionAttribute(el, 1003);
        writer.writeObject(el, "scene", scene);
        writer.writeObject(el, "sceneName", sceneName);
        writer.writeObject(el, "tags", tags);
        writer.writeObject(el, "options", options);
	}

	// 何もしないメソッド。派生クラスでオーバーライドする。
	public void activate() {
	}

	/**
	 * MvProject.setCurrentDoc calls this on the outgoing document before it calls activate on the
	 * incoming one.
	 */
	public void deactivate() {
	}

	public void setDirty(boolean dirty) {
	    this.dirty = dirty;
	}

	public boolean isDirty() {
	    return dirty;
	}

	@Override
	public Clipboard getClipboard() {
		// Needs app to be set; it is null after the no-argument constructor until setApp runs.
		return app.getClipboard();
	}

	// MvScene へ forward 的なアクセス。
	public MvMovieInfo getMovieInfo() {
	    return scene.getMovieInfo();
	}

	public ImageCanvas getCanvas() {
		// Builds a new canvas on each call, sized and coloured from the movie info.
		return scene.getMovieInfo().createCanvas();
	}

	public MvScene getScene() {
	    return scene;
	}

	/**
	 * シーン (Model) をセットする.
	 * {@link MvScene#setDoc(MvDoc)} を呼び出して doc の参照も更新する。
	 */
	public void setScene(MvScene scene) {
	    this.scene = scene;
	    // scene must be non-null, because its back-reference to this document is set here.
	    scene.setDoc(this);
	}


	public SelectionManager getSelector() {
		return (SelectionManager)this.selection.getProperty(SelectionManager.KEY);
	}

	public EditSelector getEditor() {
		return (EditSelector)this.selection.getProperty(EditSelector.KEY);
	}

	@Override
	public Selection getSelection() {
		return selection;
	}

	@Override
	public SelectionUndoManager getUndoManager() {
		return undoManager;
	}

	public MovieApp getApp() {
		return app;
	}

	/**
	 * このドキュメントの名前を返す.
	 */
	public String getName() {
		return sceneName;
	}
	/**
	 * このドキュメントの名前をセットする.
	 */
    public void setName(String name) {
        this.sceneName = name;
    }

	@Override
	public String toString() {
		return sceneName;
	}

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * 空白・タブ・カンマで区切った各語がすべてタグか名前に含まれる場合に true を返す。
     */
    public boolean matches(String text) {
        String[] queries = text.split("[ \t,]");
        boolean result = true;
        for (int i = 0; i < queries.length; i++) {
            String query = queries[i];
            result &= tags.indexOf(query) >= 0 || sceneName.indexOf(query) >= 0;
        }
        return result;
    }

	protected AbstractAction redoAction = new AbstractAction("Redo") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The canRedo and canUndo checks turn these actions into no-ops when there is nothing
			// to redo or undo.
			if (undoManager.canRedo())
			    undoManager.redo();
		}
	};

	protected AbstractAction undoAction = new AbstractAction("Undo") {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (undoManager.canUndo())
				undoManager.undo();
		}
	};

}

/*
 * Base application model that owns the playback state, the current project and the edit view.
 * Document access goes through the project, so setProject must run before switchDoc or getDocs.
 * Subclasses supply the tool handler, the lifecycle and drop handling.
 */
package jp.lanlanex.movie.core;

import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DropTargetDropEvent;

import jp.lanlanex.app.AppModel;
import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.movie.play.PlaybackState;
import jp.lanlanex.movie.ui.view.MvViewPanel;

/**
 * ムービーアプリケーションの抽象クラス。
 * <p>生成時に static フィールドに自分を格納する。</p>
 */
public abstract class MovieApp extends AppModel {
    protected PlaybackState player = new PlaybackState();

    public TextLayer textLayer;

    protected MvProject project;

    protected MvViewPanel view;

    /**
     * Set by every constructor call, so it always points at the most recently constructed app.
     */
    public static MovieApp instance = null;

    public MovieApp() {
        instance = this;
    }

    /**
     * 現在のドキュメントを切り替える。
     *
     * @param doc
     */
    public void switchDoc(MvDoc doc) {
        // Activation and deactivation of the documents happen in MvProject.setCurrentDoc. A null
        // project throws NullPointerException here.
        project.setCurrentDoc(doc);
    }
    /**
     * MvDoc への forward アクセサ。
     */
    public MvDoc getCurrentDoc() {
        // This guard lets callers ask before any project is set; getDocs has no such guard.
        if (project == null) return null;
        return project.getCurrentDoc();
    }

    /**
     * MvDoc 一覧を取得する。
     */
    public MvDoc[] getDocs() {
        return project.getDocs();
    }

    /**
     * アプリケーションの MvProject インスタンスをセットする。
     * @param project
     */
    public void setProject(MvProject project) {
        this.project = project;
        // This call hands the app to the project, which passes it on to each document it already
        // holds, so their getClipboard and getApp calls work.
        this.project.setApp(this);
    }

    public Clipboard getClipboard() {
        // The clipboard field is inherited from AppModel. MvDoc.getClipboard reads it through this
        // method.
        return this.clipboard;
    }

    public PlaybackState getPlayer() {
        return this.player;
    }

    public abstract ToolHandler getToolHandler();

    public abstract Lifecycle getLifecycle();

    public abstract String handleDrop(DropTargetDropEvent event);

    /** 編集ビューを取得。 */
    public MvViewPanel getView() {
        return this.view;
    }

    public void setView(MvViewPanel view) {
        this.view = view;
    }

}

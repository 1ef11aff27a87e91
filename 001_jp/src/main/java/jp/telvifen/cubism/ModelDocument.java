/*
 * Holds one open model's state: its file, the model, a modified flag, a registry of selection
 * states, and an undo manager with its menu actions. The constructor builds the registry, the
 * selections, the undo manager and actions, registers the selections under their selector keys,
 * and finally hooks UndoStateListener so action enablement follows the history. attachUndoActions
 * and detachUndoActions route the main frame's undo and redo commands to this document.
 */
package jp.telvifen.cubism;

import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.io.File;

import javax.swing.Action;

import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.ui.undo.UndoHistoryViewer;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * モデルの状態を保持するクラス。
 * <BR>
 *
 *
 */
public class ModelDocument implements UiColors, AppContext
{
//------ ATTRIBUTES ------
    File            file        ;// モデルファイルオブジェクト
//----- Record変わるやつ -----
    Model           model       ;
    /**
     * Set by DocumentUndoManager on each recorded edit and cleared by reset or setDirty.
     */
    boolean         dirty  = false; // 編集有フラグ。
    
//----- 外部から参照されるやつ -----
    StateManager    serviceRegistry         ;// 選択情報を管理するオブジェクトの登録
    PointSelection  selection       ;// 選択情報
    ObjectSelection timeline        ;// タイムラインの選択情報
    ParamSelection  editState           ;// パラメータ状態
    
//----- UNDO -----
    SelectionUndoManager undoManager       ;// UNDO管理
    EditorAction       redoAction    ;// Redoアクション
    EditorAction       undoAction    ;// Undoアクション
//------ METHODS ------
    
    /**
     * コンストラクタ。
     */
    public ModelDocument()
    {
        serviceRegistry = new StateManager();
        // selectionの設定
        selection       = new PointSelection()  ;
        timeline        = new ObjectSelection()     ;
        editState           = new ParamSelection()      ;
        // UNDO設定
        undoManager = new DocumentUndoManager(this,serviceRegistry,100);
        redoAction  = new RedoAction(this,"Redo");
        undoAction  = new UndoAction(this,"Undo");
        
        // Merging is handled by the base manager; in developer mode a history viewer opens for
        // every new document.
        undoManager.setMergeEnabled(true);
        if( DebugUtil.isDeveloperMode() )
            UndoHistoryViewer.show( GuiUtils.getActiveFrame() ,undoManager);
        
        // Other code finds the selections through these keys; clicking an error entry, for
        // example, reads timeline via ObjectSelection.objectSelector.
        serviceRegistry.putState( PointSelection.pointSelector  ,selection );
        serviceRegistry.putState( ObjectSelection.objectSelector    ,timeline  );
        serviceRegistry.putState( ParamSelection.paramSelector      ,editState     );
        
        // Added last, after both actions exist, since the listener reads undoAction and redoAction
        // on each event.
        undoManager.addListener(new UndoStateListener(this));
    }
    
    /**
     * アプリケーションキャンバスの作成
     */
    public ImageCanvas createCanvas()
    {
        // Without a model, a default-size canvas based on 800 by 800 is made; otherwise the
        // model's own canvas is returned.
        if(model==null)
        {
            Dimension size = ImageCanvas.getDefaultSize(800,800);
            return new ImageCanvas(size.width,size.height);
        }
        else
        {
            return model.getCanvas();
        }
    }
    
    /**
     * MainFrameにUNDOの動作を設定する。
     */
    public void attachUndoActions()
    {
        // Points the frame's shared undo and redo commands at this document; detachUndoActions
        // reverses it.
        CubismApp.mainFrame.undoCommand.setTarget(undoAction);
        CubismApp.mainFrame.redoCommand.setTarget(redoAction);
    }
    
    /**
     * MainFrameにUNDOの動作を設定解除
     */
    public void detachUndoActions()
    {
        CubismApp.mainFrame.undoCommand.setTarget((Action)null);
        CubismApp.mainFrame.redoCommand.setTarget((Action)null);
    }
    
    @Override
    public StateManager getModel()
    {
        // Returns the state registry, not the Model; getModel2 returns the Model.
        return serviceRegistry;
    }
    
    public SelectionUndoManager getUndoManager()
    {
        return undoManager;
    }
    
    public boolean isDirty() {
        return dirty;
    }
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
    public File getFile() {
        return file;
    }
    
    public void setFile(File file) {
        this.file = file;
        // Only a non-null file records its absolute path in the component settings; setting null
        // keeps the earlier path there.
        if(this.file!=null)
            ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorController","CUR_MODEL_FILE",this.file.getAbsolutePath());
    }
    public Model getModel2() {
        return model;
    }
    
    public void setModel(Model model) {
        this.model = model;
    }
    
    /**
     * モデルをすべてクリアする。
     */
    public void reset()
    {
        // componentのクリア
        this.file       = null  ;
        this.model      = null  ;
        // Clears undo history, then empties and refreshes every registered state, and finally
        // marks the document unmodified.
        undoManager.clear();
        // serviceRegistryのクリア
        serviceRegistry.clearAll();
        serviceRegistry.refreshAll();
        dirty       = false ;
    }
    
    // AppContext Interface method
    
    /** クリップボードの取得 */
    @Override
    public Clipboard getClipboard()
    {
        // The clipboard belongs to the documents collection, so all documents share it.
        return CubismApp.documents.clipboard;
    }
    
    /** 点選択モデル取得 */
    public PointSelection getSelection()
    {
        return this.selection;
    }
    
    /** タイムライン選択モデル取得 */
    public ObjectSelection getTimeline()
    {
        return this.timeline;
    }
    
    /** 履歴コンテキスト取得 */
    @Override
    public HistorySource getView()
    {
        return this.getUndoManager();
    }
}

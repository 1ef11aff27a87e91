/*
 * Static helpers that carry document and model changes out to the main window, fetching the active
 * document from CubismApp.documents and views from CubismApp.frame as needed. They repaint, resize
 * the viewport, refresh palettes or reset OpenGL, and applyCanvasSize runs the fullest sequence.
 * Palette refreshes either apply at once or go through UtThread.invokeLaterOnce under the shared
 * key "update_palette", with PaletteUpdateTask and SubPaletteUpdateTask calling back into
 * applyPalette and applySubPalette. The class holds no state of its own.
 */
package jp.telvifen.cubism;

import javax.swing.SwingUtilities;

import a.Translator;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.view.ModelViewPanel;
import jp.lanlanex.app.AppView;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.DebugUtil;

/**
 * ソフト全体の表示系更新作業を担当する。
 */
public class CubismUpdater {
    public static void clearSelection() {
        ModelViewPanel p = CubismApp.frame.getView();
        if( p != null ){
            AppView tool = p.getToolMode() ;
            if( tool != null ) tool.dispose();
        }
    }
    public static void refreshPanels() {
        CubismApp.frame.getModelPanel().refresh();
        CubismApp.frame.getAnimationPanel().reload();
    }
    public static void repaintPanels() {
        CubismApp.frame.getModelPanel().repaint();
        CubismApp.frame.getAnimationPanel().repaint();
    }
    
    /**
     * Installs the active document's model in the main frame, passing resetSelection straight to
     * setModel, then updates the view, viewport, palettes and GL. Returns early when no document
     * is active.
     */
    public static void applyCanvasSize( boolean resetSelection )
    {
    	// EDT上でなければアサート
    	if( DebugUtil.isDeveloperMode()
    		&&  ! SwingUtilities.isEventDispatchThread() )
    	{
    		// Developer mode only: the warning and stack trace are printed but execution
    		// continues, so callers off the event thread are reported, not stopped.
    		System.err.printf( Translator.tr2("CUBI-1448") );
    		Thread.dumpStack();
    	}

    	ModelDocument  doc = CubismApp.documents.getActiveDocument() ;
    	if ( doc == null )return ;
    	
    	CubismApp.mainFrame.setModel( doc.getModel2(), doc.getFile(), resetSelection );
    	
    	repaintView() ;
    	resizeViewport() ;
    	updatePalette( false ) ;
    	// resetGL runs last, so the two delayed main-frame repaints it schedules come after the
    	// model, viewport and palette updates.
    	resetGL() ;
    	
    }
    public static void fitViewport(){
    	ModelViewPanel p = CubismApp.frame.getView() ;
    	p.clearCachedImage() ;
    }
    public static void removeModel() {
    	ModelDocument  doc = CubismApp.documents.getActiveDocument() ;
    	if( doc == null ) return ;
    	
    	CubismApp.mainFrame.removeModel(doc.getModel2() ) ;
    }
    /** キャンバスサイズをビューに反映 */
    public static void resizeViewport(){
    	ModelDocument  doc = CubismApp.documents.getActiveDocument() ;
    	if( doc == null ) return ;
    	
    	ImageCanvas canvas = doc.createCanvas() ;
    	
    	ModelViewPanel p = CubismApp.frame.getView() ;
    	LogicalUnitPanel y = p.getCanvasView();
	    // Example: a canvas of 1024 by 768 pixels gives the view a logical size of 1024 by 768.
	    // The canvas is created afresh on each call only to read these two numbers.
	    y.setLogicalSize( canvas.getWidthPixels(), canvas.getHeightPixels() );
	    // Zoom is reset to 1.0 before showAll, so any user zoom is lost each time the canvas size
	    // is applied.
	    y.setScale( 1.0 );
	    y.updateLayout();
	    y.showAll() ;
    }

    /** レイヤ描画変更 */
    public static void repaintView()
    {
    	// Returns quietly while CubismApp.frame or its view is null. Otherwise it updates the view
    	// from the model, repaints the canvas and re-checks the child-parts menu item.
    	if ( CubismApp.frame == null ) return ;
    	
    	ModelViewPanel p = CubismApp.frame.getView() ;
    	if( p == null ) return ;
    	
    	p.updateModel() ;
    	p.getCanvasView().repaint() ;
    	
        updateMenuEnabled() ;
    }

    /** メイン画面を再描画 */
    public static void repaintMain(){
    	CubismApp.frame.repaint() ;
    }


    public static void refreshAll(){
    	CubismApp.frame.refreshModelPanels() ;
    	updatePalette( false ) ;
    }

    public static void reloadView( boolean resetTool )
    {
    	CubismApp.frame.repaintView() ;
    	updatePalette( resetTool ) ;
    }
    
    public static void disposeView()
    {
    	CubismApp.mainFrame.undoState.refresh();
    }
    
    public static void updatePaletteDefault(){
    	updatePalette( false ) ;
    }
    
    static public void updatePalette( boolean resetTool )
    {
        // false なら即時反映、true なら 400ms 後にまとめて反映
        if( ! resetTool ){
            // Even on the immediate path, a null task is queued under "update_palette" first; what
            // that does to a pending deferred refresh is decided inside invokeLaterOnce.
            UtThread.invokeLaterOnce( 0 , "update_palette" , true , null ) ;
            applyPalette() ;
        }else{
            UtThread.invokeLaterOnce( 400, "update_palette" , true , new PaletteUpdateTask() ) ;
        }
    }
    /**
     * Refreshes the sub-palette first, then passes the object selection through the frame's edit,
     * document, selection and cleared hooks and repaints both panels. An active document must
     * exist, as its model is dereferenced directly.
     */
    static void applyPalette() {
        ObjectSelection os = (ObjectSelection)CubismApp.documents.getActiveDocument().getModel().getState(ObjectSelection.objectSelector) ;
        PointSelection ps = (PointSelection)CubismApp.documents.getActiveDocument().getModel().getState(PointSelection.pointSelector) ;
        applySubPalette();
        CubismApp.frame.applyEditToModel( os, ps );
        CubismApp.frame.onDocumentChanged(os) ;
        CubismApp.frame.updateFromSelection(os) ;
        CubismApp.frame.onSelectionCleared(os) ;
        repaintPanels() ;
    }
    
    
    /** サブパレットのリフレッシュ */
    static public void updateSubPalette( boolean resetTool )
    {
        // false なら即時反映、true なら 400ms 後にまとめて反映
        if( ! resetTool ){
            UtThread.invokeLaterOnce( 0 , "update_palette" , true , null ) ;
            applySubPalette() ;
        }else{
            UtThread.invokeLaterOnce( 400, "update_palette" , true , new SubPaletteUpdateTask() ) ;
        }
    }
    static void applySubPalette() {
        ObjectSelection os = (ObjectSelection)CubismApp.documents.getActiveDocument().getModel().getState(ObjectSelection.objectSelector) ;
        CubismApp.frame.onEditorChanged(os);
    }
    
    
    
    /** OpenGL全解放 */
    public static void resetGL() {
        System.out.printf("--- reset gl ---\t\t\t\t\t@@CubismUpdator\n");
        // Every GL resource is disposed at once; the main frame is then repainted at 100 ms and
        // again at 500 ms, each scheduled under its own key.
        GLManager.disposeAll() ;
        UtThread.invokeLaterOnce( 100 , "resetGL1" , true , new ResetGL1Task() ) ;
        UtThread.invokeLaterOnce( 500 , "resetGL2" , true , new ResetGL2Task() ) ;
    }
    
    private static void updateMenuEnabled()
    {
    	ModelDocument m = CubismApp.documents.getActiveDocument() ;
    	if( m == null ){
    		return ;
    	}

    	Model model = m.getModel2() ;
    	if( model == null ){
    		return ;
    	}
    	
    	// Enabled only when the model has child parts; with no document or no model, the item
    	// keeps its current state.
    	boolean b = UtModel.hasChildParts( model ) ;
    	CubismApp.mainFrame.childPartsMenuItem.setEnabled( b ) ;
    }
}

/*
 * Handles mouse, keyboard and overlay drawing for editing deformer grids and affine handles on a
 * model canvas. bind connects a MouseDispatcher, a key listener and main-menu actions to a
 * document and view, and reset removes that wiring. A press asks chooseTool for the tool nearest
 * the pointer, and drags are forwarded to that tool. Release registers the edit held in
 * pendingEdit with the document's undo manager. paintOverlay draws unselected grids faintly and
 * selected ones fully, then the selection frame cached in layerCache and whatever the active tool
 * paints. The static applyEdit helpers build the undo edits that swap one base-data creator for
 * another and carry dependents and affine scales along.
 */
package jp.telvifen.cubism.view.event;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import a.Translator;
import resources.CubismProtoRes;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.undo.BaseCreatorEntEdit;
import jp.telvifen.cubism.undo.BaseDataSwapEdit;
import jp.telvifen.cubism.undo.EditDelegate;
import jp.telvifen.cubism.undo.ScaleAffineEdit;
import jp.telvifen.cubism.undo.TransformEdit;
import jp.telvifen.cubism.undo.UndoEditFactory;
import jp.telvifen.cubism.view.ModelViewPanel;
import jp.telvifen.cubism.view.event.pick.PickCandidates;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.PointerState;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.IEditableGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.transform.CompositeTransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BaseCreatorPoint;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.model3Dp.parts.base.data.BDTransform;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.ListUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.UtURL;

/**
 * Serves as the view's input handler and overlay painter, with popup support from ContextPopup and
 * window hooks from AppView; reset reads fields that bind sets, so attach must run first.
 */
public class ModelGridHandler extends ContextPopup implements
  KeyListener,
  UiColors,
  AppView
{
    /**
     * When true, the TransformException handlers below also print a fixed marker line to standard
     * error; it starts false and nothing in this class sets it.
     */
    static boolean debugLog = false;
    
    /**
     * Document bound by bind; supplies the undo manager and the model used by deleteSelected and
     * showPopupMenu.
     */
    ModelDocument document;

    /**
     * Panel that owns the canvas; its runtime model (ModelDrawContext) is read on every pick,
     * paint and layer computation, so it must be set before any input arrives.
     */
    ModelViewPanel view;
   
    //----- マウス入力
    LogicalUnitPanel canvas;

    /**
     * Created in bind over the canvas; its context holds the current pointer state read by
     * updateCursor, applyDragTool and updateModifiers.
     */
    MouseDispatcher pointerTracker;
    
    ClipManager selectionTool = new ClipManager( this );

    /**
     * Object selection of the model, fetched in bind; its contents decide which grids are
     * highlighted, which handles win picks and what the layer frame encloses.
     */
    ObjectSelection selection;
    
    /**
     * Parameter selection of the model; this class only adds and removes its listener.
     */
    ParamSelection selectionListener;
    
    /** レイヤ枠のキャッシュ */
    Quad layerCache = null;
    
    /** 現在のツール */
    Tool activeTool;
    
    HashMap toolMap = new HashMap();
    
    /**
     * Moves handle points for the arrow-key nudges in handleKeyCommand.
     */
    PartsTransformer keyMover = new PartsTransformer( this );

    /** ドラッグ等の一連の操作で使われる編集、操作終了まで保持する変数 */
    CompoundEdit pendingEdit;

    IBaseDataCreator dataCreator = null;
    
    HashMap handlerMap = new HashMap();
    
    /**
     * These four actions are installed on main-menu items in bind and removed in reset;
     * deleteAction's enabled state also gates the Backspace key.
     */
    Action undoAction = new UndoAction( this );
    Action zoomInAction = new ZoomInAction( this );
    Action zoomOutAction = new ZoomOutAction( this );
    Action deleteAction = new DeleteAction( this );

    /**
     * Registered on the parameter selection in bind and removed in reset.
     */
    FrameListener selectionChangeListener = new ReleaseListener( this );
    /**
     * Registered on the object selection in bind and removed in reset.
     */
    FrameListener modelChangeListener = new ApplyListener( this );

    /**
     * Fallback grid arrow cursor, loaded on first need and reused afterwards.
     */
    Cursor savedCursor = null;
    
    /**
     * True from a mouse down until the matching mouse up finishes; drag and up events that arrive
     * while it is false first run handleMouseDown to set up the tool.
     */
    boolean dragging = false;
    
    /**
     * Memento returned by saveUndoSelection at each left press; on release it is handed the
     * committed edit, tying the press-time selection to that edit.
     */
    StateMemento editListener;
    
    /**
     * Shared listener that applyEditAction attaches to edits so their changes repaint the canvas.
     */
    EditChangeListener repaintListener = new RepaintListener( this );
    
    /**
     * Created lazily by showTooltip on first use; null until then, which hideTooltip checks.
     */
    FloatingPanel tooltipWindow;
    
    /**
     * Content of the tooltip window; showTooltip sets its name to the tool title each time.
     */
    NamedLabelPanel tooltipContent = new NamedLabelPanel( this );

    /** ウィンドウに接続する */
    @Override
    public void attach( AppWindow window ) {
        // Expects the window's context to be a ModelDocument and the window itself a
        // ModelViewPanel; anything else fails here with ClassCastException.
        bind( (ModelDocument)window.getContext(), (ModelViewPanel)window );
    }
    
    /**
     * Stores the document and panel, attaches mouse and key input, installs the menu actions and
     * subscribes to both selections. A null document raises RuntimeException before any state
     * changes.
     */
    private void bind( ModelDocument doc, ModelViewPanel panel ) {
        if (doc == null) {
            throw new RuntimeException( "Illegal state");
        }
        
        this.document = doc;
        this.view = panel;
        
        this.canvas = panel.getCanvasView();
        
        //----- 入力トラッカー
        this.pointerTracker = new MouseDispatcher( this.canvas, 
                                                   new GridMouseHandler(this));

        //----- キーボードリスナ
        GuiUtils.addKeyListener( this );

        CubismApp.mainFrame.undoItem.setAction( undoAction );
        CubismApp.mainFrame.zoomInItem.setAction( zoomInAction );
        CubismApp.mainFrame.zoomOutItem.setAction( zoomOutAction );
        CubismApp.mainFrame.deleteItem.setAction( deleteAction );
        
        selection = (ObjectSelection)doc.getModel().getState( ObjectSelection.objectSelector );
        selectionListener = (ParamSelection)doc.getModel().getState( ParamSelection.paramSelector );
        // The selection is cleared and refreshed before the listeners below are added, so they are
        // not yet registered when the clear happens.
        selection.clear();
        selection.refresh( 0 );

        selectionListener.addListener(selectionChangeListener);
        selection.addListener( modelChangeListener );
        // Brings Delete and the selection menu items in line with the selection that was just
        // cleared.
        updateActionStates( selection );
    }
    
    @Override
    public void reset() {
    	// canvas is non-null only after bind, so input listeners are detached only when they were
    	// attached.
    	if( canvas != null ){
    		pointerTracker.detachFrom(canvas);
    		GuiUtils.removeKeyListener( this );
    	}

        CubismApp.mainFrame.editItem.setAction( (Action)null );
        CubismApp.mainFrame.undoItem.setAction( (Action)null );
        CubismApp.mainFrame.zoomInItem.setAction( (Action)null );
        CubismApp.mainFrame.zoomOutItem.setAction( (Action)null );
        CubismApp.mainFrame.deleteItem.setAction( (Action)null );
        
        // Requires bind to have run, since both selection fields are read here.
        selection.removeListener( modelChangeListener );
        selectionListener.removeListener(selectionChangeListener);
    }

    /**
     * Enables Delete and the edit/view selection items when at least one object is selected and
     * disables them on an empty selection; both menu items follow the same flag.
     */
    void updateActionStates( ObjectSelection sel ) {
        boolean enabled = (sel.size() > 0);
        deleteAction.setEnabled(enabled);
        boolean mult = enabled;
        CubismApp.mainFrame.editSelectionItem.setEnabled(mult);
        CubismApp.mainFrame.viewSelectionItem.setEnabled(mult);
    }

    //----------------------------------------------------------------------
    public void handleMousePressed( MouseEvent e, DragController context ) {
        // A popup trigger shows the context menu unless Alt is held; with Alt the press is left to
        // the tool handling instead.
        if( e.isPopupTrigger() && !e.isAltDown()) {
            showPopupMenu( e );
            return;
        }
    }
    public void handleMouseMoved(MouseEvent e, DragController context){
    	boolean dirty = (context != null) && (context.currentPointer.isAltDown());
        context.onMove(e);
        updateCursor( context.currentPointer, dirty );
    }
    
    /**
     * Picks the tool under the pointer again on every call, so the tooltip and cursor match what a
     * press would do right now; the flag only decides whether the view is repainted.
     */
    private void updateCursor(PointerState s, boolean notifyModelChanged){
    	DragController context = pointerTracker.getContext();
        Tool tool = createTool(context);
        // A Paintable tool with a title shows that title as a tooltip; a Paintable with a null
        // title leaves the current tooltip as it is, and any other tool, or null, hides it.
        if (tool instanceof Paintable) {
        	String title = ((Paintable)tool).getTitle();
            if (title != null) {
                showTooltip(context, title);
            }
        } else {
            hideTooltip();
        }
        
        Cursor cursor;
        // The tool's own cursor wins; a null tool or a null cursor falls back to the grid arrow.
        if (tool != null && (cursor = tool.getCursor()) != null) {
        	view.getCanvasView().setCursor(cursor);
        }else{
        	// The fallback cursor is loaded from the resource base only once and then cached in
        	// savedCursor.
        	if(this.savedCursor == null){
        		savedCursor = CursorFactory.loadCursor(
						UtURL.getResource(
								CubismProtoRes.getResourceBase(), 
								"jp_telvifen_cubism_view_event_picts/grid_arrow.png"),
						 0, 0, Translator.tr2("CUBI-1057"));
        	}
        	
			view.getCanvasView().setCursor(savedCursor);
        }
        
        if( notifyModelChanged ) {
            view.repaint();
        }
    }
    
    /**
     * Starts a gesture: resets the pending state and records the pointer, then either opens the
     * popup, picks a tool, or clears the selection when nothing was hit.
     */
    public void handleMouseDown(MouseEvent e, DragController context){
        // Any edit left from an earlier gesture is dropped, so handleMouseUp can only commit what
        // this gesture builds.
        pendingEdit = null;
        dragging = true;
        // The context is updated before the popup check, so even a popup press leaves the pointer
        // position current.
        context.onPress(e);       
        
        if(e.isPopupTrigger() && (!e.isAltDown())){
            showPopupMenu(e);
            return;
        }
        
        // Captured before the tool acts, so the memento reflects the selection as it was at the
        // press.
        editListener = document.getUndoManager().saveUndoSelection(null);
        // Only the left button starts tools, or any button with Alt held; a middle press without
        // Alt returns here and leaves activeTool as it was.
        if(   ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) 
           && (!e.isAltDown()))
        {
            return;
        }
        
      activeTool = createTool(context);
      if (activeTool != null) {
          activeTool.onPressed(context);
      } else {
        // A press on empty space deselects everything, repaints, and recomputes the frame, which
        // becomes Quad.EMPTY for the empty selection.
        selection.clear();
        selection.refresh( 4 );
        repaintView();
        
        // 選択が変わったのでレイヤを再計算する
        computeLayer( );
    }
    }
    public void handleMouseDrag(MouseEvent e, DragController context){
        // Same button rule as handleMouseDown: left button, or any button with Alt.
        if (   ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) 
            && (!e.isAltDown()))
        {
            return;
        }
        
        // mousePress が来ていない場合はマウスダウン時と同じ動きをする
        if( dragging == false ) {  handleMouseDown( e, context );  }
        
        // Hands this drag step to the active tool.
        applyDragTool();
    }
    
    /**
     * WheelZoomHandler receives onReleased on every drag event; any other tool receives it only once the
     * click series has expired.
     */
    private void applyDragTool(){
    	// Nothing happens when no tool was chosen at the press.
    	final DragController context = pointerTracker.getContext();

        if(activeTool instanceof WheelZoomHandler){
            activeTool.onReleased(context);
        }else if(activeTool != null && context.clickSeriesExpired()){
	    	activeTool.onReleased(context);
	    }
	}
    
    /**
     * Ends a gesture by committing the pending edit once the click series is over and then letting
     * the active tool finish; dragging is reset in finally, so a popup return or an exception
     * still leaves the next press starting fresh.
     */
    public void handleMouseUp(MouseEvent e, DragController context){
        try{
            // An up with no down before it is treated as a full click by running the down handling
            // first.
            if(dragging == false){  handleMouseDown(e, context); }
            context.onRelease(e);
            
            if(e.isPopupTrigger() && (!e.isAltDown()))
            {
                showPopupMenu(e);
                return;
            }
            
            // ドラッグ中の編集は動きの終了後に登録する
            if( context.clickSeriesExpired() && (pendingEdit != null) && pendingEdit.canUndo() )
            {
                // The edit is registered as a whole after the gesture ends; a null edit, or one
                // that cannot be undone, is not added.
                document.getUndoManager().addEdit( pendingEdit );
                if (editListener != null) {
                    // The memento from the press, when there is one, is linked to this edit before
                    // the redo selection is recorded.
                    editListener.setEdit(pendingEdit);
                }
                document.getUndoManager().saveRedoSelection( pendingEdit );
                
            }
            
            // The tool chosen at the press gets its closing call after any commit; activeTool
            // itself is not cleared and is replaced at the next left press.
            if ( activeTool != null ) {
                activeTool.onDragged( context );
            }
            
        }finally{
            dragging = false;
        }
    }
    
    /** 右クリックしたときにポップアップを表示する。 */
    void showPopupMenu( MouseEvent e ) {
        // The selected ids go to the button panel that heads the menu.
        ID[] ids = selection.getObjects();
        
        // Without a runtime model there is nothing to edit, so no menu is shown.
        if( view.getRuntimeModel() == null ) {
            return;
        }
        Model model = document.getModel2();
        
        //------ コンテキストポップアップメニュー生成
        JPopupMenu popup = new JPopupMenu();
        // The returned panel's height feeds the vertical offset computed below; null counts as
        // zero.
        JPanel buttonPanel = createButtonPanel(popup, model, ids );
        
        openPopup( popup );
        
        DrawHandler.addModeButtons( popup );
        
        popup.add( CubismApp.mainFrame.propertiesItem );
        popup.addSeparator();
        
        JMenu subEdit = new JMenu( Translator.tr2("CUBI-0382") );
        subEdit.add( CubismApp.mainFrame.editSelectionItem );
        subEdit.add( CubismApp.mainFrame.editInverseItem );
        subEdit.add( CubismApp.mainFrame.editClearItem );
        popup.add( subEdit );
       
        JMenu subView = new JMenu( Translator.tr2("CUBI-0548") );
        subView.add( CubismApp.mainFrame.viewSelectionItem );
        subView.add( CubismApp.mainFrame.viewInverseItem );
        subView.add( CubismApp.mainFrame.viewClearItem );
        popup.add( subView );
        
        popup.addSeparator();
        
        popup.add( CubismApp.mainFrame.gridSettingsItem );

        popup.addSeparator();
        
        popup.add( CubismApp.mainFrame.prevItem );
        popup.add( CubismApp.mainFrame.nextItem );
        
        popup.addSeparator();
        
        popup.add( CubismApp.mainFrame.zoomOutItem );
        popup.add( CubismApp.mainFrame.undoItem );
        popup.add( CubismApp.mainFrame.zoomInItem );
        popup.add( CubismApp.mainFrame.deleteItem );
        
        popup.addSeparator();
        
        popup.add( CubismApp.mainFrame.settingsItem );
        
        // Lifts the menu by the header heights so its item list starts near the pointer: a
        // 30-pixel savedComponent and a 40-pixel button panel give 30 + 40 + 10 = 80, so the menu
        // opens 80 pixels above the click.
        int pw2 = ( savedComponent == null ? 0 : savedComponent.getPreferredSize().height )
                        + ( buttonPanel == null ? 0 : buttonPanel.getPreferredSize().height + 10 );
        
        popup.show( e.getComponent(), e.getX(), e.getY() - pw2 );
    }
    
    /** キャンバス領域の再描画  */
    void repaintCanvas() {
        view.getCanvasView().repaint();
    }
    
    /**
     * Passes the edit through UndoEditFactory together with the runtime model and the current
     * selection, and returns what it builds.
     */
    CompoundEdit wrapEdit(CompoundEdit edit) {
        return UndoEditFactory.buildEdits(view.getRuntimeModel(), edit, selection);
    }
    
    /**
     * 与えられたCompoundEditに再描画リスナを設定し、再描画する
     */
    void applyEditAction( CompoundEdit edit ) {
        // A null edit gets no listener, but the canvas is still repainted.
        if (edit != null) {
            edit.addListener(repaintListener);
        }

        repaintCanvas();
    }
    
    //    ---------------------------------------------------------------------
    //      マウス
    //    ---------------------------------------------------------------------

    protected Tool createTool( DragController context  ){
        // Hook for tool selection, reached by both the press and the cursor logic; here it only
        // delegates to chooseTool.
        return chooseTool( context );
    }
    
    /**
     * Precedence runs from top to bottom. Space held gives zoom with Alt or pan without it. The
     * zoom-tool shortcut key gives WheelZoomHandler. Otherwise, handles near the pointer compete, then
     * the layer frame. Ctrl with nothing hit gives AngleDragAction. May return null.
     */
    protected Tool chooseTool( DragController drag ) {
        if (GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
            if (drag.currentPointer.isAltDown()) {
                // Alt+Space picks step zoom, and holding Ctrl as well flips the boolean passed to
                // it.
                return new ZoomStepHandler(this,!drag.currentPointer.isCtrlDown());
            }
            return new DragHandler(this);
        }
      // Any failure while reading the zoom-tool key is printed and ignored, so picking goes on
      // with handles.
      try {
          if (GuiUtils.isKeyPressed(CubismApp.mainFrame.zoomToolAction.getKey().getKeyCode())){
            return new WheelZoomHandler(this);
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
        
        // Without a runtime model or creator entries nothing can be picked, so null is returned
        // even when Ctrl is held.
        final ModelDrawContext ctx = view.getRuntimeModel();
        if ( ctx == null ) {
            return null;
        }

        IBaseCreatorEnt[] ents = ctx.getBaseCreatorEnts();
        if ( ents == null ) {
            return null;
        }
        
        // Gathers tools, each with a priority and a squared distance, and keeps the best;
        // canAccept is asked first so a tool is only built when it could win.
        PickCandidates candidates = new PickCandidates(
            drag, canvas.getTransform() );
        
        // 選択中のものを優先で追加する
        candidates.limitDist = 400.0; 
        // The first pass looks only at selected entries, so their handles can be grabbed even when
        // unselected ones lie closer.
        for( int i = 0; i < ents.length; i++ ) {
            IBaseCreatorEnt ent = ents[i];
            IDa.BaseData bid = ent.getOwnBaseData();
            boolean sel = selection.contains( bid );
            if ( sel == false ) {
                continue;
            }

            // Each entry's data is checked twice, once for affine handles and once for the
            // transform handle; null data adds nothing, and data that is not an
            // AbstractTransformData raises RuntimeException.
            IBaseData data = ctx.findBaseData( bid );
            if ( data instanceof BDAffine ) {
                addAffineCandidate(drag, ctx, data, candidates, sel);
            }
            
            if ( data == null ) {
                // do nothing
            } else if( data instanceof AbstractTransformData ) {
                addTransformCandidate(ctx, ent, data, candidates, sel);
            } else {
                throw new RuntimeException( "Not supported" );
            }
        }
        // Unselected entries are considered only when the selected pass found nothing, so the
        // pointer keeps its focus on the selection.
        if ( candidates.isEmpty() ){
            for ( int i = 0; i < ents.length; i++ ) {
                IBaseCreatorEnt ent = ents[i];
                IDa.BaseData bid = ent.getOwnBaseData();
                // isEditable accepts every id, so this filter passes all entries.
                if ( isEditable( bid ) == false ) continue;
                boolean sel = selection.contains( bid );
                if ( sel == true ) continue;
                IBaseData data = ctx.findBaseData( bid );
                if ( data instanceof BDAffine ) {
                    addAffineCandidate(drag, ctx, data, candidates, sel);
                }
                if ( data == null ) {
                    // do nothing
                } else if( data instanceof AbstractTransformData ) {
                    addTransformCandidate(ctx, ent, data, candidates, sel);
                } else {
                    throw new RuntimeException( "Not supported" );
                }
            }
        }
        
        // レイヤ枠
        Quad layer = getLayer();
        // The selection frame competes at priority 6000 with the handles found above; null or
        // EMPTY means there is no frame.
        if ( layer != null && layer != Quad.EMPTY ) {
            // The frame is mapped to screen space, so its hit test and the distance use pixel
            // coordinates.
            Quad realRect = layer.transformedCopy( canvas.getTransform() );
            Point2 p = new Point2();
            // side receives the hit code for the part of the frame under the pointer and p the
            // nearest point on it; only corner, edge or centre codes yield a RectBoxAction.
            int side = realRect.hitTest( drag.currentPointer.getLocation(), p, true, true, true );
            double pz = CircleSolver.distanceSq( p, drag.currentPointer.getLocation() );
            // For hit code 100 the frame is offered only without Ctrl, which leaves Ctrl presses
            // free to fall through to AngleDragAction; other codes are offered whether or not Ctrl
            // is held.
            if ( side == 100 ) {
                if ( drag.currentPointer.isCtrlDown() == false ) {
                    if ( candidates.canAccept( 6000, pz ) ) {
                        if ( Quad.isCornerCode( side ) || Quad.isEdgeCode( side ) || Quad.isCenterCode( side ) ) {
                            candidates.add(6000, pz, new RectBoxAction(this, layer, side));
                        }
                    }
                }
            } else {
                if ( candidates.canAccept(6000, pz) ) {
                    if ( Quad.isCornerCode( side ) || Quad.isEdgeCode( side ) || Quad.isCenterCode( side ) ) {
                        candidates.add(6000, pz, new RectBoxAction(this, layer, side));
                    }
                }
            }
        }

        // Ctrl over empty space starts an angle drag instead of returning the empty pick.
        if (candidates.isEmpty() && drag.currentPointer.isCtrlDown())  {
            return new AngleDragAction();
        }

        // Returns the winner; how priority and distance are weighed against each other is decided
        // inside PickCandidates.
        return candidates.getBest();
    }
    
    /**
     * Asks the entry for its handle nearest the pointer in model space and offers a
     * TransformMoveAction; selected entries compete at 6000, others at 2000. A TransformException
     * only prints a message and adds nothing.
     */
    private void addTransformCandidate(ModelDrawContext ctx, IBaseCreatorEnt ent, IBaseData data, 
            PickCandidates candidates, boolean sel) { 
        try {
            // The entry's getBaseData, not its own data, supplies the transform the handle is
            // placed through.
            AbstractTransformData base = (AbstractTransformData)ctx.findBaseData( ent.getBaseData() );
            BaseCreatorPoint pt = ent.createHandle( candidates.getModelPoint(), base.getTransform(), sel );
            
            int priority = sel == true ? 6000 : 2000;
            if ( pt != null ) {
                // Squared model-space distance, scaled by the candidates' distance scale before
                // comparison.
                double pz = CircleSolver.distanceSq( pt, candidates.getModelPoint() );
                pz *= candidates.getDistanceScale();
                if ( candidates.canAccept(priority, pz) ) {
                    // The entry is looked up again from the context by its own id, and that
                    // instance goes to the action.
                    IBaseCreatorEnt ent1 = ctx.getBaseCreatorEnt( ent.getOwnBaseData() );
                    candidates.add(priority, pz, new TransformMoveAction(this, ent1, pt));
                }
            }
        } catch ( TransformException e1 ) {
            System.out.printf( Translator.tr2("CUBI-1058"), ent.getOwnBaseData() );
        }
    }
    
    /**
     * Offers up to two tools for an affine: a rotate gesture at the handle tip and, for a selected
     * affine when preview is enabled, a move gesture on the ring around its origin. Any exception
     * is printed and leaves the candidates unchanged.
     */
    private void addAffineCandidate(DragController drag, ModelDrawContext ctx, IBaseData data, 
            PickCandidates candidates, boolean sel) { 
        try {
            IDa.BaseData bid = data.getDataId();
            BDAffine af = (BDAffine)data;
            BDAffineCreatorEnt ent = (BDAffineCreatorEnt)ctx.getBaseCreatorEnt( bid );

            // p starts at the model origin and is mapped in place through the affine, giving the
            // affine's origin in model space; pt1 is the same point on screen.
            Point2 p = new Point2(0.0, 0.0);
            Point2 pt1 = new Point2();
            af.getTransform().transformPoint(p, p);
            candidates.getViewTransform().transform(p, pt1);

            // v is that origin plus getOriginOnDst, a second point that fixes the handle's
            // direction; pt2 is v on screen.
            Vector2d v = af.getOriginOnDst().plus(p);
            Point2 pt2 = new Point2();
            candidates.getViewTransform().transform(v, pt2);

            Vector2d vec = new Vector2d(pt1, pt2);
            // The handle has a fixed screen length of handle length times view scale, truncated to
            // int: a handle length of 30 at scale 1.5 gives 45 pixels along the direction from pt1
            // to pt2.
            final double len = candidates.getScale() * ent.getHandleLength();
            vec.normalize().scale((int)len);

            // rot is the screen position of the handle tip, pt1 plus the scaled direction.
            Vector2d rot = vec.add( pt1 );
            int priority = (sel) ? 6000 : 2000;
            // The tip is considered only within limitDist squared pixels of the pointer; with 400
            // that is a 20-pixel radius.
            if ( CircleSolver.distanceSq(rot, candidates.getScreenPoint()) < candidates.limitDist ) {
                Vector2d rot2 = new Vector2d();
                // The tip is mapped back to model space, so its distance to the pointer is
                // measured in the same space as transform handles.
                canvas.getInverseTransform().transform( rot, rot2 );
                double pz = CircleSolver.distanceSq(rot2, candidates.getModelPoint());
                pz *= candidates.getDistanceScale();
                if ( candidates.canAccept(priority, pz) ) {
                    // Start angle, in degrees, of the line from the origin to the pointer measured
                    // from the x axis; the rotate gesture uses it as its reference.
                    double orgRot = MathUtil.radToDeg * AngleUtil.angleBetween(
                        new Vector2d(1.0F, 0.0F),
                        new Vector2d(pt1, candidates.getScreenPoint()), false);
                    candidates.add(priority, pz, new AffineRotateGesture(this, af, ent, drag.currentPointer.isCtrlDown(), orgRot));
                }
            }
            
            // Move ring: its radius is the tip distance times HANDLE_RATIO, and the pointer counts
            // when its distance from the origin is close enough to that radius.
            if ( sel == true && ReleaseNotes.previewEnabled ) {
                // r0 is the pointer's gap from the ring; with limitDist 400, a ring radius of 60
                // accepts pointer distances from 40 to 80.
                double r0 = Math.abs(rot.distance( pt1 ) * BDAffine.HANDLE_RATIO - CircleSolver.distance( pt1, candidates.getScreenPoint() ));
                if ( r0 * r0 < candidates.limitDist ) {
                    Vector2d rot0 = new Vector2d();
                    canvas.getInverseTransform().transform( rot, rot0 );
                    
                    // The same ring gap taken in model space and multiplied by the scale, then
                    // squared into pz2 for comparison at priority 6000.
                    double pz = Math.abs(rot0.distance( p ) * BDAffine.HANDLE_RATIO - CircleSolver.distance( p, candidates.getModelPoint() ))
                            * candidates.getScale();
                    double pz2 = pz * pz;
                    
                    if ( candidates.canAccept(6000, pz2) ) {
                        // Here the angle runs from the pointer to the origin, the reverse of the
                        // rotate case.
                        double orgRot = MathUtil.radToDeg * AngleUtil.angleBetween(
                            new Vector2d(1.0F, 0.0F),
                            new Vector2d(candidates.getScreenPoint(), pt1), false);
                        candidates.add(6000, pz2, new AffineMoveAction(this, af, ent, orgRot));
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //    ---------------------------------------------------------------------
    //     キーボードイベント
    //    ---------------------------------------------------------------------
    @Override
    public void keyPressed( KeyEvent e ) {
        // Keys typed into a text field, and keys pressed while the canvas window is inactive, are
        // ignored.
        if( GuiUtils.isTextFocusOwner() ) {
            return;
        }
        if( ! GuiUtils.isWindowActive( canvas ) ) {
            return;
        }
        
        // Commands run first, then the modifier state is copied to the pointer so the cursor
        // reflects a newly pressed Ctrl, Alt or Shift without a mouse move.
        handleKeyCommand(e);
        updateModifiers( e );
        if (pointerTracker != null) {
        	GuiUtils.attachDescriptor(
            	canvas, 
            	pointerTracker.context);
        }
    }
    
    /**
     * Only the window-active check; typed keys trigger no action.
     */
    @Override
    public void keyTyped( KeyEvent e ) {
        if( ! GuiUtils.isWindowActive( canvas ) ) {
            return;
        }
    }
    
    @Override
    public void keyReleased( KeyEvent e ) {
        if( GuiUtils.isTextFocusOwner() ) {
            return;
        }
        if( ! GuiUtils.isWindowActive( canvas ) ) {
            return;
        }
        
        // Copies released modifiers back to the pointer so the tool preview updates at once; for
        // example, releasing Alt while Space is held switches from zoom back to pan.
        updateModifiers( e );

        if (pointerTracker != null) {
        	GuiUtils.attachDescriptor(
        		canvas, 
        		pointerTracker.context);
        }
    }
    
    /**
     * Backspace deletes, unmodified keys run shortcuts or switch modes, and arrow keys nudge the
     * handles of the selection.
     */
    private void handleKeyCommand(KeyEvent e){
        int code = e.getKeyCode();
        
        // Delete Key
        if ( code == KeyEvent.VK_BACK_SPACE ){
            // Backspace deletes only while deleteAction is enabled, that is with a non-empty
            // selection, and is consumed either way.
            if (deleteAction.isEnabled()) {
                deleteAction.actionPerformed(new ActionEvent(this, 0, ""));
            }
            return;
                
        }
        
        // Everything below applies only to keys pressed with no modifier, and to Shift+arrows. For
        // an unmodified key the first active accelerator matching it wins and stops further handling.
        if (   (e.getModifiers() == 0 || e.getModifiers() == InputEvent.SHIFT_MASK && code >= KeyEvent.VK_LEFT && code <= KeyEvent.VK_DOWN)
            && code != 0 )
        {
            ShortcutCommand[] actions = CubismApp.mainFrame.accelerators.getCommands();
            for( int i = 0; i < actions.length; i++ ) {
                // Only unmodified keys reach the accelerators; a Shift+arrow skips this loop and
                // falls through to the nudge below.
                if( e.getModifiers() == 0 && actions[i] instanceof Action && ((Action) actions[i]).isEnabled() && actions[i].getKey().matches(code, 0) ) {
                    ((Action) actions[i]).actionPerformed(new ActionEvent(this, 0, ""));
                    return;
                }
            }
            
            // 修飾キーなしのみを対象とする。ビューの切り替え
            if ( KeyEvent.VK_1 <= code && code < KeyEvent.VK_3 ) {
                // The upper bound is exclusive, so only VK_1 and VK_2 switch modes; for VK_2 the
                // mode is VK_2 - VK_1 + 1 = 2.
                CubismApp.documents.setCurrentMode( code - KeyEvent.VK_1 + 1 );
                return;
            } else if ( code == KeyEvent.VK_C ) {
                // C passes -1 to setCurrentMode.
                CubismApp.documents.setCurrentMode( -1 );
                return;
            }
          
          if ( code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT
          || code == KeyEvent.VK_UP   || code == KeyEvent.VK_DOWN)
          {
            // Steps of one unit, which Shift multiplies by 10, so Shift+Left gives dx = -10.
            int dx = 0;
            int dy = 0;
           
            if (code == KeyEvent.VK_LEFT) {
                dx = -1;
            } else if (code == KeyEvent.VK_RIGHT) {
                dx = 1;
            }
           
            if (code == KeyEvent.VK_UP) {
                dy = -1;
            } else if (code == KeyEvent.VK_DOWN) {
                dy = 1;
            }
           
            if (dx == 0 && dy == 0){
                    return;
            }
           
            if (e.isShiftDown()){
                dx = dx * 10;
                dy = dy * 10;
            }
           
            // all is true, so handles of every selected base data are collected, not only
            // BDTransform ones; nothing moves for an empty selection.
            BaseCreatorPoint[] ents = collectEntArray(true);
            if (ents!=null && ents.length > 0){
                keyMover.translateParts( ents, dx, dy);
            }
          }
       }
    }
    
    /**
     * キーイベントの修飾キーでポインタ状態を更新する
     */
    void updateModifiers(KeyEvent e) {
        // Does nothing until the dispatcher has a context with a pointer.
        DragController context = pointerTracker.getContext();
        if ( context == null || context.currentPointer == null ) {
            return;
        }
        context.currentPointer.setCtrlDown( e.isControlDown() );
        context.currentPointer.setAltDown( e.isAltDown() );
        context.currentPointer.setShiftDown(e.isShiftDown());

        // During a drag that has clicked, the anchor is resynced so the modifier change applies
        // mid-gesture; otherwise the cursor and tooltip are picked again and the view repainted.
        if (context.isDragging() && context.hasClicked()) {
          context.syncAnchor();
        }else{
          updateCursor( context.currentPointer, true );
        }
    }
    
	
    //    ---------------------------------------------------------------------
    //      レンダリング
    //    ---------------------------------------------------------------------
    @Override
    public void paint( Graphics2D g ){
    	// Draws nothing; all overlay drawing is done by paintOverlay.
    	canvas.getTransform();
    }

    //=====================================================================
    @Override
    public void paintOverlay( Graphics2D g ){
        // Draws in layers, later ones on top: related grids of a small selection, faint unselected
        // transforms and affine anchors, selected transforms and affines, creator-entry grids, the
        // selection frame, then the active tool's own drawing. Any exception is printed, and the
        // rest of the frame is skipped.
        try{
            DragController context = pointerTracker.getContext();
            
            final ModelDrawContext ctx = view.getRuntimeModel();

            // No creator entries means nothing to draw.
            IBaseCreatorEnt[] ents = ctx.getBaseCreatorEnts();
            if ( ents == null ) {
                return;
            }
            
            IBaseData[] baseDatas = ctx.getBaseDatas();

            ArrayList transforms = new ArrayList();
            ArrayList affines = new ArrayList();
            // Sorts base data into transforms and affines, leaving out BASE_DATA and any id for
            // which UtModel.isEditable reports true.
            for ( int i = 0; i < baseDatas.length; i++ ) {
                IDa.BaseData bid = baseDatas[i].getDataId();
                if ( IDa.BaseData.BASE_DATA.equals(bid) == false && isEditable( bid ) ) {
                    if ( UtModel.isEditable( ctx.getModel(), (ID)bid ) ) {
                        continue;
                    }
                    if ( baseDatas[i] instanceof BDTransform ) {
                        transforms.add( (BDTransform)baseDatas[i] );
                    } else if ( baseDatas[i] instanceof BDAffine ) {
                        affines.add( (BDAffine)baseDatas[i] );
                    }
                }
            }
            
            ID[] ids = selection.getObjects();

            // 選択中は関係のある grid のみ表示する
            if (ids.length > 0) {
                // The preference must hold a Boolean; when it is true, the related-grid pass below
                // is skipped.
                boolean gopt = ((Boolean)CubismApp.documents.getPreference("PID_SHOW_BASE_GRID")).booleanValue();
                // Used as a set of the base data each selected creator targets, each keyed to
                // itself.
                HashMap map = new HashMap();
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] instanceof IDa.BaseData) {
                        IBaseDataCreator bdc =
                            UtModel.getBaseDataCreator(ctx.getModel(), (IDa.BaseData) ids[i]);
                        if (bdc != null) {
                            IDa.BaseData des = bdc.getBaseData();
                            map.put(des, des);
                        }
                    }
                }
                                
                // Related grids are drawn only with the preference off and fewer than four
                // selected ids: three selected grids draw their targets, four draw none.
                if (!gopt && ids.length < 4) {
                    GraphicsState gs = GraphicsUtil.saveState(g);
                    GraphicsUtil.enableAntialias(g);
                    g.setStroke(new BasicStroke(0.1f));
                    for (int i = 0; i < baseDatas.length; i++) {
                        IDa.BaseData bid = baseDatas[i].getDataId();
                        if (!IDa.BaseData.BASE_DATA.equals(bid)
                            && (map.get(bid) != null)
                            ) {
                            // Affine targets are drawn at 20% opacity with segments, and the
                            // previous composite is restored afterwards.
                            if (baseDatas[i] instanceof BDAffine) {
                                BDAffine aff = ((BDAffine)baseDatas[i]);
                                Composite cmp = g.getComposite();
                                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
                                aff.draw(g, canvas.getTransform(), true);
                                g.setComposite(cmp);
                            } else if (baseDatas[i] instanceof BDTransform) {
                                BDTransform baseData = (BDTransform)baseDatas[i];
                                try {
                                	LDColor color = ctx.getPartsData((ID)bid).getEditColor();
                                    int col = baseData.getCol();
                                    int row = baseData.getRow();
                                    // A grid with a non-positive dimension is drawn as 1 by 1 and
                                    // reported; col 0 with row 3 becomes 1 and 1.
                                    if (col < 1 || row < 1) {
                                        col = 1;
                                        row = 1;
                                        ErrorReporter.addMessageError(
											Translator.tr2("CUBI-1040"),
											Translator.tr2("CUBI-1059"));
                                    }
                                    GridUtils.drawGrid(g, baseData.getTransform(), col, row, color, canvas.getTransform());
                                } catch (TransformException te) {
                                    if(debugLog) System.err.printf("aaaaaaaaa1\t\t\t\t\t@@GridHandler.Act_MovePt\n");
                                    if(DebugUtil.isDeveloperMode()  ){
                                        System.err.print( te.getLocalizedMessage() + "DrawHandler#postPaint( )");
                                    }
                                }
                            }else if ( baseDatas[i] instanceof AbstractTransformData ) {
                                // Other transform data has no column or row count here, so a fixed
                                // 8 by 8 grid is drawn.
                                AbstractTransformData bdata = (AbstractTransformData)baseDatas[i];
                                try {
									LDColor color = ctx.getPartsData((ID)bid).getEditColor();
									GridUtils.drawGrid(g, bdata.getTransform(), 8, 8, color, canvas.getTransform());
                                } catch (TransformException te) {
									if(debugLog) System.err.printf("aaaaaaaaa1\t\t\t\t\t@@GridHandler.Act_MovePt\n");
									if(DebugUtil.isDeveloperMode() ){
										System.err.print( te.getLocalizedMessage() + "DrawHandler#postPaint( )");
									}
                                }
                            }
                        }
                    }
                    
                    // 選択中のBDの親の変形を表示する
                    if ( ids.length == 1 && ids[0] instanceof IDa.BaseData ) {
                        // With exactly one base data selected, the deformer that
                        // findDeformerWithBounds returns for its parent id is outlined with guide
                        // lines.
                        IBaseData target = ctx.findBaseData((IDa.BaseData) ids[0]);
                        if ( target != null ) {
                            IDa.BaseData bid = target.getBaseData();
                            bid = UtModel.findDeformerWithBounds(document.getModel2(), bid);
                            if ( bid != null ) {
                                IBaseData parent = ctx.findBaseData(bid);
                                if ( parent instanceof AbstractTransformData ) {
                                    AbstractTransformData transform = (AbstractTransformData)parent;
                                    try {
                                        GridUtils.drawGridLines(g,
                                            transform.getTransform(),
                                            1 , 10, LDColor.GUIDE, LDColor.GUIDE, canvas.getTransform());
                                    } catch ( TransformException te ) {
                                        if(DebugUtil.isDeveloperMode()){
                                            System.err.print( te.getLocalizedMessage() + "DrawHandler#postPaint( )2");
                                        }
                                        if(debugLog)System.err.printf("aaaaaaaaa8\t\t\t\t\t@@GridHandler.Act_MovePt\n");
                                    }
                                }
                            }
                        }
                    }
                    // Restores the graphics state saved for this pass; it is saved and restored
                    // only when the pass runs.
                    GraphicsUtil.restoreState(g, gs);
                }
            }

            // Separate save for the main pass, restored at the end of the try block.
            GraphicsState gs = GraphicsUtil.saveState(g);

            GraphicsUtil.enableAntialias(g);

            g.setStroke(new BasicStroke(0.2f));

            //  なにも選択していない時はグリッドを濃く表示
            int mask = selection.size();
            // Unselected grids are drawn at 60% opacity when nothing is selected and at 20%
            // otherwise; mask carries the selection size on to drawEntGrid.
            float al = ( mask == 0 ) ? 0.6f : 0.2f;
            Composite oc = g.getComposite();
            g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, al ) );
            
            // Unselected transforms get only their lines, in their parts' edit color.
            for( Iterator it = transforms.iterator(); it.hasNext(); ) {
                final BDTransform data = (BDTransform)it.next();
                if ( isEditable(data.getDataId()) == false ) continue;
                if ( selection.contains( data.getDataId() ) ) continue;
                
                try{
                    LDColor color = ctx.getPartsData(data.getDataId()).getEditColor();
                    GridUtils.drawGridLines(g, 
                        data.getTransform(),
                        1,
                        10,
                        color,
                        color,
                        canvas.getTransform());
                    
                }catch(TransformException te){
					if(debugLog) System.err.printf("aaaaaaaaa7\t\t\t\t\t@@GridHandler.Act_MovePt\n");
					if( !DebugUtil.printErrOnce( te.getMessage() ) ) System.err.print(".");
                }
            }

            // Affineアンカー表示
            for( Iterator it = affines.iterator(); it.hasNext(); ) {
                // Unselected affines get their anchor handle without segments.
                BDAffine data = (BDAffine) it.next();
                if ( isEditable(data.getDataId()) == false ) continue;
                if ( selection.contains( data.getDataId() ) ) continue;

                try{
                    LDColor color = new LDColor(0xffff8080);
                    g.setColor( color );
                    drawAffineGrid(g, data, color, false);
                }catch(TransformException te){
					if(debugLog) System.err.printf("aaaaaaaaa6\t\t\t\t\t@@GridHandler.Act_MovePt\n");
					if( !DebugUtil.printErrOnce( te.getMessage() ) ) System.err.print(".");
                }
            }
            // Restores the composite before the selected items, so they draw without the reduced
            // opacity.
            g.setComposite( oc );

            //  選択中の変形
            for( Iterator it = transforms.iterator(); it.hasNext(); ) {
                // Selected transforms get the full grid with their own column and row counts,
                // under the same 1 by 1 fallback.
                final BDTransform data = (BDTransform)it.next();
                if ( selection.contains( data.getDataId() ) == false ) continue;

                LDColor color = ctx.getPartsData(data.getDataId()).getEditColor();
                
                try{
                    int col = data.getCol();
                    int row = data.getRow();
                    if ( col < 1 || row < 1 ) {
                        col = 1;
                        row = 1;
                        ErrorReporter.addMessageError(
        							Translator.tr2("CUBI-1040"),
        							Translator.tr2("CUBI-1060"));
                    }
                    GridUtils.drawGrid(g, 
                                       data.getTransform(),
                                       col,
                                       row,
                                       color,
                                       canvas.getTransform());
                }catch(TransformException te){
					if(debugLog) System.err.printf("aaaaaaaaa5\t\t\t\t\t@@GridHandler.Act_MovePt\n");
					if( !DebugUtil.printErrOnce( te.getMessage() ) ) System.err.print(".");
                }
            }

            //  選択中のAffineは赤で描く
            for( Iterator it = affines.iterator(); it.hasNext(); ) {
                // Selected affines are drawn with segments.
                final BDAffine data = (BDAffine) it.next();
                if ( selection.contains( data.getDataId() ) == false ) continue;

                try{
                    LDColor color = new LDColor(0xffff0000);
                    g.setColor( color );
                    drawAffineGrid(g, data, color, true);
                }catch(TransformException te){
                    if(debugLog) System.err.printf("aaaaaaaaa4\t\t\t\t\t@@GridHandler.Act_MovePt\n");
                    if( !DebugUtil.printErrOnce( te.getMessage() ) ) System.err.print(".");
                }
            }
            
            // Creator-entry grids are drawn without antialiasing at a 1-pixel stroke.
            GraphicsUtil.disableAntialias( g );
            
            g.setStroke(new BasicStroke(1.0f));
            
            for ( int i = 0; i < ents.length; i++ ) {
                IBaseCreatorEnt ent = ents[i];
                IDa.BaseData bid = ent.getOwnBaseData();
                if ( isEditable(bid) == false ) continue;
                IDa.BaseData bid1 = ent.getBaseData();
                if ( UtModel.isEditable( ctx.getModel(), (ID)bid ) == true ) {
                    continue;
                }
                
                boolean sel = selection.contains( bid );
                // The grid is placed through the parent data found by getBaseData; a missing
                // parent is reported once and skipped.
                AbstractTransformData data = (AbstractTransformData)ctx.findBaseData(bid1);
                if (data == null) {
                    DebugUtil.printErrOnce("BDTransform is null : " + bid1 +
                                                " @EditGridHandler#postPaint( )");
                } else {
                    drawEntGrid(g, ent, data.getTransform(), sel, al, mask);
                }
                // Restores the saved composite after each entry, so one entry's drawing cannot
                // carry its composite over to the next.
                g.setComposite(oc);
            }

            // レイヤ枠を描く
            Quad layer = getLayer();
            // The frame is drawn only while a pointer context exists: the outline antialiased,
            // then 5-pixel handles without antialiasing.
            if ( layer != null && layer != Quad.EMPTY && context != null ) {
                AffineMatrix at = canvas.getTransform();
                GraphicsUtil.enableAntialias(g);
                layer.drawOutline(g, LDColor.GUIDE, at);
                GraphicsUtil.disableAntialias(g);
                layer.drawHandles(g, 5, colorGreen, at);
            }
            // The active tool draws last, on top of everything else.
            if(activeTool != null && activeTool instanceof Paintable ){
                ((Paintable)activeTool).paint(g);
            }
            
            GraphicsUtil.restoreState( g, gs );
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    
    /** Ent のグリッドを表示 */
    private void drawEntGrid(Graphics2D g, IBaseCreatorEnt ent, ITransform tf, boolean isSelected, float al, int mask){
    	// Draws only BDTransformCreatorEnt entries whose grid is editable; others draw nothing.
    	// The options map carries isSelected, the selection count and the opacity, which is 1.0
    	// for a selected entry and al otherwise.
    	if ( ent instanceof BDTransformCreatorEnt ) {
          BDTransformCreatorEnt bent = (BDTransformCreatorEnt)ent;
          float ntransparency = ( isSelected ) ? 1.0f : al;
          
          // Combines the canvas view transform with tf so the grid's model points land on screen.
          CompositeTransform ctf = new CompositeTransform();
          ctf.addTransform( new SimpleAffineTransform(canvas.getTransform()) );
          ctf.addTransform( tf );
          
          IGrid grid = bent.getGrid();
          if ( grid instanceof IEditableGrid ) {
              IEditableGrid eGrid = (IEditableGrid)grid;
              HashMap map = new HashMap();
              map.put(IEditableGrid.editLock, new Boolean( isSelected ));
              map.put(IEditableGrid.drawLock, new Integer( mask ) );
              map.put(IEditableGrid.stateLock, new Float( ntransparency ) );
        
              PartsData data = view.getRuntimeModel().getPartsData(bent.getId());
              try {
                  // Entries without parts data use the default color. A TransformException is
                  // reported against the entry's base data; other exceptions are swallowed and
                  // printed only in developer mode.
                  eGrid.draw( g, ctf, map, data == null ? LDColor.DEFAULT : data.getEditColor() );
              } catch (TransformException e) {
                  ErrorReporter.addBaseDataError( bent.getOwnBaseData() );
                  if(debugLog) System.err.printf("aaaaaaaaa3\t\t\t\t\t@@GridHandler.Act_MovePt\n");
              } catch(Exception e) {
                  if(debugLog) System.err.printf("aaaaaaaaa2\t\t\t\t\t@@GridHandler.Act_MovePt\n");
                  if( DebugUtil.isDeveloperMode() ) {
                      e.printStackTrace();
                  }
              }
          }
      }
    }

    /**
     * Draws the affine's handle from its current transform, origin and handle length, mapped by
     * the canvas transform; showSeg is passed through.
     */
    private void drawAffineGrid(Graphics2D g, BDAffine data, LDColor color, boolean showSeg) 
        throws TransformException 
    {
        AffineMatrix at = canvas.getTransform();
        BDAffine.drawHandle(g, data.getTransform(), 
            data.getOriginOnDst(), color, data.getHandleLength(), at, showSeg);
    }

    /**
     * Unlike drawAffineGrid, the affine is recomputed from the creator entry and its parent's
     * transform before its handle is drawn.
     */
    private void drawAffineEntGrid(Graphics2D g, BDAffineCreatorEnt data, LDColor color, boolean showSeg) 
        throws TransformException 
    {
        AffineMatrix at = canvas.getTransform();
        BDAffine affine = BDAffineCreator.computeAffine( data, view.getRuntimeModel().findBaseData( data.getBaseData() ).getTransform() );
        BDAffine.drawHandle(g, affine.getTransform(), affine.getOriginOnDst(), color, affine.getHandleLength(), at, showSeg);
    }

    /**
     * Shows the title in a floating window near the pointer. A null context shows it with a null
     * point; a context without a mouse event returns without showing anything.
     */
    public void showTooltip( DragController context, String title ) {
        if ( tooltipWindow == null ) {
            tooltipWindow = new FloatingPanel( CubismApp.frame, tooltipContent, false );
        }
        Point point;
        if ( context == null ) {
            point = null;
        } else {
            MouseEvent e = context.currentPointer.getEvent();
            if ( e == null ) {
                return;
            }
            point = GuiUtils.getMouseScreenPoint( e );
            // Offsets the window 50 pixels right of and 120 pixels above the mouse screen point.
            point.translate( 50, -120 );
        }
        tooltipContent.setName( title );
        tooltipWindow.show( point );
    }

    public void hideTooltip() {
        if ( tooltipWindow != null ) {
            tooltipWindow.hide();
        }
    }

    /**
     * layerCache has two empty states. null means stale and recomputed on the next read;
     * Quad.EMPTY means computed with nothing to frame. Callers must test for NONE, never for
     * null.
     */
    Quad getLayer() {
        // Computes lazily: only a null cache triggers computeLayer, so an EMPTY result is reused
        // until clearLayerCache runs.
        if ( layerCache == null ) {
            computeLayer();
        }
        return layerCache;
    }

    /** 選択中のグリッドを囲むレイヤ枠を計算する */
    public void computeLayer() {
        // Unites the bounds of the hit points of every selected BDTransform grid and pads them; an
        // empty selection, or one without such grids, gives Quad.EMPTY.
        if ( selection.size() < 1 ) {
            layerCache = Quad.EMPTY;
            return;
        }
        final ModelDrawContext ctx = view.getRuntimeModel();
        Bounds bounds = null;
        ID[] ids = selection.getObjects();
        try {
            for ( int i = 0; i < ids.length; i++ ) {
                if ( ids[i] instanceof IDa.BaseData ) {
                    IBaseData data = ctx.findBaseData( (IDa.BaseData)ids[i] );
                    if ( data != null ) {
                        IDa.BaseData bid = data.getDataId();
                        if ( !IDa.BaseData.BASE_DATA.equals( bid ) ) {
                            IBaseCreatorEnt ent = ctx.getBaseCreatorEnt( bid );
                            if ( data instanceof BDTransform && ent instanceof BDTransformCreatorEnt ) {
                                BDTransformCreatorEnt bent = (BDTransformCreatorEnt)ent;
                                IGrid grid = bent.getGrid();
                                BDTransform transform = (BDTransform)data;
                                // Grid points are placed through the parent data's transform
                                // before their bounds are taken.
                                Bounds rect = CircleSolver.getBounds( (Locatable[])grid.hitTestAll(
                                        ((AbstractTransformData)ctx.findBaseData( bent.getBaseData() )).getTransform(), true ) );
                                if ( rect != null ) {
                                    // The first bounds seed the union, and later ones are added to
                                    // it.
                                    if ( bounds == null ) {
                                        bounds = new Bounds();
                                        bounds.setRect( rect );
                                    } else {
                                        bounds.add( rect );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch ( TransformException te ) {
            // A TransformException stops the loop, but the bounds gathered before it are still
            // used below.
            ErrorReporter.addErrorMessage( Translator.tr2("CUBI-1063") );
            System.out.printf( "cccccccc\t\t\t\t\t@@GridHandler\n" );
        }
        if ( bounds != null ) {
            // Pads by 5% of the longer side: bounds 200 wide and 100 tall get a margin of 10.
            Bounds expanded = CircleSolver.expand( bounds, Math.max( bounds.getWidth(), bounds.getHeight() ) * 0.05 );
            layerCache = new Quad( expanded );
        } else {
            layerCache = Quad.EMPTY;
        }
    }

    /**
     * Gathers the handle points of the selected base data, each placed through its parent's
     * transform; with all false, only BDTransformCreatorEnt entries contribute. A
     * TransformException stops collecting and returns the points gathered so far.
     */
    BaseCreatorPoint[] collectEntArray( boolean all ) {
        ID[] ids = selection.getObjects();
        final ModelDrawContext ctx = view.getRuntimeModel();
        ArrayList list = new ArrayList();
        try {
            for ( int i = 0; i < ids.length; i++ ) {
                if ( ids[i] instanceof IDa.BaseData ) {
                    IBaseData data = ctx.findBaseData( (IDa.BaseData)ids[i] );
                    if ( data != null ) {
                        IDa.BaseData bid = data.getDataId();
                        if ( !IDa.BaseData.BASE_DATA.equals( bid ) ) {
                            IBaseCreatorEnt ent = ctx.getBaseCreatorEnt( bid );
                            if ( all || ent instanceof BDTransformCreatorEnt ) {
                                ListUtil.addAll( list, ent.createHandles( ((AbstractTransformData)ctx.findBaseData( ent.getBaseData() )).getTransform(), true ) );
                            }
                        }
                    }
                }
            }
        } catch ( TransformException te ) {
            te.printStackTrace();
        }
        // Returns an empty array, not null, when nothing is collected.
        return (BaseCreatorPoint[])list.toArray( new BaseCreatorPoint[ list.size() ] );
    }

    /**
     * Works like collectEntArray but on a given list, which must hold only BDTransformCreatorEnt
     * entries because each is cast to that type.
     */
    BaseCreatorPoint[] collectPointArray( ArrayList ents ) {
        final ModelDrawContext ctx = view.getRuntimeModel();
        ArrayList list = new ArrayList();
        try {
            for ( IBaseCreatorEnt ent : (ArrayList<IBaseCreatorEnt>)ents ) {
                BDTransformCreatorEnt bent = (BDTransformCreatorEnt)ent;
                ListUtil.addAll( list, bent.createHandles( ((AbstractTransformData)ctx.findBaseData( bent.getBaseData() )).getTransform(), true ) );
            }
        } catch ( TransformException te ) {
            te.printStackTrace();
        }
        return (BaseCreatorPoint[])list.toArray( new BaseCreatorPoint[ list.size() ] );
    }

    /** 選択中のBDを削除する */
    void deleteSelected() {
        // Deletes by relinking the children of each selected base data inside one compound edit,
        // records it for undo and clears the selection; an empty selection does nothing.
        Model model = document.getModel2();
        ID[] ids = selection.getObjects();
        if ( ids != null && ids.length != 0 ) {
            // Parameter bounds are read from the active document's model, not from this handler's
            // document.
            ParamSelection ps = (ParamSelection)CubismApp.documents.getActiveDocument().getModel().getState( ParamSelection.paramSelector );
            HashMap paramSet = ps.getBounds();
            CompoundEdit edit = new CompoundEdit();
            for ( int i = 0; i < ids.length; i++ ) {
                if ( ids[i] instanceof IDa.BaseData ) {
                    // Every relink goes into the same edit, so the deletion undoes as one step.
                    UtModel.relinkBaseDataChildren( model, UtModel.getBaseDataCreator( model, (IDa.BaseData)ids[i] ), paramSet, ps, edit );
                }
            }
            document.getUndoManager().addEdit( edit );
            edit.addListener( new RepaintListener( this ) );
            // The undo-side selection is saved before the clear and the redo-side one after it, so
            // each side holds the matching state.
            document.getUndoManager().saveUndoSelection( edit );
            selection.clear();
            selection.refresh( 0 );
            document.getUndoManager().saveRedoSelection( edit );
            refresh();
        }
    }

    @Override
    public void dispose() {
        refresh();
    }
    
    /**
     * Marks the frame stale, updates and repaints the view now, and schedules ClearTask to run
     * after 500 ms.
     */
    void refresh() {
        clearLayerCache();
        repaintView();
        UtThread.invokeLater( 500L, new ClearTask( this ) );
    }
    
    /**
     * Updates the view's model first, so the repaint shows the current data.
     */
    void repaintView() {
        view.updateModel();
        view.getCanvasView().repaint();
    }

    void setDisplayMode( boolean mask_opt ) {
        CubismUpdater.updateSubPalette( false );
    }
    
    /**
     * Returns true for any id, null included, so every isEditable filter in this class passes.
     */
    boolean isEditable( IDa.BaseData data ) {
        return true;
    }
    
    /**
     * Marks the frame stale; getLayer recomputes it on the next read.
     */
    final void clearLayerCache() {
        layerCache = null;
    }

    /**
     * Draws an entry's own handle: a 10 by 10 line grid for transform entries, or the recomputed
     * affine handle, in one of two colors chosen by isSelected. It then draws the entry's editable
     * grid through its parent's transform.
     */
    private void drawEntHandle(Graphics2D g, IBaseCreatorEnt ent, boolean isSelected) throws TransformException{
        GraphicsUtil.enableAntialias(g);

        IDa.BaseData base = ent.getBaseData();
        final ModelDrawContext ctx = view.getRuntimeModel();
        ITransform tf = ctx.getTransform(ent.getBaseData());
        LDColor color = (isSelected) ? new LDColor( 0xff0000ff ) : new LDColor( 0xffff0000 );

        if ( ent instanceof BDTransformCreatorEnt ) {
            ITransform ttf = ((BDTransformCreatorEnt)ent).createTransform();
            GridUtils.drawGridLines(g, 
                new CompositeTransform(ttf, tf),
                10,
                10,
                color,
                color,
                canvas.getTransform());
        } else if ( ent instanceof BDAffineCreatorEnt ) {
            try {
                g.setColor( color );
                drawAffineEntGrid(g, (BDAffineCreatorEnt)ent, color, true);
            } catch( Exception e ) {
                if(debugLog) System.err.printf("draw failed\t\t\t\t\t@@GridHandler.Act_MovePt\n");
                if( !DebugUtil.printErrOnce( e.getMessage() ) ) System.err.print(".");
            }
        }

        AbstractTransformData baseData = (AbstractTransformData)ctx.findBaseData(base);
        if (baseData == null) {
        	DebugUtil.printErrOnce("BDTransform is null : " + base +
                        " @EditGridHandler#postPaint( )");
            return;
        }
        
        // Passes a literal true and 0.2 opacity, with the current selection size as mask.
        drawEntGrid(g, ent, baseData.getTransform(), true, 0.2f, selection.size());
    }

    //========================================================
    //
    //    To Strategy Class
    //
    //========================================================
    /**
     * 指定したエントリの種類に応じて、置き換えの編集をCompoundEditに追加する。
     */
    public static void applyEdit( Model model, IBaseCreatorEnt dataCreator, IBaseCreatorEnt otherEntry, CompoundEdit edits, boolean isReplace ) throws TransformException, CloneException {
        // Dispatches on the creator kind; any other kind raises RuntimeException naming it.
        if ( dataCreator instanceof BDAffineCreatorEnt ) {
            applyAffineEdit( model, dataCreator, otherEntry, edits, isReplace );
        } else if ( dataCreator instanceof BDTransformCreatorEnt ) {
            applyTransformEdit( model, dataCreator, otherEntry, edits, isReplace );
        } else {
            throw new RuntimeException( "Not impl _" + dataCreator );
        }
    }
    
    /**
     * Builds the edits that swap otherEntry in for dataCreator. Dependents are pointed at
     * BASE_DATA, the swap is added, they are pointed back at dataCreator's own base data, and
     * affine scales are adjusted. With isReplace set, nothing is added.
     */
    public static void applyAffineEdit( Model model, IBaseCreatorEnt dataCreator, IBaseCreatorEnt otherEntry, CompoundEdit edits, boolean isReplace ) throws TransformException, CloneException {
        if ( isReplace ) {
            return;
        }
        // The dependents of the creator's own base data are the parts that must be retargeted
        // around the swap.
        ID[] ids = UtModel.getDependentIds( model, dataCreator.getOwnBaseData() );
        ParamSelection ps = (ParamSelection)CubismApp.documents.getActiveDocument().getModel().getState( ParamSelection.paramSelector );
        HashMap paramSet = ps.getBounds();
        
        for ( int i = 0; i < ids.length; i++ ) {
            final IPartsTarget creator = UtModel.getCreator( model, ids[i] );
            if( isReplace ) {
                IPartsTarget ppc = (IPartsTarget)creator.getValue();
                new EditDelegate( model, ppc, IDa.BaseData.BASE_DATA, paramSet, ps );
            } else {
                edits.addEdit( new EditDelegate( model, creator, IDa.BaseData.BASE_DATA, paramSet, ps ) );
            }
        }
        
        // The swap is added between the two retargeting passes, so dependents are detached from
        // the creator while it happens.
        edits.addEdit( new BaseDataSwapEdit( Translator.tr2("CUBI-0867"), dataCreator, otherEntry ) );

        for ( int i = 0; i < ids.length; i++ ) {
            final IPartsTarget creator = UtModel.getCreator( model, ids[i] );
            if( isReplace ) {
                IPartsTarget ppc = (IPartsTarget)creator.getValue();
                new EditDelegate( model, ppc, IDa.BaseData.BASE_DATA, paramSet, ps );
            } else {
                edits.addEdit( new EditDelegate( model, creator, dataCreator.getOwnBaseData(), paramSet, ps ) );
            }
        }
        
        ITransform tf0 = dataCreator.createTransform();
        ITransform tf1 = otherEntry.createTransform();
        // Ratio of the two transforms' scales: for tf0 scale 2 and tf1 scale 0.5, dx is 4 and
        // every affine under the creator gets a ScaleAffineEdit of 4. Equal scales add none.
        double dx = tf0.getScale() / tf1.getScale();
        if ( dx != 1.0 ) {
            IDa.BaseData[] bids = UtModel.getAffineBaseDataIds( model, dataCreator.getOwnBaseData() );
            for ( int i = 0; i < bids.length; i++ ) {
                if( !isReplace ) {
                    BDAffineCreator creator = (BDAffineCreator)UtModel.getCreator( model, (ID)bids[i] );
                    edits.addEdit( new ScaleAffineEdit( Translator.tr2("CUBI-0867"), creator, dx ) );
                }
            }
            return;
        }
    }
    
    /**
     * Builds edits that move each dependent by the composite of dataCreator's transform and the
     * inverse of otherEntry's, matches affine scales, then adds the entry swap last.
     */
    public static void applyTransformEdit( Model model, IBaseCreatorEnt dataCreator, IBaseCreatorEnt otherEntry, CompoundEdit edits, boolean isReplace ) throws CloneException {
        ITransform tf0 = dataCreator.createTransform();
        ITransform tf1 = otherEntry.createTransform();
        ID[] ids = UtModel.getDependentIds( model, dataCreator.getOwnBaseData() );
        // Composite of tf0 and the inverse of tf1, shared by every dependent's TransformEdit.
        CompositeTransform tf = new CompositeTransform(tf0, tf1.createInverse());
        
        for ( int i = 0; i < ids.length; i++ ) {
            if( isReplace ) {
                IPartsTarget ppc = (IPartsTarget)UtModel.getCreator( model, ids[i] ).getValue();
                new TransformEdit( Translator.tr2("CUBI-0867"), ppc, tf );
            } else {
                final IPartsTarget creator = UtModel.getCreator( model, ids[i] );
                edits.addEdit( new TransformEdit( Translator.tr2("CUBI-0867"), creator, tf ) );
            }
        }
        
        // Affineの拡大率をあわせる
        double dx = tf0.getScale() / tf1.getScale();
        // Same scale matching as in applyAffineEdit: any dx other than 1.0 scales each affine base
        // data under the creator.
        if ( dx != 1.0 ) {
            IDa.BaseData[] bids = UtModel.getAffineBaseDataIds( model, dataCreator.getOwnBaseData() );
            for ( int i = 0; i < bids.length; i++ ) {
                if( !isReplace ) {
                    BDAffineCreator creator = (BDAffineCreator)UtModel.getCreator( model, (ID)bids[i] );
                    edits.addEdit( new ScaleAffineEdit( Translator.tr2("CUBI-0867"), creator, dx ) );
                }
            }
        }
        
        // The entry swap is added after the dependents' edits and the scale edits.
        if( !isReplace ) {
            edits.addEdit( new BaseCreatorEntEdit( Translator.tr2("CUBI-0867"), dataCreator, otherEntry ) );
        }
    }
   
}

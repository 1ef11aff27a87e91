/*
 * Drives interactive editing of layers on a LayerCanvas. Once attach has connected it to a
 * window's canvas, root containers and LayerSelection, it receives mouse and key events. On each
 * press, createMode picks a Tool from the modifier keys, a hit test on the selection's quad
 * handles and a hit test of the layers. The chosen tool then gets the press, every drag step
 * through continueDrag, and the release, and it calls back into the shared layerModel and
 * repaintAndFire. Undo comes from buildEdit, which captures the selected layers' refs, and
 * mouseReleased, which registers that edit with the document view. paintOverlay draws outlines,
 * handles and the quad editor over the canvas.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoableEdit;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerIterator;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.layer.edit.event.LayerEvent;
import jp.lanlanex.design.layer.edit.event.LayerEventListener;
import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.PointerState;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.GuiUtils;
import a.DesignStrings;

/**
 * This class is a component that performs drag input and responds with layer shape modification and other layer operation operations according to the drag input.
 */
public class LayerTool
        implements KeyListener, MouseListener, MouseMotionListener, AppView {

    /**
     * Handling layer model
     */
    protected LayerSelection layerModel;

    /**
     * Root containers of the layer tree, taken from the canvas in attach; when this is null or
     * empty, presses and cursor updates return early.
     */
    protected ContainerLayer[] layers;
    protected LayerCanvas canvas;
    /**
     * Pointer tracker created in init; it holds the press, last and current pointer states that
     * the tools read.
     */
    protected DragController inputState;


    /**
     * XOR overlay on the canvas; it is erased on every press and release and reset at the start of
     * each paintOverlay.
     */
    protected XOrDraw handles;

    /**
     * Outline colour, handle colour and handle size that paintOverlay uses only when two or more
     * layers are selected.
     */
    protected LDColor outlineColor = new LDColor(LDColor.SELECTION);
    protected LDColor handleColor = new LDColor(LDColor.SELECTION);
    protected int handleWidth = 3;

    /**
     * Colours and handle size for drawing the selection's quad editor in paintOverlay.
     */
    protected LDColor editColor = LDColor.EDITING;
    protected LDColor secondaryColor = LDColor.EDITING;
    protected int editSize = 5;

    /**
     * Reset to null on every press that starts a gesture.
     */
    protected ILayer activeLayer = null;

    //----------------------------------------------------------------------------------------
    // support for clipboard operation
    //----------------------------------------------------------------------------------------
    protected LayerClipboard zoomActions = new LayerClipboard(this);
    /**
     * Delegates to LayerClipboard.pasteSelection; the ZoomOutAction held in undoAction calls it.
     */
    public void zoomIn() {
        zoomActions.pasteSelection();
    }

    /**
     * Delegates to LayerClipboard.cutSelection; the ZoomFitAction held in zoomOutAction calls it.
     */
    public void zoomOut() {
        zoomActions.cutSelection();
    }

    /**
     * Delegates to LayerClipboard.deleteSelection; the ZoomResetAction held in removeAction calls
     * it, and Backspace fires that action.
     */
    public void zoomFit() {
        zoomActions.deleteSelection();
    }

    /**
     * Delegates to LayerClipboard.copySelection; the ZoomInAction held in zoomInAction calls it.
     */
    public void zoomToSelection() {
        zoomActions.copySelection();
    }

    //----------------------------------------------------------------------------------------
    // support for alignment
    //----------------------------------------------------------------------------------------
    protected LayerOrderer rotateActions = new LayerOrderer(this);
    /**
     * Each align method forwards to one LayerOrderer operation: top to reverseOrder, bottom to
     * moveForward, left to moveBackward and right to normalizeOrder.
     */
    public void alignTop() {
        rotateActions.reverseOrder();
    }
    public void alignBottom() {
        rotateActions.moveForward();
    }

    public void alignLeft() {
        rotateActions.moveBackward();
    }
    public void alignRight() {
        rotateActions.normalizeOrder();
    }

    //----------------------------------------------------------------------------------------
    // operation
    //----------------------------------------------------------------------------------------
    protected AppContext document;

    /**
     * Tool for the gesture in progress. It is set on press and cleared on release or on any
     * throwable, and while it is null continueDrag does nothing.
     */
    transient Tool currentMode;
    /**
     * Set to false on every press that starts a gesture; on release, pendingEdit is committed when
     * this is still false or when the gesture was a click.
     */
    transient boolean modified = true;
    /**
     * Undo edit that a tool captures through captureEdit during its press; it is reset to null at
     * the start of each gesture, so release commits nothing unless the tool captured one.
     */
    transient UndoableEdit pendingEdit;

    protected Action deleteAction = new DeleteAction(this);

    //----------------------------------------------------------------------------------------
    // support for zooming
    //----------------------------------------------------------------------------------------

    protected Action zoomInAction = new ZoomInAction(this);
    /**
     * undoAction holds a ZoomOutAction, which pastes; updateUndoState ties its enabled state to
     * whether a paste is possible.
     */
    protected Action undoAction = new ZoomOutAction(this);
    /**
     * zoomOutAction holds a ZoomFitAction, which cuts; it is enabled when the selection is
     * non-empty.
     */
    protected Action zoomOutAction = new ZoomFitAction(this);

    /**
     * removeAction holds a ZoomResetAction, which deletes; handleKeyCommand fires it on Backspace
     * only while it is enabled.
     */
    protected Action removeAction = new ZoomResetAction(this);

    /**
     * The four alignment actions take their display names from DesignStrings keys.
     */
    protected Action alignTopAction = new AlignTopAction(this, DesignStrings.lookup("DESI-0116"));
    protected Action alignBottomAction = new AlignBottomAction(this, DesignStrings.lookup("DESI-0117"));
    protected Action alignLeftAction = new AlignLeftAction(this, DesignStrings.lookup("DESI-0118"));
    protected Action alignRightAction = new AlignRightAction(this, DesignStrings.lookup("DESI-0119"));

    /**
     * Listener information handling object
     */
    EventListenerList listeners = new EventListenerList();

    /**
     * Listeners are stored under the LayerEventListener class key, which is the key
     * fireLayerChanged filters on.
     */
    public void addLayerListener(LayerEventListener listener) {
        listeners.add(LayerEventListener.class, listener);
    }

    /**
     * Notify the listener that the layer has changed
     */
    protected void fireLayerChanged(boolean livingModified) {
        // EventListenerList keeps class and listener pairs in one flat array, so the loop steps by
        // two from the end and notifies the most recently added listener first.
        Object[] listenerList = listeners.getListenerList();
        LayerEvent e = new LayerEvent(this,
                                                   livingModified);
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == LayerEventListener.class) {
                ( (LayerEventListener) listenerList[i + 1]).onLayerEvent(e);
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // AppView inheritance
    //----------------------------------------------------------------------------------------

    @Override
    public void attach(AppWindow frame) {
        // The cast requires the window's panel to be a LayerCanvas. A null layer array is rejected
        // before any field or listener is touched.
        LayerCanvas canvas = (LayerCanvas) frame.getPanel();

        ContainerLayer[] o = canvas.getContext();
        if (o == null) {
            throw new RuntimeException("Illegal State");
        }
        // The selection model comes from the document model's state under LayerSelection.KEY.
        AppContext doc = frame.getContext();
        init(doc,
             canvas,
             o,
             (LayerSelection) doc.getModel().getState(LayerSelection.KEY)
        );
    }

    /**
     * Connects this tool to the canvas, the global key handling and the selection model; reset
     * removes these registrations but leaves the fields set.
     */
    protected void init(
            AppContext document,
            LayerCanvas canvas,
            ContainerLayer[] layers,
            LayerSelection layerModel
    ) {
        canvas.setView(this);
        this.document = document;

        this.layers = layers;
        this.layerModel = layerModel;
        this.canvas = canvas;

        // A new drag controller and overlay are made on every init, so attaching again replaces
        // the pointer and overlay state.
        inputState = new DragController(canvas);
        handles = new XOrDraw(canvas);

        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        GuiUtils.addKeyListener(this);

        // Selection changes reach updateModeActions through SelectionListener.
        this.layerModel.addListener(selectionListener);
    }

    /**
     * Undoes the listener registrations made in init.
     */
    @Override
    public void reset() {
        canvas.removeMouseListener(this);
        canvas.removeMouseMotionListener(this);
        GuiUtils.removeKeyListener(this);
        layerModel.removeListener(selectionListener);
    }

    /**
     * True from a press until its release. mouseDragged and mouseReleased start a press when it is
     * false, so a drag or release with no recorded press still begins a gesture.
     */
    private boolean dragging = false;

    /**
     * A single instance is created per tool, so the same listener object that init adds is the one
     * reset removes.
     */
    FrameListener selectionListener = new SelectionListener(this);

    //----------------------------------------------------------------------------------------
    // mouse event handler
    //----------------------------------------------------------------------------------------

    Tool createMode(DragController state) {
        // Picks the gesture's tool in priority order. Space with Alt gives ZoomMode, Space alone
        // gives SelectMode, and a hit on the selection's quad handles gives TransformMode.
        // Otherwise the first visible, enabled, non-container layer hit in LayerIterator order
        // gives a select tool, and a miss falls through to DeselectMode. Positions are read from
        // inputState, not from the state argument.
        Region current = inputState.currentPointer.getLocation();
        Point2 curPos = inputState.getCurrentPoint();

        // The quad handles are transformed with this canvas transform so that they can be
        // hit-tested against the pointer location.
        AffineMatrix transform = canvas.getTransform();

        //-----------------------------------
        // If the SPACE key is held down
        //-----------------------------------
        if (GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
            //-----------------------------------
            // While holding down the alt key
            //-----------------------------------
            if (state.currentPointer.isAltDown()) {
                // Ctrl turns the zoom around: Alt+Space zooms in, and Ctrl+Alt+Space zooms out.
                return new ZoomMode(this, ! (state.currentPointer.isCtrlDown()));
            }
            else {
                // Space alone gives SelectMode, which scrolls the viewport on each drag step.
                return new SelectMode(this);
            }
        }

        //-----------------------------------
        // If the handle is hit
        //-----------------------------------
        {
            Quad handles = layerModel.getHandles();
            // Quad.EMPTY means no shape editor is active; a null transformed copy also skips the
            // handle test.
            if (handles != Quad.EMPTY) {
                Quad screenHandles = handles.transformedCopy(transform);
                if (screenHandles != null) {
                    {
                        // The hit code sorts the point into edge, corner or centre; any of these
                        // starts a TransformMode with that code, and other codes fall through to
                        // the layer test.
                        int index = screenHandles.hitTest(current, new Point2(), true, true, true);
                        if (Quad.isEdgeCode(index)
                            || Quad.isCornerCode(index)
                            || Quad.isCenterCode(index)) {
                            return new TransformMode(this,handles, index);
                        }
                    }
                }
            }
        }

        //-----------------------------------
        // When hitting the target
        //-----------------------------------
        if (layers != null && layers.length > 0) {
            // Containers are never hit themselves; for a layer that is invisible or disabled,
            // skipContainer skips its subtree.
            LayerIterator it = new LayerIterator(layers, true);

            while (it.hasNext()) {
                ILayer layer = it.advance();
                if (layer.isVisible() &&
                    layer.isEnabled()) {

                    if (layer.isContainer()) {
                        continue;
                    }

                    // The point is mapped through the layer's draw transform before the layer's
                    // own hitTest sees it.
                    Point2 p = layer.getDrawTransform().transformPoint(curPos, null);

                    //-----------------------------------
                    // If the mouse cursor is not inside the hit shape
                    //-----------------------------------
                    if (!layer.hitTest(p)) {
                        continue;
                    }
                    //-----------------------------------
                    // Selected layer
                    //-----------------------------------
                    if (layerModel.isSelected(layer)) {
                        // Shift on a selected layer gives LayerSelectMode, which removes the layer
                        // from the selection; without Shift the selection is kept and PointerTool
                        // takes over.
                        if (inputState.currentPointer.isShiftDown()) {
                            return new LayerSelectMode(this,layer);
                        }
                        else {
                            return new PointerTool(this);
                        }
                    }
                    else {
                        // Shift on an unselected layer gives SelectLayerMode, which adds the layer
                        // to the selection; without Shift SelectLayerTool is used.
                        if (inputState.currentPointer.isShiftDown()) {
                            return new SelectLayerMode(this,layer);
                        }
                        else {
                            return new SelectLayerTool(this,layer);
                        }
                    }
                }
                else {
                    it.skipContainer();
                }
            }
        }

        //-----------------------------------
        // region selection
        //-----------------------------------
        return new DeselectMode(this);
    }

    /**
     * Updates the cursor on every move and repaints only when Alt is down.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // Alt is read before onMove records this event, so the repaint decision uses the earlier
        // pointer state.
        boolean redraw = (inputState != null &&
                          inputState.currentPointer.isAltDown());
        inputState.onMove(e);
        updateCursor(inputState.currentPointer, redraw);
    }

    /**
     * Builds a tool with createMode only to read its cursor and never presses it; when the tool
     * has no cursor, the default cursor is used.
     */
    private void updateCursor(
            PointerState current,
            boolean redraw
    ) {
        if (layers == null ||
            layers.length < 1) {
            return;
        }
        Tool mode = createMode(inputState);
        Cursor cursor;
        if (mode != null && (cursor = mode.getCursor()) != null) {
            canvas.setCursor(cursor);
        }
        else {
            canvas.setCursor(CursorFactory.getDefaultCursor());
        }
        if (redraw) {
            canvas.repaint();
        }
    }

   //Key input handling process
   void handleKey(KeyEvent e) {
     // Copies the Alt, Ctrl and Shift flags from a key event into the current pointer and returns
     // at once when none of them changed. During a drag it resyncs the anchor and replays the drag
     // step, so a modifier such as Shift angle snapping in TransformMode applies immediately.
     // Otherwise it recomputes the cursor and repaints.
     if( inputState == null ||
         inputState.currentPointer == null ) {
       return ;
     }
     // This local is separate from the modified field; it only says whether any modifier flag
     // differs.
     boolean modified =
       inputState.currentPointer.isAltDown() != e.isAltDown() ||
       inputState.currentPointer.isCtrlDown() != e.isControlDown() ||
       inputState.currentPointer.isShiftDown() != e.isShiftDown() ;
     if( !modified ) {
       return ;
     }
     inputState.currentPointer.setCtrlDown( e.isControlDown() ) ;
     inputState.currentPointer.setAltDown( e.isAltDown() ) ;
     inputState.currentPointer.setShiftDown( e.isShiftDown() ) ;

     if( inputState.isDragging() ) {
       inputState.syncAnchor() ;
       continueDrag() ;
     }
     else {
       updateCursor( inputState.currentPointer, true ) ;
     }
   }

    //----------------------------------------------------------------------------------------
    // mouse event handler
    //----------------------------------------------------------------------------------------
    @Override
    public void mousePressed(MouseEvent e) {
        // With force false, only the primary button starts a gesture.
        handlePress(e, false);
    }

    /**
     * force lets a caller start a gesture with any button. The pointer is recorded and the overlay
     * erased before the popup and empty-layer checks. The undo snapshot and the per-gesture fields
     * are set before the new tool receives the press. Any throwable drops the tool and clears the
     * selection, so a failed gesture leaves nothing selected.
     */
    public void handlePress(MouseEvent e, boolean force) {
        try {
            // Set before the early returns, so a popup or an ignored button still counts as a
            // press until the release.
            dragging = true;
            inputState.onPress(e);

            handles.erase();

            if (e.isPopupTrigger()) {
                handlePopup(e);
                return;
            }
            if (layers == null || layers.length < 1) {
                return;
            }
            if (!force) {
                if (e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
            }

            // Snapshot of the selection for undo; mouseReleased attaches the committed edit to it.
            editGroup = document.getView().saveUndoSelection(null);
            activeLayer = null;
            modified = false;
            pendingEdit = null;

            currentMode = createMode(inputState);

            if (currentMode == null) {
                throw new RuntimeException("Illegal State : ");
            }
            currentMode.onPressed(inputState);
        }
        catch (Throwable t) {
            t.printStackTrace();
            currentMode = null;
            clearSelectionAndRepaint();
        }

    }

    //Prepare to edit
    final void captureEdit() {
        // Tools call this during their press after any initial change, such as inserting a point
        // or a first rotation, so the captured refs hold the state the drag starts from.
        pendingEdit = buildEdit(null);
    }

    /**
     * Adds one LayerRefSwapEdit per selected layer to edit and creates edit when it is null. A
     * null or empty selection returns the argument unchanged, which may be null. A layer whose ref
     * cannot be cloned is logged and left out. The EditListener is attached only when at least one
     * layer is selected.
     */
    CompoundEdit buildEdit(CompoundEdit edit) {
        ILayer[] selection = layerModel.getSelectedLayers();
        if (selection == null || selection.length == 0) {
            return edit;
        }

        if (edit == null) {
            edit = new CompoundEdit();
        }
        for (int i = 0; i < selection.length; i++) {
            try {
                LayerRef ref = selection[i].getRef();
                LayerRefSwapEdit swapEdit =
                        new LayerRefSwapEdit(DesignStrings.lookup("DESI-0120"), ref);
                swapEdit.captureRef(ref);
                swapEdit.setUndoable(true);
                edit.addEdit(swapEdit);
            }
            catch (CloneException ex) {
                ex.printStackTrace();
            }
        }

        edit.addListener(new EditListener(this));
        return edit;
    }

    /**
     * Mouse drag event processing
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        // A drag with no recorded press starts a press first, then goes through the normal drag
        // step.
        if (!dragging) {
            mousePressed(e);
        }

        inputState.onDrag(e);
        continueDrag();
    }

    /**
     * Each drag step, and each modifier change during a drag, is passed to the tool's onReleased,
     * so tools do their per-move work there. A throwable ends the gesture and clears the
     * selection.
     */
    public void continueDrag() {
        try {
            if (currentMode == null) {
                return;
            }
            currentMode.onReleased(inputState);

        }
        catch (Throwable t) {
            t.printStackTrace();
            currentMode = null;
            clearSelectionAndRepaint();
        }
    }

    /**
     * changed controls whether a LayerEvent is fired; sync becomes its livingModified flag and has
     * no effect when changed is false.
     */
    protected void repaintAndFire(
            boolean changed,
            boolean sync
    ) {
        canvas.repaint();

        if (changed) {
            fireLayerChanged(sync);
        }
    }

    /**
     * Empties the selection, notifies the selection's listeners, then repaints and fires a layer
     * event; this is the error path for every mouse handler.
     */
    protected void clearSelectionAndRepaint() {
        layerModel.clear();
        layerModel.fireChanged(0);

        repaintAndFire(true, false);
    }

    /**
     * Mouse release event processing
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Commits pendingEdit to the document view when modified is still false or the gesture was
        // a click, links it to the press snapshot, and saves the undo selection with it. The
        // release then goes to the tool's onDragged and the gesture ends. dragging is reset even
        // when an error occurs.
        try {
            if (inputState == null) {
                return;
            }
            if (!dragging) {
                mousePressed(e);
            }
            inputState.onRelease(e);

            handles.erase();

            if (e.isPopupTrigger()) {
                handlePopup(e);
                return;
            }

            if (pendingEdit != null &&
                (!modified ||
                 inputState.hasClicked())) {
                // The edit is added to the view before editGroup refers to it and before the
                // selection is saved with it.
                document.getView().addEdit(pendingEdit);
                if (editGroup != null) {
                    editGroup.setEdit(
                            pendingEdit);
                }
                document.getView().saveUndoSelection(
                        pendingEdit);
            }

            if (currentMode != null) {
                currentMode.onDragged(inputState);
            }
            // Cleared so that drag steps do nothing until a new press creates a tool.
            currentMode = null;
        }
        catch (Throwable t) {
            t.printStackTrace();
            currentMode = null;
            clearSelectionAndRepaint();
        }
        finally {
            dragging = false;
        }

    }

    /**
     * Only popup triggers are handled here; selection work happens in press, drag and release.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
            handlePopup(e);
            return;
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    //----------------------------------------------------------------------------------------
    // key event handler
    //----------------------------------------------------------------------------------------
    @Override
    public void keyPressed(KeyEvent e) {
        // Ignored while a text component has focus, so typing in fields does not edit layers.
        // Shortcut commands run before the modifier sync, and afterwards the pointer state is
        // attached to the canvas.
        if (GuiUtils.isTextFocusOwner()) {
            return;
        }
        handleKeyCommand(e);
        handleKey(e);

        GuiUtils.attachDescriptor(canvas, inputState);
    }

    /**
     * Runs shortcut commands only; keyTyped does not sync modifiers.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        if (GuiUtils.isTextFocusOwner()) {
            return;
        }
        if (!GuiUtils.isWindowActive((Component) canvas)) {
            return;
        }
        handleKeyCommand(e);
    }

    /**
     * On release only the modifiers are synced; shortcut commands do not run.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (GuiUtils.isTextFocusOwner()) {
            return;
        }
        if (!GuiUtils.isWindowActive((Component) canvas)) {
            return;
        }

        handleKey(e);

        GuiUtils.attachDescriptor(canvas, inputState);
    }

    //Shortcut key handling
    private void handleKeyCommand(KeyEvent e) {
        // Escape only repaints. Backspace fires removeAction, which reaches
        // LayerClipboard.deleteSelection through zoomFit, and only while updateModeActions keeps
        // that action enabled for a non-empty selection.
        if (!GuiUtils.isWindowActive((Component) canvas)) {
            return;
        }

        int code = e.getKeyCode();
        if (code == KeyEvent.VK_ESCAPE) {
            repaintAndFire(false, false);
        }
        else if (code == KeyEvent.VK_BACK_SPACE) { // deletion
            if (removeAction.isEnabled()) {
                removeAction.actionPerformed(
                        new ActionEvent(this, 0, ""));
            }
        }

    }

    //Selects every visible, enabled layer that is not a container.
    public void deleteSelected() {
        // Walks the tree the same way createMode does: containers are entered but not selected,
        // and the subtree of an invisible or disabled layer is skipped. If a runtime exception
        // occurs, it is logged and the selection may stay partly filled with no change notified.
        try {
            layerModel.clear();

            ContainerLayer[] layers = this.layers;
            LayerIterator it =
                    new LayerIterator(layers, true);
            while (it.hasNext()) {
                ILayer layer = it.advance();
                if (layer.isVisible() &&
                    layer.isEnabled()) {
                    if (!layer.isContainer()) {
                        layerModel.addLayer(layer);
                    }
                }
                else {
                    it.skipContainer();
                }
            } // end of while( it.hasNext() )
            layerModel.fireChanged(0);
            repaintAndFire(false, false);
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method that dynamically changes the availability of each operation according to editing operations
     */
    void updateUndoState() {
        // undoAction, the ZoomOutAction that pastes, is enabled only when the clipboard helper can
        // paste.
        boolean singleSelection = zoomActions.canPaste();
        undoAction.setEnabled(singleSelection);
    }

    /**
     * Called on every selection change through SelectionListener; a selection of one or more
     * layers enables the copy, cut and delete actions, and an empty one disables them.
     */
    void updateModeActions(LayerSelection model) {
        boolean singleSelection = model.getSelectionCount() > 0;
        zoomInAction.setEnabled(singleSelection);
        zoomOutAction.setEnabled(singleSelection);
        removeAction.setEnabled(singleSelection);
    }

    /**
     * Handle popup menu events
     */
    protected void handlePopup(MouseEvent e) {
        //Defined by subclass
    }

    //---------------------------------------------------------------------------------
    // Target state drawing process
    //---------------------------------------------------------------------------------

    @Override
    public void paint(Graphics2D gr) {
        canvas.getTransform();
    }

    @Override
    public void paintOverlay(Graphics2D gr) {
        // With two or more layers selected, draws each layer's bounds outline and then its handle
        // points, each combined into screen space; a single selection gets no outline here. The
        // quad editor, when present, is drawn last, with a plain outline and smoothed handles.
        GraphicsUtil.setPlainRendering(gr);
        AffineMatrix screen2world = canvas.getTransform();

        // Clears the XOR overlay state before this frame's overlay is drawn.
        handles.reset();
        ILayer[] selection = layerModel.getSelectedLayers();

        if (selection.length >= 2) {
            gr.setColor(outlineColor);
            for (int i = 0; i < selection.length; i++) {
                //Circumscribed rectangle showing the selected area
                AffineMatrix o = selection[i].getWorldTransform();
                // Combines the layer's world transform with the canvas transform, the same
                // transform createMode applies to the quad handles before hit testing.
                o.preConcatenate(screen2world);
                gr.draw(o.createTransformedShape(selection[i].getBounds()));
            }

            GraphicsUtil.setSmoothRendering(gr);

            for (int i = 0; i < selection.length; i++) {
                AffineMatrix o = selection[i].getWorldTransform();
                o.preConcatenate(screen2world);
                Point2[] handles = CircleSolver.getHandlePoints(selection[i].
                        getBounds());
                for (int n = 0; n < handles.length; n++) {
                    // Handle points are transformed in place with the combined matrix.
                    o.transformPoint(handles[n], handles[n]);
                    //Transformation handle showing the selected area
                    HandleRenderer.drawHandle(gr, handles[n],handleWidth, handleColor);
                }
            }
        }

        //shape editor.
        Quad handles = layerModel.getHandles();
        if (handles != Quad.EMPTY) {
            GraphicsUtil.setPlainRendering(gr);
            handles.drawOutline(gr, editColor, screen2world);
            GraphicsUtil.setSmoothRendering(gr);
            handles.drawHandles(gr, editSize, secondaryColor, screen2world);
        }

    }

    @Override
    public void dispose() {
    }

    /**
     * Total rotation that TransformMode has already applied in the current gesture. It is reset to
     * zero on press, so each drag step rotates only by the difference.
     */
    double rotationAngle;

    /**
     * Undo selection snapshot taken on press; on release it receives the committed edit when it is
     * non-null.
     */
    StateMemento editGroup;
}

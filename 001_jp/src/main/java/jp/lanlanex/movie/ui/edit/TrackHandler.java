/*
 * Mouse and keyboard controller for editing tracks on a movie view panel. attach and attachTo bind
 * it to a window's canvas, document, layer selection and timeline, and register its listeners;
 * reset removes them again. On each press, createTool picks a Tool from the pointer position,
 * modifier keys and current selection, and later drags and the release are passed to that tool,
 * with an undo edit recorded on release. paintOverlay draws the motion path and keys of a single
 * selected track, or the outlines and handles of several, and then the selection box. Clipboard,
 * reorder and select-all actions call helper objects that hold this handler and use its fields.
 */
package jp.lanlanex.movie.ui.edit;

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
import javax.swing.undo.UndoableEdit;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.PointerState;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.effect.FrameKeyLookup;
import jp.lanlanex.movie.scene.event.MvSceneListener;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackIterator;
import jp.lanlanex.movie.ui.resize.HandleBox;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.GuiUtils;
import a.MovieStrings;

public class TrackHandler implements KeyListener, MouseListener, MouseMotionListener
    , AppView
{
    /**
     * Current frame, replaced by PropertyListener with a timeline snapshot on every frame change;
     * the range and hit tests in createTool and paintOverlay read it.
     */
    protected FrameTime frame = new FrameTime(0);
    public MvApp docContext;

    protected ResizeTool selection;
    protected MvCaretSelection timeline;
    protected MvTrack_Group group;
    protected MvViewPanel canvas;
    protected DragController state;
    protected XOrDraw overlay;

    protected LDColor trackColor = new LDColor(LDColor.SELECTION);
    protected LDColor handleColor = new LDColor(LDColor.SELECTION);
    protected int sizeHint = 5;
    protected int handleSize = 3;
    protected LDColor cursorColor = LDColor.HIGHLIGHT;
    protected LDColor secondaryColor = LDColor.HIGHLIGHT;

    /**
     * Reset to null at the start of each press.
     */
    protected IMvTrack dragTrack = null;

    /**
     * These forward straight to the clipboard controller.
     */
    protected TrackClipboard clipboard = new TrackClipboard(this);
    public boolean paste() {
        return clipboard.pasteSelection();
    }
    public void cut() {
        clipboard.cutSelection();
    }
    public void delete() {
        clipboard.deleteSelection();
    }
    public void copy() {
        clipboard.copySelection();
    }

    /**
     * These forward to the reorderer in the same way.
     */
    protected TrackReorderer reorderer = new TrackReorderer(this);
    public void toLast() {
        reorderer.toLast();
    }
    public void stepDown() {
        reorderer.stepDown();
    }
    public void stepUp() {
        reorderer.stepUp();
    }
    public void toFirst() {
        reorderer.toFirst();
    }

    protected TextLayerAttacher doubleClickHandler = new TextLayerAttacher(this);

    protected MvDoc doc;

    /**
     * Tool for the gesture in progress: set in mousePressed, cleared on release and on any
     * failure, so drag events with no press do nothing.
     */
    transient Tool activeTool;
    /**
     * Set false on each press; mouseReleased records the pending edit only when this is false or
     * the press counted as a click.
     */
    transient boolean idle = true;
    /**
     * Edit built through createPendingEdit during a gesture; nulled on each press, so a release
     * with no edit records nothing.
     */
    transient UndoableEdit pendingEdit;
    /**
     * Selection memento saved on press; on release it is linked to the edit that gets recorded.
     */
    StateMemento undoManager;

    /**
     * Half-width in frames of the window around the caret used for path points: with caret 500 and
     * range 300, frames 200 through 799 are used. It is static, so all handlers share it.
     */
    static int visibleRange = 300;

    protected Action selectAllAction = new SelectAllAction(this);
    protected Action copyAction = new CopyAction(this);
    protected Action pasteAction = new PasteAction(this);
    protected Action cutAction = new CutAction(this);
    protected Action deleteAction = new DeleteAction(this);
    protected Action toLastAction = new ToLastAction(this, MovieStrings.lookup("MOVI-0144"));
    protected Action stepDownAction = new StepDownAction(this, MovieStrings.lookup("MOVI-0145"));
    protected Action stepUpAction = new StepUpAction(this, MovieStrings.lookup("MOVI-0146"));
    protected Action toFirstAction = new ToFirstAction(this, MovieStrings.lookup("MOVI-0147"));

    public TrackHandler(MvApp context)
    {
        docContext = context;
        // Registers a slider for visibleRange, with limits 5 and 3000, in the shared property
        // editor; VisibleRangeListener receives its changes.
        PropertyEditor.getInstance().addProperty(
            new IntSliderProperty(MovieStrings.lookup("MOVI-0148"), visibleRange, 5, 3000, new VisibleRangeListener(this)));
    }

    protected void notifySelection(boolean affectScene) {
        doc.getScene().fireSceneChanged(this,
             doc.getScene(), 0,
             affectScene);
    }
    protected void notifySelection(IMvTrack[] t, boolean affectScene) {
        doc.getScene().fireTracksChanged(this, t, 1, affectScene);
    }

    /**
     * アプリとおよびViewWindowにバインド
     *
     * @param window
     * @see AppView#attach(AppWindow)
     */
    @Override
    public void attach(AppWindow window)
    {
        // The panel must be an MvViewPanel with a current group; otherwise this throws before any
        // field is changed.
        MvViewPanel canvas_ = (MvViewPanel)window.getPanel();
        MvTrack_Group group_ = canvas_.currentGroup();
        if(group_ == null)
            throw new RuntimeException("Illegal State : ");
        AppContext context_ = window.getContext();
        ResizeTool selection_ = (ResizeTool)context_.getModel().getState(ResizeTool.layerSelector);
        MvCaretSelection timeline_ = (MvCaretSelection)context_.getModel().getState(MvCaretSelection.selector);
        // The window context is cast to MvDoc, so it must be one.
        attachTo((MvDoc)context_,canvas_,group_,selection_, timeline_);
    }

    protected void attachTo(MvDoc doc_,
                            MvViewPanel canvas_, MvTrack_Group group_,
                            ResizeTool selection_, MvCaretSelection timeline_)
    {
        // Fields are set and the DragController and XOrDraw are built on the canvas before the
        // listeners are added, so the first event already finds every field in place.
        canvas_.setView(this);
        doc = doc_;
        group = group_;
        selection = selection_;
        timeline = timeline_;
        canvas = canvas_;

        state = new DragController(canvas);
        overlay = new XOrDraw(canvas);

        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        GuiUtils.addKeyListener(this);
        timeline.addListener(propertyListener);
        selection.addListener(selectionListener);
        doc.getScene().addSceneListener(sceneListener);
    }

    /**
     *  リセット、アンダインストール
     * @see AppView#reset()
     */
    @Override
    public void reset() {
        // Removes exactly the listeners that attachTo added, and needs attachTo to have run first,
        // since it reads canvas, timeline, selection and doc; the fields themselves are kept.
        canvas.removeMouseListener(this);
        canvas.removeMouseMotionListener(this);
        GuiUtils.removeKeyListener(this);
        timeline.removeListener(propertyListener);
        selection.removeListener(selectionListener);
        doc.getScene().removeSceneListener(sceneListener);
    }


    /**
     * 現在のポインタ位置と修飾キーからツールを選ぶ
     * @param state
     * @return
     */
    Tool createTool(DragController state) {
        // Checks run in priority order: space gives zoom (with ctrl) or pan; alt near the
        // selection box centre gives ScrollTool; a handle hit gives ModeTool; a key point of a
        // single selected track gives IndexedTrackDragTool; a hit on a track gives a select or
        // drag tool; otherwise RectSelectTool. Position and world point come from the field,
        // modifier keys from the parameter, which shadows it.
        Region position = this.state.currentPointer.getLocation();
        Point2 world = this.state.getCurrentPoint();
        AffineMatrix inv = canvas.getTransform();
        // Hit radius in screen pixels; the centre test compares squared distances, so 5 means
        // within 5 pixels.
        int dist = 5;
        int pos = timeline.getPos();

        if(GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
            if(state.currentPointer.isCtrlDown())
                return new ZoomTool(this, !state.currentPointer.isAltDown());
            else
                return new ViewPanTool(this);
        }

        IMvTrack[] selected = selection.getTracks();
        HandleBox hb = selection.getBox();
        // 選択している場合
        if(hb != null) {
            // 座標変換
            HandleBox transformed = hb.copyTransformed(inv);
            if(state.currentPointer.isAltDown()
                && transformed.getTransformedCenter() != null
                && transformed.getTransformedCenter().distanceSq(position) < dist*dist)
                return new ScrollTool(this);

            // 複数選択時のハンドルツール
            int hit = transformed.hitTest(position, new Point2());
            // Only scale, rotate and centre handle hits start a handle tool; any other hit result
            // falls through to the track tests below.
            if(HandleBox.isScaleHandle(hit) || HandleBox.isRotateHandle(hit)
                || HandleBox.isCenterHandle(hit))
                return new ModeTool(this, hb, hit);
        }

        // 単一選択時のグラフトラックツール(キー編集など)
        if(selected.length == 1 && selected[0].isInRange(frame)
            && selected[0].hasVisualEffect()) {
            // Same window as paintOverlay: the path points computed here are the ones drawn there,
            // so a visible key can be grabbed.
            IMvTrack t = selected[0];
            int start = t.getStart();
            int end = start + t.getDuration();
            // Clamps the track span to the caret window: a track over frames 0 to 1000 with caret
            // 100 and range 300 keeps start 0, and end drops to 400.
            if(start < pos-visibleRange) start = pos-visibleRange;
            if(pos+visibleRange < end) end = pos+visibleRange;

            Point2[] points = new Point2[end-start];
            for(int i=start; i<end; ++i) {
                FrameTime at = new FrameTime(i);
                Point2 p =
                    t.getDrawEffects().getOrigin(at);
                // 座標変換に注意
                AffineMatrix m = t.getGlobalTransform(at);
                // preConcatenate applies the view transform after the track's global one, so the
                // points end up in screen coordinates, the same space as position.
                m.preConcatenate(inv);
                m.transformPoint(p,p);
                points[i - start] = p;
            }
            FrameKeyLookup keys = t.getDrawEffects().newFrameKeyLookup();
            for(int i=start; i<end; ++i) {
                // The caret frame itself is skipped, so the current-frame marker is never taken as
                // a key; the first key within dist pixels wins.
                if(i != pos && keys.containsFrame(new FrameTime(i))) {
                    if(points[i-start].distance(position) < dist) {
                        return new IndexedTrackDragTool(this, i, t);
                    }
                }
            }
        }
        //  親グループ内のトラック
        if(group != null) {
            // Walks the group's tracks; skip is reached only for tracks that are not editable,
            // visible and drawable, and it passes over that track's descendants.
            TrackIterator ite = new TrackIterator(new MvTrack_Group[]{group}, true);
            while(ite.hasNext()) {
                IMvTrack t = ite.nextTrack();
                if(t.isEditable() && t.isVisible() && t.hasVisualEffect()) {
                    // Tracks that are inactive at this frame, and locked tracks that are not
                    // already selected, continue without skip, so their children are still tested.
                    if(!t.isActiveAt(frame)
                        || t.isLocked() && !selection.contains(t))
                        continue;
                    // 座標変換に注意
                    Point2 pp = t.getWorldTransform(frame).transformPoint(world, null);
                    if(!t.hitTest(frame, pp))
                        continue;
                    // A selected track gives TrackSelectTool with shift or FreeDragTool without;
                    // an unselected track gives SingleTrackDragTool with shift or
                    // ExclusiveTrackDragTool without.
                    if(selection.contains(t)) {
                        if(this.state.currentPointer.isShiftDown())
                            return new TrackSelectTool(this, t);
                        return new FreeDragTool(this);
                    }
                    if(this.state.currentPointer.isShiftDown())
                        return new SingleTrackDragTool(this, t);
                    return new ExclusiveTrackDragTool(this, t);
                }
                // このグループ以下はスキップ
                ite.skip();
            }
        }

        return new RectSelectTool(this);
    }

    /* Mouse Events */

    @Override
    public void mouseMoved(MouseEvent e) {
        // Ctrl is read before onMove and becomes the redraw flag, so a move repaints the canvas
        // only when ctrl was down beforehand.
        boolean prevCtrl = state!=null?state.currentPointer.isCtrlDown():false;
        state.onMove(e);
        updateCursor(state.currentPointer, prevCtrl);
    }

    /**
     * Builds a throwaway tool only to read its cursor; a null tool or null cursor falls back to
     * the default cursor.
     */
    private void updateCursor(PointerState pointer, boolean redraw) {
        if(group == null)
            return;
        Tool tool = createTool(state);
        Cursor cursor;
        if(tool == null || (cursor=tool.getCursor()) == null)
            canvas.setCursor(CursorFactory.getDefaultCursor());
        else
            canvas.setCursor(cursor);
        if(redraw)
            canvas.repaint();
    }

    /**
     * Copies ctrl, alt and shift from the key event into the pointer only when one differs. During
     * a drag, the anchor is resynced and the active tool gets a drag update; otherwise the hover
     * cursor is refreshed with a repaint.
     */
    void handleKey(KeyEvent e) {
        if(state == null || state.currentPointer == null)
            return;
        boolean changed =
            (state.currentPointer.isCtrlDown() != e.isControlDown())
            || (state.currentPointer.isAltDown() != e.isAltDown())
            || (state.currentPointer.isShiftDown() != e.isShiftDown());
        if(!changed) return;
        state.currentPointer.setCtrlDown(e.isControlDown());
        state.currentPointer.setAltDown(e.isAltDown());
        state.currentPointer.setShiftDown(e.isShiftDown());
        if(state.isDragging()) {
            state.syncAnchor();
            updateDrag();
        } else
            updateCursor(state.currentPointer, true);
    }


    @Override
    public void mousePressed(MouseEvent e) {
        // Any throwable clears the active tool and calls abort, which empties the selection.
        try {
            state.onPress(e);
            canvas.requestFocus();
            overlay.clearList();
            // check pop-up
            if(e.isPopupTrigger()) {
                onPopup(e);
                return;
            }
            if(group == null) return;
            if(e.getButton() != MouseEvent.BUTTON1) return;

            // The selection is saved before the gesture, so it can be tied to the edit recorded on
            // release.
            undoManager = doc.getUndoManager().saveUndoSelection(null);
            dragTrack = null;
            idle = false;
            pendingEdit = null;
            activeTool = createTool(state);
            if(activeTool == null)
                throw new RuntimeException("Illegal State : ");
            activeTool.onPressed(state);
        } catch(Throwable t) {
            t.printStackTrace();
            activeTool = null;
            abort();
        }
    }

    /**
     * Stores the new edit as this gesture's pending edit; it stays null when nothing is selected.
     */
    final void createPendingEdit() {
        pendingEdit = createEdit(null);
    }

    /**
     * 選択トラックのエフェクトを記録する編集を ret に追加する
     * @param ret 追加先。null なら新規に作成する
     * @return ret または新規の CompoundEdit
     */
    CompoundEdit createEdit(CompoundEdit ret)
    {
        // Returns ret unchanged, possibly null, when nothing is selected. Otherwise it adds one
        // TrackEffectEdit per selected track, each snapshotting that track's effects now; a track
        // whose snapshot fails is left out and the rest are still added.
        IMvTrack[] individual = selection.getTracks();
        if(individual == null || individual.length == 0)
            return ret;
        if(ret == null)
            ret = new CompoundEdit();
        for(int i = 0; i < individual.length; ++i) {
            try {
                IMvTrack t = individual[i];
                TrackEffectEdit edit =
                    TrackEffectEdit.create(MovieStrings.lookup("MOVI-0149"), t);
                ret.addEdit(edit);
            } catch(Exception ex) { ex.printStackTrace();}
        }
        // Each call adds another UpdateListener bound to this handler to ret.
        ret.addListener(new UpdateListener(this));
        return ret;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        state.onDrag(e);
        updateDrag();
    }

    public void updateDrag()
    {
        try {
            // Drags with no active tool, such as after a failure or a non-left press, are ignored.
            if(activeTool != null)
                activeTool.onDragged(state);
        } catch(Throwable t) {
            t.printStackTrace();
            activeTool = null;
            abort();
        }
    }

    /**
     * The two branches exclude each other: false repaints the canvas directly, while true instead
     * fires a scene event, which SceneListener answers with a repaint.
     */
    protected void refresh(boolean redrawOnly, boolean affectScene) {
        if(!redrawOnly)
            canvas.repaint();
        if(redrawOnly)
            notifySelection(affectScene);
    }
    protected void refreshTracks(IMvTrack[] modifiedTracks,
                           boolean redrawOnly, boolean affectScene) {
        if(!redrawOnly)
            canvas.repaint();
        if(redrawOnly)
            notifySelection(modifiedTracks, affectScene);
    }

    /**
     * Empties the selection and fires a scene change with code -1 and affectScene false, so
     * SceneListener repaints and rebuilds the box.
     */
    protected void abort() {
        selection.clear();
        selection.refresh(0);
        canvas.repaint();
        doc.getScene().fireSceneChanged(this, doc.getScene(), -1, false);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        try {
            if(state == null)
                return;
            state.onRelease(e);
            overlay.clearList();
            if(e.isPopupTrigger()) {
                onPopup(e);
                return;
            }

            // Record Edit
            if(pendingEdit != null
                && (!idle || state.hasClicked())) {
                // The edit is added to the undo manager first, then linked to the saved selection,
                // then given the current selection as its redo selection.
                doc.getUndoManager().addEdit(pendingEdit);
                if(undoManager != null)
                    undoManager.setEdit(pendingEdit);
                doc.getUndoManager().saveRedoSelection(pendingEdit);
            }
            // The tool's release handler runs after the edit is recorded.
            if(activeTool != null)
                activeTool.onReleased(state);
            activeTool = null;
        } catch(Throwable t) {
            t.printStackTrace();
            activeTool = null;
            abort();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if(e.isPopupTrigger()) {
            onPopup(e);
            return;
        }
        // check double click
        if(e.getClickCount() == 2) {
            System.out.printf("double click\t\t\t\t\t@@MvTrackHandler\n");
            // A double click passes the current selection to the text layer attacher, even when
            // the selection is empty.
            IMvTrack[] selected = selection.getTracks();
            if(selected != null)
                doubleClickHandler.attachTextLayer(selected);
        }
    }
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /* keys listener */

    @Override
    public void keyPressed(KeyEvent e) {
        // Keys are ignored while a text component has focus, so typing in a field neither deletes
        // tracks nor changes the modifier state.
        if(GuiUtils.isTextFocusOwner())
            return;
        handleKeyAction(e);
        handleKey(e);
        GuiUtils.attachDescriptor(canvas, state);
    }
    @Override
    public void keyTyped(KeyEvent e) {
        if(GuiUtils.isTextFocusOwner())
            return;
        if(!GuiUtils.isWindowActive((Component)canvas))
            return;
        handleKeyAction(e);
    }
    @Override
    public void keyReleased(KeyEvent e) {
        if(GuiUtils.isTextFocusOwner())
            return;
        if(!GuiUtils.isWindowActive((Component)canvas))
            return;
        handleKey(e);
        GuiUtils.attachDescriptor(canvas, state);
    }

    private void handleKeyAction(KeyEvent e) {
        // Escape aborts and clears the selection; Delete and Backspace run deleteAction only while
        // it is enabled, that is, while updateActionState has seen at least one selected track.
        // For keyTyped events getKeyCode is VK_UNDEFINED, so neither branch fires from there.
        if(!GuiUtils.isWindowActive((Component)canvas))
            return;
        // ESCAPEキーで選択解除
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
            abort();
        if(e.getKeyCode() == KeyEvent.VK_DELETE
            || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if(deleteAction.isEnabled())
                deleteAction.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    public void selectAll()
    {
        // Adds the visible, editable, unlocked tracks. Locked tracks are not added but their
        // children are still walked, while hidden or non-editable tracks have their whole subtree
        // skipped.
        try {
            selection.clear();
            MvTrack_Group target = group;
            TrackIterator ite = new TrackIterator(target, true);
            while(ite.hasNext()) {
                IMvTrack t = ite.nextTrack();
                if(t.isEditable() && t.isVisible()) {
                    // 非表示/ロックオブジェクトは選択しない
                    if(!t.isLocked())
                        selection.addTrack(t);
                } else
                    ite.skip();
            }
            selection.refresh(0);
            refresh(false, false);
        } catch(RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    void updatePasteEnabled() {
        boolean can = this.clipboard.canPaste();
        this.pasteAction.setEnabled(can);
    }

    void updateActionState(ResizeTool s)
    {
        // Copy, cut and delete are enabled exactly when the selection holds at least one track;
        // paste is handled on its own by updatePasteEnabled.
        boolean hasIndiv = s.size() > 0;
        this.copyAction.setEnabled(hasIndiv);
        this.cutAction.setEnabled(hasIndiv);
        deleteAction.setEnabled(hasIndiv);
    }

    protected void onPopup(MouseEvent e) {}

    /* painter */

    @Override
    public void paint(Graphics2D g2d) {
        canvas.getTransform();
        selection.getTracks();
    }

    /**
     * 単一選択時は軌跡とキーを、複数選択時は輪郭とハンドルを描画し、
     * 選択ボックスと各トラックのオーバーレイを重ねる。
     *
     * @see AppView#paintOverlay(java.awt.Graphics2D)
     */
    @Override
    public void paintOverlay(Graphics2D g2d)
    {
        GraphicsUtil.beginOverlay(g2d);
        AffineMatrix inv = canvas.getTransform();

        overlay.prepare();

        IMvTrack[] selected = selection.getTracks();
        int pos = timeline.getPos();
        // Nothing is drawn while the edit state is looping, because every drawing step below
        // requires editMode.
        boolean editMode = !docContext.getEditState().isLooping();

        if(editMode && selected.length == 1 && selected[0].isInRange(frame)
            && selected[0].hasVisualEffect()) {
            IMvTrack t = selected[0];
            int start = t.getStart();
            int end = start + t.getDuration();
            // Same clamp as in createTool, so the drawn points match the ones used for hit
            // testing.
            if(start < pos-visibleRange) start = pos-visibleRange;
            if(pos+visibleRange < end) end = pos+visibleRange;

            GraphicsUtil.endOverlay(g2d);
            Point2[] points = new Point2[end-start];
            for(int i=start; i<end; ++i) {
                FrameTime at = new FrameTime(i);
                Point2 p =
                    t.getDrawEffects().getOrigin(at);
                // 座標変換に注意
                AffineMatrix m = t.getGlobalTransform(at);
                m.preConcatenate(inv);
                m.transformPoint(p,p);
                points[i - start] = p;
            }
            // draw polyline
            for(int i=start; i<end-1; ++i) {
                int index = i-start;
                if(!points[index].equals(points[index+1]))
                    HandleRenderer.drawLine(g2d, points[index], points[index+1], LDColor.PATH);
            }
            // draw keys
            int tinyH = 2, smallH = 3, largeH = 4;
            FrameKeyLookup keys = t.getDrawEffects().newFrameKeyLookup();
            for(int i=start; i<end; ++i) {
                int index = i-start;
                // A point is marked only when it differs from the previous one. The caret frame
                // gets a 9-pixel box (largeH 4 gives 4*2+1), keys get 7 pixels and other frames 5
                // pixels.
                if(index < 1 || !points[index-1].equals(points[index])) {
                if(i == pos) {
                    HandleRenderer.fillRect(
                        g2d, points[index].x-largeH, points[index].y-largeH,
                        largeH*2+1, largeH*2+1, LDColor.CURRENT_FRAME);
                    HandleRenderer.drawRect(
                        g2d, points[index].x-largeH, points[index].y-largeH,
                        largeH*2+1, largeH*2+1, LDColor.HIGHLIGHT);
                } else if(keys.containsFrame(new FrameTime(i))) {
                    HandleRenderer.fillRect(
                        g2d, points[index].x-smallH, points[index].y-smallH,
                        smallH*2+1, smallH*2+1, LDColor.HIGHLIGHT);
                } else
                    HandleRenderer.fillRect(
                        g2d, points[index].x-tinyH, points[index].y-tinyH,
                        tinyH*2+1, tinyH*2+1, LDColor.FRAME_POINT);
                }
            }

        } else if(editMode && selected.length>=2) {
            // draw shape
            g2d.setColor(trackColor);
            // Outlines are drawn in overlay mode for each selected track that is in range at this
            // frame; the handles below are drawn after endOverlay.
            for(int i = 0; i < selected.length; ++i) {
                if(selected[i].isInRange(frame)
                && selected[i].hasVisualEffect()) {
                    AffineMatrix m = selected[i].getGlobalTransform(frame);
                    m.preConcatenate(inv);
                    g2d.draw(m.createTransformedShape(selected[i].createDrawable(frame)));
                }
            }
            GraphicsUtil.endOverlay(g2d);

            // draw handles
            for(int i = 0; i < selected.length; ++i) {
                if(selected[i].isInRange(frame)
                    && selected[i].hasVisualEffect()) {
                    AffineMatrix m = selected[i].getGlobalTransform(frame);
                    m.preConcatenate(inv);
                    // Handle points come in the track's drawable space and are moved to screen
                    // space with the same combined matrix as the outline.
                    Point2[] points = CircleSolver.handlePoints(selected[i].createDrawable(frame));
                    for(int j=0; j<points.length; j++) {
                        m.transformPoint(points[j], points[j]);
                        HandleRenderer.drawHandle(g2d, points[j], handleSize, handleColor);
                    }
                }
            }
        }

        if(!editMode)
            return;

        HandleBox hb = selection.getBox();
        // The selection box outline is drawn in overlay mode, and its handles are drawn normally
        // on top.
        if(hb != null) {
            GraphicsUtil.beginOverlay(g2d);
            hb.drawOutline(g2d, cursorColor, inv);
            GraphicsUtil.endOverlay(g2d);
            hb.drawHandles(g2d, sizeHint, secondaryColor, inv);
        }

        // Each selected track's own overlay is drawn last, above the box and handles.
        for(int i = 0; i < selected.length; ++i) {
            selected[i].drawOverlay(g2d, frame, inv);
        }
    }

    /* listeners */

    MvSceneListener sceneListener = new SceneListener(this);

    /**
     * Field initialisers run before the constructor body, so these listeners already exist when
     * attachTo registers them.
     */
    FrameListener selectionListener = new SelectionListener(this);

    FrameListener propertyListener = new PropertyListener(this);

    @Override
    public void dispose()
    {
    }
}

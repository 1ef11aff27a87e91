/*
 * Turns mouse, wheel and key input on a model canvas into editing tools, and paints the selection
 * overlay on top of the model. On each mouse move and press, createTool looks at the toolbar mode,
 * held keys, the handler's own mode and the two shared selections (selectedParts for points,
 * drawSelection for objects), hit-tests points, bounds handles and draw data, and returns a fresh
 * Tool. Press, drag and release forward the DragController to that tool. Edits the tool registers
 * through startEdit, appendEdit and related methods collect in pendingEdit and reach the
 * document's undo manager on release. attach must run before any event arrives, since it binds the
 * canvas, selections, menu actions and listeners that reset later unbinds. The layerBounds box is
 * cached lazily and cleared whenever an edit changes geometry.
 */
package jp.telvifen.cubism.view.event;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.undo.UndoableEdit;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.backup.CubismCtrl_texture;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.undo.UndoEditFactory;
import jp.telvifen.cubism.view.ModelViewPanel;
import jp.telvifen.cubism.view.event.support.HighlightTool;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.icon.IconGroup;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.path.PathSegment;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.paint.ColorPaintXs;
import jp.lanlanex.grid.paint.IPaintXs;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.Hint;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.model3Dp.parts.base.data.BDTransform;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DDImage;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.CurveHandleData;
import jp.lanlanex.model3Dp.parts.draw.data.HitTester;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.MathUtil;

public class DrawHandler extends ContextPopup implements KeyListener,
		MouseListener, MouseMotionListener, MouseWheelListener, UiColors,
		AppView, ParamIds {

	/**
	 * Pick radius in screen pixels. squaredTolerance divides it by the canvas scale and squares
	 * it, so at scale 2 it becomes 4 model units, or 16 in the squared distances the hit tests
	 * compare.
	 */
	int hitTolerance = 8;
	int handleSize = 16;
	ModelDocument document;
	ModelViewPanel view;
	LogicalUnitPanel canvas;
	DragController pointer;
	Tool activeTool;
	Tool hoverTool;
	XOrDraw overlay;
	/**
	 * Anchor for a pending curve operation, cleared by clearFloating on Escape and resetTool.
	 * createEditTool reads its shape and curveIndex, and both tool factories fall back to
	 * DragMoveTool while it is set.
	 */
	CurvePopUp pendingPopup = null;
	PointSelection selectedParts;
	ObjectSelection drawSelection;
	ParamSelection selectionSource;
	/**
	 * Set false on every press; mouseReleased commits pendingEdit when this is false or the click
	 * series has expired.
	 */
	boolean idle = true;
	/**
	 * The edit built during the current gesture. mousePressed resets it, the startEdit family sets
	 * or extends it, and mouseReleased pushes it to the undo manager if canUndo.
	 */
	UndoableEdit pendingEdit;
	/**
	 * Undo-selection memento taken at press time; on release it is handed the committed edit so
	 * both refer to the same gesture.
	 */
	StateMemento editLog;
	/**
	 * Tracks whether a press was seen, so drag and release can synthesize the press if the
	 * platform skipped it; cleared in mouseReleased's finally block.
	 */
	boolean pressed = false;
	StateMemento selectionState = null;
	/**
	 * Cached selection box. Null means stale and is recomputed by getLayerBounds; Quad.EMPTY means
	 * no box and is checked by identity, not equals.
	 */
	Quad layerBounds = null;
	int state = 0;
	ClipManager undoChecker = new ClipManager(this);
	DrawOrderReorderer reorderer = new DrawOrderReorderer(this);
	TransformEditor transformEditor = new TransformEditor(this);
	Action stepBackAction = new StepBackAction(this);
	Action deleteAction = new UndoAction(this);
	Action resetAction = new ResetAction(this);
	Action zoomInAction = new ZoomInAction(this);
	Action zoomOutAction = new ZoomOutAction(this);
	Action commandBAction = new CommandBAction(this,
			Translator.tr2("CUBI-0391"));
	Action commandDAction = new CommandDAction(this,
			Translator.tr2("CUBI-0392"));
	Action commandCAction = new CommandCAction(this,
			Translator.tr2("CUBI-0393"));
	Action commandAAction = new CommandAAction(this,
			Translator.tr2("CUBI-0394"));
	Action stepForwardAction = new StepForwardAction(this);
	Action stepBackwardAction = new StepBackwardAction(this);
	Action pageBackAction = new PageBackAction(this);
	Action pageForwardAction = new PageForwardAction(this);
	Action pageJumpAction = new PageJumpAction(this);
	/**
	 * Fixed at construction. It picks the createTool branch, makes isModifierActive true when it
	 * is 1, forces the bounds box on for 1 and 3, and enables hint labels for 3.
	 */
	int mode;
	FrameListener dataLoadListener = new DataLoadListener(this);
	FlavorListener clipboardListener = new ClipboardChangeListener(this);
	boolean warned = false;
	/**
	 * Registered under PID_FORE_COLOR in attach; the stroke listener below goes under
	 * PID_STROKE_COLOR, and the boolean is the only difference between how the two are built.
	 */
	ColorApplyListener foreColorListener = new ColorApplyListener(this, true);
	ColorApplyListener strokeColorListener = new ColorApplyListener(this,
			false);
	FrameListener selectionListener = new SaveListener(this);
	Tool lastTool;
	boolean pendingUpdate = false;
	boolean pendingRepaint = false;
	boolean pendingRefresh = false;
	EditChangeListener refreshListener = new ModelRefreshHandler(this);
	EditChangeListener canvasListener = new CanvasRefreshHandler(this);
	EditChangeListener syncListener = new SyncStateHandler(this);
	EditChangeListener redrawListener = new RedrawHandler(this);
	/**
	 * Pixel offset added to the Ctrl popup's position, to the right of and below the click point.
	 */
	int popupOffsetX = 30;
	int popupOffsetY = 30;
	/**
	 * Objects whose morph lines are painted as hover feedback. showMainPopup clears it, and
	 * drawMorphFade does nothing while it is non-empty.
	 */
	ObjectSelection hoverSelection = new ObjectSelection();
	/**
	 * Static, so the developer slider for strokeWidth is registered at most once per class load,
	 * whatever the number of handler instances.
	 */
	static boolean strokeWidthPropertyPending = true;
	/**
	 * Stroke width in screen pixels; getStrokeWidth divides by the canvas scale so the on-screen
	 * width stays constant across zoom.
	 */
	static int strokeWidth = 200;
	static int heatColorCount = 64;
	/**
	 * Lookup table paintOverlay indexes by a selected point's weight ratio, scaled to
	 * 0..heatColorCount-1.
	 */
	static LDColor[] heatColors = new LDColor[heatColorCount];
	boolean enabled = true;
	LDColor currentColor = LDColor.DEFAULT;
	/**
	 * Ids drawn in the previous drawMorphFade call. A call with the same ids raises fadeAlpha, and
	 * a different set restarts the fade.
	 */
	ID[] fadeIds = null;
	int fadeAlpha = 0;
	int fadeAlphaMax = 80;

	static {
		// Fills heatColors with a linear blend from LDColor.BASE to the background colour: tRate =
		// i / 63, so i = 0 gives BASE, i = 63 gives the background, and i = 21 gives a third of
		// the way.
		try {
			for (int i = 0; i < heatColorCount; i++) {
				double tRate = i / (heatColorCount - 1.0);
				heatColors[i] = ColorUtils.blend(LDColor.BASE,
						ReleaseNotes.backgroundColor, tRate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DrawHandler(int m) {
		mode = m;
	}

	@Override
	public void attach(AppWindow win) {
		// Casts require the window's context to be a ModelDocument and the window itself a
		// ModelViewPanel; any other pairing throws ClassCastException here.
		ModelDocument smodel = (ModelDocument) win.getContext();
		ModelViewPanel mwin = (ModelViewPanel) win;
		document = smodel;
		view = mwin;
		canvas = mwin.getCanvasView();
		// A new DragController and XOrDraw are bound to the canvas on each attach, so pointer
		// state does not carry over from an earlier attachment.
		pointer = new DragController(canvas);
		overlay = new XOrDraw(canvas);
		canvas.addMouseListener(this);
		canvas.addMouseMotionListener(this);
		canvas.addMouseWheelListener(this);
		// The key listener is global through GuiUtils, not canvas-bound; the key handlers
		// therefore check focus and window activity themselves.
		GuiUtils.addKeyListener(this);
		CubismApp.documents.addListener("PID_FORE_COLOR",
				foreColorListener);
		CubismApp.documents.addListener("PID_STROKE_COLOR",
				strokeColorListener);
		// Selections live in the model's state, shared with other views, so changes here are seen
		// elsewhere and vice versa.
		selectedParts = (PointSelection) smodel.getModel().getState(
				PointSelection.pointSelector);
		drawSelection = (ObjectSelection) smodel.getModel().getState(
				ObjectSelection.objectSelector);
		selectionSource = (ParamSelection) smodel.getModel()
				.getState(ParamSelection.paramSelector);
		// Drops any selected id that is not an IDa.DrawData, such as base data left by another
		// view, because the tool factories and paint code only resolve draw-data ids.
		ID selected[] = drawSelection.getObjects();
		for (int i = 0; i < selected.length; i++)
			if (!(selected[i] instanceof IDa.DrawData))
				drawSelection.deselect(selected[i]);

		drawSelection.refresh(4);
		// Routes the main frame's shared menu items to this handler's actions; reset sets the same
		// items back to null.
		CubismApp.mainFrame.stepBackMenuItem.setAction(stepBackAction);
		CubismApp.mainFrame.deleteMenuItem.setAction(deleteAction);
		CubismApp.mainFrame.resetMenuItem.setAction(resetAction);
		CubismApp.mainFrame.zoomInMenuItem.setAction(zoomInAction);
		CubismApp.mainFrame.zoomOutMenuItem.setAction(zoomOutAction);
		CubismApp.mainFrame.commandBMenuItem.setAction(commandBAction);
		CubismApp.mainFrame.commandDMenuItem.setAction(commandDAction);
		CubismApp.mainFrame.commandCMenuItem.setAction(commandCAction);
		CubismApp.mainFrame.commandAMenuItem.setAction(commandAAction);
		CubismApp.mainFrame.stepForwardMenuItem.setAction(stepForwardAction);
		CubismApp.mainFrame.stepBackwardMenuItem
				.setAction(stepBackwardAction);
		CubismApp.mainFrame.pageBackMenuItem.setAction(pageBackAction);
		CubismApp.mainFrame.pageForwardMenuItem.setAction(pageForwardAction);
		CubismApp.mainFrame.pageJumpMenuItem.setAction(pageJumpAction);
		drawSelection.addListener(dataLoadListener);
		ObjectSelection sel = drawSelection;
		// Enables or disables selection-dependent actions once now; dataLoadListener, added just
		// above, presumably keeps them current after this.
		updateSelectionActions(sel);
		selectionSource.addListener(selectionListener);
		CubismApp.documents.getClipboard().addFlavorListener(
				clipboardListener);
		updateEnabledState();
		// Computes the initial bounds box last, after the selections and listeners are in place,
		// since it reads both selections and the runtime model.
		updateBounds();
	}

	@Override
	public void reset() {
		// Clears the floating popup state first, then detaches. The canvas null check covers reset
		// being called without a prior attach.
		resetTool();
		if (canvas != null) {
			canvas.removeMouseListener(this);
			canvas.removeMouseMotionListener(this);
			canvas.removeMouseWheelListener(this);
			GuiUtils.removeKeyListener(this);
		}
		CubismApp.documents.removeListener("PID_FORE_COLOR",
				foreColorListener);
		CubismApp.documents.removeListener("PID_STROKE_COLOR",
				strokeColorListener);
		// Null actions unhook the menu items so they no longer call into a detached handler.
		CubismApp.mainFrame.stepBackMenuItem.setAction((Action) null);
		CubismApp.mainFrame.deleteMenuItem.setAction((Action) null);
		CubismApp.mainFrame.resetMenuItem.setAction((Action) null);
		CubismApp.mainFrame.zoomInMenuItem.setAction((Action) null);
		CubismApp.mainFrame.zoomOutMenuItem.setAction((Action) null);
		CubismApp.mainFrame.commandBMenuItem.setAction((Action) null);
		CubismApp.mainFrame.commandDMenuItem.setAction((Action) null);
		CubismApp.mainFrame.commandCMenuItem.setAction((Action) null);
		CubismApp.mainFrame.commandAMenuItem.setAction((Action) null);
		CubismApp.mainFrame.stepForwardMenuItem.setAction((Action) null);
		CubismApp.mainFrame.stepBackwardMenuItem.setAction((Action) null);
		CubismApp.mainFrame.pageBackMenuItem.setAction((Action) null);
		CubismApp.mainFrame.pageForwardMenuItem.setAction((Action) null);
		CubismApp.mainFrame.pageJumpMenuItem.setAction((Action) null);
		drawSelection.removeListener(dataLoadListener);
		selectionSource.removeListener(selectionListener);
		CubismApp.documents.getClipboard().removeFlavorListener(
				clipboardListener);
	}

	void updateEnabledState() {
		// The reset action is enabled exactly when ClipManager reports that a paste is possible.
		boolean canPaste = undoChecker.canPaste();
		resetAction.setEnabled(canPaste);
	}

	void updateSelectionActions(ObjectSelection sel) {
		// Delete, zoom in, zoom out, copy and group are enabled only when at least one object is
		// selected.
		boolean hasSelection = sel.size() > 0;
		deleteAction.setEnabled(hasSelection);
		zoomInAction.setEnabled(hasSelection);
		zoomOutAction.setEnabled(hasSelection);
		CubismApp.mainFrame.copyMenuItem.setEnabled(hasSelection);
		CubismApp.mainFrame.groupMenuItem.setEnabled(hasSelection);
	}

	final void validateSelection() {
		// Without a runtime model there is nothing to check against, so it returns silently.
		ModelDrawContext context = view.getRuntimeModel();
		if (context == null)
			return;
		ID ids[] = drawSelection.getObjects();
		boolean b = false;
		// Each selected id must resolve in the runtime context. Draw data is looked up with
		// getDrawData, base data with getBaseCreatorEnt, and any other id type throws. One or more
		// misses produce a single error message, not one per id.
		for (int i = 0; i < ids.length; i++) {
			ID id = ids[i];
			if (id instanceof IDa.DrawData) {
				if (context.getDrawData((IDa.DrawData) id) == null)
					b = true;
			} else if (id instanceof IDa.BaseData) {
				if (context.getBaseCreatorEnt((IDa.BaseData) id) == null)
					b = true;
			} else {
				throw new RuntimeException("Not supported _ : " + id);
			}
		}

		if (b)
			ErrorReporter.addErrorMessage(ErrorReporter.titleKey);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Ctrl state is read before onMove updates the pointer, so the value passed on is the
		// state from the previous event; if Ctrl was held, the hover repaint is forced.
		boolean wasControlDown = pointer != null
				&& pointer.currentPointer.isCtrlDown();
		pointer.onMove(e);
		updateHover(wasControlDown);
	}

	private void updateHover(boolean forceRepaint) {
		// A new hover tool is built on every move by the same factory used on press, so the cursor
		// and overlay preview what a press here would do.
		hoverTool = getActionTool(pointer);
		if (hoverTool != null)
			hoverTool.onMoved(pointer);
		Cursor c;
		if (hoverTool != null && (c = hoverTool.getCursor()) != null)
			view.getCanvasView().setCursor(c);
		else
			view.getCanvasView().setCursor(CursorFactory.getDefaultCursor());
		int worklevel = !isModifierActive()
				&& !(hoverTool instanceof HighlightTool) ? 0 : 1;
		// Repaints only when the tool type changes or a repaint is forced, so plain mouse motion
		// over one target does not redraw the view.
		boolean same = isSameTool(lastTool, hoverTool);
		if (forceRepaint || !same)
			view.repaint();
		lastTool = hoverTool;
	}

	boolean isSameTool(Tool tool1, Tool tool2) {
		// Null-safe comparison: two nulls match, one null does not, and two tools match when
		// isSameType says so.
		if (tool1 != null && tool2 == null)
			return false;
		if (tool1 == null && tool2 != null)
			return false;
		if (tool1 == null && tool2 == null)
			return true;
		else
			return tool1.isSameType(tool2);
	}

	private boolean isModifierActive() {
		// True when Ctrl is held or mode is 1, so in mode 1 createTool always goes through
		// createDefaultTool and never reaches its mode switch.
		if (!pointer.currentPointer.isCtrlDown() && mode != 1) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		try {
			// Clearing the hover tool makes paintOverlay draw the active tool's overlay during the
			// gesture instead of the stale hover preview.
			hoverTool = null;
			pressed = true;
			pointer.onPress(e);
			// The undo selection is saved before any tool runs, so editLog captures the state from
			// before the gesture.
			editLog = document.getUndoManager().saveUndoSelection(null);
			overlay.clearList();
			idle = false;
			pendingEdit = null;
			// isPopupTrigger is platform-dependent in AWT, so press, release and click all check
			// it; holding Alt turns a popup trigger into a normal tool press.
			if (e.isPopupTrigger() && !e.isAltDown()) {
				showPopup(e);
				return;
			}
			// Only the left button, or any button with Alt, goes
			// on to pick a tool. Other presses still start edit tracking above.
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 && !e.isAltDown())
				return;
			// Pressing where no tool applies clears the object selection and recomputes the
			// now-empty bounds.
			activeTool = getActionTool(pointer);
			if (activeTool != null) {
				activeTool.onPressed(pointer);
			} else {
				drawSelection.clear();
				drawSelection.refresh(4);
				refreshView();
				updateBounds();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			activeTool = null;
			onEditCanceled();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// If the press was missed, the drag synthesizes it so activeTool and pendingEdit are set
		// up before the tool is driven.
		if (!pressed)
			mousePressed(e);
		pointer.onDrag(e);
		// The tool's onReleased hook is called during the drag only after the pointer's click
		// series has expired, so a quick click does not move anything.
		if (pointer.clickSeriesExpired())
			dragActiveTool();
	}

	private void dragActiveTool() {
		try {
			if (activeTool != null)
				activeTool.onReleased(pointer);
		} catch (Throwable t) {
			t.printStackTrace();
			activeTool = null;
			onEditCanceled();
		}
	}

	Quad getLayerBounds() {
		// Lazily recomputes the box after clearLayerBounds; prepareEdit instead sets EMPTY, which
		// this does not recompute until the box is cleared again.
		if (layerBounds == null)
			updateBounds();
		return layerBounds;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		try {
			// Same guard as in mouseDragged: a release without a recorded press gets one first.
			if (!pressed)
				mousePressed(e);
			pointer.onRelease(e);
			overlay.clearList();
			if (e.isPopupTrigger() && !e.isAltDown()) {
				showPopup(e);
				return;
			}
			// The gesture's edit is committed only if it can be undone and the press was not idle
			// or the click series has expired; the redo selection is saved after addEdit so it
			// refers to the same edit.
			if (pendingEdit != null && pendingEdit.canUndo()) {
				boolean clickExpired = pointer.clickSeriesExpired();
				if (!idle || clickExpired) {
					document.getUndoManager().addEdit(
							pendingEdit);
					if (editLog != null)
						editLog.setEdit(pendingEdit);
					document.getUndoManager().saveRedoSelection(
							pendingEdit);
				}
			}
			if (activeTool != null) {
				// On release the tool's onDragged hook is called, then the tool is dropped, so the
				// next gesture starts from a freshly built tool.
				activeTool.onDragged(pointer);
			}
			activeTool = null;
		} catch (Throwable t) {
			t.printStackTrace();
			activeTool = null;
			onEditCanceled();
			return;
		} finally {
			// Reset in finally so a thrown tool cannot leave the handler thinking a button is
			// still down.
			pressed = false;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger() && !e.isAltDown()) {
			showPopup(e);
			return;
		}
		// Only an exact count of 2 triggers; triple and later clicks are ignored.
		if (e.getClickCount() == 2)
			handleDoubleClick();
	}

	final void handleDoubleClick() {
		try {
			System.out.println("double clicked @ DrawHandler");
			ModelDrawContext ctx = view.getRuntimeModel();
			ID ids[] = drawSelection.getObjects();
			// Acts only when exactly one object is selected and its runtime draw data is a
			// DDMorph; errors, including a missing runtime model, are printed, not propagated.
			if (ids.length == 1
					&& ctx.getDrawData((IDa.DrawData) ids[0]) instanceof DDMorph) {
				CubismCtrl_texture.applyTexture(null, null, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void mouseEntered(MouseEvent mouseevent) {
	}

	@Override
	public void mouseExited(MouseEvent mouseevent) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Only Ctrl plus wheel does anything. d = 2^|n| / 2, so one notch gives 1, two give 2 and
		// three give 4. The sign is flipped before the call, so wheel-up (n = -1) nudges by +1 and
		// wheel-down by -1.
		if (e.isControlDown()) {
			int n = e.getWheelRotation();
			double d = Math.pow(2D, Math.abs(n)) / 2D;
			if (n < 0)
				d = -d;
			nudgeSelection(-(int) d);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Text fields keep their keys, and key events are ignored while the canvas window is not
		// active, since the listener is registered globally.
		if (GuiUtils.isTextFocusOwner())
			return;
		if (!GuiUtils.isWindowActive((Component) canvas))
			return;
		handleKey(e);
		refreshModifiers(e);
		GuiUtils.attachDescriptor(canvas, pointer);
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (GuiUtils.isTextFocusOwner())
			return;
		if (!GuiUtils.isWindowActive((Component) canvas))
			return;
		handleKey(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (GuiUtils.isTextFocusOwner())
			return;
		if (!GuiUtils.isWindowActive((Component) canvas))
			return;
		refreshModifiers(e);
		CubismUpdater.updateSubPalette(false);
		GuiUtils.attachDescriptor(canvas, pointer);
		// A ReleaseTask is scheduled 500 ms after Alt is released.
		if (e.getKeyCode() == KeyEvent.VK_ALT) {
			AppRefreshTask task = new AppRefreshTask(this);
			UtThread.invokeLater(500L, task);
		}
	}

	void refreshModifiers(KeyEvent e) {
		// Re-evaluates the hover tool after modifiers change, except while Shift and Alt are both
		// down.
		pointer.updateModifiers(e);
		if (!pointer.currentPointer.isShiftDown() || !pointer.currentPointer.isAltDown())
			updateHover(true);
	}

	private void handleKey(KeyEvent e) {
		int key = e.getKeyCode();
		boolean modifier = e.getModifiers() != 0;
		// Escape closes the floating state and clears both point and object selections, refreshing
		// each so listeners see the change before the repaint.
		if (key == KeyEvent.VK_ESCAPE) {
			clearFloating();
			selectedParts.clear();
			drawSelection.clear();
			selectedParts.refresh(4);
			drawSelection.refresh(4);
			repaintCanvas();
		} else if (key == KeyEvent.VK_BACK_SPACE) {
			// Backspace runs zoomOutAction, the action bound to the zoom-out menu item, only while
			// it is enabled.
			if (zoomOutAction.isEnabled())
				zoomOutAction.actionPerformed(new ActionEvent(
						this, 0, ""));
		} else if ((!modifier || e.getModifiers() == KeyEvent.SHIFT_MASK && key >= KeyEvent.VK_LEFT && key <= KeyEvent.VK_DOWN) && key != 0) {
			// Unmodified keys and Shift+arrows. For unmodified keys, the first available
			// accelerator matching the key takes precedence over arrow nudging.
			ShortcutCommand actions[] = CubismApp.mainFrame.shortcuts
					.getCommands();
			// Only unmodified keys are matched against enabled shortcuts, first match wins;
			// Shift+arrow skips this loop and goes straight to nudging.
			for (int i = 0; i < actions.length; i++)
				if (!modifier && actions[i] instanceof Action && ((Action) actions[i]).isEnabled()
						&& actions[i].getKey().matches(key, 0)) {
					((Action) actions[i]).actionPerformed(new ActionEvent(
							this, 0, ""));
					return;
				}

			int dx = 0;
			int dy = 0;
			// Codes 37 to 40 are AWT's VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN. Right gives dx = 1,
			// Up gives dy = -1, and any other key ends here with nothing to do.
			if (key == 37)
				dx = -1;
			else if (key == 39)
				dx = 1;
			if (key == 38)
				dy = -1;
			else if (key == 40)
				dy = 1;
			if (dx == 0 && dy == 0)
				return;
			// Shift multiplies the step by 10, so Shift+Right moves the selection by dx = 10
			// through transformEditor.
			if (e.isShiftDown()) {
				dx *= 10;
				dy *= 10;
			}
			transformEditor.dragSelection(dx, dy);
			return;
		}
	}

	void setShowMode(int i) {
		CubismApp.documents.setCurrentMode(i);
	}

	void startEdit(CompoundEdit edit) {
		// The startEdit family differs only in the listener attached (canvas, refresh, redraw or
		// sync) and in whether the canvas is repainted or the model refreshed. A null edit still
		// repaints here.
		if (edit != null) {
			pendingEdit = edit;
			edit.addListener(canvasListener);
		}
		repaintCanvas();
	}

	void startEditWithRefresh(CompoundEdit edit) {
		// Like startEdit, but attaches the refresh listener and updates the model before
		// repainting, since the edit changes model data.
		if (edit != null) {
			pendingEdit = edit;
			edit.addListener(refreshListener);
		}
		refreshView();
	}

	void appendEdit(CompoundEdit edit) {
		// Appends to an existing pendingEdit instead of replacing it, so several sub-edits in one
		// press commit as one undo step; a null edit is ignored completely.
		if (edit != null) {
			if (pendingEdit != null)
				pendingEdit.addEdit(edit);
			else
				pendingEdit = edit;
			edit.addListener(redrawListener);
			refreshView();
		}
	}

	void trackEdit(CompoundEdit edit) {
		// Sets the edit and attaches the sync listener without any repaint or refresh.
		if (edit != null) {
			pendingEdit = edit;
			edit.addListener(syncListener);
		}
	}

	@Override
	public void dispose() {
		onEditCanceled();
	}

	CompoundEdit prepareEdit(CompoundEdit orgedit) {
		// Setting EMPTY rather than null hides the bounds box during the edit, because
		// getLayerBounds only recomputes on null.
		layerBounds = Quad.EMPTY;
		CompoundEdit cms = buildEdit(orgedit);
		if (cms == null) {
			return null;
		} else {
			return cms;
		}
	}

	CompoundEdit buildEdit(CompoundEdit edit) {
		// Builds the undo edits for the current object selection against the live runtime model.
		return UndoEditFactory.buildEdits(view.getRuntimeModel(), edit,
				drawSelection);
	}

	CurvePointData findMatchingCurve(ModelDrawContext ctx, Locatable target) {
		// Maps a selected point, which may belong to an older data object, to the matching point
		// in the runtime fill. It returns null for non-curve points, points without a fill, fills
		// missing from the context, or points the fill cannot find.
		if (!(target instanceof CurvePointData))
			return null;
		CurvePointData src = (CurvePointData) target;
		DDPointShapeFill fill = (DDPointShapeFill) src.getFill();
		if (fill == null)
			return null;
		DDPointShapeFill source = (DDPointShapeFill) ctx.getDrawData(fill
				.getDrawData());
		if (source == null)
			return null;
		CurvePointData result = (CurvePointData) source.findPointOf(src);
		if (result == null)
			return null;
		else
			return result;
	}

	void nudgeSelection(int key) {
		// Converts the step to model units: 0.4 * key * logicalWidth / (visibleWidth * scale). For
		// key 1, logical width 1000, visible width 500 and scale 2 that is 0.4.
		float dec = (float) (0.4F * key
				* canvas.getLogicalWidth() / (canvas
				.getVisibleRect().getWidth() * canvas
				.getScale()));
		ModelDrawContext runtime = view.getRuntimeModel();
		Locatable pts[] = selectedParts.getPoints();
		boolean modify = false;
		for (int i = 0; i < pts.length; i++) {
			// Each selected point with a live curve gets its own undo edit, created before its
			// weight changes, so undoing steps back one point at a time.
			CurvePointData evtarget = findMatchingCurve(
					runtime, pts[i]);
			if (evtarget != null) {
				try {
					SnapshotUndoEdit edit = SnapshotUndoEdit.create(
							Translator
									.tr2("CUBI-1024"),
							evtarget.getFill());
					document.getUndoManager().addEdit(
							edit);
					document.getUndoManager().saveUndoSelection(edit);
					document.getUndoManager().saveRedoSelection(edit);
					edit.addStateListener(new RefreshOnChangeListener(this));
				} catch (CloneException e) {
					e.printStackTrace();
				}
				float value = evtarget.curve.getWeight() + dec;
				// Weight is clamped at zero from below; there is no upper clamp here.
				if (value < 0.0F)
					value = 0.0F;
				evtarget.curve.setWeight(value);
				modify = true;
			}
		}

		if (modify)
			refreshView();
	}

	static void addToggleButton(JPopupMenu menu, ButtonGroup grp,
			JToggleButton btn) {
		// Clicking a button closes the popup, and the group keeps at most one button selected. The
		// button is not added to the menu here; the caller places it.
		btn.addActionListener(new PopupCloseListener(menu));
		grp.add(btn);
		btn.setMargin(InsetsUtil.symmetricInsets(2, 2));
	}

	void showPopup(MouseEvent e) {
		// Ctrl picks the morph picker popup; otherwise the main context menu is shown. Either way
		// the hover preview is cleared.
		if (e.isControlDown()) {
			showCtrlPopup(e);
		} else {
			showMainPopup(e);
		}
		hoverTool = null;
	}

	private void showCtrlPopup(MouseEvent e) {
		try {
			view.getRuntimeModel();
			// Converts the event to model coordinates so the morph picker can test which morphs
			// contain the click.
			Point2 logical = toLogicalPoint(e);
			JPopupMenu popup = new JPopupMenu();
			showMorphPopup(logical, e, popup, new PopupOwnerCloseListener(this,
					popup));
			popup.addPopupMenuListener(new PopupVisibilityListener(this));
			// The popup is lifted by savedComponent's preferred height when that is set, then
			// moved by the fixed popup offsets.
			int dy = savedComponent == null ? 0 : savedComponent
					.getPreferredSize().height;
			popup.show(e.getComponent(), e.getX() + 0 + popupOffsetX,
					(e.getY() + 0 - dy) + popupOffsetY);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void showMorphPopup(Point2 logical, MouseEvent e,
			JComponent parent, ActionListener listener) {
		ModelDrawContext context = view.getRuntimeModel();
		JPanel panel = new JPanel(new GridFlowLayout());
		addMorphButtons(logical, context, panel, null, true, parent,
				listener);
		// With no morph under the point nothing is added, so the popup stays empty.
		if (panel.getComponentCount() == 0)
			return;
		JPanel layer = new JPanel(new BorderLayout());
		JScrollPane scroll = new JScrollPane(panel);
		scroll.getVerticalScrollBar().setUnitIncrement(10);
		Point screenPoint = e.getLocationOnScreen();
		Point canvasPoint = canvas.getLocationOnScreen();
		// Converts the click to canvas-relative pixels, places a 200 by 400 panel 20 pixels down
		// and right of it, then lets fitComponentInside keep it within the canvas.
		int x = screenPoint.x - canvasPoint.x;
		int y = screenPoint.y - canvasPoint.y;
		layer.add(scroll, "Center");
		layer.setBounds(x + 20, y + 20, 200, 400);
		GuiUtils.fitComponentInside(canvas, layer);
		parent.add(layer);
	}

	private void addMorphButtons(Point2 point, ModelDrawContext context,
			JPanel panel, AffineMatrix mat, boolean addActionListener,
			JComponent parent, ActionListener listener) {
		Model model = document.getModel2();
		// An optional matrix maps the point into the draw data's space first; the only shown
		// caller passes null.
		if (mat != null)
			point = mat.transformPointTo(point, null);
		IDrawData datas[] = context.getDrawDatas();
		// Walks the draw data in reverse array order and adds a button for each DDMorph containing
		// the point.
		for (int i = datas.length - 1; i >= 0; i--) {
			IDrawData data = datas[i];
			if (data instanceof DDMorph) {
				DDMorph morph = (DDMorph) data;
				if (morph.contains(point)) {
					IDa.DrawData drawData = morph
							.getDrawData();
					JButton btn = new JButton("" + drawData);
					btn.setHorizontalAlignment(SwingConstants.LEFT);
					try {
						boolean editable = UtModel
								.isEditable(
										model,
										(ID) data
												.getDrawData());
						// Icon is a 42 by 32 group: a 32 by 32 preview at the origin, plus a
						// second icon at (26, 16) when UtModel.isEditable is true for this morph.
						// Failures only lose the icon, not the button.
						BufferedImage image = morph
								.buildPreviewImage(32, 32);
						ImageIcon icon = new ImageIcon(
								image);
						IconGroup group = new IconGroup(42,
								32);
						group.add(icon, 0, 0);
						if (editable)
							group.add(IconFactory
									.createIcon(), 26, 16);
						btn.setIcon(group);
					} catch (Exception e) {
						e.printStackTrace();
					}
					panel.add(btn);
					// Three listeners per button: one for hover, one for mouse clicks, and one
					// action listener; the last two also receive the caller's listener.
					MouseListener mlistener = new DrawDataHoverListener(
							this, drawData);
					btn.addMouseListener(mlistener);
					MouseListener mlistener1 = new DrawDataClickAdapter(
							this, listener, drawData);
					btn.addMouseListener(mlistener1);
					ActionListener alistener = new HideAndSelectListener(
							this, listener, drawData);
					btn.addActionListener(alistener);
				}
			}
		}

	}

	void showMainPopup(MouseEvent e) {
		// Hover feedback is cleared first, even if the menu is not shown for lack of a runtime
		// model.
		hoverSelection.clear();
		ID objects[] = drawSelection.getObjects();
		if (view.getRuntimeModel() == null)
			return;
		Model model = document.getModel2();
		JPopupMenu popup = new JPopupMenu();
		JPanel iconMorphs = createButtonPanel(popup, model, objects);
		openPopup(popup);
		addModeButtons(popup);
		JMenu modelMenu = new JMenu(Translator.tr2("CUBI-1787"));
		MouseListener mlistener = new PopupHoverAdapter(this,
				modelMenu, e, popup);
		modelMenu.addMouseListener(mlistener);
		popup.add(modelMenu);
		// Each shared main-frame item added to this popup is reparented into it, since a Swing
		// component has one parent at a time.
		popup.add(CubismApp.mainFrame.newModelItem);
		popup.addSeparator();
		JMenu editMenu = new JMenu(Translator.tr2("CUBI-0382"));
		editMenu.add(CubismApp.mainFrame.copyMenuItem);
		editMenu.add(CubismApp.mainFrame.cutMenuItem);
		editMenu.add(CubismApp.mainFrame.deleteMenuItem2);
		popup.add(editMenu);
		JMenu objectMenu = new JMenu(Translator.tr2("CUBI-0548"));
		objectMenu.add(CubismApp.mainFrame.groupMenuItem);
		objectMenu.add(CubismApp.mainFrame.flipVerticalItem);
		objectMenu.add(CubismApp.mainFrame.rotateItem);
		popup.add(objectMenu);
		popup.addSeparator();
		JMenu partsMenu = new JMenu(Translator.tr2("CUBI-0213"));
		partsMenu.add(CubismApp.mainFrame.partsItem);
		popup.add(partsMenu);
		popup.add(CubismApp.mainFrame.paletteItem);
		popup.addSeparator();
		popup.add(CubismApp.mainFrame.undoItem);
		popup.add(CubismApp.mainFrame.redoItem);
		popup.addSeparator();
		popup.add(CubismApp.mainFrame.zoomInMenuItem);
		popup.add(CubismApp.mainFrame.deleteMenuItem);
		popup.add(CubismApp.mainFrame.resetMenuItem);
		popup.add(CubismApp.mainFrame.zoomOutMenuItem);
		popup.addSeparator();
		if (ReleaseNotes.isSdk20())
			popup.add(CubismApp.mainFrame.autoSaveItem);
		JMenu editMenu2 = new JMenu(Translator.tr2("CUBI-0526"));
		editMenu2.add(commandBAction);
		editMenu2.add(commandDAction);
		editMenu2.add(commandCAction);
		editMenu2.add(commandAAction);
		popup.add(editMenu2);
		JPopupMenu sub = new JPopupMenu();
		JMenuItem item = new JMenuItem("Second Menu");
		sub.add(item);
		// Shifted up by savedComponent's height and by the icon panel's height plus 10, so the
		// menu body appears above the click point.
		int dy = savedComponent == null ? 0 : savedComponent
				.getPreferredSize().height;
		int dx = iconMorphs == null ? 0 : iconMorphs
				.getPreferredSize().height + 10;
		popup.show(e.getComponent(), e.getX() + 0, (e.getY() + 0 - dy)
				- dx);
	}

	static JToggleButton createToolButton(ListenerAction action,
			boolean addIcon) {
		JToggleButton btn = new JToggleButton(action);
		btn.setToolTipText(action.getCaption());
		// Icon buttons get a fixed width of 44 with their preferred height; others keep their
		// natural size.
		if (addIcon)
			btn.setPreferredSize(new Dimension(44, btn
					.getPreferredSize().height));
		return btn;
	}

	static void addModeButtons(JPopupMenu popup) {
		ButtonGroup group = new ButtonGroup();
		JToggleButton modeBtn = createToolButton(
				CubismApp.mainFrame.selectToolAction, true);
		JToggleButton extendBtn = createToolButton(
				CubismApp.mainFrame.moveToolAction, false);
		JToggleButton rotateBtn = createToolButton(
				CubismApp.mainFrame.rotateToolAction, false);
		JToggleButton scaleBtn = createToolButton(
				CubismApp.mainFrame.scaleToolAction, false);
		JToggleButton warpBtn = createToolButton(
				CubismApp.mainFrame.gridToolAction, true);
		// editBtn joins the group but not the visible panel, so selecting it in the default case
		// clears all five visible buttons when the toolbar mode matches none of them.
		JToggleButton editBtn = new JToggleButton();
		addToggleButton(popup, group, modeBtn);
		addToggleButton(popup, group, warpBtn);
		addToggleButton(popup, group, scaleBtn);
		addToggleButton(popup, group, extendBtn);
		addToggleButton(popup, group, rotateBtn);
		addToggleButton(popup, group, editBtn);
		modeBtn.setSelected(true);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		panel.setOpaque(false);
		panel.add(modeBtn);
		panel.add(warpBtn);
		panel.add(extendBtn);
		panel.add(rotateBtn);
		panel.add(scaleBtn);
		popup.add(panel);
		popup.addSeparator();
		// After modeBtn is preselected, the toolbar's current mode decides which button ends up
		// selected; the ButtonGroup deselects the rest.
		switch (CubismApp.mainFrame.toolSettings.getMode()) {
		case 14:
			scaleBtn.setSelected(true);
			break;
		case 10:
			rotateBtn.setSelected(true);
			break;
		case 9:
			extendBtn.setSelected(true);
			break;
		case 4:
			warpBtn.setSelected(true);
			break;
		case 3:
			modeBtn.setSelected(true);
			break;
		default:
			editBtn.setSelected(true);
			break;
		}
	}

	void showCheckBoxPopup(DragController e) {
		Locatable targets[] = selectedParts.getPoints();
		// Shown only for exactly one selected point that is a smooth CurvePointData, so the
		// checkbox always starts checked and can only turn smoothing off from here.
		if (targets != null && targets.length == 1
				&& targets[0] instanceof CurvePointData
				&& ((CurvePointData) targets[0]).isSmooth()) {
			CurvePointData target = (CurvePointData) targets[0];
			JCheckBox ckbox = new JCheckBox(Translator.tr2("CUBI-1028"));
			ckbox.setOpaque(false);
			ckbox.setSelected(target.isSmooth());
			ckbox.addActionListener(new CheckBoxSelectionListener(this, target,
					ckbox));
			JPanel panel = new JPanel();
			panel.add(ckbox);
			FloatingPanel apop = new FloatingPanel(CubismApp.frame, panel,
					true);
			Point point = GuiUtils.getMouseScreenPoint(e.currentPointer
					.getEvent());
			// The floating panel opens 20 pixels right of and below the mouse position on screen.
			point.translate(20, 20);
			apop.show(point);
		}
	}

	void clearFloating() {
		pendingPopup = null;
	}

	void reloadSelection() {
		// Rebuilds the object selection from the owners of the selected points, so it holds
		// exactly the draw data those points belong to.
		drawSelection.clear();
		Locatable pts[] = selectedParts.getPoints();
		for (int i = 0; i < pts.length; i++) {
			AbstractPointData pt = (AbstractPointData) pts[i];
			drawSelection.select(pt.getFill().getDrawData());
		}

	}

	void addToSelection(IDrawData data) {
		// The first object added to an empty selection pushes its colours into the document's fore
		// and stroke colour properties; later additions leave them alone.
		if (drawSelection.size() < 1)
			applyColorsFrom(data);
		drawSelection.select(data.getDrawData());
	}

	void removeFromSelection(IDrawData data) {
		drawSelection.deselect(data.getDrawData());
	}

	private void applyColorsFrom(IDrawData fill) {
		if (fill instanceof DDPointShapeFill) {
			DDPointShapeFill dd = (DDPointShapeFill) fill;
			IPaintXs paint = dd.getPaint();
			// The fore colour is taken only from a solid ColorPaintXs paint, while the stroke
			// colour is set for any DDPointShapeFill, whatever its value.
			if (paint != null && (paint instanceof ColorPaintXs)) {
				IColor color = ((ColorPaintXs) paint)
						.getColor();
				CubismApp.documents.setValue(
						"PID_FORE_COLOR", color, false);
			}
			IColor strokeColor = dd.getStrokeColor();
			CubismApp.documents.setValue(
					"PID_STROKE_COLOR", strokeColor, false);
		}
	}

	void resetTool() {
		clearFloating();
	}

	void onEditCanceled() {
		// Clearing to null makes getLayerBounds recompute, and the repaint 500 ms later catches
		// state still settling after the cancel.
		clearLayerBounds();
		refreshView();
		RepaintTask runnable = new RepaintTask(this);
		UtThread.invokeLater(500L, runnable);
	}

	void refreshView() {
		// Model update before repaint, so the canvas draws the edited data and not the previous
		// frame's.
		view.updateModel();
		repaintCanvas();
	}

	void repaintCanvas() {
		view.getCanvasView().repaint();
	}

	public void updateBounds() {
		// No box is shown with nothing selected, or with exactly one selected point.
		if (drawSelection.size() < 1) {
			layerBounds = Quad.EMPTY;
			return;
		}
		if (selectedParts.size() == 1) {
			layerBounds = Quad.EMPTY;
			return;
		}
		ModelDrawContext context = view.getRuntimeModel();
		Bounds rect = null;
		Locatable pts[] = selectedParts.getPoints();
		// With points selected, the box covers the live positions of those points and ignores
		// whole objects. Points whose fill or live counterpart is missing are skipped.
		if (pts.length > 0) {
			for (int i = 0; i < pts.length; i++) {
				AbstractPointData pt = (AbstractPointData) pts[i];
				IDrawData fill = context.getDrawData(pt.getFill()
						.getDrawData());
				if (fill != null) {
					AbstractTransformData taf = (AbstractTransformData) context
							.findBaseData(fill.getBaseData());
					AbstractPointData dst = fill.findPointOf(pt);
					if (dst == null)
						continue;
					Point2 runtimePt = new Point2(dst.x, dst.y);
					if (rect == null)
						rect = new Bounds(runtimePt.getX(), runtimePt.getY(), 0.0D,
								0.0D);
					else
						rect.add(runtimePt.getX(), runtimePt.getY());
				}
			}

			if (rect != null) {
				// Grows the box by 5% of its larger side: points spanning 100 by 40 give a margin
				// of 5.
				rect = CircleSolver.expandBounds(rect,
						Math.max(rect.getWidth(), rect.getHeight()) * 0.05D);
			}
		} else {
			// With objects only, each object's bounds is grown by 5% of its own larger side before
			// the union, so a 200 by 50 shape adds 10 and a 20 by 20 one adds 1.
			ID oids[] = drawSelection.getObjects();
			for (int i = 0; i < oids.length; i++) {
				if (oids[i] instanceof IDa.DrawData) {
					IDrawData fill = context
							.getDrawData((IDa.DrawData) oids[i]);
					if (fill != null) {
						Bounds bounding = fill.getBounds();
						Bounds rect2 = CircleSolver.expandBounds(bounding,
								Math.max(bounding.getWidth(),
										bounding.getHeight()) * 0.05D);
						if (rect == null) {
							rect = new Bounds();
							rect.setRect(rect2);
						} else {
							rect.add(rect2);
						}
					}
				}
			}
		}
		// Stays EMPTY when nothing resolved, for example when every selected id is missing from
		// the context.
		if (rect != null)
			layerBounds = new Quad(rect);
		else
			layerBounds = Quad.EMPTY;
	}

	Tool getActionTool(DragController e) {
		return createTool(e);
	}

	Tool createTool(DragController e) {
		// The toolbar's Hand tool (mode 14) acts as Space held, Zoom in and Zoom out (9, 10) as the
		// zoom key held.
		int tool = CubismApp.mainFrame.toolSettings.getMode();
		// Key code 32 is VK_SPACE. With Ctrl added it builds ParameterScaleCommand, whose flag is
		// true when Alt is not held; otherwise it builds SelectionCommand.
		if (GuiUtils.isKeyPressed(32) || tool == 14) {
			if (e.currentPointer.isCtrlDown())
				return new ParameterScaleCommand(this, !e.currentPointer
						.isAltDown());
			else
				return new SelectionCommand(this);
		}
		// If reading the zoom key fails, the error is printed and tool selection goes on as if it
		// were not pressed.
		try {
			if (tool == 9 || tool == 10 || GuiUtils.isKeyPressed(CubismApp.mainFrame.zoomToolAction
					.getKey().getKeyCode()))
				return new ZoomTool(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		boolean useUndoManager = mode == 1;
		// Ctrl, or mode 1, always means the shared hit test; Shift picks its state 1 branch,
		// anything else state 2. useUndoManager is true only in mode 1.
		if (isModifierActive()) {
			if (e.currentPointer.isShiftDown())
				return createDefaultTool(1, useUndoManager);
			else
				return createDefaultTool(2, useUndoManager);
		}
		// Modes without a case throw. Mode 1 never reaches here, because isModifierActive is true
		// for it.
		switch (mode) {
		case 0:
			return createEditTool(false);

		default:
			throw new RuntimeException("Not supported");

		case 9:
			return createEditTool(true);

		case 2:
			return createPartsTool(e);

		case 4:
			return createGridTool(e);

		case 5:
			return createDeformTool(e);

		case 3:
			// Mode 3 falls back to the state 2 default tool when no curve handle or Alt-picked
			// curve point is under the pointer.
			Tool subTool = createPointTool(e);
			if (subTool == null)
				subTool = createDefaultTool(2, false);
			return subTool;

		case 7:
			return createMorphTool(e);

		case 6:
			return createWarpTool(e);

		case 8:
			return createShapeTool(e);
		}
	}

	private Tool createPartsTool(DragController e) {
		ModelDrawContext runtime = view.getRuntimeModel();
		if (runtime == null)
			return null;
		// When the palette has an active parts data that is locked, hidden or a sketch, a command
		// carrying a translated message is returned instead of the drawing tool.
		IDa.PartsData pdid = UiColors.paletteFactory
				.getPartsData();
		if (pdid != null) {
			PartsData parts = runtime.getModel().findPartsData(pdid);
			if (parts.isLocked())
				return new ExportCommand(this,
						Translator.tr2("CUBI-1029"));
			if (!parts.isVisible())
				return new OpenFileCommand(this,
						Translator.tr2("CUBI-1030"));
			if (parts.isSketch())
				return new OpenFileCommand(this,
						Translator.tr2("CUBI-1031"));
		}
		return new CurveDrawEvent(this);
	}

	private Tool createShapeTool(DragController e) {
		ModelDrawContext runtime = view.getRuntimeModel();
		if (runtime == null)
			return null;
		IDa.PartsData pdid = UiColors.paletteFactory
				.getPartsData();
		if (pdid != null)
			runtime.getModel().findPartsData(pdid);
		// A single selected point-shape fill gets the reshape tool; any other selection falls back
		// to the state 2 default tool.
		if (drawSelection.size() == 1) {
			ID id = drawSelection.getObjects()[0];
			if (id instanceof IDa.DrawData) {
				IDrawData data = runtime
						.getDrawDataById((IDa.DrawData) id);
				if (data instanceof DDPointShapeFill) {
					DDPointShapeFill fill = (DDPointShapeFill) data;
					return new Act_BrushDraw_reshape(this, fill);
				}
			}
		}
		return createDefaultTool(2, false);
	}

	private Tool createPointTool(DragController e) {
		ModelDrawContext runtime = view.getRuntimeModel();
		if (runtime == null)
			return null;
		Point2 point = pointer.getCurrentPoint();
		double maxDistance = squaredTolerance(hitTolerance);
		int index = -1;
		double distance = Double.MAX_VALUE;
		CurveHandleData target = null;
		double curveWeight = 0.0D;
		ID ids[] = drawSelection.getObjects();
		// First pass: the nearest curve hint handle among selected point-shape fills. A handle
		// must be nearer by more than MathUtil.epsilon and within the squared tolerance to win.
		for (int i = 0; i < ids.length; i++) {
			if (!(ids[i] instanceof IDa.DrawData))
				continue;
			IDrawData data = runtime
					.getDrawDataById((IDa.DrawData) ids[i]);
			if (data == null || !(data instanceof DDPointShapeFill))
				continue;
			CurveHandleData handle = ((DDPointShapeFill) data).findNearestHint(point);
			if (handle != null) {
				double value = CircleSolver.distanceTo(point, handle);
				if (value < distance - MathUtil.epsilon
						&& value < maxDistance) {
					distance = value;
					target = handle;
				}
			}
		}

		if (target != null) {
			return new CurvePointDragCommand(this, target);
		}
		// Without a handle, Alt looks for the nearest point on the selected curves instead.
		// updateAll runs first so hitTestPoint sees current geometry.
		if (e.currentPointer.isAltDown()) {
			ModelDrawContext context = view.getRuntimeModel();
			if (context == null)
				return null;
			context.updateAll();
			Point2 logical = pointer.getCurrentPoint();
			double maxdistance3 = squaredTolerance(hitTolerance);
			double bestDistance = Double.MAX_VALUE;
			CurvePointData bestPoint = null;
			double bestWeight = 0.0D;
			double hitdome[] = null;
			ID selectedIds[] = drawSelection.getObjects();
			for (int i = 0; i < selectedIds.length; i++) {
				if (!(selectedIds[i] instanceof IDa.DrawData))
					continue;
				IDrawData fill = context
						.getDrawDataById((IDa.DrawData) selectedIds[i]);
				if ((fill instanceof DDPointShapeFill)) {
					DDPointShapeFill shape = (DDPointShapeFill) fill;
					if (shape.findNearestHint(logical) == null)
						continue;
					double dome[] = new double[4];
					// The search radius is the root of the best squared distance so far, unbounded
					// on the first match. dome[1] is squared and compared on the same scale as the
					// tolerance.
					TransformablePoint hitPoint = shape.hitTestPoint(
							logical, Math.sqrt(bestDistance), dome);
					double dist = dome[1] * dome[1];
					if (hitPoint != null && dist < bestDistance
							&& dist < maxdistance3) {
						bestDistance = dist;
						bestPoint = (CurvePointData) hitPoint;
						hitdome = dome;
					}
				}
			}

			if (bestPoint != null) {
				return new CurvePointMoveCommand(this, bestPoint, hitdome);
			}
			return null;
		}
		return null;
	}

	double squaredTolerance(double d) {
		// Example: d = 8 at scale 4 gives 2 model units, so 4 is returned; hit tests compare
		// squared distances against it.
		double zoomed = d / canvas.getScale();
		return zoomed * zoomed;
	}

	double toModelUnits(double size) {
		// Divides by the canvas scale, so a pixel size stays constant on screen as the view zooms.
		return size / canvas.getScale();
	}

	public float getStrokeWidth(Bounds shape) {
		// In developer mode the first call registers a 0 to 1000 slider for strokeWidth in the
		// property editor, then clears the static flag.
		if (DebugUtil.isDeveloperMode() && strokeWidthPropertyPending) {
			IntSliderProperty prop = new IntSliderProperty(
					Translator.tr2("CUBI-1032"), strokeWidth, 0, 1000,
					new IntegerValueListener(this));
			PropertyEditor.getInstance().addProperty(prop);
			strokeWidthPropertyPending = false;
		}
		return (float) toModelUnits(strokeWidth);
	}

	public float getUnitSize() {
		return (float) toModelUnits(1.0D);
	}

	/**
	 * Shared hit test for states 1 and 2. hitResult.index records which source won. 1 is a
	 * selected point, 2 is a point related to a selected object, 4 is a point on an unselected
	 * deform path, and -1 is no hit. A later source only replaces an earlier one if it is closer
	 * by more than MathUtil.epsilon and ranks no lower.
	 */
	private Tool createDefaultTool(int state, boolean useUndoManager) {
		ModelDrawContext runtime = view.getRuntimeModel();
		if (runtime == null)
			return null;
		// Draw data found in this map is skipped by the area hit test below.
		HashMap visibleMap = UtModel.getLockedDrawDataMap(runtime
				.getModel());
		IDrawData drawDatas[] = runtime.getDrawDatas();
		Point2 point = pointer.getCurrentPoint();
		double maxdistance = squaredTolerance(hitTolerance);
		HitResult hitResult = new HitResult(this);
		Locatable pts[] = selectedParts.getPoints();
		ID oids[] = drawSelection.getObjects();
		// When PID_SHOW_MODE is 4, the area test uses bounds and curve proximity, and later
		// matches can replace earlier ones; otherwise it uses containment, morph alpha and clip
		// tests, and the first match wins.
		boolean disableSnapping = ((Integer) CubismApp.documents
				.getValue("PID_SHOW_MODE")).intValue() == 4;
		// Source 1: live counterparts of the selected points.
		for (int i = 0; i < pts.length; i++) {
			if (!(pts[i] instanceof AbstractPointData))
				continue;
			AbstractPointData pt = (AbstractPointData) pts[i];
			IDrawData data = runtime.getDrawData(pt.getFill()
					.getDrawData());
			if (data == null)
				continue;
			AbstractPointData target = data.findPointOf(pt);
			if (target == null)
				continue;
			double distance = CircleSolver.distanceTo(point, target);
			if (distance < hitResult.distance - MathUtil.epsilon
					&& distance < maxdistance)
				hitResult.setHit(distance, target, 1);
		}

		// a single selected object is not hit-tested for its own points in area mode
		if (state != 1 || pts.length != 0 || oids.length <= 1) {
			for (int i = 0; i < oids.length; i++) {
				if (!(oids[i] instanceof IDa.DrawData))
					continue;
				IDrawData data = runtime
						.getDrawData((IDa.DrawData) oids[i]);
				if (data == null)
					continue;
				AbstractPointData target = data.findPoint(point);
				if (target != null) {
					double distance = CircleSolver.distanceTo(point, target);
					if (distance < hitResult.distance - MathUtil.epsilon
							&& distance < maxdistance && hitResult.index != 1)
						hitResult.setHit(distance, target, 2);
				}
			}
		}

		int hitBounds = 0;
		Quad bounds = getLayerBounds();
		int hitDistanceMax = 20;
		double hitInside = Double.MAX_VALUE;
		// hitInside is the screen-pixel gap between the mouse and the point hit. A hit more than
		// 20 pixels away loses its target, though its index and distance stay as set.
		if (hitResult.target != null) {
			hitInside = CircleSolver.distanceBetween(canvas.getTransform()
					.transformPointTo(hitResult.target, null),
					pointer.currentPointer.getLocation());
			if (hitInside > hitDistanceMax)
				hitResult.target = null;
		}
		// A bounds handle wins only if it is nearer on screen than the point hit, so a point 12
		// pixels away loses to a handle 6 pixels away. With no point hit, any handle qualifies.
		if ((state == 2 || state == 1) && bounds != Quad.EMPTY) {
			Point2 handle = new Point2();
			int hit = bounds.transformedCopy(canvas.getTransform())
					.hitTest(pointer.currentPointer.getLocation(), handle, true, true, true);
			if (CircleSolver.distanceBetween(handle,
					pointer.currentPointer.getLocation()) < hitInside) {
				hitBounds = hit;
				// Only corner, edge and centre codes count as handle hits; any other code from
				// hitTest is treated as a miss.
				if (!Quad.isCornerCode(hitBounds)
						&& !Quad.isEdgeCode(hitBounds)
						&& !Quad.isCenterCode(hitBounds))
					hitBounds = 0;
			}
		}
		IDrawData datas[] = drawDatas;
		IDrawData hitData = null;
		if (datas != null)
			for (int i = datas.length - 1; i >= 0; i--) {
				IDrawData data = datas[i];
				boolean hasOutline = data instanceof DDPointShapeFill.LineDrawData;
				if (visibleMap.get(data.getDrawData()) != null)
					continue;
				if (data instanceof DDDeformPath) {
					AbstractPointData target = data.findPoint(point);
					if (target != null) {
						double distance = CircleSolver.distanceTo(target,
								point);
						if (distance < hitResult.distance - MathUtil.epsilon
								&& distance < maxdistance
								&& hitResult.index != 1
								&& hitResult.index != 2)
							hitResult.setHit(distance, target, 4);
					}
				}
				boolean isMorph = data instanceof DDMorph;
				// Without PID_SHOW_MODE 4, the first area hit in this order stops further area
				// tests; with it, later data can still replace hitData.
				if (hitData != null && !disableSnapping)
					continue;
				// Data implementing HitTester decide for themselves using the pointer and the view
				// transform, bypassing the containment and clip logic below.
				if (data instanceof HitTester) {
					if (((HitTester) data).hitTest(pointer, point,
							canvas.getTransform()))
						hitData = data;
				} else if (disableSnapping && !hasOutline
						&& data.getBounds().contains(point)
						|| !disableSnapping
						&& data.contains(point)
						&& (!isMorph || ((DDMorph) data)
								.hitTestAlpha(point, 20))) {
					IDa.DrawData clipData[] = data.getClipDataList();
					if (!disableSnapping) {
						if (allDataContain(runtime, clipData, point)) {
							// A hit on a line's outline data selects the owning shape, not the
							// line object.
							if (hasOutline)
								hitData = ((DDPointShapeFill.LineDrawData) data)
										.getOwner();
							else
								hitData = data;
						}
					} else if (data instanceof DDPointShapeFill) {
						DDPointShapeFill shape = (DDPointShapeFill) data;
						if (shape.contains(point)) {
							double dome[] = new double[4];
							TransformablePoint hitat = shape.hitTestPoint(
									point, Math.sqrt(hitResult.distance),
									dome);
							// In this mode a point-shape counts as hit only if its curve is nearer
							// than the best distance so far, and that distance is then lowered.
							double dist = dome[1] * dome[1];
							if (hitat != null
									&& dist < hitResult.distance
									&& dist < maxdistance) {
								hitData = data;
								hitResult.distance = dist;
							}
						}
					} else if (data instanceof DDMorph) {
						if (allDataContain(runtime, clipData, point))
							hitData = data;
					} else if (data instanceof DDImage) {
						if (allDataContain(runtime, clipData, point))
							hitData = data;
					} else if (!(data instanceof DDPointShapeFill.LineDrawData)
							&& DebugUtil.isDeveloperMode()) {
						DebugUtil.printErrOnce(Translator.tr2("CUBI-1033"),
								new Object[] { data });
					}
				}
			}

		// A final tolerance check clears both the target and the index, so a far hit falls through
		// to the area-based branches.
		if (hitResult.distance > maxdistance) {
			hitResult.target = null;
			hitResult.index = -1;
		}
		boolean extendable = false;
		// Ctrl-extension of the selection is allowed only in state 2 and only when the caller
		// passes useUndoManager, which is mode 1.
		if (state == 2 && useUndoManager)
			extendable = pointer.currentPointer.isCtrlDown();
		// State 1: bounds handle first, then area hits (selected objects and unselected objects
		// get different tools), then empty space gets a rectangle selection; a selected-point hit
		// and any other point hit get different transform tools.
		if (state == 1) {
			if (hitBounds != 0)
				return new LayerEditTask(this, bounds, hitBounds);
			if (hitResult.index == -1) {
				if (hitData != null) {
					if (drawSelection.contains(hitData.getDrawData()))
						return new DeleteDrawDataTool(this, hitData);
					return new DrawDataRemoveCommand(this, hitData);
				}
				return new RectSelectCommand(this);
			}
			if (hitResult.index == 1) {
				return new ReplaceTransformTool(this, hitResult.target);
			}
			return new ApplyTransformTool(this, hitResult.target);
		}
		// State 2: the same priority, but clicking a selected object deselects, clicking it while
		// points are selected shows an overlay, and Alt on empty space yields an EmptyTool.
		if (state == 2) {
			if (hitBounds != 0)
				return new LayerEditTask(this, bounds, hitBounds);
			if (hitResult.index == -1) {
				if (hitData != null) {
					if (selectedParts.size() != 0
							&& drawSelection.contains(hitData
									.getDrawData()))
						return new DrawDataOverlay(this, hitData);
					if (drawSelection.contains(hitData.getDrawData()))
						return new DeselectCommand(this);
					return new DrawDataAddCommand(this, hitData);
				}
				if (pointer.currentPointer.isAltDown())
					return new EmptyTool();
				return new RectSelectCommand(this);
			}
			if (hitResult.index == 1) {
				return new GroupDrawCommand(this, hitResult.target,
						pointer.currentPointer.isAltDown(), extendable);
			}
			return new DrawDataSelectCommand(this, hitResult.target,
					pointer.currentPointer.isAltDown(), extendable);
		}
		// Any other state is logged once, then treated like the edit tool's tail: a point-shape
		// point hit, a pending popup, or an area selection.
		DebugUtil.printErrOnce(Translator.tr2("CUBI-1034"),
				new Object[] { state + "" });
		if (hitResult.target != null
				&& (hitResult.index == 2 || hitResult.index == 1)
				&& (hitResult.target.getFill() instanceof DDPointShapeFill)) {
			if (pointer.currentPointer.isAltDown())
				return new DrawDataSelectCommand(this, hitResult.target,
						pointer.currentPointer.isAltDown(), extendable);
			return new ReleaseTransformCommand(this, hitResult.target);
		}
		if (pendingPopup != null)
			return new DragMoveTool(this);
		return new AreaSelectTool(this, pointer.currentPointer.isShiftDown());
	}

	private boolean allDataContain(ModelDrawContext context,
			IDa.DrawData clipData[], Point2 point) {
		// No clip list means the point counts as inside.
		if (clipData == null || clipData.length == 0) {
			return true;
		}
		if (true) {
			for (int i = 0; i < clipData.length; i++) {
				// Returns true as soon as one clip shape contains the point and false if none
				// does. An id that does not resolve counts as containing it, because hitDrawData
				// treats null as a hit.
				if (hitDrawData(point, context.getDrawDataById(clipData[i])))
					return true;
			}

			return false;
		}
		for (int i = 0; i < clipData.length; i++) {
			if (!hitDrawData(point, context.getDrawDataById(clipData[i])))
				return false;
		}

		return true;
	}

	public boolean hitDrawData(Point2 point, IDrawData data) {
		// Missing data and unsupported types count as hits, so they never block a pick;
		// unsupported types log a message once in developer mode.
		if (data == null)
			return true;
		if (data instanceof DDPointShapeFill)
			return ((DDPointShapeFill) data).contains(point);
		if (data instanceof DDMorph)
			return ((DDMorph) data).contains(point);
		if (DebugUtil.isDeveloperMode()) {
			String msg = Translator.tr2("CUBI-1035")
					+ Translator.tr2("CUBI-1036");
			DebugUtil.printErrOnce(msg, new Object[] { data.getClass() });
		}
		return true;
	}

	private Tool createGridTool(DragController e) {
		ModelDrawContext runtime = view.getRuntimeModel();
		if (runtime == null)
			return null;
		IDa.PartsData pdid = UiColors.paletteFactory
				.getPartsData();
		// Same parts gate as the parts tool; otherwise a lasso selection tool is built from the
		// current pointer.
		if (pdid != null) {
			PartsData parts = runtime.getModel().findPartsData(pdid);
			if (parts.isLocked())
				return new ExportCommand(this,
						Translator.tr2("CUBI-1029"));
			if (!parts.isVisible())
				return new OpenFileCommand(this,
						Translator.tr2("CUBI-1030"));
			if (parts.isSketch())
				return new OpenFileCommand(this,
						Translator.tr2("CUBI-1031"));
		}
		return new LassoSelectTool(e, this);
	}

	private Tool createDeformTool(DragController e) {
		// Both the deform and warp factories return null without a runtime model, which
		// mousePressed treats as no tool.
		if (view.getRuntimeModel() == null)
			return null;
		else
			return new ApplyEditCommand(this, true);
	}

	private Tool createWarpTool(DragController e) {
		if (view.getRuntimeModel() == null)
			return null;
		else
			return new PointBrushTool(this);
	}

	private Tool createMorphTool(DragController e) {
		if (view.getRuntimeModel() == null)
			return null;
		else
			return new CurveBrushTool(this);
	}

	private Tool createEditTool(boolean beam) {
		ModelDrawContext runtime = view.getRuntimeModel();
		if (runtime == null)
			return null;
		Model model = document.getModel2();
		HashMap visibleMap = UtModel.getLockedDrawDataMap(model);
		IDrawData drawDatas[] = runtime.getDrawDatas();
		Point2 point = pointer.getCurrentPoint();
		double maxDistance = squaredTolerance(hitTolerance);
		HitResult hitResult = new HitResult(this);
		Locatable pts[] = selectedParts.getPoints();
		ID oids[] = drawSelection.getObjects();
		IDa.PartsData pdid = UiColors.paletteFactory
				.getPartsData();
		// The parts gate runs before any hit testing, so locked, hidden or sketch parts always
		// produce their message command.
		if (pdid != null) {
			PartsData parts = runtime.getModel().findPartsData(pdid);
			if (parts.isLocked())
				return new ExportCommand(this,
						Translator.tr2("CUBI-1029"));
			if (!parts.isVisible())
				return new OpenFileCommand(this,
						Translator.tr2("CUBI-1030"));
			if (parts.isSketch())
				return new OpenFileCommand(this,
						Translator.tr2("CUBI-1031"));
		}
		// Sources 1 and 2 are the same as in createDefaultTool, without that method's
		// single-object exception.
		for (int i = 0; i < pts.length; i++) {
			if (!(pts[i] instanceof AbstractPointData))
				continue;
			AbstractPointData pt = (AbstractPointData) pts[i];
			IDrawData data = runtime.getDrawData(pt.getFill()
					.getDrawData());
			if (data == null)
				continue;
			AbstractPointData target = data.findPointOf(pt);
			if (target == null)
				continue;
			double distance = CircleSolver.distanceTo(point, target);
			if (distance < hitResult.distance - MathUtil.epsilon
					&& distance < maxDistance)
				hitResult.setHit(distance, target, 1);
		}

		for (int i = 0; i < oids.length; i++) {
			if (!(oids[i] instanceof IDa.DrawData))
				continue;
			IDrawData data = runtime
					.getDrawData((IDa.DrawData) oids[i]);
			if (data == null)
				continue;
			AbstractPointData target = data.findPoint(point);
			if (target != null) {
				double distance = CircleSolver.distanceTo(point, target);
				if (distance < hitResult.distance - MathUtil.epsilon
						&& distance < maxDistance && hitResult.index != 1)
					hitResult.setHit(distance, target, 2);
			}
		}

		// Targets more than 20 screen pixels from the mouse are dropped before the curve-body
		// pass, so that pass can look for a nearer point.
		int hitDistanceMax = 20;
		if (hitResult.target != null
				&& CircleSolver.distanceBetween(canvas.getTransform()
						.transformPointTo(hitResult.target, null),
						pointer.currentPointer.getLocation()) > hitDistanceMax)
			hitResult.target = null;
		// Source 3 is a hit on the curve body of a selected point-shape fill, tried only when no
		// point was hit and fewer than 10 objects are selected. dome[0] becomes the hit's weight.
		if (hitResult.target == null && oids.length < 10) {
			for (int i = 0; i < oids.length; i++) {
				if (oids[i] instanceof IDa.DrawData) {
					IDrawData data = runtime
							.getDrawDataById((IDa.DrawData) oids[i]);
					if (data instanceof DDPointShapeFill) {
						DDPointShapeFill shape = (DDPointShapeFill) data;
						if (shape.findNearestHint(point) != null) {
							double dome[] = new double[4];
							TransformablePoint hitat = shape.hitTestPoint(
									point, Math.sqrt(hitResult.distance),
									dome);
							double dist = dome[1] * dome[1];
							if (hitat != null && dist < maxDistance)
								hitResult.setHitWithWeight(
										dist,
										(CurvePointData) hitat,
										3, (float) dome[0]);
						}
					}
				}
			}

		}
		// Source 4 scans every unlocked, non-line draw data for a point inside its clip shapes,
		// only if nothing has been hit yet.
		if (drawDatas != null && hitResult.target == null) {
			for (int i = drawDatas.length - 1; i >= 0; i--) {
				IDrawData data = drawDatas[i];
				if ((data instanceof DDPointShapeFill.LineDrawData)
						|| visibleMap.get(data.getDrawData()) != null)
					continue;
				AbstractPointData target = data.findPoint(point);
				if (target == null)
					continue;
				IDa.DrawData clipData[] = data.getClipDataList();
				double distance = CircleSolver.distanceTo(target, point);
				if (distance < hitResult.distance - MathUtil.epsilon
						&& distance < maxDistance
						&& hitResult.index != 1
						&& hitResult.index != 2
						&& allDataContain(runtime, clipData, point))
					hitResult.setHit(distance, target, 4);
			}
		}
		if (hitResult.distance > maxDistance) {
			hitResult.target = null;
			hitResult.index = -1;
		}
		// A curve-body hit builds a PointEditRecord with the live shape, the curve point and the
		// weight, and hands it to PartDrawDataCommand.
		if (hitResult.index == 3) {
			if (hitResult.target != null) {
				PointEditRecord record = new PointEditRecord();
				record.shape = (DDPointShapeFill) runtime
						.getDrawData(hitResult.target.getFill()
								.getDrawData());
				record.data = (CurvePointData) hitResult.target;
				record.offset = hitResult.weight;
				return new PartDrawDataCommand(this,
						hitResult.target, record);
			}
		} else if (hitResult.target != null
				&& (hitResult.target instanceof CurvePointData)) {
			CurvePointData curve = (CurvePointData) hitResult.target;
			// With a pending popup and an editable, visible curve: another curve of the anchor
			// shape adds an edit point. A different point-shape is joined with MoveDrawDataTool
			// only when UtModel.isEditable is false for both shapes and they share base data;
			// otherwise a message command is returned.
			if (pendingPopup != null) {
				if (curve.isEditable() && curve.isVisible()) {
					IDrawData anchorData = pendingPopup.shape;
					IDrawData hitFill = hitResult.target.getFill();
					if (anchorData.getDrawData().equals(
							hitFill.getDrawData())
							&& pendingPopup.curveIndex != curve
									.curve.curveIndex)
						return new AddEditPointTool(this,
								hitResult.target);
					if (!anchorData.getDrawData().equals(
							hitFill.getDrawData())
							&& hitFill instanceof DDPointShapeFill) {
						if (!UtModel.isEditable(model,
								anchorData.getDrawData())
								&& !UtModel.isEditable(model,
										hitFill.getDrawData())) {
							if (anchorData.getBaseData().equals(
									hitFill.getBaseData()))
								return new MoveDrawDataTool(this,
										hitResult.target);
							return new SaveFileCommand(this,
									Translator.tr2("CUBI-1038"));
						}
						return new SaveFileCommand(this,
								Translator.tr2("CUBI-1037"));
					}
				}
			} else if (curve.isEditable() && curve.isVisible())
				return new SelectTransformTool(this, hitResult.target);
		}
		if (hitResult.target != null
				&& (hitResult.index == 2 || hitResult.index == 1)
				&& (hitResult.target.getFill() instanceof DDPointShapeFill)) {
			if (pointer.currentPointer.isAltDown())
				return new DrawDataSelectCommand(this, hitResult.target,
						pointer.currentPointer.isAltDown(), false);
			return new ReleaseTransformCommand(this, hitResult.target);
		}
		// A pending popup whose anchor shape UtModel.isEditable reports as true yields a message
		// command; otherwise the popup is dragged.
		if (pendingPopup != null) {
			if (UtModel.isEditable(model,
					pendingPopup.shape.getDrawData()))
				return new SaveFileCommand(this,
						Translator.tr2("CUBI-1039"));
			return new DragMoveTool(this);
		}
		// beam, set for mode 9, has the same effect on the area selection as holding Shift.
		return new AreaSelectTool(this, beam
				|| pointer.currentPointer.isShiftDown());
	}

	@Override
	public void paint(Graphics2D g) {
		canvas.getTransform();
	}

	@Override
	public void paintOverlay(Graphics2D g) {
		overlay.reset();
		GraphicsState saved = GraphicsUtil.save(g);
		AffineMatrix mat = canvas.getTransform();
		ModelDrawContext context = view.getRuntimeModel();
		ID ids[] = drawSelection.getObjects();
		// With PID_HIDE_SELECTION set, nothing else in the overlay is drawn, including the hover
		// or active tool's preview.
		if (((Boolean) CubismApp.documents
				.getValue("PID_HIDE_SELECTION")).booleanValue())
			return;
		IDa.BaseData baseData = UiColors.paletteFactory
				.getBaseData();
		// Without a palette base, the root BASE_DATA is the comparison value, and the loop skips
		// that id anyway.
		if (baseData == null)
			baseData = IDa.BaseData.BASE_DATA;
		if (ids.length > 0) {
			boolean showHiddenLines = ((Boolean) CubismApp.documents
					.getValue("PID_SHOW_BASE_GRID")).booleanValue();
			Model model = context.getModel();
			IBaseData bdatas[] = context.getBaseDatas();
			// Collects the base data of each selected object's creator, so only deformers tied to
			// the selection have grids drawn.
			HashMap showBases = new HashMap();
			for (int i = 0; i < ids.length; i++) {
				if (!(ids[i] instanceof IDa.DrawData))
					continue;
				DrawDataCreator creator = UtModel.getDrawDataCreator(model,
						(IDa.DrawData) ids[i]);
				if (creator != null) {
					IDa.BaseData cid = creator.getBaseData();
					showBases.put(cid, cid);
				}
			}

			// Grids are drawn only while PID_SHOW_BASE_GRID is off and fewer than 4 objects are
			// selected.
			if (!showHiddenLines && ids.length < 4) {
				GraphicsState s = GraphicsUtil.save(g);
				GraphicsUtil.setupDrawing(g);
				g.setStroke(new BasicStroke(0.5F));
				for (int i = 0; i < bdatas.length; i++) {
					IDa.BaseData bdid = bdatas[i].getDataId();
					if (IDa.BaseData.BASE_DATA.equals(bdid))
						continue;
					if (showBases.get(bdid) == null
							&& !baseData.equals(bdid))
						continue;
					// BDAffine and BDTransform are checked before the general
					// AbstractTransformData case, which draws a fixed 10 by 10 grid.
					if (bdatas[i] instanceof BDAffine) {
						BDAffine trafo = (BDAffine) bdatas[i];
						Composite com = g.getComposite();
						// Affine bases are drawn at 30% opacity.
						g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
								0.3F));
						trafo.draw(g, canvas.getTransform(),
								true);
						g.setComposite(com);
					} else if (bdatas[i] instanceof BDTransform) {
						BDTransform trafo = (BDTransform) bdatas[i];
						LDColor gridColor = context
								.getPartsData(trafo.getDataId()).getEditColor();
						try {
							int divX = trafo.getCol();
							int divY = trafo.getRow();
							// A column or row count below 1 is drawn as 1 by 1 and reported, so
							// the grid call never gets zero divisions.
							if (divX < 1 || divY < 1) {
								divX = 1;
								divY = 1;
								ErrorReporter
										.addMessageError(
												Translator
														.tr2("CUBI-1040"),
												Translator
														.tr2("CUBI-1041"));
							}
							GridUtils.drawGrid(
									g,
									trafo.getTransform(),
									divX,
									divY,
									gridColor,
									canvas
											.getTransform());
						} catch (TransformException e) {
							if (DebugUtil.isDeveloperMode()) {
								System.err
										.print(e
												.getLocalizedMessage()
												+ "DrawHandler#postPaint( )");
							}
						}
					} else if (bdatas[i] instanceof AbstractTransformData) {
						AbstractTransformData trafo = (AbstractTransformData) bdatas[i];
						LDColor gridColor = context
								.getPartsData(trafo.getDataId()).getEditColor();
						try {
							GridUtils.drawGrid(
									g,
									trafo.getTransform(), 10, 10,
									gridColor, canvas
											.getTransform());
						} catch (TransformException e) {
							if (DebugUtil.isDeveloperMode()) {
								System.err
										.print(e
												.getLocalizedMessage()
												+ "DrawHandler#postPaint( )");
							}
						}
					}
				}

				// For a single selection, the nearest deformer that UtModel.findDeformerWithBounds
				// reports also has its grid lines drawn, using 1 and 10 as the two counts.
				if (ids.length == 1 && (ids[0] instanceof IDa.DrawData)) {
					IDrawData drawData = context
							.getDrawDataById((IDa.DrawData) ids[0]);
					if (drawData != null) {
						IDa.BaseData transformBdataId = UtModel
								.findDeformerWithBounds(
										model,
										drawData
												.getBaseData());
						if (transformBdataId != null) {
							IBaseData baseTrafo = context
									.findBaseData(transformBdataId);
							if (baseTrafo instanceof AbstractTransformData) {
								AbstractTransformData tranData = (AbstractTransformData) baseTrafo;
								try {
									GridUtils
											.drawGridLines(
													g,
													tranData
															.getTransform(),
													1,
													10,
													LDColor.LINE,
													LDColor.LINE,
													canvas
															.getTransform());
								} catch (TransformException e) {
									if (DebugUtil
											.isDeveloperMode()) {
										System.err
												.print(e
														.getLocalizedMessage()
														+ "DrawHandler#postPaint( )2");
									}
								}
							}
						}
					}
				}
				GraphicsUtil.restore(g, s);
			}
		}
		ids = drawSelection.getObjects();
		for (int i = 0; i < ids.length; i++) {
			if (!(ids[i] instanceof IDa.DrawData))
				continue;
			IDrawData data = context
					.getDrawData((IDa.DrawData) ids[i]);
			// hasData decides the highlighted style passed to each drawer. Failures are printed
			// per object, so one bad object does not stop the rest.
			boolean ch = context.hasData(ids[i]);
			try {
				if ((data instanceof DDPointShapeFill))
					drawPointShape(g, context, mat, data, ch);
				else if ((data instanceof DDMorph))
					drawMorph(g, context, data, mat, ch, false);
				else if ((data instanceof DDImage))
					drawImage(g, context, data, mat, ch);
				else if (data != null && DebugUtil.isDeveloperMode())
					System.err
							.printf("Not supported 1 : %s\t\t\t\t\t@@DrawHandler\n",
									new Object[] { data });
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < ids.length; i++) {
			if (!(ids[i] instanceof IDa.DrawData))
				continue;
			IDrawData data = context
					.getDrawDataById((IDa.DrawData) ids[i]);
			try {
				if ((data instanceof DDPointShapeFill)) {
					// Each selected point-shape's clip shapes are outlined dashed; a clip of any
					// other type throws and is caught just below.
					IDa.DrawData clipData[] = ((DDPointShapeFill) data)
							.getClipDataList();
					if (clipData != null) {
						for (int j = 0; j < clipData.length; j++) {
							IDrawData cdata = context
									.getDrawDataById(clipData[j]);
							if (cdata == null)
								continue;
							if (cdata instanceof DDPointShapeFill)
								drawPointOutlines(g, mat, cdata);
							else
								throw new RuntimeException(
										"Not supported : " + cdata);
						}

					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		// With no selection, the clip data chosen in the palette is outlined instead; morph clips
		// are skipped silently.
		if (ids.length == 0) {
			try {
				IDa.DrawData clipData[] = CubismPaletteManager
						.getSelectedClipData();
				if (clipData != null) {
					for (int j = 0; j < clipData.length; j++) {
						IDrawData cdata = context
								.getDrawDataById(clipData[j]);
						if (cdata == null)
							continue;
						if (cdata instanceof DDPointShapeFill)
							drawPointOutlines(g, mat, cdata);
						else if (!(cdata instanceof DDMorph))
							throw new RuntimeException(
									"Not supported : " + cdata);
					}

				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		GraphicsUtil.finishDrawing(g);
		Locatable pts[] = selectedParts.getPoints();
		for (int i = 0; i < pts.length; i++)
			try {
				AbstractPointData pt = (AbstractPointData) pts[i];
				IDrawData data = context.getDrawDataById(pt.getFill()
						.getDrawData());
				if (data == null)
					continue;
				AbstractPointData target = data.findPointOf(pt);
				Point2 screenPt = new Point2();
				mat.transformPointTo(target, screenPt);
				// The point's weight picks its colour: a ratio of 1.0 uses the background colour,
				// and others index heatColors at (int)(ratio * 63), so 0.5 gives index 31.
				double ratio = selectedParts.getValue(pt);
				// Points of deform paths are drawn as diamonds of radius 5 instead of small
				// squares.
				if ((pt.getFill() instanceof DDDeformPath)) {
					LDColor color1 = LDColor.OUTLINE;
					int size = 5;
					HandleRenderer.fillDiamond(g, screenPt.x - size, screenPt.y - size, size * 2, size * 2, color1);
					HandleRenderer.drawDiamond(g, screenPt.x - size, screenPt.y - size, size * 2, size * 2, ReleaseNotes.textColor);
				} else {
					LDColor c1 = ratio == 1.0D ? ReleaseNotes.backgroundColor
							: heatColors[(int) (ratio * (heatColorCount - 1))];
					int size = 2;
					HandleRenderer.fillRect(g, screenPt.x - size, screenPt.y - size, size * 2, size * 2, c1);
					HandleRenderer.drawRect(g, screenPt.x - size, screenPt.y - size, size * 2, size * 2, ReleaseNotes.textColor);
				}
			} catch (RuntimeException e) {
				DebugUtil
						.printErrOnce(
								"point error :: DrawHandler.postPaint()"
										+ e.getMessage(),
								new Object[0]);
				if (DebugUtil.isDeveloperMode()) {
					AbstractPointData pt = (AbstractPointData) pts[i];
					IDrawData data = context
							.getDrawDataById(pt.getFill()
									.getDrawData());
					if (data != null) {
						AbstractPointData target = data
								.findPointOf(pt);
						Point2 screenPt = new Point2();
						mat.transformPointTo(target, screenPt);
						int size = 2;
						double ratio = selectedParts
								.getValue(pt);
						LDColor c1 = ratio == 1.0D ? ReleaseNotes.backgroundColor
								: heatColors[(int) (ratio * (heatColorCount - 1))];
						HandleRenderer.fillRect(g, screenPt.x - size,
								screenPt.y - size, size * 2, size * 2, c1);
						HandleRenderer.drawRect(g, screenPt.x - size,
								screenPt.y - size, size * 2, size * 2,
								ReleaseNotes.textColor);
					}
				}
			}
		AffineMatrix boundsMat = canvas.getTransform();
		Quad bounds = getLayerBounds();
		if (bounds != Quad.EMPTY && pointer != null) {
			boolean snap;
			// The bounds box is always shown in modes 1 and 3; in other modes only while Ctrl is
			// held.
			if (mode != 1 && mode != 3)
				snap = pointer.currentPointer.isCtrlDown();
			else
				snap = true;
			if (snap) {
				GraphicsUtil.setupDrawing(g);
				bounds.drawOutline(g, colorBlue, boundsMat);
				GraphicsUtil.finishDrawing(g);
				bounds.drawHandles(g, 5, colorGreen, boundsMat);
			}
		}
		// Hover-highlighted morphs get their destination mapping lines drawn in a fixed colour.
		ID hovers[] = hoverSelection.getObjects();
		for (int i = 0; i < hovers.length; i++) {
			if (!(hovers[i] instanceof IDa.DrawData))
				continue;
			IDrawData drawData = context
					.getDrawDataById((IDa.DrawData) hovers[i]);
			if ((drawData instanceof DDMorph))
				drawMorphLines(g, (DDMorph) drawData, new Color(
						0xffff0080), mat);
		}

		// The hover preview takes precedence; the active tool's overlay shows only when there is
		// no hover tool, which mousePressed ensures during a gesture.
		if (hoverTool != null)
			hoverTool.paintOverlay(g);
		else if (activeTool != null)
			activeTool.paintOverlay(g);
		GraphicsUtil.restore(g, saved);
	}

	private void drawMorphLines(Graphics2D g, DDMorph data, Color color,
			AffineMatrix mat) {
		BasicMorph morph = data.getDstMapping();
		BasicMorph.MoPoint points[] = morph.getPoints();
		BasicMorph.MoLine lines[] = morph.getLines();
		// Each morph line joins the points at its start and end indices; HandleRenderer receives
		// the view matrix to place them.
		for (int i = 0; i < lines.length; i++) {
			BasicMorph.MoLine line = lines[i];
			BasicMorph.MoPoint p1 = points[line.startIndex];
			BasicMorph.MoPoint p2 = points[line.endIndex];
			HandleRenderer.drawLine(g, p1.x, p1.y, p2.x, p2.y, color, mat);
		}

	}

	private void drawPointOutlines(Graphics2D g, AffineMatrix mat,
			IDrawData drawData) {
		DDPointShapeFill data = (DDPointShapeFill) drawData;
		GraphicsUtil.setupDrawing(g);
		g.setColor(ReleaseNotes.highlightColor);
		// 1.5 px dashes, 2 on and 2 off. Only the stroke is restored
		// afterwards; the colour stays set.
		BasicStroke dashStroke = new BasicStroke(1.5F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0.0F,
				new float[] { 2.0F, 2.0F }, 0.0F);
		Stroke savedStroke = g.getStroke();
		g.setStroke(dashStroke);
		PointCurve curves[] = data.getPointShape().getCurves();
		for (int i = 0; i < curves.length; i++) {
			g.draw(mat.createTransformedShape(curves[i].toPath().toShape()));
		}

		g.setStroke(savedStroke);
	}

	private void drawPointShape(Graphics2D g, ModelDrawContext runtime,
			AffineMatrix mat, IDrawData data, boolean ch) {
		// Curves are drawn in the handle colour first, then the control points on top.
		DDPointShapeFill shape = (DDPointShapeFill) data;
		PointCurve curves[] = shape.getPointShape().getCurves();
		GraphicsUtil.setupDrawing(g);
		for (int i = 0; i < curves.length; i++) {
			Shape transformed = mat.createTransformedShape(curves[i]
					.toPath().toShape());
			g.setColor(ReleaseNotes.handleColor);
			g.draw(transformed);
		}

		boolean warp = shape instanceof DDDeformPath;
		GraphicsUtil.finishDrawing(g);
		for (int t = 0; t < curves.length; t++) {
			CurvePt pts[] = curves[t].getPoints();
			for (int i = 0; i < pts.length; i++) {
				Point2 screenPt = new Point2();
				mat.transformPointTo(pts[i], screenPt);
				LDColor c1 = ch ? ReleaseNotes.borderColor
						: ReleaseNotes.hoverColor;
				// Deform path points are diamonds of radius 4 when highlighted and 3 otherwise;
				// other shapes use radius 2 squares with colours chosen by the same flag.
				if (warp) {
					int size = ch ? 4 : 3;
					LDColor c2 = ch ? LDColor.ACCENT
							: ReleaseNotes.hoverColor;
					HandleRenderer.fillDiamond(g, screenPt.x - size, screenPt.y
							- size, size * 2, size * 2, c1);
					HandleRenderer.drawDiamond(g, screenPt.x - size, screenPt.y
							- size, size * 2, size * 2, c2);
				} else {
					int size = 2;
					LDColor c2 = ch ? ReleaseNotes.gridColor
							: ReleaseNotes.selectionColor;
					HandleRenderer.fillRect(g, screenPt.x - size, screenPt.y - size,
							size * 2, size * 2, c1);
					HandleRenderer.drawRect(g, screenPt.x - size, screenPt.y - size,
							size * 2, size * 2, c2);
				}
			}

		}

		if (shape instanceof DDDeformPath) {
			DDDeformPath warper = (DDDeformPath) shape;
			// When deform paths are shown, the morphs a deform path guides are drawn with the
			// highlight style.
			if (CubismApp.documents.isDeformPathShown()) {
				IDa.DrawData morphs[] = warper.getGuideTargets();
				for (int i = 0; i < morphs.length; i++) {
					IDrawData morph = runtime
							.getDrawData(morphs[i]);
					if (morph instanceof DDMorph)
						drawMorph(g, runtime, morph, mat, false, true);
				}

			}
		}
		GraphicsUtil.setupDrawing(g);
		boolean isPointTool = mode == 3;
		boolean drawName = isPointTool;
		if (drawName) {
			for (int t = 0; t < curves.length; t++) {
				Hint hints[] = curves[t].getHints();
				if (hints == null)
					continue;
				PathSegment segs[] = PathSegment
						.fromPath(curves[t].toPath());
				// Closed curves label every hint; open curves skip the last one, so 5 hints give 4
				// labels.
				int pointCount = !curves[t].isOpen() ? hints.length
						: hints.length - 1;
				g.setFont(AppPaths.getDefaultFont(14));
				for (int i = 0; i < pointCount; i++) {
					Hint hint = hints[i];
					float ratio = curves[t]
							.hintToRatio(hint.baseCount);
					// The label sits at the curve position matching the hint's baseCount, found
					// through hintToRatio and the curve's segments.
					CurvePt pt = curves[t].toPoint(segs, ratio, null);
					Point2 screenPt = new Point2();
					mat.transformPointTo(pt, screenPt);
					if (isPointTool) {
						int size = 5;
						int size2 = size * 2 - 1;
						HandleRenderer.fillDiamond(g, screenPt.x - size, screenPt.y
								- size, size2, size2, LDColor.PALE);
						HandleRenderer.drawDiamond(g, screenPt.x - size, screenPt.y
								- size, size2, size2, LDColor.LINE2);
						int gx = (int) (screenPt.x + size);
						int gy = (int) (screenPt.y + size);
						// The code is drawn four times offset by one pixel in BASE, then once
						// centred in LINE2, giving an outlined label readable on any background.
						g.setColor(LDColor.BASE);
						g.drawString(hint.getCode(), gx + 1, gy);
						g.drawString(hint.getCode(), gx - 1, gy);
						g.drawString(hint.getCode(), gx, gy + 1);
						g.drawString(hint.getCode(), gx, gy - 1);
						g.setColor(LDColor.LINE2);
						g.drawString(hint.getCode(), gx, gy);
					}
				}

			}

		}
	}

	private void drawMorph(Graphics2D g, ModelDrawContext context,
			IDrawData data, AffineMatrix mat, boolean selected,
			boolean highlight) {
		try {
			DDMorph morph = (DDMorph) data;
			DDMorph sourceMorph = (DDMorph) context.getDrawData(morph
					.getDrawData());
			boolean selectedState = selected;
			IDa.BaseData rootId = morph.getBaseData();
			// Morphs on the root base use their destination mapping directly; others are mapped
			// back through the inverse root transform and then forward again, line by line.
			boolean r = IDa.BaseData.BASE_DATA.equals(rootId);
			ITransform rootDif = context.getTransform(rootId);
			BasicMorph m = morph.getDstMapping();
			BasicMorph.MoLine lines[] = m.getLines();
			BasicMorph.MoPoint pnts[] = m.getPoints();
			BasicMorph cpmorph = m.copy();
			cpmorph.transform(rootDif.createInverse(), 1);
			BasicMorph.MoLine lines3[] = cpmorph.getLines();
			BasicMorph.MoPoint pnts3[] = cpmorph.getPoints();
			Point2 r1 = new Point2();
			Point2 r2 = new Point2();
			GraphicsUtil.setupDrawing(g);
			LDColor c1;
			// The highlight colour overrides the selected colour, which overrides the guide
			// colour.
			if (highlight)
				c1 = new LDColor(0xff0040ff);
			else if (selectedState)
				c1 = ReleaseNotes.handleColor;
			else
				c1 = ReleaseNotes.guideColor;
			g.setColor(c1);
			if (r)
				for (int i = 0; i < lines.length; i++) {
					int currentWeight = lines[i].startIndex;
					int otherWeight = lines[i].endIndex;
					mat.transformPointTo(pnts[currentWeight], r1);
					mat.transformPointTo(pnts[otherWeight], r2);
					g.draw(new Line2D.Float(r1, r2));
				}

			else
				try {
					for (int i = 0; i < lines3.length; i++) {
						int currentWeight = lines3[i].startIndex;
						int otherWeight = lines3[i].endIndex;
						BasicMorph.MoPoint sp = pnts3[currentWeight];
						BasicMorph.MoPoint ep = pnts3[otherWeight];
						// With one interpolation step each line is a single segment between its
						// two endpoints; a larger count would split it into that many pieces.
						int interpolateCount = 1;
						for (int j = 0; j < interpolateCount; j++) {
							ColorInterpolator.interpolate(sp, ep,
									1.0D - (float) j / interpolateCount, r1);
							ColorInterpolator.interpolate(sp, ep,
									1.0D - (float) (j + 1) / interpolateCount, r2);
							rootDif.transformPoint(r1, r1);
							rootDif.transformPoint(r2, r2);
							mat.transformPointTo(r1, r1);
							mat.transformPointTo(r2, r2);
							g.draw(new Line2D.Float(r1, r2));
						}

					}

				} catch (TransformException e) {
					// A failed transform reports an error for the morph's base data and stops
					// drawing further lines; the point handles below are still drawn.
					ErrorReporter.addBaseDataError(rootId);
				}
			GraphicsUtil.finishDrawing(g);
			// Handles are placed at the destination mapping points in view coordinates, whichever
			// branch drew the lines.
			for (int i = 0; i < pnts.length; i++) {
				mat.transformPointTo(pnts[i], r1);
				drawHandle(g, r1, selectedState);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawHandle(Graphics2D g, Point2 p1, boolean selected) {
		// Selected handles are 4 by 4 pixels, others 2 by 2, with colours chosen by the same flag.
		int size = selected ? 2 : 1;
		LDColor fill = selected ? ReleaseNotes.borderColor
				: ReleaseNotes.hoverColor;
		LDColor border = selected ? ReleaseNotes.gridColor
				: ReleaseNotes.selectionColor;
		HandleRenderer.fillRect(g, p1.x - size, p1.y - size, size * 2, size * 2, fill);
		HandleRenderer.drawRect(g, p1.x - size, p1.y - size, size * 2, size * 2, border);
	}

	private void drawImage(Graphics2D g, ModelDrawContext context,
			IDrawData data, AffineMatrix mat, boolean selected) {
		DDImage image = (DDImage) data;
		if ((DDImage) context.getDrawData(image.getDrawData()) == null)
			return;
		IDa.BaseData rootId = image.getBaseData();
		IDa.BaseData.BASE_DATA.equals(rootId);
		GraphicsUtil.setupDrawing(g);
		g.setColor(ReleaseNotes.handleColor);
		AffineTransform oldaf = g.getTransform();
		// The view matrix is combined with the image's own transform, so the rectangle is drawn in
		// image pixels and lands on screen correctly; the previous Graphics2D transform is
		// restored right after.
		AffineTransform baseaf = new AffineTransform(mat);
		baseaf.concatenate(image.getTransform());
		g.transform(baseaf);
		g.drawRect(0, 0, image.getWidth(), image.getHeight());
		g.setTransform(oldaf);
		try {
			// Handles mark three corners, (0, 0), (width, 0) and (0, height), mapped through the
			// same combined transform.
			Point2 p = new Point2(0.0D, 0.0D);
			baseaf.transform(p, p);
			drawHandle(g, p, true);
			p.setLocation(image.getWidth(), 0.0D);
			baseaf.transform(p, p);
			drawHandle(g, p, true);
			p.setLocation(0.0D, image.getHeight());
			baseaf.transform(p, p);
			drawHandle(g, p, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void rebuildFromDraw() {
		ModelDrawContext context = view.getRuntimeModel();
		IDrawData drawDatas[] = context.getAllDrawData();
		if (drawDatas == null)
			return;
		selectedParts.clear();
		drawSelection.clear();
		Model model = context.getModel();
		// Selects every draw data for which UtModel.isEditable is false and isRenderable is true.
		// The first one added sets the colour properties through addToSelection.
		for (int i = 0; i < drawDatas.length; i++) {
			if (!(drawDatas[i] instanceof IDrawData))
				continue;
			ID did = drawDatas[i].getId();
			if (!UtModel.isEditable(model, did)
					&& UtModel.isRenderable(model, did))
				addToSelection(drawDatas[i]);
		}

		selectedParts.refresh(4);
		drawSelection.refresh(4);
		repaintCanvas();
	}

	void clearLayerBounds() {
		// Null, not EMPTY, so the next getLayerBounds call recomputes the box.
		layerBounds = null;
	}

	public ModelDocument getModel() {
		return document;
	}

	float getGridScale() {
		return UiColors.paletteFactory.getStrength();
	}

	void setSmoothAll(ArrayList selection, boolean smooth) {
		try {
			CompoundEdit group = new CompoundEdit();
			// A snapshot edit is created for each point before its smooth flag changes, and all of
			// them go into one compound edit, so one undo restores them all.
			for (Iterator i = selection.iterator(); i.hasNext();) {
				CurvePointData data = (CurvePointData) i.next();
				SnapshotUndoEdit track = SnapshotUndoEdit.create(
						Translator.tr2("CUBI-1042"),
						data.getFill());
				data.setSmooth(smooth);
				group.addEdit(track);
			}

			// An empty group is not registered with the undo manager, but the view is refreshed
			// either way.
			if (group.getEditCount() > 0) {
				document.getUndoManager().addEdit(
						group);
				group.addListener(new RepaintHandler(this));
				document.getUndoManager().saveUndoSelection(group);
				document.getUndoManager().saveRedoSelection(group);
			}
			refreshView();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	void toggleClosed(Locatable pt) {
		// Flips the closed state on the live runtime curve; the change is not recorded in the undo
		// manager here.
		CurvePointData target = findMatchingCurve(view.getRuntimeModel(), pt);
		if (target != null)
			target.curve.setCurveClosed(!target.curve.isCurveClosed());
	}

	void drawMorphFade(Graphics2D g, ID ids[]) {
		if (hoverSelection.size() > 0)
			return;
		// The cap is raised to 120 on every call, overriding the field's initial 80.
		fadeAlphaMax = 120;
		ModelDrawContext context = view.getRuntimeModel();
		if (context == null)
			return;
		// Repeating the same ids raises alpha by 40 up to the cap, so successive calls draw at 20,
		// 60, 100, then 120; a new id set restarts at 20.
		if (sameIds(ids, fadeIds)) {
			fadeAlpha += 40;
			if (fadeAlpha >= fadeAlphaMax)
				fadeAlpha = fadeAlphaMax;
		} else {
			fadeAlpha = 20;
		}
		for (int i = 0; i < ids.length; i++) {
			if (drawSelection.contains(ids[i]))
				continue;
			if (!(ids[i] instanceof IDa.DrawData))
				continue;
			IDrawData drawData = context
					.getDrawDataById((IDa.DrawData) ids[i]);
			if ((drawData instanceof DDMorph)) {
				// Alpha goes in the top byte with the green channel full, and already-selected
				// objects are skipped so only candidates fade in.
				Color color = new Color(fadeAlpha << 24 | 0xff00, true);
				drawMorphLines(g, (DDMorph) drawData, color,
						canvas.getTransform());
			}
		}

		// Until the cap is reached, a repaint is scheduled 400 ms out, which calls back here and
		// continues the fade.
		if (fadeAlpha < fadeAlphaMax) {
			RepaintTask task = new RepaintTask(this);
			UtThread.invokeLater(400L, task);
		}
		fadeIds = ids;
	}

	private boolean sameIds(ID oids[], ID nids[]) {
		// Order-sensitive comparison: arrays match only with equal length and equal ids at each
		// index, or when both are null.
		if (nids != null) {
			if (nids.length != oids.length) {
				return false;
			} else {
				for (int i = 0; i < oids.length; i++)
					if (!nids[i].equals(oids[i]))
						return false;

				return true;
			}
		} else {
			if (oids == null)
				return true;
			else
				return false;
		}
	}

	final ArrayList collectDeformPathsFor(DragController e) {
		ArrayList warpers = new ArrayList();
		ModelDrawContext runtime = view.getRuntimeModel();
		ID ids[] = drawSelection.getObjects();
		for (int i = 0; i < ids.length; i++) {
			if (!(ids[i] instanceof IDa.DrawData))
				continue;
			IDrawData data = runtime
					.getDrawDataById((IDa.DrawData) ids[i]);
			// Collects each guide-enabled deform path in the selection once, skipping duplicates.
			if (!(data instanceof DDDeformPath)
					|| warpers.contains(data)
					|| !((DDDeformPath) data).isGuideEnabled())
				continue;
			warpers.add((DDDeformPath) data);
		}

		boolean useUndoManager = true;
		boolean subframe;
		// Holding Ctrl and Alt together empties the list, so the drag moves points without
		// dragging guided morphs along.
		if (useUndoManager)
			subframe = e.currentPointer.isCtrlDown()
					&& e.currentPointer.isAltDown();
		else if (false)
			subframe = e.currentPointer.isCtrlDown();
		else
			subframe = false;
		if (subframe)
			warpers.clear();
		return warpers;
	}

	DeformDragState[] buildDeformStates(ArrayList warpers,
			CompoundEdit cmltEdit) throws CloneException {
		ModelDrawContext context = view.getRuntimeModel();
		ArrayList states = new ArrayList();
		for (Iterator itr = warpers.iterator(); itr.hasNext();) {
			DDDeformPath warper = (DDDeformPath) itr.next();
			IDa.DrawData morphIds[] = warper.getGuideTargets();
			for (int i = 0; i < morphIds.length; i++) {
				// Targets that do not resolve in the context are skipped; each resolved target
				// gets a snapshot edit taken before its states are computed, added to the compound
				// edit after them.
				IDrawData idata = context.getDrawDataById(morphIds[i]);
				if (idata != null) {
					IDrawData data = context
							.getDrawData(morphIds[i]);
					if (data == null)
						continue;
					SnapshotUndoEdit track = SnapshotUndoEdit
							.create(Translator
									.tr2("CUBI-1044"), data);
					AbstractPointData evtargets[] = idata
							.getPoints();
					if (evtargets == null)
						continue;
					ITransform info = context.getTransform(idata
							.getBaseData());
					// Points whose state cannot be built are dropped: those with no foot on the
					// path are skipped, and those whose transform fails are printed and skipped.
					for (int t = 0; t < evtargets.length; t++)
						try {
							DeformDragState state = createDeformState(
									warper, evtargets[t], info);
							if (state != null)
								states.add(state);
						} catch (TransformException ex) {
							ex.printStackTrace();
						}

					cmltEdit.addEdit(track);
				}
			}

		}

		DeformDragState result[] = new DeformDragState[states.size()];
		states.toArray(result);
		return result;
	}

	private DeformDragState createDeformState(DDDeformPath warper,
			AbstractPointData target, ITransform info)
			throws TransformException {
		// Finds the nearest curve point on the path, using a very large radius so a foot is found
		// at almost any distance; affine[0] then holds its position along the curve.
		DeformDragState state = new DeformDragState(this);
		state.editor = target;
		CurvePointData foot = (CurvePointData) warper.hitTestPoint(
				state.editor, 1E8D, state.affine);
		if (foot == null)
			return null;
		state.startPoint = warper.getTangent(foot, state.affine[0],
				(ITransform) null);
		// Builds a local frame at the foot: the tangent and its perpendicular. savedPoints holds
		// the point's coordinates in that frame, which applyDeformStates reuses after the path
		// moves.
		state.endPoint = state.startPoint.perpendicular();
		if (state.startPoint.length() == 0.0D)
			System.err.println("0dist");
		state.savedPoints = GeometryUtils.intersect(state.editor, foot,
				state.startPoint, state.endPoint);
		state.target = target;
		state.pointTarget = foot;
		state.transform = info;
		state.deformPath = warper;
		return state;
	}

	void applyDeformStates(DeformDragState states[])
			throws NoninvertibleTransformException, TransformException {
		ModelDrawContext context = view.getRuntimeModel();
		if (context == null)
			return;
		for (int i = 0; i < states.length; i++) {
			DeformDragState state = states[i];
			// Resolves the live path by id, so the new curve shape is used rather than the one
			// captured in the state.
			DDDeformPath editPath = (DDDeformPath) context
					.getDrawDataById(state.deformPath
							.getDrawData());
			Point2 rootPoint = editPath.getPointAlongCurve(state.pointTarget,
					state.affine[0]);
			if (rootPoint == null)
				rootPoint = editPath.getPointAlongCurve(state.pointTarget,
						state.affine[0]);
			// Rebuilds the point as tangent * s0 + normal * s1 + foot, using the new tangent at
			// the same curve position. A point 3 units along the normal stays 3 units off the
			// moved path.
			Vector2d baseVector = editPath.getTangent(
					state.pointTarget, state.affine[0], (ITransform) null);
			Vector2d baseRotate = baseVector.perpendicular();
			Vector2d rotated = baseVector.times(state.savedPoints[0])
					.addBy(baseRotate.times(state.savedPoints[1]))
					.addBy(rootPoint);
			Point2 transformed = new Point2();
			IDrawData data = context.getDrawData(state.target
					.getFill().getDrawData());
			if (data != null) {
				// The world-space result is mapped back through the target's base transform and
				// written into its live point, keeping the model's local coordinates.
				context.getTransform(data.getBaseData())
						.inverseTransformPoint(rotated, transformed);
				AbstractPointData resPoint = data
						.findPointOf(state.target);
				resPoint.setLocation(transformed.x, transformed.y);
			} else {
				System.out.println("src is null : "
						+ state.target.getFill().getDrawData());
			}
		}

	}

	final ArrayList collectDeformPaths() {
		ModelDrawContext context = view.getRuntimeModel();
		ArrayList fills = new ArrayList();
		Locatable pts[] = selectedParts.getPoints();
		for (int i = 0; i < pts.length; i++) {
			AbstractPointData pt = (AbstractPointData) pts[i];
			IDrawData data = context.getDrawDataById(pt.getFill()
					.getDrawData());
			// Collects each deform path owning a selected point, once, and only if it also
			// resolves through getDrawData.
			if (data != null
					&& context.getDrawData(data.getDrawData()) != null
					&& (data instanceof DDDeformPath)
					&& !fills.contains(data))
				fills.add((DDDeformPath) data);
		}

		return fills;
	}

	Point2 toLogicalPoint(MouseEvent e) {
		AffineMatrix inverse = canvas.getInverseTransform();
		Point p = canvas.getLocationOnScreen();
		// Screen coordinates minus the canvas's screen origin give canvas pixels, then the inverse
		// view transform gives model space: with the canvas at (100, 50), a screen click at (500,
		// 300) becomes (400, 250) before inversion.
		Point pt = new Point(e.getXOnScreen(), e.getYOnScreen());
		pt.translate(-p.x, -p.y);
		Point2 logical = new Point2(pt);
		inverse.transformPointTo(logical, logical);
		return logical;
	}
}

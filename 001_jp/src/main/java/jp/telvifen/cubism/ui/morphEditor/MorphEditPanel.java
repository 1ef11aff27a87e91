/*
 * Shows the selected DDMorph's source mesh over its texture and lets the user edit it with
 * mouse-driven tools. MouseDispatcher delivers the mouse events. On each move the panel stores the
 * DragController in currentEvent and picks a Tool from the edit mode, modifier keys and pointer
 * distance. A left press records an undo snapshot of every morph, then sends that press and the
 * following drag and release to the chosen tool. Edits to the source mapping are copied to the
 * other primary (source) and secondary (destination) mappings in context.morphs, so their points
 * stay index-aligned. paint draws, in order, the texture, patch edges, dashed lines, points,
 * indices, the selection, the index-0 marker and the bounding frame.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.ui.morphEditor.mesh.MorphUtils;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.MorphPoint;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.MouseHandler;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorphPoint;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;

public class MorphEditPanel extends LogicalUnitPanel implements MouseHandler {

    /**
     * Static, so one value is shared by every panel; arrangePoints calls refreshMorphs only while
     * it is true.
     */
    static boolean autoRefresh = true;
    /**
     * Pick radius compared against squared screen-space distances in pickTool; the default 15 is
     * replaced in initialize by the stored value and persisted by fireScaleChanged.
     */
    double maxDistance = 15;
    /**
     * Null until setMorph is called; while it is null, paint draws only a placeholder text and
     * pickTool returns no tool.
     */
    DDMorph morph;
    MorphEditorState context;
    MouseDispatcher inputDispatcher = new MouseDispatcher(this, this);
    /**
     * Holds points of the source mapping; addPointAt connects new points to them, and rebuilds or
     * mirrors empty it.
     */
    PointSelection selectedPoints = new PointSelection();
    /**
     * Frame around the source bounds, used for frame handles and layer dragging; null when the
     * mesh has no points.
     */
    Quad layerOverlay = null;
    /**
     * activeTool is chosen on press and serves the whole gesture; hoverTool is re-picked on every
     * move or key change and painted on top.
     */
    Tool activeTool, hoverTool;
    KeyListener keyListener;
    /**
     * Last controller seen in onMoved; the key listener reuses it to re-pick the tool when
     * modifiers change.
     */
    DragController currentEvent = null;


    public MorphEditPanel(MorphEditorState state) {
        context = state;

        // Registering with the shared state happens before initialize, so the state knows the
        // panel even if initialize throws.
        state.addCanvas(this);
        initialize();

    }


    private void initialize() {
        // The stored value is cast to Double, so anything else stored under these keys throws
        // ClassCastException; the current field value is the default.
        maxDistance = (Double) ComponentSetup.getValueOrDefault(
                "MorphEditPanel.class", "MAX_DIST", maxDistance);

        setMargin(600);

        keyListener = new MorphEditKeyListener(this);

        addComponentListener(new VisibilityAdapter(this));

    }


    /**
     * Writes to the same class and key strings that initialize reads, so a new panel starts with
     * the last radius set here.
     */
    public void fireScaleChanged(double distance) {
        maxDistance = distance;
        ComponentSetup.putValue("MorphEditPanel.class", "MAX_DIST", maxDistance);
    }

    @Override
    public void onEntered(MouseEvent event, DragController controller) {
    }

    @Override
    public void onExited(MouseEvent event, DragController controller) {
    }

    @Override
    public void onMoved(MouseEvent event, DragController controller) {
        // Stored so key events can re-run updateCursor with the same pointer once modifiers
        // change.
        currentEvent = controller;
        updateCursor(controller);
    }


    /**
     * Picks the tool the same way onPressed does, so the cursor previews what a click would start.
     * It falls back to the default cursor when there is no tool or the tool has no cursor. It sets
     * the cursor on both the panel and the default frame, and repaints so hoverTool.paint shows.
     */
    public void updateCursor(DragController controller) {
        hoverTool = pickTool(controller);
        Cursor cursor = null;

        if (hoverTool != null) {
            cursor = hoverTool.getCursor();
        }
        if (cursor == null) {
            cursor = CursorFactory.getDefaultCursor();
        }
        setCursor(cursor);
        GuiUtils.getDefaultFrame().setCursor(cursor);
        repaint();
    }

    @Override
    public void onClicked(MouseEvent event, DragController controller) {
        // isPopupTrigger is checked on click, press and release because platforms report the popup
        // trigger on different mouse events.
        if (event.isPopupTrigger()) {
            showPopupMenu(controller);
            return;
        }
        if (event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
    }

    @Override
    public void onPressed(MouseEvent event, DragController controller) {
        // Cleared first so a popup or non-left press leaves no tool from an earlier gesture to
        // receive drags and releases.
        activeTool = null;
        if (event.isPopupTrigger()) {
            showPopupMenu(controller);
            return;
        }
        if (event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        // now, pick a tool
        activeTool = pickTool(controller);
        if (activeTool != null) {
            try {

                // The source and destination mappings of every morph are snapshotted as one
                // compound edit before the tool acts, so one undo restores all aligned meshes. If
                // cloning fails, the trace is printed and the tool still runs without an undo
                // entry.
                BasicMorph[] morphs = getAllMorphs();
                CompoundEdit edit = new CompoundEdit();
                for (int i = 0; i < morphs.length; i++) {
                    edit.addEdit(SnapshotUndoEdit.create(
                            Translator.tr2("CUBI-0514"), morphs[i]));
                }
                edit.addListener(new ReloadListener(this));
                context.getHistory().addEdit(edit);
            } catch (CloneException ex) {
                ex.printStackTrace();
            }

            // Runs after the snapshot so the history holds the state from before this edit.
            activeTool.onPressed(controller);
        }
        repaint();
    }


    @Override
    public void onDragged(MouseEvent event, DragController controller) {
        if (activeTool != null) {
            activeTool.onDragged(controller);
        }
        repaint();
    }

    @Override
    public void onReleased(MouseEvent event, DragController controller) {
        // activeTool is not cleared on release; it stays set until the next press resets it.
        if (event.isPopupTrigger()) {
            showPopupMenu(controller);
            return;
        }
        if (event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        if (activeTool != null) {
            activeTool.onReleased(controller);
        }
        repaint();
    }

    /**
     * One menu item, labelled by Translator.tr2, runs ButtonListener; the menu opens at the
     * pointer's location in panel coordinates.
     */
    private void showPopupMenu(DragController controller) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(Translator.tr2("CUBI-0825"));
        item.addActionListener(new ButtonListener(this));
        menu.add(item);
        menu.show(this, controller.currentPointer.getLocation().x, controller.currentPointer.getLocation().y);
    }

    /**
     * Rebuilds the selected morph's mesh from its texture. It snapshots first, using
     * ResetListener, then calls buildMorph with the context's modified and selectable flags. If
     * the rebuild is cancelled, a message is printed and the snapshot stays in the history.
     */
    public void getContext() {
        try {
            snapshotForUndo();

            BasicMorph morph = buildMorph(context.isModified(), context.isSelectable());
            // Emptied so the selection keeps no points from before the rebuild.
            selectedPoints.clear();
            selectedPoints.refresh(0);

            morph.update();
            getPanel();
            updateLayerOverlay();
            repaint();
        } catch (CloneException ex) {
            ex.printStackTrace();
        } catch (CancelException cancel) {
            System.out.printf(
                    "canceled\t\t\t\t\t@@MorphEditPanel\n");
        }
    }


    /**
     * selectedMorphをミラーする。
     *
     * @param horizontal trueなら左右反転、falseなら上下反転
     */
    public void mirrorMorph(boolean horizontal) {
        // Only the selected morph's source mapping is transformed, and any exception is printed
        // rather than thrown.
        try {
            snapshotForUndo();

            BasicMorph morph = context.getSelectedMorph().getSrcMapping();
            Bounds bounds = morph.getBounds();
            AffineMatrix matrix = new AffineMatrix();
            // The three steps move the bounds centre to the origin, flip one axis and move it
            // back. A horizontal mirror with centre x 1 maps x 0.5 to 1.5 and leaves y unchanged.
            matrix.translate(bounds.getCenterX(), bounds.getCenterY());
            matrix.scale(horizontal ? -1 : 1, horizontal ? 1 : -1);
            matrix.translate(-bounds.getCenterX(), -bounds.getCenterY());

            morph.transform(new SimpleAffineTransform(matrix), 0);

            selectedPoints.clear();
            selectedPoints.refresh(0);

            morph.update();
            getPanel();
            updateLayerOverlay();
            repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same compound snapshot as onPressed but with ResetListener attached; cloning failures are
     * printed, so callers continue without an undo entry.
     */
    final void snapshotForUndo() {
        try {
            BasicMorph[] morphs = getAllMorphs();
            CompoundEdit edit = new CompoundEdit();
            for (int i = 0; i < morphs.length; i++) {
                edit.addEdit(SnapshotUndoEdit.create(
                        Translator.tr2("CUBI-0825"), morphs[i]));
            }
            edit.addListener(new ResetListener(this));

            context.getHistory().addEdit(edit);
        } catch (CloneException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the selected morph's source mapping from its texture image, then spreads the result
     * to the other morphs in context.morphs. Throws CancelException or CloneException to the
     * caller.
     */
    BasicMorph buildMorph(boolean modified, boolean selectable) throws CancelException, CloneException {
        DDMorph morph = context.getSelectedMorph();

        LDImage image = morph.getSrcTexture().getImage();
        BasicMorph srcMorph = morph.getSrcMapping();
        srcMorph.rebuildFromImage(modified, image, selectable, null);
        srcMorph.update();
        srcMorph.update();

        // copy points to sub morphs
        BasicMorph[] morphs = getPrimaryMorphs();
        BasicMorph[] secondaryMorphs = getSecondaryMorphs();
        // for ordinary vertices
        for (int i = 0; i < morphs.length; i++) {
            // The source mapping may itself be in the primary list, so it is skipped rather than
            // assigned to itself.
            if (morphs[i] != srcMorph) {
                // The Object cast makes the call bind to a setValue that takes Object.
                morphs[i].setValue((Object) srcMorph);
            }
        }
        // Destination mappings receive copyLinesFrom from the source instead of setValue.
        for (int i = 0; i < secondaryMorphs.length; i++) {
            secondaryMorphs[i].copyLinesFrom(srcMorph);
        }
        return srcMorph;
    }


    /**
     * The view rect is the unit square because paint draws the texture into 0..1. In editable mode
     * the Y scale is width / height: an 800x400 texture gives yScale 2 and pixelRatio 1/800. With
     * no texture the view is left as it was, but the overlay is still rebuilt, which needs a
     * non-null source mapping.
     */
    public void setMorph(DDMorph ddMorph) {
        morph = ddMorph;

        TextureImage image = ddMorph.getSrcTexture();
        boolean editable = context.isEditable();

        if (image != null) {
            if (editable) {
                int width = image.getWidth();
                int height = image.getHeight();
                setViewRect(0, 0, 1, 1);
                setYScale((double) width / (double) height);
                setPixelRatio(1.0 / width);
            } else {
                setViewRect(0, 0, 1, 1);
                setYScale(1);
                setPixelRatio(1.0 / image.getWidth());
            }

            updateLayout();
        }
        getPanel();
        updateLayerOverlay();
        repaint();
    }

    /**
     * 描画
     */
    @Override
    public void paint(Graphics graphics) {
        GraphicsContext gc = GraphicsContext.wrap(graphics);
        super.paintAbove(gc);
        Graphics2D d = ((Graphics2D) gc);
        GraphicsUtil.disableAntialias(d);
        super.paintFrame(d);
        // The device transform is saved before the panel's logical transform is applied. The
        // texture is drawn in logical units; everything after is drawn in device pixels with
        // points mapped by transform2, so stroke widths and box sizes stay fixed on screen.
        AffineTransform transform = d.getTransform();
        AffineTransform transform1 = super.getTransform();
        GraphicsUtil.disableAntialias(d);
        d.transform(transform1);

        if (morph == null) {
            d.setColor(LDColor.TEXT);
            d.drawString("not initialized.", 5, 20);
            return;
        }
        TextureImage image = morph.getSrcTexture();
        // From here morph is the local source BasicMorph; the DDMorph field is reached as
        // this.morph.
        BasicMorph morph = this.morph.getSrcMapping();
        BasicMorph.MoLine lines[] = morph.getLines();
        BasicMorph.MoPoint points[] = morph.getPoints();

        // draw image
        {
            GraphicsUtil.disableAntialias(d);
            // Nearest-neighbour sampling keeps texture pixels sharp when zoomed in.
            d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            try {
                int lod = 1024;
                d.drawImage(
                        image.getImage().toAwtImage(),
                        0, 0, 1, 1, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Restores device space for all the mesh drawing that follows.
            d.setTransform(transform);
        }

        // draw mesh
        AffineTransform transform2 = transform1;

        Point2 p1 = new Point2();
        Point2 p2 = new Point2();
        GraphicsUtil.enableAntialias(d);
        d.setStroke(new BasicStroke(0.33F));
        d.setColor(Color.CYAN);

        // draw patch edges

        Patch patchs[] = morph.getPatches();
        for (int i = 0; i < patchs.length; i++) {
            // Coords are flat x,y pairs. The modulo joins the last vertex back to the first: for a
            // triangle of 6 floats, j = 2 links indices 4,5 to 0,1.
            float coords[] = patchs[i].getCoords();
            for (int j = 0; j < coords.length / 2; j++) {
                p1.setLocation(coords[j * 2], coords[j * 2 + 1]);
                p2.setLocation(coords[(j * 2 + 2) % coords.length], coords[(j * 2 + 3) % coords.length]);
                transform2.transform(p1, p1);
                transform2.transform(p2, p2);
                d.draw(new Line2D.Float(p1, p2));
            }
        }

        LDColor maskColor = ReleaseNotes.maskColor;
        LDColor lineColor = ReleaseNotes.lineColor;
        // Both strokes dash 3 on and 3 off, the second shifted by 3, so mask and line colours
        // alternate along each edge.
        BasicStroke stroke = new BasicStroke(0.80F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0F, new float[]{3F, 3F}, 0.0F);
        BasicStroke stroke1 = new BasicStroke(0.80F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0F, new float[]{3F, 3F}, 3F);
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                // Line ends are indices into the points array.
                int start = lines[i].startIndex;
                int end = lines[i].endIndex;
                transform2.transform(points[start], p1);
                transform2.transform(points[end], p2);
                Line2D.Float line = new Line2D.Float(p1, p2);
                d.setColor(maskColor);
                d.setStroke(stroke);
                d.draw(line);
                d.setColor(lineColor);
                d.setStroke(stroke1);
                d.draw(line);
            }

        }
        d.setStroke(stroke);
        d.setColor(Color.RED);

        // PENシェイプを元に戻す
        d.setStroke(new BasicStroke(1));
        //
        // 4.draw all points
        //
        GraphicsUtil.disableAntialias(d);
        {
            if (points != null) {
                // A point whose matching destination point is in the model selection gets a larger
                // 9x9 box (outer 4 × 2 + 1) under its own box. Failures here are only printed in
                // developer mode, so a point missing from the destination mapping does not stop
                // painting.
                PointSelection modelSelection = context.getModel();
                for (int i = 0; i < points.length; i++) {
                    BasicMorph.MoPoint point = points[i];
                    transform2.transform(point, p1);
                    LDColor pointColor = null;
                    int half = 3;
                    pointColor = selectedPoints.contains(point) ? LDColor.SELECTED : LDColor.UNSELECTED;

                    try {
                        DDMorph owner = this.morph;
                        DDMorphPoint modelPoint =
                                new DDMorphPoint(
                                        owner,
                                        this.morph.getDstMapping().findPoint((Locatable) point));
                        if (modelSelection != null && modelSelection.contains(modelPoint)) {
                            int outer = 4;
                            HandleRenderer.fillBox(d, p1.x - outer, p1.y - outer, outer * 2 + 1, outer * 2 + 1,
                                    LDColor.SELECTED);
                        }
                    } catch (Throwable throwable) {
                        if (DebugUtil.isDeveloperMode()) {
                            throwable.printStackTrace();
                        }
                    }
                    // A 6x6 box around the point, drawn after the highlight so it sits on top.
                    HandleRenderer.fillBox(d, p1.x - half, p1.y - half, half * 2, half * 2, pointColor);
                    HandleRenderer.drawBox(d, p1.x - half, p1.y - half, half * 2, half * 2,
                            ReleaseNotes.gridColor);
                }
            }
        }

        //
        // 4.5 draw indices
        //
        GraphicsUtil.disableAntialias(d);
        // Each index is drawn four times in white, shifted one pixel each way, then in black on
        // top, which outlines the text; it sits 5 px right of and 3 px above the point.
        if (points != null && context.isLineVisible()) {
            for (int i = 0; i < points.length; i++) {
                transform2.transform(points[i], p1);

                int offsetX = 5;
                int offsetY = -3;
                d.setFont(FontUtil.getDefaultFont(12));
                d.setColor(Color.WHITE);
                d.drawString(i + "", (float) offsetX + (float) p1.x + 1, (float) offsetY + (float) p1.y);
                d.drawString(i + "", (float) offsetX + (float) p1.x - 1, (float) offsetY + (float) p1.y);
                d.drawString(i + "", (float) offsetX + (float) p1.x, (float) offsetY + (float) p1.y + 1);
                d.drawString(i + "", (float) offsetX + (float) p1.x, (float) offsetY + (float) p1.y - 1);
                d.setColor(Color.BLACK);
                d.drawString(i + "", (float) offsetX + (float) p1.x, (float) offsetY + (float) p1.y);
            }
        }

        //
        // 5. draw selection
        //
        Locatable selection[] = selectedPoints.getPoints();
        if (selection != null) {
            for (int i = 0; i < selection.length; i++) {
                BasicMorph.MoPoint point = (BasicMorph.MoPoint) selection[i];
                transform2.transform(point, p1);
                int half = 3;
                if (selectedPoints.contains(point)) {
                    System.out.printf(
                            "selected!!\t\t\t\t\t@@MorphEditPanel\n");
                }
                LDColor selectedColor = LDColor.SELECTED;
                HandleRenderer.fillBox(d, p1.x - half, p1.y - half, half * 2, half * 2, selectedColor);
                HandleRenderer.drawBox(d, p1.x - half, p1.y - half, half * 2, half * 2,
                        ReleaseNotes.gridColor);
            }
        }

        // marker for index 0
        if (points.length > 0) {
            transform2.transform(points[0], p1);
            int half = 5;
            HandleRenderer.drawBox(d, p1.x - half, p1.y - half, half * 2, half * 2, LDColor.MARKER);
        }

        // Matches pickTool, which also switches to EDIT mode while Alt is held, so the frame shows
        // whenever frame handles can be picked.
        boolean showFrame = (context.getMode() == EditMode.EDIT
                || inputDispatcher.context.currentPointer.isAltDown());
        if (layerOverlay != null && layerOverlay != Quad.EMPTY && showFrame) {

            // The overlay stays in logical coordinates and is mapped by the panel matrix only when
            // drawn.
            AffineMatrix matrix = getTransform();
            GraphicsUtil.enableAntialias(d);
            layerOverlay.drawOutline(d, LDColor.FRAME, matrix);
            GraphicsUtil.disableAntialias(d);
            layerOverlay.drawHandles(d, 5, LDColor.FRAME, matrix);

        }
        if (hoverTool != null) {
            hoverTool.paint(d);
        }
        d.setColor(LDColor.TEXT);
        super.paintBorder(d);
    }


    /**
     * Checks run in a fixed order. Space returns IdleTool. A popup trigger or a missing morph
     * returns null. So does a pointer outside the view expanded by half its larger side, which
     * turns a 0..1 view into -0.5..1.5. Otherwise the mode, after Alt forces EDIT, picks among
     * nearby point, line and frame hits.
     */
    Tool pickTool(DragController controller) {
        if (GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
            return new IdleTool(this);
        }
        if (controller.currentPointer.getEvent().isPopupTrigger()) {
            return null;
        }
        Region screenPoint = controller.currentPointer.getLocation();
        Point2 modelPoint = controller.getCurrentPoint();
        if (this.morph == null) {
            return null;
        }
        BasicMorph morph = this.morph.getSrcMapping();
        Point2 screen = new Point2();
        AffineMatrix matrix = getTransform();
        Bounds view = getViewRect();
        if (!CircleSolver.expand(view, 0.5D * Math.max(view.getWidth(), view.getHeight())).contains(modelPoint)) {
            return null;
        }
        EditMode mode = context.getMode();
        if (controller.currentPointer.isAltDown()) {
            mode = EditMode.EDIT;
        }

        // closest to cursor
        BasicMorph.MoPoint point1;
        // The nearest point is found in logical space but kept only within maxDistance screen
        // pixels. With the default 15 (squared 225), a point 12 px away (144) is kept and one 16
        // px away (256) is dropped, at any zoom.
        point1 = morph.nearestPoint(modelPoint);
        if (point1 != null) {
            matrix.transformPoint(point1, screen);
            // check distance
            if (CircleSolver.distanceSq(screenPoint, screen) > maxDistance * maxDistance) {
                point1 = null;
            }
        }
        // closest to cursor
        Point2 nearest = new Point2();
        BasicMorph.MoLine nearLine;
        // nearestLine writes the closest location on the line into nearest, which is then tested
        // in screen space the same way.
        nearLine = morph.nearestLine(modelPoint, nearest);
        if (nearLine != null) {
            matrix.transformPoint(nearest, screen);
            // check distance
            if (CircleSolver.distanceSq(screenPoint, screen) > maxDistance * maxDistance) {
                nearLine = null;
            }
        }
        MorphPointLayer frameTool = null;

        if (mode == EditMode.EDIT && layerOverlay != null) {
            // The hit test runs in screen space on a transformed copy, so layerOverlay itself
            // stays in logical units; only corner and edge hits give a frame tool.
            Quad frame = layerOverlay.transformedCopy(getTransform());
            Point2 hitPoint = new Point2();
            int hit = frame.hitTest(controller.currentPointer.getLocation(), hitPoint, true, true, true);
            if (Quad.isCornerCode(hit) ||
                    Quad.isEdgeCode(hit)) {
                frameTool = new MorphPointLayer(this, layerOverlay, hit);
            }
        }


        // In POINT mode: Ctrl on a nearby point deletes it; otherwise a nearby point merges, a
        // nearby line gives a line handle, and empty space creates a point.
        if (mode == EditMode.POINT) {
            if (point1 != null && controller.currentPointer.isCtrlDown()) {
                return new PointDeleteTool(this, point1);
            } else if (point1 != null) {
                return new PointMergeTool(this, point1);
            } else if (nearLine != null) {
                return new MorphLineHandle(this, controller.getCurrentPoint(), nearLine);
            } else {
                return new PointCreateTool(this, controller.getCurrentPoint());
            }
        } else if (mode == EditMode.EDIT) {
            // A nearby point wins over a frame handle; inside the mesh the whole layer is dragged;
            // outside it, selection starts.
            if (point1 != null) {
                return new MorphPointHandle(this, point1);
            } else if (frameTool != null) {
                return frameTool;
            } else if (morph.contains(modelPoint)) {
                return new MorphPointLayer(this, layerOverlay);
            } else {
                return new PointSelectTool(this);
            }
        } else if (mode == EditMode.LINE) {
            if (point1 != null) {
                // Pressing an unselected point while others are selected merges into it; otherwise
                // the point is dragged.
                if (!selectedPoints.contains(point1) && // this is not selected and
                        selectedPoints.size() > 0) { // there is selection

                    return new PointMergeTool(this, point1);
                }
                return new MorphPointHandle(this, point1);
            } else if (nearLine != null) {
                return new LineDeleteTool(this, nearLine);
            } else {
                return new PointSelectTool(this);
            }
        } else if (mode == EditMode.ADD_POINTS) {
            // point1 may be null here when no point lies within the pick radius.
            return new SplitTriangleTool(this, point1);

        } else if (mode == EditMode.MOVE) {
            return new TranslateAllTool(this);
        }
        // Since updateCursor calls pickTool on every move, an EditMode without a branch throws on
        // the first mouse move.
        throw new RuntimeException("Not supported");
    }


    /**
     * Refuses a segment that crosses a line of the source mapping, and one whose two ends are the
     * same MoPoint.
     */
    public boolean canConnect(Point2 from, Point2 to, BasicMorph.MoLine moline) {
        if (morph.getSrcMapping().crossesLine(from, to, moline)) {
            return false;
        }
        if (from instanceof BasicMorph.MoPoint && to instanceof BasicMorph.MoPoint
                && from == to) {
            return false;
        }
        return true;
    }


    /**
     * 選択中の点をドラッグ量だけ移動する。
     *
     * @param controller
     */
    void moveSelectedPoints(DragController controller) {
        // Adds the scaled drag delta to each selected point only; other mappings are not changed
        // here.
        Locatable selection[] = selectedPoints.getPoints();

        for (int i = 0; i < selection.length; i++) {
            selection[i].setLocation(selection[i].getX() + controller.getScaledDeltaX(),
                    selection[i].getY() + controller.getScaledDeltaY());
        }
    }

    void getPanel() {
    }

    void updateLayerOverlay() {
        BasicMorph morph = this.morph.getSrcMapping();
        // An empty mesh clears the overlay so paint and pickTool skip it.
        if (morph.pointCount() < 1) {
            layerOverlay = null;
            return;
        }
        Bounds bounds = morph.getBounds();
        // Each side grows by 2.5%: bounds 0..1 become -0.025..1.025, width 1.05.
        layerOverlay = new Quad(CircleSolver.expand(bounds,
                bounds.width * .025D, bounds.height * .025D)); // 1.05 倍
    }


    // util
    BasicMorph[] getAllMorphs() {

        // Returns source and destination pairs per morph, so n morphs give 2n entries in that
        // order.
        DDMorph[] morphs = context.morphs;
        ArrayList list = new ArrayList();
        for (int i = 0; i < morphs.length; i++) {
            list.add(morphs[i].getSrcMapping());
            list.add(morphs[i].getDstMapping());
        }
        return (BasicMorph[]) list.
                toArray(new BasicMorph[list.size()]);
    }


    // especially for PrimaryMorphs
    BasicMorph[] getPrimaryMorphs() {

        // Index i here and in getSecondaryMorphs matches context.morphs[i].
        DDMorph[] morphs = context.morphs;
        ArrayList list = new ArrayList();
        for (int i = 0; i < morphs.length; i++) {
            list.add(morphs[i].getSrcMapping());
        }
        return (BasicMorph[]) list.
                toArray(new BasicMorph[list.size()]);
    }


    // util
    BasicMorph[] getSecondaryMorphs() {
        DDMorph[] morphs = context.morphs;
        ArrayList list = new ArrayList();
        for (int i = 0; i < morphs.length; i++) {
            list.add(morphs[i].getDstMapping());
        }
        return (BasicMorph[]) list.
                toArray(new BasicMorph[list.size()]);
    }


    public void refreshMorphs() {
        MorphUtils.checkMorphs(context.morphs);
    }

    void fitViewIfNeeded() {
        // Falls back to showing the whole view when there is nothing to fit.
        if (!tryFitView()) {
            showAll();        //LogicalUnitPanel
        }
    }

    /**
     * Returns false for a missing morph or zero-size bounds, so fitViewIfNeeded falls back to
     * showAll. Fitting uses the bounds expanded by 0.1.
     */
    public boolean tryFitView() {
        try {
            if (morph == null) {
                return false;
            }
            BasicMorph morph = this.morph.getSrcMapping();
            if (morph == null) {
                return false;
            }
            Bounds bounds = morph.getBounds();
            if (bounds == null ||
                    bounds.width == 0 || bounds.height == 0) {
                return false;
            }
            // Expanded by 0.1 on each side, so bounds 0..1 become -0.1..1.1.
            fitRect(CircleSolver.expand(bounds, 0.1));
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the point to targetMorph, then a matching point to every other primary and secondary morph
     * so all stay index-aligned. Edges follow the same connectable flags everywhere, so topology
     * stays identical.
     */
    BasicMorph.MoPoint addPointAt(BasicMorph targetMorph, double x, double y) {
        // Taken before the point is added, so it is computed against the mesh as it was.
        MorphPoint normalized = targetMorph.morphPoint(x, y);
        BasicMorph.MoPoint point = targetMorph.addPoint(x, y);
        Locatable selection[] = selectedPoints.getPoints();
        // Connectability is decided once against the target morph and reused for every other
        // morph, so all get the same edges.
        boolean connectable[] = new boolean[selection.length];
        for (int i = 0; i < selection.length; i++) {
            connectable[i] = canConnect(point, (BasicMorph.MoPoint) selection[i], (BasicMorph.MoLine) null);
        }

        // fix the neighbor vertex list
        if (context.isFillEnabled()) {
            for (int i = 0; i < selection.length; i++) {
                if (connectable[i]) {
                    targetMorph.addLine((BasicMorph.MoPoint) selection[i], point);
                }
            }
        }

        BasicMorph[] morphs = getPrimaryMorphs();
        BasicMorph[] secondaryMorphs = getSecondaryMorphs();
        for (int i = 0; i < morphs.length; i++) {
            if (morphs[i] == targetMorph) {
                continue;
            }
            BasicMorph primaryMorph = morphs[i];
            // Primary mappings use a scale of 1,1; the fallback uses the normalized position as it
            // is.
            Point2 location = primaryMorph.locate(normalized, 1, 1);
            if (location == null) {
                location = new Point2(normalized.x, normalized.y);
            }
            // The double-to-float-to-double cast rounds each coordinate to float precision before
            // it is stored.
            BasicMorph.MoPoint point1 = primaryMorph.addPoint((double) (float) location.x, (double) (float) location.y);
            if (context.isFillEnabled()) {
                for (int k = 0; k < selection.length; k++) {
                    // Finds this morph's counterpart of the k-th selected point.
                    BasicMorph.MoPoint point2 = primaryMorph.findPoint(selection[k]);
                    if (connectable[k]) {
                        primaryMorph.addLine(point2, point1);
                    }
                }
            }
        }

        // add to secondary morphs
        TextureImage image = morph.getSrcTexture();
        int width = image.getWidth();
        int height = image.getHeight();
        for (int l = 0; l < secondaryMorphs.length; l++) {
            if (secondaryMorphs[l] == targetMorph) {
                continue;
            }
            BasicMorph secondaryMorph = secondaryMorphs[l];
            Point2 location = secondaryMorph.locate(normalized, width, height);
            if (location == null) {
                location = new Point2(normalized.x * width, normalized.y * height);
            }
            BasicMorph.MoPoint point3 = secondaryMorph.addPoint((double) (float) location.x, (double) (float) location.y);
            if (context.isFillEnabled()) {
                for (int i1 = 0; i1 < selection.length; i1++) {
                    BasicMorph.MoPoint point4 = secondaryMorph.findPoint(selection[i1]);
                    if (connectable[i1]) {
                        secondaryMorph.addLine(point4, point3);
                    }
                }
            }
        }

        return point;
    }

    /**
     * The snapshot is taken before retriangulation so the change can be undone. refreshMorphs runs
     * only when the shared autoRefresh flag is set.
     */
    public void arrangePoints() {
        try {
            snapshotForUndo();
            BasicMorph srcMorph = morph.getSrcMapping();
            TextureImage image = morph.getSrcTexture();

            // Re-triangulates the source mapping together with all primary and secondary mappings
            // at the texture's size.
            MorphUtils.retriangulate(srcMorph, getPrimaryMorphs(), getSecondaryMorphs(),
                    image.getWidth(), image.getHeight(), false);

            if (autoRefresh) {
                refreshMorphs();
            }
            getPanel();
            updateLayerOverlay();
            repaint();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


}

/*
 * Erases pixels along a pointer drag by punching circular dabs out of every drawable layer of the
 * selected texture page, and out of that page's texture image and render cache. A press and a
 * release each erase the segment between the last and current pointer positions. Holding Tab at
 * press time switches to a resize mode that sets the shared brush size instead. Each drag event
 * bundles the per-layer snapshots gathered so far, plus whole-image copies, into an undo edit and
 * resets them. Layer edits are committed at the end of each erase.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.util.GuiUtils;

class EraserTool extends Tool {
    DragController stroke;
    /**
     * Read only in onPressed, so the mode chosen at press time also governs the matching release.
     */
    boolean fastMode = false;

    /**
     * Maps each PsdLayer the stroke has hit to its LayerSnapshot; a layer gets at most one
     * snapshot until onDragged clears the map.
     */
    HashMap touchedLayers = new HashMap();
    /**
     * Copy of the texture image, taken on the first erase after a reset; textureBuffer is the
     * matching copy of the render cache and is taken at the same moment.
     */
    BufferedImage layerBuffer;
    BufferedImage textureBuffer;
    final ToolFactory owner;

    public EraserTool(ToolFactory toolFactory, DragController stroke) {
        this.owner = toolFactory;
        this.stroke = stroke;
    }

    @Override
    public boolean isSameType(Tool t) {
        // True only for another tool of exactly this runtime class, so subclasses do not count as
        // the same type.
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController stroke) {
        try {
            fastMode = GuiUtils.isKeyPressed(KeyEvent.VK_TAB);

            LogicalUnitPanel canvas = owner.editorState.getCanvas();

            this.stroke = stroke;

            if (fastMode) {
                // The brush size becomes twice the larger absolute drag extent; a total drag of
                // (30, -40) gives r = 40 and zoom 80.
                double r = Math.max(Math.abs(stroke.getScaledTotalX()), Math.abs(stroke.getScaledTotalY()));
                owner.zoom = r * 2;
            } else {
                applyStrokeToLayers(stroke, canvas);
            }
            canvas.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDragged(DragController stroke) {
        LogicalUnitPanel canvas = owner.editorState.getCanvas();
        PsdImportModel pModel = owner.editorState.model;
        // The edit takes the snapshots and buffer copies gathered since the last reset, so that it
        // covers the pixels changed in that span.
        EraserUndoEdit edit = new EraserUndoEdit(owner, pModel.selectedIndex, (LayerSnapshot[]) touchedLayers.values().toArray(
                new LayerSnapshot[0]), layerBuffer, textureBuffer);
        edit.addStateListener(new RepaintListener(this, canvas));
        pModel.getCanvasView().addEdit(edit);

        // Nulling layerBuffer makes the next erase take fresh copies of both images; touchedLayers
        // starts empty again.
        touchedLayers.clear();
        layerBuffer = null;
    }

    @Override
    public void onReleased(DragController stroke) {
        try {
            this.stroke = stroke;
            LogicalUnitPanel canvas = owner.editorState.getCanvas();
            // fastMode is not re-read here, so releasing Tab mid-drag does not change the mode.
            if (fastMode) {
                double r = Math.max(Math.abs(stroke.getScaledTotalX()), Math.abs(stroke.getScaledTotalY()));
                owner.zoom = r * 2;
            } else {
                applyStrokeToLayers(stroke, canvas);
            }
            canvas.repaint();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyStrokeToLayers(final DragController stroke, LogicalUnitPanel canvas) throws NoninvertibleTransformException {
        final double faceRadius = owner.zoom;
        // A zero brush size would give a zero step divisor below, so the call leaves everything
        // untouched.
        if (faceRadius == 0) {
            return;
        }

        PsdImportModel model = owner.editorState.model;
        {
            model.getTextures();
        }
        TexturePage texture = model.getSelectedTexture();
        LDImage ldImage = texture.getLdImage();
        BufferedImage renderBuf = texture.getCache();
        BufferedImage texBuf = ldImage.getImage();

        // steps per dragging input.
        final Point2 lastP = stroke.lastPointer.getWorld();
        final Point2 currentP = stroke.currentPointer.getWorld();
        double moveDistance = lastP.distance(currentP);
        double ratio = 0.2;
        // Dab spacing is a fifth of the brush size, capped at one dab per pixel of travel. A 100
        // px move with size 50 gives 100 / 10 = 10 steps; a 3 px move gives 0, then the floor
        // raises it to 2.
        int steps = (int) (moveDistance / (faceRadius * ratio));
        int stepsUpperBound = (int) Math.ceil(moveDistance); // 1px steps
        if (steps > stepsUpperBound) {
            steps = stepsUpperBound;
        }
        // At least two steps keep the lerp divisor steps - 1 above zero and place dabs on both
        // endpoints.
        if (steps < 2) {
            steps = 2;
        }

        // The copies are taken before any dab of this call is drawn, so they hold the pixels as
        // they were before this stroke's first erase since the last reset.
        if (layerBuffer == null) {
            layerBuffer = ImageUtil.copyImage(texBuf);
            textureBuffer = ImageUtil.copyImage(renderBuf);
        }

        // apply strokes to layers.
        final LayerWrapper[] wrappers = texture.getDrawables();
        for (int m = 0; m < wrappers.length; m++) {
            LayerWrapper w = wrappers[m];
            AffineMatrix layerInverse = w.getInverseTransform();
            PsdLayer layer = w.getLayer();
            AffineMatrix layerXf = layer.getTransform();

            { // create snapshot
                // The hit test only decides whether a snapshot is made; the dabs below are drawn
                // on every drawable. A snapshot is taken before this call's dabs land on the
                // layer, so it records the pre-erase pixels.
                if (strokeHitsLayer(layer, lastP, currentP, faceRadius, layerInverse)) {
                    // check snapshot creation
                    LayerSnapshot snapshot = (LayerSnapshot) touchedLayers.get(layer);

                    if (snapshot == null) {
                        snapshot = new LayerSnapshot(owner, layer);
                        touchedLayers.put(layer, snapshot);
                    }
                }
            }

            BufferedImage imageBuf = layer.getLayerImage().getImage();

            // apply changes

            Graphics2D layerg = imageBuf.createGraphics();
            Composite originalComposite = layerg.getComposite();

            // DST_OUT at full alpha clears destination alpha wherever the opaque dab is drawn,
            // whatever the dab's colour.
            layerg.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, (float) 1.0));
            GraphicsUtil.applyRenderingHints(layerg);
            // The layer transform and then the wrapper's inverse transform are concatenated, so
            // dab positions taken from the world points are mapped through both before reaching
            // the layer image.
            layerg.transform(layerXf);
            layerg.transform(layerInverse);
            double r = faceRadius;
            for (int i = 0; i < steps; i++) {
                // Parameter i / (steps - 1) runs from 0 to 1 inclusive; each dab is a square of
                // size r centred on p.
                Point2 p = lastP.lerp(currentP, (double) i / (steps - 1));
                HandleRenderer.fillHandle(
                        layerg, p.x - r * 0.5,
                        p.y - r * 0.5,
                        r, r, new Color(0xffffffff, true));
            }

            layerg.setComposite(originalComposite);
            layerg.dispose();
        }

        // The texture image and render cache get the same dabs with no layer transform, using the
        // world points directly.
        Graphics2D texg = texBuf.createGraphics();
        GraphicsUtil.applyRenderingHints(texg);

        Composite originalComposite = texg.getComposite();
        {
            texg.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, (float) 1.0));
            for (int i = 0; i < steps; i++) {
                Point2 p = lastP.lerp(currentP, (double) i / (steps - 1));
                HandleRenderer.fillHandle(texg, p.x - faceRadius * 0.5,
                        p.y - faceRadius * 0.5,
                        faceRadius, faceRadius, new Color(0xffffffff, true));
            }
        }
        texg.setComposite(originalComposite);
        texg.dispose();

        Graphics2D rendg = renderBuf.createGraphics();
        GraphicsUtil.applyRenderingHints(rendg);

        originalComposite = rendg.getComposite();
        {
            rendg.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, (float) 1.0));
            for (int i = 0; i < steps; i++) {
                Point2 p = lastP.lerp(currentP, (double) i / (steps - 1));
                HandleRenderer.fillHandle(rendg, p.x - faceRadius * 0.5,
                        p.y - faceRadius * 0.5,
                        faceRadius, faceRadius, new Color(0xffffffff, true));
            }
        }
        rendg.setComposite(originalComposite);
        rendg.dispose();

        // Runs after all three targets are erased, so the commit sees the finished changes.
        owner.editorState.commitAllLayers();
    }

    private boolean strokeHitsLayer(PsdLayer layer, Point2 str, Point2 end, double radius, AffineMatrix mat) {
        // inverts strokes in the original
        // layer-image coordination
        str = mat.transformPoint(str, null);
        end = mat.transformPoint(end, null);
        // The radius is scaled by the longer of the matrix's two column lengths. A pure scale of 2
        // turns radius 10 into 20.
        double r = radius * Math.max(Math.hypot(mat.getScaleX(), mat.getShearY()), Math.hypot(mat.getShearX(), mat.getScaleY()));
        // create inverse bounds
        Bounds m = CircleSolver.boundsOf(str, end);
        // The bounding box of the mapped segment is grown by the scaled radius plus a 2 px margin
        // before testing it against the layer bounds.
        m = CircleSolver.expand(m, r + 2);
        return layer.getBounds().intersects(m);
    }

    @Override
    public void paint(Graphics2D g) {
        if (stroke == null) {
            return;
        }
        AffineMatrix mat = owner.editorState.getCanvas().getTransform();
        Region p = stroke.currentPointer.getScreenLocation();

        // The outline size is the mean of the canvas's x and y scale times the brush size; scale 2
        // and size 50 give a 100 px outline centred on the pointer.
        double r = (mat.getScaleX() + mat.getScaleY()) / 2.0 * owner.zoom;

        HandleRenderer.drawHandle(g, p.x - r * 0.5, p.y - r * 0.5, r, r, Color.GRAY);
    }
}

/*
 * Moves base creator handles by an affine transform and records the move for undo.
 * collectTransforms maps each target's own base data to its creator entity. applyTransforms then
 * sends each target point through the transform into global coordinates and back through the
 * inverse of its parent base transform, and writes the result to a handle created for that point.
 * The host's layer quad, if any, gets the same transform. translateParts wraps this in an undoable
 * edit and repaints.
 */
package jp.telvifen.cubism.view.event;

import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;

import a.Translator;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BaseCreatorPoint;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;

public class PartsTransformer {
    ModelGridHandler host;

    public PartsTransformer(ModelGridHandler host) {
        this.host = host;
    }

    void collectTransforms(BaseCreatorPoint[] targets, AffineMatrix transform, boolean isPhysical) {
        ModelDrawContext mdc = this.host.view.getRuntimeModel();

        // Targets sharing base data share one map entry, and the lookup is repeated for each
        // target.
        HashMap<BaseData, IBaseCreatorEnt> creatorMap = new HashMap();
        BaseData baseData;
        int i;
        for (i = 0; i < targets.length; i++) {
            baseData = targets[i].getEnt().getOwnBaseData();
            creatorMap.put(baseData, mdc.getBaseCreatorEnt(baseData));
        }
        applyTransforms(targets, creatorMap, transform, isPhysical);
    }

    void applyTransforms(BaseCreatorPoint[] targets, HashMap creatorMap, AffineMatrix transform, boolean isPhsical) {
        try {
            ModelDrawContext mdc = this.host.view.getRuntimeModel();
            for (int i = 0; i < targets.length; i++) {
                try {
                    BaseCreatorPoint target = targets[i];
                    IBaseCreatorEnt srcEnt = target.getEnt();
                    BaseData baseData = srcEnt.getOwnBaseData();
                    AbstractTransformData baseXform = (AbstractTransformData) mdc.findBaseData(srcEnt.getBaseData());
                    Point2 glob = new Point2();
                    transform.transform(target, glob);
                    Point2 local = new Point2();
                    // The inverse uses the parent base data named by getBaseData, not the target's
                    // own: translating (10, 10) by (5, 0) gives (15, 10), and a parent translation
                    // of (100, 0) turns that into (-85, 10).
                    baseXform.getTransform().inverseTransformPoint(glob, local);
                    IBaseCreatorEnt ent = (IBaseCreatorEnt) creatorMap.get(baseData);
                    ent.createHandleFor(target, null).setLocation(local.x, local.y);
                } catch (TransformException ignored) {
                }
            }
            Quad layer = this.host.getLayer();
            if (layer != null) {
                layer.applyTransform(transform);
            }
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
            ErrorReporter.addErrorMessage(Translator.tr2("CUBI-1051"));
        } catch (Exception e) {
            // When printErrOnce returns false, a dot goes to standard error instead.
            if (!DebugUtil.printErrOnce(e.getMessage(), new Object[0])) {
                System.err.print(".");
            }
        }
    }

    /**
     * Moves creators by (tx, ty) model units, whatever the zoom.
     */
    public void translateParts(BaseCreatorPoint[] creators, double tx, double ty) {
        try {
            this.host.getLayer();
            CompoundEdit ce = this.host.wrapEdit(null);
            this.host.applyEditAction(ce);
            // The edit is registered and the undo and redo selections are saved before any point
            // moves.
            this.host.document.getUndoManager().addEdit(ce);
            this.host.document.getUndoManager().saveUndoSelection(ce);
            this.host.document.getUndoManager().saveRedoSelection(ce);
            AffineMatrix tform = new AffineMatrix();
            tform.translate(tx, ty);
            collectTransforms(creators, tform, false);
            this.host.repaintView();
            this.host.repaintCanvas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

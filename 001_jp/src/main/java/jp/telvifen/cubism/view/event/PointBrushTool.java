/*
 * Implements a brush that grows or shrinks the curve length stored on each CurvePointData near the
 * pointer in the selected draw data. As in the curve brush, a press snapshots each selected draw
 * data that can be cloned into one compound undo edit and records whether Tab is held. The release
 * either resizes the shared brush from the drag or applies the brush once in a square around the
 * pointer, with Alt reversing the change. paint draws the same two outline squares as the curve
 * brush.
 */
package jp.telvifen.cubism.view.event;

import static a.Translator.tr2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.GuiUtils;

/**
 * 頂点ブラシツール
 */
class PointBrushTool extends Tool {
    //=========================================================
    //= Fields
    //=========================================================

    /** 操作対象クラス */
    DrawHandler view;

    /** 対象 */
    ID[] selectedIds = new ID[0];

    /** カーソルの中心点 */
    Point2 cursorPoint;
    
    /** ドラッグでブラシの大きさを変更するときはTRUE */
    boolean symmetric;

    //=========================================================
    //= Constructor
    //=========================================================

    ////////////////////////////////////////////////////////////
    /** インスタンス生成
     * @param view */
    ////////////////////////////////////////////////////////////
    public PointBrushTool(DrawHandler view) {
        super(CursorFactory.getCursor(101));
        this.symmetric = false;

        this.view = view;
    }

    //=========================================================
    //= Public method
    //=========================================================

    ////////////////////////////////////////////////////////////
    /** 同等ならTRUEを返す。
     * @param other
     * @return */
    ////////////////////////////////////////////////////////////
    @Override
    public boolean isSameType(Tool other) {

        // A different tool class never matches, so the cast below cannot fail.
        if (!getClass()
            .equals(other.getClass())) {
            return(false);
        }

        PointBrushTool oth = (PointBrushTool) other;

        // Tools not pressed yet hold no IDs and match each other. The IDs are compared in
        // order, so the same IDs in a different order do not match.
        if (oth.selectedIds.length != selectedIds.length) {
            return(false);
        }

        for (int i = 0; i < selectedIds.length; i++) {
            ID id = selectedIds[i];
            if (!oth.selectedIds[i].equals(id)) {
                return(false);
            }
        }

        return(true);
    }

    @Override
    public void onMoved(DragController c) {
        super.onMoved(c);
        // Keeps the world-space pointer for the brush outline drawn by paint.
        cursorPoint = c.currentPointer.getWorld();
        view.repaintCanvas();
    }

    @Override
    public void onPressed(DragController c) {
        try {
            view.clearFloating();

            // Tab is read once, at press; if held, the release resizes the brush instead of
            // changing lengths.
            symmetric = GuiUtils.isKeyPressed(KeyEvent.VK_TAB);

            cursorPoint = c.currentPointer.getWorld();

            selectedIds = view.drawSelection.getObjects();

            ModelDocument doc = view.getModel();

            // 取り消し用の編集をまとめる
            CompoundEdit ce = new CompoundEdit(tr2("CUBI-0542"));

            // Snapshots are taken before any length changes, which happen only on release, so the
            // compound edit restores the pre-stroke state; a failed clone drops only that item.
            for (int i = 0; i < selectedIds.length; i++) {
                try {
                    IDrawData dd = view.view.getRuntimeModel()
                        .getDrawDataById(selectedIds[i]);

                    ce.addEdit(SnapshotUndoEdit.create(tr2("CUBI-1024"), dd));

                } catch (CloneException e) {
                    e.printStackTrace();
                }
            }

            // With no successful snapshot nothing enters the undo history and no listener is
            // attached.
            if (ce.getEditCount() > 0) {
                doc.getUndoManager()
                    .addEdit(ce);

                doc.getUndoManager()
                    .saveUndoSelection(ce);
                doc.getUndoManager()
                    .saveUndoSelection(ce);

                // The listener refreshes the view whenever this edit's state changes.
                ce.addListener(new PointBrushEditListener(this));
            }
            view.repaintCanvas();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReleased(DragController c) {
        
        if (symmetric) {
            // ブラシの大きさを変更
            CurveBrushConfig.maxLength = Math.max(c.getScaledTotalX(), c.getScaledTotalY()) * 2;
            view.repaintCanvas();
            return;
        }

        ModelDrawContext d = view.view.getRuntimeModel();
        IDrawData[] arrdd = d
            .getRegisteredDrawDatas();

        // 対象点を特定
        cursorPoint = c.currentPointer.getWorld();
        Point2 mousePt = c.getCurrentPoint();
        // width is half the square's side. With maxLength 100 and fixedStrength 0.4, width is 50
        // and fixedWidth is 20.
        double width = 0.5 * CurveBrushConfig.maxLength;
        double fixedWidth = width * CurveBrushConfig.fixedStrength;
        // maxDensity is the largest step one release adds to or subtracts from a curve length.
        double maxDensity = CurveBrushConfig.minDensity;

        Bounds bnd = new Bounds(
            mousePt.x - width, mousePt.y - width, width * 2, width * 2);

        boolean isChanged = false;
        boolean isShift = c.currentPointer.isShiftDown();
        boolean reverse = c.currentPointer.isAltDown();

        // A null array skips the loop but still reaches the repaint at the end.
        if (arrdd != null) {
            for (int i = arrdd.length - 1; i >= 0; i--) {
                IDrawData dd = arrdd[i];

                // 対象となるデータのみ修正
                if (!view.drawSelection.contains(dd.getDrawData())) {
                    continue;
                }

                // Unlike the curve brush, no shape-fill type check is made; only CurvePointData
                // points are changed, on the clone's matching point.
                if (dd.intersects(bnd)) {
                    AbstractPointData[] srcpts = dd.getPoints();
                    IDrawData ddClone = d.getDrawDataById(dd.getId());
                    if (ddClone == null) {
                        continue;
                    }

                    // 各点に対する処理
                    for (int j = 0; j < srcpts.length; j++) {
                        if (!bnd.contains(srcpts[j])) {
                            continue;
                        }

                        if (srcpts[j] instanceof CurvePointData) {

                            CurvePointData newpt = (CurvePointData) ddClone
                                .findPoint(srcpts[j]);

                            // 距離を算出
                            double dist = srcpts[j].distance(mousePt);

                            // 倍率の設定
                            double ratio = 0;
                            // Full effect applies within fixedWidth and falls linearly to zero at
                            // width. With width 50 and fixedWidth 20, a distance of 35 gives 0.5.
                            if (dist < fixedWidth) {
                                ratio = 1.0;
                            } else if (dist < width) {
                                ratio = 1.0 - (dist - fixedWidth)
                                    / (width - fixedWidth);
                            }

                            // Alt flips the sign, so the same falloff shrinks lengths instead of
                            // growing them.
                            if (reverse) {
                                ratio *= -1; // 逆方向に適用
                            }

                            // With maxDensity 4 and ratio 0.5 a length of 10 becomes 12, or 8 with
                            // Alt; a length of 1 with Alt at full ratio would reach -3 and is
                            // clamped to 0.
                            double len = newpt.getCurveLength() + maxDensity
                                * ratio;
                            if (len < 0) {
                                len = 0;
                            }
                            newpt.setCurveLength(len);
                            // This is set even when ratio is 0 and the length is unchanged.
                            isChanged = true;
                        }
                    }
                }
            }
        }

        // A change triggers a full refreshView; otherwise only the canvas is repainted.
        if (isChanged) {
            view.refreshView();
        } else {
            view.repaintCanvas();
        }
    }

    @Override
    public void onDragged(DragController c) {
        // Dragging changes no lengths; the brush acts once per release.
        view.repaintCanvas();
    }

    @Override
    public void paint(Graphics2D g2) {
        super.paint(g2);

        if (cursorPoint != null) {
            // The outlines are drawn in screen space, sized by the mean of the view's x and y
            // scales; scale 1.5 with maxLength 100 gives a 150-pixel green square.
            AffineMatrix mtx = view.canvas.getViewTransform();

            Point2 dpt = mtx.transformPoint(cursorPoint, null);
            double aveScale = (mtx.getScaleX() + mtx.getScaleY()) / 2f;

            //-- 幅の取得
            double width = aveScale * CurveBrushConfig.maxLength;

            // 影響範囲を囲う線を描画
            HandleRenderer.drawRect(g2, dpt.x - width * 0.5, dpt.y - width
                * 0.5, width, width, Color.GREEN);

            // 固定範囲を囲う線を描画
            double fixedWidth = aveScale * CurveBrushConfig.maxLength
                * CurveBrushConfig.fixedStrength;
            // The gray square marks the full-strength zone; its side before scaling is maxLength *
            // fixedStrength, twice the fixedWidth radius onReleased uses.
            HandleRenderer.drawRect(g2, dpt.x - fixedWidth * 0.5, dpt.y - fixedWidth
                * 0.5, fixedWidth, fixedWidth, Color.LIGHT_GRAY);
        }
    }
}

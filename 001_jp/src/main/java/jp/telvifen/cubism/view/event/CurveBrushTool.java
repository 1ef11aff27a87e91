/*
 * Implements a brush that smooths the curve points of selected shape-fill draw data by pulling
 * each point under the brush toward a curve fitted through up to three neighbours on each side. A
 * press snapshots each selected draw data that can be cloned into one compound undo edit and
 * records the selection. The release then applies the brush once in a square around the pointer,
 * or, if Tab was held at the press, resizes the brush from the drag instead. Moves and drags only
 * repaint, and paint draws the brush outline at the last cursor point using the shared
 * CurveBrushConfig values.
 */
package jp.telvifen.cubism.view.event;

import static a.Translator.tr2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.LinearCurve;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.QuadBezierCurve;
import jp.telvifen.type_editor.shape.CurveShape;
import jp.telvifen.type_editor.shape.LineShape;
import jp.telvifen.type_editor.shape.QuadShape;
import jp.telvifen.type_editor.shape.Shape2;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

/**
 * 制御点ブラシツール
 */
class CurveBrushTool extends Tool {
    //=========================================================
    //= Fields
    //=========================================================

    /** 操作対象クラス */
    DrawHandler view;

    /** 対象 */
    ID[] selectedIds = new ID[0];

    /** カーソルの中心点 */
    Point2 cursorPoint;

    final boolean curveMode = true;

    /** ドラッグでブラシの大きさを変更するときはTRUE */
    boolean symmetric;

    //=========================================================
    //= Constructor
    //=========================================================

    ////////////////////////////////////////////////////////////
    /** インスタンス生成
     * @param view */
    ////////////////////////////////////////////////////////////
    public CurveBrushTool(DrawHandler view) {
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

        // Two curve brush tools match only when their selectedIds arrays hold equal IDs in the
        // same order; two tools never pressed both hold an empty array and match.
        if (!getClass()
            .equals(other.getClass())) {
            return(false);
        }

        CurveBrushTool oth = (CurveBrushTool) other;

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
        // Stores the world-space pointer so paint can draw the brush outline there on the repaint
        // requested below.
        cursorPoint = c.currentPointer.getWorld();

        view.repaintCanvas();
    }

    @Override
    public void onPressed(DragController c) {
        try {
            view.clearFloating();

            // Tab is sampled only at press time; holding it turns the whole stroke into the
            // brush-resize gesture handled in onReleased.
            symmetric = GuiUtils.isKeyPressed(KeyEvent.VK_TAB);

            cursorPoint = c.currentPointer.getWorld();

            // These IDs are what isSameType compares, and they decide which draw data are
            // snapshotted for undo.
            selectedIds = view.drawSelection.getObjects();

            ModelDocument doc = view.getModel();

            // 取り消し用の編集をまとめる
            CompoundEdit ce = new CompoundEdit(tr2("CUBI-0542"));

            // Snapshots are taken before the release changes any point, so undoing the edit
            // restores the pre-stroke points; a CloneException skips only that item.
            for (int i = 0; i < selectedIds.length; i++) {
                try {
                    IDrawData dd = view.view.getRuntimeModel()
                        .getDrawDataById(selectedIds[i]);

                    ce.addEdit(SnapshotUndoEdit.create(tr2("CUBI-1024"), dd));

                } catch (CloneException e) {
                    e.printStackTrace();
                }
            }

            // The edit enters the undo history only if at least one snapshot succeeded, so an
            // empty selection adds nothing.
            if (ce.getEditCount() > 0) {

                doc.getUndoManager()
                    .addEdit(ce);

                doc.getUndoManager()
                    .saveUndoSelection(ce);
                doc.getUndoManager()
                    .saveUndoSelection(ce);

                ce.addListener(new CurveBrushEditListener(this));
            }
            view.repaintCanvas();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReleased(DragController c) {
        // The new brush side is twice the larger scaled drag total, e.g. totals of 30 and 10 set
        // maxLength to 60; no points change in this mode.
        if (symmetric) {
            // ブラシの大きさを変更
            CurveBrushConfig.maxLength = Math.max(c.getScaledTotalX(), c.getScaledTotalY()) * 2;
            view.repaintCanvas();
            return;
        }

        ModelDrawContext d = view.view.getRuntimeModel();
        IDrawData[] arrdd = d
            .getRegisteredDrawDatas();

        // With null or no registered data nothing can be brushed, so the method returns without
        // repainting.
        if (arrdd == null) {
            return;
        }

        if (arrdd.length == 0) {
            return;
        }
        cursorPoint = c.currentPointer.getWorld();
        Point2 mousePt = c.getCurrentPoint();
        // With maxLength 100 and fixedStrength 0.4, width is 50 and fixedWidth is 20.
        double width = 0.5 * CurveBrushConfig.maxLength;
        double fixedWidth = width * CurveBrushConfig.fixedStrength;
        // maxEffect caps the pull: at full ratio a point moves that fraction of the way to its
        // target.
        double maxEffect = CurveBrushConfig.densityScale;

        // The square reaches width on each side of the pointer, so its side equals maxLength;
        // points in its corners lie farther than width and get ratio 0.
        Bounds bnd = new Bounds(
            mousePt.x - width, mousePt.y - width, width * 2, width * 2);

        boolean isChanged = false;
        boolean isShift = c.currentPointer.isShiftDown();
        boolean reverse = c.currentPointer.isAltDown();

        // 対象データを特定
        // 対象データでループをさばく
        for (int i = arrdd.length - 1; i >= 0; i--) {
            IDrawData dd = arrdd[i];

            // 対象となるデータのみ修正
            if (!(dd instanceof DDPointShapeFill)) {
                continue;
            }

            if (!view.drawSelection.contains(dd.getDrawData())) {
                continue;
            }

            if (!dd.intersects(bnd)) {
                continue;
            }
            // The |= keeps isChanged true once any data reports a change, which selects
            // refreshView over a plain repaint below.
            isChanged |= applyCurveSmoothing(
                d, dd, bnd, mousePt, fixedWidth, width, maxEffect);
        } // end for
        if (isChanged) {
            view.refreshView();
        } else {
            view.repaintCanvas();
        }
    }

    /**
     * Moves the clone's curve points inside bnd toward fitted-curve targets, returning false only
     * when no clone is found for dd and true otherwise, even if no point lay inside bnd.
     */
    private boolean applyCurveSmoothing(
        final ModelDrawContext d, final IDrawData dd, final Bounds bnd, final Point2 mousePt,
        final double fixedWidth,
        final double width, final double maxEffect) {
        {
            // 複製元
            IDrawData ddSource = dd;
            // 複製先
            IDrawData ddClone = d
                .getDrawDataById(dd.getId());
            // ---------------------------------------------------
            // 差し替え対象に該当する場合の処理。
            if (ddClone == null) {
                return(false);
            }

            DDPointShapeFill srcPS = (DDPointShapeFill) ddSource;
            AbstractPointData[] srcpts = dd.getPoints();
            int len = srcpts.length;

            // 座標退避用
            double[] xyBuf = new double[len * 2];

            // 未設定を表す値で初期化
            for (int i = 0; i < xyBuf.length; i++) {
                xyBuf[i] = Double.NEGATIVE_INFINITY;
            }

            // Only the first curve's open flag is read; it sets both the index range and whether
            // neighbour indices wrap.
            boolean isOpen = srcPS.getPointShape()
            .getCurves()[0]
                .isOpen();

            // An open curve keeps its endpoints fixed, e.g. with 6 points only indices 1 to 4 are
            // brushed; a closed curve brushes every index and reaches neighbours by wrapping
            // modulo len.
            int iStart = isOpen ? 1 : 0;
            int iEnd = isOpen ? len - 2 : len - 1;

            boolean isChanged = false;

            STEP1: for (int i = iStart; i <= iEnd; i++) {

                if (!bnd.contains(srcpts[i])) {
                    continue;
                }
                // 値の更新はあくまで複製先に対して行う。
                if (!(srcpts[i] instanceof CurvePointData)) {
                    continue;
                }

                CurvePointData pp = (CurvePointData) ddClone
                    .findPoint(srcpts[(i - 1 + len) % len]);
                CurvePointData cp = (CurvePointData) ddClone
                    .findPoint(srcpts[i]);
                CurvePointData np = (CurvePointData) ddClone
                    .findPoint(srcpts[(i + 1) % len]);

                //-------------------------------------------
                // ブレンドの発生する位置を決定する
                double lp = cp.distance(pp);
                double ln = cp.distance(np);
                // margin keeps the ratio just inside 0 and 1: equal distances give 0.0025 + 0.995
                // * 0.5 = 0.5, and lp = 3, ln = 1 give 0.74875.
                double margin = 0.005;

                // lp/(lp + ln) の場合 => 0 ～ 1 の値になる。
                double effectedRatio = 0.5 * margin + (1 - margin) * lp / (lp + ln);

                //-------------------------------------------

                // 左右のエッジからいくつの点が読取れるかを算出する。
                int param1 = isOpen ? Math.min(i, 3) : 3;
                // On an open curve near an end fewer neighbours exist, e.g. i = 1 gives param1 =
                // 1, while a closed curve always takes 3 per side.
                int param2 = isOpen ? Math.min(len - i - 1, 3) : 3;

                // 点が一つもなければ処理を飛ばす。
                if (param1 == 0 || param2 == 0) {
                    continue;
                }
                // ---------------------------------------------------
                // 複数の点を一本の曲線型に変換する。
                // 点のセット作成。
                CurvePt[] pts = new CurvePt[param1 + param2];
                // The fit uses neighbours only, never cp itself: for a closed curve of 8 points
                // and i = 0 the indices are 5, 6, 7, 1, 2, 3.
                for (int j = 0; j < param1; j++) {
                    CurvePointData p = (CurvePointData) ddClone
                        .findPoint(srcpts[(i - param1 + j + len) % len]);
                    pts[j] = new CurvePt(p);
                }
                for (int j = 0; j < param2; j++) {
                    CurvePointData p = (CurvePointData) ddClone
                        .findPoint(srcpts[(i + 1 + j) % len]);
                    pts[param1 + j] = new CurvePt(p);
                }
                PointCurve pc = new PointCurve();
                pc.setOpen(true);
                pc.setPoints(pts);

                // フィッティングしたベジエを作成する
                Shape2[] bezier = pc.toPath()
                    .getShapes();

                //-------------------------------------------
                // ブレンドの対象となるベジエを取り出す

                // 地点と終点のセット
                Shape2 startShape = bezier[param1 - 1];
                // startShape supplies the start point and endShape the controls and end point of
                // the segment evaluated at effectedRatio to give cp's target.
                Shape2 endShape = bezier[param1];

                Point2 effectedGradPoint = new Point2();

                // The segment's type picks a cubic, linear or quadratic evaluator, each writing
                // the point at effectedRatio into effectedGradPoint.
                if (endShape instanceof CurveShape) {
                    CurveShape curve = (CurveShape) endShape;
                    new BezierCurve(
                                          startShape,
                                          curve.control1,
                                          curve.control2,
                                          curve)
                        .pointAt(effectedRatio,
                                         effectedGradPoint);
                } else if (endShape instanceof LineShape) {
                    LineShape line = (LineShape) endShape;
                    new LinearCurve(startShape, line)
                        .pointAt(effectedRatio,
                                         effectedGradPoint);
                } else if (endShape instanceof QuadShape) {
                    QuadShape quad = (QuadShape) endShape;
                    new QuadBezierCurve(
                                         startShape,
                                         quad.control,
                                         quad)
                        .pointAt(effectedRatio,
                                         effectedGradPoint);
                } else {
                    // For any other shape type developer mode throws; otherwise the target falls
                    // back to cp, so the point does not move.
                    if (DebugUtil.isDeveloperMode()) {
                        throw new RuntimeException("Illegal state :_"
                            + endShape);
                    }
                    effectedGradPoint.setLocation(cp);
                }

                // ---------------------------------------------------
                // 各点に対する処理
                // 距離を算出

                double dist = srcpts[i].distance(mousePt);

                // 倍率の設定
                double ratio = 0;
                // Full strength applies within fixedWidth and falls linearly to 0 at width, e.g.
                // width 50, fixedWidth 20 and distance 26 give 0.8.
                if (dist < fixedWidth) {
                    ratio = 1.0;
                } else if (dist < width) {
                    ratio = 1.0 - (dist - fixedWidth)
                        / (width - fixedWidth);
                }

                // This is set for every point reached here, even when ratio is 0 and the point
                // stays put.
                isChanged = true;

                // 曲線上の点へ向けて移動した座標を求める
                final Point2 src = cp;
                final Point2 tar = effectedGradPoint;
                final double lerpRatio = (ratio * maxEffect);

                // cp moves toward the target by ratio * maxEffect, e.g. 0.8 * 0.5 moves it 40% of
                // the way; the result is only buffered, so later fits in this loop still see
                // unmoved neighbours.
                Point2 ppt = src.lerp(tar, lerpRatio);
                xyBuf[i * 2] = ppt.x; // x
                xyBuf[i * 2 + 1] = ppt.y;
            } // end for (STEP1)

            // ---------------------------------------------------
            // 代入処理
            if (isChanged) {
                // The write-back repeats STEP1's filters to visit the same points, storing x and y
                // from slots 2i and 2i + 1; the sentinel check skips slots STEP1 never wrote.
                for (int i = iStart; i <= iEnd; i++) {
                    if (bnd.contains(srcpts[i])
                        && srcpts[i] instanceof CurvePointData) {
                        CurvePointData ccp = (CurvePointData) ddClone
                            .findPoint(srcpts[i]);

                        double x = xyBuf[i * 2];
                        double y = xyBuf[i * 2 + 1];
                        if (x != Double.NEGATIVE_INFINITY) {
                            ccp.setLocation(x, y);
                        }
                    }
                }
            }
        }
        return(true);
    }

    @Override
    public void onDragged(DragController c) {
        // Dragging changes no points; brushing happens once, on release.
        view.repaintCanvas();
    }

    @Override
    public void paint(Graphics2D g2) {
        super.paint(g2);

        if (cursorPoint != null) {
            // The outline is drawn in screen space, sized by the mean of the x and y view scales,
            // e.g. scale 2 with maxLength 100 gives a 200-pixel green square.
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
            // The gray square marks the full-strength zone; with fixedStrength 0.4 the example
            // above gives 80 pixels, twice the fixedWidth radius onReleased uses.
            HandleRenderer.drawRect(g2, dpt.x - fixedWidth * 0.5, dpt.y - fixedWidth
                * 0.5, fixedWidth, fixedWidth, Color.LIGHT_GRAY);
        }
    }
}

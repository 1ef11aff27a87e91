/*
 * Implements lasso selection of individual points in draw data. A press notes whether anything was
 * selected, clears the part selection unless Shift is held and starts a path at the world pointer.
 * Each drag closes that path and selects, adds or removes the points inside it according to Shift
 * and Alt. A release adds the final vertex and draws the outline on the overlay in screen
 * coordinates. onPressed must run first, since the other handlers use the path it creates.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.draw.StrokedShape;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;

/**
 * 投げ縄選択ツール
 */
class LassoSelectTool extends Tool {

    //=========================================================
    //= Fields
    //=========================================================

    /** 操作対象クラス */
    DrawHandler view;

    /** 操作開始時に選択があればTRUE */
    boolean hadSelection;

    /** 投げ縄のパス */
    GeneralPath path;

    /** 選択モード */
    Region penState;

    /** 現在の投げ縄の位置 */
    ArrayList points = new ArrayList();

    //=========================================================
    //= Constructor
    //=========================================================

    ////////////////////////////////////////////////////////////
    /** インスタンス生成
     * @param c
     * @param view */
    ////////////////////////////////////////////////////////////
    public LassoSelectTool(DragController c, DrawHandler view) {
        super(CursorFactory.getCursor(101));
        // The cursor reflects the pointer state at construction: without Shift cursor 101, with
        // Shift and Alt 113, with Shift alone 112.
        setCursor((!c.currentPointer.isShiftDown())
            ? CursorFactory.getCursor(101)
            : (c
                    .currentPointer.isAltDown()
                                            ? CursorFactory.getCursor(113)
                                            : CursorFactory.getCursor(112)));

        this.view = view;
    }

    //=========================================================
    //= Public method
    //=========================================================
    @Override
    public boolean isSameType(Tool other) {

        // Any two lasso tools match; unlike the brush tools, no selection IDs are compared.
        if (!getClass()
            .equals(other.getClass())) {
            return(false);
        }

        return(true);
    }

    @Override
    public void onPressed(DragController c) {
        try {
            view.clearFloating();

            // onDragged reads this to decide whether an empty result resets the palette selection.
            hadSelection = view.drawSelection.size() > 0;
            path = new GeneralPath();
            Point2 muki = c.currentPointer.getWorld();
            path.moveTo(((float) muki.x), ((float) muki.y));
            penState = c.currentPointer.getLocation();
            points.add(muki
                .getValue());

            // 追加モードでなければ選択を解除する
            if (!c.currentPointer.isShiftDown()) {
                view.selectedParts.clear();
                view.selectedParts.refresh(4);
            }
            view.repaintCanvas();

        } catch (CloneException ce) {
            ce.printStackTrace();
        }
    }

    @Override
    public void onReleased(DragController c) {
        try {
            Point2 muki = c.currentPointer.getWorld();
            Region state = c.currentPointer.getLocation();

            // In this class only onPressed and onReleased add vertices to the path; this joins it
            // to the release point before it is outlined.
            path.lineTo(((float) muki.x), ((float) muki.y));

            // スクリーン座標に変換
            Shape shape = view.canvas.getViewTransform()
                .createTransformedShape(path);

            // The outline stays on the overlay until onDragged next calls erase.
            view.overlay.draw(new StrokedShape(shape));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDragged(DragController c) {
        // closePath joins the current point back to the start, so the contains tests below treat
        // the lasso as a closed region.
        path.closePath();
        view.overlay.erase();

        ModelDrawContext d = view.view.getRuntimeModel();
        IDrawData[] arrdds = d
            .getRegisteredDrawDatas();
        // The path's bounding box is a quick pre-filter: data not intersecting it skip the
        // per-point contains tests.
        Bounds bnd = new Bounds(path
            .getBounds2D());

        boolean isChanged = false;

        boolean isShift = c.currentPointer.isShiftDown();
        boolean isShiftShift = c.currentPointer.isCtrlDown();
        boolean reverse = c.currentPointer.isAltDown();

        //=== 各描画データについて
        if (arrdds != null) {
            for (int i = arrdds.length - 1; i >= 0; i--) {

                IDrawData dd = arrdds[i];
                if (!dd.intersects(bnd)) {
                    continue;
                }

                // 追加モードでは選択済みのデータのみ対象にする
                if (isShift) {
                    if (!view.drawSelection.contains(dd.getId())) {
                        continue;
                    }
                }
                {
                    AbstractPointData[] pts = dd.getPoints();

                    IDrawData ddClone = d.getDrawDataById(dd.getId());
                    if (ddClone == null) {
                        continue;
                    }

                    for (int j = 0; j < pts.length; j++) {

                        // Points are tested in the data's own array but selected through their
                        // counterparts in the clone, so the selection holds the clone's point
                        // objects.
                        if (path.contains(pts[j])) {
                            AbstractPointData np = ddClone
                                .findPoint(pts[j]);

                            // シフト処理による加算
                            if (isShift) {

                                if (reverse) {
                                    // マイナスの場合は、登録されているなら削除
                                    if (view.selectedParts.contains(np)) {
                                        view.selectedParts.deselect(np);
                                    }
                                } else {
                                    // 通常モードの加算モードでは、含まれないなら追加
                                    if (!view.selectedParts.contains(np)) {
                                        view.selectedParts.select(np);
                                    }
                                }

                            } else {
                                // Without Shift the selection was cleared on press, so each point
                                // inside is simply selected.
                                view.selectedParts.select(np);
                            }

                        }
                    } // for j

                    // This turns true for every data that passes the filters, even if no point
                    // falls inside the lasso.
                    isChanged = true;
                }

            } // for i

            // The selection is reloaded and refreshed once after all data are processed, not per
            // point.
            view.reloadSelection();
            view.drawSelection.refresh(4);

        } // if

        // 選択がなく、何も対象にならなかった場合はパレットの選択をリセットする
        if (!hadSelection && !isChanged) {
            CubismPaletteManager.resetSelection();
        }

        view.clearLayerBounds();
        view.repaintCanvas();
    }
}

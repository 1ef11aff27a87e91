/*
 * Builds a new deformer, either affine or grid-based, from the create-grid dialog and adds it to
 * the active model as one undoable edit. createGrid first guards the deformer count in edition
 * mode. It then seeds the dialog with a parent, a unique name and parts. After the dialog is
 * confirmed, it works out the new deformer's rectangle from the selection, the parent's bounds or
 * the canvas, in that order of preference. That rectangle feeds either an affine entry or a bezier
 * or point grid entry, and the selection is then reset to the new deformer between the saved undo
 * and redo selections. keepParent carries the fit-to-selection choice from one call to the next.
 */
package jp.telvifen.cubism.backup;

import java.util.HashMap;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.ui.creategrid.CreateGridController;
import jp.telvifen.cubism.ui.creategrid.GridType;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.cubism.undo.BaseDataAddEdit;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.grid.pointGrid.PointGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TransformUtil;

/**
 * Creates a new deformer grid from the options chosen in the create-grid
 * dialog, either as an affine, bezier or point grid.
 */
public class GridCreator {
    /**
     * Controller used to switch the display mode and to fit the selected draw data onto the new
     * grid.
     */
    CubismController host;
    /**
     * Remembered choice of whether the new grid is fitted to the selected
     * objects.
     */
    boolean keepParent = true;

    public GridCreator(CubismController host) {
        super();
        this.host = host;
    }

    /** Show options dialog and create a grid based on the selected parameters. */
    public void createGrid() {
        ModelDocument doc = CubismApp.documents.getActiveDocument();
        Model model = doc.getModel2();

        // In edition mode, one more deformer must not push the base data count past the limit.
        // With a limit of 10, a count of 10 is refused (11 > 10) while a count of 9 is allowed; a
        // refusal shows a message and creates nothing.
        if (CubismApp.documents.isEditionActive()) {
            int modelSize = UtModel.countBaseData(model);

            if (modelSize + 1 > ReleaseNotes.historyLimit) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                        ModelLimitChecker.paramLimitMessage(modelSize, true) + "\n\n"
                         + Translator.tr2("CUBI-1473"));
                return;
            }
            // Below the limit the user still gets a hint with the current count, which can be
            // skipped in later calls.
            GuiUtils.showSkippableHint(GuiUtils.getActiveWindow(),
                    "jp.telvifen.cubism.ctrl.CubismCtrl_grid.newGrid().UtGui",
                    "hint_deformer_count", Translator.tr2("CUBI-0003"),
                    ModelLimitChecker.paramLimitMessage(modelSize, false));

        }

        // Both selections are read before the dialog because the current targets decide the parent
        // and the fit option; they are cleared and refilled at the end.
        PointSelection pointSel = (PointSelection) doc.getModel()
                .getState(PointSelection.pointSelector);
        ObjectSelection objSel = (ObjectSelection) doc.getModel().getState(
                ObjectSelection.objectSelector);
        ModelDrawContext modelContext = model.getRuntimeModel();

        // The dialog offers every existing base data as a possible parent.
        CreateGridController cntrl = new CreateGridController(model);
        cntrl.setItems(UtModel.getBaseDataItems(model));

        DrawSettings ccd = UiColors.paletteFactory;

        // グリッドの親を選択
        ID[] targets = objSel.getObjects();
        IDa.BaseData parentId = null;
        // A single selected deformer becomes the parent. Otherwise the deformer remembered in the
        // palette settings is used, falling back to the root base data. The palette value is set
        // to the new deformer at the end, so the next creation defaults to nesting under it unless
        // a single deformer is selected.
        if (targets.length == 1 && targets[0] instanceof IDa.BaseData) {
            // 選択されたグリッドの下に作成する場合
            parentId = (IDa.BaseData) targets[0];
        } else {
            parentId = ccd.getBaseData();
            if (parentId == null) {
                parentId = IDa.BaseData.BASE_DATA;
            }
        }
        cntrl.selectItem(parentId);

        // 最初期値の設定
        cntrl.setBaseData(UtModel.createBaseData(model, "B.01"));
        cntrl.setName(UtModel.uniqueBaseDataName(model, Translator.tr2("CUBI-0318")));
        cntrl.setParts(model.getPartsDataArray());
        cntrl.setPartsData(ccd.getPartsData());

        // 全て同じ BaseDataの子供なら
        boolean allTheSameParent = false;
        // The fit switch is offered only when every selected object is draw data and all of them
        // share one parent deformer. With nothing selected, or with any non-draw-data object, it
        // stays off.
        if (targets.length > 0) {
            allTheSameParent = true;
            IDa.BaseData parent = null;
            for (int i = 0; i < targets.length; i++) {
                if (!(targets[i] instanceof IDa.DrawData)) {
                    allTheSameParent = false;
                    break;
                }

                IDa.BaseData tmp = modelContext.getDrawData(((IDa.DrawData) targets[i]))
                        .getBaseData();
                if (parent == null) {
                    parent = tmp;
                } else if (!parent.equals(tmp)) {
                    allTheSameParent = false;
                    break;
                }
            }
        }
        cntrl.setAllowSwitch(allTheSameParent);
        if (allTheSameParent) {
            // The previous choice is restored only when the switch is available.
            cntrl.setUseExisting(this.keepParent);
        }

        // A false result from the dialog means it was cancelled, and nothing in the model changes.
        boolean canceled = !cntrl.showDialog(CubismApp.frame);
        if (!canceled) {
            IDa.BaseData id = cntrl.getBaseData();
            IDa.BaseData parent = cntrl.getSelectedBaseData();
            String name = cntrl.getName();

            // The bezier columns and rows shape the grid itself, while the transform columns and
            // rows become the grid's transform size or cursor and the entry's grid size.
            int paramX = cntrl.getBezierCols();
            int paramY = cntrl.getBezierRows();
            int dimX = cntrl.getTransCols();
            int dimY = cntrl.getTransRows();
            GridType type = cntrl.getGridType();
            IDa.PartsData pds = cntrl.getPartsData();

            Bounds trect = null;
            // The dialog's final choice is stored before it is used, so the next call starts from
            // it.
            this.keepParent = cntrl.isUseExisting();

            // Divisor for the margins given to resizeRect: a quarter of the rectangle's width and
            // height, e.g. 100 and 50 for a 400 by 200 rectangle.
            double r = 4.0;

            ImageCanvas cas = doc.createCanvas();

            // 選択中のオブジェクトの範囲に合わせる
            if (this.keepParent) {

                // The selection's bounds get a positive quarter-size margin and are then mapped
                // into the parent's space through the inverse of its transform. With no selection
                // area, trect stays null here.
                Bounds area = UtModel.calcBoundsRectFromIds(modelContext, targets);
                if (area != null) {
                    IBaseData bd = modelContext.findBaseData(parent);
                    ITransform tf = null;
                    if (bd != null) {
                        tf = bd.getTransform();
                    }
                    trect = CircleSolver.resizeRect(area, area.getWidth() / r, area
                            .getHeight()
                            / r);
                    if (tf != null) {
                        // A transform that cannot be inverted leaves trect null, so the parent's
                        // bounds are used instead.
                        try {
                            trect = TransformUtil.transformBounds(tf
                                    .createInverse(), trect);
                        } catch (Exception e) {
                            e.printStackTrace();
                            trect = null;
                        }
                    }
                }

            }

            if (trect == null) // 親の範囲を使う
            {

                // Second choice: the parent deformer's bounds with a negative quarter-size margin.
                // It stays null if the parent has no bounds.
                Bounds tcenter = UtModel.getDeformerBounds(model, parent);
                if (tcenter != null) {
                    trect = CircleSolver.resizeRect(tcenter, -tcenter
                            .getWidth()
                            / r, -tcenter.getHeight()
                            / r);
                }
            }

            if (trect == null) // 最終手段 キャンバス中央に配置
            {
                // Last choice: the whole canvas with the same negative margin. This always gives a
                // rectangle, so trect is non-null from here on.
                Bounds area = new Bounds(0, 0, cas.getWidthPixels(), cas
                        .getHeightPixels());
                trect = CircleSolver.resizeRect(area, -area.getWidth() / r, -area
                        .getHeight()
                        / r);
            }

            // 親の Creator を取得
            IBaseDataCreator parentCreator = UtModel.getBaseDataCreator(model,
                    parent);

            // The parent's creator, null when the root is the parent, decides how a new affine
            // entry is placed.
            AbstractBaseDataCreator creator;
            if (type == GridType.AFFINE) {
                BDAffineCreator affineCreator = new BDAffineCreator(id);
                BDAffineCreatorEnt creatorEnt = new BDAffineCreatorEnt(id);
                // ハンドル長を決定する
                // キャンバス対角線長の10%
                double w = cas.getWidthPixels();
                double h = cas.getHeightPixels();
                // For a 300 by 400 canvas the diagonal is sqrt(90000 + 160000) = 500, giving a
                // handle of 50; an affine parent overrides this.
                float handleLength = (float) (0.1 * Math.sqrt(w * w
                        + h * h));
                if (parentCreator instanceof BDAffineCreator) {
                    // 親のハンドル長を引き継ぐ
                    BDAffineCreatorEnt parentEnt = (BDAffineCreatorEnt) UtModel
                            .findFirstLeaf(parentCreator.getInterpolatables());
                    // The handle length comes from the parent's first leaf entry, cast to an
                    // affine entry. The origin sits on the vertical axis at minus half the
                    // rectangle's diagonal, e.g. (0, -25) for a 30 by 40 rectangle.
                    handleLength = parentEnt
                            .getHandleLength();
                    double ph = (float) Math.sqrt(
                            trect.getWidth() * trect.getWidth()
                                    + trect.getHeight() * trect.getHeight());
                    creatorEnt.setOrigin(new Point2(0, -ph * 0.5f));
                    creatorEnt.setHandleLength(handleLength);
                } else if (parentCreator instanceof BDTransformCreator) {
                    // 範囲の中心に配置
                    creatorEnt.setOrigin(new Point2(trect
                            .getCenterX(), trect.getCenterY()));
                    creatorEnt.setHandleLength(handleLength);
                } else if (parentCreator == null) {
                    // Without a parent creator, the origin is the canvas center.
                    creatorEnt.setOrigin(new Point2(cas
                            .getWidthPixels() * .5, cas
                            .getHeightPixels() * .5));
                    creatorEnt.setHandleLength(handleLength);
                } else if (DebugUtil.isDeveloperMode()) {
                    throw new RuntimeException("Not supported type _"
                            + parentCreator);
                }

                // The affine deformer gets exactly one pivot entry, the one configured above.
                affineCreator.setBaseData(parent);
                affineCreator.setPivots(new IInterpolatable[] { creatorEnt });
                creator = affineCreator;
            } else {
                BDTransformCreator gridCreator = new BDTransformCreator(id);
                BDTransformCreatorEnt gridEnt = new BDTransformCreatorEnt(id);

                // Whenever the fit option is on, the rectangle is left as computed, even if it
                // came from a fallback. The shift below happens only for an affine parent, and x
                // is shifted before y is recomputed.
                if (this.keepParent) {
                    // 選択範囲に合わせた場合はそのまま
                }else if (parentCreator instanceof BDAffineCreator) {
                    // アフィンの子の場合、原点基準の座標に変換
                    trect.x -= trect.getCenterX();
                    trect.y = trect.y - trect.getCenterY() - trect.height;
                }

                if (type == GridType.BEZIER) {
                    // Bezier grid: the bezier columns and rows lay out its control points, and the
                    // transform columns and rows set its transform size and the entry's grid size.
                    BezierGrid grid = new BezierGrid(trect, paramX, paramY);
                    grid.setTransformSize(dimX, dimY);
                    gridEnt.setGrid(grid);
                    gridEnt.setGridSize(dimX, dimY);
                    gridCreator.setBaseData(parent);
                    gridCreator.setPivots(new IInterpolatable[] { gridEnt });
                    creator = gridCreator;
                } else if (type == GridType.POINTS) {
                    // Point grid: built from the same values, with the transform columns and rows
                    // set as its cursor.
                    PointGrid grid = new PointGrid(paramX, paramY, trect);
                    grid.setCursor(dimX, dimY);
                    gridEnt.setGrid(grid);
                    gridEnt.setGridSize(dimX, dimY);
                    gridCreator.setBaseData(parent);
                    gridCreator.setPivots(new IInterpolatable[] { gridEnt });
                    creator = gridCreator;
                } else {
                    // Any other grid type is rejected with an exception before the model is
                    // touched.
                    throw new RuntimeException("Not supported");
                }
            }
            creator.setLocalName(name);

            // モデルに入れる
            this.host.setDisplayMode(4);
            PartsData partsData = model.findPartsData(pds);
            // The add edit and any draw-data fitting share one compound edit, so a single undo
            // removes both.
            CompoundEdit gridHist = new CompoundEdit(Translator.tr2("CUBI-0319"));
            gridHist.addEdit(new BaseDataAddEdit(partsData, creator));

            // 選択範囲に合わせた場合、DDに追従させる
            if (this.keepParent && targets.length > 0) {
                // Fitting the selected draw data to the new grid uses the parameter selection's
                // bounds and records into the same compound edit. A failure here is printed, and
                // the grid is still added.
                try {
                    ParamSelection params = (ParamSelection) doc.getModel()
                            .getState(ParamSelection.paramSelector);
                    HashMap parambound = params.getBounds();
                    this.host.fitDrawDataToGrid(model, targets, id, parambound, params, gridHist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The edit is registered only once it is fully built; its listener refreshes the views
            // again whenever the edit reports a change.
            doc.getUndoManager().addEdit(gridHist);
            gridHist.addListener(new GridEditListener(this));

            CubismUpdater.refreshPanels();
            CubismUpdater.repaintView();
            CubismUpdater.repaintMain();
            CubismUpdater.refreshAll();
            ccd.setBaseData(id); // そのまま選択値になるように
            // The undo selection is saved before the selection is replaced, and the redo selection
            // after the new deformer is selected, so undo and redo each restore their matching
            // selection.
            doc.getUndoManager().saveUndoSelection(gridHist);
            objSel.clear();
            pointSel.clear();
            objSel.select(id);
            // パネルを再構築する
            pointSel.refresh(0);
            objSel.refresh(0);
            doc.getUndoManager().saveRedoSelection(gridHist);
        }
    }
}

/*
 * Builds a new base-data entry, either affine or grid-based, from the create-grid dialog and
 * records it as one undoable group. In edit mode createGrid first checks the count limit. It then
 * seeds the dialog with the current selection or the draw panel's target, and decides whether the
 * selected draw data can be moved under the new entry. After the dialog is accepted, it derives
 * the entry's bounds from the selection, the parent's bounds or the canvas, and builds the
 * matching creator. Creation, plus any reparenting done by the MorphTreeUpdater, is wrapped in a
 * GroupUndoableEdit. The withSelection field carries the dialog's isFlagOne choice from one call
 * to the next.
 */
package jp.telvifen.cubism.ctrl;

import i18n.CubismText;

import java.util.HashMap;

import javax.swing.JOptionPane;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismAppConfig;
import jp.telvifen.cubism.CubismConstants;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.cubism.MorphTreeUpdater;
import jp.telvifen.cubism.selector.IdSelector;
import jp.telvifen.cubism.selector.MapSelector;
import jp.telvifen.cubism.selector.MorphSelector;
import jp.telvifen.cubism.ui.createDraw.CreateDrawPanel;
import jp.telvifen.cubism.ui.createGrid.CreateGridController;
import jp.telvifen.cubism.ui.free.ModelLimitChecker;
import jp.telvifen.cubism.undo.PartsCreateUndo;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.grid.pointGrid.PointGrid;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.util.AffineUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.WindowUtil;

public class GridCreator {
  /**
   * Starts true and is overwritten from the dialog after each accepted run, so the last choice is
   * offered again.
   */
  boolean withSelection = true;
  MorphTreeUpdater editor;

  public GridCreator(MorphTreeUpdater editor) {
    this.editor = editor;
  }

  public void createGrid() {
    ModelContext mc = CubismApp.workspace.getModelContext();
    Model model = mc.getModel();
    if (CubismApp.workspace.isEditMode()) {
      int count = ModelUtil.countDeformers(model);
      // One more entry must not exceed CubismAppConfig.sessionTimeoutMinutes; e.g. with a value of
      // 30 and 30 existing, 31 > 30 shows the message and aborts.
      if (count + 1 > CubismAppConfig.sessionTimeoutMinutes) {
        JOptionPane.showMessageDialog(WindowUtil.getLastWindow(), ModelLimitChecker.maskCountMessage(count, true) + "\n\n" + CubismText.getText("CUBI-1473"));
        return;
      }
      WindowUtil.showHintDialog(WindowUtil.getLastWindow(), "jp.telvifen.cubism.ctrl.CubismCtrl_grid.newGrid().UtGui", "hint_deformer_count", CubismText.getText("CUBI-0003"), ModelLimitChecker.maskCountMessage(count, false));
    }

    MorphSelector morphSelector = (MorphSelector) mc.getSelectors().get(MorphSelector.KEY);
    IdSelector idSelector = (IdSelector) mc.getSelectors().get(IdSelector.KEY);
    // Used below to find each selected draw data's parent and the parent's transform.
    DrawDataResolver resolver = model.getThreadInstance();

    // 新規作製ダイアログ作る
    CreateGridController newGrid = new CreateGridController(model);
    newGrid.setPaletteEdits(ModelUtil.getPaletteEdits(model));
    // ** デフォルトの格子
    CreateDrawPanel createDrawPanel = CubismConstants.drawTool;
    ID[] ids = idSelector.getSelectedIds();
    IDa target;

    // 選択中の格子が一つだけならそれを優先
    if (ids.length == 1 && (ids[0] instanceof IDa.BaseData)) {
      target = (IDa.BaseData) ids[0];
    }
    // 格子編集を開いているパネルでの選択
    else {
      target = createDrawPanel.getTarget();

      if (target == null) {
        target = IDa.BaseData.DEFAULT;
      }
    }
    newGrid.selectPaletteEdit(target);

    newGrid.setBaseData(ModelUtil.findBaseData(model, "B.01"));
    newGrid.setPartsData(ModelUtil.findPartsData(model, CubismText.getText("CUBI-0318")));

    newGrid.setParts(model.getPartsArray());
    newGrid.setPaletteEdits(createDrawPanel.getPaletteEdits());

    boolean childMode = false;

    // 選択がすべて同じ親を持つ描画データのときだけ子として扱える
    if (ids.length > 0) {
      childMode = true;
      IDa parent = null;
      for (int i = 0; i < ids.length; i++) {
        if (!(ids[i] instanceof IDa.DrawData)) {
          childMode = false;
          break;
        }
        IDa _parent = resolver.findDrawData((IDa.DrawData) ids[i]).getBaseDataId();
        if (parent == null) {
          parent = _parent;
        } else if (!parent.equals(_parent)) {
          childMode = false;
          break;
        }
      }
    }
    newGrid.setFlagTwo(childMode);

    if (childMode) {
      // The dialog only gets the previous withSelection choice when child mode is possible.
      newGrid.setFlagOne(withSelection);
    }

    if (newGrid.showDialog(CubismApp.app)) {
      // 作る
      IDa baseData = newGrid.getBaseData();
      IDa selectedBase = newGrid.getSelectedBaseData();

      String gridTitle = newGrid.getTitle();
      int bezierCol = newGrid.getBezierCol();
      int bezierRow = newGrid.getBezierRow();
      int transCol = newGrid.getTransCol();
      int transRow = newGrid.getTransRow();
      GridType gridType = newGrid.getController();
      IDa partsId = newGrid.getPartsData();
      UndoableRectangle bounds = null;
      UndoableRectangle selectionBounds = null;
      withSelection = newGrid.isFlagOne();
      // Bounds are grown or shrunk by a quarter of their size, e.g. a 200x100 rectangle gets
      // inflate(rect, 50, 25) or, with negatives, inflate(rect, -50, -25).
      double inflatePerParent = 4.0;

      final ImageCanvas canvas = mc.getCanvas();

      // Selection bounds are in canvas space, so they are enlarged and then mapped into the chosen
      // parent's local space by its inverse transform; any exception there discards them and falls
      // through to the next source.
      if (withSelection) {
        UndoableRectangle rect = ModelUtil.getSelectionBounds(resolver, ids);
        if (rect != null) {
          ITransform transform = null;
          IBaseData selectionBaseData = resolver.findBaseData(selectedBase);
          if (selectionBaseData != null) {
            transform = selectionBaseData.getTransform();
          }
          rect = ShapeGeometry.inflate(rect, rect.getWidth() / inflatePerParent, rect.getHeight() / inflatePerParent);
          try {
            if (transform != null) {
              rect = AffineUtil.transformRect(transform.createInverse(), rect);
            }
          } catch (Exception e) {
            e.printStackTrace();
            rect = null;
          }
          selectionBounds = rect;
        }

      }

      // Second source: the parent's own bounds, shrunk by a quarter.
      if (selectionBounds == null) {
        UndoableRectangle rect = ModelUtil.getBaseBounds(model, selectedBase);

        if (rect != null) {
          rect = ShapeGeometry.inflate(rect, -rect.getWidth() / inflatePerParent, -rect.getHeight() / inflatePerParent);
          selectionBounds = rect;
        }
      }

      // Last source: the whole canvas, shrunk by a quarter, e.g. 1000x800 gives inflate(rect,
      // -250, -200).
      if (selectionBounds == null) {
        UndoableRectangle rect = new UndoableRectangle(0, 0, canvas.getWidthAsDouble(), canvas.getHeightAsDouble());
        rect = ShapeGeometry.inflate(rect, -rect.getWidth() / inflatePerParent, -rect.getHeight() / inflatePerParent);
        selectionBounds = rect;
      }

      IBaseDataCreator parentCreator = ModelUtil.findCreator(model, selectedBase);

      AbstractBaseDataCreator bd;
      if (gridType == GridType.AFFINE) {
        BDAffineCreator affineCreator = new BDAffineCreator(baseData);
        BDAffineCreatorEnt affineRoot = new BDAffineCreatorEnt(baseData);

        double width_ = canvas.getWidthAsDouble();
        double height_ = canvas.getHeightAsDouble();
        // 何も無いときはキャンバスの大きさに応じたサイズにする
        float len_ = (float) (0.1 * Math.sqrt(width_ * width_ + height_ * height_));

        // Under an affine parent, the handle length is copied from the parent's first pivot, and
        // the origin sits half the bounds' diagonal above the parent origin, e.g. 300x400 bounds
        // give (0, -250).
        if (parentCreator instanceof BDAffineCreator) {
          BDAffineCreatorEnt parentRoot = (BDAffineCreatorEnt) ModelUtil.firstOf(parentCreator.getInterpolatables());
          float len = parentRoot.getHandleLength();
          len_ = len;

          float hdy = (float) Math.sqrt(selectionBounds.getWidth() * selectionBounds.getWidth() + selectionBounds.getHeight() * selectionBounds.getHeight());
          affineRoot.setOrigin(new UndoablePoint(0, -hdy * 0.5f));
          affineRoot.setHandleLength(len_);
        } else if (parentCreator instanceof BDTransformCreator) {
          affineRoot.setOrigin(new UndoablePoint(selectionBounds.getCenterX(), selectionBounds.getCenterY()));
          affineRoot.setHandleLength(len_);
        } else if (parentCreator == null) {
          affineRoot.setOrigin(new UndoablePoint(canvas.getWidthAsDouble() * 0.5, canvas.getHeightAsDouble() * 0.5));
          affineRoot.setHandleLength(len_);
        } else {
          // Any other parent type throws only in developer mode; otherwise the affine root keeps
          // its default origin and handle length.
          if (DebugUtil.getDeveloperMode()) {
            throw new RuntimeException("Not supported type _" + parentCreator);
          }
        }

        affineCreator.setTargetBase(selectedBase);
        affineCreator.setPivots(new IInterpolatable[] { affineRoot });
        bd = affineCreator;
      } else {
        BDTransformCreator transCreator = new BDTransformCreator(baseData);
        BDTransformCreatorEnt animeTrans = new BDTransformCreatorEnt(baseData);

        // Re-centers bounds that did not come from the selection for an affine parent: x becomes
        // -w/2 and y becomes -3h/2, e.g. 200x100 gives x = -100, y = -150.
        if (!withSelection && parentCreator instanceof BDAffineCreator) {
          selectionBounds.x -= selectionBounds.getCenterX();
          selectionBounds.y -= selectionBounds.getCenterY();
          selectionBounds.y = selectionBounds.y - selectionBounds.height;
        }

        if (gridType == GridType.BEZIER) {
          BezierGrid bezier = new BezierGrid(selectionBounds, bezierCol, bezierRow);
          bezier.setTransformSize(transCol, transRow);
          animeTrans.setGrid(bezier);
          animeTrans.setTransformSize(transCol, transRow);

          transCreator.setTargetBase(selectedBase);
          transCreator.setPivots(new IInterpolatable[] { animeTrans });
        } else if (gridType == GridType.POINTS) {
          // The points grid reuses the dialog's bezier column and row counts and passes the
          // transform counts to setCursor.
          PointGrid points = new PointGrid(bezierCol, bezierRow, selectionBounds);
          points.setCursor(transCol, transRow);
          animeTrans.setGrid(points);
          animeTrans.setTransformSize(transCol, transRow);

          transCreator.setTargetBase(selectedBase);
          transCreator.setPivots(new IInterpolatable[] { animeTrans });
        } else {
          // AFFINE is handled above, so only BEZIER and POINTS reach here; any other value throws.
          throw new RuntimeException("Not supported");
        }

        bd = transCreator;
      }

      bd.setLocalName(gridTitle);
      editor.updateTree(4);

      PartsData parts = model.hasPart(partsId);
      
      // Grouping makes creation and reparenting undo and redo as one step.
      GroupUndoableEdit undo = new GroupUndoableEdit(CubismText.getText("CUBI-0319"));
      undo.addEdit(new PartsCreateUndo(parts, bd));
      // Selected items are moved under the new entry only when the selection option is on; a
      // failure there is printed and the creation is still recorded without reparenting.
      if (withSelection && ids.length > 0) {
        try {
          HashMap params = ((MapSelector)mc.getSelectors().get(MapSelector.KEY)).getMap();
          editor.updateTree(model, ids, baseData, params, undo);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      mc.getUndoManager().addEdit(undo);

      // After this point, every undo or redo state change of the group refreshes and resets the
      // editor views.
      undo.addListener(new UndoEditListener() {
        @Override
        public void onStateChanged(UndoStateEvent ude) {
          EditorViewController.resetViews();
          EditorViewController.refreshView();
          EditorViewController.repaintApp();
          EditorViewController.resetEditorState();
          EditorViewController.releaseViewState();
        }
      });

      EditorViewController.resetViews();
      EditorViewController.refreshView();
      EditorViewController.repaintApp();
      EditorViewController.resetEditorState();

      createDrawPanel.setTarget(baseData);

      // The group is undone, the selectors are reset to the new base data, and the group is
      // redone, so the model ends in the created state with the new entry selected.
      mc.getUndoManager().undoEdit(undo);

      idSelector.clear();
      morphSelector.clear();

      idSelector.select(baseData);
      morphSelector.setIndex(0);
      idSelector.setIndex(0);
      mc.getUndoManager().redoEdit(undo);
    }
  }
}

/*
 * Undo entry for a color parameter change. saveValue holds the color from before the change, and
 * currentValue is captured from the workspace when undo runs. Undo reads the live color, stores
 * it, writes saveValue back and refreshes the editor view. Redo does the mirror: it refreshes
 * saveValue from the workspace, then writes currentValue. Any failure prints the trace, kills the
 * edit and throws the matching Cannot...Exception.
 */
package jp.telvifen.cubism.ctrl;

import i18n.CubismText;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

/** 色パラメータ変更の UndoableEdit */
class ColorParamUndoEdit extends BasicUndoableEdit {
  ID.Param param;
  UndoableColor currentValue;
  UndoableColor saveValue;

  public ColorParamUndoEdit(ID.Param param, UndoableColor colorValue) {
    super(CubismText.getText("CUBI-0331"));

    this.param = param;
    this.saveValue = colorValue;

    setUndoable(true);
  }

  @Override
  public void die() {
    super.die();
  }

  @Override
  public void redo() throws CannotRedoException {
    if (!canRedo()) {
      throw new CannotRedoException();
    }

    try {
      ColorXsParam value = (ColorXsParam) CubismApp.workspace.getParamValue(param);
      // Captures the color now in the workspace, so a later undo restores exactly the pre-redo
      // state.
      saveValue = value.evaluate((ParamResolver) null);

      redoable = false;
      undoable = true;

      // currentValue is only set by undo, so redo depends on an undo having run first, which
      // canRedo enforces.
      applyParam(currentValue);
      setRedoableFlag(false);
    } catch (Exception e) {
      e.printStackTrace();
      die();
      throw new CannotRedoException();
    }
  }

  @Override
  public void undo() throws CannotUndoException {
    if (!canUndo()) {
      throw new CannotUndoException();
    }

    try {
      ColorXsParam value = (ColorXsParam) CubismApp.workspace.getParamValue(param);
      // Stores the live color before it is overwritten, so redo can put it back.
      currentValue = value.evaluate((ParamResolver) null);

      redoable = true;
      undoable = false;

      applyParam(saveValue);
      setRedoableFlag(true);
    } catch (Exception e) {
      e.printStackTrace();
      die();
      throw new CannotUndoException();
    }
  }

  private void applyParam(UndoableColor c) {
    // Every apply builds a new ColorXsParam from the stored color instead of reusing an existing
    // param object.
    ColorXsParam value = new ColorXsParam(param, c);
    CubismApp.workspace.setParamValue(param, value, false);

    EditorViewController.refreshView();
  }
}

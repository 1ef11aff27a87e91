/*
 * Makes a whole-model undo step by keeping the current model object for undo and a copy of it for
 * redo, then switching the document between the two. The copy is made by serializing the model to
 * a temporary file and reading it back, so the new model is a separately read object. Undo and
 * redo both capture the view state first, swap the model in the document, reapply the canvas size
 * and then restore the view, so the view survives the swap. Construction ends by calling redo,
 * which puts the copy in place, and any failure during setup is rethrown as an UndoException.
 */
package jp.telvifen.cubism.undo;

import java.io.File;
import java.io.IOException;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.lanlanex.graphics.imageViewer.ViewState;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.undo.UndoException;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;

/**
 * モデル全体を複製して差し替えるエディットです
 */
public class FullModelEdit extends NamedEdit{
  ModelDocument modelHolder;
  Model oldModel;
  Model newModel;
  File tempFile;

  private FullModelEdit(String name, ModelDocument modelHolder, Model model) throws UndoException{
    super(name);
    try {
      this.modelHolder = modelHolder;
      
      //元のモデル(Undoした時用)
      this.oldModel = model;
      
      //テンポラリ
      tempFile = File.createTempFile("model_undo_", ".cmo");
      // The temp file is removed once the snapshot has been read back; deleteOnExit covers a failed read.
      tempFile.deleteOnExit();

      //モデルの状態のスナップショットをとる(Redoした時用)
      snapshot(model);

      //redo可能状態にする(redo()の前にやらないと駄目)
      setRedoable(true);
      
      //変更をかける
      redo();
    } catch (Exception e) {
      throw new UndoException("Failed to setup full model undo.", e);
    }
  }

  /**
   * モデルのスナップショットをとる
   */
  private void snapshot(Model model) throws IOException, XmlSerializeException {
    PerfTimer.start("copy model @Undo_fullModel");
    XmlSerializer.writeFile(tempFile, model);
    // newModel is the copy read back from the file; the caller's model stays as oldModel, and that
    // is the model undo puts back.
    this.newModel = (Model) XmlSerializer.readFile(tempFile);
    tempFile.delete();
    PerfTimer.printElapsed("copy model @Undo_fullModel");
  }

  public static FullModelEdit create(String name, ModelDocument modelDocument, Model model) throws UndoException {
    return new FullModelEdit(name, modelDocument, model);
  }

  @Override
  public void undo() {
    if (!canUndo()) throw new CannotUndoException();
    if (oldModel == null) throw new CannotUndoException();
    try {
      //View情報入手
      ViewState viewState = CubismApp.frame.getView().getViewState();
      
      //Model更新
      modelHolder.setModel(oldModel);

      //View情報のリストア
      CubismUpdater.applyCanvasSize(false);
      viewState.restore();
      
      redoable = true;
      undoable = false;
      fireStateChanged(true);
    }
    catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotUndoException();
    }
  }

  @Override
  public void redo() {
    if (!canRedo()) throw new CannotRedoException();
    if (oldModel == null) throw new CannotUndoException();
    try {
      //View情報入手
      ViewState viewState = CubismApp.frame.getView().getViewState();
      
      //Model更新
      modelHolder.setModel(newModel);
      
      //View情報のリストア
      CubismUpdater.applyCanvasSize(false);
      viewState.restore();
      
      redoable = false;
      undoable = true;
      fireStateChanged(false);
    }
    catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotRedoException();
    }
  }
  
  /**
   * Returns the copy that the document holds after construction, since the model passed to create
   * is no longer the document's model at that point.
   */
  public Model getNewModel() {
    return newModel;
  }
  
}

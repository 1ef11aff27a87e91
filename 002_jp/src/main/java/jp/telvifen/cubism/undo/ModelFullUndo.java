/*
 * Records an undoable change by snapshotting a whole model. create makes a copy by writing the
 * model to a temporary file with XmlSerializer and reading it back. It then redoes at once,
 * installing that copy as the editor's model. Undo puts the original model object back and redo
 * the copy again; each one reloads the editor view and then refreshes the current document.
 * getSavedModel returns the copy.
 */
package jp.telvifen.cubism.undo;

import java.io.File;
import java.io.IOException;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.ModelContext;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.undo.BasicUndoableEdit;
import jp.lanlanex.ui.undo.UndoException;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class ModelFullUndo extends BasicUndoableEdit
{
   ModelContext modelEditor;
   Model model;
   Model savedModel;
   File tempFile;

   /**
    * Any failure during setup, including the copy and the first redo, is wrapped in an
    * UndoException.
    */
   private ModelFullUndo(String name,ModelContext editor,Model model) throws UndoException
   {
      super(name);

      try
      {
         this.modelEditor = editor;
         this.model   = model;

         // The temp file is deleted as soon as the copy has been read back.
         tempFile = File.createTempFile( "model_undo_", ".cmo" );
         // deleteOnExit schedules removal at JVM exit in addition to the delete in copyModel.
         tempFile.deleteOnExit();

         copyModel( model );

         setRedoable(true);
         // 即座にredoする。
         redo();
      }
      catch (Exception ex )
      {
         throw new UndoException("Failed to setup full model undo.",ex);
      }
   }

   /**
    * The finally block deletes the file whether the write or the read fails. Profiler.lap is
    * reached only on success.
    */
   private void copyModel(Model m) throws XmlSerializeException, IOException
   {
      Profiler.start( "copy model @Undo_fullModel");

      try
      {
         XmlSerializer.writeFile(tempFile, m);
         this.savedModel = (Model)XmlSerializer.readFile(tempFile);
      }
      finally
      {
         tempFile.delete();
      }

      Profiler.lap( "copy model @Undo_fullModel");
   }

   public static ModelFullUndo create(String name,ModelContext mte, Model model) throws UndoException
   {
      return new ModelFullUndo(name,mte,model);
   }

   @Override
   public void undo() throws CannotUndoException
   {
      if (!canUndo())
         throw new CannotUndoException();

      // Without the original model there is nothing to restore.
      if (model==null)
         throw new CannotUndoException();

      try
      {

         // The current document is fetched before the model is swapped and refreshed after the
         // view reloads.
         final var cdi =CubismApp.app.getFrame().getCurrentDocument();

         modelEditor.setModel(model);
         EditorViewController.reloadModel(false);
         cdi.refresh();

         redoable = true;
         undoable = false;
         fireStateChanged(true);
      }catch (Exception ex )
      {
         ex.printStackTrace();
         die();
         throw new CannotRedoException();
      }
   }

   @Override
   public void redo() throws CannotRedoException
   {
      if (!canRedo())
         throw new CannotRedoException();
      if (model==null)
         throw new CannotUndoException();

      try
      {
         final var cdi=CubismApp.app.getFrame().getCurrentDocument();

         // The copy made at construction is installed. After the immediate redo in the
         // constructor, the editor works on this copy.
         modelEditor.setModel(savedModel);
         EditorViewController.reloadModel(false);
         cdi.refresh();
         undoable = true;
         redoable = false;
         fireStateChanged(false);
      }catch (Exception ex )
      {
         ex.printStackTrace();
         die();
         throw new CannotRedoException();
      }
   }





   /**
    * Returns the serialized copy, which is the editor's model after construction and after each
    * redo.
    */
   public Model getSavedModel()
   {
      return savedModel;
   }
}

/*
 * Runs the configured eye blink generation on the scene under a progress reporter. It then adds
 * the blink effect to the model track and registers that addition as one grouped undo edit. The
 * scene and tool controller are notified now and again on every later undo or redo.
 */
package jp.telvifen.anime.ctrl;

import i18n.CubismText;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.movie.effect.MvEffectEdit;
import jp.lanlanex.movie.effect.eyeBlink.MvEffect_EyeBlink;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class EyeBlinkTask extends ProgressTask {

           private final MvEffect_EyeBlink blink;
           private final L2DAnimeDoc doc;
           private final MvTrack_Live2DModel model;
		   final EffectController controller;
           
           EyeBlinkTask(EffectController effectController, MvEffect_EyeBlink blink, L2DAnimeDoc doc, MvTrack_Live2DModel model) {
        	   controller = effectController;
               this.blink = blink;
               this.doc = doc;
               this.model = model;
           }
           @Override
           public void execute(ProgressReporter reporter) {
               try {
                   // Execute the task of generating parameters to open/close eyes
                   blink.runBlink(doc.getScene(), reporter);

                   GroupUndoableEdit gue = new GroupUndoableEdit(CubismText.getText("CUBI-0010"));
                   
                   // redo() is called once here, before registration, so the addition takes effect
                   // now; the undo manager then receives an edit already in effect.
                   MvEffectEdit edit = MvEffectEdit.forAdd(model, blink);
                   edit.setAdding(true);
                   edit.redo();
                   gue.addEdit(edit);
                   
                   controller.app.getToolController().refresh();
                   
                   // Undo and redo of the group re-notify the scene with false and refresh the
                   // tool controller, matching the immediate calls that pass true.
                   gue.addListener(new UndoEditListener() {
                       @Override
                       public void onStateChanged(UndoStateEvent e) {
                           model.getScene().notifyTrackChanged(
                        		   controller, model, 1, false);
                       	   controller.app.getToolController().refresh();
                       }
                   });
                   
                   model.getScene().notifyTrackChanged(
                		   controller, model, 1, true);
                   
                   doc.getUndoManager().addEdit(gue);
                   doc.getUndoManager().notifyEdit(gue);
                   doc.getUndoManager().fireEdit(gue);
                   
               } catch (Exception e) {
                   // Failures are printed, and execute returns normally.
                   e.printStackTrace();
               }
           }
       }

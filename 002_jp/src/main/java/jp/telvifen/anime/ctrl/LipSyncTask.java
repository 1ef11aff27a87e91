/*
 * Generates lip sync keys for a model track under a progress reporter. It then attaches the lip
 * sync effect to the track and records that step as a single grouped undo edit. Scene listeners
 * and the tool controller are updated right away and again whenever the group is undone or redone.
 */
package jp.telvifen.anime.ctrl;

import i18n.CubismText;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.movie.effect.MvEffectEdit;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class LipSyncTask extends ProgressTask {

           private final MvEffect_LipSync lipsync;
           private final L2DAnimeDoc doc;
           private final MvTrack_Live2DModel model;
		   final EffectController controller;
           
           LipSyncTask(EffectController effectController, MvEffect_LipSync lipsync, L2DAnimeDoc doc, MvTrack_Live2DModel model) {
        	   controller = effectController;
               this.lipsync = lipsync;
               this.doc = doc;
               this.model = model;
           }
           @Override
           public void execute(ProgressReporter reporter) {
               try {
                   // Execute the lip sync generation.
                   lipsync.apply(doc.getScene(), reporter);

                   // undo program
                   GroupUndoableEdit gue = new GroupUndoableEdit(CubismText.getText("CUBI-0010"));
                   
                   MvEffectEdit edit = MvEffectEdit.forAdd(model, lipsync);
                   edit.setAdding(true);
                   // Calling redo() before registering makes the effect part of the track now, so
                   // the undo manager holds an edit that is already applied.
                   edit.redo();
                   gue.addEdit(edit);
                   
                   controller.app.getToolController().refresh();
                   // The listener repeats the scene notification, with false instead of true, and
                   // the tool refresh on each undo or redo of the group.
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
                   
                   // Registration follows the same addEdit, notifyEdit, fireEdit order used by
                   // EffectController.typeTextAsMouth.
                   doc.getUndoManager().addEdit(gue);
                   doc.getUndoManager().notifyEdit(gue);
                   doc.getUndoManager().fireEdit(gue);
                   
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }

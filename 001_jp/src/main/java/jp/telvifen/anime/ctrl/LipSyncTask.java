/*
 * Background step run through Progress.run by EffectController.insertLipSync: generates lip-sync
 * keyframes for the scene, applies an add-effect edit at once through redo, and registers it
 * inside a compound edit with the document's undo manager. A LipSyncEndListener on the edit
 * refreshes the track on later state changes. Any exception is printed, and the steps after it do
 * not run.
 */
package jp.telvifen.anime.ctrl;

import a.Translator;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.movie.effect.EffectUndoEdit;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CompoundEdit;

class LipSyncTask extends AsyncTask  {
    final EffectController owner;
    private final MvEffect_LipSync effect;
    private final L2DAnimeDoc doc;
    private final MvTrack_Live2DModel mt;
    
    LipSyncTask(EffectController owner, MvEffect_LipSync effect, L2DAnimeDoc doc, MvTrack_Live2DModel mt){
        this.owner = owner;
        this.effect = effect;
        this.doc = doc;
        this.mt = mt;
    }
    
    @Override
    public void execute(ProgressHandler task){
        try {
            effect.generateKeyframes(doc.getScene(), task);
            CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0010"));
            EffectUndoEdit effectEdit = EffectUndoEdit.createAdd(mt, effect);
            effectEdit.setRedoable(true);
            effectEdit.redo();
            
            edit.addEdit(effectEdit);
            // Blocks this task until SwingRefreshTask has run cleanAll on the Swing thread, so
            // listener and undo registration happen after the refresh.
            UtThread.invokeOnSwingThreadAndWait(new SwingRefreshTask(this));
            
            edit.addListener(new LipSyncEndListener(this, mt));
            mt.getScene().fireTrackChanged(owner, mt, 1, true);
            doc.getUndoManager().addEdit(edit);
            doc.getUndoManager().saveUndoSelection(edit);
            doc.getUndoManager().saveRedoSelection(edit);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

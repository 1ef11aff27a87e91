/*
 * Background step run through Progress.run by EffectController.insertEyeBlink: generates blink
 * keys for the scene, wraps an add-effect edit in a compound edit and registers it with the
 * document's undo manager. Calling the effect edit's redo applies the effect now; the compound
 * edit only records it. Here cleanAll is called directly from execute, while LipSyncTask routes it
 * through the Swing thread. Any exception is printed, and the steps after it do not run.
 */
package jp.telvifen.anime.ctrl;

import a.Translator;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.movie.effect.EffectUndoEdit;
import jp.lanlanex.movie.effect.eyeBlink.MvEffect_EyeBlink;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.errors.CompoundEdit;

class EyeBlinkTask extends AsyncTask {
    final EffectController owner;
    private final MvEffect_EyeBlink effect;
    private final L2DAnimeDoc doc;
    private final MvTrack_Live2DModel mt;
    
    EyeBlinkTask(EffectController owner, MvEffect_EyeBlink effect, L2DAnimeDoc doc, MvTrack_Live2DModel mt){
        this.owner = owner;
        this.effect = effect;
        this.doc = doc;
        this.mt = mt;
    }
    
    @Override
    public void execute(ProgressHandler task){
        try {
            effect.generateBlinkKeys(doc.getScene(), task);
            CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0010"));
            EffectUndoEdit effectEdit = EffectUndoEdit.createAdd(mt, effect);
            effectEdit.setRedoable(true);
            effectEdit.redo();
            
            edit.addEdit(effectEdit);
            owner.app.getCleaner().cleanAll();
            
            // The listener is attached before the edit is fired and added, so later state changes
            // of the edit refresh the track.
            edit.addListener(new EyeBlinkEndListener(this, mt));
            mt.getScene().fireTrackChanged(owner, mt, 1, true);
            doc.getUndoManager().addEdit(edit);
            doc.getUndoManager().saveUndoSelection(edit);
            doc.getUndoManager().saveRedoSelection(edit);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

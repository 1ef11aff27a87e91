/*
 * Turns linked QuickTime clone resources into lip-synced documents. It handles each clone whose
 * movie loads and whose base name has no document yet. For such a clone it copies the selected
 * document, adds a Live2D track for the selected model's resource and a QuickTime track for the
 * clone, and matches their durations. It then generates lip-sync keyframes on the mouth-open
 * parameter from the movie track and copies the first position and scale values of the selected
 * model. Afterwards it reports how many documents it created and posts RefreshTask to the Swing
 * thread to run the cleaner.
 */
package jp.telvifen.anime.ctrl;

import java.util.HashMap;

import javax.swing.JOptionPane;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.EffectAttrIds;
import jp.lanlanex.movie.effect.EffectUndoEdit;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import a.Translator;

class QuickTimeCloneConverter extends AsyncTask {

    /**
     * Provides host and editor; the project, the current document and the track-adding fileCtrl
     * are all reached through it.
     */
    final DocumentActions owner;

    private final IResourceRef[] refs;
    /**
     * The same map built by DocumentActions; new documents are put here so that a later clone with
     * the same base name is skipped.
     */
    private final HashMap docsByName;
    private final L2DAnimeDoc doc;
    private final L2DAnimeProject project;
    private final IResourceRef ref;
    private final MvTrack_Live2DModel model;

    QuickTimeCloneConverter(DocumentActions documentActions, final IResourceRef[] resourceRefs,
            final HashMap map, final L2DAnimeDoc l2DAnimeDoc,
            final L2DAnimeProject l2DAnimeProject, final IResourceRef resRef,
            final MvTrack_Live2DModel lmodelTrack) {

        this.owner = documentActions;
        this.refs = resourceRefs;
        this.docsByName = map;
        this.doc = l2DAnimeDoc;
        this.project = l2DAnimeProject;
        this.ref = resRef;
        this.model = lmodelTrack;
    }

    @Override
    public void execute(final ProgressHandler progressHandler) {
        try {
            int i = 0;
            // The step total is twice the resource count; each created document adds a one-step
            // subtask for keyframe generation and then advances by one.
            progressHandler.setStep(this.refs.length * 2, Translator.tr2("CUBI-0050"), true);
            for (int j = 0; j < this.refs.length; ++j) {
                if (this.refs[j] instanceof Res_Linked_QTClone) {
                    final Res_Linked_QTClone cloneRef = (Res_Linked_QTClone) this.refs[j];
                    // Each clone is loaded in a fresh ResourceContext; a clone whose movie does
                    // not load is skipped without a message.
                    final ResourceContext ctx = ResourceContext.create();
                    cloneRef.load(ctx);
                    if (cloneRef.isMovieLoaded()) {
                        final String docName = FileUtil.getBaseName(cloneRef.getName());
                        // A clone whose base name already names a document, either from before or
                        // created earlier in this run, is left alone.
                        L2DAnimeDoc l2DAnimeDoc = (L2DAnimeDoc) this.docsByName.get(docName);
                        if (l2DAnimeDoc == null) {
                            // Built from the selected document with the same createFrom call that
                            // duplicateDoc uses.
                            l2DAnimeDoc = L2DAnimeDoc.createFrom(this.owner.host, this.doc);
                            l2DAnimeDoc.setName(docName);
                            this.project.addDoc(l2DAnimeDoc);
                            this.docsByName.put(docName, l2DAnimeDoc);

                            // The new document is made current before the fileCtrl calls, which
                            // receive no document argument.
                            this.owner.host.setCurrentDoc(l2DAnimeDoc);

                            final MvTrack_Live2DModel track = this.owner.editor.fileCtrl.addLive2DModelTrack(this.ref.getName(), this.ref);
                            final MvTrack_QuickTime movieTrack = this.owner.editor.fileCtrl.addQuickTimeTrack(docName, cloneRef);
                            // The movie duration is applied to both the model track and the
                            // document's movie info, so both match the clip length.
                            int duration = movieTrack.getDuration();
                            track.setDuration(duration);
                            l2DAnimeDoc.getMovieInfo().setDuration(duration);
                            final MvEffect_LipSync effect = new MvEffect_LipSync(track);
                            effect.setSyncTrack(movieTrack.getId());
                            // The lip-sync effect follows the QuickTime track by its id and drives
                            // the Y mouth-open parameter.
                            effect.setMouthParam(ParamIds.PARAM_MOUTH_OPEN_Y);
                            progressHandler.beginSubtask(1);
                            // Keyframes are generated inside a one-step subtask before the effect
                            // is attached to the track.
                            effect.generateKeyframes(l2DAnimeDoc.getScene(), progressHandler);
                            progressHandler.endSubtask();
                            final EffectUndoEdit addEdit = EffectUndoEdit.createAdd(track, effect);
                            addEdit.setRedoable(true);
                            // The add is applied by calling redo on the edit after it has been
                            // marked redoable, and onChanged then notifies the track.
                            addEdit.redo();
                            track.onChanged();
                            // copy position and scale from the selected model track
                            final MvAttrPt srcPos = (MvAttrPt) this.model.getVisualEffect().getAttr(EffectAttrIds.positionId);
                            final MvAttrPt dstPos = (MvAttrPt) track.getVisualEffect().getAttr(EffectAttrIds.positionId);
                            // Only the value at index 0 is copied, for the position and for both
                            // scale axes.
                            dstPos.setValueAt(0, srcPos.getValueAt(0));
                            final MvAttrF srcScaleX = (MvAttrF) this.model.getVisualEffect().getAttr(EffectAttrIds.scaleXId);
                            final MvAttrF srcScaleY = (MvAttrF) this.model.getVisualEffect().getAttr(EffectAttrIds.scaleYId);
                            final MvAttrF dstScaleX = (MvAttrF) track.getVisualEffect().getAttr(EffectAttrIds.scaleXId);
                            final MvAttrF dstScaleY = (MvAttrF) track.getVisualEffect().getAttr(EffectAttrIds.scaleYId);
                            dstScaleX.setValue(0, srcScaleX.getValue(0));
                            dstScaleY.setValue(0, srcScaleY.getValue(0));
                            // i counts the documents created and is the number shown in the
                            // closing message.
                            ++i;
                            progressHandler.advance(1);
                        }
                    }
                }
            }
            progressHandler.reset();
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), String.valueOf(i) + Translator.tr2("CUBI-0051"));
            // The cleaner runs on the Swing thread through RefreshTask after the message box is
            // closed.
            UtThread.invokeOnSwingThread(new RefreshTask(this));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), String.valueOf(Translator.tr2("CUBI-0052")) + ex.getMessage());
            ex.printStackTrace();
        }
    }

}

/*
 * Creates new anime documents in the current project from existing ones. duplicateDoc copies the
 * current document under a name that no document in the project has. If the settings dialog
 * confirms the copy, it adds the copy, re-sorts the project and makes the copy current.
 * linkQuickTimeClones checks that exactly one Live2D model track is selected. It then hands the
 * project's resources, a name-to-document map and that track to a QuickTimeCloneConverter run
 * under progress, and the converter reaches host and editor through this object.
 */
package jp.telvifen.anime.ctrl;

import java.util.HashMap;

import javax.swing.JOptionPane;

import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;
import a.Translator;

/**
 * Handles link/copy operations on documents.
 */
public class DocumentActions {
    /**
     * editor supplies the settings dialog and the fileCtrl that the converter uses to add tracks;
     * host holds the project and the current document.
     */
    L2DAnimeAppCtrl editor;
    AnimeAppModel host;

    /**
     * コンストラクタ.
     * 
     * @param app Application model
     * @param ctrl Editor controller
     */
    public DocumentActions(final AnimeAppModel app, final L2DAnimeAppCtrl ctrl) {
        this.host = app;
        this.editor = ctrl;
    }

    /**
     * Duplicates an anime document.
     */
    public void duplicateDoc() {
        final L2DAnimeProject project = this.host.getProject();
        final L2DAnimeDoc sourceDoc = this.host.getCurrentDoc2();
        final L2DAnimeDoc targetDoc = L2DAnimeDoc.createFrom(this.host, sourceDoc);
        final L2DAnimeDoc[] docs = project.getDocuments();
        targetDoc.setName(this.makeUniqueName(sourceDoc.getName(), docs));
        // The copy is added only when the settings dialog returns true; otherwise it is dropped
        // and the project is left unchanged.
        if (this.editor.editDocSettings(targetDoc, false)) {
            project.addDoc(targetDoc);
            project.sortDocs();
            this.host.setCurrentDoc(targetDoc);
            this.host.setProject(project);
            this.host.getCleaner().cleanAll();
        }
    }

    /**
     * 重複しない名前を返す。
     */
    private String makeUniqueName(final String name, final L2DAnimeDoc[] docs) {
        // Applies PathTemplate.nextName at least once and repeats until no document in docs has
        // exactly that name. With an empty docs array the first candidate is returned. The inner
        // loop checks every document even after a match, and only the last candidate is returned.
        String result = name;
        boolean exists = false;
        do {
            result = PathTemplate.nextName(result);
            exists = false;
            for (int i = 0; i < docs.length; i++) {
                if (docs[i].getName().equals(result)) {
                    exists = true;
                }
            }
        } while (exists);

        return result;
    }

    /**
     * Creates a lip-synced document for every QuickTime clone resource that has
     * no document of its name yet, based on the selected model track.
     */
    public void linkQuickTimeClones() {
        try {
            final L2DAnimeProject project = this.host.getProject();
            final L2DAnimeDoc doc = this.host.getCurrentDoc2();
            final IResourceRef[] resourceRefs = project.getResources().getAllResourceRefs();
            final L2DAnimeDoc[] docs = project.getDocuments();

            // Maps each document name to its document so the converter can skip clones that
            // already have a document and register the ones it creates; when two documents share a
            // name, the later one wins.
            final HashMap docPool = new HashMap();
            for (int i = 0; i < docs.length; i++) {
                docPool.put(docs[i].getName(), docs[i]);
            }

            final IMvTrack[] tracks = doc.getUiSelection().getTracks();
            // A null, empty or multi-track selection is rejected with a message before any work
            // starts.
            if (tracks == null || tracks.length != 1) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0048"));
                return;
            }

            final IMvTrack track = tracks[0];
            // The single selected track must be a Live2D model track, because its resource and its
            // position and scale values become the template for every document the converter
            // creates.
            if (!(track instanceof MvTrack_Live2DModel)) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0049"));
                return;
            }

            final MvTrack_Live2DModel lmodelTrack = (MvTrack_Live2DModel) track;
            final IResourceRef resRef = lmodelTrack.getResource();

            // The conversion continues in QuickTimeCloneConverter, which also adds its new
            // documents to the same docPool map.
            Progress.run(this.host.getDocController(),
                    new QuickTimeCloneConverter(this, resourceRefs, docPool, doc, project, resRef, lmodelTrack));
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

}

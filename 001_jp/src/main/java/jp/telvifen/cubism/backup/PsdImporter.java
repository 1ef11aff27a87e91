/*
 * Imports a PSD file into the active model. importPsd picks a file, and importFile loads the
 * document and runs the texture and layout dialogs. buildImport then records the result as one
 * compound edit: the PSD source is swapped, the canvas may be resized, textures are reused or
 * added, and existing creators get updated meshes and regions. Each new outline becomes a draw
 * data in newly inserted PSD parts. The collected creators are reordered in their parts by render
 * order before the edit and selections are saved and a refresh is queued on the Swing thread.
 */
package jp.telvifen.cubism.backup;

import java.awt.geom.NoninvertibleTransformException;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.telvifen.cubism.ui.meshedit.MorphUtils;
import jp.telvifen.cubism.ui.meshedit.PsdImportModel;
import jp.telvifen.cubism.ui.meshedit.PsdLayoutController;
import jp.telvifen.cubism.ui.meshedit.TexturePage;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.cubism.undo.CanvasUpdateEdit;
import jp.telvifen.cubism.undo.PartsInsertEdit;
import jp.telvifen.cubism.undo.PsdImportEdit;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.psd.PsdDocument;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.fill.MeshData;
import jp.lanlanex.fill.MeshSource;
import jp.lanlanex.fill.OutlineShape;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.PathTemplate;

/**
 * Opens a PSD file, runs it through the layout dialog, and then turns the
 * layers' meshes into textures, a new {@link PartsData} and draw data
 * entries.
 */
public class PsdImporter {
    /**
     * Prefix of the parts ids this importer creates; it also decides which leading parts count as
     * earlier imports.
     */
    final String prefix = "PSD";
    /**
     * true なら既存の DDC も描画順の並べ替えの対象にする
     */
    boolean collectEntries = false;
    CubismController host;
    boolean enabled = true;

    public PsdImporter(CubismController host) {
        super();
        this.host = host;
    }

    /** Opens a PSD file chooser and routes the selection to {@link #importFile}. */
    public void importPsd() {
        // Any failure while choosing the file is printed, and the import ends.
        try {
            JFileChooser fc = FileChooserUtil.getSharedChooser();
            FileChooserUtil.setupChooser(fc, ReleaseNotes.psdFilter, null);
            int ret = FileChooserUtil.showOpen(CubismApp.frame, fc);
            // Cancelling the chooser, or picking a file that does not exist, does nothing.
            if (ret != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = fc.getSelectedFile();
            if (file.exists()) {
                importFile(file, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads a PSD document from {@code file} and turns its layers into texture entries. */
    public void importFile(File file, boolean useAntialias) {
        LDImage.clearRegistry();

        ModelDocument doc = CubismApp.documents.getActiveDocument();
        // The model is held before the dialogs so that a cancelled layout can put it back on the
        // document.
        Model model = doc.getModel2();


        try {
            PsdDocument psd = PsdDocument.load(file, false, true);
            PsdImportModel importModel = PsdImportModel.loadSettings();
            importModel.setPsdDocument(psd);

            // importTextures returning false means the user cancelled, and nothing is changed.
            if (!importModel.importTextures(false)) {
                return; // キャンセルされた場合
            }

            PsdLayoutController layoutCtrl = new PsdLayoutController(importModel);
            boolean ok = layoutCtrl.showDialog(CubismApp.frame);
            // Only a confirmed layout builds the import. On cancel, the held model is reset and
            // the canvas size is reapplied later on the Swing thread.
            if (ok) {
                buildImport(psd, importModel);
            } else {
                // モデルをそのまま再セット
                doc.setModel(model);
                Runnable se = new PsdImportTask(this);
                UtThread.invokeOnSwingThread(se);
            }
            // Runs after either branch to refresh textures and verify the model. An exception
            // earlier in the try is printed and skips these steps.
            importModel.refreshTextures();
            doc.getModel2().verify();
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds the laid-out PSD to the model: its textures, a new {@link PartsData}
     * with draw data for new outlines, all as one undoable edit.
     */
    private void buildImport(PsdDocument psd, PsdImportModel importModel)
            throws NoninvertibleTransformException, TransformException,
            CloneException {
        ModelDocument doc = CubismApp.documents.getActiveDocument();
        Model model = doc.getModel2();
        TextureManager texMan = model.getTextureManager();

        // All model changes of one import go into this single compound edit, so one undo reverts
        // the whole import.
        CompoundEdit hist = new CompoundEdit("PSD Import");

        SourceImage_PSD oldPsd = importModel.getPsdImage();
        // An earlier PSD source is removed inside the same edit, and its transform is concatenated
        // onto the new source so the new layers keep the earlier placement.
        if (oldPsd != null) {
            hist.addEdit(PsdImportEdit.createRemove(model, oldPsd));
        }
        SourceImage_PSD newPsd = new SourceImage_PSD(psd
                .getContent(), importModel.isLayoutFixed());
        hist.addEdit(PsdImportEdit.create(model, newPsd));
        if (oldPsd != null) {
            newPsd.concatTransform(oldPsd.getTransform());
        }

        // This transform is applied to every morph built from a new outline below.
        AffineMatrix mat = newPsd.getTransform();
        SimpleAffineTransform affine = new SimpleAffineTransform(mat);

        // キャンバスサイズを PSD に合わせる
        if (model.allPartsValid()) {
            hist.addEdit(CanvasUpdateEdit.create(model, psd.getWidth(), psd
                    .getHeight()));
        }

        PartsInsertEdit ph = null; // PartsData挿入ヒストリ
        // The new parts goes right after the leading run of PSD-prefixed parts, e.g. index 2 for
        // parts PSD, PSD_b, Face.
        int partsIndex = this.countPsdParts(model);
        IDa.PartsData pds = this.createPartsData(model);
        PartsData partsDataExist = new PartsData(pds, pds.toString(), pds
                .toString(), 500);
        // The insert edit is held aside and enters the history only if the new parts ends up with
        // draw data.
        ph = PartsInsertEdit.create(model, partsDataExist, partsIndex);
        IDa.BaseData root = IDa.BaseData.BASE_DATA;

        TexturePage[] textures = importModel.getTextures();
        // Ids for new draw data are derived from a texture name built from the new parts.
        String texPrefix = CubismCtrl_texture.buildTextureName(partsDataExist);

        // Collects a MorphEntry for every new outline and, with collectEntries set, for every
        // updated existing creator.
        ArrayList morphArray = new ArrayList();

        for (int i = 0; i < textures.length; i++) {
            TexturePage srcTex = textures[i];
            TextureImage texImage = null;
            TextureImage oldImage = srcTex.getSource();
            // A page that already has a texture image reuses it with the new image and no source
            // regions; otherwise an image is found or added, recording into the edit.
            if (oldImage != null) {
                oldImage.setImage(srcTex.getLdImage());
                texImage = oldImage;
                texImage.clearSourceRegions();
            } else {
                texImage = texMan.findOrAdd(srcTex.getLdImage(),
                        hist);
            }
            LayerWrapper[] wrappers = srcTex.getDrawables()
                    .clone();
            for (int j = 0; j < wrappers.length; j++) {
                LayerWrapper wrap = wrappers[j];
                ArrayList meshes = wrap.getLabels();
                // Layers without meshes get no source region and no draw data.
                if (meshes.size() == 0) {
                    continue;
                }

                // Each remaining layer gets one source region on the new PSD, created with the
                // texture's width, which all of its meshes share.
                SourceRegion_PSDLayer newReg = wrap.getOrCreateRegion(newPsd,
                        texImage.getWidth());
                texImage.addSourceRegion(newReg);

                for (MeshSource mesh : (ArrayList<MeshSource>) meshes) {
                    // MeshData is an existing mesh that must already carry its draw data creator.
                    // A missing creator throws, the exception is printed by importFile, and the
                    // compound edit is never registered.
                    if (mesh instanceof MeshData) {
                        MeshData data = (MeshData) mesh;
                        DrawDataCreator ddc = (DrawDataCreator) data.getAttributeOrDefault(MorphUtils.creatorKey, null);
                        if (ddc == null) {
                            throw new RuntimeException("Illegal state : ddc is null ");
                        }
                        // The mesh is written back into the creator's morphs, and the creator is
                        // pointed at the new region.
                        MorphUtils.applyMeshToMorphs(ddc, wrap, texImage, data);
                        ddc.setSourceRegion(newReg);

                        // With collectEntries set, existing creators are sorted too and are
                        // re-added to their own parts by the loops below.
                        if (this.collectEntries) {
                            MorphEntry item = new MorphEntry(this, wrap, ddc, ddc.getParts(), false);
                            morphArray.add(item);
                        }


                        continue;
                    } else if (mesh instanceof OutlineShape) {
                        // 輪郭から新しい DrawData を作る
                        IDa.DrawData dd = UtModel.createDrawData(model, texPrefix);
                        DrawDataCreator ddc = new DrawDataCreator(dd, root);
                        ddc.setParts(partsDataExist);
                        DDMorph morph = MorphUtils.buildMorphFromMesh(wrap, texImage, mesh);
                        morph.setSrcTexture(texImage);
                        morph.setBaseData(root);
                        morph.setDrawData(dd);
                        morph.apply(affine);
                        ddc.setEntries(new IInterpolatable[] { morph });
                        ddc.setSourceRegion(newReg);
                        partsDataExist.addDrawDataCreator(ddc);

                        MorphEntry item = new MorphEntry(this, wrap, ddc, partsDataExist, true);
                        morphArray.add(item);
                    }
                }// for meshes
            } // for LayerWrap
        } // for textures

        // 描画順に並べ替える
        MorphUtils.sortByRenderOrder(morphArray);
        // Remembers each creator's parts, since the creator is removed from it before being
        // re-added. All creators are removed first and only then re-added.
        HashMap orig = new HashMap();
        // remove the collected creators from their parts
        for (MorphEntry entry : (ArrayList<MorphEntry>) morphArray) {
            PartsData parts = entry.creator.getParts();
            orig.put(entry, parts);
            parts.removeDrawDataCreator(entry.creator.getDrawData());
        }
        // re-add data in sorted list
        for (MorphEntry entry : (ArrayList<MorphEntry>) morphArray) {
            // Re-adding in sorted order makes the draw data order of each parts follow the
            // render order.
            ((PartsData) orig.get(entry)).addDrawDataCreator(entry.creator);
        }

        // For example, a PSD whose layers only carry existing meshes adds nothing to the new
        // parts, so the insert is reverted instead of recorded.
        if (partsDataExist.getDrawDataCount() == 0) {
            // ヒストリに残さない
            ph.undo();
        } else {
            hist.addEdit(ph);
        }

        hist.addListener(new PsdImportListener(this));

        // The undo selection is saved right after the edit is registered, and the redo selection
        // after the timeline and selection are cleared, so undo and redo each restore the matching
        // state.
        doc.getUndoManager().addEdit(hist);
        doc.getUndoManager().saveUndoSelection(hist);

        doc.getTimeline().clear();
        doc.getSelection().clear();
        doc.getUndoManager().saveRedoSelection(hist);

        // The final refresh is queued on the Swing thread rather than run here.
        Runnable se = new PsdRefreshTask(this);
        UtThread.invokeOnSwingThread(se);
    }

    /**
     * Counts only the unbroken run of PSD-prefixed parts at the start of the array. With ids PSD,
     * PSD_b, Face, PSD_c it returns 2, and it returns 0 when the first parts is not a PSD one.
     */
    private int countPsdParts(Model model) {
        int count = 0;
        PartsData[] aPartsData = model.getPartsDataArray();
        for (int i = 0; i < aPartsData.length; i++) {
            PartsData partsData = aPartsData[i];
            if (partsData.getPartsData().toString().startsWith(this.prefix)) {
                count = i + 1;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Tries the bare prefix first, then each PathTemplate.nextName successor, until an id with no
     * parts is found; the loop ends only on a free id.
     */
    private IDa.PartsData createPartsData(Model model) {
        String id = this.prefix;
        while (true) {
            IDa.PartsData pds = new IDa.PartsData(id);
            PartsData partsData = model.findPartsData(pds);
            if (partsData == null) {
                return pds;
            }
            id = PathTemplate.nextName(id);
        }
    }
}

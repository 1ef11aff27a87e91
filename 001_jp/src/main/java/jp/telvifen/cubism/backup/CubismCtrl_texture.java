/*
 * Static actions for textured morph draw data in the active document. They open the morph editor
 * on a new or selected morph, swap textures, report which parts use each texture, relocate
 * textures on a copy of the whole model, and scale or reshape selected data. Each action reads the
 * active document, model and selection. It changes model objects only after taking a snapshot or
 * creating an edit, and records the result on the document's undo manager, saving the undo and
 * redo selection around it. Afterwards it asks CubismUpdater to refresh panels and views. The
 * usage report window is static state, built on first use and reused by later calls.
 */
package jp.telvifen.cubism.backup;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ModelFileLoader;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.cubism.ui.morphEditor.MorphEditor;
import jp.telvifen.cubism.ui.morphEditor.MorphImageSelectDialog;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.morphEditor.undo.TextureImageImport;
import jp.telvifen.cubism.ui.morphTextureRelocator.RelocatorDialogLauncher;
import jp.telvifen.cubism.ui.morphTextureRelocator2.TexRelocDialog;
import jp.telvifen.cubism.ui.morphTextureRelocator3.TextureRelocator;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.cubism.undo.FullModelEdit;
import jp.telvifen.cubism.undo.MorphTextureEdit;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.BasicMorph.MoPoint;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.imageViewer.ViewState;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TransformUtil;

public class CubismCtrl_texture {

    /**
     * Usage report window, created once by showTextureUsageFrame and reused afterwards; textArea
     * is its only content and holds just the latest report.
     */
    static JFrame frame;
    static JTextArea textArea;
    static boolean enabled = true;

    /**
     * Picks the morph group to edit. With maskOnly it is a fresh empty morph. With an image it is
     * a fresh morph bound to that image. Otherwise it is the single selected morph draw data,
     * falling back to a fresh morph when nothing suitable is selected. Backups are paused for the
     * whole run and restarted in finally, even when an exception is printed and the method returns
     * early.
     */
    public static void applyTexture(File file, BufferedImage image, boolean maskOnly) {
        try {
            BackupManager.stop();
            ModelDocument document = CubismApp.documents.getActiveDocument();
            DrawSettings settings = UiColors.paletteFactory;
            IDa.PartsData selectedParts = settings.getPartsData();
            IDa.BaseData baseData = settings.getBaseData();
            PointSelection pointSelection = (PointSelection) document.getModel().getState(PointSelection.pointSelector);
            Model model = document.getModel2();
            PartsData partsData = model.findPartsData(selectedParts);
            TextureManager manager = model.getTextureManager();
            MorphGroup group;
            if (maskOnly) {
                group = null;
            } else if (image != null) {
                group = prepareTextureEdit(document, model, partsData, baseData, manager, file, image);
            } else {
                group = findMorphSelection(document, model);
            }

            if (group == null) {
                group = buildMorphEdit(model, baseData, partsData);
            }
            // An existing creator is snapshotted before the editor touches it, so cancelling can
            // roll it back with undo() and accepting can push the same snapshot onto the undo
            // stack. A new creator needs no snapshot because it is not in the model until testBase
            // adds it.
            SnapshotUndoEdit creationEdit = group.existingCreator == null ? null : createTextureEditAction(document, group);
            boolean applied = false;

            MorphEditor helper = new MorphEditor(model, manager, pointSelection);
            helper.setMorphs(group.morphs);
            // Index 0 exists on every path: buildMorphEdit makes exactly one morph, and
            // findMorphSelection returns a group only when at least one morph was found.
            TextureImage resolvedTexture = group.morphs[0].getSrcTexture();
            // Without a texture yet, let the user pick one before editing
            boolean textureReady = true;
            if (resolvedTexture == null) {
                textureReady = helper.loadTexture(manager);
                if (textureReady) {
                    resolvedTexture = group.morphs[0].getSrcTexture();
                }
            }
            // Short-circuit order matters: the polygon limit is checked only once a texture
            // exists, and the editor dialog opens only if that check passed.
            applied = textureReady && (checkPolyCount(model, group)) && helper.showEditorDialog(resolvedTexture);

            // An edit that leaves fewer than two source mapping points counts as cancelled; for
            // example, a single placed point is discarded exactly like a cancel.
            if (applied && group.morphs[0].getSrcMapping().pointCount() < 2) {
                applied = false;
            }

            if (!applied) {
                if (creationEdit != null) {
                    // Restores the pre-edit snapshot, then calls updateEntries on the restored
                    // creator.
                    creationEdit.undo();
                    group.existingCreator.updateEntries();
                }
            } else {
                // The group is prepared before any edit for it is registered or any creator is
                // added to the parts.
                group.prepareCommit();
                if (group.existingCreator != null) {
                    // The snapshot is registered first. The undo selection is saved before
                    // updateEntries and the redo selection after it, so each side of the entry
                    // update has its own captured selection.
                    document.getUndoManager().addEdit(creationEdit);
                    document.getUndoManager().saveUndoSelection(creationEdit);
                    group.existingCreator.updateEntries();
                    document.getUndoManager().saveRedoSelection(creationEdit);
                } else if (group.newCreator != null) {
                    // A brand-new creator is fitted to its base and added to the parts through its
                    // own undoable edit.
                    testBase(document, model, partsData, baseData, group);
                }

                partsData.refresh();
                pointSelection.clear();
                pointSelection.refresh(0);
            }

            // These refreshes run whether the edit was applied or cancelled.
            CubismUpdater.refreshPanels();
            CubismUpdater.repaintView();
            CubismUpdater.disposeView();
            CubismUpdater.repaintMain();
            CubismUpdater.refreshAll();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        } finally {
            BackupManager.restartTimer();
        }

    }

    /**
     * Reuses a texture already registered for an equal image. Otherwise it imports the image as an
     * undoable edit named after the file's base name. The texture becomes the source texture of a
     * new one-morph group. The import stays on the undo stack even if the editor dialog is later
     * cancelled, because applyTexture only rolls back snapshots of existing creators.
     */
    private static MorphGroup prepareTextureEdit(ModelDocument document, Model model, PartsData partsData, IDa.BaseData baseData, TextureManager manager, File file, BufferedImage image) {
        LDImage source = new LDImage(image);
        TextureImage textureImage = manager.findByImage(source);
        if (textureImage == null) {
            TextureImageImport edit = TextureImageImport.create(manager, model, source, FileUtil.getBaseName(file));
            document.getUndoManager().addEdit(edit);
            textureImage = edit.getTextureImage();
        }

        MorphGroup morphs = buildMorphEdit(model, baseData, partsData);
        morphs.morphs[0].setSrcTexture(textureImage);
        return morphs;
    }

    /**
     * Returns false only in the free edition, and only when adding one more polygon would exceed
     * ReleaseNotes.undoLimit. For example, with a limit of 100, 100 polygons are refused and 99 are
     * allowed.
     */
    private static boolean checkPolyCount(Model model, MorphGroup morphGroup) {
        // The limit applies only when the group asks for it and the edition flag is active; in
        // every other case any count passes.
        if (morphGroup.needsPolygonCheck() && CubismApp.documents.isEditionActive()) {
            // The value compared with the limit is the model's draw data count, despite the
            // variable name.
            int pointCount = UtModel.countDrawData(model);
            if (pointCount + 1 > ReleaseNotes.undoLimit) {
                // The refusal message joins the limit text and a translated note with a blank line
                // between them.
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), new StringBuilder()
                        .append(ModelLimitChecker.maskLimitMessage(pointCount, true)).append("\n\n")
                        .append(Translator.tr2("CUBI-1480")).toString());
                return false;
            }
            // Below the limit, a skippable hint shows the current count; the string key identifies
            // the hint so the user can turn it off.
            GuiUtils.showSkippableHint(GuiUtils.getActiveWindow(), "CubismCtrl_texture#editTexture( )", "hint_free_poly_count2",
                    Translator.tr2("CUBI-0003"), ModelLimitChecker.maskLimitMessage(pointCount, false));
        }
        return true;
    }

    /**
     * Adds a newly built creator to the parts through an undoable PartsDrawDataEdit. When the
     * morph sits under a base other than the root BASE_DATA, each destination mapping is first
     * fitted into bounds derived from that base's first entry. This makes the new morph appear
     * inside that base's area.
     */
    private static void testBase(ModelDocument document, Model model, PartsData partsData, IDa.BaseData baseData, MorphGroup group) throws TransformException {
        if (!IDa.BaseData.BASE_DATA.equals(baseData)) {
            // Only the first leaf entry of the base creator supplies the bounds; if it has no
            // source bounds the morph is added unfitted.
            IBaseCreatorEnt ent = (IBaseCreatorEnt) UtModel.findFirstLeaf(UtModel.getBaseDataCreator(model, baseData).getInterpolatables());
            Bounds bounds = ent.getSrcBounds();
            if (bounds != null) {
                // Fit the new morphs into the base bounds, grown by a quarter of their size
                bounds = CircleSolver.expand(bounds, -bounds.getWidth() / 4.0D, -bounds.getHeight() / 4.0D);

                for (int i = 0; i < group.morphs.length; ++i) {
                    BasicMorph target = group.morphs[i].getDstMapping();
                    // Maps the morph's current bounds onto the target bounds, and transforms the
                    // destination mapping with that matrix.
                    AffineMatrix tfm = TransformUtil.fitRectTransform((target).getBounds(), bounds);
                    target.transform(new SimpleAffineTransform(tfm), 1);
                }
            }
        }

        PartsDrawDataEdit edit = PartsDrawDataEdit.create(partsData, group.newCreator);
        document.getUndoManager().addEdit(edit);
        // On undo or redo this listener clears the point selection and refreshes panels and views.
        edit.addStateListener(new ModelRefreshListener(document));
        // Draw mode is set before the selection is captured. Undo selection is saved before
        // refreshEditState runs for the new creator's id, and redo selection after it.
        CubismApp.mainFrame.setMode(CubismApp.mainFrame.modeEditCommand.drawMode);
        document.getUndoManager().saveUndoSelection(edit);
        CubismController.refreshEditState(document, group.newCreator.getId(), edit);
        document.getUndoManager().saveRedoSelection(edit);
    }

    /**
     * Snapshots the existing creator under a translated label; the attached listener refreshes the
     * point selection and views whenever the edit changes state.
     */
    private static SnapshotUndoEdit createTextureEditAction(ModelDocument document, MorphGroup morphs) throws CloneException {
        SnapshotUndoEdit edit = SnapshotUndoEdit.create(Translator.tr2("CUBI-0320"), morphs.existingCreator);
        edit.addStateListener(new EditRefreshListener(document));
        return edit;
    }

    /**
     * Registers a new draw data id named by buildTextureName and wraps one DDMorph in a new
     * DrawDataCreator under the given base. The morph starts with no texture and two fresh
     * mappings, both marked dirty. Its opacity and draw order are read from the shared palette
     * settings via getTransScale and getGridRows.
     */
    private static MorphGroup buildMorphEdit(Model model, IDa.BaseData baseData, PartsData partsData) {
        MorphGroup group = new MorphGroup();

        IDa.DrawData newId = UtModel.createDrawData(model, buildTextureName(partsData));

        group.newCreator = new DrawDataCreator(newId, baseData);
        DDMorph target = new DDMorph(newId, baseData);
        IInterpolatable[] diff = new IInterpolatable[] { target };
        // The creator holds exactly one entry, the same DDMorph object returned in the group, so
        // editing the group edits the creator's entry directly.
        group.newCreator.setEntries(diff);

        target.setSrcTexture((TextureImage) null);
        target.setOpacity(UiColors.paletteFactory.getTransScale()); target.setDrawOrder(UiColors.paletteFactory.getGridRows());

        BasicMorph m0 = new BasicMorph();
        BasicMorph m1 = new BasicMorph();

        m0.markDirty();
        m1.markDirty();
        // The source mapping is edited against the texture, and the destination mapping is the one
        // placed in the model.
        target.setSrcMapping(m0);
        target.setDstMapping(m1);

        group.morphs = new DDMorph[] { target };

        return group;
    }

    /**
     * Builds "D_", then the parts' getPartsData value, then ".00"; a parts value X gives "D_X.00".
     * With null parts nothing goes between the prefix and ".00".
     */
    public static String buildTextureName(PartsData parts) {
        return new StringBuilder().append("D_").append(parts == null ? "" : parts.getPartsData())
                .append(".").append("00").toString();
    }

    /**
     * Returns a group only when exactly one object is selected, it is draw data, and its flattened
     * entries start with a DDMorph. Any other selection yields null, and applyTexture then builds
     * a fresh morph.
     */
    private static MorphGroup findMorphSelection(ModelDocument document, Model model) {
        ObjectSelection selection = (ObjectSelection) document.getModel().getState(ObjectSelection.objectSelector);
        if (selection.size() == 1) {
            ID[] selectedObjects = selection.getObjects();
            if (selectedObjects[0] instanceof IDa.DrawData) {
                DrawDataCreator ddCreator = UtModel.getDrawDataCreator(model, (IDa.DrawData) selectedObjects[0]);
                ArrayList<IDrawData> morphs = UtModel.flattenDrawData(ddCreator.getInterpolatables());
                if (morphs.size() > 0 && morphs.get(0) instanceof DDMorph) {
                    MorphGroup morphGroup = new MorphGroup();
                    morphGroup.existingCreator = ddCreator;
                    // Every flattened entry becomes a morph of the group, so the editor receives
                    // all of the creator's entries, not just the first.
                    morphGroup.morphs = morphs.toArray(new DDMorph[morphs.size()]);
                    return morphGroup;
                }
            }
        }
        return null;
    }

    /**
     * Collects the selected draw data whose first leaf entry is a DDMorph, asks once for a
     * texture, and records one MorphTextureEdit per target. All of these go into a single compound
     * edit, so one undo reverts every target. Other selected objects are skipped; if no target
     * remains, a message is shown and nothing changes.
     */
    public static void changeMorphTexture() {
        try {
            ModelDocument document = CubismApp.documents.getActiveDocument();
            Model model = document.getModel2();
            DDMorph[] morphs = null;
            ObjectSelection selection = (ObjectSelection) document.getModel().getState(ObjectSelection.objectSelector);

            Object lastData = null;
            ID[] ids = selection.getObjects();

            ArrayList<IDa.DrawData> targetIds = new ArrayList<IDa.DrawData>();
            for (int i = 0; i < ids.length; ++i) {
                ID id = ids[i];
                if (id instanceof IDa.DrawData) {
                    IDa.DrawData drawData = (IDa.DrawData) id;
                    Object morph = UtModel.findFirstLeaf(UtModel.getDrawDataCreator(model, drawData).getInterpolatables());
                    if (morph instanceof DDMorph) {
                        targetIds.add(drawData);
                    }
                }
            }
            if (targetIds.size() < 1) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1445"));
                return;
            }

            IDa.DrawData[] targetArray = targetIds.toArray(new IDa.DrawData[0]);
            CompoundEdit actions = new CompoundEdit(Translator.tr2("CUBI-0321"));

            MorphImageSelectDialog imageSelectDialog = new MorphImageSelectDialog();
            // Both an OK result and a chosen texture are needed; a cancel or an empty choice
            // leaves the model untouched.
            boolean isModalResultOk = imageSelectDialog.showDialog(model, model.getTextureManager(), true);
            TextureImage image = imageSelectDialog.getSelectedTexture();

            if (isModalResultOk && image != null) {
                for (int i = 0; i < targetArray.length; ++i) {
                    DrawDataCreator creator = UtModel.getDrawDataCreator(model, targetArray[i]);
                    DDMorph morph = (DDMorph) UtModel.findFirstLeaf(creator.getInterpolatables());
                    // Each edit is given the morph's current texture and the chosen one, per
                    // creator, so targets that had different textures each get their own back on
                    // undo.
                    actions.addEdit(new MorphTextureEdit(Translator.tr2("CUBI-0322"), creator, morph.getSrcTexture(), image));
                }

                document.getUndoManager().addEdit(actions);
                CubismApp.mainFrame.setMode(CubismApp.mainFrame.modeEditCommand.drawMode);
                // Draw mode is set and both selections are saved before the listener is attached.
                document.getUndoManager().saveUndoSelection(actions);
                document.getUndoManager().saveRedoSelection(actions);
                actions.addListener(new MorphActionListener(document));

                PointSelection pointSelection = (PointSelection) document.getModel().getState(PointSelection.pointSelector);
                pointSelection.clear();
                pointSelection.refresh(0);

                CubismUpdater.refreshPanels();
                CubismUpdater.repaintView();
                CubismUpdater.repaintMain();
                CubismUpdater.refreshAll();
            }
            return;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one line per texture index. Each line names the visible parts that have a creator
     * whose merged entry is a DDMorph using that texture. For example, if part A uses texture 0
     * and nothing uses texture 1, the text is the translated header followed by "[0] : A," and
     * "[1] : " on separate lines. The text area is rewritten after each texture, and the final
     * text is printed to standard output.
     */
    public static void showTextureUsage() {
        Model model = CubismApp.documents.getActiveDocument().getModel2();
        TextureManager manager = model.getTextureManager();
        PartsData[] parts = model.getPartsDataArray();

        CubismCtrl_texture.showTextureUsageFrame();
        String message = Translator.tr2("CUBI-0323");

        int numTextures = manager.getImageCount();
        for (int i = 0; i < numTextures; ++i) {
            // message carries the accumulated report, so each new line is appended after the
            // header and all earlier lines.
            String partsLine = new StringBuilder().append(message).append("[").append(i).append("] : ").toString();

            for (int j = 0; j < parts.length; ++j) {
                // Hidden parts are never listed, even when they use the texture.
                if (parts[j].isVisible()) {
                    boolean exist = false;
                    DrawDataCreator[] creators = parts[j].getDrawDataCreators();
                    for (int k = 0; k < creators.length; ++k) {
                        IInterpolatable entry = creators[k].getMerged();
                        if (entry instanceof DDMorph) {
                            if (manager.indexOf(((DDMorph) entry).getSrcTexture()) == i) {
                                exist = true;
                                // Stops at the first matching creator, so a part is named once per
                                // texture however many of its creators use it.
                                break;
                            }
                        }
                    }

                    if (exist) {
                        partsLine = new StringBuilder().append(partsLine).append(parts[j].getLocalName()).append(",").toString();
                    }
                }
            }
            message = new StringBuilder().append(partsLine).append("\n").toString();
            CubismCtrl_texture.textArea.setText(message);
        }
        System.out.printf("%s\t\t\t\t\t@@CubismCtrl_texture\n", message);
    }

    /**
     * Builds the frame on first call and restores its bounds under a fixed key, with a 400 by 400
     * default; later calls only make it visible again.
     */
    private static void showTextureUsageFrame() {
        if (CubismCtrl_texture.frame == null) {
            CubismCtrl_texture.frame = new JFrame(Translator.tr2("CUBI-0324"));
            CubismCtrl_texture.textArea = new JTextArea();
            JScrollPane pane = new JScrollPane(CubismCtrl_texture.textArea);
            CubismCtrl_texture.frame.getContentPane().add(pane);
            ComponentSetup.restoreBoundsOrigin(
                    "jp.telvifen.cubism.ctrl.CubismCtrl_texture",
                    "frame", CubismCtrl_texture.frame, 400, 400);
        }
        CubismCtrl_texture.frame.setVisible(true);
    }

    /**
     * Runs a relocation dialog on the new model of a FullModelEdit. On confirm, the document
     * model's clearAll runs and the whole-model edit is registered with its selections; on cancel,
     * edit.undo() reverts. The view is reloaded and the saved view state restored in both cases.
     */
    public static void relocateTextureA() {
        ViewState presentation = CubismApp.frame.getView().getViewState();
        ModelDocument document = CubismApp.documents.getActiveDocument();
        SelectionUndoManager undoManager = document.getUndoManager();
        FullModelEdit edit = ModelFileLoader.createModelEdit(Translator.tr2("CUBI-1446"));
        // When the texture manager reports unsaved changes the user must answer OK; any other
        // answer returns before the dialog opens.
        if (document.getModel2().getTextureManager().isModified()
                && JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1734"), Translator.tr2("CUBI-0003"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }

        RelocatorDialogLauncher relocLauncher = new RelocatorDialogLauncher(edit.getNewModel());
        boolean isEdited = relocLauncher.showDialog(CubismApp.frame);
        if (isEdited) {
            document.getModel().clearAll();
            undoManager.saveUndoSelection(edit);
            undoManager.saveRedoSelection(edit);
            undoManager.addEdit(edit);
        } else {
            edit.undo();
        }

        CubismUpdater.reloadView(false);
        presentation.restore();
    }

    /**
     * Same flow as relocateTextureA, with TexRelocDialog and a different label, except that
     * exceptions are caught and printed here.
     */
    public static void relocateTextureB() {
        ViewState presentation = CubismApp.frame.getView().getViewState();
        try {
            ModelDocument document = CubismApp.documents.getActiveDocument();
            SelectionUndoManager undoManager = document.getUndoManager();
            FullModelEdit edit = ModelFileLoader.createModelEdit(Translator.tr2("CUBI-1447"));
            if (document.getModel2().getTextureManager().isModified()
                    && JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1734"), Translator.tr2("CUBI-0003"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }

            TexRelocDialog relocDialog = new TexRelocDialog(edit.getNewModel());
            boolean isEdited = relocDialog.showDialog(CubismApp.frame);
            if (isEdited) {
                document.getModel().clearAll();
                undoManager.saveUndoSelection(edit);
                undoManager.saveRedoSelection(edit);
                undoManager.addEdit(edit);
            } else {
                edit.undo();
            }

            CubismUpdater.reloadView(false);
            presentation.restore();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow with TextureRelocator, but without the unsaved-texture confirmation; PerfTimer
     * brackets the creation of the full-model edit.
     */
    public static void relocateTextureC() {
        ViewState presentation = CubismApp.frame.getView().getViewState();
        try {
            ModelDocument document = CubismApp.documents.getActiveDocument();
            SelectionUndoManager undoManager = document.getUndoManager();
            PerfTimer.start("setup undo @CubismCtrl_texture");
            FullModelEdit edit = ModelFileLoader.createModelEdit("Relocate Texture C");
            PerfTimer.stop("setup undo @CubismCtrl_texture");

            TextureRelocator relocator = new TextureRelocator(edit.getNewModel());
            boolean isEdited = relocator.showDialog(CubismApp.frame);
            if (isEdited) {
                document.getModel().clearAll();
                undoManager.saveUndoSelection(edit);
                undoManager.saveRedoSelection(edit);
                undoManager.addEdit(edit);
            } else {
                edit.undo();
            }

            CubismUpdater.reloadView(false);
            presentation.restore();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scales each selected base or draw data uniformly about its own bounds centre by the factor
     * the dialog returns. With the current-parameter option only the runtime object for the
     * current state is scaled; otherwise every flattened entry of the object's creator is. Every
     * scaled object is snapshotted into one compound edit, which is registered only if it holds at
     * least one edit.
     */
    public static void scaleSelection() {
        try {
            CompoundEdit compoundEdit;
            ModelDocument document = CubismApp.documents.getActiveDocument();
            Model model = document.getModel2();
            ModelDrawContext runtimeModel = model.getRuntimeModel();
            ObjectSelection os = (ObjectSelection) document.getModel().getState(ObjectSelection.objectSelector);
            ID[] ids = os.getObjects();

            double scaleFactor = 1.0;
            boolean checkCurrentParam = false;
            if (ids != null && ids.length != 0) {
                ScaleSettingDialog scaleSettingDialog = new ScaleSettingDialog(GuiUtils.getDefaultFrame());
                GuiUtils.centerOnScreen((Component) scaleSettingDialog);
                scaleSettingDialog.setVisible(true);
                // A cancelled dialog returns with nothing changed and no repaint.
                if (!scaleSettingDialog.isConfirmed()) return;

                checkCurrentParam = scaleSettingDialog.isCheckCurrentParam();
                // layoutMessage is where the dialog's scale factor comes from.
                scaleFactor = scaleSettingDialog.layoutMessage();

                compoundEdit = new CompoundEdit();
                for (int i = 0; i < ids.length; ++i) {
                    // Each selected object has its own try block, so a failure on one is printed
                    // and the loop continues with the rest.
                    try {
                        if (ids[i] instanceof IDa.BaseData) {
                            if(checkCurrentParam) {
                                IBaseCreatorEnt ent = runtimeModel.getBaseCreatorEnt((IDa.BaseData) ids[i]);
                                scaleBaseEnt(compoundEdit, ent, scaleFactor);
                            } else {
                                IDa.BaseData baseData = (IDa.BaseData) ids[i];
                                IInterpolatable[] entries = UtModel.flattenToArray(UtModel.getBaseDataCreator(model, baseData).getInterpolatables(), new IInterpolatable[0]);
                                for (int j = 0; j < entries.length; ++j) {
                                    IBaseCreatorEnt bent = (IBaseCreatorEnt)entries[j];
                                    scaleBaseEnt(compoundEdit, bent, scaleFactor);
                                }
                            }
                        } else if (ids[i] instanceof IDa.DrawData) {
                            if(checkCurrentParam) {
                                IDrawData drawData = runtimeModel.getDrawDataById(ids[i]);
                                scaleDrawData(scaleFactor, compoundEdit, drawData);
                            } else {
                                IDa.DrawData drawDataId = (IDa.DrawData) ids[i];
                                IInterpolatable[] entries = UtModel.flattenToArray(UtModel.getDrawDataCreator(model, drawDataId).getInterpolatables(), new IInterpolatable[0]);
                                for (int j = 0; j < entries.length; ++j) {
                                    IDrawData bent = (IDrawData)entries[j];
                                    scaleDrawData(scaleFactor, compoundEdit, bent);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // An empty compound edit is not recorded, for example when only base entries other
                // than BDTransformCreatorEnt were selected.
                if (compoundEdit.getEditCount() > 0) {
                    compoundEdit.addListener(new ReloadActionListener());
                    CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(compoundEdit);
                    CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(compoundEdit);
                    CubismApp.documents.getActiveDocument().getUndoManager().addEdit(compoundEdit);
                }

            } else {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1421"));
                return;
            }

            // Views are repainted even when nothing was recorded.
            CubismUpdater.repaintView();
            CubismUpdater.disposeView();
            CubismUpdater.repaintMain();

        } catch (HeadlessException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds translate(c) · scale(s) · translate(-c), which keeps the bounds centre fixed. With
     * centre (10, 20) and factor 2, the point (12, 20) moves to (14, 20). The snapshot is taken
     * before apply, so undo restores the unscaled data.
     */
    private static void scaleDrawData(double scaleFactor, CompoundEdit compoundEdit, IDrawData drawData) throws TransformException, CloneException {
        Bounds bounds = drawData.getBounds();
        double centerX = bounds.getCenterX();
        double centerY = bounds.getCenterY();
        AffineMatrix matrix = new AffineMatrix();
        matrix.translate(centerX, centerY);
        matrix.scale(scaleFactor, scaleFactor);
        matrix.translate(-centerX, -centerY);
        compoundEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0461"), drawData));
        drawData.apply(new SimpleAffineTransform(matrix));
    }

    /**
     * Only BDTransformCreatorEnt entries are scaled, about the centre of their source bounds;
     * other entry kinds are left alone and add no edit.
     */
    private static void scaleBaseEnt(CompoundEdit compoundEdit, IBaseCreatorEnt bent, double scaleFactor) throws TransformException, CloneException {
        if (bent instanceof BDTransformCreatorEnt) {
            BDTransformCreatorEnt scaler = (BDTransformCreatorEnt) bent;
            Bounds bounds = scaler.getSrcBounds();
            double centerX = bounds.getCenterX();
            double centerY = bounds.getCenterY();
            AffineMatrix matrix = new AffineMatrix();
            matrix.translate(centerX, centerY);
            matrix.scale(scaleFactor, scaleFactor);
            matrix.translate(-centerX, -centerY);
            compoundEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0461"), bent));
            bent.applyTransform(new SimpleAffineTransform(matrix));
        }
    }

    /**
     * Rebuilds the destination mapping of each selected morph from a copy of its source mapping.
     * The copy is scaled about its point centroid and moved to the centroid of the destination
     * copy taken through the base transform. Each of its points is then passed through that
     * transform into the existing destination points. normalizeAll scales uniformly so the patch
     * areas match; otherwise the texture's own X and Y scale are used.
     */
    public static void normalizeMorphs(boolean normalizeAll) {
        try {
            ModelDocument document = CubismApp.documents.getActiveDocument();
            Model model = document.getModel2();
            ModelDrawContext runtimeModel = model.getRuntimeModel();
            ObjectSelection selection = (ObjectSelection) document.getModel().getState(ObjectSelection.objectSelector);
            ID[] ids = selection.getObjects();

            if (ids != null && ids.length != 0) {
                CompoundEdit compoundEdit = new CompoundEdit();

                for (int ii = 0; ii < ids.length; ++ii) {
                    try {
                        if (!(ids[ii] instanceof IDa.BaseData)
                                && ids[ii] instanceof IDa.DrawData) {
                            // Works on the runtime draw data and base transform, so the result
                            // depends on the current parameter state.
                            IDrawData drawData = runtimeModel.getDrawDataById(ids[ii]);
                            ITransform tf = runtimeModel.getTransform(drawData.getBaseData());
                            if (drawData instanceof DDMorph) {
                                DDMorph ddm = (DDMorph) drawData;

                                BasicMorph baseMorph = ddm.getSrcMapping();
                                BasicMorph morph = ddm.getDstMapping();

                                BasicMorph base = baseMorph.copy();
                                base.update();
                                // target is the deformed morph, with the base's lines, after the base transform.
                                BasicMorph target = morph.copy();
                                target.copyLinesFrom(base);
                                target.transform(tf, 1);

                                MorphMetrics targetMetrics = computeMorphBounds(target);
                                MorphMetrics baseMetrics = computeMorphBounds(base);

                                // Scale the base so its area matches the deformed morph, or use the texture scale
                                float sx;
                                float sy;
                                if (normalizeAll) {
                                    // Area grows with the square of the scale, so the square root
                                    // is taken; a target area of 400 against a base area of 100
                                    // gives a factor of 2.
                                    sy = sx = (float) Math
                                            .sqrt((double) (targetMetrics.area / baseMetrics.area));
                                } else {
                                    sx = (float) ddm.getSrcTexture().getScaleX();
                                    sy = (float) ddm.getSrcTexture().getScaleY();
                                }

                                // Moves the base centroid to the origin, scales, then moves it
                                // onto the target centroid. With base centre (1, 1), target centre
                                // (5, 5) and factor 2, the point (2, 1) lands at (7, 5).
                                AffineMatrix matrix = new AffineMatrix();
                                matrix.translate((double) targetMetrics.center.x, (double) targetMetrics.center.y);
                                matrix.scale((double) sx, (double) sy);
                                matrix.translate((double) (-baseMetrics.center.x), (double) (-baseMetrics.center.y));

                                base.transform(new SimpleAffineTransform(matrix), 0);

                                MoPoint[] src = base.getPoints();
                                MoPoint[] dst = morph.getPoints();

                                // The snapshot is taken before the destination points are
                                // overwritten, so undo restores them.
                                compoundEdit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-1736"), ddm));
                                for (int i = 0; i < src.length; ++i) {
                                    // Source and destination points are paired by index, and each
                                    // source point is written through tf into the matching
                                    // destination point object.
                                    tf.transformPoint(src[i], dst[i]);
                                }

                                // Copying the lines makes the destination mapping's line structure
                                // match the rebuilt source copy.
                                morph.copyLinesFrom(base);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (compoundEdit.getEditCount() > 0) {
                    compoundEdit.addListener(new RebuildActionListener());
                    CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(compoundEdit);
                    CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(compoundEdit);
                    CubismApp.documents.getActiveDocument().getUndoManager().addEdit(compoundEdit);
                }

            } else {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1421"));
                return;
            }

            CubismUpdater.repaintView();
            CubismUpdater.disposeView();
            CubismUpdater.repaintMain();
        } catch (HeadlessException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the plain average of the morph's points as center. area sums, over all patches, the
     * absolute cross product of the edges from the first coordinate pair to the second and third.
     * For coordinates (0,0), (2,0), (0,3) that is |2·3 − 0·0| = 6, twice the triangle's area. Only
     * the first six coordinates of a patch are read, and normalizeMorphs uses areas only as a
     * ratio.
     */
    private static MorphMetrics computeMorphBounds(BasicMorph target) {
        MoPoint[] morphPointList = target.getPoints();
        float cx = 0.0F;
        float cy = 0.0F;

        for (int index = 0; index < morphPointList.length; ++index) {
            MoPoint point = morphPointList[index];
            cx = (float) (cx + point.x);
            cy = (float) (cy + point.y);
        }

        MorphMetrics ret = new MorphMetrics();
        ret.center.setLocation(cx / morphPointList.length, cy / morphPointList.length);

        // Sum of the doubled triangle areas of all patches
        float area = 0.0F;

        Patch[] patchs = target.getPatches();
        for (int j = 0; j < patchs.length; ++j) {
            float[] p = patchs[j].getCoords();
            float vx01 = p[2] - p[0];
            float vy01 = p[3] - p[1];
            float vx02 = p[4] - p[0];
            area += Math.abs(vx01 * (p[5] - p[1]) - vy01 * vx02);
        }

        ret.area = area;

        return ret;
    }
}

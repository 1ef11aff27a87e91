/*
 * Gives the editor's commands a set of actions on the active document. It creates parts, attaches
 * or detaches morph guide targets on deform paths, and picks a color parameter. It also exports an
 * image, adds point-curve shapes, copies selected parts to the clipboard and blends them back,
 * pastes parameter values, runs an automatic two-parameter blend, and launches an external viewer.
 * Most actions read the document's selections, snapshot the data they will change into an undo
 * edit, and save the undo and redo selections around any selection change. They then register the
 * edit with the document's undo manager and ask CubismUpdater to repaint. Copy, blend and
 * auto-blend share one data shape: an array of PartsUndoState, each pairing a creator with a
 * runtime binding and selection snapshots, wrapped in ClipboardPayload.
 */
package jp.telvifen.cubism.backup;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.undo.SelectionEdit;
import jp.telvifen.cubism.undo.UndoEditFactory;
import jp.telvifen.cubism.ui.autoBlend.AutoBlendController;
import jp.telvifen.cubism.ui.autoBlend.AutoBlendSetting;
import jp.telvifen.cubism.ui.autoBlend.BlendTarget;
import jp.telvifen.cubism.ui.drawsetup.DrawDataSetup;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.cubism.ui.export.ExportDialog;
import jp.telvifen.cubism.ui.export.ExportSettings;
import jp.telvifen.cubism.ui.imagesize.ImageSizeDialog;
import jp.telvifen.cubism.ui.partssetting.PartsSettingDialogLauncher;
import jp.telvifen.tools.imageEditor.TextureEditor;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.grid.ptCurve.PointShape;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDDeformPath;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.ListUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.UtBrowser;

/**
 * Has no instance fields. runAutoBlend and its helpers are instance methods, and every other
 * method is static, so it can be called without an instance.
 */
public class CubismCtrlUtil {

    static Image cachedIcon;

    /**
     * Windows install locations of the viewer. launchViewer and openInViewer use this x86 path
     * when that file exists and otherwise fall back to viewerPath without checking it.
     */
    private static String viewerPathX86 = "C:\\Program Files (x86)\\Live2D Viewer\\Live2D Viewer.exe";
    private static String viewerPath = "C:\\Program Files\\Live2D Viewer\\Live2D Viewer.exe";
    // the setting cubism.viewer names the viewer application; its default is the macOS install path
    private static String viewerAppMac = System.getProperty("cubism.viewer", "/Applications/Live2D Viewer.app");

    static {

        cachedIcon = null;

    }

    public static DataFlavor clipboardFlavor;

    static {
        try {
            // A JVM-local object-reference flavor for ClipboardPayload, so the payload comes back
            // from the clipboard only within this JVM. applyBlendWeight reads it and casts the
            // result to PartsUndoState[]. If the class lookup fails, the trace is printed and the
            // field stays null.
            clipboardFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + ClipboardPayload.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the parts-setting dialog for the active model and records its entries as one undoable
     * edit. It returns with no change when there is no active document or the dialog is not
     * confirmed.
     */
    public static void createDrawPartEdit() {
        ModelDocument document = CubismApp.documents.getActiveDocument();

        if (document == null)
            return;

        Model model = document.getModel2();

        PartsSettingDialogLauncher launcher = new PartsSettingDialogLauncher(model);
        if (!launcher.showDialog(CubismApp.frame)) {
            return;
        }

        // The undo and redo selections are saved back to back with no selection change between
        // them, so undo and redo both restore the same selection.
        SelectionEdit edit = UndoEditFactory.createEdit(model, launcher.getEntries());

        CubismApp.documents.getActiveDocument().getUndoManager().addEdit(edit);
        CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(edit);

        CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(edit);

        // The ModelInitListener built on this model is attached after the edit is registered, so
        // it reacts to later undo and redo state changes of this edit.
        edit.addStateListener(new ModelInitListener(model));

        // If the palette's current parts data is no longer found in the model, the palette falls
        // back to the first entry of getPartsDataArray. That requires the model to have at least
        // one entry.
        if (model.findPartsData(UiColors.paletteFactory.getPartsData()) == null) {
            UiColors.paletteFactory.setPartsData(model.getPartsDataArray()[0].getPartsData());
        }

        CubismUpdater.repaintView();
        CubismUpdater.updatePaletteDefault();
        CubismUpdater.refreshPanels();
        CubismUpdater.clearSelection();
    }

    /**
     * Adds every selected morph as a guide target to each deform path chosen at the same time. For
     * example, 2 selected paths and 3 selected morphs give two snapshot edits, and each stored
     * copy of each path receives 3 guide targets. Any exception is printed and the method ends
     * without rethrowing.
     */
    public static void attachMorphs(CubismController _controller) {
        try {
            ModelDocument _doc = CubismApp.documents.getActiveDocument();
            Model _model = _doc.getModel2();
            ObjectSelection objectSelection = (ObjectSelection) _doc.getModel().getState(ObjectSelection.objectSelector);

            // With nothing selected it returns before any edit is built or the view is repainted.
            if (objectSelection.size() < 1)
                return;
            ID[] ids = objectSelection.getObjects();

            CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0327"));

            // Selected ids are resolved through the view's runtime model to classify them. The
            // creators that actually get changed are then looked up in _model.
            ModelDrawContext tmpModelContext = CubismApp.frame.getView().getRuntimeModel();
            ArrayList<DDDeformPath> deformPathList = new ArrayList<>();
            ArrayList<DDMorph> morphList = new ArrayList<>();

            for (int i = 0; i < ids.length; i++) {
                // Ids that are not draw data are skipped silently. Draw data other than deform
                // paths and morphs only prints a debug line.
                if (ids[i] instanceof IDa.DrawData) {
                    IDrawData data = tmpModelContext.getDrawDataById((IDa.DrawData) ids[i]);

                    if (data instanceof DDDeformPath)
                        deformPathList.add((DDDeformPath) data);
                    else if (data instanceof DDMorph)
                        morphList.add((DDMorph) data);
                    else {
                        System.err.printf("<DEBUG>Not supported :: %s\t\t\t\t\t@@ModelEditorCtrl_util\n", data.getClass());
                    }
                }
            }

            for (DDDeformPath defPath : deformPathList) {
                DrawDataCreator create = UtModel.getDrawDataCreator(_model, defPath.getDrawData());
                // The snapshot is taken before the guide targets change, so undoing this edit
                // restores the creator's earlier targets.
                SnapshotUndoEdit trackEdit = SnapshotUndoEdit.create(Translator.tr2("CUBI-0327"), create);

                // Flattening the creator's interpolatables yields the deform path stored at each
                // parameter key, so the guide targets are added at every key, not only at the
                // current one.
                DDDeformPath[] path = (DDDeformPath[]) UtModel.flattenToArray(create.getInterpolatables(), new DDDeformPath[0]);

                for (int i = 0; i < path.length; i++) {
                    DDDeformPath target = path[i];
                    for (DDMorph tmp : morphList) {
                        target.addGuideTarget(tmp.getDrawData());
                    }
                }
                edit.addEdit(trackEdit);
            }

            // When no deform path was selected the compound edit stays empty and nothing is
            // registered, though the view is still repainted.
            if (edit.getEditCount() > 0) {
                edit.addListener(new ViewRefreshListener());

                // Undo selection is saved before the selection is narrowed to the deform paths and
                // redo selection after it. Undo therefore brings back the original mix of paths
                // and morphs, while redo selects only the paths.
                CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(edit);

                objectSelection.clear();
                for (DDDeformPath tmp : deformPathList)
                    objectSelection.select(tmp.getDrawData());

                CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(edit);

                CubismApp.documents.getActiveDocument().getUndoManager().addEdit(edit);

            }

            CubismUpdater.repaintView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses attachMorphs for the selected deform paths. If no morph is selected, each path copy
     * loses all of its guide targets. Otherwise only the selected morphs are removed from each
     * copy. The selection itself is not changed.
     */
    public static void detachMorphs(CubismController _controller) {
        try {
            ModelDocument _doc = CubismApp.documents.getActiveDocument();
            Model _model = _doc.getModel2();
            ObjectSelection objectSelection = (ObjectSelection) _doc.getModel().getState(ObjectSelection.objectSelector);

            if (objectSelection.size() < 1)
                return;

            ID[] ids = objectSelection.getObjects();

            CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-1704"));

            ModelDrawContext tmpModelContext = CubismApp.frame.getView().getRuntimeModel();

            ArrayList<DDDeformPath> deformPathList = new ArrayList<>();
            ArrayList<DDMorph> morphList = new ArrayList<>();

            for (int i = 0; i < ids.length; i++) {
                if (ids[i] instanceof IDa.DrawData) {
                    IDrawData data = tmpModelContext.getDrawDataById((IDa.DrawData) ids[i]);
                    if (data instanceof DDDeformPath)
                        deformPathList.add((DDDeformPath) data);
                    else if (data instanceof DDMorph)
                        morphList.add((DDMorph) data);
                    else {
                        System.err.printf("<DEBUG>Not supported :: %s\t\t\t\t\t@@ModelEditorCtrl_util\n", data.getClass());

                    }
                }
            }
            // An empty morph list selects the clear-everything branch. For example, selecting only
            // two paths clears all guide targets on both.
            if (morphList.size() == 0) {
                for (DDDeformPath defPath : deformPathList) {
                    DrawDataCreator create = UtModel.getDrawDataCreator(_model, defPath.getDrawData());
                    // As in attachMorphs, the snapshot precedes the change so the edit can restore
                    // the earlier guide targets.
                    SnapshotUndoEdit trackEdit = SnapshotUndoEdit.create(Translator.tr2("CUBI-0327"), create);

                    DDDeformPath[] path = (DDDeformPath[]) UtModel.flattenToArray(create.getInterpolatables(), new DDDeformPath[0]);

                    for (int i = 0; i < path.length; i++) {
                        DDDeformPath target = path[i];
                        target.clearGuideTargets();
                    }
                    edit.addEdit(trackEdit);
                }
            } else {
                for (DDDeformPath defPath : deformPathList) {
                    DrawDataCreator create = UtModel.getDrawDataCreator(_model, defPath.getDrawData());
                    SnapshotUndoEdit trackEdit = SnapshotUndoEdit.create(Translator.tr2("CUBI-0327"), create);

                    DDDeformPath[] path = (DDDeformPath[]) UtModel.flattenToArray(create.getInterpolatables(), new DDDeformPath[0]);

                    for (int i = 0; i < path.length; i++) {
                        DDDeformPath target = path[i];
                        for (DDMorph tmp : morphList) {
                            target.removeGuideTarget(tmp.getDrawData());
                        }
                    }
                    edit.addEdit(trackEdit);
                }
            }

            if (edit.getEditCount() > 0) {
                // The compound edit gets a ViewResetListener here, where attachMorphs uses
                // ViewRefreshListener.
                edit.addListener(new ViewResetListener());

                CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(edit);

                CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(edit);

                CubismApp.documents.getActiveDocument().getUndoManager().addEdit(edit);

            }

            CubismUpdater.repaintView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a color picker seeded with the parameter's current color and keeps the result as an
     * undoable change. When there is no color value for the id it throws a RuntimeException
     * instead of returning.
     */
    public static void pickParamColor(ID.Param paramId) {
        ModelDocument doc = CubismApp.documents.getActiveDocument();

        if (doc == null)
            return;

        Model targetModel = doc.getModel2();

        if (targetModel == null)
            return;

        ColorXsParam colorParam = (ColorXsParam) CubismApp.documents.getValue(paramId);
        if (colorParam == null) {
            throw new RuntimeException(Translator.tr2("CUBI-0330"));
        }
        // The current color is resolved with a null lookup and kept as beforeColor for both the
        // undo edit and the cancel branch.
        LDColor beforeColor = colorParam.resolve((ParamLookup) null);

        // The edit is created before the dialog opens, so it holds the color from before any
        // change the picker's ColorParamListener makes while the dialog is open.
        ColorChangeEdit edit = new ColorChangeEdit(paramId, beforeColor);

        LDColor color = ColorPicker.showDialog((Component) GuiUtils.getActiveWindow(), beforeColor,
                (ValueListener) new ColorParamListener(paramId));

        if (color != null) {
            color = new LDColor(color);
            colorParam = new ColorXsParam(paramId, color);
            // A confirmed color is written as a fresh ColorXsParam and then into the model's
            // parameter definition. If findDef returns another definition type, the cast throws
            // and is only printed, and the document value stays set.
            CubismApp.documents.setValue(paramId, colorParam, false);

            try {
                ParamDefColor paramDefColor = (ParamDefColor) targetModel.getParamDefSet().findDef(paramId);

                if (paramDefColor != null) {
                    paramDefColor.setColor(color);
                } else {
                    System.err.printf("param def is null for id[%s]\t\t\t\t\t@@jp.lanlanex.model3Dp.app.ModelEditorCtrl_util#selectColor()\n", paramId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both branches dispose the view before repainting, so the view is redrawn after the
            // stored value changes.
            CubismUpdater.disposeView();
            CubismUpdater.repaintView();

            CubismApp.documents.getActiveDocument().getUndoManager().addEdit(edit);
            CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(edit);
            CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(edit);

        } else {
            // On cancel the value is rewritten from beforeColor and no undo edit is added.
            colorParam = new ColorXsParam(paramId, beforeColor);
            CubismApp.documents.setValue(paramId, colorParam, false);

            CubismUpdater.disposeView();
            CubismUpdater.repaintView();
        }
    }


    /**
     * Asks for a PNG or JPEG file name, using the shared chooser and a default name ending in
     * .png, then hands the file to exportImage. It returns false on cancel or on any exception.
     */
    public static boolean chooseAndSaveImage() {
        try {
            JFileChooser chooser = FileChooserUtil.getSharedChooser();

            FileChooserUtil.setupChooser(chooser, ReleaseNotes.pngJpgFilter, Translator.tr2("CUBI-0031") + ".png");

            File f = FileChooserUtil.chooseSaveFile(CubismApp.frame, chooser);
            if (f == null)
                return false;

            return CubismCtrlUtil.exportImage(f);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when there is no document or model, or when the size dialog is not confirmed.
     * It returns true as soon as the save task is handed to Progress.run, so true does not mean
     * the file was already written.
     */
    public static boolean exportImage(File _file) {
        ModelDocument _doc = CubismApp.documents.getActiveDocument();
        if (_doc == null) {
            return false;
        }

        Model _model = _doc.getModel2();

        if (_model == null) {
            return false;
        }

        // A .jpg or .jpeg extension tells the dialog to build its JPEG variant. Every other
        // extension is treated as non-JPEG.
        boolean jpeg = FileUtil.hasExtension(_file, new String[]{".jpg", ".jpeg"});
        ImageSizeDialog dialog = new ImageSizeDialog(CubismApp.frame);

        // The scale remembered under saveImageScale seeds the dialog together with the canvas
        // width and height. It is 1.0 when nothing is stored.
        double scale = (Double) ComponentSetup.getValueOrDefault("jp.lanlanex.model3Dp.app.ModelEditorCtrl_util",
                "saveImageScale", Double.valueOf(1.0D));

        dialog.build(jpeg);
        dialog.setImageSize(_doc.createCanvas().getWidth(), _doc.createCanvas().getHeight(), scale);

        try {
            // A failure while fixing the size is printed and the dialog is still shown.
            dialog.setFixedSize(CubismApp.documents.isEditionActive());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        dialog.pack();
        GuiUtils.centerOnParent(dialog, CubismApp.frame);
        dialog.setVisible(true);


        // The confirmation flag is read after setVisible returns.
        if (!dialog.isConfirmed()) {
            return false;
        }

        // A size above 2048 on either side only shows a hint the user can skip, and the export
        // continues. For example, 3000 by 1000 shows the hint, while 2048 by 2048 does not.
        if (dialog.getOutputWidth() > 2048 || dialog.getOutputHeight() > 2048) {
            GuiUtils.showSkippableHint(GuiUtils.getActiveWindow(),
                    "jp.telvifen.cubism.ctrl.CubismCtrl_util",
                    "hint_dstsize",
                    Translator.tr2("CUBI-0003"),
                    Translator.tr2("CUBI-1474"));
        }

        Progress.run(CubismApp.frame, new ImageSaveTask(_file, dialog, _model));

        return true;
    }


    /**
     * Adds an ellipse-shaped point curve sized by computeCanvasBounds to the active model. The
     * palette's X scale and _rp are passed through to the shape factory. It does nothing without a
     * document or model.
     */
    public static void applyPointCurve(int _rp) {
        ModelDocument document = CubismApp.documents.getActiveDocument();

        if (document == null)
            return;

        Model model = document.getModel2();

        if (model == null)
            return;

        DrawSettings settings = UiColors.paletteFactory;

        Bounds bounds = computeCanvasBounds(settings, document.createCanvas());

        PointShape source = PointShapeFactory.createEllipseShape(
                bounds,
                settings.getScaleX(), _rp);

        DrawDataSetup setup = new DrawDataSetup(document, model, settings, false, source);

        applyShapeEdit(setup);

    }


    /**
     * Same as applyPointCurve but with a rectangle shape and no extra argument.
     */
    public static void applyDefaultPointCurve() {
        ModelDocument document = CubismApp.documents.getActiveDocument();

        if (document == null)
            return;

        Model model = document.getModel2();

        if (model == null)
            return;

        DrawSettings settings = UiColors.paletteFactory;

        Bounds bounds = computeCanvasBounds(settings, document.createCanvas());

        PointShape source = PointShapeFactory.createRectShape(
                bounds,
                settings.getScaleX());
        DrawDataSetup setup = new DrawDataSetup(document, model, settings, false, source);

        applyShapeEdit(setup);
    }

    // Canvas pixel coordinates on the root base data, normalized 0..1 coordinates otherwise
    private static Bounds computeCanvasBounds(DrawSettings _rv, ImageCanvas _rp){
        // This is the shape's side as a fraction of the unit square in the normalized branch.
        double _writable = 1.0d / 3.0d;

        double w;
        double h;
        double x;
        double y;


        // On the root base data the square's side is a third of the average of canvas width and
        // height, centred on the canvas. For a 1200 by 900 canvas, w = 2100 / 2 / 3 = 350 and the
        // centre is (600, 450), giving bounds (425, 275, 350, 350).
        if (IDa.BaseData.BASE_DATA.equals(_rv.getBaseData())) {
            w = (_rp.getWidthPixels() + _rp.getHeightPixels()) / 2.0 / 3.0;
            h = w;
            x = _rp.getWidthPixels() / 2.0;
            y = _rp.getHeightPixels() / 2.0;
        }
        else {
            // In any other base data the square is a third of the unit range, centred at 0.5. That
            // gives bounds (1/3, 1/3, 1/3, 1/3).
            w = 1.0 * _writable;
            h = 1.0 * _writable;
            x = 0.5;
            y = 0.5;
        }


        // The centre and size are converted to a top-left corner plus width and height.
        return new Bounds(x - w * 0.5, y - h * 0.5, w, h);
    }


    /**
     * Registers the edit built by DrawDataSetup and makes the new draw data the only selection.
     * Undo selection is saved before the selection changes and redo selection after it, so undo
     * restores the previous selection and redo selects the new shape.
     */
    private static void applyShapeEdit(DrawDataSetup setup){

        IDa.DrawData id = setup.getDrawData();
        NamedEdit edit = setup.getResult();

        edit.addStateListener( new ViewUpdateListener() );
        CubismApp.documents.getActiveDocument().getUndoManager().addEdit( edit );

        ObjectSelection os =
                (ObjectSelection) CubismApp.documents.getActiveDocument().getModel().getState( ObjectSelection.objectSelector );
        CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection( edit );
        os.clear();
        os.select( id );
        os.refresh(0);
        CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection( edit );

        CubismUpdater.repaintView();
    }





    /**
     * Copies each selected part's current state from the model's runtime context to the system
     * clipboard as a ClipboardPayload. Parts whose creator or binding fails are printed and left
     * out, so the payload can hold fewer entries than the selection. It adds nothing to the undo
     * history.
     */
    public static void copySelectionToClipboard(){

        ModelDocument doc = CubismApp.documents.getActiveDocument();
        if( doc == null ) return;

        Model md = doc.getModel2();

        ObjectSelection oSel = (ObjectSelection)doc.getModel().getState( ObjectSelection.objectSelector );
        PointSelection pSel = (PointSelection)doc.getModel().getState( PointSelection.pointSelector );
        ParamSelection ps = (ParamSelection)doc.getModel().getState( ParamSelection.paramSelector );
        // This single parameter-selection snapshot is shared as beforeHandle by every entry.
        StateMap beforeSM = ps.snapshot();


        ModelDrawContext mdc = md.getRuntimeModel();

        ID[] ids = oSel.getObjects();
        ArrayList<PartsUndoState> pusList = new ArrayList<>();
        for( int i=0; i<ids.length; ++i ) {
            try{
                IPartsTarget target = UtModel.getCreator( md, ids[i] );

                IPartsBinding binding = target.create( mdc );

                PartsUndoState pus = new PartsUndoState();
                pus.partsData = binding;
                pus.beforeHandle = beforeSM;
                // afterHandle holds the point selection. applyBlendData later reads its value map
                // of points to per-point weights to decide between per-point and whole-data
                // blending.
                pus.afterHandle = pSel.snapshot();
                pus.partsGroup = target;

                pusList.add( pus );

            }catch( Exception e ){ e.printStackTrace();}
        }
        PartsUndoState[] pusArray = pusList.toArray( new PartsUndoState[]{} );

        //clipboard
        ClipboardPayload data = new ClipboardPayload( pusArray );
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // ClipboardLossLogger is registered as the clipboard owner and is told when other content
        // replaces this payload.
        toolkit.getSystemClipboard().setContents(
                data,
                new ClipboardLossLogger() );
    }

    /**
     * Blends the clipboard states in at full weight, factor 1.
     */
    public static void applyFullBlend(){
        applyBlendWeight( 1f );
    }
    /**
     * Asks for a blend weight in percent, remembers what was typed, and applies it as a fraction.
     * For example, 50 is stored as 50 and applied as 0.5, and 150 is applied as 1.5. Cancel
     * returns, NaN returns, and text that does not parse throws NumberFormatException, which is
     * printed.
     */
    public static void promptBlendWeight(){
        try {
            Float def = (Float)ComponentSetup.getValueOrDefault(
                    "jp.telvifen.cubism.ctrl.CubismCtrl_util",
                    "blendweight",
                    new Float( 100f )
            );

            // The last stored value, or 100 when none exists, pre-fills the input box.
            String _s = JOptionPane.showInputDialog(
                    GuiUtils.getActiveWindow(),
                    Translator.tr2("CUBI-0335"),
                    def.floatValue()
            );

            if( _s == null ) return;
            float val = Float.parseFloat( _s );

            if( Float.isNaN( val ) ) return;

            ComponentSetup.putValue(
                    "jp.telvifen.cubism.ctrl.CubismCtrl_util",
                    "blendweight",
                    new Float( val )
            );

            val *= 0.01f;

            applyBlendWeight( val );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blends the clipboard's PartsUndoState array into the active document's runtime data by
     * _weight as one compound edit. If the clipboard holds another flavor, getData throws and the
     * exception is only printed.
     */
    public static void applyBlendWeight( float _weight ){
        try {

            ModelDocument _doc = CubismApp.documents.getActiveDocument();
            if( _doc == null ) return;

            ModelDrawContext mdc = _doc.getModel2().getRuntimeModel();

            PartsUndoState[] pusArray =
                    (PartsUndoState[])Toolkit.getDefaultToolkit().getSystemClipboard().getData(
                            clipboardFlavor
                    );
            if( pusArray == null ) return;

            CompoundEdit cEdit = new CompoundEdit( Translator.tr2("CUBI-0336") );
            applyBlendData( mdc, pusArray, _weight, cEdit );

            // The selection is not changed here, so the undo and redo selections saved after
            // registration are the same.
            CubismApp.documents.getActiveDocument().getUndoManager().addEdit( cEdit );
            cEdit.addListener( new RefreshActionListener() );
            _doc.getUndoManager().saveUndoSelection( cEdit );
            _doc.getUndoManager().saveRedoSelection( cEdit );

            CubismUpdater.repaintView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Blends the stored states into the current model data by the given factor.
     */
    public static void applyBlendData(
            ModelDrawContext _mdc,
            PartsUndoState[] _data,
            float _factor,
            CompoundEdit cEdit ){


        // updateAll runs first so the runtime data reflects the current parameter values before
        // entries are looked up and compared.
        _mdc.updateAll();

        // Each entry is handled on its own. An exception, including an unsupported creator type,
        // is printed and the loop moves on to the next entry.
        for( int i=0; i<_data.length; ++i ){
            try {
                PartsUndoState pus = _data[i];
                IPartsTarget creator = pus.partsGroup;

                // A snapshot without a point-value map yields null here. keySet then throws, and
                // the catch skips that entry.
                HashMap< TransformablePoint, Float > map =
                        (HashMap< TransformablePoint,Float >)pus.afterHandle.get( PointSelection.valueKey );

                Set< TransformablePoint > pointSet =  map.keySet();


                if( creator instanceof DrawDataCreator  ){

                    IDrawData data = _mdc.getDrawDataById( ( (DrawDataCreator) creator ).getId() );

                    // The stored state is blended only when the current draw data for the same id
                    // passes isSameAs against it. Otherwise the entry is skipped without an edit.
                    if( data != null && data.isSameAs( (IDrawData) pus.partsData  ) ){
                        SnapshotUndoEdit trackEdit =
                                SnapshotUndoEdit.create( Translator.tr2("CUBI-0336"), data );

                        // With selected points on a morph, only those points move, each by _factor
                        // times its own weight. For example, _factor 0.5 and a weight of 0.8 give
                        // a lerp parameter of 0.4. Points missing from either copy are skipped.
                        if( !pointSet.isEmpty() && data instanceof DDMorph ){
                            DDMorph _morph = (DDMorph)data;
                            DDMorph _copy = (DDMorph)pus.partsData;

                            for( TransformablePoint tPoint : pointSet ){
                                float factor = map.get( tPoint );
                                AbstractPointData _before =
                                        _copy.findPointOf( tPoint );
                                AbstractPointData _after =
                                        _morph.findPointOf( tPoint );

                                if( _before == null || _after == null ) continue;

                                Point2 interpolated = _after.lerp( _before, _factor * factor );

                                _after.setLocation( interpolated.x, interpolated.y );
                            }
                        }
                        else {
                            // Without selected points, or for non-morph data, the whole draw data
                            // is interpolated with the stored copy by _factor and written back.
                            IDrawData blended = (IDrawData) data.interpolate( (IDrawData) pus.partsData , _factor );

                            data.setValue( blended );
                        }

                        cEdit.addEdit( trackEdit );
                    }
                }
                else if( creator instanceof IBaseDataCreator ){

                    // Base data is looked up through the creator's created base-data id. A missing
                    // entry is skipped.
                    IBaseCreatorEnt ent = _mdc.getBaseCreatorEnt(
                            ((IBaseDataCreator) creator).getCreateBaseData() );

                    if( ent != null ) {
                        SnapshotUndoEdit trackEdit = SnapshotUndoEdit.create( Translator.tr2("CUBI-0336"), ent );

                        IBaseCreatorEnt blended = (IBaseCreatorEnt) ent.interpolate( (IBaseCreatorEnt) pus.partsData , _factor );

                        ent.setValue( blended );
                        cEdit.addEdit( trackEdit );


                        // CreatorEntListener is attached to the snapshot edit, so undo and redo
                        // state changes of the snapshot reach this entry.
                        trackEdit.addStateListener(
                                new CreatorEntListener( ent )
                        );

                        // Links are rebuilt on the entry's creator after the new value is set.
                        ent.getCreator().linkEnts();
                    }
                }
                else {
                    throw new RuntimeException( "Not supported ::" +  creator );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads lines of the form "PARAM_ID": value and sets those values on the parameter selection.
     *
     * @param _s
     */
    public static void pasteParamValues(String _s) {

        ModelDocument _doc = CubismApp.documents.getActiveDocument();
        if (_doc == null) return;

        Model _model = _doc.getModel2();
        ObjectSelection os = (ObjectSelection) _doc.getModel().getState(ObjectSelection.objectSelector);
        ParamSelection ps = (ParamSelection) _doc.getModel().getState(ParamSelection.paramSelector);
        StateMap beforeSM = ps.snapshot();


        // Each line must split on ':' into exactly two pieces, so lines with no colon or with
        // extra colons are ignored. For example, "PARAM_ANGLE_X": 12.5, gives id PARAM_ANGLE_X and
        // value 12.5.
        String[] params = _s.split("\n");

        for (int i = 0; i < params.length; ++i) {
            try {
                String[] split = params[i].split(":");

                if (split == null || split.length != 2)
                    continue;

                String m_sParamId = trimQuotes(split[0]);
                float val = parseTrimmedFloat(split[1]);

                // Every line that parses is printed, including those whose id is then skipped.
                System.out.printf("[%s] : %f\t\t\t\t\t@CubismCtrl_util\n", m_sParamId, val);

                // Only ids beginning with PARAM_ are applied. The values go to the parameter
                // selection, and no undo edit is added.
                if (m_sParamId.startsWith("PARAM_")) {
                    ps.setValue(new ID.Param(m_sParamId), val);
                }
            } catch (Exception e) {
                // A bad number lands here, and only that line is logged.
                System.out.printf("failed to parse line : %s\t\t\t\t\t@@CubismCtrl_util\n", params[i]);
            }
        }

        // The view is repainted and reloaded, the palette is updated, and the main area is
        // repainted so the new parameter values show.
        CubismUpdater.repaintView();
        CubismUpdater.reloadView(false);
        CubismUpdater.updatePalette(false);
        CubismUpdater.repaintMain();
    }


    /**
     * Trims whitespace and drops one leading and one trailing double quote if present. For
     * example, '  "PARAM_X" ' becomes PARAM_X.
     */
    private static String trimQuotes(String str) {
        String s = str.trim();

        if (s.startsWith("\"")) {
            s = s.substring(1, s.length()).trim();
        }

        if (s.endsWith("\"")) {
            s = s.substring(0, s.length() - 1).trim();
        }

        return s;
    }

    /**
     * 末尾のカンマを除いた上でparseする
     */
    private static float parseTrimmedFloat(String str) {
        String s = str.trim();

        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1).trim();
        }

        // Text that is still not a number throws NumberFormatException to the caller.
        return Float.parseFloat(s);
    }

    /**
     * Runs the automatic blend over two chosen parameters. It picks target parts and keeps those
     * keyed at the minimum, maximum and midpoint of both parameters. It then reworks each of the
     * four parameter corners with applyBlendCorners and records all changes as one compound edit.
     */
    public void runAutoBlend() {
        ModelDocument doc = CubismApp.documents.getActiveDocument();
        Model model = doc.getModel2();

        // ID列挙
        ObjectSelection oSel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
        ID[] ids = oSel.getObjects();


        ModelDrawContext drawContext = model.getRuntimeModel();


        // point selection
        PointSelection pSel = (PointSelection) doc.getModel().getState(PointSelection.pointSelector);
        // Clearing the point selection first means every later snapshot carries no selected
        // points, so applyBlendData takes its whole-data branch. The selection stays cleared even
        // if the dialog is cancelled.
        pSel.clear();

        // clipboardに使う
        StateMap stateMap = ((ParamSelection) doc.getModel().getState(ParamSelection.paramSelector)).snapshot();


        // 設定
        AutoBlendController autoBlend = new AutoBlendController();
        if (!autoBlend.showDialog(GuiUtils.getActiveWindow(), model)) {
            return;
        }

        // 今回使うパラメータ
        AutoBlendSetting setting = autoBlend.getSetting();
        ID.Param param_0 = setting.getFirstParam();
        ID.Param param_1 = setting.getSecondParam();
        ID.Param[] paramArray = {param_0, param_1};

        // 適用対象
        ArrayList<ID> targetIds = new ArrayList<>();
        // In selected mode a selected part is kept only if its creator's ranges contain both
        // chosen parameters. In the other mode, every draw data or base data holding both
        // parameters is added, depending on the two setting flags.
        if (setting.getBlendTarget() == BlendTarget.SELECTED) {
            // 選択されたもののみ対象
            for (int i = 0; i < ids.length; ++i) {
                ID tmpId = ids[i];

                IPartsTarget tmpCreator = UtModel.getCreator(model, tmpId);

                if (tmpCreator instanceof DrawDataCreator) {
                    if (UtModel.containsAllParams(((DrawDataCreator) tmpCreator).getRangeList(), paramArray)) {
                        targetIds.add(tmpId);
                    }
                } else if (tmpCreator instanceof IBaseDataCreator) {

                    if (UtModel.containsAllParams(((IBaseDataCreator) tmpCreator).getRanges(), paramArray)) {
                        targetIds.add(tmpId);
                    }
                }
            }
        } else {
            if (setting.drawsDrawables()) {
                ListUtil.addAll(targetIds, UtModel.getDrawDataIdsWithParams(model, paramArray));
            }
            if (setting.deformsDeformers()) {
                ListUtil.addAll(targetIds, UtModel.getBaseDataIdsWithParams(model, paramArray));
            }
        }

        // 編集不可ロックのもの、非表示のもののみの場合は除外
        if (setting.isSkipLocked()) {
            Iterator<ID> it = targetIds.iterator();

            while (it.hasNext()) {
                if (UtModel.isEditable(model, it.next())) {
                    it.remove();
                }
            }
        }
        // When invisible parts are to be skipped, ids that UtModel.isRenderable rejects are
        // removed.
        if (setting.isSkipInvisible()) {
            Iterator<ID> it = targetIds.iterator();

            while (it.hasNext()) {
                if (!UtModel.isRenderable(model, it.next())) {
                    it.remove();
                }
            }
        }

        // パラメータ定義
        ParamDefDouble paramDef_0 = (ParamDefDouble) model.getParamDefSet().findDef(param_0);
        ParamDefDouble paramDef_1 = (ParamDefDouble) model.getParamDefSet().findDef(param_1);


        // ***************************
        // 対象外のコンテナを除外

        Iterator<ID> it = targetIds.iterator();
        // A part is kept only if its keys for both parameters reach the definition's minimum and
        // maximum and include the midpoint. For a -30..30 parameter, keys -30, 0, 30 pass, while
        // -30, 30 fail.
        while (it.hasNext()) {
            IPartsTarget tmpCreator = UtModel.getCreator(model, it.next());

            HashMap<ID.Param, double[]> map = new HashMap<>();

            collectParamValues(tmpCreator.getInterpolatables(), param_0, param_1, map);

            boolean r0Edge = coversRange(paramDef_0, map.get(param_0));
            boolean r1Edge = coversRange(paramDef_1, map.get(param_1));

            if (!(r0Edge && r1Edge)) {
                it.remove();
            }
        }


        // ***************************
        // clipboard data作成～貼り付け
        CompoundEdit baseEdit = new CompoundEdit(
                CubismApp.mainFrame.autoBlendCommand.getTitle());

        // The default values serve as the centre passed to applyBlendCorners, which may differ
        // from the midpoint that coversRange checks.
        final double defP0 = paramDef_0.getDefaultValue();
        final double defP1 = paramDef_1.getDefaultValue();

        // The four calls handle corners (min,min), (min,max), (max,min) and (max,max) in that
        // order, all adding to baseEdit. Later corners therefore run on data already changed by
        // earlier ones.
        applyBlendCorners(model, drawContext, pSel, stateMap, targetIds, param_0, param_1, paramDef_0.getMinValue(), paramDef_1.getMinValue(), defP0, defP1, baseEdit);
        applyBlendCorners(model, drawContext, pSel, stateMap, targetIds, param_0, param_1, paramDef_0.getMinValue(), paramDef_1.getMaxValue(), defP0, defP1, baseEdit);
        applyBlendCorners(model, drawContext, pSel, stateMap, targetIds, param_0, param_1, paramDef_0.getMaxValue(), paramDef_1.getMinValue(), defP0, defP1, baseEdit);
        applyBlendCorners(model, drawContext, pSel, stateMap, targetIds, param_0, param_1, paramDef_0.getMaxValue(), paramDef_1.getMaxValue(), defP0, defP1, baseEdit);


        CubismApp.documents.getActiveDocument().getUndoManager().addEdit(baseEdit);
        // A RefreshListener on this instance is attached to the compound edit, and then both
        // selections are saved.
        baseEdit.addListener(new RefreshListener(this));
        doc.getUndoManager().saveUndoSelection(baseEdit);
        doc.getUndoManager().saveRedoSelection(baseEdit);

        CubismUpdater.repaintView();

    }


    /**
     * For corner (val_0, val_1) with centre (center_0, center_1), three snapshots are blended into
     * the corner. The state at (val_0, center_1) goes in with weight 1. The state at (center_0,
     * val_1) then goes in with weight 0.5, and the state at the centre with weight -1. Each
     * snapshot is taken after the parameters are passed to addDoubleParam, and each blend after
     * they are moved back to the corner. The order matters because each blend changes model data
     * that later snapshots read.
     */
    private void applyBlendCorners(
            Model model, ModelDrawContext drawContext, PointSelection pSel, StateMap stateMap, ArrayList<ID> targets,
            ID.Param param_0, ID.Param param_1, double val_0, double val_1, double center_0, double center_1,
            CompoundEdit baseEdit) {

        drawContext.addDoubleParam(param_0, val_0, true);
        drawContext.addDoubleParam(param_1, center_1, true);
        ClipboardPayload cpData = createClipboardData(model, drawContext, pSel, stateMap, targets);

        drawContext.addDoubleParam(param_0, val_0, true);
        drawContext.addDoubleParam(param_1, val_1, true);
        applyBlendData(drawContext, cpData.getStates(), 1.0f, baseEdit);

        drawContext.addDoubleParam(param_0, center_0, true);
        drawContext.addDoubleParam(param_1, val_1, true);
        ClipboardPayload cpData2 = createClipboardData(model, drawContext, pSel, stateMap, targets);

        drawContext.addDoubleParam(param_0, val_0, true);
        drawContext.addDoubleParam(param_1, val_1, true);
        applyBlendData(drawContext, cpData2.getStates(), 0.5f, baseEdit);

        drawContext.addDoubleParam(param_0, center_0, true);
        drawContext.addDoubleParam(param_1, center_1, true);
        ClipboardPayload cpData3 = createClipboardData(model, drawContext, pSel, stateMap, targets);

        drawContext.addDoubleParam(param_0, val_0, true);
        drawContext.addDoubleParam(param_1, val_1, true);
        applyBlendData(drawContext, cpData3.getStates(), -1f, baseEdit);
    }

    /**
     * Builds a payload shaped like copySelectionToClipboard's for the given ids. updateAll runs
     * first so each binding reflects the parameters just passed to drawContext. Ids whose creator
     * fails are printed and left out.
     */
    public ClipboardPayload createClipboardData(
            Model model, ModelDrawContext drawContext, PointSelection pSel, StateMap stateMap, ArrayList<ID> targets) {


        drawContext.updateAll();

        ArrayList<PartsUndoState> pusList = new ArrayList<>();
        Iterator<ID> it = targets.iterator();

        while (it.hasNext()) {
            ID tmpId = it.next();
            try {
                IPartsTarget target = UtModel.getCreator(model, tmpId);

                IPartsBinding binding = target.create(drawContext);

                PartsUndoState pus = new PartsUndoState();
                pus.partsData = binding;
                pus.beforeHandle = stateMap;
                pus.afterHandle = pSel.snapshot();
                pus.partsGroup = target;

                pusList.add(pus);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PartsUndoState[] pusArray = pusList.toArray(new PartsUndoState[]{});

        return new ClipboardPayload(pusArray);
    }

    /**
     * Checks the first pivot against the minimum and the last pivot against the maximum within
     * 1e-5, which assumes ascending order. It also looks for any pivot at the midpoint. For a 0..1
     * definition, {0, 0.5, 1} is true and {0, 1} is false. An empty array throws.
     */
    public boolean coversRange(ParamDefDouble paramDef, double[] pivots) {

        double eps = 1e-5;

        boolean r0Edge = true;
        r0Edge &= MathUtil.isWithin(paramDef.getMinValue(), pivots[0], eps);
        r0Edge &= MathUtil.isWithin(paramDef.getMaxValue(), pivots[pivots.length - 1], eps);

        // 中間点含む
        double center = (paramDef.getMaxValue() + paramDef.getMinValue()) * 0.5;

        boolean centerIncl = false;
        for (int i = 0; i < pivots.length; ++i) {
            if (MathUtil.isWithin(pivots[i], center, eps))
                centerIncl = true;
        }
        r0Edge &= centerIncl;
        return r0Edge;
    }

    public void collectParamValues(
            IInterpolatable[] tBaseList,
            ID.Param param_0, ID.Param param_1,
            HashMap<ID.Param, double[]> paramSet) {
        // Only the first element of each level is inspected. If it is a Range whose parameter
        // matches either given one, its bounds are stored under that parameter, and the walk
        // continues into its pivots. It stops at the first element that is not a Range, and an
        // empty array throws.
        if (tBaseList[0] instanceof Range) {
            Range _range = (Range) tBaseList[0];

            ID.Param targetParam = _range.getTargetParam();

            if (targetParam.equals(param_0) || targetParam.equals(param_1)) {
                paramSet.put(targetParam, _range.copyBounds());
            }

            collectParamValues(_range.getPivots(), param_0, param_1, paramSet);

        }
    }

    public static void openTextureEditor(){
        // The editor is constructed with false, and the reference is not kept.
        TextureEditor editor = new TextureEditor( false );
    }

    /**
     * Starts the viewer without a file. On Windows it runs the install path, and elsewhere it runs
     * "open" on the app path after checking that it exists. Any failure shows a yes/no dialog, and
     * yes opens the viewer's download page in the browser.
     */
    public static void launchViewer(){
        try{
            if( AppPaths.isWindows()){
                String[] cmds = new String[]{
                        (new File(viewerPathX86)).exists() ? viewerPathX86 : viewerPath
                };
                System.out.printf("cmds : %s\t\t\t\t\t@CubismCtrl_util\n", (Object)cmds);
                // exec starts the process and returns without waiting for the viewer to exit.
                Runtime.getRuntime().exec(cmds);
            } else{
                if(!(new File(viewerAppMac)).exists())
                    throw new Exception("Live2D Viewer.app not founds");
                String[] cmds = new String[]{
                        "open",viewerAppMac
                };
                System.out.printf("cmds : %s\t\t\t\t\t@CubismCtrl_util\n", (Object)cmds);
                Runtime.getRuntime().exec(cmds);

            }

        } catch(Exception ex){
            ex.printStackTrace();
            int choice= JOptionPane.showConfirmDialog(
                    GuiUtils.getActiveWindow(),
                    Translator.tr2("CUBI-1571"),
                    Translator.tr2("CUBI-0003"),
                    JOptionPane.YES_NO_OPTION);
            if ( choice == JOptionPane.YES_OPTION) {
                UtBrowser.open("http://downloads.example/cubism2/tools/viewer");
            }
        }
    }

    /**
     * Exports the active model to a fresh file in the mocPreview temp folder and opens it in the
     * viewer. Failures, including no active document, lead to the same download-page prompt as
     * launchViewer.
     */
    public static void previewModel(){

        try
        {
            File path = new File(AppPaths.getTempDir(), "mocPreview");
            FileUtil.ensureDirectory(path);

            Model model = CubismApp.documents.getActiveDocument().getModel2();
            // A unique name based on PreviewModel.moc avoids reusing an earlier preview file.
            File tempFile = FileUtil.toUniqueFile(new File(path, "PreviewModel.moc"));

            ExportSettings settings = new ExportSettings();
            settings.setExportTargets(model.getExportTargets());
            // The first export target is used, so the model needs at least one. The dialog is
            // created only to load its stored settings into this settings object and is not shown.
            settings.setExportTarget(model.getExportTargets()[0]);
            ExportDialog dialog = new ExportDialog(settings);
            dialog.loadSettings();

            // Deleting first means the existence check after export reflects only this export.
            FileUtil.deleteFile(tempFile);

            CubismController.exportModel(model, tempFile, settings, null);

            // If the export produced no file, a message is shown and the viewer is not started.
            if (!tempFile.exists()) {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1572"));
                return;
            }

            openInViewer(tempFile);

        } catch (Exception ex){
            ex.printStackTrace();
            int choice= JOptionPane.showConfirmDialog(
                    GuiUtils.getActiveWindow(),
                    Translator.tr2("CUBI-1571"),
                    Translator.tr2("CUBI-0003"),
                    JOptionPane.YES_NO_OPTION);
            if ( choice == JOptionPane.YES_OPTION) {
                UtBrowser.open("http://downloads.example/cubism2/tools/viewer");
            }
        }
    }


    /**
     * Opens _f in the viewer by passing its canonical path as an argument, after "--args" when
     * using open. Failures lead to the same download-page prompt.
     */
    public static void openInViewer(File _f){
        try{
            if( AppPaths.isWindows()){
                String[] cmds = new String[]{
                        (new File(viewerPathX86)).exists() ? viewerPathX86 : viewerPath,
                        _f.getCanonicalPath()
                };
                System.out.printf("cmds : %s\t\t\t\t\t@CubismCtrl_util\n", (Object)cmds);
                Runtime.getRuntime().exec(cmds);
            } else{
                if(!(new File(viewerAppMac)).exists())
                    throw new Exception("Live2D Viewer.app not founds");
                String[] cmds = new String[]{
                        "open",viewerAppMac,"--args",_f.getCanonicalPath()
                };
                System.out.printf("cmds : %s\t\t\t\t\t@CubismCtrl_util\n", (Object)cmds);
                Runtime.getRuntime().exec(cmds);

            }

        } catch(Exception ex){
            ex.printStackTrace();
            int choice= JOptionPane.showConfirmDialog(
                    GuiUtils.getActiveWindow(),
                    Translator.tr2("CUBI-1571"),
                    Translator.tr2("CUBI-0003"),
                    JOptionPane.YES_NO_OPTION);
            if ( choice == JOptionPane.YES_OPTION) {
                UtBrowser.open("http://downloads.example/cubism2/tools/viewer");
            }
        }
    }
}

/*
 * Mirrors the parts held in the active document's timeline horizontally, vertically or both, as
 * chosen in a settings dialog. flipSelected gathers the targets and settings and passes them
 * through flipAll and flipEach to flipId. flipId resolves each ID to its draw data or base data
 * entries and hands each one to flipOne, which applies the mirror matrix and adjusts rotation.
 * Each change is preceded by a SnapshotUndoEdit in one CompoundEdit, which later also takes
 * parameter resets and is registered with the undo manager only if it holds edits. Children
 * attached to a flipped base data are flipped too, with rules chosen by parent and child kind.
 */
package jp.telvifen.cubism.backup;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ui.dialog2.DialogOpener;
import jp.telvifen.cubism.ui.dialog2.ViewSettings;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TransformUtil;

public class PartsFlipper
{


    public static void flipSelected()
    {


        try
        {
            // Unlicensed editions get a message and no flip.
            if (CubismApp.documents.getEdition().isUnlicensed())
            {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                        Translator.tr2("CUBI-1569"));
                return;
            }

            ModelDocument doc = CubismApp.documents.getActiveDocument();
            if (doc == null)
            {
                return;
            }
            Model model = doc.getModel2();

            // The timeline's objects are the flip targets, so an empty timeline leaves nothing to
            // do.
            if (doc.getTimeline().size() < 1)
            {
                return;
            }


            ID [] ids = doc.getTimeline().getObjects();


            // ダイアログ表示
            ViewSettings vs = null;
            // Settings are loaded for the model and then updated for the selected IDs before the
            // dialog shows them; a cancelled dialog ends the command before any edit is made.
            vs = ViewSettings.load(model, true);
            vs.updateParams(model, ids);


            {

                DialogOpener fctry = new DialogOpener(vs);
                if (!fctry.show(CubismApp.frame))
                {
                    return;
                }

            }

            // 変数定義

            CompoundEdit ce = new CompoundEdit(Translator.tr2("CUBI-0328"));
            // 変形 反転／逆回転
            flipAll(model, ids, vs, ce);

            // 初期化を実行
            ArrayList params = vs.getSelectedParams();


            // Parameter resets cover the selected IDs plus their related IDs, and each selected
            // parameter is reset across that whole set with its edits added to the same compound,
            // so flip and reset form one undoable step.
            ID [] cids = UtModel.getRelatedIds(model, ids, true);
            for(Iterator it = params.iterator(); it.hasNext();)
            {
                ID.Param pId = (ID.Param)it.next();

                CubismController.initParam(model, cids, pId, ce);
            }

            // An empty compound, for example when neither axis was chosen and no parameter was
            // selected, is never registered. Both selections are saved before the edit is added,
            // so undo and redo record the same selection.
            if (ce.getEditCount() > 0)
            {
                ce.addListener(new RefreshOnUndo());
                CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection(ce);
                CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection(ce);
                CubismApp.documents.getActiveDocument().getUndoManager().addEdit(ce);

            }


            // This refresh order matches RefreshOnUndo, which repeats it whenever the compound
            // edit changes state.
            CubismUpdater.updatePaletteDefault();
            CubismUpdater.removeModel();
            CubismUpdater.refreshAll();
            CubismUpdater.repaintView();

        }
        catch (Exception e)
        {
            // Any failure, including the RuntimeException thrown for an unsupported part kind, is
            // printed here and skips registration and the refresh.
            e.printStackTrace();
        }



    }

    //==========================================================================
    @SuppressWarnings("unchecked")
    static public void flipAll(Model model, ID [] ids, ViewSettings vs, CompoundEdit compound) throws TransformException, CloneException
    {
        // 変形 反転／逆回転
        flipEach(model, ids, vs, compound);

    }



    //==========================================================================

    private static void flipBaseData(Model model, IBaseDataCreator creator, CompoundEdit compound) throws CloneException
    {


        //指定のBaseをペアレントにしているParentが存在するならそのパーツ

        IPartsTarget [] chs = UtModel.getChildCreators(model, creator);
        // Walks every child creator of the given base data, recursing into nested base data, and
        // turns off blending on each DDMorph among child draw data; the snapshot is taken before
        // the change so the compound holds the earlier blend state.
        for (int i = 0; i < chs.length; i++)
        {
            IPartsTarget chc = chs[i];
            if (chc instanceof IBaseDataCreator)
            {
                flipBaseData(model, (IBaseDataCreator)chc, compound);
            }
            else if (chc instanceof DrawDataCreator)
            {
                IDrawData [] chc_dds = (IDrawData [])UtModel.flattenToArray(((DrawDataCreator)chc).getInterpolatables(), new IDrawData[0]);
                for (int j = 0; j < chc_dds.length; j++)
                {
                    IDrawData dd = chc_dds[j];

                    if (dd instanceof DDMorph)
                    {

                       compound.addEdit( SnapshotUndoEdit.create("culling", dd));
                       ((DDMorph)dd).setBlendEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * With recursive set, returns every interpolatable draw data of the creator flattened into one
     * array; otherwise only the runtime draw data for the creator's own draw data ID, or an empty
     * array when the runtime model has none, so callers can loop without a null check.
     */
    private static IDrawData [] collectDrawData(Model model, DrawDataCreator dc, boolean recursive)
    {
        IDrawData [] dds = null;

        if (recursive)
        {
            dds = (IDrawData [])UtModel.flattenToArray(dc.getInterpolatables(), new IDrawData[0]);
        }
        else
        {
            IDrawData _dd = model.getRuntimeModel().getDrawData(dc.getDrawData());
            dds = (_dd == null) ? new IDrawData[0] : new IDrawData[]{_dd};
        }
        return  dds;

    }
    /**
     * Uses the same rule as collectDrawData for base creator entries: all interpolatables when
     * recursive, otherwise the single runtime entry or an empty array.
     */
    private static IBaseCreatorEnt [] collectBaseCreatorEnts(Model model, IBaseDataCreator dc, boolean recursive)
    {
        IBaseCreatorEnt [] ces = null;
        if (recursive)
        {
            ces = (IBaseCreatorEnt [])UtModel.flattenToArray(dc.getInterpolatables(), new IBaseCreatorEnt[0]);
        }
        else
        {
            IBaseCreatorEnt _ce_dc = model.getRuntimeModel().getBaseCreatorEnt(dc.getCreateBaseData());
            ces = (_ce_dc == null) ? new IBaseCreatorEnt[0] : new IBaseCreatorEnt[]{_ce_dc};
        }
        return  ces;

    }

    /**
     * Each ID is flipped on the axes chosen in the settings: reflectH runs flipId with xAxis true,
     * reflectV with xAxis false, and both run the two passes in that order; with neither set,
     * nothing happens. isSkipSetupCulling feeds preserve and isCopyChildren feeds apply_recursive.
     */
    public static void flipEach(Model model, ID[] cids, ViewSettings vs, CompoundEdit compound) throws TransformException, CloneException
    {
        int i = 0;
        for (i = 0; i < cids.length; i++)
        {
            if (vs.isReflectH() && vs.isReflectV())
            {
                flipId(model, true, vs.isSkipSetupCulling(), vs.isCopyChildren(), cids[i], compound);
                flipId(model, false, vs.isSkipSetupCulling(), vs.isCopyChildren(), cids[i], compound);
            }
            else if (vs.isReflectH())
            {
                flipId(model, true, vs.isSkipSetupCulling(), vs.isCopyChildren(), cids[i], compound);
            }
            else if (vs.isReflectV())
            {
                flipId(model, false, vs.isSkipSetupCulling(), vs.isCopyChildren(), cids[i], compound);
            }
        }
    }

    /**
     * Draw data IDs flip their own draw data, while base data IDs flip their own entries and then
     * the children listed by getRelatedIds. Unless preserve is set, DDMorph blending is switched
     * off, either on the flipped draw data or, for base data, across every draw data below the
     * creator through flipBaseData. IDs of any other kind add no edits.
     */
    public static void flipId(Model model, boolean xAxis, boolean preserve, boolean apply_recursive, ID id, CompoundEdit ce)
        throws TransformException, CloneException
    {
        IBaseCreatorEnt [] ce_ents = null;
        IDrawData [] dds = null;
        if (id instanceof IDa.DrawData)
        {
            DrawDataCreator dc = UtModel.getDrawDataCreator(model, (IDa.DrawData) id);

            dds = collectDrawData(model, dc, apply_recursive);
            for (int i = 0; i < dds.length; i++)
            {
                IDrawData dd = dds[i];
                // A part's own draw data is flipped with rotateIsTransform true, so xAxis picks
                // which mirror scale is used.
                flipOne(model, dd, xAxis, ce, false, true);

                if (!preserve)
                {

                    if (dd instanceof DDMorph)
                    {

                       ce.addEdit( SnapshotUndoEdit.create("culling", dd));
                       ((DDMorph)dd).setBlendEnabled(false);
                    }
                }
            }

        }
        else if (id instanceof IDa.BaseData)
        {
            IBaseDataCreator creator = UtModel.getBaseDataCreator(model, (IDa.BaseData)id);

            ce_ents = collectBaseCreatorEnts(model, creator, apply_recursive);
            for (int i = 0; i < ce_ents.length; i++)
            {
                flipOne(model, ce_ents[i], xAxis, ce, false, true);
                if (!preserve)
                {
                    flipBaseData(model, creator, ce);
                }
            }


            // Each child is handled by the kind of base data it is attached to and by its own
            // kind; any pairing not listed below throws a RuntimeException.
            ID [] cids = UtModel.getRelatedIds(model, new ID[]{id}, false);
            for (int i = 0; i < cids.length; i++)
            {

                IPartsTarget tgt = UtModel.getCreator(model, cids[i]);
                IBaseDataCreator b_creator = UtModel.getBaseDataCreator(model, tgt.getBaseData());


                // Under an affine parent, every child is flipped with rotateIsTransform false, so
                // the scale is always (-1, 1) whatever xAxis is; only affine children also move
                // their origin, through rotate true.
                if (b_creator instanceof BDAffineCreator)
                {
                    if (tgt instanceof DrawDataCreator)
                    {
                        IDrawData [] _dds = collectDrawData(model, (DrawDataCreator)tgt, apply_recursive);
                        for (int j = 0; j < _dds.length; j++)
                        {
                            flipOne(model, _dds[j], xAxis, ce, false, false);
                        }
                    }
                    else if (tgt instanceof BDTransformCreator)
                    {
                        ce_ents = collectBaseCreatorEnts(model, (BDTransformCreator)tgt, apply_recursive);
                        for (int j = 0; j < ce_ents.length; j++)
                        {
                            flipOne(model, ce_ents[j], xAxis, ce, false, false);
                        }

                    }
                    else if (tgt instanceof BDAffineCreator)
                    {
                        ce_ents = collectBaseCreatorEnts(model, (BDAffineCreator)tgt, apply_recursive);
                        for (int j = 0; j < ce_ents.length; j++)
                        {
                            flipOne(model, ce_ents[j], xAxis, ce, true, false);
                        }
                    }
                    else
                    {
                        throw new RuntimeException("Not impl _" + tgt);
                    }
                }
                else if (b_creator instanceof BDTransformCreator)
                {

                    // Under a transform parent, draw data and transform children are left as they
                    // are, and affine children are flipped without moving their origin.
                    if (tgt instanceof DrawDataCreator || tgt instanceof BDTransformCreator)
                    {
                    }
                    else if (tgt instanceof BDAffineCreator)
                    {
                        ce_ents = collectBaseCreatorEnts(model, (BDAffineCreator)tgt, apply_recursive);
                        for (int j = 0; j < ce_ents.length; j++)
                        {
                            flipOne(model, ce_ents[j], xAxis, ce, false, false);
                        }
                    }
                    else
                    {
                        throw new RuntimeException("Not impl _" + tgt);
                    }

                }
                else
                {
                    throw new RuntimeException("Not impl _" + b_creator);
                }
            }
        }
    }

    private static void flipOne(Model model, IPartsBinding x, boolean xAxis, CompoundEdit ce_, boolean rotate, boolean rotateIsTransform) throws TransformException, CloneException
    {
            // The pivot is the pivot origin of the part's base data creator; with no creator it
            // falls back to the canvas center, for example (400, 300) on an 800 by 600 canvas.
            IBaseDataCreator bc = UtModel.getBaseDataCreator(model, x.getBaseData());
            Point2 apiv = (bc != null) ? bc.getPivotOrigin() : new Point2(model.getCanvas().getWidth() * 0.5, model.getCanvas().getHeight() * 0.5);

            AffineMatrix m = null;
            // With rotateIsTransform true, xAxis selects a (-1, 1) scale and false a (1, -1) scale
            // around the pivot; with it false the scale is always (-1, 1).
            if (rotateIsTransform)
            {
                m = xAxis
                    ? TransformUtil.scaleAround(apiv, -1d,  1d)
                    : TransformUtil.scaleAround(apiv,  1d, -1d)
                    ;
            }
            else
            {
                m = TransformUtil.scaleAround(apiv, -1d,  1d);
            }
            SimpleAffineTransform t = new SimpleAffineTransform(m);
            // Every binding passed here must also be Duplicable, or this cast fails with a
            // ClassCastException.
            Duplicable target = (Duplicable)x;

            // DDの変形
            // RefreshOnUndo の呼び出しは別にcompoundに追加
            SnapshotUndoEdit tef =  SnapshotUndoEdit.create(Translator.tr2("CUBI-0328"), target);

            // The snapshot above is taken before the part changes and is added to the compound
            // only after the change; an unsupported kind throws before the add.
            if (x instanceof IDrawData)
            {
                ((IDrawData)x) .apply(t);
            }
            else if (x instanceof IBaseCreatorEnt)
            {
                if (x instanceof BDAffineCreatorEnt)
                {
                    BDAffineCreatorEnt x_e = (BDAffineCreatorEnt)x;
                    if (rotate)
                    {
                        x_e.setOrigin(m.transform(x_e.getOrigin(), null));  // Originを移動
                    }
                    // Rotation is negated for xAxis and for child flips, while the vertical case
                    // uses ±180 minus r: r = 30 becomes 150, r = -30 becomes -150, and r = 0 takes
                    // the else branch and becomes -180.
                    float r = x_e.getRotate();
                    if (rotateIsTransform)
                    {
                        if (xAxis)
                        {
                            // 水平軸対称（上下ひっくり返し）
                            x_e.setRotate(-r);
                        }
                        else
                        {
                            // 縦軸対称
                            if (r > 0.)
                            {
                                x_e.setRotate(180.0F - r);
                            }
                            else
                            {
                                x_e.setRotate(-180.0F - r);
                            }


                        }
                    }
                    else
                    {
                        x_e.setRotate(- r);

                    }
                }
                else if (x instanceof BDTransformCreatorEnt)
                {
                    BDTransformCreatorEnt bdt_e = (BDTransformCreatorEnt)x;
                    // Transform entries receive the whole matrix, so their geometry is mirrored
                    // around the same pivot.
                    bdt_e.applyTransform(t);

                }
                else
                {
                    throw new RuntimeException("Not impl _" + x);
                }
            }
            else
            {
                throw new RuntimeException("Not impl _" + x);
            }

            ce_.addEdit(tef);
    }


    // -------------------------------------------------------------------------
}

/*
 * Replaces the active document's model with a copy produced through the template dialog, and
 * records the swap as one undoable edit. Before the dialog, the model's base data count decides
 * which confirmation prompt appears. After an OK, the copy may be limit-checked and is wrapped in
 * a ModelSwapEdit whose listener reloads the view on each state change. The timeline and selection
 * are then cleared between the two selection snapshots.
 */
package jp.telvifen.cubism.backup;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ui.template.TemplateData;
import jp.telvifen.cubism.ui.template.TemplateUI;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.cubism.undo.ModelSwapEdit;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.util.GuiUtils;

public class MirrorCommand
{
    boolean enabled = true;

    CubismController owner;

    public MirrorCommand(CubismController _owner)
    {
        owner = _owner;
    }


    public void mirror()
    {


        ModelDocument doc = CubismApp.documents.getActiveDocument();
        if (doc == null)
        {
            return;
        }

        Model model = doc.getModel2();


        try
        {
            // Dataが存在する場合、確認ダイアログを表示
            IDa.BaseData [] bds = UtModel.getBaseDataIds(model);
            if (bds != null)
            {
                // Only more than one base data triggers this prompt, and any answer other than
                // YES, including closing the dialog, cancels the command.
                if (bds.length > 1)
                {
                    String msg = Translator.tr2("CUBI-1565");
                    String title = Translator.tr2("CUBI-0003");
                    int ret = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(),
                            msg, title, JOptionPane.YES_NO_OPTION);

                    if (ret != JOptionPane.YES_OPTION)
                    {
                        return;
                    }

                }
            }


            // This second prompt appears only when there is no selected visible group and no base
            // data at all, and a YES answer here ends the command.
            if (model.getSelectedVisibleGroup() == null)
            {
                if (bds == null || bds.length == 0)
                {
                    // BDが未設定の場合に確認メッセージ
                    String msg = Translator.tr2("CUBI-1566");
                    String title = Translator.tr2("CUBI-0003");
                    int ret = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(),
                            msg, title, JOptionPane.YES_NO_OPTION);

                    if (ret == JOptionPane.YES_OPTION)
                    {
                        return;
                    }
                }
            }


            // テンプレート（モデルコピー）のUIを表示
            TemplateData templateData = new TemplateData();
            templateData.setModel(model);
            TemplateUI dialog = new TemplateUI(templateData);

            // Template settings are stored right after the dialog closes, whether it was confirmed
            // or cancelled.
            boolean isOkay = dialog.showDialog(CubismApp.frame, false);

            // テンプレートへの参照終了
            templateData.storeTemplateSettings();

            if (isOkay)
            {
                Model copy = templateData.getReferenceModel();

                // モデルの検証
                if (CubismApp.documents.isEditionActive())
                {
                    try
                    {
                        // A limit failure is only printed and does not stop the swap.
                        ModelLimitChecker.checkModel(copy, Translator.tr2("CUBI-1478"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }


                // ReapplyOnUndo rebuilds drawing data whenever this swap edit changes state.
                ModelSwapEdit ce = ModelSwapEdit.create(Translator.tr2("CUBI-0218"), model, copy);
                ce.addStateListener(new ReapplyOnUndo(this));

                doc.getUndoManager().addEdit(ce);
                // The undo selection is saved before the timeline and selection are cleared and
                // the redo selection after, so the undo side records the selection as it was and
                // the redo side records the cleared state.
                doc.getUndoManager().saveUndoSelection(ce);

                doc.getTimeline().clear();
                doc.getSelection().clear();

                doc.getUndoManager().saveRedoSelection(ce);

                // 描画データ構築
                CubismUpdater.reloadView(false);



            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


}

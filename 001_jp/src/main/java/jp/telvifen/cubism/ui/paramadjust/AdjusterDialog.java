/*
 * OK/Cancel dialog that keeps its ParamAdjuster and answers checkValid with that adjuster's
 * validateInput result, passing the message flag straight through.
 */
package jp.telvifen.cubism.ui.paramadjust;

import java.awt.Frame;

import jp.lanlanex.ui.cursor.OkCancelDialog;

class AdjusterDialog extends OkCancelDialog
{
    final ParamAdjuster adjuster;

    AdjusterDialog(ParamAdjuster adjuster_, Frame frame_, String title_)
    {
        super(frame_, title_);
        adjuster = adjuster_;
    }

    @Override
    protected boolean checkValid(boolean showMsg_)
    {
        return adjuster.validateInput(showMsg_);
    }
}

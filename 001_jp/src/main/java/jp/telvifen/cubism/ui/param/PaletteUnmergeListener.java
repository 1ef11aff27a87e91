/*
 * Handles the merge button on a pair row. It clears the X definition's merge-with-next flag, then
 * rebuilds the owning palette so that pairing is recomputed; exceptions are printed.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

class PaletteUnmergeListener implements ActionListener {

    private final ParamDefDouble param;
    private final Model model;

    PaletteUnmergeListener(ParamPalettePanel owner, ParamDefDouble paramDefDouble, Model model) {
        this.owner = owner;
        this.param = paramDefDouble;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // This must precede setModel, since rebuild reads the flag to choose between pair and
            // single rows.
            param.setMergeWithNext(false);
            owner.setModel(model);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    final ParamPalettePanel owner;
}

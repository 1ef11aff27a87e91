/*
 * Handles the merge button on a single-slider row. It sets the definition's merge-with-next flag,
 * then rebuilds the owning palette from the same model, which recomputes pairing.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

class PaletteMergeListener implements ActionListener {

    private final ParamDefDouble pddX;
    private final Model model;

    PaletteMergeListener(
            ParamPalettePanel owner, ParamDefDouble pddX, Model model) {
        this.owner = owner;
        this.pddX = pddX;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // This must run before setModel, because rebuild reads this flag to decide which rows
            // to pair.
            pddX.setMergeWithNext(true);
            owner.setModel(model);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    final ParamPalettePanel owner;
}

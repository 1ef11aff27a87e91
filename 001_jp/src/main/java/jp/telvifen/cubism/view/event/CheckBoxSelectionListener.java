/*
 * Applies a checkbox's state to one curve point: each action wraps the point in a one-element list
 * and passes it to the owner's setSmoothAll, together with whether the box is now selected.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;

class CheckBoxSelectionListener implements ActionListener {
    private final CurvePointData part;
    private final JCheckBox checkBox;
    final DrawHandler owner;

    CheckBoxSelectionListener(DrawHandler owner, CurvePointData part, JCheckBox checkBox) {
        this.owner = owner;
        this.part = part;
        this.checkBox = checkBox;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ArrayList<CurvePointData> parts = new ArrayList();
        parts.add(this.part);
        // The box state is read when the event fires, not at construction.
        owner.setSmoothAll(parts, this.checkBox.isSelected());
    }
}

/*
 * Opens the colour picker when a ColorAttr's button is pressed, seeded with the attribute's colour
 * at the caret frame, and sends picked colours to the owner's shared listener.
 */
package jp.lanlanex.movie.effect.attr.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.resize.ResizeTool;

class ColorAttrButtonListener implements ActionListener {
    final ColorAttr owner;

    ColorAttrButtonListener(ColorAttr owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No picker opens while the track is not editable.
        if (!owner.track.isEditable()) {
            return;
        }
        ResizeTool r_tool = (ResizeTool) owner.track.getDoc().getModel()
            .getState(ResizeTool.layerSelector);

        MvCaretSelection ms = (MvCaretSelection) owner.track.getDoc().getModel()
            .getState(MvCaretSelection.selector);
        // The caret time is turned into a frame index of this track, so the picker shows that
        // frame's colour.
        FrameTime selected = ms.createSnapshot();
        int ind = owner.track.getFrameIndex(selected);

        ColorPicker.show(owner.colorButton,
            owner.attr.getColor(ind),
            owner.listener);
    }
}

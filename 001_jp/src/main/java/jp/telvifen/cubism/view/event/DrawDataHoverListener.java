/*
 * Mouse listener that adds one draw data to the hover selection when the pointer enters and
 * removes it on exit. Both events then refresh both selections, the view and the bounds, in the
 * same order.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.model3Dp.IDa.DrawData;

class DrawDataHoverListener extends MouseAdapter {

    final DrawHandler owner;
    private final DrawData drawData;


    DrawDataHoverListener(DrawHandler owner, DrawData drawData) {
        this.owner = owner;
        this.drawData = drawData;
    }


    @Override
    public void mouseEntered(MouseEvent e) {
        owner.hoverSelection.select(drawData);

        owner.selectedParts.refresh(4);
        owner.drawSelection.refresh(4);
        owner.refreshView();
        owner.updateBounds();
    }


    @Override
    public void mouseExited(MouseEvent e) {
        owner.hoverSelection.deselect(drawData);

        owner.selectedParts.refresh(4);
        owner.drawSelection.refresh(4);
        owner.refreshView();
        owner.updateBounds();
    }
}

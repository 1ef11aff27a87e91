/*
 * On each mouse press, has the owning PropertyPanel show its step menu against iconButton.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonPressAdapter extends MouseAdapter
{
    final PropertyPanel owner;
    ButtonPressAdapter(PropertyPanel o) {super(); this.owner=o;}
     public void mousePressed(MouseEvent e) {owner.showStepMenu(owner.iconButton, true, false); }
}

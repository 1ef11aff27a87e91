/*
 * On each mouse press, has the owning PropertyPanel open its options dialog for actionButton.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SingleButtonPressAdapter extends MouseAdapter
{
    final PropertyPanel owner;
    SingleButtonPressAdapter(PropertyPanel o) {super(); this.owner=o;}
     public void mousePressed(MouseEvent e) {owner.showOptionsDialog(owner.actionButton); }
}

/*
 * Mouse listener that, on any click, passes its owner's second item to the owner's fireAction with
 * the ADD command.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AddClickListener extends MouseAdapter {
    final RangeViewer$2 owner;

  AddClickListener(RangeViewer$2 owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    this.owner.fireAction(this.owner.items[1], "ADD");
  }
}

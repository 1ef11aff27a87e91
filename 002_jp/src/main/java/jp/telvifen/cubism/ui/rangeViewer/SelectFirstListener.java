/*
 * Action listener that forwards every action event to its owner's fireAction as a SELECT command
 * for the owner's first item.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFirstListener implements ActionListener {
    final RangeViewer$2 owner;

  SelectFirstListener(RangeViewer$2 owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.fireAction(this.owner.items[0], "SELECT");
  }
}

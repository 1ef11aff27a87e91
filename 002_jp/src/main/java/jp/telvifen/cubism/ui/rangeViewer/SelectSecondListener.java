/*
 * Action listener that forwards every action event to its owner's fireAction as a SELECT command
 * for the owner's second item.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectSecondListener implements ActionListener {
    final RangeViewer$2 owner;

  SelectSecondListener(RangeViewer$2 owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.fireAction(this.owner.items[1], "SELECT");
  }
}

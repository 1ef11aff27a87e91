/*
 * Forwards a check box click to the owner, which switches the one fill target this listener was
 * built for to the box's new selected state.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import jp.telvifen.cubism.FillToggleTarget;

class CheckBoxToggleListener implements ActionListener {
   final EditEventHandler owner;
   private final FillToggleTarget target;
   private final JCheckBox checkBox;

   CheckBoxToggleListener(EditEventHandler owner, FillToggleTarget target, JCheckBox checkBox) {
      this.owner = owner;
      this.target = target;
      this.checkBox = checkBox;
   }

   public void actionPerformed(ActionEvent e) {
      // toggleFillTargets takes a list, so the single target is wrapped in a one-element list.
      ArrayList targets = new ArrayList();
      targets.add(this.target);
      this.owner.toggleFillTargets(targets, this.checkBox.isSelected());
   }
}

/*
 * On an action event, empties the owner's clipField and then commits it, so commitClip sees the
 * empty text.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTextListener implements ActionListener
{
    final PropertyPanel owner;
    ClearTextListener(PropertyPanel o) {super(); this.owner=o;}
    public void actionPerformed(ActionEvent e) {owner.clipField.setText(""); owner.commitClip(); }
}

/*
 * Closes the dialog on Escape, but only when the key comes from a component inside that same
 * dialog and not from a text component, so Escape typed in a field does nothing.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

import jp.lanlanex.util.GuiUtils;

class EscapeKeyListener extends KeyAdapter {

  final RelocatorDialog dialog;

  EscapeKeyListener(RelocatorDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyPressed(final KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE &&
      GuiUtils.getWindowOf(e.getComponent()) == dialog) {

      if (!(e.getComponent() instanceof JTextComponent)) {
        dialog.setVisible(false);
      }
    }
  }
}

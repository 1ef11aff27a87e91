/*
 * Rebuilds the history buttons each time the chooser component is shown, using the chooser
 * captured at construction.
 */
package jp.lanlanex.filechooser;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFileChooser;

class ChooserShownListener extends ComponentAdapter {
  private final JFileChooser chooser;

  ChooserShownListener(JFileChooser chooser) {
    this.chooser = chooser;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    FileChooserUtil.rebuildHistoryButtons(this.chooser);
  }
}

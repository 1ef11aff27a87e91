/*
 * Action behind the accessory's open button. Each press reads the chooser's current directory at
 * that moment, not when the listener was built.
 */
package jp.lanlanex.filechooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import jp.lanlanex.util.AppPaths;

/**
 * Opens the chooser's current directory through AppPaths.openInExplorer. Any failure is only printed.
 */
class OpenCurrentDirListener implements ActionListener {
  private final JFileChooser chooser;

  OpenCurrentDirListener(JFileChooser chooser) {
    this.chooser = chooser;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    try {
      AppPaths.openInExplorer(this.chooser.getCurrentDirectory());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

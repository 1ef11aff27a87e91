/*
 * Action for one history button: pressing it sets the given chooser's current directory to the
 * directory captured when the button was built.
 */
package jp.lanlanex.filechooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class DirectoryActionListener implements ActionListener {
  private final JFileChooser chooser;
  private final File directory;

  DirectoryActionListener(JFileChooser chooser, File directory) {
    this.chooser = chooser;
    this.directory = directory;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.chooser.setCurrentDirectory(this.directory);
  }
}

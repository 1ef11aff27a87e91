/*
 * Handles the action event the quality field fires on Enter, and only prints a fixed line to
 * standard output.
 */
package jp.telvifen.cubism.ui.imagesize;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnterKeyListener implements ActionListener {
  final ImageSizeDialog owner;

  EnterKeyListener(ImageSizeDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    System.out.println("hello");
  }
}

/*
 * Panel for a LinkedFloatAttr row, holding a reference to that editor.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

class LinkedFloatPanel extends JPanel {
  final LinkedFloatAttr owner;
  LinkedFloatPanel(LinkedFloatAttr owner){
    super();
    this.owner = owner;
  }
}

/*
 * Panel for an IntSpinnerAttr row, holding a reference to that editor.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

class IntSpinnerPanel extends JPanel {
  final IntSpinnerAttr owner;
  IntSpinnerPanel(IntSpinnerAttr owner){
    super();
    this.owner = owner;
  }
}

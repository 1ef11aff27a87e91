/*
 * Panel that keeps a reference to the NumberAttr it was created for.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

class SingleFloatPanel extends JPanel {
  final NumberAttr owner;
  SingleFloatPanel(NumberAttr owner){
    super();
    this.owner = owner;
  }
}

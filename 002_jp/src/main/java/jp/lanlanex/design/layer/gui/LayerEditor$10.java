/*
 * A Swing action, labelled with the given text, that asks the owning editor to select everything
 * each time it fires.
 */
package jp.lanlanex.design.layer.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class LayerEditor$10 extends AbstractAction{
  final LayerEditor editor;
  LayerEditor$10(LayerEditor layereditor, String s){
    super(s);
    editor = layereditor;
  }
  
  @Override
  public void actionPerformed(ActionEvent actionevent){
    editor.selectAll();
  }
}

/*
 * A Swing action, labelled with the given text, that asks the owning editor to ungroup the
 * selected layers each time it fires.
 */
package jp.lanlanex.design.layer.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class LayerEditor$16 extends AbstractAction{
  final LayerEditor editor;
  LayerEditor$16(LayerEditor layereditor, String s){
    super(s);
    editor = layereditor;
  }
  
  @Override
  public void actionPerformed(ActionEvent actionevent){
    editor.ungroupSelected();
  }
}

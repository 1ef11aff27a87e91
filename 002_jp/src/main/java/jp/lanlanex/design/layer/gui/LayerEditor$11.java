/*
 * An unlabelled Swing action that forwards every fired event to the owning editor's zoomIn call
 * and keeps no other state.
 */
package jp.lanlanex.design.layer.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class LayerEditor$11 extends AbstractAction{
  final LayerEditor editor;
  LayerEditor$11(LayerEditor layereditor){
    super();
    editor = layereditor;
  }
  
  @Override
  public void actionPerformed(ActionEvent actionevent)
  {
    editor.zoomIn();
  }
}

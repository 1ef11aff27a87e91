/*
 * Forwards each mouse press on its source to the owning tree's handlePress.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreePressListener extends MouseAdapter
{
  final DrawDataTree owner;

  TreePressListener(DrawDataTree drawDataTree)
  {
    super();
    owner = drawDataTree;
  }

  public void mousePressed(MouseEvent e)
  {
    owner.handlePress();
  }

}

/*
 * Gives a ToolButton its hover and press colors, and fires the button's action when a press ends
 * with the pointer still over it.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToolButtonMouseHandler extends MouseAdapter {
  private final Color baseColor;
  final ToolButton button;

  ToolButtonMouseHandler(ToolButton button, Color baseColor) {
    super();
    this.button = button;
    this.baseColor = baseColor;
  }

  @Override
  public void mouseExited(MouseEvent e){
    this.button.hovered = false;
    updateColor();
    this.button.repaint();
  }

  @Override
  public void mouseEntered(MouseEvent e){
    this.button.hovered = true;
    updateColor();
    this.button.repaint();
  }

  /**
   * Pressed and hovered shows pink, hovered alone shows light gray, and anything else shows the
   * base color, so a press dragged outside shows the base color.
   */
  private void updateColor(){
    if(this.button.hovered && this.button.pressed){
      this.button.setBackground(Color.PINK);
    }else if(this.button.hovered){
      this.button.setBackground(Color.LIGHT_GRAY);
    }else{
      this.button
          .setBackground(baseColor);
    }
  }

  @Override
  public void mousePressed(MouseEvent e){
    this.button.pressed = true;
    updateColor();
    this.button.repaint();
  }

  @Override
  public void mouseReleased(MouseEvent e){
    this.button.pressed = false;
    updateColor();
    this.button.repaint();

    // A release off the button fires nothing, which lets the user cancel by dragging away. The
    // fired event carries id 0 and the command "action".
    if(this.button.hovered){
      if(this.button.actionListener != null){
        this.button.actionListener
            .actionPerformed(new ActionEvent(this.button,
                0, "action"));
      }
    }

  }


}

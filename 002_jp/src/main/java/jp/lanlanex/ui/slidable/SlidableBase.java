/*
 * A panel base that keeps a horizontal drag going by warping the mouse with one java.awt.Robot
 * shared by all instances. If creating the Robot fails, the field stays null and wrapMouse just
 * returns the pointer x unchanged.
 */
package jp.lanlanex.ui.slidable;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;

import javax.swing.JPanel;

abstract public class  SlidableBase
  extends  JPanel
{
  private static  Robot  robot;
  
  
  static {
    try {
      robot = new Robot();
    } catch (AWTException  ex) {
      ex.printStackTrace();
    }
  }
  
  
  protected int  wrapMouse(Point  floaterLoc, int  mouseX, int  mouseY, int  anchorX)
  {
    if (robot == null) {
      return mouseX;
    }

    // floaterLoc is the component's screen location, so y converts the event's y to screen
    // coordinates for mouseMove.
    int  y = floaterLoc.y + mouseY;
    
    // Once the pointer is more than 200 pixels from the anchor, it jumps to 40 pixels on the same
    // side of the anchor. With anchor 10 and pointer at -195, it moves to -30, and -30 is returned
    // as the new component-relative x.
    if (mouseX < anchorX - 200) {  // 左端
      int  x = floaterLoc.x + anchorX - 40;
      robot.mouseMove(x, y);
      return x - floaterLoc.x;
    }
    else if (mouseX > anchorX + 200) {  // 右端
      int  x = floaterLoc.x + anchorX + 40;
      robot.mouseMove(x, y);
      return x - floaterLoc.x;
    }
    else {
      return mouseX;
    }
  }
}

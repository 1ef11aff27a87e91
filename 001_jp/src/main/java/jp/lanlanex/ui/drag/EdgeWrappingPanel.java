package jp.lanlanex.ui.drag;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;

import javax.swing.JPanel;

public abstract class EdgeWrappingPanel extends JPanel
{
  private static Robot robot;

  /**
   * If the platform doesn't allow low-level input control, robot stays null and wrapPointer leaves
   * the pointer alone.
   */
  static 
  {
    try 
    {
      robot = new Robot();
    } 
    catch (AWTException ex) 
    {
      ex.printStackTrace();
    }
  }

  /**
   * Moves the mouse pointer back near the start position once it has been
   * dragged too far away, and returns the new x position relative to the component.
   */
  protected int wrapPointer(Point screenOrigin, int xPos, int yPos, int xStart) 
  {
    if (robot == null) 
    {
      return xPos;
    }

    // Robot moves the pointer in screen coordinates, so y is offset by the component's screen
    // origin.
    yPos = screenOrigin.y+yPos;

    int centerDiff = 40;
    int wrapDistance = 200;
    // Beyond 200 pixels from xStart, the pointer jumps to 40 pixels from xStart on the same side.
    // With xStart 100 and xPos 320, it moves to 140 and 140 is returned.
    if (xPos < xStart-wrapDistance) 
    {
      xPos = screenOrigin.x+xStart-centerDiff;
      robot.mouseMove(xPos, yPos);

      xPos = xPos-screenOrigin.x;
    }
    else if (xPos > xStart+wrapDistance)
    {
      xPos = screenOrigin.x+xStart+centerDiff;
      robot.mouseMove(xPos, yPos);

      xPos = xPos-screenOrigin.x;
    }

    return xPos;
  }
  
}

/*
 * A button that changes a value by dragging horizontally. Each drag event turns pixel movement
 * into whole steps using getStepSize, multiplies them by step, trims the result with snapDelta and
 * sends it to listeners as an adjusting change. Releasing sends a zero delta with adjusting false.
 * SlidableBase warps the pointer back toward the press point so a long drag can continue.
 */
package jp.lanlanex.ui.slidable;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.InsetsUtil;

public class  SlidableButton
  extends  SlidableBase
{
  SimpleButton  button = new SimpleButton();
  int  dragX;
  Point  pressLocation;
  /**
   * The value change per drag step, multiplied by the step count.
   */
  float  step = 0.1f;
  int  anchorX;
  
  /**
   * Multipliers applied to baseStep on major and minor grid values, unless majorStep or minorStep
   * is positive.
   */
  int  majorFactor = 4;
  int  minorFactor = 2;
  int  majorStep = -1;
  int  minorStep = -1;
  /**
   * Pixels of drag per step away from grid values.
   */
  int  baseStep = 1;
  int  value;
  
  EventListenerList  listenerList = new EventListenerList();
  
  /**
   * Grid used by getStepSize and snapDelta, read against the value field.
   */
  int  majorInterval = 50;
  int  minorInterval = 10;
  int  majorOffset = 0;
  int  minorOffset = 0;
  
  
  public  SlidableButton(String text, float step)
  {
    button.setText(text);
    this.step = step;
    button.setMargin(InsetsUtil.uniformInsets(2));
    button.setCursor(CursorFactory.getPredefinedHandCursor());

    initLayout();
  }
  
  
  public  SlidableButton(Icon icon, float step)
  {
    button.setIcon(icon);
    this.step = step;
    button.setMargin(InsetsUtil.uniformInsets(2));
    button.setCursor(CursorFactory.getPredefinedHandCursor());

    initLayout();
  }
  
  
  @Override
  public void  setEnabled(boolean  value)
  {
    super.setEnabled(value);
    button.setEnabled(value);
  }
  
  
  /**
   * Buttonのカスタマイズ
   */
  private void  initLayout()
  {
    setOpaque(false);
    button.setOpaque(false);
    button.setFocusable(false);
    button.setCursor(CursorFactory.getCursor(1200));

    button.addMouseListener(new MouseAdapter() {
      @Override
      public void  mousePressed(MouseEvent  evt)
      {
        pressLocation = button.getLocationOnScreen();
        // anchorX stays at the press point for mouse warping, while dragX moves forward as steps
        // are used.
        anchorX = dragX = evt.getX();
      }
      
      @Override
      public void  mouseReleased(MouseEvent  evt)
      {
        // A zero delta with adjusting false marks the end of the drag for listeners.
        fireValueChanged(0, true, false);
      }
    });
    
    button.addMouseMotionListener(new MouseMotionListener() {

      public void  mouseMoved(MouseEvent  evt) { }

      
      public void  mouseDragged(MouseEvent  evt)
      {
        int  x = evt.getX();
        int  stepSize = getStepSize();
        
        // Integer division truncates toward zero. With stepSize 4, a move of 7 pixels gives one
        // step, and a move of -7 gives -1.
        int  stepCount = (x - dragX) / stepSize;

        if (stepCount != 0) {
          // With step 0.1, two steps give a delta of 0.2 before snapping.
          float  delta = stepCount * step;
          delta = snapDelta(delta);
          
          fireValueChanged(delta, true, true);
          
          // dragX jumps to the current or warped pointer x, so leftover pixels (3 in the 7-pixel
          // example) are dropped.
          dragX = wrapMouse(button.getLocationOnScreen(),
                            evt.getX(), evt.getY(), anchorX);
        }
      }
    });
    
    setLayout(new BorderLayout());
    add(button);
  }
  
  
  public void  addSlidableListener(SlidableListener  l)
  {
    listenerList.add(SlidableListener.class, l);
  }
  
  
  /**
   * 登録されたリスナーに値の変化を通知する。
   */
  protected void  fireValueChanged(float  delta, boolean  firstCommit, boolean  adjusting)
  {
    Object[]  listeners = listenerList.getListenerList();

    SlidableEvent  event = new SlidableEvent(this);
    
    // Listeners are pairs in the list, walked from the end, so the most recently added listener
    // runs first.
    for (int  i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==SlidableListener.class) {
        ((SlidableListener)listeners[i+1]).valueChanged(event, delta, firstCommit, adjusting);
      }
    }
  }
  
  
  protected int  getStepSize()
  {
    // With defaults, value 100 is on the major grid and gets 1*4=4 pixels per step. Value 20 gets
    // 1*2=2. Value 7 gets 1. A positive majorStep or minorStep replaces the product.
    if (majorInterval > 0 && (value - majorOffset) % majorInterval == 0) {
      return (majorStep > 0) ? majorStep : baseStep * majorFactor;
    }
    else if (minorInterval > 0 && (value - minorOffset) % minorInterval == 0) {
      return (minorStep > 0) ? minorStep : baseStep * minorFactor;
    }
    else {
      return baseStep;
    }
  }
  
  
  protected float  snapDelta(float  delta)
  {
    int  target = (int)(value + delta);
    
    if (delta > 0) {
      // For example, value 37 with delta 20 targets 57, past the line at 50, so the delta becomes
      // 13.
      int  hitless = majorInterval * (1+(value - majorOffset) / majorInterval);
      if (target > hitless) {
        return hitless - value;
      }
    }
    else {
      int  hitless = majorInterval * ((value - majorOffset) / majorInterval);
      if (hitless == value) {
        hitless -= majorInterval;
      }
      if (target < hitless) {
        return hitless - value;
      }
    }
    
    if (delta > 0) {
      // The minor grid is checked only when no major line cut the delta. Value 37 with delta 5
      // stops at 40, giving 3.
      int  hitless = minorInterval * (1+(value - minorOffset) / minorInterval);
      if (target > hitless) {
        return hitless - value;
      }
    }
    else {
      int  hitless = minorInterval * ((value - minorOffset) / minorInterval);
      if (hitless == value) {
        hitless -= minorInterval;
      }
      if (target < hitless) {
        return hitless - value;
      }
    }

    // Returned unchanged when no grid line lies between value and target.
    return delta;
  }
  
  
  public void  setBaseStep(int  baseStep)
  {
    // Changes only the pixels per step in getStepSize, not the value change per step.
    this.baseStep = baseStep;
  }
  
  
  @Override
  public void  setToolTipText(String  text)
  {
    super.setToolTipText(text);
    button.setToolTipText(text);
  }
}

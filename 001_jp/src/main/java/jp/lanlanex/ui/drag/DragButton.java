package jp.lanlanex.ui.drag;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.InsetsUtil;

/**
 * Draggable button that snaps to major and minor interval positions
 * while dragging.
 */
public class DragButton extends EdgeWrappingPanel
{
  /**
   * Creates a drag button showing a text label.
   */
  public DragButton(String text, float scale)
  {
    button.setText(text);
    dragScale = scale;
    button.setMargin(InsetsUtil.uniformInsets(2));
    // buildUi replaces this cursor with CursorFactory.getCursor(1200).
    button.setCursor(CursorFactory.getPredefinedHandCursor());
    buildUi();
  }

  /**
   * Creates a drag button showing an icon.
   */
  public DragButton(Icon icon, float scale)
  {
    button.setIcon(icon);
    dragScale = scale;
    button.setMargin(InsetsUtil.uniformInsets(2));
    button.setCursor(CursorFactory.getPredefinedHandCursor());
    buildUi();  
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    this.button.setEnabled(enabled);
  }
  
  private void buildUi()
  {
    setOpaque(false);
    button.setOpaque(false);
    button.setFocusable(false);
    button.setCursor(CursorFactory.getCursor(1200));
    
    button.addMouseListener(new DragButtonMouseAdapter(this));

    button.addMouseMotionListener(new DragButtonMotionListener(this));

    setLayout(new BorderLayout());
    add(button);
  }
  
  /**
  * addValueListener : Let's you listen for number changes.
  */
  public void addValueListener(SlidableListener l)
  {
    listeners.add(SlidableListener.class, l);
  }
  
 
  /**
   * Notifies the listeners that the value has been dragged.
   */
  protected void onDrag(float value, boolean actionCommand, boolean isDragging)
  {
    // EventListenerList stores class/listener pairs. Walking from the end notifies the most
    // recently added listener first.
    Object[] l = listeners.getListenerList();
    SlidableEvent newSource = new SlidableEvent(this);
    // Notify any listeners.       
    int numListeners = l.length;
    for ( int i = numListeners-2; i >= 0; i-=2 )
    {
      if ( l[i] == SlidableListener.class )
      {
        ((SlidableListener)l[i+1]).valueChanged(newSource, value, actionCommand, isDragging);
      }
    }
  }

  /**
   * Returns the pixels of mouse movement per step. On a major position (by default a multiple of
   * 50) this is 4 * step, on a minor one (a multiple of 10) 2 * step, and elsewhere step. Major
   * wins where both apply, and a positive override replaces the product.
   */
  protected int currentStep()
  {
    // Return a snap step if we are at a snap location, or the default step
    // value if we're not.

    // Test for major jump
    if (majorInterval > 0 && (position - majorOrigin) % majorInterval == 0)
    {
      return (majorOverride > 0)? majorOverride: step * majorStep;
    }
    // Test for minor jump
    else if (minorInterval > 0 && (position - minorOrigin) % minorInterval == 0)
    {
      return (minorOverride > 0)? minorOverride: step * minorStep;
    }
    return step;
  }

  /**
   * Shortens delta so the new position stops at the next major boundary, or else the next minor
   * one, in the drag direction. From 45 with delta 8, the move to 53 passes 50, so 5 is returned.
   * Both intervals must be nonzero or the division throws.
   */
  protected float snapDelta(float delta)
  {
    int newPosition = (int)(position + delta);

    // Test for major jumps
    if (delta > 0f)
    {
      int jump = majorInterval * (1 + (position - majorOrigin) / majorInterval);
      if (newPosition > jump)
      {
        return jump - position;
      }
    }
    else
    {
      int jump = majorInterval * ((position - majorOrigin) / majorInterval);
      // When already on a boundary, the target is the one below, so a downward drag can leave it.
      if (jump == position)
      {
        jump -= majorInterval;
      }
      if (newPosition < jump)
      {
        return jump - position;
      }
    }
    // Test for minor jumps
    if (delta > 0f)
    {
      int jump = minorInterval * (1 + (position - minorOrigin) / minorInterval);
      if (newPosition > jump)
      {
        return jump - position;
      }
    }
    else
    {
      int jump = minorInterval * ((position - minorOrigin) / minorInterval);
      if (jump == position)
      {
        jump -= minorInterval;
      }
      if (newPosition < jump)
      {
        return jump - position;
      }
    }
    return delta;
  }
  
  public void setStep(int s)
  {
    this.step = s;
  }

  /**
   * Pixels of mouse movement per drag step, as setStep.
   */
  public void setPrecision(int p)
  {
    this.step = p;
  }

  public void setToolTipText(String toolTipText)
  {
    super.setToolTipText(toolTipText);
    this.button.setToolTipText(toolTipText);
  }
  
  SimpleButton button = new SimpleButton();
  int dragStartX;
  Point dragStartScreen;
  float dragScale = 0.1f; // Conversion between dragdistance and value
  int pressX;
  int majorStep = 4;
  int minorStep = 2;
  int majorOverride = -1;
  int minorOverride = -1;
  int step = 1;
  int position;
  EventListenerList listeners = new EventListenerList();
  int majorInterval = 50;
  int minorInterval = 10;
  int majorOrigin = 0;
  int minorOrigin = 0;
}

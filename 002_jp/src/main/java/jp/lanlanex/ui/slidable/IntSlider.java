/*
 * An integer slidable field that can show one value, a range such as 3..7, or an indeterminate
 * marker. During a drag, getStep makes each step need more pixels when the value sits on a major
 * or minor grid line. snapDelta stops a drag at the next grid line so grid values are not skipped.
 * Text editing works as in FloatSlider, and the parsed integer is sent to listeners.
 */
package jp.lanlanex.ui.slidable;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;

public class  IntSlider
  extends  SlidableField
{
  int  min, max, value;
  /**
   * rangeStart and rangeEnd differ only while a span of values is displayed. setValue makes them
   * equal.
   */
  int  rangeStart, rangeEnd;
  boolean  indeterminate = false;
  
  /**
   * Grid spacing for getStep and snapDelta. majorOffset2 and minorOffset2 shift where the grid
   * lines fall.
   */
  int  majorInterval = 50;
  int  minorInterval = 10;
  int  majorOffset2 = 0;
  int  minorOffset2 = 0;
  
  String  originalText = "";
  
  
  public  IntSlider(int  min, int  max, int  value)
  {
    super(1);

    this.min = min;
    this.max = max;

    // setValue writes to label and textField. These are SlidableField field initializers, so they
    // already exist once super returns.
    setValue(value);
    setup();
  }
  
  
  private void  setup()
  {
  }
  
  
  public int  clamp(int  value)
  {
    if (value < min) value = min;
    if (value > max) value = max;
    
    return value;
  }
  
  
  public int  applyValue(Object  valueObj, boolean  relative)
  {
    int  value = (Integer)valueObj;

    if (relative) {
      value += getValue();
    }
    
    value = clamp(value);
    
    setValue(value);
    
    return value;
  }
  
  
  /**
   * <不確定>に設定する
   */
  public void  setIndeterminate(boolean  indeterminate)
  {
    this.indeterminate = indeterminate;
    if (indeterminate) {
      label.setText("...");
    }
    else {
      // Leaving the indeterminate state redraws the label from the stored range, or from the value
      // when the ends are equal.
      label.setText((rangeStart != rangeEnd) ? rangeStart + ".." + rangeEnd : "" + value);
    }
  }
  
  
  /**
   * スライダーの値を設定する
   */
  public void  setValue(int  value)
  {
    // A single value is a range with equal ends, so the label shows just the number.
    setRange(value, value, value);
  }
  
  
  /**
   * 設定値と表示する値の範囲を設定する
   */
  public void  setRange(int  settingValue, int  min, int  max)
  {
    indeterminate = false;
    this.value = settingValue;
    this.rangeStart = min;
    this.rangeEnd = max;

    if (min != max) {
      label.setText(min + ".." + max);
    }
    else {
      label.setText("" + settingValue);
    }
    // The text field always holds the setting value, even when the label shows a range, so editing
    // starts from that value.
    textField.setText("" + settingValue);
  }

  
  public int  getValue()
  {
    return value;
  }
  
  
  @Override
  protected float  getStep()
  {
    // With SlidableField defaults (step 1, offsets -1), value 100 is on the major grid and gets
    // 1*4=4 pixels per step. Value 30 hits only the minor grid and gets 2. Value 33 gets 1. A
    // positive majorOffset or minorOffset replaces the product.
    if (majorInterval > 0 && (value - majorOffset2) % majorInterval == 0) {
      return (majorOffset > 0) ? majorOffset : step * majorFactor;
    }
    else if (minorInterval > 0 && (value - minorOffset2) % minorInterval == 0) {
      return (minorOffset > 0) ? minorOffset : step * minorFactor;
    }
    else {
      return step;
    }
  }
  
  
  @Override
  protected float  snapDelta(float  delta)
  {
    // The cast truncates toward zero, so a delta of 2.7 from 10 targets 12.
    int  target = (int)(value + delta);
    int  hitless;
    
    if (delta > 0) {
      // This finds the next major line above the value. Value 37 gives 50*(1+0)=50, so a delta of
      // 20 targets 57 and is cut to 13.
      hitless = majorInterval * (1+(value - majorOffset2) / majorInterval);
      if (target > hitless) {
        return hitless - value;
      }
    }
    else {
      // floorDiv rounds toward negative infinity, so negative values find the line below. If the
      // value is already on a line, the line below that is used: value 50 gives 0.
      hitless = majorInterval * Math.floorDiv(value - majorOffset2, majorInterval);
      if (hitless == value) {
        hitless -= majorInterval;
      }
      if (target < hitless) {
        return hitless - value;
      }
    }
    
    if (delta > 0) {
      // The minor grid is checked only when no major line was crossed. Value 37 with delta 5
      // targets 42, past 40, so the delta becomes 3.
      hitless = minorInterval * (1+(value - minorOffset2) / minorInterval);
      if (target > hitless) {
        return hitless - value;
      }
    }
    else {
      hitless = minorInterval * Math.floorDiv(value - minorOffset2, minorInterval);
      if (hitless == value) {
        hitless -= minorInterval;
      }
      if (target < hitless) {
        return hitless - value;
      }
    }

    // The delta is returned unchanged when no grid line is crossed.
    return delta;
  }
  
  
  @Override
  protected void  startEditing()
  {
    try {
      Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);
    } catch (Throwable  ex) {
      ex.printStackTrace();
    }
    // The original text comes from the text field, not the label, so a cancel shows the plain
    // value even if a range was displayed.
    originalText = textField.getText();
    
    removeAll();
    add(textField, BorderLayout.CENTER);
    revalidate();
    repaint();
    
    textField.requestFocus();
    textField.selectAll();
  }
  
  
  @Override
  protected void  finishEditing(boolean  apply)
  {
    if (textField == null) {
      return;
    }

    if (apply) {
      try {
        String  valueStr = textField.getText();
        // parseInt rejects decimals and blanks. Both widgets then revert to originalText.
        fireValueChanged(Integer.parseInt(valueStr), false, false);
        
        label.setText(valueStr);
      }
      catch (NumberFormatException  ex) {
        ex.printStackTrace();
        textField.setText(originalText);
        label.setText(originalText);
      }
    }
    else {
      textField.setText(originalText);
      label.setText(originalText);
    }
    try {
      Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
    } catch (Throwable  ex) {
      ex.printStackTrace();
    }
    
    removeAll();
    add(label, BorderLayout.CENTER);
    revalidate();
    repaint();
  }
  
  
  @Override
  protected void  fireValueChanged(float  delta, boolean  firstCommit, boolean  adjusting)
  {
    Object[]  listeners = listenerList.getListenerList();

    SlidableEvent  event = new SlidableEvent(this);
    
    // Listeners receive the delta cast to int, truncated toward zero.
    for (int  i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==SlidableListener.class) {
        ((SlidableListener)listeners[i+1]).valueChanged(event, (int)delta, firstCommit, adjusting);
      }
    }
  }
}

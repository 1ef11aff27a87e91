/*
 * A float slidable field that shows its value as formatted text in a label and lets the user type
 * a new value into a text field. applyValue sets an absolute or relative value clamped to
 * min..max. setValue refreshes both widgets using a printf pattern built from the decimal count. A
 * click on the label starts editing, which listens to mouse presses anywhere through the AWT
 * toolkit until finishEditing swaps the label back. A typed value is sent to listeners as a
 * non-relative change.
 */
package jp.lanlanex.ui.slidable;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;

public class  FloatSlider
  extends  SlidableField
{
  float  min, max, value;

  int  decimals;
  String  format = "%.3f";
  String  originalText = "";
  
  
  public FloatSlider()
  {
    super(1);
    setup();
    setValue(0);
  }
  
  
  public FloatSlider(float  min, float  max, float  value, int  decimals, float  valuepst)
  {
    // valuepst becomes the drag value scale in SlidableField, and setRange sets it again.
    super(valuepst);

    setRange(min, max, decimals, valuepst);
    setValue(value);
  }
  
  
  public float  applyValue(Object  valueObj, boolean  relative)
  {
    // valueObj must be a Float. Any other type throws ClassCastException.
    float  value = (Float)valueObj;

    if (relative) {
      // In relative mode the input is added to the current value before clamping. For example,
      // value 0.5 plus input 0.7 with max 1 gives 1.2, which is clamped to 1.
      value += getValue();
    }
    
    value = clamp(value);
    
    setValue(value);
    
    return value;
  }
  
  
  public float  clamp(float  value)
  {
    if (value < min) value = min;
    if (value > max) value = max;
    
    return value;
  }
  

  /**
   * 値の範囲と小数桁数を設定する
   */
  public void  setRange(float  min, float  max, int  decimals, float  valuepst)
  {
    super.setValueScale(valuepst);
    
    this.min = min;
    this.max = max;
    this.decimals = decimals;

    this.setDecimals(decimals);
  }
  

  public void  setDecimals(int  decimals)
  {
    // decimals 2 gives the pattern %.2f, so 3.14159 is shown as 3.14.
    this.format = "%." + decimals + "f";
  }
  

  private void  setup()
  {
  }
  
 
  /**
   * スライダーの値を設定する
   */
  public void  setValue(float  value)
  {
    // The stored value is not clamped here. Only applyValue clamps.
    this.value = value;

    String  valueStr = String.format(format, value);
    
    label.setText(valueStr);
    textField.setText(valueStr);
  }

  
  public float  getValue()
  {
    return value;
  }
  
  
  
  @Override
  protected void  startEditing()
  {
    try {
      // A global mouse listener lets a press outside the text field commit the edit.
      Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);
    } catch (Throwable  ex) {
      ex.printStackTrace();
    }
    // The label text is saved so that a cancel or a parse error can restore it.
    originalText = label.getText();
    
    textField.setText(label.getText());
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
        // The parsed number goes to listeners as an absolute, non-adjusting change. This object's
        // own value field is not updated here, only the label text.
        fireValueChanged(Float.parseFloat(valueStr), false, false);
        
        label.setText(valueStr);
      }
      catch (NumberFormatException  ex) {
        // Text that is not a number restores both widgets to the text from before editing.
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
      // The global listener is removed after both apply and cancel, so it only lives while
      // editing.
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
    
    // EventListenerList stores class and listener pairs, so the loop steps by two from the end.
    // The most recently added listener is notified first.
    for (int  i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==SlidableListener.class) {
        ((SlidableListener)listeners[i+1]).valueChanged(event, delta, firstCommit, adjusting);
      }
    }
  }

  
  public int  getDecimals()
  {
    return decimals;
  }

}

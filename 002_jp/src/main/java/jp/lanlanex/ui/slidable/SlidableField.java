/*
 * A base for fields that show a value in a label the user can drag horizontally or click to edit
 * as text. Drag handling turns pixel movement into step counts via getStep, multiplies them by
 * valueScale, passes the result through snapDelta and hands it to the subclass's fireValueChanged.
 * Release sends a zero delta with adjusting false. A click calls startEditing. Focus loss, Enter
 * or a press elsewhere commit through finishEditing(true), and Escape calls finishEditing(false).
 * Subclasses provide the widget swap and listener notification.
 */
package jp.lanlanex.ui.slidable;

import a.CoreStrings;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import jp.lanlanex.ui.cursor.factory.CursorFactory;

abstract public class  SlidableField
  extends  SlidableBase
{
  private static final Color  labelBackground = new Color(0xFFF2F2F2);

  /**
   * Read by subclass getStep overrides. When an offset is positive, IntSlider uses it as a fixed
   * pixel step. The default -1 makes it use step times the factor.
   */
  int  majorFactor = 4;
  int  minorFactor = 2;
  int  majorOffset = -1;
  int  minorOffset = -1;

  /**
   * Pixels of drag per step returned by the default getStep.
   */
  float  step = 1.0f;

  JLabel  label = new JLabel();
  JTextField  textField = new JTextField();
  
  int  dragX;
  int  anchorX;
  /**
   * The value change per whole drag step, set from the constructor argument.
   */
  float  valueScale = 0;
  boolean  editable = true;
  
  /**
   * Registered only while editing. Any mouse press whose component is not the text field commits
   * the edit. Errors are caught and printed.
   */
  AWTEventListener  outsideClickListener = new AWTEventListener() {
    public void  eventDispatched(AWTEvent  evt)
    {
      try {
        if (evt.getID() == MouseEvent.MOUSE_PRESSED
            && ((MouseEvent)evt).getComponent() != textField)
        {
          finishEditing(true);
        }
      } catch (Throwable  ex) {
        ex.printStackTrace();
      }
    }
  };
  
  EventListenerList  listenerList = new EventListenerList();
  
  
  /**
   * initComponents builds the label, text field wiring and listeners, so both widgets are ready
   * when subclass constructors continue.
   */
  public SlidableField(float  valueScale)
  {
    setValueScale(valueScale);
    initComponents();
  }
  
  
  protected void  setValueScale(float  valueScale)
  {
    this.valueScale = valueScale;
  }
  
  
  public void  setEditable(boolean  editable)
  {
    this.editable = editable;
    textField.setEditable(editable);
  }
  
  
  private void  initComponents()
  {
    // The label and text field share one preferred size, so swapping them leaves the layout
    // unchanged.
    Dimension  compDim = new Dimension(50, 20);

    label.setPreferredSize(compDim);
    textField.setPreferredSize(compDim);
    
    label.setBorder(new CompoundBorder(
       new LineBorder(Color.GRAY, 1), new EmptyBorder(1, 2, 1, 2)));
    label.setToolTipText(CoreStrings.lookup("CORE-0246"));
    
    label.setOpaque(true);
    label.setBackground(labelBackground);
    
    label.setHorizontalAlignment(JLabel.RIGHT);
    textField.setHorizontalAlignment(JTextField.RIGHT);
    
    label.setCursor(CursorFactory.getCursor(1200));
    label.setFocusable(false);
    
    textField.setRequestFocusEnabled(true);
    
    textField.addFocusListener(new FocusListener() {
      public void  focusLost(FocusEvent  evt) {
        finishEditing(true);
      }
      public void  focusGained(FocusEvent  evt) { }
    });
    
    textField.addActionListener(new ActionListener() {
      public void  actionPerformed(ActionEvent  evt)
      {
        finishEditing(true);
      }
    });
    
    // The child keymap resolves Escape first and passes every other key to the text field's
    // original keymap.
    Keymap  cancelKeymap = JTextComponent.addKeymap("CancelKeymap", textField.getKeymap());
    cancelKeymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                       new AbstractAction() {
      public void  actionPerformed(ActionEvent  evt) {
        finishEditing(false);
      }
    });
    textField.setKeymap(cancelKeymap);

    label.addMouseListener(new MouseAdapter() {
      @Override
      public void  mousePressed(MouseEvent  evt)
      {
        // A non-editable field ignores presses, clicks, releases and drags.
        if (!editable) return;
        anchorX = dragX = evt.getX();
      }
      
      @Override
      public void  mouseClicked(MouseEvent  evt)
      {
        if (!editable) return;
        // A click arrives after press and release, so the release has already sent a zero-delta
        // end event before editing starts.
        startEditing();
      }
      
      @Override
      public void  mouseReleased(MouseEvent  evt)
      {
        if (!editable) return;
        fireValueChanged(0, true, false);
      }
    });
    
    label.addMouseMotionListener(new MouseMotionListener() {

      public void  mouseMoved(MouseEvent  evt) { }

      
      public void  mouseDragged(MouseEvent  evt)
      {
        if (!editable) return;
        int  x = evt.getX();
        float  stepSize = getStep();

        // For example, step 4 and a 9-pixel move give stepCount 2, and with valueScale 0.5 the
        // delta is 1.0. The cast truncates toward zero, so -9 pixels gives -2.
        int  stepCount = (int)((x - dragX) / stepSize);

        if (stepCount != 0) {
          float  delta = stepCount * valueScale;
          delta = snapDelta(delta);
          
          fireValueChanged(delta, true, true);
          
          // dragX resets to the current or warped pointer x, dropping leftover pixels, while
          // anchorX stays at the press point.
          dragX = wrapMouse(label.getLocationOnScreen(),
                            evt.getX(), evt.getY(), anchorX);
        }
      }
    });
    
    setLayout(new BorderLayout());
    add(label);
  }
  
  
  abstract protected void  startEditing();
  abstract protected void  finishEditing(boolean  apply);
  

  /**
   * The default pixels per step. IntSlider overrides it to vary by grid position.
   */
  protected float  getStep() { return step; }
  
  
  /**
   * The default leaves the delta unchanged. IntSlider overrides it to stop at grid lines.
   */
  protected float  snapDelta(float  delta) { return delta; }
  
  
  public void  addSlidableListener(SlidableListener  l)
  {
    listenerList.add(SlidableListener.class, l);
  }
  
  
  /**
   * 登録されたリスナーに値の変化を通知する。
   */
  abstract protected void  fireValueChanged(float  delta, boolean  firstCommit, boolean  adjusting);
  
  
  /**
   * 有効なステップを設定する
   */
  public void  setStep(float  value)
  {
    step = value;
  }
  
  
  /**
   * In IntSlider, the offsets act as fixed pixel steps on grid values when they are positive.
   */
  public void  setStepAndOffsets(float  step, int  minorOffset, int  majorOffset)
  {
    this.step = step;
    this.minorOffset = minorOffset;
    this.majorOffset = majorOffset;
  }
  
  
  /**
   * ドラッグ時の値の変化量を設定する
   */
  public void  setValueScaleTo(float  value)
  {
    // Sets the same field as setValueScale, but is public.
    this.valueScale = value;
  }
  
  
  public void  setLabelBorder(Border  b)
  {
    label.setBorder(b);
  }
  
}

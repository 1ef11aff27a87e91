package jp.lanlanex.ui.drag;
import jp.lanlanex.ui.slidable.SlidableListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import a.CoreStrings;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * Draggable control which manages a single value.  
 *
 */
public abstract class DragValueField extends EdgeWrappingPanel
{
  /**
   * The DragValueField constructor
   */
  public DragValueField(float plusMinus)
  {
    // initStepSize is overridable and runs from the constructor, before any subclass field
    // initializers.
    initStepSize(plusMinus);
    buildUi();  
  }

  protected void initStepSize(float plusMinus)
  {
    this.stepSize = plusMinus;
  }
  
  /**
   * Sets whether the value can be edited.
   */
  public void setEditable(boolean editable)
  {
    // Besides the text field, this flag also gates the label's press, click, release and drag
    // handlers.
    this.editable = editable;
    textField.setEditable(editable);
  }
  
  private void buildUi()
  {
    Dimension dim = new Dimension(50, 20);
    label.setPreferredSize(dim);
    textField.setPreferredSize(dim);

    label.setBorder(new CompoundBorder(new LineBorder(Color.GRAY, 1), 
                                       new EmptyBorder(1, 2, 1, 2)));

    label.setToolTipText(CoreStrings.lookup("CORE-0246"));
    label.setOpaque(true);
    label.setBackground(BACKGROUND_COLOR);
    
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    textField.setHorizontalAlignment(SwingConstants.RIGHT);
    
    label.setCursor(CursorFactory.getCursor(1200));
    label.setFocusable(false);
    
    textField.setRequestFocusEnabled(true);
    
    textField.addFocusListener(new FocusCommitListener(this));
          
    textField.addActionListener(new ActionCommitListener(this));
    
    // This is a child keymap of the field's current one. Escape cancels through commitEdit(false),
    // and all other bindings are inherited.
    Keymap keymap = JTextComponent.addKeymap("CancelKeymap", textField.getKeymap());
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    keymap.addActionForKeyStroke(keyStroke, new EscapeCancelAction(this));
    textField.setKeymap(keymap);
    
    label.addMouseListener(new DragFieldMouseAdapter(this));

    label.addMouseMotionListener(new DragFieldMotionListener(this));

    setLayout(new BorderLayout());
    add(label);
  }
  
  /**
   * Applies to the two children and replaces the label's drag cursor set in buildUi.
   */
  public void setCursor(Cursor cursor)
  {
    textField.setCursor(cursor);
    label.setCursor(cursor);
  }

  /**
   * This method is called when one clicks on the label.
   */
  protected abstract void onClick();
 
  /**
   * This method is called when focus leaves the text field.
   */
  protected abstract void commitEdit(boolean commit);

  protected float getScale()
  {
    return scale;
  }
  
  /**
   * A hook for subclasses to alter a drag adjustment before onDrag receives it. By default the
   * value is passed through unchanged.
   */
  protected float adjustValue(float value)
  {
    return value;
  }
  
  /**
  * addValueListener : Let's you listen for number changes.
  */
  public void addValueListener(SlidableListener l)
  {
    listeners.add(SlidableListener.class, l);
  }

   /**
   * This method notifies that the value has been dragged.
   */
  protected abstract void onDrag(float value, boolean notify, boolean isDragging);
  
  public void setScale(float scale)
  {
    this.scale = scale;
  }
  
  /** Set the scale and the fixed scales used on minor and major ticks. */
  public void setScales(float scale, int minorScale, int majorScale)
  {
    this.scale = scale;
    this.minorScale = minorScale;
    this.majorScale = majorScale;
  }


  /**
   * Set the value that is added/subtracted for each drag step.
   */
  public void setStepSize(float ps)
  {
    stepSize = ps;
  }
  
  public void setLabelBorder(Border b)
  {
    label.setBorder(b);
  }
    
  private static final Color BACKGROUND_COLOR = new Color(0xFFF2F2F2);
  
  int majorScaleFactor = 4, minorScaleFactor = 2;
  int majorScale = -1;
  int minorScale = -1;
  
  float scale = 1f; // how many pixels it takes to make one drag step

  JLabel label = new JLabel();
  JTextField textField = new JTextField();
  
  /**
   * dragX moves with the pointer as steps are consumed. pressX stays at the press position and
   * serves as the wrap center.
   */
  int dragX;
  int pressX;
  
  /**
   * A step size of 0 makes every drag adjustment 0.
   */
  float stepSize = 0;
  boolean editable = true;

  AWTEventListener outsideClickListener = new OutsideClickListener(this);
  
  EventListenerList listeners = new EventListenerList();
}

/*
 * Editor that holds no value. It shows a button with the stored label, and each click fires a
 * value-change event with null values, so listeners react to the click itself. setValue ignores
 * its input and getValue returns null.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.lanlanex.value.event.ValueListener;

public class ButtonEditor extends AbstractEditor {

  String label;
  
  public ButtonEditor(){
    this(a.CoreStrings.lookup("CORE-0100"), a.CoreStrings.lookup("CORE-0100"), null);
  }

  
  public ButtonEditor(String fName, ValueListener listener){
    this(fName, fName, listener);
  }
  
  /**
   * label is the button text, while fName names the property; a null listener is skipped.
   */
  public ButtonEditor(String fName, String label, ValueListener listener){
    super(fName);
    
    this.label = label;
    
    if(listener!=null) {
      addValueChangeListener(listener);
    }
  }



	/* 
	 * @see jp.lanlanex.framework.property.CustomPropertyEditor#getSmallEditor()
	 */
	public JComponent getSmallEditor() {
    // Each call builds a new panel and button with its own click listener, so buttons returned by
    // earlier calls still fire events.
    JPanel holder = new JPanel(new BorderLayout());
    
		JButton returnButton = new JButton(label);
		// The button cannot take keyboard focus.
		returnButton.setRequestFocusEnabled(false);
    returnButton.setFocusable(false);
		
		returnButton.addActionListener(new ButtonActionListener(this));
		
		holder.add(returnButton, BorderLayout.CENTER);
		
		return holder;
	}

	/* 
	 * @see jp.lanlanex.framework.property.CustomPropertyEditor#getName()
	 */
	public String getName() {
		return name;
	}

	/* 
	 * @see jp.lanlanex.framework.property.CustomPropertyEditor#setValue(java.lang.Object, boolean)
	 */
	public void setValue(Object value, boolean fireEvent) {
	}

	/* 
	 * @see jp.lanlanex.framework.property.CustomPropertyEditor#getValue()
	 */
	public Object getValue() {
		return null;
	}

}

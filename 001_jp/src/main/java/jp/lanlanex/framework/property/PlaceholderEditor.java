/*
 * Marker editor that holds no value and shows an empty transparent panel. It implements the
 * interface directly, so it has no listeners or models. Its name wraps the text in angle brackets
 * with spaces: "abc" gives " < abc >". setValue ignores its input and getValue returns null.
 */
package jp.lanlanex.framework.property;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 目印holder
 */
public class PlaceholderEditor implements CustomPropertyEditor{
	
	String text;
	
	/**
	 * The same panel is returned by every getSmallEditor call.
	 */
	JPanel panel = new JPanel();
	
	public PlaceholderEditor(){
		text = "";
	}
	
	public PlaceholderEditor(String text){
		this.text = text;
	}
	
	/* 
   * @see jp.lanlanex.framework.property.CustomPropertyEditor#getName()
   */
  public String getName()
  {
    return " < " + text + " >";
  }
  
  /* 
   * @see jp.lanlanex.framework.property.CustomPropertyEditor#setValue(java.lang.Object, boolean)
   */
  public void setValue(Object value, boolean fireEvent)
  {
  }
  
  /* 
   * @see jp.lanlanex.framework.property.CustomPropertyEditor#getValue()
   */
  public Object getValue()
  {
    return null;
  }
  
  /* 
   * @see jp.lanlanex.framework.property.CustomPropertyEditor#getSmallEditor()
   */
  public JComponent getSmallEditor()
  {
  	panel.setOpaque(false);
		return panel;
  }

}

/*
 * String editor over one JTextField that every getSmallEditor call reuses. Text is committed on
 * Enter or on focus loss through applyText. applyText records the old text, sets the field unless
 * the change came from it, and can fire a change event.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.lanlanex.util.TextComponentUtil;

public class TextEditor extends AbstractEditor {

	String text;

	public TextEditor() {
		this(a.CoreStrings.lookup("CORE-0100"), "");
	}

	JTextField field = new JTextField();

	public TextEditor(String fName, String text) {
		super(fName);

		this.text = text;

		// Fills the field before the listeners exist, so no event is fired.
		applyText(text, null, false);

		initListeners();
	}

	private void initListeners() {
  	TextComponentUtil.installUndoSupport(field);
  	field.addActionListener(new TextActionListener(this));
  	field.addFocusListener(new TextFocusListener(this));
	}

	public JComponent getSmallEditor() {
		if (isEditable()) {
			field.setEditable(true);
			JPanel p = new JPanel(new BorderLayout());
			p.add(field, BorderLayout.CENTER);
			return p;

		} else {
			// Shown read-only, the shared field is non-editable until the editable branch
			// turns editing back on.
			field.setEditable(false);
			return field;

		}
	}

	void applyText(String text, Component from, boolean fire) {
		String tmp = this.text;

		this.text = text;

		if (from != field) {
			// The concatenation shows a null text as "null" in the field.
			field.setText(this.text + "");
		}

		if (fire) fireValueChanged(tmp, this.text, false);
	}


	public Object getValue() {
		return text;
	}

	public void setValue(Object value, boolean fireEvent) {
		// value must be a String or null; other types throw ClassCastException.
		applyText((String) value, null, fireEvent);
	}

}

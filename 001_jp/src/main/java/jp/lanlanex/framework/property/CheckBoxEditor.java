/*
 * Boolean editor backed by one JCheckBox that every panel returned by getSmallEditor reuses. All
 * changes go through applyState. It records the old value, sets the box unless the change came
 * from the box, and, if asked, fires an event with Boolean old and new values.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;

public class CheckBoxEditor extends AbstractEditor {

	boolean selected;

	public CheckBoxEditor() {
		this(a.CoreStrings.lookup("CORE-0100"), false);
	}


	JCheckBox checkBox = new JCheckBox();
	
	
	public CheckBoxEditor(String fName, boolean selected) {
		this(fName, selected, null);
	}
	
	public CheckBoxEditor(String fName, boolean selected, ValueListener listener){
		super(fName);
		
		this.selected = selected;

		// Sets the box to the initial state without firing an event.
		applyState(selected, null, false);

		initCheckBox();
		
		if(listener!=null) {
			addValueChangeListener(listener);
		}
	}

	private void initCheckBox() {
		checkBox.setOpaque(true);
		checkBox.setBackground(LDColor.BACKGROUND);
		checkBox.addActionListener(new CheckBoxActionListener(this));
	}



	public JComponent getSmallEditor() {
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(checkBox, BorderLayout.CENTER);
		// The enabled state is refreshed from the models on each call.
		checkBox.setEnabled(isEditable());
		return holder;
	}

	public Object getValue() {
		return selected ? Boolean.TRUE : Boolean.FALSE;
	}
	
	public void setValue(Object value, boolean fireEvent){
		// value must be a Boolean; null throws NullPointerException and other types throw
		// ClassCastException.
		applyState(((Boolean)value).booleanValue(), null, fireEvent);
	}

	void applyState(boolean selected, Component from, boolean fire) {
		boolean tmp = this.selected;

		this.selected = selected;

		// When the user clicked the box, it already shows the new state.
		if(from!=checkBox) {
			checkBox.setSelected(selected);
		}

		checkBox.setText("");

		if(fire) fireValueChanged(new Boolean(tmp), new Boolean(selected), false);

	}
	
}

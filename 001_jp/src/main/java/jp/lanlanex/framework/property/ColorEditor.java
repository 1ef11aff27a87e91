/*
 * Color editor with a button that opens a picker and a hex text field; both routes end by setting
 * color and the hex text. setValue copies the value into a new LDColor, recolors the button,
 * rewrites the hex text and can fire an event. getSmallEditor shows the button and field when
 * editable, and a new disabled swatch button otherwise.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.GuiUtils;

public class ColorEditor extends AbstractEditor {

	LDColor color;

	public ColorEditor() {
		this(a.CoreStrings.lookup("CORE-0100"), null);
	}

	final JButton colorButton = GuiUtils.createStyledColorButton(LDColor.BUTTON_COLOR, true);
	final JTextField hexField = new JTextField();
	private boolean listenersAdded;

	public ColorEditor(String fName, LDColor d) {
		this(fName, d, null);
	}

	public ColorEditor(String fName, LDColor d, ValueListener listener) {
		super(fName);

		this.color = d;
		// The button background is not set here; setValue or an editable getSmallEditor call sets
		// it later.
		updateHexText();
		
		if(listener!=null){
			addValueChangeListener(listener);
		}
	}


	public Object getValue() {
		return color;
	}

	/**
	 * Never fires an event.
	 */
	public void setColor(LDColor value) {
		setValue(value, false);
	}

	/* @see jp.lanlanex.framework.property.CustomPropertyEditor#setValue(java.lang.Object, boolean) */
	public void setValue(Object value, boolean fireEvent) {
		LDColor tmp = color;

		// Any Color, LDColor included since it is used as a background, becomes a new LDColor;
		// null stays null and clears the hex text.
		this.color = value instanceof Color ? new LDColor((Color)value) : (LDColor)value;

		// color changed.
		colorButton.setBackground(color);
		updateHexText();

		if(fireEvent) fireValueChanged(tmp, color, false);

	}

	/**
	 * A null color shows an empty field. With %08X alpha comes first: opaque red shows as FFFF0000.
	 */
	protected void updateHexText()
	{
		hexField.setText(color == null ? "" : String.format("%08X", new Object[] {color.getRGB()}));
	}


	public JComponent getSmallEditor() {
		
		// colorButtonとhexFieldを入れるholderパネル
		JPanel p = new JPanel(new BorderLayout(1,1));
		
		// 編集可能な場合
		if(isEditable())
		{
			// ボタンの色とリスナーの設定
			colorButton.setBackground(color);
			colorButton.setForeground(LDColor.FOREGROUND);
			colorButton.setRequestFocusEnabled(false);
			colorButton.setFocusable(false);
			// The same button and field are returned on every call, so listenersAdded keeps each
			// from getting a second listener that would open the picker or apply the text twice.
			if(!listenersAdded) colorButton.addActionListener(new ColorButtonActionListener(this));
			
			// リスナーの設定
			hexField.setForeground(Color.GRAY);
			if(!listenersAdded) hexField.addActionListener(new ColorTextActionListener(this));
			listenersAdded = true;
			
			// パネルにコンポーネント追加
			p.add(colorButton, BorderLayout.WEST);
			p.add(hexField, BorderLayout.CENTER);
			
			return p;
		}
		// 編集できない場合
		else
		{
			// A new disabled button is made on each read-only call, and only its background shows
			// the color.
			JButton selectButton = GuiUtils.createColorButton(Color.RED);
			selectButton.setBackground(color);
			selectButton.setRequestFocusEnabled(false);
			selectButton.setFocusable(false);
			selectButton.setEnabled(false);
			return selectButton;
		}
	}

	
}

/*
 * Dialog for editing one parts entry: ID, name, tag, order, visibility and colour. These sit in a
 * FormLayout whose column spec changes between rows. Callers fill the fields through the setters
 * and read them back through the getters. checkValid overrides the base dialog's check and rejects
 * invalid path text, an ID already in partsList while the ID is editable, and non-numeric order.
 * Errors appear either in a message box or in the red error label, depending on the msg flag.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa.PartsData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;

public class PartsNameDialog extends OkCancelDialog {

	Model model;

	JTextField idField = GuiUtils.createTextField();

	JLabel errorLabel = new JLabel();

	JTextField nameField = GuiUtils.createTextField();

	JTextField tagField = GuiUtils.createTextField();

	JTextField orderField = GuiUtils.createTextField();

	JCheckBox visibleBox = new JCheckBox(Translator.tr2("CUBI-0951"));

	ColorButton colorButton = new ColorButton(Color.BLACK);

	/**
	 * Entries checked for duplicate IDs; when this is null the duplicate check is skipped.
	 */
	ArrayList partsList;

	// コンストラクタ
	public PartsNameDialog(Frame parent, Model m) {
		super(parent, Translator.tr2("CUBI-0397"));
		model = m;

		initLayout();
	}

	private void initLayout() {
		ComponentSetup.restoreBoundsCentered(
				"jp.lanlanex.model3Dp.app.ui.partsSetting.Parts_NameDialog",
				"dlg_bound7", this, 500, 500, this.getOwner());

		// ColorPickerListener opens the picker and writes the chosen colour back into this button.
		colorButton.addActionListener(new ColorPickerListener(this));

		FormLayout formLayout = new FormLayout(300, 0);
		JPanel panel = new JPanel(formLayout);

		// setColumns swaps these specs between rows, and each component uses whichever spec was
		// set last before it was added.
		String ComarginColumnSpec = "10,[80],10,[80%],20%";
		String halfmarginColumnSpec = "10,[80],10,[80],100%";
		String comColumnSpec = "100,[100%],10";
		String error_columnSpec = "10,[100%],10";

		formLayout.setColumns(ComarginColumnSpec);

		panel.add(new JLabel("ID", SwingConstants.RIGHT));
		panel.add(idField);
		formLayout.nextRow();

		panel.add(new JLabel(Translator.tr2("CUBI-0948"), SwingConstants.RIGHT));
		panel.add(nameField);
		formLayout.nextRow();

		panel.add(new JLabel(Translator.tr2("CUBI-0952"), SwingConstants.RIGHT));
		panel.add(tagField);
		formLayout.addGap(32);

		formLayout.setColumns(halfmarginColumnSpec);

		panel.add(new JLabel(Translator.tr2("CUBI-0950"), SwingConstants.RIGHT));
		panel.add(orderField);
		formLayout.addGap(10);

		formLayout.setColumns(comColumnSpec);
		panel.add(visibleBox);
		formLayout.nextRow();

		panel.add(new JLabel(Translator.tr2("CUBI-0953")));
		formLayout.addGap(10);

		formLayout.setColumns(halfmarginColumnSpec);
		panel.add(new JLabel(Translator.tr2("CUBI-0954"), SwingConstants.RIGHT));
		panel.add(colorButton);
		formLayout.addGap(20);

		formLayout.setColumns(error_columnSpec);
		errorLabel.setForeground(Color.RED);
		panel.add(errorLabel);

		setContent(panel);
	}

	/**
	 * Returns the colour button's current colour wrapped in a new LDColor.
	 */
	public LDColor layoutMessage() {
		return new LDColor(colorButton.getColor());
	}

	public void setColor(LDColor c) {
		colorButton.setColor(c);
	}

	/**
	 * Controls whether the ID can be edited; checkValid tests for duplicates only while it is
	 * editable.
	 */
	public void build(boolean sel) {
		idField.setEditable(sel);
	}

	/**
	 * The ID field shows the string form of the PartsData.
	 */
	public void setPartsData(PartsData data) {
		idField.setText(data.toString());
	}

	/**
	 * Builds a new PartsData from the ID text as typed.
	 */
	public PartsData bindButtons() {
		return new PartsData(idField.getText());
	}

	public void setPartsName(String name) {
		nameField.setText(name);
	}

	public String getPartsName() {
		return nameField.getText();
	}

	public void setTag(String tag) {
		tagField.setText(tag);
	}

	public String getTag() {
		return tagField.getText();
	}

	public boolean isPartsVisible() {
		return visibleBox.isSelected();
	}

	public void setPartsVisible(boolean visible) {
		visibleBox.setSelected(visible);
	}

	/**
	 * Non-numeric order text falls back to 500 after printing the stack trace; checkValid returns
	 * false for such text.
	 */
	public int getOrder() {
		try {
			return Integer.parseInt(orderField.getText());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 500;
		}
	}

	public void setOrder(int order) {
		orderField.setText("" + order);
	}

	@Override
	protected boolean checkValid(boolean msg) {
		errorLabel.setText("");
		// With msg true, the error goes to a message box and the ID text is selected; with msg
		// false, it goes to the error label.
		if (PathTemplate.isValid(idField.getText()) == false) {
			if (msg) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
						Translator.tr2("CUBI-0933"));
				idField.selectAll();
			} else {
				errorLabel.setText(Translator.tr2("CUBI-0933"));
			}
			return false;
		}
		// For a bad name the label is set even when a message box was shown, unlike the ID check.
		if (PathTemplate.isValid(nameField.getText()) == false) {
			if (msg) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
						Translator.tr2("CUBI-0933"));
				nameField.selectAll();
			}
			errorLabel.setText(Translator.tr2("CUBI-0933"));
			return false;
		}
		// Duplicates are checked only for an editable ID, with PartsData equality deciding a
		// match. A match returns false without setting any message.
		if (idField.isEditable()) {
			PartsData pd = new PartsData(idField.getText());
			if (partsList != null) {
				for (Iterator iter = partsList.iterator(); iter.hasNext();) {
					PartsEntry entry = (PartsEntry) iter.next();
					if (entry.key.equals(pd)) {
						return false;
					}
				}
			}
		}
		String targetName = idField.getText();
		// A true result from IDa.isValidText fails validation with its own message, while
		// hasInvalidChars only sets a message and lets validation continue.
		if (IDa.isValidText(targetName, true)) {
			errorLabel.setText(Translator.tr2("CUBI-1817"));
			return false;
		}
		else if (IDa.hasInvalidChars(targetName)) {
			errorLabel.setText(Translator.tr2("CUBI-1818"));
		}

		// Order must parse as an int; if it does not, the method returns false with no message.
		try {
			Integer.parseInt(orderField.getText());
		} catch (NumberFormatException e) {
			return false;
		}

		// The base class check is reached only after every local check has passed.
		return super.checkValid(msg);
	}

	/**
	 * Stores the list reference as given, so later changes to that list affect the duplicate
	 * check.
	 */
	public void setPartsList(ArrayList partsList) {
		this.partsList = partsList;
	}

}

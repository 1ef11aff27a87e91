/*
 * Asks the user to choose between a preset size and a typed width and height. setValues loads the
 * stored size and its height-to-width ratio, and the two field listeners then keep the typed
 * numbers in that ratio, guarded by the shared updating flag. The checkValid override decides
 * whether the entry is acceptable and turns off the preset when the stored size fails
 * MathUtil.isValidSize. layoutMessage reports which button is selected, and bindButtons and
 * getInputHeight parse the typed width and height.
 */
package jp.telvifen.cubism.ui.resize;

import static a.Translator.tr2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;

public class ImageSizeDialog extends OkCancelDialog {

	// ■■■　フィールド　■■■

	Model                model;
	/**
	 * Height divided by width, read by both field listeners; it stays positive, because setValues
	 * replaces it only with a ratio of two positive sizes, so HeightFieldListener never divides by
	 * zero.
	 */
	double               ratio  = 1;
	/**
	 * True while code writes into the fields; the listeners skip syncing while it is set, so one
	 * programmatic setText does not start a chain of updates back and forth.
	 */
	boolean              updating = false;

	/**
	 * Both buttons go into one ButtonGroup, so selecting one clears the other; the double-click
	 * listeners also read them.
	 */
	JToggleButton        customButton, presetButton;
	JTextField           widthField  = GuiUtils.createTextField();
	JTextField           heightField = GuiUtils.createTextField();
	JLabel               ratioLabel  = new JLabel(tr2("CUBI-1632"));
	/**
	 * The size passed to setValues; checkValid tests these, not the typed fields, to decide
	 * whether the preset choice stays offered.
	 */
	int width, height;

	// ■■■　コンストラクタ　■■■

	ImageSizeDialog (Frame frame, Model model) {
		super(frame, tr2("CUBI-0868"));
		this.model = model;
		// Field initializers have already created the text fields and ratioLabel, which
		// buildLayout wires up; the two buttons are created inside it.
		buildLayout();
	}
	
	// ■■■　Layout　■■■

	private void buildLayout() {
		ComponentSetup.restoreBoundsOrigin("NewImageUI#showDialog( )", "dd5x", this, 450, 600);
		final String message1 = tr2("CUBI-1633");
		final String message2 = tr2("CUBI-1634");
		final int BUTTON_WIDTH = 200;
		final int BUTTON_HEIGHT = 200;
		Border labelBorder = BorderUtil.chainBorders(
				  BorderUtil.createEmptyBorder(0,0)
				, BorderUtil.createLineBorder(Color.LIGHT_GRAY, 1)
				, BorderUtil.createEmptyBorder(10,10)
			);
		customButton = new JToggleButton(message1);
		presetButton = new JToggleButton(message2);
		customButton.setFont(FontUtil.getDefaultFont(12));
		presetButton.setFont(FontUtil.getDefaultFont(12));
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(customButton);
		buttonGroup.add(presetButton);
		// Preset starts selected; checkValid may later move the choice to custom when the stored
		// size is invalid.
		presetButton.setSelected(true);
		
		widthField.setPreferredSize(new Dimension(40,20));
		heightField.setPreferredSize(new Dimension(40,20));
		widthField.setHorizontalAlignment(JTextField.RIGHT);
		heightField.setHorizontalAlignment(JTextField.RIGHT);
		// Each field listens to its own document and writes the other field, using ratio and the
		// updating flag.
		widthField.getDocument().addDocumentListener(new WidthFieldListener(this));
		heightField.getDocument().addDocumentListener(new HeightFieldListener(this));
		
		// Double-clicking either large button selects it and confirms in one step.
		presetButton.addMouseListener(new SecondOptionClickListener(this));
		customButton.addMouseListener(new FirstOptionClickListener(this));
		
		JPanel superPanel = new JPanel(new GridFlowLayout());
		superPanel.setBorder(BorderUtil.createEmptyBorder(10,10));
		superPanel.add(new JLabel(tr2("CUBI-1635")));
		JPanel panel;
		{
			JPanel borderPanel;
			{
				// The preset box on the west holds its button above ratioLabel, and the custom box
				// on the east holds its button above the width and height fields, with a 30-pixel
				// strut between them.
				panel = new JPanel(new BorderLayout());
				borderPanel = new JPanel(new BorderLayout());
				presetButton.setPreferredSize(new Dimension(BUTTON_WIDTH,BUTTON_HEIGHT));
				borderPanel.setBorder(labelBorder);
				borderPanel.add(presetButton, BorderLayout.NORTH);
				borderPanel.add(ratioLabel);
				panel.add(borderPanel, BorderLayout.WEST);
				panel.add(Box.createHorizontalStrut(30), BorderLayout.CENTER);
			}
			{
				borderPanel = new JPanel(new BorderLayout());
				customButton.setPreferredSize(new Dimension(BUTTON_WIDTH,BUTTON_HEIGHT));
				borderPanel.setBorder(labelBorder);
				borderPanel.add(customButton, BorderLayout.NORTH);
				{
					JPanel inputRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
					inputRowPanel.add(widthField);
					inputRowPanel.add(new JLabel(tr2("CUBI-0274")));
					inputRowPanel.add(heightField);
					JPanel p = new JPanel(new BorderLayout());
					p.add(inputRowPanel, BorderLayout.CENTER);
					p.add(new JLabel(tr2("CUBI-0873"), SwingConstants.LEFT), BorderLayout.SOUTH);
					borderPanel.add(p, BorderLayout.SOUTH);
				}
				panel.add(borderPanel, BorderLayout.EAST);
			}
		}
		{
			// Wraps the two boxes in a FlowLayout panel (the JPanel default), which keeps the
			// group at its preferred size instead of stretching it with the dialog.
			JPanel borderPanel = new JPanel(new BorderLayout());
			borderPanel.add(panel, BorderLayout.CENTER);
			panel = new JPanel();
			panel.add(borderPanel);
		}
		superPanel.add(panel);
		setContent(superPanel);
		pack();
	}
	
	// ■■■　メソッド　■■■

	/**
	 * 値を入れる
	 * @param isCustom
	 * @param width
	 * @param height
	 */
	public void setValues(boolean isCustom, int width, int height) {
		// Raised first so the setText calls below do not fire the listeners, which would otherwise
		// rescale one field with the old ratio.
		updating = true;
		this.width  = width;
		this.height = height;
		if (isCustom) {
			customButton.setSelected(true);
		} else {
			presetButton.setSelected(true);
		}
		widthField.setText( width + "");
		heightField.setText(height+"");
		// For example, 400 x 300 gives 0.75. A size that is not positive keeps the default ratio
		// of 1.
		ratio = (width > 0 && height > 0) ? height / (double)width : 1;
		// Cleared only after ratio is set, so the next edit by the user syncs with the new ratio.
		updating = false;
	}

	// ■■■　内部処理　■■■
	
	@Override
	protected boolean checkValid(boolean startFromInputField) {
		// When the stored size fails, the preset is switched off and custom is forced, with
		// ratioLabel in red; nothing in this class enables the preset again.
		try {
			if (
				MathUtil.isValidSize(width)
			&&	MathUtil.isValidSize(height)
			) {
				ratioLabel.setForeground(Color.BLACK);
			} else {
				presetButton.setEnabled(false);
				presetButton.setSelected(false);
				customButton.setSelected(true);
				ratioLabel.setForeground(Color.RED);
			}
			// The fields are editable only while custom is selected.
			widthField.setEnabled( customButton.isSelected() );
			heightField.setEnabled(customButton.isSelected() );
			// With the preset chosen there is no typed input to check.
			if (!customButton.isSelected()) {
				return true;
			}
			// Both numbers must be at least 2, so 1 x 500 is refused; empty or non-integer text
			// throws NumberFormatException and is refused as well.
			int currentWidth  = Integer.parseInt(widthField.getText());
			int currentHeight = Integer.parseInt(heightField.getText());
			if (currentWidth < 2) {
				return false;
			}
			if (currentHeight < 2) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * customButton が選択されているか
	 * @return
	 */
	boolean layoutMessage() {
		// The two buttons are grouped, so false here means the preset is the choice.
		return customButton.isSelected();
	}

	int bindButtons() {
		// Throws NumberFormatException on text that is not an integer; after checkValid has passed
		// with custom selected and the text unchanged, it returns the width checkValid parsed.
		return Integer.parseInt(widthField.getText());
	}

	int getInputHeight() {
		// Throws NumberFormatException on text that is not an integer; after checkValid has passed
		// with custom selected and the text unchanged, it returns the height checkValid parsed.
		return Integer.parseInt(heightField.getText());
	}
}

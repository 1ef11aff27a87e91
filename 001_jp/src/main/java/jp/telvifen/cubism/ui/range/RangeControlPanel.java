/*
 * Builds the range editor UI: the slider in the center, a snap-to-steps checkbox at the top right,
 * and a row with the all-presets, min/max and clear buttons at the bottom. Each control gets a
 * small listener that acts on the shared RangeModel, whose target editor receives the added or
 * cleared bounds.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import a.Translator;

class RangeControlPanel extends JPanel {
	JCheckBox snapCheck;
	JButton allButton;
	JButton minMaxButton;
	JButton clearButton;
	final RangeModel model;

	public RangeControlPanel(RangeModel model, RangeSliderPanel slider) {
		super();
		this.snapCheck = new JCheckBox(Translator.tr2("CUBI-0876"));
		this.allButton = new JButton(Translator.tr2("CUBI-0877"));
		this.minMaxButton = new JButton(Translator.tr2("CUBI-1636"));
		this.clearButton = new JButton(Translator.tr2("CUBI-0878"));
		this.model = model;
		buildLayout(slider);
	}

	private void buildLayout(RangeSliderPanel slider) {
		// The checkbox starts from the model's snap setting; SnapToggleListener keeps the model in
		// step afterward.
		this.snapCheck.setSelected(this.model.snapToSteps);
		this.snapCheck.addActionListener(new SnapToggleListener(this));
		this.allButton.addActionListener(new PresetListener(this));
		this.minMaxButton.addActionListener(new MinMaxListener(this));
		this.clearButton.addActionListener(new ClearListener(this));

		JPanel checkPanel = new JPanel(new BorderLayout());
		checkPanel.add(this.snapCheck, BorderLayout.EAST);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(this.allButton);
		buttonPanel.add(this.minMaxButton);
		// A 10-pixel gap separates the clear button from the adding buttons.
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(this.clearButton);
		this.setLayout(new BorderLayout());
		this.add(checkPanel, BorderLayout.NORTH);
		this.add(buttonPanel, BorderLayout.SOUTH);

		this.add(slider, BorderLayout.CENTER);

	}
}

/*
 * Builds a transparent gradient strip with two toggle buttons aligned to its east side. Each
 * button gets a listener that pushes its state to the host model through owner.owner.host. The
 * listeners read the buttons through this panel's fields, so those fields must be set before the
 * listeners are attached.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GradientPaint;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.util.GuiUtils;

/**
 * 右端にトグルボタンを並べるパネルです
 */
class ShyTogglePanel extends GradientPanel
{
	SimpleToggleButton shyButton = new SimpleToggleButton(MovieStrings.lookup("MOVI-0104"));

	SimpleToggleButton shyCheckBox = new SimpleToggleButton("Shy");

	final ShyToggleView owner;

	public ShyTogglePanel(final ShyToggleView owner, final GradientPaint back)
	{
		super(back);
		this.owner = owner;
		init();
	}

	private void init()
	{
		setOpaque(false);
		// Only shyButton is made unfocusable; shyCheckBox keeps its default focus behaviour.
		GuiUtils.makeComponentUnfocusable(shyButton);
		shyButton.addActionListener(new ShyLabelListener(this));
		shyCheckBox.addActionListener(new ShyCheckListener(this));
		// Right-aligned flow with no horizontal gap and 1 pixel of vertical gap; the order of
		// adding puts shyCheckBox to the left of shyButton.
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 1));
		rightPanel.setOpaque(false);
		rightPanel.add(shyCheckBox);
		rightPanel.add(shyButton);
		setLayout(new BorderLayout());
		add(rightPanel, BorderLayout.EAST);
	}

}

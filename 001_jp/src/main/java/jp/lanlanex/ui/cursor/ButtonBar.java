/*
 * Lays out a panel with a raised content area in the center and a row of buttons along the bottom.
 * Callers set the content and then add buttons. A button added at the OK or CANCEL position can
 * also have keys bound through GuiUtils. The content's current size is reported to callers, and is
 * 0 while no content is set.
 */
package jp.lanlanex.ui.cursor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import jp.lanlanex.util.GuiUtils;

public class ButtonBar extends JPanel {

	protected JPanel contentPanel = new JPanel(new BorderLayout());
	protected Component content;
	protected JPanel buttonRow;
{
	// Instance initializers run before the constructor body, so buttonRow already exists when
	// initLayout sizes it and adds it.
	buttonRow = new JPanel();
}
	public ButtonBar() {
		initLayout();
	}
	
	private void initLayout() {
		contentPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		// In the SOUTH slot BorderLayout uses only the 36-pixel height and stretches the row to
		// the panel's width.
		buttonRow.setPreferredSize(new Dimension(100, 36));

		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
		add(buttonRow, BorderLayout.SOUTH);
	}

	public void setContent(Component content) {
		this.content = content;
		// Clearing first keeps a single content component, so a second call replaces the content
		// rather than stacking it.
		contentPanel.removeAll();
		contentPanel.add(this.content, BorderLayout.CENTER);
	}
	
	public void setRowEnabled(boolean enabled) {
		GuiUtils.setFocusableAll(buttonRow, enabled);
	}
	
	public void addComponent(Component component, int where) {
		buttonRow.add(component, where);
	}

	public JButton addButton(Action action, int position, boolean enableKeys) {
		return addButton(action, position, enableKeys, -1);
	}

	public static final int CANCEL = 2;
	public static final int OK = 1;

	/**
	 * Keys are bound only when enableKeys is set and position is OK or CANCEL; any other position,
	 * such as 0, just adds the button. A where of -1 appends the button at the end, and 0 puts it
	 * in front.
	 */
	public JButton addButton(Action action, int position, boolean enableKeys, int where) {
		JButton button = new JButton();
		button.setAction(action);
		if (enableKeys) {
			switch (position) {
			case OK:
				GuiUtils.setDefaultButton(button);
				break;
			case CANCEL:
				GuiUtils.addCancelAction(button, new ActionDelegate(ButtonBar.this, action));
				break;
			}
		}
		buttonRow.add(button, where);
		return button;
	}
	
	public int getContentWidth() {
		if (content == null) {
			return 0;
		}
		return content.getWidth();
	}
	
	public int getContentHeight() {
		if (content == null) {
			return 0;
		}
		return content.getHeight();
	}
	

}

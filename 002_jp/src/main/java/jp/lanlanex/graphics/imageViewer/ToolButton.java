/*
 * A label styled as a flat, rounded button. Its hover and pressed flags and its click action are
 * read and updated by ToolButtonMouseHandler, which recolours the label and calls the action on
 * release.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.FontUtil;

class ToolButton extends JLabel {
	boolean hovered = false;
	boolean pressed = false;
	ActionListener clickAction;
	final ImageViewerPanel panel;
	
	public ToolButton(final ImageViewerPanel aPanel,final String aText){
		super(aText);
		panel=aPanel;
		initStyle();
	}
	private void initStyle() {
		setOpaque(true);
		setVerticalTextPosition(JLabel.TOP);		//SwingConstants.TOP
		setVerticalAlignment(JLabel.TOP);     	//SwingConstants.TOP
		setHorizontalAlignment(JLabel.CENTER);			//SwingConstants.CENTER	
		setFocusable(false);
		setRequestFocusEnabled(false);
		setFont(FontUtil.getDefaultFont(12));
		setCursor(CursorManager.getTextCursor());
		setBorder(new RoundedBorder(ImageViewerPanel.borderColor));
		// The background at this point is kept as the colour restored when the pointer is neither
		// hovering nor pressing.
		final Color baseColor=getBackground();
		addMouseListener(new ToolButtonMouseHandler(this, baseColor));
	}
	public void setClickAction( final ActionListener aListener){
		clickAction = aListener;
	}
}

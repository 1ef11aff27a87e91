/*
 * JPanel that keeps a reference to the ResizeHandle that lays it out.
 */
package jp.lanlanex.design.framework.palette.ui;

import javax.swing.JPanel;

class HandlePanel extends JPanel {
	final ResizeHandle handle;

	HandlePanel(ResizeHandle handle) {
		super();
		this.handle = handle;
	}

}

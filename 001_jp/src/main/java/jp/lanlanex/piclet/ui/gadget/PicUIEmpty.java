package jp.lanlanex.piclet.ui.gadget;

import java.awt.Dimension;

import javax.swing.JPanel;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Transparent spacer panel whose only stored setting is its height in pixels.
 */
public class PicUIEmpty extends AbstractPicUICreator {
	JPanel panel;
	int height;

	public PicUIEmpty() {
		super(null, "");
		this.panel = new JPanel();
		// Default height is 10 pixels until read() sets it.
		height = 10;
		applyHeight(height);
	}
	
	private void applyHeight(int pixels) {
		panel.setPreferredSize(new Dimension(0, pixels));
		panel.setOpaque(false);
	}
	
	@Override
	public void read(XsReader r, Element base) {
		try {
			// A missing or non-numeric attribute throws NumberFormatException and falls back to 10
			// pixels. The height field is set to the same 10 pixels.
			height = Integer.parseInt(base.getAttributeValue("height"));
			applyHeight(height);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			height = 10;
			applyHeight(height);
		}
    }
	
	@Override
	public void write(XsWriter w, Element base) {
    // No super element is written here, so id and name are not stored for this creator.
    base.setAttribute("height", height + "");
	}
}

/*
 * Checks that a WrapLayout panel set to exactly its own preferred size before any layout has run
 * keeps two 50x20 boxes on one row, judged by their equal y.
 */
package jp.lanlanex.ui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.junit.Test;

/** The wrapping rows of the online library's search bar. */
public class WrapLayoutTest {
	@Test
	public void aPanelSizedToItsPreferredSizeBeforeAnyLayoutKeepsItsRow() {
		JPanel panel = new JPanel(new WrapLayout());
		for (int i = 0; i < 2; i++) {
			JPanel box = new JPanel();
			box.setPreferredSize(new Dimension(50, 20));
			panel.add(box);
		}
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();
		assertEquals(panel.getComponent(0).getY(), panel.getComponent(1).getY());
	}
}

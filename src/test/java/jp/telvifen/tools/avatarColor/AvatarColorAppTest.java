/*
 * Checks the avatar colour tool. Each colour listener hands its colour to the app. Once both
 * colours are given, the result field shows the hue, saturation and lightness offset as
 * comma-separated numbers, with the hue first in degrees, and the result panel is coloured.
 */
package jp.telvifen.tools.avatarColor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;

import org.junit.Test;

public class AvatarColorAppTest {

	@Test
	public void twoPickedColoursGiveTheirHueSaturationLightnessOffset() {
		AvatarColorApp app = new AvatarColorApp();
		// pure red to pure green: 120 degrees of hue, same saturation and lightness
		new PrimaryColorListener(app).valueChanged(new ValueEvent(this, null, new LDColor(255, 0, 0), false));
		new SecondaryColorListener(app).valueChanged(new ValueEvent(this, null, new LDColor(0, 255, 0), false));
		// Splitting on commas and trimming reads the hue whatever spacing follows each comma.
		String[] hsl = app.resultField.getText().split(",");
		assertEquals(120, Float.parseFloat(hsl[0].trim()), 0.5);
		java.awt.Color result = app.resultPanel.getBackground();
		assertEquals(255, result.getGreen(), 1);
		assertEquals(0, result.getRed() + result.getBlue(), 2);
		// a release (not adjusting) logs the offset
		assertTrue(app.logArea.getText().endsWith(app.resultField.getText() + "\n"));
	}

	@Test
	public void aNewPrimaryColourAfterTheSecondaryGivesItsOwnOffset() {
		AvatarColorApp app = new AvatarColorApp();
		new SecondaryColorListener(app).valueChanged(new ValueEvent(this, null, new LDColor(0, 255, 0), false));
		// pure blue to pure green: 120 degrees of hue back
		new PrimaryColorListener(app).valueChanged(new ValueEvent(this, null, new LDColor(0, 0, 255), false));
		String[] hsl = app.resultField.getText().split(",");
		// Blue is at 240 degrees and green at 120, so 120 - 240 gives -120: the offset runs from
		// primary to secondary and keeps its sign instead of wrapping to 240.
		assertEquals(-120, Float.parseFloat(hsl[0].trim()), 0.5);
	}
}

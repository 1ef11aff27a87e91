/*
 * Checks ColorGroupJson.toJson on a hand-built group by decoding its text with JSONIC and reading
 * the fields back. It also checks that a group with NO_TRANSITION makes toJson throw. The default
 * locale is set to US before each test and restored afterwards, because the colour channels are
 * compared as formatted text.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.telvifen.type_editor.LDColor;
import net.arnx.jsonic.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Avatar colour groups: the color.json text written for a colour group.
 */
public class ColorGroupJsonTest {

	private Locale saved;

	@Before
	public void setUp() {
		saved = Locale.getDefault();
		// The channels are expected as "1.000" with a dot, which a locale with a decimal comma
		// would format differently.
		Locale.setDefault(Locale.US);
	}

	@After
	public void tearDown() {
		Locale.setDefault(saved);
	}

	@Test
	public void specificColorGroupBecomesColorJson() {
		ArrayList converts = new ArrayList();
		converts.add(new ColorConvert_SpecificColor("Blond", "C1", new LDColor[] { new LDColor(255, 0, 0) }));
		ColorGroup group = new ColorGroup(2, "HAIR", "hair", ColorTransition.SPECIFIC_COLOR, new LDColor(0, 0, 255), converts);

		Map root = (Map) JSON.decode(ColorGroupJson.toJson(group));

		assertEquals("specific_color", root.get("type"));
		assertEquals("HAIR", root.get("id"));
		assertEquals(2, ((Number) root.get("color_group_no")).intValue());
		List colors = (List) root.get("colors");
		assertEquals(1, colors.size());
		Map c = (Map) colors.get(0);
		assertEquals("Blond", c.get("name"));
		assertEquals("C1", c.get("id"));
		// Red 255 becomes "1.000" and 0 becomes "0.000", so each channel is scaled to the range 0
		// to 1 and written as a string with three decimals.
		assertEquals("1.000", c.get("r"));
		assertEquals("0.000", c.get("g"));
		assertEquals("0.000", c.get("b"));
	}

	/**
	 * The test passes only if toJson throws a RuntimeException or one of its subclasses.
	 */
	@Test(expected = RuntimeException.class)
	public void groupWithoutTransitionIsRefused() {
		ColorGroup group = new ColorGroup(0, "SKIN", "skin", ColorTransition.NO_TRANSITION, new LDColor(0, 0, 0), new ArrayList());
		ColorGroupJson.toJson(group);
	}
}

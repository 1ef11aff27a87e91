/*
 * Round-trips documents through XmlSerializer. An ExportTarget with one edited texture entry is
 * written to a temp file, read back, and must equal the original and keep that entry's values. A
 * hand-written minimal document shows that a parameter id is read differently depending on the
 * document's version attribute.
 */
package jp.lanlanex.xml.serialize;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;

public class XmlSerializerTest {

	/** A model document's export settings, written by the XML serializer, read back equal. */
	@Test
	public void exportSettingsReadBackEqual() throws Exception {
		ExportTarget settings = ExportTarget.create("Export");
		((TextureExportEnt) settings.getTextureExports().get(1)).setExportPath("out/tex_${TEX_INDEX}.png");
		File file = File.createTempFile("settings", ".xml");
		file.deleteOnExit();

		XmlSerializer.writeFile(file, settings);
		ExportTarget back = (ExportTarget) XmlSerializer.readFile(file);

		assertEquals(settings, back);
		// The three entries come from ExportTarget.create. The export size 512 is never set here,
		// so its value after the read is the one create gave the entry.
		assertEquals(3, back.getTextureExports().size());
		TextureExportEnt ent = (TextureExportEnt) back.getTextureExports().get(1);
		assertEquals(512, ent.getExportSize());
		assertEquals("out/tex_${TEX_INDEX}.png", ent.getExportPath());
	}

	/** Parameter ids of a document older than version 1001 have MOUSE read as MOUTH; newer ones are kept. */
	@Test
	public void oldDocumentParamIdsAreRenamed() throws Exception {
		assertEquals("PARAM_MOUTH_OPEN_Y", readParamDocument("1000").toString());
		assertEquals("PARAM_MOUSE_OPEN_Y", readParamDocument("1001").toString());
	}

	private static Object readParamDocument(String version) throws Exception {
		File file = File.createTempFile("param", ".xml");
		file.deleteOnExit();
		// The version attribute on xdoc is the only difference between the two calls. The single
		// ID.Param element, named root, is what readFile returns, and its toString gives the id
		// text.
		String xml = "<xdoc version=\"" + version + "\"><ID.Param n=\"root\">PARAM_MOUSE_OPEN_Y</ID.Param></xdoc>";
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return XmlSerializer.readFile(file);
	}
}

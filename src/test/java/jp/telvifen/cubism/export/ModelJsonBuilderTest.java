package jp.telvifen.cubism.export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.arnx.jsonic.JSON;

/**
 * Export of the runtime model: the model.json written beside the .moc names the model file and each
 * texture by its path relative to the model's folder (the viewer resolves them from there).
 */
public class ModelJsonBuilderTest {

	@Test
	public void texturesAreRelativeToTheModelFolder() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "export_out");
		File moc = new File(dir, "hiyori.moc");
		ArrayList textures = new ArrayList();
		textures.add(new File(new File(dir, "hiyori.1024"), "texture_00.png"));
		textures.add(new File(new File(dir, "hiyori.1024"), "texture_01.png"));

		Map json = (Map) JSON.decode(new ModelJsonBuilder("hiyori", moc, textures).toJson());

		assertEquals("hiyori", json.get("name"));
		assertEquals("hiyori.moc", json.get("model"));
		List names = (List) json.get("textures");
		assertEquals(2, names.size());
		assertEquals("hiyori.1024/texture_00.png", names.get(0));
		assertEquals("hiyori.1024/texture_01.png", names.get(1));
	}
}

/*
 * Builds, one per GL object, the program from the shader_hsl resource texts. It looks up three
 * extra uniforms that setupShader fills from the group's ColorConvert_HSL: a 4x4 matrix and the
 * shusen_min and shusen_max floats.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.io.IOException;
import java.util.WeakHashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.GLException;

import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.UtURL;
import resources.CubismProtoRes;

class HslShader extends ShaderProgram {

	static WeakHashMap instanceCache = new WeakHashMap();

	public HslShader() {
		;
	}

	protected int hslMatrixLocation;
	protected int shusenMinLocation;
	protected int shusenMaxLocation;

	public void loadShaders(GL2 gl) {
		try {
			compileProgram(
				gl,
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_hsl_V.txt")),
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_hsl_F.txt")));

			loadLocations(gl);
		} catch (GLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadLocations(GL2 gl) {
		super.loadLocations(gl);
		// Each lookup gives -1 if the linked program lacks that uniform, and GL ignores uniform
		// calls at location -1.
		hslMatrixLocation    = gl.glGetUniformLocation(programId, "hsl_matrix");
		shusenMinLocation    = gl.glGetUniformLocation(programId, "shusen_min");
		shusenMaxLocation    = gl.glGetUniformLocation(programId, "shusen_max");
	}

	public static HslShader getInstance(GL2 gl) {
		HslShader	shader = (HslShader)instanceCache.get(gl);
		if (shader == null) {
			shader = new HslShader();
			shader.loadShaders(gl);
			// Stored even when loading failed, so this GL keeps the failed instance.
			instanceCache.put(gl, shader);
		}
		return shader;
	}
}

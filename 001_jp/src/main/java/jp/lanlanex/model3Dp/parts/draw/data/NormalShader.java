/*
 * Builds, one per GL object, the program from the shader_normal resource texts. selectShader uses
 * it when there is no color group or the group has no current conversion, and setupShader gives it
 * a baseColor of opacity times extraScale on all four channels.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.io.IOException;
import java.util.WeakHashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.GLException;

import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.UtURL;
import resources.CubismProtoRes;

class NormalShader extends ShaderProgram {

	static WeakHashMap instanceCache = new WeakHashMap();

	public NormalShader() {
		;
	}

	public void loadShaders(GL2 gl) {
		try {
			compileProgram(
				gl,
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_normal_V.txt")),
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_normal_F.txt")));
			
			// Skipped when reading or compiling throws, which leaves every location at 0.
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
	}

	public static NormalShader getInstance(GL2 gl) {
		NormalShader	shader = (NormalShader)instanceCache.get(gl);
		if (shader == null) {
			shader = new NormalShader();
			shader.loadShaders(gl);
			instanceCache.put(gl, shader);
		}
		return shader;
	}
}

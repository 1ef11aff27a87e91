/*
 * Supplies, one per GL object, the program built from the shader_FBO_mask resource texts.
 * selectShader picks it whenever the draw is a mask pass, and setupShader then sets its baseColor
 * to opaque white. It uses only the locations ShaderProgram looks up.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.io.IOException;
import java.util.WeakHashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.GLException;

import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.UtURL;
import resources.CubismProtoRes;

class FboMaskShader extends ShaderProgram {

	static WeakHashMap instanceCache = new WeakHashMap();

	public FboMaskShader() {
		;
	}

	public void loadShaders(GL2 gl) {
		try {
			compileProgram(
				gl,
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_FBO_mask_V.txt")),
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_FBO_mask_F.txt")));
			
			// Runs only after compileProgram, since locations need the linked programId.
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

	public static FboMaskShader getInstance(GL2 gl) {
		FboMaskShader	shader = (FboMaskShader)instanceCache.get(gl);
		if (shader == null) {
			shader = new FboMaskShader();
			shader.loadShaders(gl);
			instanceCache.put(gl, shader);
		}
		return shader;
	}
}

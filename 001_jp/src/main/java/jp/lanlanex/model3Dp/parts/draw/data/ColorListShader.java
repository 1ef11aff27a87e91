/*
 * Compiles the shader_colorList vertex and fragment texts into one program per GL object, and
 * records where its s_LUT sampler sits on top of the locations ShaderProgram looks up.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.io.IOException;
import java.util.WeakHashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.GLException;

import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.UtURL;
import resources.CubismProtoRes;

/**
 * The shader for COLOR_LIST color groups. It adds the s_LUT sampler, which DDMorphShaderRenderer binds
 * on texture unit 1.
 */
class ColorListShader extends ShaderProgram {

	/**
	 * Weak keys: an entry is dropped once its GL object is otherwise unreachable.
	 */
	static WeakHashMap instanceCache = new WeakHashMap();

	public ColorListShader() {
		;
	}

	protected int lutLocation;

	public void loadShaders(GL2 gl) {
		try {
			compileProgram(
				gl,
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_colorList_V.txt")),
				PathTemplate.readText(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_lanlanex_model3Dp_parts_draw_data/shader_colorList_F.txt")));
			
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
		// Gives -1 when the linked program has no active s_LUT.
		lutLocation    = gl.glGetUniformLocation(programId, "s_LUT");
	}

	public static ColorListShader getInstance(GL2 gl) {
		ColorListShader	shader = (ColorListShader)instanceCache.get(gl);
		if (shader == null) {
			shader = new ColorListShader();
			shader.loadShaders(gl);
			// Cached even if loadShaders caught an error, so a failed load is not retried for this
			// GL.
			instanceCache.put(gl, shader);
		}
		return shader;
	}
}

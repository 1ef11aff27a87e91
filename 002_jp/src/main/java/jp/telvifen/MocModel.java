package jp.telvifen;

import java.io.InputStream;

import javax.media.opengl.GL2;

import jp.telvifen.error.LoadException;
import jp.telvifen.graphics.GLTextureManager;
import jp.telvifen.id.ModelPartId;
import jp.telvifen.id.ParamId;

/**
 * Model drawn through GL2 with textures given as GL texture names; load builds it from an exported
 * stream. Set parameters, update, draw, then finishDraw.
 */
public class MocModel extends ModelBase
{
	GLTextureManager textures = new GLTextureManager();
	float[] matrix;
	GL2 gl;

	MocModel()
	{
		renderer.setTextures(textures);
	}

	public static MocModel load(InputStream in) throws LoadException
	{
		MocModel model = new MocModel();
		ModelBase.loadModel(model, in);
		return model;
	}

	public void setTexture(int texNo, int textureId)
	{
		textures.setTextureId(texNo, textureId);
	}

	/**
	 * Sets a parameter by id; the value is clamped to the parameter's range.
	 */
	public void setParamFloat(String id, float value)
	{
		context.setValue(context.indexOfParam(ParamId.getInstance(id)), value);
	}

	/**
	 * Shows (1) or hides (0) the draw objects of a part; an unknown part is ignored.
	 */
	public void setPartsVisible(String id, int visible)
	{
		int index = context.indexOfModelPart(ModelPartId.getInstance(id));
		if (index >= 0) {
			context.setPartOpacity(index, visible);
		}
	}

	/**
	 * Column-major 4x4 matrix from model coordinates to GL clip coordinates.
	 */
	public void setMatrix(float[] matrix)
	{
		this.matrix = matrix;
	}

	public void update() throws Exception
	{
		context.update();
	}

	/**
	 * A model never updated is updated first.
	 */
	public void draw(GL2 gl) throws Exception
	{
		this.gl = gl;
		if (context.getUpdated()) {
			update();
		}
		renderer.setGL(gl);
		renderer.setMatrix(matrix);
		context.draw(renderer);
	}

	/**
	 * Hands the drawn meshes to the GL.
	 */
	public void prepare()
	{
		if (gl != null) {
			gl.glFlush();
		}
	}

	/**
	 * Gives the caller back its GL matrices and texture binding.
	 */
	public void finishDraw()
	{
		renderer.finish();
	}
}

package jp.telvifen.graphics;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.media.opengl.GL2;

import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

/**
 * Textures of a model by number: GL texture names given directly, or images that are uploaded to
 * the GL context the first time they are drawn.
 */
public class GLTextureManager
{
	GL2 gl;
	HashMap images = new HashMap();
	HashMap textureIds = new HashMap();

	public void setGL(GL2 gl)
	{
		this.gl = gl;
	}

	public void setTexture(int no, BufferedImage image)
	{
		Object oldImage = images.put(Integer.valueOf(no), image);
		Integer oldId = (Integer)textureIds.remove(Integer.valueOf(no));
		if (oldImage != null && oldId != null && gl != null) gl.glDeleteTextures(1, new int[] { oldId.intValue() }, 0);
	}

	public void setTextureId(int no, int textureId)
	{
		textureIds.put(Integer.valueOf(no), Integer.valueOf(textureId));
		images.remove(Integer.valueOf(no));
	}

	/**
	 * Deletes the GL textures uploaded from images; names given directly stay the caller's.
	 */
	public void release()
	{
		for (Object no : images.keySet()) {
			Integer id = (Integer)textureIds.remove(no);
			if (id != null && gl != null) gl.glDeleteTextures(1, new int[] { id.intValue() }, 0);
		}
	}

	/**
	 * GL texture name of texture no, or 0 when there is none.
	 */
	public int getTextureId(int no)
	{
		Integer id = (Integer)textureIds.get(Integer.valueOf(no));
		if (id != null) return id.intValue();
		BufferedImage image = (BufferedImage)images.get(Integer.valueOf(no));
		if (image == null || gl == null) return 0;
		int name = AWTTextureIO.newTexture(gl.getGLProfile(), image, false).getTextureObject(gl);
		textureIds.put(Integer.valueOf(no), Integer.valueOf(name));
		return name;
	}
}

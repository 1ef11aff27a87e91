/*
 * Holds one linked GL program and the attribute and uniform locations that DDMorphShaderRenderer
 * writes through. Subclasses call compileProgram with their vertex and fragment source and then
 * loadLocations, which needs the programId that compileProgram sets. The renderer then binds
 * programId with glUseProgram and fills those locations.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import javax.media.opengl.GL2;

abstract class ShaderProgram {
	protected int	programId;
	protected int	vertexShaderId;
	protected int	fragmentShaderId;
	protected int	positionLocation;
	protected int	texCoordLocation;
	protected int	textureLocation;
	protected int	mvpMatrixLocation;
	protected int	baseColorLocation;
	protected int	maskLocation;
	protected int	maskOffsetLocation;
	protected int	maskScaleLocation;
	protected int	maskMinLocation;
	
	public void compileProgram(
			final GL2	gl,
			String	vertexSource,
			String	fragmentSource)
	{
		// Both shader objects are created up front; a failed compile is only logged, and the
		// program is still created, attached and linked.
		vertexShaderId   = gl.glCreateShader(GL2.GL_VERTEX_SHADER);
		fragmentShaderId = gl.glCreateShader(GL2.GL_FRAGMENT_SHADER);
		int[] tmp = new int[1];
		
		String[]	srcBuffer = new String[] { vertexSource};
		// The length is counted in Java chars of the source string.
		int[]		lenBuffer = new int[]    { srcBuffer[0].length()};
		gl.glShaderSource(vertexShaderId, srcBuffer.length, srcBuffer, lenBuffer, 0);
		
		gl.glCompileShader(vertexShaderId);
		gl.glGetShaderiv(vertexShaderId, GL2.GL_COMPILE_STATUS, tmp, 0);
		// A status of 0 (GL_FALSE) means the compile failed; the info-log length sizes the byte
		// array the log is read into.
		if(tmp[0] == 0){
			int[] logLength = new int[1];
			gl.glGetShaderiv(vertexShaderId, GL2.GL_INFO_LOG_LENGTH, logLength, 0);
			byte[] log = new byte[logLength[0]];
			gl.glGetShaderInfoLog(vertexShaderId, logLength[0], null, 0 , log, 0);
			System.err.println("Error compiling the vertex shader: " + new String(log));
		}
		
		srcBuffer = new String[] { fragmentSource};
		lenBuffer = new int[]    { srcBuffer[0].length()};
		gl.glShaderSource(fragmentShaderId, srcBuffer.length, srcBuffer, lenBuffer, 0);
		
		gl.glCompileShader(fragmentShaderId);
		gl.glGetShaderiv(fragmentShaderId, GL2.GL_COMPILE_STATUS, tmp, 0);
		if(tmp[0] == 0){
			int[] logLength = new int[1];
			gl.glGetShaderiv(fragmentShaderId, GL2.GL_INFO_LOG_LENGTH, logLength, 0);
			byte[] log = new byte[logLength[0]];
			gl.glGetShaderInfoLog(fragmentShaderId, logLength[0], null, 0 , log, 0);
			System.err.println("Error compiling the fragment shader: " + new String(log));
		}
		
		programId = gl.glCreateProgram();
		gl.glAttachShader(programId, vertexShaderId);
		gl.glAttachShader(programId, fragmentShaderId);
		gl.glLinkProgram(programId);
	}
	
	/**
	 * Any name not active in the linked program gives -1, and GL ignores glUniform calls at -1, so
	 * a shader may leave out the mask uniforms.
	 */
	public void loadLocations(GL2 gl) {
		positionLocation   = gl.glGetAttribLocation(programId,  "a_position");
		texCoordLocation   = gl.glGetAttribLocation(programId,  "a_texCoord");
		textureLocation    = gl.glGetUniformLocation(programId, "s_texture0");
		mvpMatrixLocation  = gl.glGetUniformLocation(programId, "modelViewProjectionMatrix");
		baseColorLocation  = gl.glGetUniformLocation(programId, "baseColor");
		maskLocation       = gl.glGetUniformLocation(programId, "s_mask");
		maskOffsetLocation = gl.glGetUniformLocation(programId, "s_mask_offset");
		maskScaleLocation  = gl.glGetUniformLocation(programId, "s_mask_scale");
		maskMinLocation    = gl.glGetUniformLocation(programId, "s_mask_min");
	}
}

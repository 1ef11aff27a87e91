/*
 * Draws one DDMorph's warped texture with OpenGL shaders. Clip masks are first rendered through
 * MaskManager, and the source and destination patch meshes become float buffers. A pixel-to-clip
 * matrix is then built, and a ShaderProgram chosen by mask pass and color group gets its uniforms
 * and texture units before one glDrawArrays of triangles. The vertex, UV and matrix buffers, the
 * projection array and the MaskManager are static and shared by every renderer instance, so one
 * draw must finish before another reuses them; only vertexCount belongs to each instance.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;
import java.nio.FloatBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert_ColorList;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert_HSL;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert_SpecificColor;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.TransformUtil;

public class DDMorphShaderRenderer extends DDMorphRenderer {
	public DDMorphShaderRenderer(DDMorph morph) {
		super(morph);
	}
	
	/** 処理時間の計測表示 */
	private static boolean debugTiming = false;
	
	/** debug用フラグ GL 上でのエラー check */
	private static boolean debugGL = false;
	
	/**
	 * The order matters. Masks are rendered first, before this morph's program and attributes are
	 * bound. Vertices come next, so an empty mesh returns before any GL state is touched. Render
	 * state is set before the shader binds the textures; only the sampling filters are set after
	 * the morph texture is bound.
	 */
	@Override
	public void draw(Graphics2D p_g, DrawParam p_drawParam, ModelDrawContext p_drawContext) {
		// Any Throwable from the steps below is printed and swallowed, so a failing morph skips
		// its draw without stopping the caller.
		try {
			// checkDrawable fails only when the DrawParam has no GL.
			if (!checkDrawable(p_drawParam)) {
				return;
			}
			
			GLManager	glm = p_drawParam.getGLManager();
			final GL2	gl = glm.getGL();
			
			if (debugGL) checkGlError(gl,    "DDMorph#drawGL 0");
			
			if (debugTiming) PerfTimer.start("clipping @DDMorph_shader");
			prepareMasks(p_drawParam, p_drawContext);
			if (debugTiming) PerfTimer.printElapsed("clipping @DDMorph_shader");
			
			if (debugGL) checkGlError(gl,    "DDMorph#drawGL 1");
			
			if (debugTiming) PerfTimer.start("point  @DDMorph_shader");
			// A patch count mismatch makes buildVertices return false; masks have already been
			// drawn by then, but this morph draws nothing this time.
			if (!buildVertices(glm)) return;
			if (vertexCount <= 0) return;
			if (debugTiming) PerfTimer.printElapsed("point  @DDMorph_shader");
			
			if (debugGL) checkGlError(gl,    "DDMorph#drawGL 2");
			
			if (debugTiming) PerfTimer.start("matrix @DDMorph_shader");
			computeProjection(p_g, p_drawParam, glm);
			if (debugTiming) PerfTimer.printElapsed("matrix @DDMorph_shader");
			
			if (debugGL) checkGlError(gl,    "DDMorph#drawGL 3");
			
			if (debugTiming) PerfTimer.start("params @DDMorph_shader");
			applyBlendFunc(gl);
			setupRenderState(gl, p_drawParam);
			if (debugTiming) PerfTimer.printElapsed("params @DDMorph_shader");
			
			if (debugGL) checkGlError(gl,    "DDMorph#drawGL 4");
			
			if (debugTiming) PerfTimer.start("shader @DDMorph_shader");
			setupShader(p_drawParam, p_drawContext, glm, gl);
			if (debugTiming) PerfTimer.printElapsed("shader @DDMorph_shader");
			
			if (debugGL) checkGlError(gl,    "DDMorph#drawGL 4");
			
			if (debugTiming) PerfTimer.start("draw   @DDMorph_shader");
			// vertexCount counts vertices, not triangles: 12 floats give 6 vertices and 2
			// triangles.
			gl.glDrawArrays(GL.GL_TRIANGLES, 0, vertexCount);
			if (debugTiming) PerfTimer.printElapsed("draw   @DDMorph_shader");
			
			if (debugGL) checkGlError(gl,    "DDMorph#drawGL 5");
			
			finishDraw(gl);
			
			checkGlError(gl, "DDMorph#drawGL end");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * シェーダ及びその他定数をセット..
	 * @param p_drawParam
	 * @param p_drawContext
	 * @param glm
	 * @param gl
	 */
	private void setupShader(
			DrawParam		p_drawParam,
			ModelDrawContext p_drawContext,
			GLManager		glm,
			final GL2		gl)
	{
		if (debugGL) checkGlError(gl,    "DDMorph # setup shader 0");
		// マルチトーン効果設定..
		ColorGroup		colorGroup    = (morph.barcodeKanojoColor > 0 ? p_drawContext.getModel().getColorGroup(morph.barcodeKanojoColor) : null);
		// colorGroup is null when barcodeKanojoColor is 0 or below, which makes selectShader fall
		// back to NormalShader unless this is a mask pass.
		ShaderProgram	shader        = selectShader(p_drawParam, gl, colorGroup);
		
		ShaderProgram	activeShader  = shader;
		gl.glUseProgram(activeShader.programId);
		gl.glEnableVertexAttribArray(activeShader.positionLocation);
		gl.glEnableVertexAttribArray(activeShader.texCoordLocation);
		// Two floats per vertex make the 8-byte stride; both pointers read client-side
		// FloatBuffers, not buffer objects.
		gl.glVertexAttribPointer(activeShader.positionLocation, 2, GL.GL_FLOAT, false, 2*4, uvBuffer     );
		gl.glVertexAttribPointer(activeShader.texCoordLocation, 2, GL.GL_FLOAT, false, 2*4, vertexBuffer );
		gl.glUniformMatrix4fv(activeShader.mvpMatrixLocation, 1, false, mvpMatrixBuffer);
		
		if (debugGL) checkGlError(gl,    "DDMorph # setup shader 1");
		
		// マスク
		DrawData[]	masks         = morph.getClipDataList();
		// Masks count only when ReleaseNotes.isSdk21() is true, the same test prepareMasks
		// applies.
		masks = (ReleaseNotes.isSdk21() ? masks : null);
		boolean		isHaveMask    = false;
		if(masks != null && masks.length > 0) {
			// One mask whose draw data exists in this context is enough to turn masking on.
			for(int i = 0 ; i < masks.length ; i++) {
				if(p_drawContext.getDrawData(masks[i]) != null) {
					isHaveMask = true;
					break;
				}
			}
		}
		if(isHaveMask) {
			gl.glEnable(GL.GL_TEXTURE_2D);
			// Unit 2 holds the mask texture, unit 1 the color-list LUT and unit 0 the morph
			// texture, so the three samplers never share a unit.
			gl.glActiveTexture(GL.GL_TEXTURE2);
			gl.glUniform1i((activeShader.maskLocation), 2);
			gl.glBindTexture(GL.GL_TEXTURE_2D, (isHaveMask ? textureManager.getTextureId() : 0));
			
			AffineMatrix tm = new AffineMatrix();
			// Dividing by the mask texture size turns pixel units into 0..1 texture coordinates: a
			// 1024x512 texture gives a scale of (1/1024, 1/512).
			tm.scale(1f / textureManager.getWidth(), 1f / textureManager.getHeight());
			gl.glUniform2f((activeShader.maskScaleLocation),  (float)tm.getScaleX(),   (float)tm.getScaleY());
			gl.glUniform2f((activeShader.maskOffsetLocation), (float)tm.getTranslateX(), (float)tm.getTranslateY());
			// s_mask_min is 0 with a mask and 1 without; both branches set it, so no program keeps
			// the value from an earlier morph.
			gl.glUniform1f((activeShader.maskMinLocation), (isHaveMask ? 0.0f : 1.0f));
		}else {
			// マスクが存在しない場合...
			gl.glUniform1f((activeShader.maskMinLocation), (isHaveMask ? 0.0f : 1.0f));
		}
		
		if (debugGL) checkGlError(gl,    "DDMorph # setup shader 2");
		// シェーダ依存の色計算処理..
		float	primaryColor = morph.opacity * morph.extraScale;
		// Worked example: opacity 0.5 and extraScale 1 give primaryColor 0.5, written to every
		// channel for the normal, color-list and HSL shaders.
		if (shader instanceof NormalShader) {
			gl.glUniform4f(activeShader.baseColorLocation, primaryColor,   primaryColor,  primaryColor,  primaryColor);
		}else if (shader instanceof SpecificColorShader) {
			// colorGroup is non-null here, since selectShader picks this shader only for a group
			// with a current conversion.
			ColorConvert_SpecificColor	scc  = (ColorConvert_SpecificColor)colorGroup.getCurrentConvert();
			LDColor		nc = (scc != null ? scc.getTargetColors()[0] : LDColor.DEFAULT_COLOR);
			// RGB is doubled. With primaryColor 0.5 and a red of 0.5, the uniform red is 0.5*2*0.5
			// = 0.5, while alpha stays at primaryColor.
			gl.glUniform4f(activeShader.baseColorLocation, primaryColor*2f*nc.getRed01(), primaryColor*2f*nc.getGreen01(), primaryColor*2f*nc.getBlue01(), primaryColor);
		}else if (shader instanceof ColorListShader) {
			ColorListShader colorShader = (ColorListShader)shader;
			gl.glUniform4f(activeShader.baseColorLocation, primaryColor, primaryColor, primaryColor, primaryColor);
			ColorConvert_ColorList	ccl = (ColorConvert_ColorList)colorGroup.getCurrentConvert();
			if (ccl != null) {
				gl.glActiveTexture(GL.GL_TEXTURE1);
				gl.glUniform1i(colorShader.lutLocation, 1);
				gl.glBindTexture(GL.GL_TEXTURE_2D, ccl.getLUTTextureName(gl));
			}
		}else if (shader instanceof HslShader) {
			HslShader hslShader = (HslShader)shader;
			ColorConvert_HSL	converter = (ColorConvert_HSL)colorGroup.getCurrentConvert();
			// converter is non-null because selectShader chose this shader only for a group whose
			// current conversion is set.
			gl.glUniformMatrix4fv(hslShader.hslMatrixLocation, 1, false, converter.getMatrixBuffer());
			gl.glUniform1f(hslShader.shusenMinLocation, converter.getShusenMin());
			gl.glUniform1f(hslShader.shusenMaxLocation, converter.getShusenMax());
			gl.glUniform4f(activeShader.baseColorLocation, primaryColor,   primaryColor,  primaryColor,  primaryColor);
		}else if (shader instanceof FboMaskShader) {
			gl.glUniform4f(activeShader.baseColorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
		}else {
			// Outside developer mode an unknown shader gets no baseColor update and keeps the
			// program's previous uniform value.
			if (DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Not impl _" + shader);
			}
		}
		
		if (debugGL) checkGlError(gl,    "DDMorph # setup shader 3");
		
		gl.glEnable(GL.GL_TEXTURE_2D);
		// Unit 0 is left active, so the glBindTexture and glTexParameteri calls below act on the
		// morph texture rather than on the mask or LUT.
		gl.glActiveTexture(GL.GL_TEXTURE0);
		gl.glUniform1i(activeShader.textureLocation, 0);
		
		if (debugGL) checkGlError(gl,    "DDMorph # setup shader 4");
		
		gl.glBindTexture(GL.GL_TEXTURE_2D, glm.setupTexture(gl,    morph.srcTexture.getImage().getImage()));
		
		// サンプリング方法の指定
		if (p_drawParam.isSmooth()) {
			gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER,   GL.GL_LINEAR);
			// Both minification modes sample mipmaps, so the bound texture needs mipmap levels to
			// be complete.
			gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER,   GL.GL_LINEAR_MIPMAP_LINEAR);
		}else {
			gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER,   GL.GL_NEAREST);
			gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER,   GL.GL_NEAREST_MIPMAP_NEAREST);
		}
		
		if (debugGL) checkGlError(gl,    "DDMorph # setup shader 5");
	}
	
	/**
	 * マスクの描画を行う..
	 * @param p_drawParam
	 * @param p_drawContext
	 */
	private void prepareMasks(DrawParam p_drawParam, ModelDrawContext p_drawContext) {
		// マスク
		DrawData[]	masks         = morph.getClipDataList();
		masks = (ReleaseNotes.isSdk21() ? masks : null);
		// During a mask pass (the DRAW_PARAM_FLAG_DDMORPTH_IS_MASK option) no masks are drawn, so
		// drawing a mask morph does not start another mask pass.
		final boolean		isSub         = p_drawParam.isOption("DRAW_PARAM_FLAG_DDMORPTH_IS_MASK");
		
		if(masks != null && masks.length > 0 && !isSub) {
			// beginMask and endMask bracket every drawMasked call; the finally block runs endMask
			// even when developer mode throws for a wrong mask type.
			textureManager.beginMask(p_drawParam);
			
			try {
			for(int i = 0 ; i < masks.length ; i++) {
				IDrawData data =  p_drawContext.getDrawData(masks[i]);
				if(data instanceof DDMorph) {
					textureManager.drawMasked(p_drawParam, p_drawContext, morph, (DDMorph)data);
				}else if(data == null) {
					// A clip ID with no draw data in this context is reported as a pair error and
					// skipped.
					ErrorReporter.addDrawDataPairError(morph.getDrawData(), masks[i]);
				}else{
					if(DebugUtil.isDeveloperMode()) {
						throw new RuntimeException(Translator.tr2("CUBI-1468") + data);
					}else{
						textureManager.drawMasked(p_drawParam, p_drawContext, morph, null);
					}
				}
			}
			
			} finally {
			textureManager.endMask(p_drawParam);
			}
		}
	}
	
	/**
	 * glProgram 上に座標を設定..
	 * @param p_g
	 * @param p_drawParam
	 * @param glm
	 * @throws NoninvertibleTransformException
	 */
	private void computeProjection(
			Graphics2D	p_g,
			DrawParam	p_drawParam,
			GLManager	glm)
			throws NoninvertibleTransformException
	{
		// 射影行列..
		AffineMatrix	tm0;
		tm0 = new AffineMatrix();
		LDRect			rect   = p_drawParam.getViewRect();
		
		// Concatenation order: the DrawParam transform, then a shift by minus the view rectangle's
		// origin, then the Graphics2D transform; reordering changes where the mesh lands.
		tm0.concatenate(p_drawParam.getTransform());
		tm0.concatenate(AffineMatrix.translateInstance(-rect.x,  -rect.y));
		tm0.concatenate(p_g.getTransform());
		Bounds	b = glm.getViewport();
		GLMatrix m = new GLMatrix();
		// With a viewport width of 800 the x scale is 2/800 = 0.0025, so pixel x 0, 400 and 800
		// land at clip x -1, 0 and 1; height works the same way.
		m.translate(-1,  -1, 0);
		m.scale(2d/b.width, 2d/b.height, 1d);
		m.multiply(GLMatrix.fromAffine(tm0));
		m.copyTo(projectionMatrix);
		// Both targets are static, and setupShader reads mvpMatrixBuffer, so computeProjection
		// must run before it in the same draw.
		mvpMatrixBuffer = JoglUtil.toFloatBuffer(mvpMatrixBuffer, projectionMatrix, 0, projectionMatrix.length, 0);
	}
	
	private void finishDraw(final GL2 gl) {
		if (debugGL) checkGlError(gl,    "DDMorph # setup post draw");
		gl.glDisable(GL.GL_TEXTURE_2D);
	}
	
	/** renderer で使い回す頂点バッファ */
	static 	FloatBuffer	vertexBuffer   = null;
	/** renderer で使い回す UV (テクスチャ上座標) バッファ */
	static 	FloatBuffer	uvBuffer       = null;
	/** renderer で使い回す projection matrix */
	static 	FloatBuffer	mvpMatrixBuffer        = null;
	/** マスクを生成するためのテクスチャ管理用クラス */
	static	MaskManager	textureManager = new MaskManager();
	
	/** 射影行列 */
	static	float[]	projectionMatrix = new float[16];
	/**
	 * Count of vertices in the shared vertexBuffer, set by buildVertices and read by the next
	 * glDrawArrays.
	 */
	int		vertexCount      = 0;
	
	/**
	 * 頂点バッファの構築..
	 * @param gm 
	 * @throws TransformException 変形に失敗した場合
	 */
	private boolean buildVertices(GLManager gm) throws TransformException {
		// 画像変形を行う..
		AffineMatrix transform;
		{
			Bounds srcRegion = new Bounds(0,0,1,1);
			Bounds dstRegion = new Bounds(0,0,1,1);
			transform = TransformUtil.rectTransform(srcRegion, dstRegion);
		}
		
		// buffer を構築する
		Patch[] srcPatchs = morph.srcMapping.getPatches();
		Patch[] dstPatchs = morph.dstMapping.getPatches();
		
		// パッチ数が一致しない場合はマッピングを更新し、今回の描画は行わない
		if (srcPatchs.length != dstPatchs.length) {
			morph.srcMapping.update();
			morph.dstMapping.update();
			Patch[] srcPatchsUpdated = morph.srcMapping.getPatches();
			Patch[] dstPatchsUpdated = morph.dstMapping.getPatches();
			// The mismatch is reported only if it survives the update; when printErrOnce returns
			// false, one dot is printed instead.
			if (srcPatchsUpdated.length != dstPatchsUpdated.length
					&& !DebugUtil.printErrOnce("DDMorph[%s] patch length error(%s,%s)", morph.getDrawData().toString(), srcPatchsUpdated.length, dstPatchsUpdated.length)) {
				System.out.printf(".");
			}
			return false;
		}
		
		SimpleAffineTransform mmt = new SimpleAffineTransform(transform);
		int length = 0;
		for(int i = 0; i < dstPatchs.length; i++){
			// Each call appends at offset length into the temporary arrays and returns how many
			// floats it wrote, so the patches lie one after another.
			length += gm.buildPatchVertices(srcPatchs[i].transformCopy(mmt, 1), dstPatchs[i], tmpVertexBuffer, tmpIndexBuffer, length);
		}
		
		vertexBuffer = JoglUtil.toFloatBuffer(vertexBuffer, tmpVertexBuffer, 0, length, 1000);
		uvBuffer     = JoglUtil.toFloatBuffer(uvBuffer,     tmpIndexBuffer, 0, length, 1000);
		// Two floats per vertex: 60 floats from all patches give 30 vertices.
		vertexCount  = length / 2;
		return true;
	}
	
	/**
	 * 描画ステートの設定..
	 * @param gl
	 */
	private void setupRenderState(final GL2 gl,    DrawParam p_drawParam) {
		gl.glTexEnvf(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_MODULATE);
		
		// cull_backface
		if (morph.blendEnabled) {
			gl.glEnable(GL2.GL_CULL_FACE);
		}else {
			gl.glDisable(GL2.GL_CULL_FACE);
		}
		
		// 深度バッファテスト処理
		gl.glDisable(GL2.GL_DEPTH_TEST);
		// Depth writes go off along with the depth test, so morphs layer purely in draw order.
		gl.glDepthMask(false);
		
		// バッファオブジェクトへのバインドを解除
		gl.glBindBuffer(GL.GL_ARRAY_BUFFER,         0);
		// Both buffer targets end up unbound; JOGL accepts the client FloatBuffers that
		// setupShader passes to glVertexAttribPointer only while no GL_ARRAY_BUFFER is bound.
		gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
	/**
	 * shader プログラムを選択する..
	 * @param p_drawParam
	 * @param gl
	 * @param colorGroup
	 * @return
	 */
	private ShaderProgram selectShader(DrawParam p_drawParam, final GL2 gl, ColorGroup colorGroup) {
		ShaderProgram	shader;
		if(p_drawParam.isOption("DRAW_PARAM_FLAG_DDMORPTH_IS_MASK")) {
			shader = FboMaskShader.getInstance(gl);
		}else if(colorGroup == null) {
			shader = NormalShader.getInstance(gl);
		}else{
			if (colorGroup.getCurrentConvert() == null) {
				shader = NormalShader.getInstance(gl);
			}else {
				switch (colorGroup.getTransitionMethod()) {
				case COLOR_LIST:
					shader = ColorListShader.getInstance(gl);
					break;
				case HUE_SAT_CONTROL:
					shader = HslShader.getInstance(gl);
					break;
				// Unhandled methods log once and fall through to SPECIFIC_COLOR; a case added
				// between default and SPECIFIC_COLOR would change that fallback.
				default:
					DebugUtil.printErrOnce("not impl : %s\t\t\t\t\t@@DDMorph_shader\n", colorGroup.getTransitionMethod());
				case SPECIFIC_COLOR:
					shader = SpecificColorShader.getInstance(gl);
					break;
				}
			}
		}
		return shader;
	}
	/**
	 * 描画の可用性を検証する..
	 * @param p_drawParam
	 * @return
	 */
	private boolean checkDrawable(DrawParam p_drawParam) {
		// This only shows a developer-mode dialog; a not-ready DrawParam does not stop the draw.
		if(!p_drawParam.isReady() && DebugUtil.isDeveloperMode()){
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1802"));
		}
		if(p_drawParam.getGL() == null){
			// When printErrOnce returns false, one dot goes to stderr instead of the full message.
			if(!DebugUtil.printErrOnce(Translator.tr2("CUBI-1262") + p_drawParam)){
				System.err.print(".");
			}
			return false;
		}
		return true;
	}
	/**
	 * OpenGL をチェックする..
	 * @param gl
	 * @param comment
	 */
	public void checkGlError(final GL2 gl, String comment) {
		DebugUtil.isDeveloperMode();
		// glGetError returns and clears one error flag per call, so several pending errors need
		// several checks before all of them show up.
		int error = gl.glGetError();
		if(error != 0){
			System.out.printf("glError : %s (%s)\t\t\t\t\t@DDMorph\n", error, comment);
		}
	}
}

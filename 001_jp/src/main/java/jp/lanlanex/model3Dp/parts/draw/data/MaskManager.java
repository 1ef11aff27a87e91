/*
 * Keeps one mask framebuffer for the current GL context and draws a subject into it with the mask
 * option on. A caller runs beginMask, which makes or reuses the buffer and binds and clears it,
 * then drawMasked, then endMask to return drawing to the default framebuffer. getTextureId,
 * getWidth and getHeight then describe the result, or give 0 before any buffer exists.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.draw.v2.DDTextureV2;
import jp.lanlanex.util.PerfTimer;

/**
 * マスク用のバッファを管理し、マスクを描き込む。
 */
public class MaskManager {
	static private boolean debug = false; // true : パフォーマンス測定
	MaskBuffer buffer;
	
	GL2 gl = null;
	
	public MaskManager(){
		System.out.printf("mask manager\t\t\t\t\t" + "@@MaskManager" + "\n");
	}
	/**
	 * 16の倍数に切り上げる
	 * @param width
	 * @return
	 */
	static private int roundUp(int width) {
		// Example: a width of 1100 becomes 1104, since 1100 / 16 = 68.75 is rounded up to 69
		// blocks of 16.
		int s = 16;
		return DDTextureV2.ceilAlign(width, s);
	}
	/** 
	 * マスクバッファを(必要なら作成して)バインドし、クリアする。
	 * @param dp
	 */
	public void beginMask(DrawParam dp ) {
		
		GL2 gl2 = dp.getGL();
		LDRect rect = dp.getViewRect();
		
		// empty fbo(bind前に作成しておく）
		if ( buffer == null || this.gl != gl2 ||  buffer.width < rect.width || buffer.height < rect.height ) {
			// A new buffer is made when none exists, the GL context has changed, or the view has
			// outgrown it, so the buffer only grows. Example: an 800x600 view plus padding gives
			// 900x700, rounded up to 912x704.
			int padding = 100;
			int w = roundUp(rect.width + padding);
			int h = roundUp(rect.height + padding);
			System.out.printf("create mask FBO : %d x %d\t\t\t\t\t" + "@MaskManager" + "\n", w,h);
			this.gl =  gl2;
			buffer = new MaskBuffer(this, w, h);
			buffer.create(dp.getGL());
		}
		
		// FBO bind
		buffer.bind(gl2);
		
		if( debug ) { PerfTimer.start("1 @MaskManager"); }
		
		// Clearing to black sets the red channel to 0 over the whole mask before the subject is
		// drawn into it.
		gl2.glClearColor( 0.0f , 0.0f, 0.0f ,1.0f);
		
	    gl2.glClear(GL.GL_COLOR_BUFFER_BIT);
	}
	public void endMask(DrawParam dp) {

		GL2 gl2 = dp.getGL();
		
		// Must follow beginMask, because buffer is only created there.
		buffer.unbind(gl2);
	}
	/**
	 * マスク描画フラグを立てて subject を描画する
	 * @param dp
	 * @param context
	 * @param morph
	 * @param subject
	 */
	public void drawMasked(DrawParam dp, ModelDrawContext context, DDMorph morph, DDMorph subject) {
		
		GL2 gl = dp.getGL();
		LDRect rect = dp.getViewRect();

		// The mask option is on only while the subject draws and is set back to false afterwards,
		// so later draws are not treated as mask draws.
		dp.setOption("DRAW_PARAM_FLAG_DDMORPTH_IS_MASK", true )  ; 
		if( debug ) { PerfTimer.printElapsed("1 @MaskManager") ; } // マスク描画準備
		
		if( debug ) { PerfTimer.start("draw @MaskManager") ; } // マスク描画
		subject.draw(dp, context);
		if( debug ) { PerfTimer.printElapsed("draw @MaskManager") ; } // マスク描画
		dp.setOption("DRAW_PARAM_FLAG_DDMORPTH_IS_MASK", false )  ;
		
	}

	public int getTextureId() {
		return buffer == null ? 0 : buffer.getTextureId();
	}
	public int getWidth() {
		return buffer == null ? 0 : buffer.width;
	}
	public int getHeight() {
		return buffer == null ? 0 : buffer.height;
	}

}

/*
 * Draws content at a given strength, with the constructor doing the whole job. At strength 1 it
 * calls renderContent straight on the canvas, and at 0 it skips it. Any other strength draws into
 * a cached image the size of the canvas view rectangle, then blends that image onto g2 with
 * source-over alpha. Subclasses supply only renderContent.
 */
package jp.lanlanex.movie.track;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.util.CacheManager;

public abstract class TrackOffscreenRenderer {

	static int depth = 0;
	
	//-----------------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 * @throws NoninvertibleTransformException 
	 */
	public TrackOffscreenRenderer(SceneRenderer canvas, Graphics2D g2, double mIntensity) throws NoninvertibleTransformException {
		// renderContent runs from inside this constructor, so a subclass's own instance fields are
		// not yet initialised when it is called. The anonymous class in MvTrack_Text reads only a
		// field of its enclosing track.
		super();
		
		// The comparisons are exact, so every value other than 0 or 1 takes the offscreen path.
		// That includes values above 1, which AlphaComposite.getInstance rejects.
		if (mIntensity == 0) {
			return;
		}

		//ルーチンを直接実行する
		if (mIntensity == 1) {
			renderContent(canvas);
		}
		//一度オフスクリーンに描画して貼り込む
		else {
			BufferedImage cacheSurfaceImage = null;
			try {
				LDRect surfaceRect = canvas.getViewRect();
				//オフスクリーン用イメージの作成
				cacheSurfaceImage = CacheManager.obtainBufferedImage(surfaceRect.width, surfaceRect.height);

				Graphics2D cacheSurfaceGraphics = cacheSurfaceImage.createGraphics();
				// Cleared so that only this content ends up in the image that gets blended.
				UtImage.clearImage(cacheSurfaceImage, cacheSurfaceGraphics);
			
				//オフスクリーンを持ったキャンバスの作成
				SceneRenderer offscreenCanvas = new SceneRenderer(cacheSurfaceGraphics, cacheSurfaceImage);
				offscreenCanvas.setFrameTime(canvas.getFrameTime());
				offscreenCanvas.copyFrom(canvas);
			
				//デフォルト
				GraphicsUtil.setupGraphics(cacheSurfaceGraphics);
	
				//変形マトリクスの構築
				{
					AffineMatrix af = new AffineMatrix();
					// Points pass through g2's current transform, then the inverse surface transform,
					// then a shift that makes the surface's top-left the buffer's (0,0).
					// inverse() throws if the surface transform cannot be inverted.
					af.preConcatenate(g2.getTransform());
					af.preConcatenate(canvas.getTransform().inverse()); // キャンバス領域の原点を戻す
					af.preConcatenate(AffineMatrix.translation(-surfaceRect.x, -surfaceRect.y));
					cacheSurfaceGraphics.setTransform(af);
				}
	
				renderContent(offscreenCanvas);
				// Only the offscreen Graphics2D is disposed here; the image stays usable until it
				// is released in finally.
				cacheSurfaceGraphics.dispose();
				
				//オフスクリーンを貼り付ける
				{
					Composite oldComposite = g2.getComposite();
					AffineTransform oldTf = g2.getTransform();
					
					// The whole image is blended at one strength. Overlapping parts of the content
					// are combined at full strength first and then faded together.
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)mIntensity));
					{
						g2.setTransform(canvas.getTransform());
						
						g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
		                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
													   
						// The canvas transform applied to the image at (surfaceRect.x,
						// surfaceRect.y) undoes the buffer mapping. A point p drawn to buffer
						// pixel u = Tc⁻¹(Tg p) − (x, y) lands at Tc(u + (x, y)) = Tg p, which is
						// where direct drawing on g2 would have put it.
						g2.drawImage(cacheSurfaceImage, surfaceRect.x, surfaceRect.y, null);
					}
					
					g2.setTransform(oldTf);
					g2.setComposite(oldComposite);
				}
			}
			finally {
				if (cacheSurfaceImage != null) {
					// Runs even when rendering throws, so an image that was obtained always goes
					// back to CacheManager.
					CacheManager.release(cacheSurfaceImage);
				}
			}
		}
	}

	//-----------------------------------------------------------------------------------
	/**
	 * オフスクリーン描画
	 *
	 * @param toCanvas
	 */
	public abstract void renderContent(SceneRenderer toCanvas);
}

/*
 * Renders a Model into BufferedImages for previews and exports. The preview and scaled helpers
 * compute the model's bounds, optionally widen them and allocate an ARGB image. They then go
 * through renderInto to renderIntoWith, which hands the drawing to a RenderTask run on the Swing
 * thread. createImageWithLayers instead draws the active document's runtime context directly, with
 * a uniform scale, onto a pre-filled image.
 */
package jp.lanlanex.model3Dp;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.ConsoleHook;

/**
 * モデルから各種画像を生成するユーティリティクラス
 */
public class ModelImages
{

	/**
	 * パラメータを初期値に戻してプレビューイメージを生成する
	 */
	public static BufferedImage createPreviewImage(Model model, int width, int height, double rate) {
		ModelDrawContext mopt = model.getRuntimeModel();
		mopt.setForceRebuild(false);
		IParamDef[] params = model.getParamDefSet().getDefs();
		// Each defined parameter is overwritten in the runtime context with the value its
		// definition creates, before the image is drawn.
		for (int i = 0; i < params.length; i++) {
			mopt.putParam(params[i].getId(), params[i].createParam());
		}

		return ModelImages.createScaledImage(model, width, height, rate);
	}

	public static BufferedImage createDefaultPreviewImage(Model model, int width, int height) {
		// A scale factor of -0.1 is passed on, so for bounds 400 wide the expand amount is 400 *
		// -0.1 = -40.
		return ModelImages.createScaledImage(model, width, height, -0.1);
	}

	public static BufferedImage createScaledImage(Model model, int width, int height, double scaleN) {
		Bounds bounds = UtModel.getBoundsRect(model);
		// A factor of exactly zero keeps the model's own bounds; any other value expands them by
		// that fraction of their width.
		if (scaleN != 0.0) {
			bounds = CircleSolver.expand(bounds, bounds.getWidth() * scaleN);
		}

		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		return ModelImages.renderInto(model, img, bounds);
	}

	/** Imageにmodelを描画します */
	public static BufferedImage renderInto(Model model, BufferedImage image, Bounds targetBounds) {
		return ModelImages.renderIntoWith(model, image, targetBounds, true);
	}

	/** Imageにmodelを描画します。imageがnullの場合は範囲の大きさで作成します */
	public static BufferedImage renderIntoWith(Model model, BufferedImage image, Bounds targetBounds, boolean isClear) {
		BufferedImage internalImage = image;
		// With no image supplied, one is made at the bounds' size with each side truncated, so
		// bounds of 120.7 by 80.2 give a 120 by 80 image.
		if (internalImage == null) {
			internalImage = new BufferedImage((int) targetBounds.getWidth(), (int) targetBounds
					.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
		}

		Runnable render = new RenderTask(model, internalImage, targetBounds, isClear);

		// The call blocks until the task has drawn, so the returned image is complete.
		UtThread.invokeOnSwingThreadAndWait(render);
		return internalImage;
	}

	/**
	 * 現在のドキュメントのモデルから画像を作成する
	 *
	 * @param width
	 *        画像サイズ
	 * @param height
	 *        画像サイズ
	 * @param scale
	 *        モデルの拡大率
	 * @param opaque
	 *        透明度を無視
	 */
	public static BufferedImage createImageWithLayers(Model model, int width, int height, double scale,
			boolean opaque, boolean reset) {
		System.out.printf("-------- UtModel # createImage start \t\t\t\t\t@@MvTrack_Group\n");

		ConsoleHook.writeChar(4);

		ModelDrawContext mopt = CubismApp.documents.getActiveDocument().getModel2().getRuntimeModel();
		// On the Swing thread this is the canvas's context: it stays built as the canvas keeps it.
		mopt.setForceRebuild(true);
		mopt.updateAll();

		// Opaque output uses an RGB image filled with opaque white; otherwise it uses an ARGB
		// image filled with 0xFFFFFF, whose alpha byte is zero, so it starts fully transparent.
		int type = opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
		int color = opaque ? 0xFFFFFFFF : 0xFFFFFF;
		BufferedImage img = new BufferedImage(width, height, type);
		ImageUtil.fill(img, color);

		Graphics2D g = img.createGraphics();
		DrawParam dparam = new DrawParam(g, img);
		dparam.setMode(3);
		GraphicsUtil.setupGraphics(g);
		// Scaling is applied to the graphics, not to the image size, so at scale 0.5 the model is
		// drawn at half size inside the fixed width and height.
		g.scale(scale, scale);
		mopt.draw(dparam);
		g.dispose();

		ConsoleHook.writeChar(-4);

		System.out.printf("-------- UtModel # createImage end   \t\t\t\t\t@@MvTrack_Group\n");

		return img;
	}

}
